/*
 * Stand-in for a printer (not a real device): a javax.print lookup, registered through
 * META-INF/services, that offers one print service, the JDK's PostScript stream print service, so that
 * print dialogs list it and print jobs write their pages as PostScript to a file. The file is named by
 * the system property print.file (default print.ps in the current folder); it is opened, emptied, at a
 * job's first byte and closed when the job ends, so each job leaves its own file.
 */
package stubs.print;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup {

    private PrintService service;

    private synchronized PrintService getService() {
        if (service == null)
            service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE,
                    "application/postscript")[0].getPrintService(new JobFileStream());
        return service;
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        PrintService s = getService();
        return flavor == null || s.isDocFlavorSupported(flavor) ? new PrintService[] {s} : new PrintService[0];
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] {getService()};
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return getService();
    }

    /**
     * The print job's output. The JDK's PostScript job flushes its stream once, at the end of the
     * document, and does not close it; that flush closes the file.
     */
    static class JobFileStream extends OutputStream {
        private OutputStream out;

        private OutputStream open() throws IOException {
            if (out == null)
                out = new FileOutputStream(System.getProperty("print.file", "print.ps"));
            return out;
        }

        @Override
        public synchronized void write(int b) throws IOException {
            open().write(b);
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) throws IOException {
            open().write(b, off, len);
        }

        @Override
        public synchronized void flush() throws IOException {
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }
}
