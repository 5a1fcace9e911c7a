/*
 * Drives VR32CRYP.main in each of its modes: no arguments opens a window, -e encrypts and -d
 * decrypts a PDF, and -version and -help print to stderr. The -logDir and -statusLog options make
 * a run write a log file and a status file holding one code, and -statusDebug and -statusError
 * change the codes written. Tests check the window's permission label, the codes, the written PDFs
 * and the printed text.
 */
package jp.co.cybelio.pdfutilities.customer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;


import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

class VR32CRYPTest {

	@TempDir
	File dir;

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	void noArgumentsOpensCryptPdfWindow() throws Exception {
		// With no arguments main shows the window; if no showing VR32CRYP frame is found, w stays
		// null and the test fails.
		VR32CRYP.main(new String[0]);
		VR32CRYP w = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof VR32CRYP && f.isShowing()) {
				w = (VR32CRYP) f;
			}
		}
		try {
			// the permission value follows the boxes; the 128-bit entry swaps the panels
			w.cEncrypt40bitPrint.doClick();
			// With only the print box clicked, the permission label must read -8.
			assertEquals("現在のパーミッション値 :  -8", w.cPermissionValue.getText());
			w.cEncryptRevision.setSelectedIndex(1);
			assertTrue(w.cEncrypt128bitPanel.isVisible());
			assertFalse(w.cEncrypt40bitPanel.isVisible());
		} finally {
			w.dispose();
		}
	}

	@Test
	void encryptWritesLogAndStatusThenDecrypts() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 2, true, false);
		File enc = new File(dir, "enc.pdf");
		File dec = new File(dir, "dec.pdf");
		File status = new File(dir, "status.txt");
		// The arguments are input, output, owner password, user password, revision 2 and
		// permission value -64.
		VR32CRYP.main(new String[] {"-e", in.getPath(), enc.getPath(), "owner", "user", "2", "-64",
				"-logDir=" + dir.getPath(), "-statusLog=" + status.getPath()});
		// A successful run without -statusDebug writes status 0.
		assertEquals("0", read(status));
		// Exactly one log named pdf_*.txt must appear in the log directory.
		File[] logs = dir.listFiles((d, n) -> n.startsWith("pdf_") && n.endsWith(".txt"));
		assertEquals(1, logs.length);
		assertTrue(read(logs[0]).contains("VR32CRYP.DLL process end."));
		try (PDDocument d = TestPdfs.open(enc, "owner")) {
			assertTrue(d.isEncrypted());
			assertEquals(2, d.getEncryption().getRevision());
			// The permission value is written as given.
			assertEquals(-64, d.getEncryption().getPermissions());
			assertTrue(d.getCurrentAccessPermission().isOwnerPermission());
		}
		try (PDDocument d = TestPdfs.open(enc, "user")) {
			// -64 is ...11000000 in binary, so bit 3 (value 4), the print bit, is clear and the
			// user cannot print.
			assertFalse(d.getCurrentAccessPermission().canPrint());
		}

		VR32CRYP.main(new String[] {"-d", enc.getPath(), dec.getPath(), "owner",
				"-statusLog=" + status.getPath(), "-statusDebug=true"});
		// With -statusDebug=true the same kind of successful run writes 9 instead of 0.
		assertEquals("9", read(status));
		try (PDDocument d = TestPdfs.open(dec, null)) {
			assertFalse(d.isEncrypted());
		}
		assertTrue(TestPdfs.text(dec, null).contains("Page 2"));

		// a wrong password ends in the error status code and leaves the earlier output as it was
		byte[] before = Files.readAllBytes(dec.toPath());
		// A wrong owner password writes status 1 and must leave the earlier output untouched.
		VR32CRYP.main(new String[] {"-d", enc.getPath(), dec.getPath(), "bad", "-statusLog=" + status.getPath()});
		assertEquals("1", read(status));
		assertArrayEquals(before, Files.readAllBytes(dec.toPath()));
	}

	@Test
	void failedEncryptWritesErrorStatus() throws Exception {
		File status = new File(dir, "status.txt");
		// The input does not exist; -statusError=5 replaces the failure code 1 seen for the wrong
		// password.
		VR32CRYP.main(new String[] {"-e", new File(dir, "missing.pdf").getPath(), new File(dir, "out.pdf").getPath(),
				"o", "u", "2", "-4", "-statusLog=" + status.getPath(), "-statusError=5"});
		assertEquals("5", read(status));
		// A failed encryption must not create an output file.
		assertFalse(new File(dir, "out.pdf").exists());
	}

	@Test
	void versionAndUsage() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// -version and -help print to stderr, so it is redirected into a UTF-8 buffer and restored
		// in finally for the tests that follow.
		System.setErr(new PrintStream(buf, true, "UTF-8"));
		try {
			VR32CRYP.main(new String[] {"-version"});
			VR32CRYP.main(new String[] {"-help"});
		} finally {
			System.setErr(err);
		}
		String out = buf.toString("UTF-8");
		assertTrue(out.contains("VR32CRYP:1.1.0"), out);
		assertTrue(out.contains("Usage: VR32CRYP -e"), out);
	}
}
