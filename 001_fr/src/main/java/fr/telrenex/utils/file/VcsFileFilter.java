package fr.telrenex.utils.file;

import java.io.File;
import java.io.FileFilter;

/**
 * A FileFilter which only selects .vcs files
 */

 
/***
 * vcs file type is the vCalendar file format
 */
 
public class VcsFileFilter implements FileFilter
{
    public boolean accept(File file)
    {		
        // The match is case-sensitive, so a file named .VCS is not accepted.
        return file.getName().endsWith(".vcs");
    }
}
