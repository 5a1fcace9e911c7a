/*
 * Runs the VftUtility command line the way a user does and checks its console output and the files
 * it writes. run swaps System.out for an in-memory stream around VftUtility.main and restores it
 * in finally, so later tests print normally even when main throws. The test that checks the exit
 * status starts a separate JVM instead. Font inputs are system font files at fixed paths; outputs
 * go to the JUnit temp directory.
 */
package jp.galnovo.documentparser.fonts.vftutility;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.pdf.util.PDFFont;

/**
 * The VftUtility command line, called through its main as a user runs it.
 */
class VftUtilityTest {

	/**
	 * These are absolute system paths, so the tests need the font packages installed at exactly
	 * these locations.
	 */
	static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
	static final String SANS = DEJAVU + "DejaVuSans.ttf";
	static final String MONO_BOLD = DEJAVU + "DejaVuSansMono-Bold.ttf";
	static final String OBLIQUE = DEJAVU + "DejaVuSans-Oblique.ttf";
	static final String GOTHIC = "/usr/share/fonts/opentype/ipafont-gothic/ipag.ttf";
	/** A name-keyed CFF font: its Top DICT has no FDSelect and no FDArray. */
	static final String NIMBUS = "/usr/share/fonts/opentype/urw-base35/NimbusSans-Regular.otf";

	@TempDir
	File dir;

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Auto-flush on the wrapper means everything main printed is in the buffer when it is read
		// after main returns.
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
		// With -c the expected name drops the hyphen of DejaVuSansMono-Bold. The runs below
		// without -c expect names that keep it.
		File vft = new File(dir, "DejaVuSansMonoBold.vft");
		assertTrue(out.contains("create virtualfont \"" + vft.getPath() + "\" is success full."), out);
		String text = Files.readString(vft.toPath());
		assertTrue(text.startsWith("%% VFNT") && text.contains("PostscriptName=DejaVuSansMono-Bold"), text);
	}

	@Test
	void checkGlyphAnswersFromTheFontsGlyphMap() {
		// The code is read as hex regardless of case: 4e00 is echoed back as 4E00. U+4E00 is
		// absent from SANS but present in GOTHIC.
		assertTrue(run("-checkGlyph=41", SANS).contains("\"41\" has Glyph."));
		assertTrue(run("-checkGlyph=4e00", SANS).contains("\"4E00\" is not Glyph."));
		assertTrue(run("-checkGlyph=4E00", GOTHIC).contains("\"4E00\" has Glyph."));
	}

	@Test
	void readsANameKeyedOpenTypeFont() throws Exception {
		// This font has no FDSelect or FDArray, so both the glyph lookup and the vft creation must
		// work from a name-keyed CFF.
		assertTrue(run("-checkGlyph=41", NIMBUS).contains("\"41\" has Glyph."));
		assertTrue(run(NIMBUS, dir.getPath()).contains("NimbusSans-Regular.vft\" is success full."));
	}

	@Test
	void printsHelpAndVersion() {
		// No arguments at all prints the usage line naming the class.
		assertTrue(run().contains("Usage " + VftUtility.class.getName()));
		assertTrue(run("-help").contains("-checkGlyph=<hex code>  : check character glyph"));
		assertTrue(run("-v").contains("PDFUtility for Font Option.(beta) 0.0.2"));
	}

	@Test
	void badOptionValuePrintsErrorAndHelpAndFails() throws Exception {
		// A child JVM on the same class path runs main, with stderr merged into stdout so the
		// stack trace and the help text are read from one stream.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				VftUtility.class.getName(), "-fontindex=x", SANS, dir.getPath()).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A non-numeric -fontindex must end the process with status 255, after the exception name
		// and the usage text are printed.
		assertEquals(255, p.waitFor(), out);
		assertTrue(out.contains("NumberFormatException") && out.contains("Usage " + VftUtility.class.getName()), out);
	}

	@Test
	void fontIndexCountsFacesOfACollectionFromOne() throws Exception {
		// a TrueType collection of two faces: the ttcf header, then each font with its table offsets moved
		byte[][] faces = { Files.readAllBytes(Path.of(OBLIQUE)), Files.readAllBytes(Path.of(MONO_BOLD)) };
		// The first face starts right after the 20-byte header: tag, version, count and two
		// offsets. The second face starts at the first face's length rounded up to a multiple of
		// 4. For example, a 1001-byte first face gives (1001+3)/4*4 = 1004, so the second starts
		// at 1024.
		int[] at = { 20, 20 + (faces[0].length + 3) / 4 * 4 };
		ByteBuffer ttc = ByteBuffer.allocate(at[1] + faces[1].length).putInt(0x74746366).putInt(0x10000).putInt(2).putInt(at[0]).putInt(at[1]);
		for (int f = 0; f < 2; f++) {
			ttc.put(at[f], faces[f]);
			// The count of tables is the short at byte 4 of each face. Each 16-byte table record
			// starts at byte 12 and holds its offset 8 bytes in, hence 20 + 16 * t. A lone font's
			// offsets count from its own start, but in a collection they count from the file
			// start, so each face's start is added.
			for (int t = 0; t < ttc.getShort(at[f] + 4); t++) {
				ttc.putInt(at[f] + 20 + 16 * t, ttc.getInt(at[f] + 20 + 16 * t) + at[f]);
			}
		}
		String path = Files.write(dir.toPath().resolve("two.ttc"), ttc.array()).toString();
		assertTrue(run(path, dir.getPath()).contains("DejaVuSans-Oblique.vft\""));
		// With no index the first face is read, and index 1 gives that same face, so indexes count
		// from one and 2 picks the second.
		assertTrue(run("-fontindex=1", path, dir.getPath()).contains("DejaVuSans-Oblique.vft\""));
		assertTrue(run("-fontindex=2", path, dir.getPath()).contains("DejaVuSansMono-Bold.vft\""));
	}

	@Test
	void vftIsReadBackWithTheValuesItWasWrittenWith() throws Exception {
		for (String font : new String[] { OBLIQUE, MONO_BOLD }) {
			String name = new File(font).getName().replace(".ttf", "");
			run(font, dir.getPath());
			// Each font is opened both directly and through its vft with the same PDFFont
			// arguments, so any metric the vft records wrongly shows as a mismatch.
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
		// The bytes are read as ISO-8859-1 so each byte maps to one char. The angle must be
		// written as a whole number followed by a carriage return.
		String resource = new String((byte[]) vft.getFontResource(10, false, null).get(2), "ISO-8859-1");
		assertTrue(resource.contains("/ItalicAngle -11\r"), resource);
	}
}
