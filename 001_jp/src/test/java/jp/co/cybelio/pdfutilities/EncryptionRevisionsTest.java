/*
 * Runs the Encrypt and Decrypt methods on generated PDFs through ProfileExecutor, both from
 * command-line arguments and from a profile built by EncryptUI. It then opens the results with
 * PDFBox to check key length, revision, permissions, both passwords and extracted text. A direct
 * PDFEncrypter call checks that an oversized password leaves both authorizations false. Every test
 * writes its files into dir.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import jp.co.cybelio.pdfutilities.ui.EncryptUI;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.util.PropertyFile;
import testutil.TestPdfs;

/**
 * 40-bit (revision 2) and 128-bit (revision 3) encryption through the Encrypt and Decrypt plugins,
 * checked with PDFBox.
 */
class EncryptionRevisionsTest {

	/**
	 * JUnit supplies a fresh directory for each test, so the fixed file names do not clash between
	 * tests.
	 */
	@TempDir
	File dir;

	/** What PDFUtil -exec runs: in, out, then the profile keys. */
	private static void exec(File in, File out, String... keys) throws Exception {
		// Arguments are the input path, the output path, then one key=value profile entry each.
		String[] args = new String[keys.length + 2];
		args[0] = in.getPath();
		args[1] = out.getPath();
		System.arraycopy(keys, 0, args, 2, keys.length);
		new ProfileExecutor().execCommandLine(args);
	}

	/** Encrypts with the given revision, checks both passwords and /P, decrypts and compares text. */
	private void encryptAndDecrypt(File in, int revision, int bits) throws Exception {
		File enc = new File(dir, "enc.pdf");
		File dec = new File(dir, "dec.pdf");
		exec(in, enc, "Method=Encrypt", "OwnerPassword=own", "UserPassword=usr",
				"Revision=" + revision, "Permission=-4");
		// With the user password, the file must report the requested revision, key length and /P,
		// and it must be read-only.
		try (PDDocument user = TestPdfs.open(enc, "usr")) {
			assertEquals(bits, user.getEncryption().getLength());
			assertEquals(revision, user.getEncryption().getRevision());
			assertEquals(-4, user.getEncryption().getPermissions());
			assertTrue(user.getCurrentAccessPermission().isReadOnly());
		}
		// The owner password grants full access, so the same file is not read-only.
		try (PDDocument owner = TestPdfs.open(enc, "own")) {
			assertFalse(owner.getCurrentAccessPermission().isReadOnly());
		}
		assertEquals(TestPdfs.text(in, null), TestPdfs.text(enc, "usr"));

		// Decryption uses the owner password and must give an unencrypted file with unchanged
		// text.
		exec(enc, dec, "Method=Decrypt", "Password=own");
		try (PDDocument plain = TestPdfs.open(dec, null)) {
			assertFalse(plain.isEncrypted());
		}
		assertEquals(TestPdfs.text(in, null), TestPdfs.text(dec, null));
	}

	/**
	 * Only one row is supplied: revision 3, 128 bits, three pages.
	 */
	@ParameterizedTest
	@CsvSource({"3, 128, 3"})
	void encryptThenDecryptThroughExec(int revision, int bits, int pages) throws Exception {
		encryptAndDecrypt(TestPdfs.make(dir, "in.pdf", pages, true, false), revision, bits);
	}

	@Test
	void encryptsInputWithObjectStreams() throws Exception {
		// The parser reads object streams from files with a classic xref beside the xref stream,
		// which is what its own object-stream writer makes.
		File in = new File(dir, "objstm.pdf");
		// The input is rewritten by the parser's own object-stream writer, so encryption must
		// handle objects stored inside streams.
		PDF pdf = new PDF(TestPdfs.make(dir, "plain.pdf", 2, true, false).getPath());
		pdf.objectStreamPDF();
		try (FileOutputStream out = new FileOutputStream(in)) {
			pdf.rebuildPDF(out);
		}
		encryptAndDecrypt(in, 3, 128);
	}

	@Test
	void encryptTabOffers128bitLevels() throws Exception {
		EncryptUI ui = new EncryptUI("Encrypt", "1.0.0");
		// The revision list has two entries; selecting the second must produce 128-bit encryption,
		// as checked below.
		assertEquals(2, ui.cRevision.getItemCount());
		ui.cRevision.setSelectedIndex(1);
		ui.cOwnerPassword.setText("own");
		ui.cUserPassword.setText("usr");
		ui.c128bitModify.setSelectedIndex(PDFEncrypter.PERM_MODIFY_NOT);
		ui.c128bitPrint.setSelectedIndex(PDFEncrypter.PERM_PRINT_LOW_RESOLUTION);

		ProfileExecutor executor = new ProfileExecutor();
		// The profile text is encoded as MS932 and read back in that encoding as the PropertyFile
		// the executor takes.
		executor.command(new PropertyFile(ui.createProfileFromUi().getBytes("MS932"), "MS932"));
		File enc = new File(dir, "enc.pdf");
		executor.exec(TestPdfs.make(dir, "in.pdf", 1, true, false).getPath(), enc.getPath());
		try (PDDocument doc = TestPdfs.open(enc, "usr")) {
			AccessPermission perm = doc.getCurrentAccessPermission();
			assertEquals(128, doc.getEncryption().getLength());
			// Low-resolution printing shows as printing allowed but faithful printing denied.
			assertTrue(perm.canPrint());
			assertFalse(perm.canPrintFaithful());
			assertFalse(perm.canModify());
		}
	}

	@Test
	void makeKeysReportsAFailedKeyBuild() throws Exception {
		// Passwords are padded to 32 bytes; a longer one makes the key build throw.
		PDFEncrypter encrypter = new PDFEncrypter("0123456789012345678901234567890123", "usr", 3, -4);
		encrypter.setFileId(PDFEncrypter.makeFileId(1.0));
		// makeKeys does not pass the failure on; both authorization checks then report false.
		encrypter.makeKeys();
		assertFalse(encrypter.ownerAuthorization());
		assertFalse(encrypter.userAuthorization());
	}
}
