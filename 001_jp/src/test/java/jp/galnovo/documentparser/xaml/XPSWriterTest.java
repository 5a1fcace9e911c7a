/*
 * Builds XPS packages through the library's XAML calls and opens each result as a zip to check its
 * parts. The tests create the writer on a file stream and register fonts, plus a print ticket in
 * the first test, before createDocument. They then open a page, draw components, and call
 * closePage, closeDocument and close before reading the zip. Fonts are registered by file path
 * with the font manager, and every check parses a zip entry as XML or as a TrueType font.
 */
package jp.galnovo.documentparser.xaml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.galnovo.documentparser.xaml.color.RGBColor;
import jp.galnovo.documentparser.xaml.xps.XPSOutLine;
import jp.galnovo.documentparser.xaml.xps.XPSPageModel;
import jp.galnovo.documentparser.xaml.xps.XPSStroke;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.component.XPSBox;
import jp.galnovo.documentparser.xaml.xps.component.XPSImageComponent;
import jp.galnovo.documentparser.xaml.xps.component.XPSLine;
import jp.galnovo.documentparser.xaml.xps.component.XPSTextComponent;
import jp.galnovo.documentparser.xaml.xps.font.XPSFont;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSJobTicket;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.io.RandomAccessReadBufferedFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes an XPS package through the library calls a caller makes and reads its parts back.
 */
class XPSWriterTest {

	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	/**
	 * Every font registered here points at the same file and differs only by name, so the first
	 * test's two fonts are told apart only by whether text uses them.
	 */
	static XPSFont font(XAML xaml, String name) {
		XPSFont font = new XPSFont();
		font.setName(name);
		font.setURL(FONT);
		xaml.getFontManager().addFont(font);
		return font;
	}

	static XPSStroke stroke(int r, int g, int b) {
		XPSStroke stroke = new XPSStroke();
		stroke.setBrush(new XPSColorBrush(new RGBColor(r, g, b)));
		// Caps are left unset: a new XPSStroke has flat ones.
		return stroke;
	}

	static Document xml(ZipFile zip, String entry) throws Exception {
		assertNotNull(zip.getEntry(entry), entry);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip.getInputStream(zip.getEntry(entry)));
	}

	static Element first(Document doc, String tag) {
		return (Element) doc.getElementsByTagName(tag).item(0);
	}

	@Test
	void writesPackageWithShapesImageTextOutlineAndTicket(@TempDir Path dir) throws Throwable {
		File out = dir.resolve("out.xps").toFile();
		XAML xaml = XAML.createInstance(new FileOutputStream(out), XAMLInterface.DOC_TYPE_XPS, "UTF-8", "test", 9, false, 0, false);
		XPSJobTicket ticket = new XPSJobTicket((XPS) xaml);
		ticket.setPageMediaSize("ISOA4", 210000, 297000);
		((XPS) xaml).setPrintTicket(ticket);
		XPSFont font = font(xaml, "DejaVu Sans");
		// This font is registered but never drawn, so it must not be embedded.
		font(xaml, "Unused");
		xaml.createDocument();
		xaml.createPage(new XPSPageModel(400, 300));

		XPSLine line = new XPSLine();
		line.setEndX(100);
		line.setStroke(stroke(255, 0, 0));
		xaml.draw(line);
		XPSBox box = new XPSBox();
		box.setEndX(50);
		box.setEndY(50);
		box.setPaintStroke(stroke(0, 0, 255));
		xaml.draw(box);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		XPSImageComponent image = new XPSImageComponent();
		image.setImage(XPSImageComponent.createImage(png.toByteArray()));
		image.setX(100);
		image.setWidth(40);
		image.setHeight(30);
		// The outline entry is what must yield a LinkTarget in the FixedDoc, naming this image's
		// Path.
		image.setOutline(new XPSOutLine(1, "Image"));
		xaml.draw(image);
		XPSTextComponent text = new XPSTextComponent();
		text.setFont(font);
		text.setText("Hi");
		text.setY(100);
		text.setStroke(stroke(0, 0, 0));
		xaml.draw(text);
		xaml.closePage();
		xaml.closeDocument();
		xaml.close();

		try (ZipFile zip = new ZipFile(out)) {
			assertNotNull(zip.getEntry("docProps/core.xml"));
			assertNotNull(zip.getEntry("Resources/Images/I1.png"));
			// The document sequence must reference the first document by its absolute part name.
			assertEquals("/Documents/1/FixedDoc.fdoc", first(xml(zip, "FixedDocSeq.fdseq"), "DocumentReference").getAttribute("Source"));

			Document page = xml(zip, "Documents/1/Pages/Page1.fpage");
			// There are three Path elements: the line, the box and the image, whose brush fills a
			// Path. The text is a Glyphs element instead.
			assertEquals(3, page.getElementsByTagName("Path").getLength());
			Element glyphs = first(page, "Glyphs");
			assertEquals("Hi", glyphs.getAttribute("UnicodeString"));
			// The only drawn font is embedded first and referenced as F1.ttf.
			assertEquals("/Resources/Fonts/F1.ttf", glyphs.getAttribute("FontUri"));
			// The image's outline target names its Path, not the Path.Fill inside it.
			String target = first(xml(zip, "Documents/1/FixedDoc.fdoc"), "LinkTarget").getAttribute("Name");
			// ImageBrush sits in Path.Fill, whose parent is the Path, so two getParentNode steps
			// reach the element that must carry the link name. DOM getAttribute returns an empty
			// string when the attribute is absent, which is what Path.Fill must give.
			assertEquals(target, ((Element) first(page, "ImageBrush").getParentNode().getParentNode()).getAttribute("Name"));
			assertEquals("", first(page, "Path.Fill").getAttribute("Name"));

			// The drawn text's font is embedded as a subset that maps its characters; the unused one is not.
			TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBuffer(zip.getInputStream(zip.getEntry("Resources/Fonts/F1.ttf"))));
			// Glyph 0 is the missing glyph, so a nonzero id for H shows the subset kept a cmap
			// entry for a drawn character.
			assertNotEquals(0, ttf.getUnicodeCmapLookup().getGlyphId('H'));
			// No F2 part exists, so the unused font was left out.
			assertNull(zip.getEntry("Resources/Fonts/F2.ttf"));

			Document job = xml(zip, "Metadata/Job_PT.xml");
			// The job ticket must hold two scored properties, and the document sequence's
			// relationship must target that ticket part.
			assertEquals(2, job.getElementsByTagName("psf:ScoredProperty").getLength());
			assertEquals("/Metadata/Job_PT.xml", first(xml(zip, "_rels/FixedDocSeq.fdseq.rels"), "Relationship").getAttribute("Target"));
		}
	}

	@Test
	void embedsComponentsOfNestedCompositeGlyphs(@TempDir Path dir) throws Throwable {
		File out = dir.resolve("out.xps").toFile();
		XAML xaml = XAML.createInstance(new FileOutputStream(out), XAMLInterface.DOC_TYPE_XPS, "UTF-8", "test", 9, false, 0, false);
		XPSFont font = font(xaml, "DejaVu Sans");
		xaml.createDocument();
		xaml.createPage(new XPSPageModel(400, 300));
		XPSTextComponent text = new XPSTextComponent();
		text.setFont(font);
		// U+0149 is a composite glyph whose apostrophe component is itself a composite.
		text.setText("\u0149");
		text.setStroke(stroke(0, 0, 0));
		xaml.draw(text);
		xaml.closePage();
		xaml.closeDocument();
		xaml.close();

		TrueTypeFont whole = new TTFParser().parse(new RandomAccessReadBufferedFile(FONT));
		// The glyph id comes from the full font and is reused on the subset, which must keep the
		// same ids.
		int gid = whole.getUnicodeCmapLookup().getGlyphId(0x149);
		try (ZipFile zip = new ZipFile(out)) {
			TrueTypeFont ttf = new TTFParser().parse(new RandomAccessReadBuffer(zip.getInputStream(zip.getEntry("Resources/Fonts/F1.ttf"))));
			// Equal outline bounds show the subset holds every component, down through the nested
			// composite; a dropped component would shrink or empty the path.
			assertEquals(whole.getGlyph().getGlyph(gid).getPath().getBounds2D(), ttf.getGlyph().getGlyph(gid).getPath().getBounds2D());
		}
	}
}
