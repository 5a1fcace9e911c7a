/*
 * Checks UncompX on a file that is a bare zlib stream rather than a PDF. The output must equal the
 * original bytes byte for byte, and a call with only one argument must print the usage line to
 * standard output.
 */
package jp.co.cybelio.pdfutilities.demo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.zip.DeflaterOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UncompXTest {

	@TempDir
	File dir;

	@Test
	void inflatesWholeFile() throws Exception {
		byte[] plain = "BT /F1 24 Tf (Page 1) Tj ET\n".repeat(40).getBytes("US-ASCII");
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		// Closing the DeflaterOutputStream finishes the zlib stream, so z holds the complete
		// compressed data before it is written to disk.
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(plain);
		}
		File in = new File(dir, "in.z");
		File out = new File(dir, "out.bin");
		Files.write(in.toPath(), z.toByteArray());
		UncompX.main(new String[] {in.getPath(), out.getPath()});
		assertArrayEquals(plain, Files.readAllBytes(out.toPath()));

		PrintStream stdout = System.out;
		ByteArrayOutputStream usage = new ByteArrayOutputStream();
		// System.out is swapped for a buffer to capture the usage message, and it is restored in
		// finally so that later tests print normally.
		System.setOut(new PrintStream(usage, true));
		try {
			UncompX.main(new String[] {in.getPath()});
		} finally {
			System.setOut(stdout);
		}
		assertTrue(usage.toString().startsWith("UncompX [input file path] [output file path]"));
	}
}
