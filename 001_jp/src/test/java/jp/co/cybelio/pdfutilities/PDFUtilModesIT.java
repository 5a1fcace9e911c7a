/*
 * Runs the -usage, -ver and -exec modes of the built jar through runJar and checks what they print
 * and, for -exec, the PDF they write. In -exec mode the input and output paths come first, then
 * either key=value pairs that form one plugin call or Profile= with comma-separated profile and
 * task-list files. Profile files are written in MS932 with CRLF line ends.
 */
package jp.co.cybelio.pdfutilities;

import static jp.co.cybelio.pdfutilities.PDFUtilJarIT.runJar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

/**
 * The command-line modes of PDFUtil, run from the built jar.
 */
class PDFUtilModesIT {

	@TempDir
	File dir;

	@Test
	void usageNamesTheJar() throws Exception {
		assertTrue(runJar("-usage").contains("Usage : java -jar pdfutilities.jar [-ui|-ver|-usage|-exec]"));
	}

	@Test
	void verPrintsPluginListParserAndXpsVersions() throws Exception {
		String out = runJar("-ver");
		// The version output joins its lines with \n, and the plugin list is printed under its
		// file name.
		assertTrue(out.contains("[ pluginlist.properties ]\nProductName="), out);
		assertTrue(out.contains("Extract=true"), out);
		assertTrue(out.contains("Document Parser 1.0 - Build 1"), out);
		assertTrue(out.contains("[XPS document writer.]\n  version     : 1.0"), out);
	}

	@Test
	void execRunsOnePluginGivenByMethod() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		File out = new File(dir, "out.pdf");
		// The log echoes the key=value arguments joined with CRLF.
		String log = runJar("-exec", in.getPath(), out.getPath(), "Method=Extract", "Page=3,1");
		assertTrue(log.contains("Method=Extract\r\nPage=3,1"), log);
		assertEquals("Page 3\nPage 1\n", TestPdfs.text(out, null));
	}

	@Test
	void execRunsProfileFilesAndAGuiTaskListSilently() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		File out = new File(dir, "out.pdf");
		// The trailing comma after the page number is the form the program saves.
		File extract = write("ex.profile", "Method=Extract\r\nPluginVersion=1.0.0\r\nPage=2,\r\n");
		File link = write("hl.profile", "Method=HyperLink\r\nPluginVersion=1.0.0\r\nX=10.0\r\nY=10.0\r\n"
				+ "HSize=100.0\r\nVSize=50.0\r\nURL=http://example.com/\r\nPage=0\r\n");
		// the form TaskPanel.createProfileFromUi saves
		File tasks = write("t.tasklist", "Method=TaskPanel\r\nExec0=ex.profile,Extract," + extract + ",\r\nProfile=" + extract + ",\r\n");
		// -silent must print nothing; the task list runs first (Extract keeps page 2), then the
		// HyperLink profile adds a link to the single remaining page.
		String log = runJar("-exec", "-silent", in.getPath(), out.getPath(), "Profile=" + tasks + "," + link);
		assertEquals("", log.trim());
		assertEquals("Page 2\n", TestPdfs.text(out, null));
		try (PDDocument doc = TestPdfs.open(out, null)) {
			PDAnnotationLink annot = (PDAnnotationLink) doc.getPage(0).getAnnotations().get(0);
			assertEquals("http://example.com/", ((PDActionURI) annot.getAction()).getURI());
		}
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		// MS932 is the encoding the program reads profile files in.
		Files.write(f.toPath(), text.getBytes(Charset.forName("MS932")));
		return f;
	}
}
