/*
 * SvfConnect collects commands through VrComOut, each wrapped as "/{PDFU ... }/" and holding
 * either inline key=value pairs joined by " & " or a Profile= path, then exec runs them in order
 * from an input PDF to an output PDF and returns a log. The test queues one inline link for page 1
 * and one profile-file link for page 2, and checks that each lands only on its own page.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

class SvfConnectTest {

	@TempDir
	File dir;

	static String uri(PDDocument d, int page) throws Exception {
		PDAnnotationLink link = (PDAnnotationLink) d.getPage(page).getAnnotations().get(0);
		return ((PDActionURI) link.getAction()).getURI();
	}

	@Test
	void vrComOutRegistersProfilesAndExecRunsThem() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 2, true, false);
		File out = new File(dir, "out.pdf");
		File profile = new File(dir, "link2.properties");
		// The profile file uses MS932 and CRLF line ends, the form the program reads.
		Files.write(profile.toPath(), "Method=HyperLink\r\nX=72\r\nY=600\r\nHSize=100\r\nVSize=20\r\nURL=https://two.example/\r\nPage=2\r\n".getBytes("MS932"));

		SvfConnect svf = new SvfConnect();
		svf.VrComOut("/{PDFU Method=HyperLink & X=72 & Y=680 & HSize=200 & VSize=40 & URL=https://one.example/ & Page=1}/", "MS932");
		svf.VrComOut("/{PDFU Profile=" + profile.getPath() + "}/", "MS932");
		String log = svf.exec(in.getPath(), out.getPath());
		// The log must hold the end-of-processing message for the HyperLink plugin.
		assertTrue(log.contains("プラグイン HyperLink処理終了"), log);

		try (PDDocument d = TestPdfs.open(out, null)) {
			// Page 1 has exactly one link, so the profile's link did not land there as well.
			assertEquals(1, d.getPage(0).getAnnotations().size());
			assertEquals("https://one.example/", uri(d, 0));
			assertEquals("https://two.example/", uri(d, 1));
		}
		assertTrue(TestPdfs.text(out, null).contains("Page 2"));
	}
}
