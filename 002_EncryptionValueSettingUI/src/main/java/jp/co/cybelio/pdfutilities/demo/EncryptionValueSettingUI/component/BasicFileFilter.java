package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories so the chooser can still navigate into them. A file is accepted when its
 * lowercased name ends with one of the given extensions.
 */
public class BasicFileFilter extends FileFilter {
	private String[] fExtensions = null;
	private String fDescription = null;
	
	/**
	 * Constructor BasicFileFilter.
	 */
	public BasicFileFilter(String[] aExtensions, String aDescription) {
		this.fExtensions = aExtensions;
		this.fDescription = aDescription;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File aFile) {
		if (aFile.isDirectory()) {
			return true;
		}
		
		// The name is lowercased, so extensions only match when given in lowercase. Entries are
		// given without the dot, which is added here, and the array must not be null.
		String filename = aFile.getName().toLowerCase();
		for (int i = 0; i < this.fExtensions.length; i++) {
			if (filename.endsWith("." + this.fExtensions[i])) {
				return true;
			}
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription() {
		return fDescription;
	}
	
	/**
	 * <p>
	 * Returns the extensions.
	 * </p>
	 * @return Returns ExtensionArray.
	 */
	public String[] getExtensions() {
		return fExtensions;
	}
}
