import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.cybelio.pdfutilities.PDFUtil;

/**
 * The PDFUtil Java API: open a PDF, edit it in a few steps and write the result.
 * Usage: java -cp '001_jp/target/pdfutilities.jar:001_jp/target/lib/*' examples/ApiExample.java in.pdf out.pdf
 */
public class ApiExample {
	public static void main(String[] args) throws Exception {
		PDFUtil pdf = new PDFUtil(args[0]);
		// MS Mincho (a font of the built-in table), 24 pt, red, at (72, 72) on page 1
		pdf.DrawStringPDF(72, 72, "PDFUtil API", "\uFF2D\uFF33 \u660E\u671D", false, false, false, 24, 24,
				new double[] { 1, 0, 0 }, false, new int[] { 1 });
		pdf.HyperLinkPDF(72, 72, 160, 24, "https://example.com/", new int[] { 1 });
		pdf.ExtractPDF(new int[] { 1 });
		System.out.println("pages: " + pdf.GetPageCount());
		int[][] sizes = pdf.GetPageSize();
		for (int i = 0; i < sizes.length; i++) {
			System.out.println("page " + (i + 1) + ": " + sizes[i][0] + " x " + sizes[i][1]);
		}
		// opened with "user": print only; "owner" has every right
		pdf.EncryptPDF("user", "owner", PDFUtil.Permission(true, false, false, false), PDFUtil.ACROBAT_VER5_ENCRYPT);
		try (OutputStream out = new FileOutputStream(args[1])) {
			pdf.GetFileImage(out);
		}
	}
}
