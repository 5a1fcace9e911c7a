/*
 * Calls the parser library's PDF class as a client would. The inputs are four generated three-page
 * files, with and without an /Info dictionary, written with a classic cross-reference table or
 * with object streams. Each test changes the PDF in memory, writes it through rebuildPDF in write,
 * and checks the file with PDFBox through TestPdfs, mostly by extracted text normalised in text.
 * Outputs reuse fixed names in the temp directory, so each loop pass overwrites the previous file
 * before checking it.
 */
package jp.galnovo.documentparser.pdf.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import testutil.TestPdfs;

/**
 * The parser library's public calls, each output checked with PDFBox.
 */
class PDFPublicCallsTest {

	@TempDir
	File dir;

	/** Inputs: with and without /Info, classic xref and object streams (xref stream, no trailer). */
	private File[] inputs() throws Exception {
		// The tests read the variant back from the name: one starting with info has /Info, and one
		// ending objstm.pdf uses object streams.
		return new File[] { TestPdfs.make(dir, "info-classic.pdf", 3, true, false),
				TestPdfs.make(dir, "noinfo-classic.pdf", 3, false, false),
				TestPdfs.make(dir, "info-objstm.pdf", 3, true, true),
				TestPdfs.make(dir, "noinfo-objstm.pdf", 3, false, true) };
	}

	private static File write(PDF pdf, File file) throws Exception {
		try (OutputStream os = new FileOutputStream(file)) {
			pdf.rebuildPDF(os);
		}
		return file;
	}

	private static String text(File file, String password) throws Exception {
		// Runs of whitespace collapse to single spaces, so page lines split by line breaks compare
		// as "Page 1 Page 2 Page 3".
		return TestPdfs.text(file, password).replaceAll("\\s+", " ").trim();
	}

	@Test
	void readsFromPathUrlStreamAndBytes() throws Exception {
		for (File in : inputs()) {
			// The same file is opened four ways (path, URL, stream and byte array), and every form
			// must report identical structure.
			PDF[] pdfs = { new PDF(in.getPath()), new PDF(in.toURI().toURL()),
					new PDF(new FileInputStream(in)), new PDF(Files.readAllBytes(in.toPath())) };
			for (PDF pdf : pdfs) {
				assertEquals(3, pdf.getLastPageNumber(), in.getName());
				assertEquals(3, pdf.getAllPageList().size(), in.getName());
				assertEquals("/Catalog", pdf.getCatalogObject().getParameter("/Type").toString());
				// An /Info object is expected exactly when the input name starts with info.
				assertEquals(in.getName().startsWith("info"), pdf.getDocumentInfoObject() != null, in.getName());
				assertFalse(pdf.isEncrypted());
			}
		}
	}

	@Test
	void mergesAndCopiesAPage() throws Exception {
		for (File in : inputs()) {
			PDF pdf = new PDF(in.getPath());
			// The second document matches the first one's layout but has no /Info, so merging is
			// covered for each variant.
			pdf.mergePDF(new PDF(TestPdfs.make(dir, "second-" + in.getName(), 2, false, in.getName().endsWith("objstm.pdf")).getPath()));
			assertEquals(5, pdf.getLastPageNumber());
			// getPageCopy takes a one-based number, so 3 yields the last page of the original
			// three. The merged text then lists the original pages before the added ones.
			assertEquals("Page 3", text(write(pdf.getPageCopy(3), new File(dir, "page.pdf")), null), in.getName());
			assertEquals("Page 1 Page 2 Page 3 Page 1 Page 2", text(write(pdf, new File(dir, "merged.pdf")), null), in.getName());
		}
	}

	@Test
	void linearizesWithAndWithoutInfo() throws Exception {
		for (File in : inputs()) {
			PDF pdf = new PDF(in.getPath());
			pdf.linearizedPDF();
			File out = write(pdf, new File(dir, "linearized.pdf"));
			try (PDDocument doc = TestPdfs.open(out, null)) {
				// The output must carry a linearization dictionary, and its trailer keeps /Info
				// only when the input had one.
				assertNotNull(doc.getDocument().getLinearizedDictionary(), in.getName());
				assertEquals(in.getName().startsWith("info"), doc.getDocument().getTrailer().containsKey(COSName.INFO));
			}
			assertEquals("Page 1 Page 2 Page 3", text(out, null), in.getName());
		}
	}

	@Test
	void writesObjectStreamsWithAndWithoutInfo() throws Exception {
		for (File in : inputs()) {
			PDF pdf = new PDF(in.getPath());
			pdf.objectStreamPDF();
			File out = write(pdf, new File(dir, "objstm.pdf"));
			try (PDDocument doc = TestPdfs.open(out, null)) {
				// Whatever the input layout, the output has exactly one xref stream and one object
				// stream.
				assertEquals(1, doc.getDocument().getObjectsByType(COSName.XREF).size(), in.getName());
				assertEquals(1, doc.getDocument().getObjectsByType(COSName.OBJ_STM).size(), in.getName());
			}
			assertEquals("Page 1 Page 2 Page 3", text(out, null), in.getName());
		}
	}

	@Test
	void keepsATitleWithBalancedParentheses() throws Exception {
		File in = TestPdfs.make(dir, "a(b)c", 1, true, false);
		String raw = new String(Files.readAllBytes(in.toPath()), StandardCharsets.ISO_8859_1);
		// The escaped title in the generated file is replaced with unescaped but balanced
		// parentheses. The parser must read the literal string up to its matching close
		// parenthesis rather than the first one.
		Files.write(in.toPath(), raw.replace("(a\\(b\\)c)", "(a (b) c)").getBytes(StandardCharsets.ISO_8859_1));
		try (PDDocument doc = TestPdfs.open(write(new PDF(in.getPath()), new File(dir, "out.pdf")), null)) {
			assertEquals("a (b) c", doc.getDocumentInformation().getTitle());
		}
	}

	@Test
	void decodesAndEncodesStreams() throws Exception {
		File in = inputs()[0];
		PDF pdf = new PDF(in.getPath());
		// decodePDF removes the stream filters, so the rebuilt bytes show the content operator in
		// plain text. encodePDF on the re-parsed bytes must hide it again while keeping the same
		// page text.
		pdf.decodePDF();
		byte[] decoded = pdf.rebuildPDF();
		assertTrue(new String(decoded, StandardCharsets.ISO_8859_1).contains("(Page 2) Tj"));
		pdf = new PDF(decoded);
		pdf.encodePDF();
		File out = write(pdf, new File(dir, "encoded.pdf"));
		assertFalse(new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1).contains("(Page 2) Tj"));
		assertEquals("Page 1 Page 2 Page 3", text(out, null));
	}

	@Test
	void readsAnObjectStreamWhoseOffsetTableHasLineBreaks() throws Exception {
		String[] objs = { "<</Type /Catalog /Pages 3 0 R>>", "<</Type /Pages /Kids [4 0 R] /Count 1>>",
				"<</Type /Page /Parent 3 0 R /MediaBox [0 0 200 200] /Contents 5 0 R"
						+ " /Resources <</Font <</F1 <</Type /Font /Subtype /Type1 /BaseFont /Helvetica>>>>>>>>" };
		// line breaks between the pairs (qpdf ends its table with one)
		String table = "2 0\n3 " + (objs[0].length() + 1) + "\n4 " + (objs[0].length() + objs[1].length() + 2) + "\n";
		String data = table + String.join(" ", objs);
		String content = "BT /F1 12 Tf 10 100 Td (Hello) Tj ET";
		// /First equals the table length, so object data begins right after the table. startxref
		// is 0 and the file has no xref table, so objects must be found without a usable
		// cross-reference.
		String in = "%PDF-1.5\n1 0 obj\n<</Type /ObjStm /N 3 /First " + table.length() + " /Length " + data.length() + ">>\nstream\n"
				+ data + "\nendstream\nendobj\n5 0 obj\n<</Length " + content.length() + ">>\nstream\n" + content
				+ "\nendstream\nendobj\ntrailer\n<</Size 6 /Root 2 0 R>>\nstartxref\n0\n%%EOF\n";
		PDF pdf = new PDF(in.getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(1, pdf.getAllPageList().size());
		assertEquals("Hello", text(write(pdf, new File(dir, "out.pdf")), null));
	}

	@Test
	void decodeKeepsAPredictorImageAsItIs() throws Exception {
		BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			im.setRGB(i % 64, i / 64, i * 4099);
		}
		File in = new File(dir, "image.pdf");
		try (PDDocument doc = TestPdfs.open(TestPdfs.make(dir, "in.pdf", 1, true, false), null)) {
			try (PDPageContentStream cs = new PDPageContentStream(doc, doc.getPage(0), PDPageContentStream.AppendMode.APPEND, false)) {
				cs.drawImage(LosslessFactory.createFromImage(doc, im), 0, 0);
			}
			// The file is saved without compression so the surrounding objects stay plain. The
			// image stream keeps the encoding LosslessFactory gave it.
			doc.save(in, CompressParameters.NO_COMPRESSION);
		}
		PDF pdf = new PDF(in.getPath());
		pdf.decodePDF();
		// The image is read back under resource name Im1. Its pixels must equal the source after
		// decodePDF, compared as whole ARGB arrays.
		try (PDDocument doc = Loader.loadPDF(pdf.rebuildPDF())) {
			BufferedImage got = ((PDImageXObject) doc.getPage(0).getResources().getXObject(COSName.getPDFName("Im1"))).getImage();
			assertArrayEquals(im.getRGB(0, 0, 64, 64, null, 0, 64), got.getRGB(0, 0, 64, 64, null, 0, 64));
		}
	}

	@Test
	void encryptsAndDecrypts() throws Exception {
		PDF pdf = new PDF(inputs()[1].getPath());
		// Revision 2 with all four permission flags set. Opening with the user password must give
		// back the text.
		pdf.encryptPDF(new PDFEncrypter("owner", "user", 2, PDFEncrypter.getPermission(true, true, true, true)));
		File encrypted = write(pdf, new File(dir, "encrypted.pdf"));
		assertEquals("Page 1 Page 2 Page 3", text(encrypted, "user"));

		pdf = new PDF(encrypted.getPath());
		assertTrue(pdf.isEncrypted());
		// After decryptPDF the in-memory document reports unencrypted, and the written file must
		// have no encryption dictionary.
		pdf.decryptPDF(new PDFDecrypter("owner", "user"));
		assertFalse(pdf.isEncrypted());
		File decrypted = write(pdf, new File(dir, "decrypted.pdf"));
		try (PDDocument doc = TestPdfs.open(decrypted, null)) {
			assertNull(doc.getEncryption());
		}
		assertEquals("Page 1 Page 2 Page 3", text(decrypted, null));
	}

	@Test
	void mainsPrintVersionAndEncryptionStrength() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output is captured and decoded in UTF-8, and stdout is restored in finally even if a
		// main throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			PDF.main(new String[0]);
			PDFCrypter.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		String out = buf.toString("UTF-8");
		assertFalse(PDF.PRODUCT_NAME.isEmpty());
		assertTrue(out.contains(PDF.PRODUCT_NAME + " " + PDF.PRODUCT_VERSION + " - " + PDF.PRODUCT_BUILD), out);
		// Both mains must print a strength line, in this order: the first ending in "bits", the
		// second in "bit" followed by whitespace. (?s) lets .* cross line breaks.
		assertTrue(out.matches("(?s).*Strength of encryption : 128bits.*Strength of encryption : 128bit\\s.*"), out);
	}
}
