package fr.telrenex.utils.file;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter which only selects .xml files
 */

public class XMLFileFilter implements FileFilter
{
    public boolean accept(File file)
    {		
        // The match is case-sensitive, so upper-case extensions are not accepted.
        return file.getName().endsWith(".xml");
    }
}
