/*
 * A command-line tool that reads the input file, decompresses its bytes with the parser library's
 * FlateDecode filter and writes the result to the output file.
 */
package jp.co.cybelio.pdfutilities.demo;

import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.util.DocumentParserImplements;

/**
 * データをFlateDecodeで展開
 * java jp.co.cybelio.pdfutilities.demo.UncompX
 */
public class UncompX extends DocumentParserImplements {

	/**
	 * メイン
	 * @param args
	 */
	public static void main(String[] args) {
		// Exactly two arguments are required; otherwise only the usage line is printed.
		if (args == null || args.length != 2) {
			System.out.println("UncompX [input file path] [output file path]");
		} else {
			byte[] imagein = loadimg(args[0]);	
			PDFFilter filter = PDFFilter.getFilter("/FlateDecode");
			byte[] imageout = filter.decode(imagein);
			saveimg(args[1], imageout);	    
		}
	}

}
