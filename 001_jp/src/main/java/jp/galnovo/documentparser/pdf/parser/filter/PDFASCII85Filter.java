/*
 * Marks the filter as not decodable; decode and encode return the given array unchanged.
 */
package jp.galnovo.documentparser.pdf.parser.filter;

public class PDFASCII85Filter extends PDFFilter {

	protected PDFASCII85Filter(String name) {
		fFilterName = name;
		fDecodable = false;
	}

	public byte[] decode(byte[] data) {
		return data;
	}

	public byte[] encode(byte[] data) {
		return data;
	}
	
}
