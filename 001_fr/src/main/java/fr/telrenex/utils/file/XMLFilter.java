package fr.telrenex.utils.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter which only selects .xml files and directories
 */

public class XMLFilter extends javax.swing.filechooser.FileFilter
{
    public boolean accept(File file)
    {
        // Directories are kept so the file chooser can still move through folders.
        if (file.getName().endsWith(".xml") || file.isDirectory()) return true;
        else return false;
    }
    public String getDescription() { return "xml files"; }
}
