package testutil;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Small test inputs made with PDFBox, and PDFBox as the independent reader of outputs.
 */
public final class TestPdfs {

	private TestPdfs() {
	}

	/** An A4 PDF whose page n shows "Page n"; with or without /Info, classic xref or object streams. */
	public static File make(File dir, String name, int pages, boolean info, boolean objectStreams) throws IOException {
		File file = new File(dir, name);
		try (PDDocument doc = new PDDocument()) {
			for (int i = 1; i <= pages; i++) {
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
					cs.newLineAtOffset(72, 700);
					cs.showText("Page " + i);
					cs.endText();
				}
			}
			if (info) {
				doc.getDocumentInformation().setTitle(name);
			} else {
				doc.getDocument().getTrailer().removeItem(org.apache.pdfbox.cos.COSName.INFO);
			}
			doc.save(file, objectStreams ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
		}
		return file;
	}

	/** Opens a PDF with PDFBox (password may be null). */
	public static PDDocument open(File file, String password) throws IOException {
		return password == null ? Loader.loadPDF(file) : Loader.loadPDF(file, password);
	}

	/** The text of a PDF as PDFBox extracts it. */
	public static String text(File file, String password) throws IOException {
		try (PDDocument doc = open(file, password)) {
			return new PDFTextStripper().getText(doc);
		}
	}
}
