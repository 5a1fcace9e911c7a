package jp.galnovo.documentparser.fonts.vftutility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.pdf.util.PDFFont;

/**
 * The VftUtility command line, called through its main as a user runs it.
 */
class VftUtilityTest {

	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	static final String SANS = DEJAVU + "DejaVuSans.ttf";
	static final String MONO_BOLD = DEJAVU + "DejaVuSansMono-Bold.ttf";
	static final String OBLIQUE = DEJAVU + "DejaVuSans-Oblique.ttf";
	static final String GOTHIC = "/usr/share/fonts/opentype/ipafont-gothic/ipag.ttf";

	@TempDir
	File dir;

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			VftUtility.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void createsVftNamedAfterThePostscriptName() throws Exception {
		String out = run("-c", "-locale=en", MONO_BOLD, dir.getPath());
		File vft = new File(dir, "DejaVuSansMonoBold.vft");
		assertTrue(out.contains("create virtualfont \"" + vft.getPath() + "\" is success full."), out);
		String text = Files.readString(vft.toPath());
		assertTrue(text.startsWith("%% VFNT") && text.contains("PostscriptName=DejaVuSansMono-Bold"), text);
	}

	@Test
	void checkGlyphAnswersFromTheFontsGlyphMap() {
		assertTrue(run("-checkGlyph=41", SANS).contains("\"41\" has Glyph."));
		assertTrue(run("-checkGlyph=4e00", SANS).contains("\"4E00\" is not Glyph."));
		assertTrue(run("-checkGlyph=4E00", GOTHIC).contains("\"4E00\" has Glyph."));
	}

	@Test
	void printsHelpAndVersion() {
		assertTrue(run().contains("Usage " + VftUtility.class.getName()));
		assertTrue(run("-help").contains("-checkGlyph=<hex code>  : check character glyph"));
		assertTrue(run("-v").contains("PDFUtility for Font Option.(beta) 0.0.2"));
	}

	@Test
	void vftIsReadBackWithTheValuesItWasWrittenWith() throws Exception {
		for (String font : new String[] { OBLIQUE, MONO_BOLD }) {
			String name = new File(font).getName().replace(".ttf", "");
			run(font, dir.getPath());
			PDFFont vft = new PDFFont(null, new File(dir, name + ".vft").getPath(), 0, null, "ja_JP", 1033);
			BaseFont a = new PDFFont(null, font, 0, null, "ja_JP", 1033).getFontInstance();
			BaseFont b = vft.getFontInstance();
			assertEquals(a.getItalicAngle(), b.getItalicAngle(), name);
			assertArrayEquals(a.getPanose(), b.getPanose(), name);
			assertEquals(a.isFixPitch(), b.isFixPitch(), name);
			assertEquals(a.isBold(), b.isBold(), name);
			assertEquals(a.isItalic(), b.isItalic(), name);
			assertEquals(a.isSerif(), b.isSerif(), name);
			assertEquals(a.getWidth('A'), b.getWidth('A'), name);
			assertEquals(a.hasGlyph('\u4e00'), b.hasGlyph('\u4e00'), name);
		}
		// The oblique font's descriptor gives its angle in degrees.
		PDFFont vft = new PDFFont(null, new File(dir, "DejaVuSans-Oblique.vft").getPath(), 0, null, "ja_JP", 1033);
		String resource = new String((byte[]) vft.getFontResource(10, false, null).get(2), "ISO-8859-1");
		assertTrue(resource.contains("/ItalicAngle -11\r"), resource);
	}
}
