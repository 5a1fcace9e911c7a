/*
 * Models one cross-reference line and writes it as the offset zero-padded to ten digits, a space,
 * the generation zero-padded to five digits, a space and the keyword, which goes through
 * writeLine. The constructor sets all four fields. The setters let PDFLinearizedXRef overwrite an
 * entry in place. Besides building the bytes, the private getBytes can run in a sizing mode that
 * only counts the bytes.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;

public class PDFLinearizedXRefDataEntry extends PDFImplements {

	/**
	 * Keyword for a free entry, as opposed to "n" for an entry that is in use.
	 */
	public static final String ENTRY_KEY_F = "f";

	public static final String ENTRY_KEY_N = "n";

	private int fObjNumber = -1;

	private int fOffset = -1;

	private int fGenerationNumber = -1;

	private String fEntryKeyword = ENTRY_KEY_N;

	public PDFLinearizedXRefDataEntry(int pObjectNumber, int pOffset,
			int pGenerationNumber, String pEntryKeyword) {
		fObjNumber = pObjectNumber;
		fOffset = pOffset;
		fGenerationNumber = pGenerationNumber;
		fEntryKeyword = pEntryKeyword;
	}

	protected void setObjectNumber(int pStr) {
		fObjNumber = pStr;
	}

	protected int getObjectNumber() {
		return fObjNumber;
	}

	protected void setOffset(int pStr) {
		fOffset = pStr;
	}

	protected int getOffset() {
		return fOffset;
	}

	protected void setGenerationNumber(int pStr) {
		fGenerationNumber = pStr;
	}

	protected int getGenerationNumber() {
		return fGenerationNumber;
	}

	protected void setEntryKeyword(String pStr) {
		fEntryKeyword = pStr;
	}

	protected String getEntryKeyword() {
		return fEntryKeyword;
	}

	/**
	 * The non-private path always produces the real line bytes.
	 */
	protected byte[] getBytes() throws IOException {
		return getBytes(false);
	}

	/**
	 * With pGetSize true no buffer is created and the helpers get a null stream, so this mode
	 * needs PDFLinearizer's helpers to accept null. It then returns a zero-filled array whose
	 * length is the counted byte total.
	 */
	private byte[] getBytes(boolean pGetSize) throws IOException {
		ByteArrayOutputStream lWriter = null;
		if (!pGetSize) {
			lWriter = new ByteArrayOutputStream();
		}
		int lOffset = 0;
		byte[] lBytes = null;
		// Example: offset 136 becomes "0000000136", and generation 0 becomes "00000".
		lOffset += write(format(getOffset(), 10).getBytes(), lWriter);
		lOffset += write(MRK_SPACE, lWriter);
		lOffset += write(format(getGenerationNumber(), 5).getBytes(), lWriter);
		lOffset += write(MRK_SPACE, lWriter);
		lOffset += writeLine(getEntryKeyword().getBytes(), lWriter);

		if (lWriter != null) {
			lWriter.flush();
			lWriter.close();
			lBytes = lWriter.toByteArray();
		} else {
			lBytes = new byte[lOffset];
		}
		return lBytes;
	}

	/**
	 * Left-pads with zeros up to pLength digits; a value already that long or longer, such as
	 * 123456 with length 5, is returned unchanged.
	 */
	private static String format(int pOffset, int pLength) {
		String lOffset = String.valueOf(pOffset);
		int lOffsetLength = lOffset.length();
		StringBuffer lLine = new StringBuffer();
		for (int i = lOffsetLength; i < pLength; i++) {
			lLine.append("0");
		}
		lLine.append(lOffset);
		return lLine.toString();
	}

	private static int write(byte[] pLine, OutputStream pWriter)
			throws IOException {
		return PDFLinearizer.write(pLine, pWriter);
	}

	private static int writeLine(byte[] pLine, OutputStream pWriter)
			throws IOException {
		return PDFLinearizer.writeLine(pLine, pWriter);
	}

}
