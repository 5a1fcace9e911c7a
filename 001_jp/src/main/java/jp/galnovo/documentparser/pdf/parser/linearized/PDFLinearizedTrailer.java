/*
 * Serializes a PDFTrailer into a fixed-size block for a linearized file: the trailer's bytes, then
 * spaces up to the block size minus two, then MRK_CRLF. setTrailer must be called before getBytes,
 * which otherwise throws NullPointerException.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;

public class PDFLinearizedTrailer extends PDFImplements {
	
	private static final int BUFFER_SIZE = 256;
	
	private int fBufferSize = BUFFER_SIZE;
	
	private PDFTrailer fTrailer = null;
	
	protected void setTrailer(PDFTrailer value) {
		fTrailer = value;
	}
	
	protected PDFTrailer getTrailer() {
		return fTrailer;
	}
	
	public byte[] getBytes() throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
		byte[] b = getTrailer().getBytes();
		if (b == null) {
			b = new byte[0];
		}
		buffer.write(b);
		
		int length = length();
		// An oversized trailer passes the IOException on to the caller instead of recording it.
		// With the default 256 and a 200-byte trailer, 54 spaces are added before MRK_CRLF.
		if (b.length > length) {
			throw new IOException("Data exceeded the size of the buffer. ");
		}
		for (int i = b.length; i < length - 2; i++) {
			buffer.write(MRK_SPACE);
		}
		buffer.write(MRK_CRLF);
		
		buffer.flush();
		buffer.close();
		
		return buffer.toByteArray();
	}
	
	protected int length() {
		return fBufferSize;
	}
	
	protected void setBufferSize(int value) {
		fBufferSize = value;
	}

}
