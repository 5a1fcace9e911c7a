/*
 * Swing file-chooser filter that lets every directory through, plus any file whose lower-cased
 * name ends with one of the given suffixes, and shows the given description as its label.
 */
package jp.galnovo.documentparser.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileNameFilter extends FileFilter {
	private String fDescription;
	private String[] fExtensions;

	public FileNameFilter(String description, String[] extensions) {
		fExtensions = extensions;
		fDescription = description;
	}

	public boolean accept(File file) {
		if (file.isDirectory())
			return true;
		// Only the file name is lower-cased, so a suffix given as ".PDF" never matches, while
		// ".pdf" matches "A.PDF".
		String fileName = file.getName().toLowerCase();
		for (int i = 0; i < fExtensions.length; i++)
			if (fileName.endsWith(fExtensions[i]))
				return true;
		return false;
	}

	public String getDescription() {
		return fDescription;
	}
}
