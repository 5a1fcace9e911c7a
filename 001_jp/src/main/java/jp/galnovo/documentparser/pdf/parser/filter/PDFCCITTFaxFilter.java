/*
 * Flagged as not decodable; decode and encode both return the input array as is.
 */
package jp.galnovo.documentparser.pdf.parser.filter;

public class PDFCCITTFaxFilter extends PDFFilter {

	protected PDFCCITTFaxFilter(String name) {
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
