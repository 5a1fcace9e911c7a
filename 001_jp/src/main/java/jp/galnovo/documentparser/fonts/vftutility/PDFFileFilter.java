package jp.galnovo.documentparser.fonts.vftutility;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * PDFフィルター
 *
 * @see javax.swing.filechooser.FileFilter
 */
public class PDFFileFilter extends FileFilter {

    public final static String EXTENSION = "pdf";

    private final static String DESCRIPTION = "PDF (*.pdf)";

    private final static String[] EXTENSIONS = new String[]{EXTENSION};

    /**
     * Directories always pass so the chooser can move through them. Files pass when the
     * lower-cased name ends with ".pdf", so "A.PDF" is shown.
     */
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        String name = file.getName().toLowerCase();
        for (int i = 0; i < EXTENSIONS.length; i++) {
            if (name.endsWith("." + EXTENSIONS[i])) {
                return true;
            }
        }
        return false;
    }

    public String getDescription() {
        return DESCRIPTION;
    }
}
