/*
 * PDFUtilPlugin.main takes a directory path and writes one plugin-list file per edition suffix
 * into it, plus one without a suffix; the test requires each suffixed file to be non-empty and the
 * suffix-less one to equal the list packed in the jar, byte for byte.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFUtilPluginTest {

	@TempDir
	File dir;

	@Test
	void mainWritesPluginListsOfEachEdition() throws Exception {
		// The argument ends in a separator so the files land directly inside dir.
		PDFUtilPlugin.main(new String[] {dir.getPath() + "/"});
		for (String suffix : new String[] {".pdffontconv", ".all", ".util75tiff", ".util75", ".util", ".secuop", ".svf7", ".svf6"}) {
			assertTrue(new File(dir, "$pluginlist.properties" + suffix).length() > 0, suffix);
		}
		// the file without a suffix is the one shipped in the jar
		byte[] shipped;
		try (InputStream s = PDFUtilPlugin.class.getResourceAsStream("resource/pluginlist.properties")) {
			shipped = s.readAllBytes();
		}
		assertArrayEquals(shipped, Files.readAllBytes(new File(dir, "$pluginlist.properties").toPath()));
	}
}
