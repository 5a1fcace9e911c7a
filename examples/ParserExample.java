import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.galnovo.documentparser.pdf.parser.PDF;

/**
 * Reads a.pdf, merges b.pdf into it, copies page 1 of b out as its own PDF and writes the merged
 * document once linearized and once with object streams.
 *
 * java -cp '001_jp/target/pdfutilities.jar:001_jp/target/lib/*' examples/ParserExample.java a.pdf b.pdf outdir
 */
public class ParserExample {

	public static void main(String[] args) throws Exception {
		File out = new File(args[2]);
		out.mkdirs();

		PDF merged = new PDF(args[0]);
		PDF second = new PDF(new File(args[1]));
		int firstPages = merged.getLastPageNumber();
		System.out.println(args[0] + ": " + firstPages + " pages");
		System.out.println(args[1] + ": " + second.getLastPageNumber() + " pages");

		merged.mergePDF(second);
		System.out.println("merged: " + merged.getLastPageNumber() + " pages");

		PDF page = merged.getPageCopy(firstPages + 1);
		write(page, new File(out, "page.pdf"));

		byte[] bytes = merged.rebuildPDF();
		write(bytes, new File(out, "merged.pdf"));

		PDF linearized = new PDF(bytes);
		linearized.linearizedPDF();
		write(linearized, new File(out, "linearized.pdf"));

		PDF objectStream = new PDF(bytes);
		objectStream.objectStreamPDF();
		write(objectStream, new File(out, "objectstream.pdf"));
	}

	private static void write(PDF pdf, File file) throws Exception {
		write(pdf.rebuildPDF(), file);
	}

	private static void write(byte[] bytes, File file) throws Exception {
		try (OutputStream os = new FileOutputStream(file)) {
			os.write(bytes);
		}
		System.out.println(file + ": " + new PDF(file).getLastPageNumber() + " pages");
	}
}
