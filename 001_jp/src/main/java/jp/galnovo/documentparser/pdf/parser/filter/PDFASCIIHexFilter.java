/*
 * Converts between raw bytes and two-character hex text through the DocumentParserImplements
 * helpers; either direction returns null when any step throws.
 */
package jp.galnovo.documentparser.pdf.parser.filter;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.util.DocumentParserImplements;

public class PDFASCIIHexFilter extends PDFFilter {

	protected PDFASCIIHexFilter(String name) {
		fFilterName = name;
		fDecodable = true;
	}

	public byte[] decode(byte[] data) {
		ByteArrayOutputStream bin = new ByteArrayOutputStream();
		try {
			// Each output byte uses two input bytes. An odd-length input makes data[i+1] throw,
			// and that exception, like a null array, yields null.
			for(int i=0; i<data.length; i+=2) {
				byte[] dat = new byte[2];
				dat[0] = data[i];
				dat[1] = data[i+1];
				bin.write(DocumentParserImplements.HexToByte(dat));
			}
		} catch(Exception e) {
			return null;
		}
		return bin.toByteArray();
	}

	public byte[] encode(byte[] data) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			for(int i=0; i<data.length; i++) {
				bout.write(DocumentParserImplements.ByteToHex(data[i]));
			}
		} catch(Exception e) {
			return null;
		}
		return bout.toByteArray();
	}
}
