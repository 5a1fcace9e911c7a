/*
 * Runs each PDFUtil edit method the way a calling program would, then reads the saved result back
 * with PDFBox and checks the content stream, resources, annotations, encryption dictionary or
 * catalog. Every test follows the same order: build an input with TestPdfs (or an image),
 * construct PDFUtil on its path, call one edit method, save through GetFileImage, and only then
 * reopen the file. The helpers share the per-test temporary directory, so every test starts from
 * fresh files. Expected strings such as operator text and script fragments pin down exactly how
 * each argument reaches the written PDF.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

/**
 * The PDFUtil API as another Java program uses it: each edit method must hand its arguments to the
 * plugin parameters of the same meaning. Outputs are read back with PDFBox.
 */
class PDFUtilApiTest {

	/**
	 * JUnit injects a new temporary directory for each test, so files with the same name in
	 * different tests never collide.
	 */
	@TempDir
	File dir;

	/**
	 * Always writes the input as in.pdf, so two calls in one test point at the same path; the
	 * boolean flags pass straight through to TestPdfs.make.
	 */
	private PDFUtil util(int pages) throws IOException {
		return new PDFUtil(TestPdfs.make(dir, "in.pdf", pages, true, false).getPath());
	}

	/**
	 * The try-with-resources closes the stream before the file is returned, so PDFBox never reads
	 * a half-written file.
	 */
	private File save(PDFUtil u, String name) throws IOException {
		File f = new File(dir, name);
		try (OutputStream out = new FileOutputStream(f)) {
			u.GetFileImage(out);
		}
		return f;
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so operators and numbers in the raw stream compare as
	 * text without charset errors.
	 */
	private static String content(PDPage page) throws IOException {
		try (InputStream in = page.getContents()) {
			return new String(in.readAllBytes(), "ISO-8859-1");
		}
	}

	/**
	 * Follows page 1's additional-actions dictionary to its open action and returns the script
	 * text; a page without AA throws a NullPointerException, which fails the test.
	 */
	private static String openScript(PDDocument doc) {
		COSDictionary aa = doc.getPage(0).getCOSObject().getCOSDictionary(COSName.AA);
		return ((COSDictionary) aa.getDictionaryObject(COSName.O)).getString(COSName.JS);
	}

	/**
	 * An 8x6 image whose pixel size plays no part in the drawn size, which comes from the
	 * DrawImagePDF arguments.
	 */
	private File png() throws IOException {
		File f = new File(dir, "img.png");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * ACROBAT_VER3_ENCRYPT is expected to give revision 2 of the standard security handler, and
	 * the permission value must reach the encryption dictionary unchanged.
	 */
	@Test
	void encryptPermissionAndDecrypt() throws Exception {
		PDFUtil u = util(2);
		int perm = PDFUtil.Permission(true, false, false, false);
		u.EncryptPDF("user", "owner", perm, PDFUtil.ACROBAT_VER3_ENCRYPT);
		File enc = save(u, "enc.pdf");
		// Opening with no password must fail, which proves a non-empty user password was set.
		assertThrows(InvalidPasswordException.class, () -> TestPdfs.open(enc, null).close());
		try (PDDocument doc = TestPdfs.open(enc, "user")) {
			assertEquals(2, doc.getEncryption().getRevision());
			assertEquals(perm, doc.getEncryption().getPermissions());
			AccessPermission ap = doc.getCurrentAccessPermission();
			assertTrue(ap.canPrint());
			// Only printing is granted, so extraction and both kinds of modification must come
			// back false.
			assertFalse(ap.canExtractContent() || ap.canModify() || ap.canModifyAnnotations());
		}
		// The level form: print_enable false wins over the print level.
		AccessPermission levels = new AccessPermission(
				PDFUtil.Permission(false, true, PDFUtil.PERM_PRINT_ALL, PDFUtil.PERM_MODIFY_ANNOTATION));
		// AccessPermission decodes the raw int without a document, so the four-argument level form
		// is checked without encrypting anything.
		assertFalse(levels.canPrint());
		assertTrue(levels.canExtractContent() && levels.canModifyAnnotations());
		assertFalse(levels.canModify());

		// The encrypted file is opened through a new PDFUtil; DecryptPDF reports success as true,
		// and the saved copy must open with no password and keep the text of both pages.
		PDFUtil d = new PDFUtil(enc.getPath());
		assertTrue(d.DecryptPDF("user", "owner"));
		File dec = save(d, "dec.pdf");
		assertEquals("Page 1\nPage 2\n", TestPdfs.text(dec, null));
	}

	@Test
	void drawStringReachesSizeRatioOpacityAndAngle() throws Exception {
		PDFUtil u = util(2);
		u.DrawStringPDF(100, 200, "ABC", "\uFF2D\uFF33 \u660E\u671D", false, false, true, 10, 30,
				new double[] { 1, 0, 0 }, false, new int[] { 1 }, 50, 0, 60, 90);
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			String s = content(doc.getPage(0));
			// Opacity scales the stream by 0.18, so 30 points are written as 166.6667.
			assertTrue(s.contains("166.6667 Tf 50.0 Tz 0 Tr"), s);
			// A 90 degree angle gives a text matrix that starts cos 0, sin 1, then -sin -1.
			assertTrue(s.contains("0.0 1.0 -1.0 "), s);
			// No optional content marking is written for text drawn this way.
			assertFalse(s.contains("/OC "), s);
			PDResources res = doc.getPage(0).getResources();
			// The opacity argument 60 ends up as a fill alpha of 0.6 in the page's only ExtGState.
			assertEquals(0.6f, res.getExtGState(res.getExtGStateNames().iterator().next()).getNonStrokingAlphaConstant(), 1e-6);
			// Page 2 is not in the page list, so its stream must hold no horizontal scaling
			// operator.
			assertFalse(content(doc.getPage(1)).contains("Tz"));
		}
	}

	@Test
	void drawImageAtItsSizeWithAction() throws Exception {
		PDFUtil u = util(1);
		u.DrawImagePDF(50, 60, 100, 80, png().getPath(), false, true, true, new int[] { 1 },
				PDFUtil.DRAWIMAGE_VIEW_ONLY, 100);
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			String s = content(doc.getPage(0));
			// The image is translated to (50, 60) and then scaled to 100 by 80, with a carriage
			// return between the two cm operators.
			assertTrue(s.contains("1 0 0 1 50.0 60.0 cm\r100.0 0 0 80.0 0 0 cm"), s);
			PDResources res = doc.getPage(0).getResources();
			PDImageXObject img = (PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next());
			// The image's OC entry holds its optional content group as a single dictionary, which
			// this cast relies on.
			COSDictionary ocg = (COSDictionary) img.getCOSObject().getCOSDictionary(COSName.OC)
					.getDictionaryObject(COSName.OCGS);
			COSDictionary usage = ocg.getCOSDictionary(COSName.getPDFName("Usage"));
			// DRAWIMAGE_VIEW_ONLY shows as a usage dictionary with printing off and viewing on.
			assertEquals("OFF", usage.getCOSDictionary(COSName.getPDFName("Print")).getNameAsString("PrintState"));
			assertEquals("ON", usage.getCOSDictionary(COSName.getPDFName("View")).getNameAsString("ViewState"));
		}
	}

	@Test
	void hyperLinkOnTheGivenPage() throws Exception {
		PDFUtil u = util(2);
		// Pages are numbered from 1 here, so only the second page should receive the link.
		u.HyperLinkPDF(10, 20, 30, 40, "https://example.com/", new int[] { 2 });
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			assertTrue(doc.getPage(0).getAnnotations().isEmpty());
			PDAnnotationLink link = (PDAnnotationLink) doc.getPage(1).getAnnotations().get(0);
			// The x, y, width, height arguments 10, 20, 30, 40 become the rectangle from (10, 20)
			// to (10+30, 20+40) = (40, 60).
			assertArrayEquals(new float[] { 10, 20, 40, 60 }, link.getRectangle().getCOSArray().toFloatArray());
			assertEquals("https://example.com/", ((PDActionURI) link.getAction()).getURI());
		}
	}

	@Test
	void embedFileAttachesTheFileUnderItsIcon() throws Exception {
		File note = new File(dir, "note.txt");
		Files.writeString(note.toPath(), "hello attachment");
		PDFUtil u = util(1);
		u.EmbedFilePDF(10, 20, 30, 40, note.getPath(), "a note", png().getPath(), new int[] { 1 });
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			PDAnnotationFileAttachment a = (PDAnnotationFileAttachment) doc.getPage(0).getAnnotations().get(0);
			PDComplexFileSpecification fs = (PDComplexFileSpecification) a.getFile();
			// The file specification keeps only the file name, not the temporary directory path.
			assertEquals("note.txt", fs.getFile());
			assertEquals("hello attachment", new String(fs.getEmbeddedFile().toByteArray(), "US-ASCII"));
			// The rectangle follows the same rule as links: (10, 20) plus 30 by 40 gives upper
			// corner (40, 60).
			assertArrayEquals(new float[] { 10, 20, 40, 60 }, a.getRectangle().getCOSArray().toFloatArray());
		}
	}

	@Test
	void mergeSortsByNameDescending() throws Exception {
		File a = TestPdfs.make(dir, "a.pdf", 1, true, false);
		File b = TestPdfs.make(dir, "b.pdf", 2, true, false);
		PDFUtil u = new PDFUtil(TestPdfs.make(dir, "base.pdf", 3, true, false).getPath());
		// Descending name order puts b.pdf before a.pdf, so the text is base pages 1-3, then b's
		// 1-2, then a's 1.
		u.MergePDF(new String[] { a.getPath(), b.getPath() }, PDFUtil.SORT_BY_NAME, PDFUtil.SORT_ORDER_DESCENT);
		assertEquals("Page 1\nPage 2\nPage 3\nPage 1\nPage 2\nPage 1\n", TestPdfs.text(save(u, "out.pdf"), null));
	}

	@Test
	void restrictSetsViewerLayoutPathsAndEncrypts() throws Exception {
		PDFUtil u = util(1);
		int perm = PDFUtil.Permission(true, false, false, false);
		// The owner password comes before the user password here, the reverse of the EncryptPDF
		// order.
		u.RestrictPDF("owner", "user", perm, true, true, PDFUtil.RESTRICT_LAYOUT_TWO_COLUMN_LEFT,
				PDFUtil.RESTRICT_VIEWER_ACRO7_OR_LATER, new String[] { "/docs/" });
		File out = save(u, "out.pdf");
		assertThrows(InvalidPasswordException.class, () -> TestPdfs.open(out, null).close());
		try (PDDocument doc = TestPdfs.open(out, "user")) {
			assertEquals(perm, doc.getEncryption().getPermissions());
			assertEquals("TwoColumnLeft", doc.getDocumentCatalog().getCOSObject().getNameAsString(COSName.PAGE_LAYOUT));
			String js = openScript(doc);
			// The viewer version and viewer type checks appear in the page-open script.
			assertTrue(js.contains("app.viewerVersion >= 7.0 && app.viewerType != \"Reader\""), js);
			// "/docs/" has 6 characters, so the path check compares the first 6 characters of the
			// document path.
			assertTrue(js.contains("this.path.substr(0,6) == \"/docs/\""), js);
		}
	}

	@Test
	void restrictByDateUsesTheLastDay() throws Exception {
		PDFUtil u = util(1);
		// Only the end date has to appear in the script; the start date must not be there at all.
		u.RestrictByDatePDF("20240101", "20991231");
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			String js = openScript(doc);
			// The script packs the date as y*10000+m*100+d, so 31 December 2099 becomes 20991231
			// and compares as one integer.
			assertTrue(js.contains("y*10000+m*100+d <= 20991231 )"), js);
			assertFalse(js.contains("20240101"), js);
		}
	}

	@Test
	void restrictByLocationChecksThePathAndEncrypts() throws Exception {
		PDFUtil u = util(1);
		// The argument order is owner password, user password, then the allowed path prefix.
		u.RestrictByLocationPDF("owner", "user", "/data/");
		File out = save(u, "out.pdf");
		assertThrows(InvalidPasswordException.class, () -> TestPdfs.open(out, null).close());
		try (PDDocument doc = TestPdfs.open(out, "user")) {
			String js = openScript(doc);
			// "/data/" is 6 characters long, so the script cuts the path to 6 characters and
			// compares it with the prefix.
			assertTrue(js.contains("this.path.substr(0,6);if ( okPath == \"/data/\" )"), js);
		}
	}

	@Test
	void extractKeepsTheGivenPagesInOrder() throws Exception {
		PDFUtil u = util(3);
		// The page list sets the order of the result, not just which pages are kept.
		u.ExtractPDF(new int[] { 3, 1 });
		assertEquals("Page 3\nPage 1\n", TestPdfs.text(save(u, "out.pdf"), null));
	}

	@Test
	void fontConverterEmbedsTheFontAndKeepsTheObject() throws Exception {
		File in = new File(dir, "font.pdf");
		// Builds by hand a Type0 font whose CIDFontType2 descendant has a descriptor but no
		// embedded font file.
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			COSDictionary fd = new COSDictionary();
			fd.setName(COSName.TYPE, "FontDescriptor");
			fd.setName(COSName.FONT_NAME, "IPAGothic");
			COSDictionary cid = new COSDictionary();
			cid.setName(COSName.SUBTYPE, "CIDFontType2");
			cid.setName(COSName.BASE_FONT, "IPAGothic");
			cid.setItem(COSName.FONT_DESC, fd);
			COSDictionary font = new COSDictionary();
			font.setName(COSName.TYPE, "Font");
			font.setName(COSName.SUBTYPE, "Type0");
			font.setName(COSName.BASE_FONT, "IPAGothic");
			font.setName(COSName.ENCODING, "Identity-H");
			font.setItem(COSName.DESCENDANT_FONTS, new COSArray(java.util.List.of(cid)));
			COSDictionary fonts = new COSDictionary();
			fonts.setItem("F1", font);
			page.setResources(new PDResources());
			page.getResources().getCOSObject().setItem(COSName.FONT, fonts);
			PDStream s = new PDStream(doc);
			try (OutputStream o = s.createOutputStream()) {
				// With Identity-H each glyph is two bytes, so this string draws two glyphs.
				o.write("BT /F1 24 Tf 72 700 Td <00410042> Tj ET".getBytes("US-ASCII"));
			}
			page.setContents(s);
			// Saved without compression so that the font objects are written as plain objects.
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		PDFUtil u = new PDFUtil(in.getPath());
		// The test depends on a font file existing at this absolute system path.
		u.PDFFontConverter("IPAGothic", "/usr/share/fonts/opentype/ipafont-gothic/ipag.ttf");
		// Converting must not change the page count.
		assertEquals(1, u.GetPageCount());
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			COSDictionary f = (COSDictionary) doc.getPage(0).getResources().getCOSObject()
					.getCOSDictionary(COSName.FONT).getDictionaryObject("F1");
			COSDictionary desc = ((COSDictionary) ((COSArray) f.getDictionaryObject(COSName.DESCENDANT_FONTS))
					.getObject(0)).getCOSDictionary(COSName.FONT_DESC);
			// The check goes through the same F1 resource, descendant and descriptor, so the
			// converter must embed the font file into the existing descriptor and not rename the
			// resource.
			assertNotNull(desc.getDictionaryObject(COSName.FONT_FILE2));
		}
	}

	@Test
	void imageBuildMakesAPagePerImage() throws Exception {
		File tif = new File(dir, "img.tif");
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "tiff", tif);
		// The no-argument constructor starts with no input PDF, and ImageBuildPDF creates the
		// document from the image.
		PDFUtil u = new PDFUtil();
		u.ImageBuildPDF(tif.getPath());
		try (PDDocument doc = TestPdfs.open(save(u, "out.pdf"), null)) {
			assertEquals(1, doc.getNumberOfPages());
			PDResources res = doc.getPage(0).getResources();
			PDImageXObject img = (PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next());
			// The image XObject keeps the source pixel size of 8 by 6.
			assertEquals(8, img.getWidth());
			assertEquals(6, img.getHeight());
		}
	}

	@Test
	void pageCountAndSizes() throws Exception {
		PDFUtil u = util(3);
		assertEquals(3, u.GetPageCount());
		// Every page is A4, 595 by 842 points rounded to int, so the single-page and all-pages
		// forms give the same answer whatever index base they use.
		assertArrayEquals(new int[] { 595, 842 }, u.GetPageSize(2));
		assertArrayEquals(new int[] { 595, 842 }, u.GetPageSize()[2]);
		// Page 4 is past the end of a three-page document under either index base.
		assertThrows(Exception.class, () -> u.GetPageSize(4));
	}
}
