/*
 * Exercises CryptPDF in three ways. Calling main with no arguments shows its window, calling main
 * with -e and -d arguments encrypts and decrypts from the command line, and filling the window's
 * decryption fields tests a wrong password. Encrypted output is read back with PDFBox through
 * TestPdfs to check the encryption state, the permission value and the page text.
 */
package jp.co.cybelio.pdfutilities.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;


import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

class CryptPDFTest {

	@TempDir
	File dir;

	@Test
	void noArgumentsOpensWindow() throws Exception {
		// With an empty argument array, main is expected to leave a CryptPDF frame showing. The
		// loop then finds it among all frames and keeps the last one that is showing.
		CryptPDF.main(new String[0]);
		CryptPDF w = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof CryptPDF && f.isShowing()) {
				w = (CryptPDF) f;
			}
		}
		try {
			// Clicking the 40-bit copy option must update the permission label to -20. The label
			// is compared exactly, including its spacing.
			w.cEncrypt40bitCopy.doClick();
			assertEquals("現在のパーミッション値 :  -20", w.cPermissionValue.getText());
		} finally {
			w.dispose();
		}
	}

	@Test
	void encryptThenDecrypt() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 1, true, false);
		File enc = new File(dir, "enc.pdf");
		File dec = new File(dir, "dec.pdf");
		// Encryption arguments come in this order: flag, input, output, owner password, user
		// password, then 2 and the permission value. The permission value must be read back
		// unchanged as -4.
		CryptPDF.main(new String[] {"-e", in.getPath(), enc.getPath(), "own", "usr", "2", "-4"});
		try (PDDocument d = TestPdfs.open(enc, "usr")) {
			assertTrue(d.isEncrypted());
			assertEquals(-4, d.getEncryption().getPermissions());
		}
		// Decryption is given only the owner password, and its output must open with no password
		// at all.
		CryptPDF.main(new String[] {"-d", enc.getPath(), dec.getPath(), "own"});
		try (PDDocument d = TestPdfs.open(dec, null)) {
			assertFalse(d.isEncrypted());
		}
		assertTrue(TestPdfs.text(dec, null).contains("Page 1"));
	}

	@Test
	void wrongPasswordInWindowEndsInError() throws Exception {
		File enc = new File(dir, "enc.pdf");
		CryptPDF.encryptPDF(TestPdfs.make(dir, "in.pdf", 1, true, false).getPath(), enc.getPath(), "own", "usr", CryptPDF.ACROBAT_VER3_ENCRYPT, -4);
		CryptPDF w = new CryptPDF();
		try {
			w.cDecryptInputFileName.setText(enc.getPath());
			w.cDecryptOutputFileName.setText(new File(dir, "dec.pdf").getPath());
			w.cDecryptPassword.setText("bad");
			// clickAndClose returns the title of the dialog the button raises. An error-ending
			// title ("abnormal end") together with no output file shows that a failed decryption
			// writes nothing.
			assertEquals("異常終了", UncompPDFTest.clickAndClose(w.cDecryptApply));
			assertFalse(new File(dir, "dec.pdf").exists());
		} finally {
			w.dispose();
		}
	}
}
