package fr.telrenex.utils.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A FileFilter which only selects .vcs files and directories
 */

 /***
  * vcs file type is the vCalendar file format
  */

public class VcsFilter extends javax.swing.filechooser.FileFilter
{
		public boolean accept(File file)
		{
				// Directories are accepted so the file chooser can still browse into them.
				if (file.getName().endsWith(".vcs") || file.isDirectory()) return true;
				else return false;
		}
		public String getDescription() { return "vcalendar files"; }
}
