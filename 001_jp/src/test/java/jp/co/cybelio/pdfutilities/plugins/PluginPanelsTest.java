/*
 * Drives each plugin's settings panel end to end. panel fills a PDFUtilPluginUI from key=value
 * lines encoded in MS932. apply turns the profile text that panel generates back into a
 * PropertyFile and runs it through a fresh ProfileExecutor on an input PDF. The outputs are then
 * opened with the TestPdfs and PluginExecTest helpers. MS932 is used in both directions, so
 * Japanese values such as the DrawString text and font name survive the round trip. Several steps
 * reuse one out.pdf, so each result is checked before the next apply overwrites it.
 */
package jp.co.cybelio.pdfutilities.plugins;

import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.BW;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.DEJAVU;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.RGBY;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.assertColours;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.documentScripts;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.fontNames;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.quarterColours;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.quarters;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.tiff;
import static jp.co.cybelio.pdfutilities.plugins.PluginExecTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ProfileExecutor;
import jp.galnovo.documentparser.util.PropertyFile;
import testutil.TestPdfs;

/**
 * Each plugin's tab: the panel is filled from a profile (as the tab's load does), and the profile
 * it then makes is run the way PDFUtilUI runs a tab.
 */
class PluginPanelsTest {

	@TempDir
	File dir;

	static PDFUtilPluginUI panel(PDFUtilPlugin plugin, String... keys) throws Exception {
		PDFUtilPluginUI panel = plugin.getPanel();
		// The keys are joined with CRLF into one profile text. The bytes and the charset name
		// given to PropertyFile must agree, or non-ASCII values would be misread.
		panel.buildUiFromProfile(new PropertyFile(String.join("\r\n", keys).getBytes("MS932"), "MS932"));
		return panel;
	}

	static File apply(PDFUtilPluginUI panel, File in, String out) throws Exception {
		ProfileExecutor exec = new ProfileExecutor();
		// The profile comes from the panel, not from the keys given to panel, so a key the panel
		// drops or rewrites shows up as a wrong output.
		exec.command(new PropertyFile(panel.createProfileFromUi().getBytes("MS932"), "MS932"));
		// exec takes both paths as strings. The returned File only wraps out, whether or not
		// anything was written there.
		exec.exec(in.getPath(), out);
		return new File(out);
	}

	@Test
	void everyTabMakesTheProfileItsPluginReads() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		String out = new File(dir, "out.pdf").getPath();

		// The encrypted result is kept as enc.pdf so Decrypt can take it as input below. The
		// permission value from the profile must come back unchanged when the file is opened with
		// the user password.
		File enc = apply(panel(new Encrypt(), "OwnerPassword=own", "UserPassword=usr", "Revision=2", "Permission=-44"), in, dir + "/enc.pdf");
		try (PDDocument doc = TestPdfs.open(enc, "usr")) {
			assertEquals(-44, doc.getEncryption().getPermissions());
		}
		// Decrypt is given the owner password set just above. Its output must open with no
		// password and report no encryption.
		try (PDDocument doc = TestPdfs.open(apply(panel(new Decrypt(), "Password=own"), enc, out), null)) {
			assertFalse(doc.isEncrypted());
		}

		// "2,3," with its trailing comma keeps pages 2 and 3 of the three-page input, so the text
		// is exactly those two page lines.
		assertEquals("Page 2\nPage 3", TestPdfs.text(apply(panel(new Extract(), "Page=2,3,"), in, out), null).trim());

		try (PDDocument doc = TestPdfs.open(apply(panel(new HyperLink(), "X=10", "Y=20", "HSize=100", "VSize=50",
				"URL=http://example.com/a", "Page=2,"), in, out), null)) {
			// The link is found on page index 1, matching "Page=2,", so profile page numbers count
			// from one.
			assertTrue(doc.getPage(1).getAnnotations().get(0) instanceof PDAnnotationLink);
		}

		File att = new File(dir, "note.txt");
		Files.writeString(att.toPath(), "attached text");
		// A 42x20 image split into four coloured quarters serves as the attachment icon here and
		// as the picture DrawImage places below.
		File icon = write(quarters(new BufferedImage(42, 20, BufferedImage.TYPE_INT_RGB), RGBY), "gif", new File(dir, "icon.gif"));
		try (PDDocument doc = TestPdfs.open(apply(panel(new EmbedFile(), "X=100", "Y=400", "HSize=210", "VSize=100", "Path=" + att,
				"IconPath=" + icon, "MIME=text/plain", "Page=1,"), in, out), null)) {
			assertTrue(doc.getPage(0).getAnnotations().get(0) instanceof PDAnnotationFileAttachment);
		}

		File image = apply(panel(new DrawImage(), "X=100", "Y=400", "HSize=210", "VSize=100", "Path=" + icon, "FitPage=false",
				"TilePage=false", "LastLayer=false", "Page=1,"), in, out);
		// Quarters are sampled on page 1 inside the 210x100 box at (100,400) and must show the
		// four colours in order.
		assertColours(RGBY, quarterColours(image, 1, 100, 400, 210, 100), "DrawImage");

		// The drawn string comes first in the extracted text, ahead of the page's own "Page 1"
		// line.
		assertTrue(TestPdfs.text(apply(panel(new DrawString(), "String=社外秘", "X=100", "Y=300", "Font=ＭＳ ゴシック", "Points=20",
				"HRatio=100", "Color=0,0,1,", "Page=1,"), in, out), null).startsWith("社外秘\nPage 1"));

		File two = TestPdfs.make(dir, "two.pdf", 2, true, false);
		try (PDDocument doc = TestPdfs.open(apply(panel(new Merge(), "Files=" + two + ","), in, out), null)) {
			// The three input pages plus the two of two.pdf give five.
			assertEquals(5, doc.getNumberOfPages());
		}

		try (PDDocument doc = TestPdfs.open(apply(panel(new Restrict(), "AcceptURI=file:///srv/", "TimeLimit=203001311200"), in, out), null)) {
			// The time limit must appear verbatim inside a comparison in the document's scripts,
			// and the form must carry 16 fields.
			assertEquals(16, doc.getDocumentCatalog().getAcroForm().getFields().size());
			assertTrue(documentScripts(doc).contains("s<=\"203001311200\""));
		}

		try (PDDocument doc = TestPdfs.open(apply(panel(new RestrictByLocation(), "RestrictURI=file:///srv/", "Alert=not here",
				"Alert2=too old"), in, out), null)) {
			// Only the second alert text is checked, as the argument of an app.alert call in the
			// scripts.
			assertTrue(documentScripts(doc).contains("app.alert(\"too old\")"));
		}

		// A two-colour quarters image is stored as a CCITT T.6 TIFF. ImageBuilder must render its
		// quarters at the page origin at 42x20.
		File fax = tiff(new File(dir, "g4.tif"), "CCITT T.6", quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_BINARY), BW));
		assertColours(BW, quarterColours(apply(panel(new ImageBuilder(), "ImageURI=" + fax), in, out), 1, 0, 0, 42, 20), "ImageBuilder");

		try (PDDocument doc = TestPdfs.open(apply(panel(new FontChart(), "FontURI=" + DEJAVU, "Locale=en"), in, out), null)) {
			// The '+' before the name is the tag PDF gives a subset-embedded font, so the chart
			// must embed a subset of the font.
			assertTrue(fontNames(doc, 3).contains("+DejaVuSans embedded"));
		}

		File report = PluginExecTest.identityFontPdf(new File(dir, "report.pdf"));
		// PDFFontConverter works on report.pdf, named in its profile, so the output path is empty
		// and the returned File is ignored. The check then reads report.pdf itself.
		apply(panel(new PDFFontConverter(), "PDFFilePath=" + report, "FontFilePath=" + DEJAVU,
				"ConvertLogOutputPath=" + new File(dir, "convert.log")), in, "");
		try (PDDocument doc = TestPdfs.open(report, null)) {
			assertTrue(fontNames(doc, 1).contains("DejaVuSans embedded"));
		}
	}

	@Test
	void extractTabLoadedWithoutARangeKeepsEveryPage() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		// A panel loaded with Page=0 must produce a profile that keeps all three pages.
		assertEquals("Page 1\nPage 2\nPage 3", TestPdfs.text(apply(panel(new Extract(), "Page=0"), in, dir + "/out.pdf"), null).trim());
	}
}
