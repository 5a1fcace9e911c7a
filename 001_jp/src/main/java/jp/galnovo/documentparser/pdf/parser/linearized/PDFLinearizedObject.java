/*
 * Builds the linearization parameter dictionary for a linearized PDF and serializes it into a
 * fixed-size block padded with spaces. Callers fill the seven option fields through the public
 * setters. getBytes then runs generation() to add a dictionary holding /Linearized, /L, /H, /O,
 * /E, /N and /T. It writes the bytes of the inherited PDFObject, pads them with spaces up to the
 * buffer size minus two, and ends with MRK_CRLF.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.util.ErrorParser;

public class PDFLinearizedObject extends PDFObject {

	/**
	 * Default block size in bytes. getBytes pads the serialized object up to this size.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 128;
	
	private int fBufferSize = DEFAULT_BUFFER_SIZE;
	
	private static final double LINEARIZED_VERSION = 1.0;
	
	/**
	 * Every option field starts at -1, and generation() writes whatever value the field holds, so
	 * an option that was never set appears as -1 in the dictionary.
	 */
	private int fOptFileSize = -1;
	
	/**
	 * Index 0 holds the hint stream offset and index 1 its length. Both are written together as
	 * the /H array.
	 */
	private int[] fOptHintStreamOffsetAndLength = {-1, -1};
	
	private int fOptFirstPageObjectNumber = -1;
	
	private int fOptFirstPageObjectLastOffset = -1;
	
	private int fOptPageCount = -1;
	
	private int fOptMainXRefFirstEntryOffset = -1;
	
	public PDFLinearizedObject(PDF pdf, int objectNumber, int objectGenerationNumber) {
		super(pdf, objectNumber, objectGenerationNumber);
	}

	public PDFLinearizedObject(byte[] value, PDF pdf, int objectNumber, int objectGenerationNumber) {
		super(value, pdf, objectNumber, objectGenerationNumber);
	}

	public void setOptionFileSize(int fileSize) {
		fOptFileSize = fileSize;
	}
	
	private int getOptionFileSize() {
		return fOptFileSize;
	}
	
	public void setOptionHintStreamOffsetAndLength(int offset, int length) {
		fOptHintStreamOffsetAndLength[0] = offset;
		fOptHintStreamOffsetAndLength[1] = length;
	}
	
	private int[] getOptionHintStreamOffsetAndLength() {
		return fOptHintStreamOffsetAndLength;
	}
	 
	public void setOptionFirstPageObjectNumber(int objectNumber) {
		fOptFirstPageObjectNumber = objectNumber;
	}
	
	private int getOptionFirstPageObjectNumber() {
		return fOptFirstPageObjectNumber;
	}
	
	public void setOptionFirstPageObjectLastOffset(int offset) {
		fOptFirstPageObjectLastOffset = offset;
	}
	
	private int getOptionFirstPageObjectLastOffset() {
		return fOptFirstPageObjectLastOffset;
	}
	
	public void setOptionPageCount(int pageCount) {
		fOptPageCount = pageCount;
	}
	
	private int getOptionPageCount() {
		return fOptPageCount;
	}
	
	public void setOptionMainXrefFirstEntryOffset(int offset) {
		fOptMainXRefFirstEntryOffset = offset;
	}
	
	private int getOptionMainXrefFirstEntryOffset() {
		return fOptMainXRefFirstEntryOffset;
	}
	
	protected void setBufferSize(int value) {
		fBufferSize = value;
	}

	protected int getBufferSize() {
		return fBufferSize;
	}
	
	private void generation() throws IOException {
		add(new PDFDataDictionary());
		
		addParameter("/Linearized", new PDFDataDecimal(LINEARIZED_VERSION));
		addParameter("/L", new PDFDataDecimal(getOptionFileSize()));
		// /H is written as raw text: an offset of 1200 and a length of 340 give the bytes [1200
		// 340].
		addParameter("/H", new PDFDataStream(
				("[" + String.valueOf(getOptionHintStreamOffsetAndLength()[0]) + " " + String.valueOf(getOptionHintStreamOffsetAndLength()[1]) + "]").getBytes()));
		addParameter("/O", new PDFDataDecimal(getOptionFirstPageObjectNumber()));
		addParameter("/E", new PDFDataDecimal(getOptionFirstPageObjectLastOffset()));
		addParameter("/N", new PDFDataDecimal(getOptionPageCount()));
		addParameter("/T", new PDFDataDecimal(getOptionMainXrefFirstEntryOffset()));
	}
	
	/**
	 * generation() runs before super.getBytes(), so the option setters must be called before this
	 * method for their values to reach the output.
	 */
	public byte[] getBytes() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			generation();
			
			byte[] b = super.getBytes();
			if (b == null) {
				b = new byte[0];
			}
			buffer.write(b);
			
			int length = length();
			// A body longer than length() throws an IOException. The catch below records it
			// through setError, and the method still returns the bytes written so far, which then
			// have no padding or CRLF.
			if (b.length > length) {
				throw new IOException("Data exceeded the size of the buffer. ");
			}
			// Padding stops two bytes short of getBufferSize() to leave room for MRK_CRLF: with
			// the default 128 and a 100-byte body, 26 spaces are added. The size check above uses
			// length() while this loop uses getBufferSize(), so the two agree only while a
			// subclass leaves length() as it is.
			for (int i = b.length; i < getBufferSize() - 2; i++) {
				buffer.write(MRK_SPACE);
			}
			buffer.write(MRK_CRLF);
			
			buffer.flush();
			buffer.close();
		}
		catch (IOException e) {
			e.printStackTrace();
			setError(new ErrorParser(-1, getClass().getName(), e));
		}
		return buffer.toByteArray();
	}
	
	/**
	 * Upper limit checked in getBytes. It returns the buffer size, and subclasses may override it.
	 */
	protected int length() {
		return getBufferSize();
	}

}
