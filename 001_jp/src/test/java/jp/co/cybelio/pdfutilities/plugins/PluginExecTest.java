/*
 * Runs each processing method through ProfileExecutor with file arguments and key=value settings,
 * then reads the result back with PDFBox to check structure, text, fonts, scripts or rendered
 * colours. Inputs are generated by TestPdfs and are sometimes reworked first to reach awkward
 * structures, such as an indirect /Annots array, an inherited media box or a nested page tree.
 * Image checks paint four coloured quarters into a picture, let a method put it on a page, render
 * the page at 72 dpi and sample each quarter's centre with a tolerance. Several tests read system
 * font files at fixed paths.
 */
package jp.co.cybelio.pdfutilities.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationFileAttachment;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.pdfutilities.ProfileExecutor;
import testutil.TestPdfs;

/**
 * Each plugin run as "PDFUtil -exec in out Method=... key=value ..." does it, through
 * ProfileExecutor.execCommandLine, with the output read back by PDFBox.
 */
class PluginExecTest {

	/**
	 * A system font used by the font chart and font converter tests. Those tests fail if the file
	 * is not installed at this path.
	 */
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	/**
	 * Quarter colours in the order quarters uses: top left red, top right green, bottom left blue,
	 * bottom right yellow.
	 */
	static final int[] RGBY = { 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00 };
	/**
	 * The two rows are opposite, so a horizontal or a vertical flip of a bilevel image changes
	 * every sampled quarter and is detected.
	 */
	static final int[] BW = { 0x000000, 0xFFFFFF, 0xFFFFFF, 0x000000 };

	@TempDir
	File dir;

	/**
	 * Builds the argument array as input path, output path, then the keys. It returns the
	 * executor's log text, which some tests search for messages.
	 */
	static String exec(File in, String out, String... keys) throws Exception {
		String[] args = new String[keys.length + 2];
		args[0] = in.getPath();
		args[1] = out;
		System.arraycopy(keys, 0, args, 2, keys.length);
		return new ProfileExecutor().execCommandLine(args);
	}

	/** A 42x20 image whose quarters (top left, top right, bottom left, bottom right) take c. */
	static BufferedImage quarters(BufferedImage im, int... c) {
		for (int y = 0; y < im.getHeight(); y++) {
			for (int x = 0; x < im.getWidth(); x++) {
				// q runs from 0 to 3: it adds 2 for the lower half and 1 for the right half. With
				// a width of 42, x values 0 to 20 fall in the left quarters.
				int q = (y < im.getHeight() / 2 ? 0 : 2) + (x < im.getWidth() / 2 ? 0 : 1);
				// A grey raster takes the low byte as its sample directly, which works because the
				// grey colours used have equal channels. Other types go through setRGB, which maps
				// a colour to the nearest palette entry in indexed images.
				if (im.getType() == BufferedImage.TYPE_BYTE_GRAY) {
					im.getRaster().setSample(x, y, 0, c[q] & 0xFF);
				} else {
					im.setRGB(x, y, c[q]);
				}
			}
		}
		return im;
	}

	static File write(BufferedImage im, String format, File file) throws Exception {
		assertTrue(ImageIO.write(im, format, file));
		return file;
	}

	/** The colours at the centres of the quarters of the rectangle x, y, w, h of a page at 72 dpi. */
	static int[] quarterColours(File pdf, int page, double x, double y, double w, double h) throws Exception {
		try (PDDocument doc = TestPdfs.open(pdf, null)) {
			// The page index is zero based, and scale 1 renders one pixel per PDF unit, which is
			// 72 dpi.
			BufferedImage im = new PDFRenderer(doc).renderImage(page - 1, 1f);
			float top = doc.getPage(page - 1).getMediaBox().getHeight();
			int[] c = new int[4];
			for (int q = 0; q < 4; q++) {
				// PDF y grows upward and image rows grow downward, so the row is top minus the PDF
				// y, and the top quarters (q < 2) lie at 0.75 of the height. Example: for the
				// rectangle 100, 400, 210, 100, quarter 0 is sampled at x 152 (100 + 52.5
				// truncated) and at row top - 475.
				c[q] = im.getRGB((int) (x + w * (q % 2 == 0 ? 0.25 : 0.75)), (int) (top - y - h * (q < 2 ? 0.75 : 0.25))) & 0xFFFFFF;
			}
			return c;
		}
	}

	static void assertColours(int[] expected, int[] actual, String what) {
		for (int i = 0; i < 4; i++) {
			// Compares the blue, green and red bytes separately. Each must be within 15 of the
			// expected value, which leaves room for JPEG loss and rendering rounding.
			for (int shift = 0; shift <= 16; shift += 8) {
				int d = Math.abs((expected[i] >> shift & 0xFF) - (actual[i] >> shift & 0xFF));
				assertTrue(d < 16, what + ": quarter " + i + " is " + Integer.toHexString(actual[i]));
			}
		}
	}

	static File tiff(File file, String compression, BufferedImage... pages) throws Exception {
		ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			w.setOutput(out);
			// Each writeToSequence call adds one TIFF page. Explicit compression is set on every
			// page's parameters, so the named codec is used instead of the writer's default.
			w.prepareWriteSequence(null);
			for (BufferedImage im : pages) {
				ImageWriteParam p = w.getDefaultWriteParam();
				p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
				p.setCompressionType(compression);
				w.writeToSequence(new IIOImage(im, null, null), p);
			}
			w.endWriteSequence();
		}
		return file;
	}

	/**
	 * A page as a report writer leaves it for PDFFontConverter: "Hello" in a non-embedded
	 * Identity-H DejaVuSans whose codes are the font's glyph ids, and a JPEG image.
	 */
	static File identityFontPdf(File file) throws Exception {
		return identityFontPdf(file, "<%s> Tj");
	}

	/** The same page, its text shown with the operator form show (%s: the glyph ids in hex). */
	static File identityFontPdf(File file, String show) throws Exception {
		// Starts from a one-page generated PDF and builds the Type0 font by hand from raw
		// dictionaries. The font has an Identity-H encoding and a CIDFontType2 descendant whose
		// descriptor has no embedded font file.
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(file.getParentFile(), "plain.pdf", 1, false, false), null)) {
			PDPage page = doc.getPage(0);
			COSDictionary descriptor = new COSDictionary();
			descriptor.setItem(COSName.TYPE, COSName.FONT_DESC);
			descriptor.setName(COSName.FONT_NAME, "DejaVuSans");
			COSDictionary system = new COSDictionary();
			system.setString(COSName.REGISTRY, "Adobe");
			system.setString(COSName.ORDERING, "Identity");
			system.setInt(COSName.SUPPLEMENT, 0);
			COSDictionary cid = new COSDictionary();
			cid.setItem(COSName.TYPE, COSName.FONT);
			cid.setItem(COSName.SUBTYPE, COSName.CID_FONT_TYPE2);
			cid.setName(COSName.BASE_FONT, "DejaVuSans");
			cid.setItem(COSName.CIDSYSTEMINFO, system);
			cid.setItem(COSName.FONT_DESC, descriptor);
			COSDictionary font = new COSDictionary();
			font.setItem(COSName.TYPE, COSName.FONT);
			font.setItem(COSName.SUBTYPE, COSName.TYPE0);
			font.setName(COSName.BASE_FONT, "DejaVuSans");
			font.setItem(COSName.ENCODING, COSName.IDENTITY_H);
			font.setItem(COSName.DESCENDANT_FONTS, new COSArray(java.util.List.of(cid)));
			// Registered as F9 in the page's existing font resources. The generated page must
			// already have a /Font dictionary, because getCOSDictionary returns null otherwise.
			page.getResources().getCOSObject().getCOSDictionary(COSName.FONT).setItem(COSName.getPDFName("F9"), font);
			StringBuilder gids = new StringBuilder();
			// Under Identity-H each two-byte code is used as the glyph id. The codes are looked up
			// through the font's Unicode cmap and written as four hex digits per glyph.
			try (TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBufferedFile(DEJAVU))) {
				for (char c : "Hello".toCharArray()) {
					gids.append(String.format("%04X", ttf.getUnicodeCmapLookup().getGlyphId(c)));
				}
			}
			// Append mode keeps the page's own text, and compress false leaves the added content
			// stream unfiltered.
			try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, false)) {
				cs.appendRawCommands("BT /F9 24 Tf 72 600 Td " + String.format(show, gids) + " ET\n");
				// The JPEG fills the rectangle 100, 400, 210, 100 that quarterColours later
				// samples, so damage to the JPEG stream shows up as wrong colours.
				cs.drawImage(JPEGFactory.createFromImage(doc, quarters(new BufferedImage(42, 20, BufferedImage.TYPE_INT_RGB), RGBY)), 100, 400, 210, 100);
			}
			// Saved without object-stream compression, as is every input this class builds.
			doc.save(file, CompressParameters.NO_COMPRESSION);
		}
		return file;
	}

	@Test
	void decryptRemovesEncryptionOnlyWithTheOwnerPassword() throws Exception {
		File in = new File(dir, "enc.pdf");
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(dir, "plain.pdf", 2, true, false), null)) {
			// 40-bit RC4, revision 2: no permission of revision 3 is set
			StandardProtectionPolicy policy = new StandardProtectionPolicy("own", "usr", new AccessPermission(0xFFFFF0FC));
			policy.setEncryptionKeyLength(40);
			doc.protect(policy);
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		File out = new File(dir, "out.pdf");
		// Decrypting with the owner password must give an unencrypted file whose page text
		// survives.
		exec(in, out.getPath(), "Method=Decrypt", "Password=own");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertFalse(doc.isEncrypted());
		}
		assertTrue(TestPdfs.text(out, null).contains("Page 2"));

		File wrong = new File(dir, "wrong.pdf");
		// The user password opens the file, but decryption is expected to refuse it. The log must
		// carry the message saying the file could not be decrypted with this password, and the
		// written file stays encrypted, so opening it without a password throws.
		String log = exec(in, wrong.getPath(), "Method=Decrypt", "Password=usr");
		assertTrue(log.contains("このパスワードでは復号化できませんでした"), log);
		assertThrows(InvalidPasswordException.class, () -> TestPdfs.open(wrong, null).close());
	}

	@Test
	void encryptOpensWithEitherPasswordAndKeepsPermission() throws Exception {
		File out = new File(dir, "out.pdf");
		// Revision 2 and permission -44 must be stored as given. The user password must give
		// restricted access and the owner password owner access.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, false), out.getPath(),
				"Method=Encrypt", "OwnerPassword=own", "UserPassword=usr", "Revision=2", "Permission=-44");
		try (PDDocument doc = TestPdfs.open(out, "usr")) {
			assertTrue(doc.isEncrypted());
			assertEquals(2, doc.getEncryption().getRevision());
			assertEquals(-44, doc.getEncryption().getPermissions());
			assertFalse(doc.getCurrentAccessPermission().isOwnerPermission());
		}
		try (PDDocument doc = TestPdfs.open(out, "own")) {
			assertTrue(doc.getCurrentAccessPermission().isOwnerPermission());
		}
		assertTrue(TestPdfs.text(out, "usr").contains("Page 2"));
	}

	@Test
	void extractTakesPagesInOrderFromAnObjectStreamPdf() throws Exception {
		File out = new File(dir, "out.pdf");
		// Pages are taken in the order listed rather than sorted, so page 3's text must come
		// first. The list ends with a comma, as in the other page lists here.
		exec(TestPdfs.make(dir, "in.pdf", 3, true, true), out.getPath(), "Method=Extract", "Page=3,1,");
		assertEquals("Page 3\nPage 1", TestPdfs.text(out, null).trim());
	}

	@Test
	void hyperLinkAddsUriLinkToTheGivenPages() throws Exception {
		File in = new File(dir, "in.pdf");
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(dir, "plain.pdf", 3, true, false), null)) {
			// page 2 refers to its /Annots array indirectly
			doc.getPage(1).getCOSObject().setItem(COSName.ANNOTS, new COSObject(new COSArray()));
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		File out = new File(dir, "out.pdf");
		// The link rectangle's upper right corner is X or Y plus the matching size: 10 + 100 = 110
		// and 20 + 50 = 70. Page 2's indirect /Annots array must receive exactly one link, and
		// page 1 must stay without annotations.
		exec(in, out.getPath(), "Method=HyperLink", "X=10", "Y=20", "HSize=100", "VSize=50", "URL=http://example.com/a", "Page=2,3,");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertTrue(doc.getPage(0).getAnnotations().isEmpty());
			assertEquals(1, doc.getPage(1).getAnnotations().size());
			PDAnnotationLink link = (PDAnnotationLink) doc.getPage(2).getAnnotations().get(0);
			assertEquals("http://example.com/a", ((PDActionURI) link.getAction()).getURI());
			assertEquals(110f, link.getRectangle().getUpperRightX());
			assertEquals(70f, link.getRectangle().getUpperRightY());
		}
	}

	@Test
	void embedFileAttachesTheFileDrawnWithItsIcon() throws Exception {
		File att = new File(dir, "note.txt");
		Files.writeString(att.toPath(), "attached text");
		File icon = write(quarters(new BufferedImage(42, 20, BufferedImage.TYPE_INT_RGB), RGBY), "png", new File(dir, "icon.png"));
		File out = new File(dir, "out.pdf");
		// The attachment goes on page 2 only. Its icon image is drawn in the given rectangle,
		// whose four colours are sampled after rendering.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, false), out.getPath(), "Method=EmbedFile", "X=100", "Y=400", "HSize=210",
				"VSize=100", "Path=" + att, "IconPath=" + icon, "MIME=text/plain", "Page=2,");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertTrue(doc.getPage(0).getAnnotations().isEmpty());
			PDAnnotationFileAttachment a = (PDAnnotationFileAttachment) doc.getPage(1).getAnnotations().get(0);
			PDComplexFileSpecification fs = (PDComplexFileSpecification) a.getFile();
			assertEquals("note.txt", fs.getFile());
			assertEquals("attached text", new String(fs.getEmbeddedFile().toByteArray()));
			assertEquals("text/plain", fs.getEmbeddedFile().getSubtype());
		}
		assertColours(RGBY, quarterColours(out, 2, 100, 400, 210, 100), "icon");
	}

	@Test
	void drawImageDrawsEveryImageType() throws Exception {
		// The first four entries of each palette are the RGBY colours, so the 4-bit and 8-bit
		// indexed images hold exactly these colours.
		byte[] r = new byte[256], g = new byte[256], b = new byte[256];
		for (int i = 0; i < 4; i++) {
			r[i] = (byte) (RGBY[i] >> 16);
			g[i] = (byte) (RGBY[i] >> 8);
			b[i] = (byte) RGBY[i];
		}
		BufferedImage rgb = quarters(new BufferedImage(42, 20, BufferedImage.TYPE_3BYTE_BGR), RGBY);
		BufferedImage bits4 = quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(4, 16, r, g, b)), RGBY);
		BufferedImage bits8 = quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 256, r, g, b)), RGBY);
		// The default binary palette is 0 = black and 1 = white, while white1 reverses the order.
		// 1-bit BMPs with either palette order must render the same black and white quarters.
		BufferedImage black1 = quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_BINARY), BW);
		byte[] wk = { -1, 0 };
		BufferedImage white1 = quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, wk, wk, wk)), BW);
		// Grey levels for the greyscale JPEG. Their equal channels let assertColours check every
		// channel against one level.
		int[] grey = { 0x000000, 0xFFFFFF, 0x808080, 0x404040 };
		// Each case pairs an image file with the colours its quarters must show once drawn. The
		// BMPs cover 24, 8, 4 and 1 bits per pixel.
		Object[][] cases = {
				{ write(rgb, "bmp", new File(dir, "24.bmp")), RGBY },
				{ write(bits8, "bmp", new File(dir, "8.bmp")), RGBY },
				{ write(bits4, "bmp", new File(dir, "4.bmp")), RGBY },
				{ write(black1, "bmp", new File(dir, "1black.bmp")), BW },
				{ write(white1, "bmp", new File(dir, "1white.bmp")), BW },
				{ write(rgb, "png", new File(dir, "c.png")), RGBY },
				{ write(bits8, "gif", new File(dir, "c.gif")), RGBY },
				{ write(rgb, "jpg", new File(dir, "c.jpg")), RGBY },
				{ write(quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_GRAY), grey), "jpg", new File(dir, "g.jpg")), grey },
		};
		File in = TestPdfs.make(dir, "in.pdf", 1, true, false);
		for (Object[] c : cases) {
			// Each case writes the same output from the same untouched input, so each check sees
			// only that case's image.
			File out = new File(dir, "out.pdf");
			exec(in, out.getPath(), "Method=DrawImage", "X=100", "Y=400", "HSize=210", "VSize=100", "Path=" + c[0], "LastLayer=false");
			assertColours((int[]) c[1], quarterColours(out, 1, 100, 400, 210, 100), ((File) c[0]).getName());
		}
	}

	@Test
	void drawImageDrawsOnPageWithInheritedMediaBoxAndNoContents() throws Exception {
		File in = new File(dir, "in.pdf");
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(dir, "plain.pdf", 1, true, false), null)) {
			// Moves the media box up to the page-tree root and removes the page's own box and
			// contents. The method must then take the inherited size and handle a page that has no
			// content stream.
			doc.getPages().getCOSObject().setItem(COSName.MEDIA_BOX, doc.getPage(0).getMediaBox().getCOSArray());
			doc.getPage(0).getCOSObject().removeItem(COSName.MEDIA_BOX);
			doc.getPage(0).getCOSObject().removeItem(COSName.CONTENTS);
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		File out = new File(dir, "out.pdf");
		exec(in, out.getPath(), "Method=DrawImage", "X=100", "Y=400", "HSize=210", "VSize=100",
				"Path=" + write(quarters(new BufferedImage(42, 20, BufferedImage.TYPE_INT_RGB), RGBY), "png", new File(dir, "c.png")));
		assertColours(RGBY, quarterColours(out, 1, 100, 400, 210, 100), "inherited");
	}

	@Test
	void drawStringDrawsTextWithTheTableFonts() throws Exception {
		File out = new File(dir, "out.pdf");
		// The first run draws Japanese text in red on page 2 with the default font. The second
		// run, on that output, adds text on page 1 with a named Mincho font set to bold, and the
		// expected PostScript names show how each font is mapped.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, true), out.getPath(),
				"Method=DrawString", "X=100", "Y=300", "String=社外秘", "Points=20", "Color=1,0,0", "Page=2,");
		File bold = new File(dir, "bold.pdf");
		exec(out, bold.getPath(), "Method=DrawString", "X=100", "Y=200", "String=Draft", "Font=ＭＳ 明朝", "Bold=true", "Page=1,");
		try (PDDocument doc = TestPdfs.open(bold, null)) {
			assertTrue(fontNames(doc, 2).contains("MSGothic"), fontNames(doc, 2));
			assertTrue(fontNames(doc, 1).contains("MSMincho,Bold"), fontNames(doc, 1));
		}
		// The expected order puts each added string ahead of its page's own text.
		assertEquals("Draft\nPage 1\n社外秘\nPage 2", TestPdfs.text(bold, null).trim());
	}

	@Test
	void mergeAppendsFilesAndFolders() throws Exception {
		File folder = new File(dir, "more");
		folder.mkdir();
		TestPdfs.make(folder, "x.pdf", 1, false, true);
		File out = new File(dir, "out.pdf");
		// Files lists a file and then a folder, and SortMode=ByName orders the folder's entries.
		// That gives 1 page from in.pdf, 2 from two.pdf and 1 from the folder's x.pdf, 4 in all.
		exec(TestPdfs.make(dir, "in.pdf", 1, true, false), out.getPath(),
				"Method=Merge", "Files=" + TestPdfs.make(dir, "two.pdf", 2, true, false) + "," + folder + ",", "SortMode=ByName");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertEquals(4, doc.getNumberOfPages());
		}
		assertEquals("Page 1\nPage 1\nPage 2\nPage 1", TestPdfs.text(out, null).trim());
	}

	/** The names of the fonts of a page, each followed by " embedded" if it is. */
	static String fontNames(PDDocument doc, int page) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (COSName name : doc.getPage(page - 1).getResources().getFontNames()) {
			PDFont font = doc.getPage(page - 1).getResources().getFont(name);
			sb.append(font.getName()).append(font.isEmbedded() ? " embedded " : " ");
		}
		return sb.toString();
	}

	static String documentScripts(PDDocument doc) {
		// The catalog must have an /AA dictionary. Each entry's name and JavaScript go on their
		// own line.
		COSDictionary aa = doc.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.AA);
		StringBuilder sb = new StringBuilder();
		for (COSName key : aa.keySet()) {
			sb.append(key.getName()).append(": ").append(aa.getCOSDictionary(key).getString(COSName.JS)).append('\n');
		}
		return sb.toString();
	}

	@Test
	void restrictEmbedsCheckScriptAndMaskFields() throws Exception {
		File out = new File(dir, "out.pdf");
		// InsertBlankPage adds a third page holding 16 annotations, which are also the form's 16
		// fields, and PageLayout=2 becomes OneColumn. The scripts compare the file path's first 12
		// characters (the length of the accepted prefix) and compare the time limit as a string.
		// InitialViewPage=2 becomes the zero-based page number 1.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, false), out.getPath(), "Method=Restrict", "AcceptURI=file:///srv/",
				"TimeLimit=203001311200", "AcceptViewer=2", "AdmitBrowser=false", "InsertBlankPage=true", "InitialViewPage=2", "PageLayout=2");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertEquals(3, doc.getNumberOfPages());
			assertEquals("OneColumn", doc.getDocumentCatalog().getPageLayout().stringValue());
			assertEquals(16, doc.getDocumentCatalog().getAcroForm().getFields().size());
			assertEquals(16, doc.getPage(2).getAnnotations().size());
			String js = documentScripts(doc);
			assertTrue(js.contains("this.path.substr(0,12) == \"file:///srv/\""), js);
			assertTrue(js.contains("s<=\"203001311200\""), js);
			assertTrue(js.contains("app.viewerVersion >= 5.0"), js);
			assertTrue(js.contains("this.external==false"), js);
			assertTrue(js.contains("this.pageNum=1;"), js);
		}
		assertEquals("Page 1\nPage 2", TestPdfs.text(out, null).trim());
	}

	@Test
	void restrictByDateEmbedsDateCheck() throws Exception {
		File out = new File(dir, "out.pdf");
		// The date becomes a number y*10000 + m*100 + d that is compared with 20300131, and the
		// alert text is quoted into the script. The form's first field must be $Mask$.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, false), out.getPath(), "Method=RestrictByDate", "Date=20300131", "Alert=expired");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			String js = documentScripts(doc);
			assertTrue(js.contains("y*10000+m*100+d <= 20300131") && js.contains("app.alert(\"expired\")"), js);
			assertEquals("$Mask$", doc.getDocumentCatalog().getAcroForm().getFields().get(0).getFullyQualifiedName());
		}
	}

	@Test
	void restrictByDateMasksEveryPageOfANestedPageTree() throws Exception {
		File in = new File(dir, "nested.pdf");
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(dir, "in.pdf", 2, true, false), null)) {
			// Inserts an intermediate /Pages node between the root and both pages, so masking must
			// reach pages two levels down rather than only the root's kids.
			COSDictionary root = doc.getPages().getCOSObject();
			COSDictionary mid = new COSDictionary();
			mid.setItem(COSName.TYPE, COSName.PAGES);
			mid.setItem(COSName.KIDS, root.getItem(COSName.KIDS));
			mid.setInt(COSName.COUNT, 2);
			mid.setItem(COSName.PARENT, root);
			doc.getPage(0).getCOSObject().setItem(COSName.PARENT, mid);
			doc.getPage(1).getCOSObject().setItem(COSName.PARENT, mid);
			root.setItem(COSName.KIDS, new COSArray(java.util.List.of(mid)));
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		File out = new File(dir, "out.pdf");
		exec(in, out.getPath(), "Method=RestrictByDate", "Date=20300131", "Alert=expired");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			for (PDPage page : doc.getPages()) {
				assertEquals(1, page.getAnnotations().size());
				// Each page must hold exactly one annotation, and every annotation's /P entry must
				// refer to the first page.
				assertEquals(doc.getPage(0).getCOSObject(), page.getAnnotations().get(0).getPage().getCOSObject());
			}
		}
	}

	@Test
	void restrictByLocationEmbedsPathCheck() throws Exception {
		File out = new File(dir, "out.pdf");
		// Both alert texts must appear quoted in the scripts, and page 2 must get exactly one
		// annotation.
		exec(TestPdfs.make(dir, "in.pdf", 2, true, false), out.getPath(),
				"Method=RestrictByLocation", "RestrictURI=file:///srv/", "Alert=not here", "Alert2=too old");
		try (PDDocument doc = TestPdfs.open(out, null)) {
			String js = documentScripts(doc);
			assertTrue(js.contains("okPath == \"file:///srv/\"") && js.contains("app.alert(\"not here\")"), js);
			assertTrue(js.contains("app.alert(\"too old\")"), js);
			assertEquals(1, doc.getPage(1).getAnnotations().size());
		}
	}

	@Test
	void imageBuilderMakesOnePagePerTiffImage() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 1, true, false);
		// Two TIFF pages 42 and 52 pixels wide must become two PDF pages, the second 52 units
		// wide, at one unit per pixel. A creation date in D: form must also be set.
		File colour = tiff(new File(dir, "c.tif"), "LZW", quarters(new BufferedImage(42, 20, BufferedImage.TYPE_3BYTE_BGR), RGBY),
				quarters(new BufferedImage(52, 20, BufferedImage.TYPE_3BYTE_BGR), RGBY));
		File out = new File(dir, "out.pdf");
		exec(in, out.getPath(), "Method=ImageBuilder", "ImageURI=" + colour);
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertEquals(2, doc.getNumberOfPages());
			assertEquals(52f, doc.getPage(1).getMediaBox().getWidth());
			assertTrue(doc.getDocumentInformation().getCOSObject().getString(COSName.CREATION_DATE).startsWith("D:"));
		}
		assertColours(RGBY, quarterColours(out, 2, 0, 0, 52, 20), "LZW");

		// a bilevel G4 TIFF without BitsPerSample, which then defaults to 1
		File fax = tiff(new File(dir, "g4.tif"), "CCITT T.6", quarters(new BufferedImage(42, 20, BufferedImage.TYPE_BYTE_BINARY), BW));
		// Reuses the same output path. The one-page G4 result must render the black and white
		// quarters in place.
		exec(in, out.getPath(), "Method=ImageBuilder", "ImageURI=" + fax);
		assertColours(BW, quarterColours(out, 1, 0, 0, 42, 20), "G4");
	}

	@Test
	void imageBuilderReadsWidthAbove32767() throws Exception {
		// the width is a TIFF SHORT; 40000 pixels at 72 dpi need UserUnit 4
		File wide = tiff(new File(dir, "wide.tif"), "CCITT T.6", new BufferedImage(40000, 2, BufferedImage.TYPE_BYTE_BINARY));
		File out = new File(dir, "out.pdf");
		exec(TestPdfs.make(dir, "in.pdf", 1, true, false), out.getPath(), "Method=ImageBuilder", "ImageURI=" + wide);
		try (PDDocument doc = TestPdfs.open(out, null)) {
			// 40000 pixels divided by the user unit of 4 gives the media box width of 10000.
			assertEquals(10000f, doc.getPage(0).getMediaBox().getWidth());
		}
	}

	@Test
	void fontChartMakesGlyphChartOfTheFont() throws Exception {
		File out = new File(dir, "out.pdf");
		// The chart must run past three pages, with an embedded DejaVuSans subset on page 3, where
		// a + precedes the subset name. The text must start with the font information header and
		// include the sample sentence.
		exec(TestPdfs.make(dir, "in.pdf", 1, true, false), out.getPath(), "Method=FontChart", "FontURI=" + DEJAVU);
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertTrue(doc.getNumberOfPages() > 3);
			assertTrue(fontNames(doc, 3).contains("+DejaVuSans embedded"), fontNames(doc, 3));
		}
		String text = TestPdfs.text(out, null);
		assertTrue(text.startsWith("Font Information: DejaVuSans"), text);
		assertTrue(text.contains("The quick brown fox jumps over the lazy dog."));
	}

	@Test
	void fontChartReadsFontsAfterAnEmptyFontFile() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 1, true, false);
		File empty = new File(dir, "empty.ttf");
		empty.createNewFile();
		// The empty file's run is not checked. What matters is that the next run on a real copy of
		// the font still produces a chart.
		exec(in, new File(dir, "none.pdf").getPath(), "Method=FontChart", "FontURI=" + empty);
		File font = Files.copy(new File(DEJAVU).toPath(), dir.toPath().resolve("copy.ttf")).toFile();
		File out = new File(dir, "out.pdf");
		exec(in, out.getPath(), "Method=FontChart", "FontURI=" + font);
		assertTrue(TestPdfs.text(out, null).startsWith("Font Information: DejaVuSans"));
	}

	@Test
	void fontChartOfANameKeyedCffFontEndsInErrorRatherThanEmbedAnEmptyFont() throws Exception {
		// the CID-keyed subset that FontChart embeds cannot be built from a font without FDSelect
		String log = exec(TestPdfs.make(dir, "in.pdf", 1, true, false), new File(dir, "out.pdf").getPath(), "Method=FontChart",
				"FontURI=/usr/share/fonts/opentype/urw-base35/NimbusSans-Regular.otf");
		// The log must carry the message saying that the FontChart method was not run because of
		// an error.
		assertTrue(log.contains("Method FontChart はエラーにより実行されませんでした"), log);
	}

	@Test
	void pdfFontConverterEmbedsFontsInPlaceAndKeepsJpegStreams() throws Exception {
		File pdf = identityFontPdf(new File(dir, "report.pdf"));
		// The output path is empty because the converter rewrites the file named by PDFFilePath in
		// place, and the log must say that no writing is done. The same file is then reopened to
		// check that the font is embedded, the text still extracts and the JPEG still renders its
		// colours.
		String log = exec(pdf, "", "Method=PDFFontConverter", "PDFFilePath=" + pdf, "FontFilePath=" + DEJAVU,
				"ConvertLogOutputPath=" + new File(dir, "convert.log"));
		assertTrue(log.contains("書き込みは行われません"), log);
		try (PDDocument doc = TestPdfs.open(pdf, null)) {
			assertTrue(fontNames(doc, 1).contains("DejaVuSans embedded"), fontNames(doc, 1));
		}
		assertEquals("Page 1\nHello", TestPdfs.text(pdf, null).trim());
		assertColours(RGBY, quarterColours(pdf, 1, 100, 400, 210, 100), "JPEG");
	}

	@Test
	void pdfFontConverterEmbedsGlyphsShownWithTheArrayForm() throws Exception {
		// The TJ array form wraps the same hex string in brackets, so glyph ids must also be
		// gathered from array operands.
		File pdf = identityFontPdf(new File(dir, "report.pdf"), "[<%s>] TJ");
		exec(pdf, "", "Method=PDFFontConverter", "PDFFilePath=" + pdf, "FontFilePath=" + DEJAVU,
				"ConvertLogOutputPath=" + new File(dir, "convert.log"));
		try (PDDocument doc = TestPdfs.open(pdf, null)) {
			assertTrue(fontNames(doc, 1).contains("DejaVuSans embedded"), fontNames(doc, 1));
			// the glyphs of "Hello" at 72, 600 (24 points): the embedded subset draws them
			BufferedImage im = new PDFRenderer(doc).renderImage(0, 1f);
			int dark = 0;
			// Rows 222 to 241 and columns 72 to 139 form a box just above and to the right of the
			// text origin. The box assumes the page top sits 242 rows above y 600.
			for (int y = 222; y < 242; y++) {
				for (int x = 72; x < 140; x++) {
					// A pixel counts as dark when its blue byte is below 0x80. More than 50 dark
					// pixels shows that the embedded subset actually drew the glyphs.
					dark += (im.getRGB(x, y) & 0xFF) < 0x80 ? 1 : 0;
				}
			}
			assertTrue(dark > 50, "dark pixels: " + dark);
		}
	}
}
