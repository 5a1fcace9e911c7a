/*
 * Collects cross-reference entries for a linearized output and turns them into a classic xref
 * section. The section is an "xref" line, a subsection header made of the start number and the
 * entry count, and then one fixed-width line per entry in ascending object-number order. add
 * records each entry and keeps the count and the lowest and highest object numbers. set overwrites
 * an existing entry in place. getBytes writes the section and records where the first entry line
 * begins. Call setStartObjectNumber and add before getBytes, and read getFirstEntryOffset only
 * after it.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;

public class PDFLinearizedXRef extends PDFImplements {

	/**
	 * Kept in insertion order and searched linearly by object number, so getBytes imposes the
	 * output order by walking the number range rather than this list.
	 */
	private Vector fXRefTable = new Vector();

	/**
	 * Printed as the first number of the subsection header; it stays -1 unless
	 * setStartObjectNumber is called.
	 */
	private int fStartObjNum = -1;

	/**
	 * Holds -1 until getBytes has run once.
	 */
	private int fFirstEntryOffset = -1;

	/**
	 * Counts add calls rather than distinct object numbers, and is printed as the second header
	 * number.
	 */
	private int fEntryCount = 0;

	/**
	 * -1 means no entry has been added yet; the first add seeds both bounds with its number.
	 */
	private int fMinimumObjectNumber = -1;

	private int fMaxObjectNumber = -1;

	protected void setStartObjectNumber(int pStr) {
		fStartObjNum = pStr;
	}

	private int getStartObjectNumber() {
		return fStartObjNum;
	}

	/**
	 * Example: adding objects 7, 5 and 9 leaves the minimum at 5, the maximum at 9 and the count
	 * at 3.
	 */
	protected void add(int pObjNum, int pOffset, int pGenNum, String pKwd) {
		fXRefTable.add(new PDFLinearizedXRefDataEntry(pObjNum, pOffset,
				pGenNum, pKwd));
		fEntryCount++;
		if (fMinimumObjectNumber == -1) {
			fMinimumObjectNumber = pObjNum;
		}
		if (fMaxObjectNumber == -1) {
			fMaxObjectNumber = pObjNum;

		}
		if (fMinimumObjectNumber > pObjNum) {
			fMinimumObjectNumber = pObjNum;
		}
		if (fMaxObjectNumber < pObjNum) {
			fMaxObjectNumber = pObjNum;

		}
	}

	/**
	 * Only the first entry with a matching number is updated, and an unknown number changes
	 * nothing and adds nothing.
	 */
	protected void set(int pObjNum, int pOffset, int pGenNum, String pKwd) {
		for (int i = 0; i < fXRefTable.size(); i++) {
			PDFLinearizedXRefDataEntry lXref = (PDFLinearizedXRefDataEntry) fXRefTable
					.get(i);
			if (lXref.getObjectNumber() == pObjNum) {
				lXref.setObjectNumber(pObjNum);
				lXref.setOffset(pOffset);
				lXref.setGenerationNumber(pGenNum);
				lXref.setEntryKeyword(pKwd);
				break;
			}
		}
	}

	/**
	 * Resetting to null after each miss makes a failed search return null rather than the last
	 * entry examined.
	 */
	private PDFLinearizedXRefDataEntry getEntry(int pObjNum) {
		PDFLinearizedXRefDataEntry lEntry = null;
		for (int i = 0; i < fXRefTable.size(); i++) {
			lEntry = (PDFLinearizedXRefDataEntry) fXRefTable.get(i);
			if (lEntry.getObjectNumber() == pObjNum) {
				break;
			}
			lEntry = null;
		}
		return lEntry;
	}

	/*
	 * xref 5 3 0000000014 00000 n 0000000136 00000 n 0000000493 00000 n
	 */
	protected byte[] getBytes() throws IOException {
		ByteArrayOutputStream lWriter = new ByteArrayOutputStream();
		PDFLinearizedXRefDataEntry lEntry = null;

		int lOffset = 0;

		lOffset += writeLine(KWD_XREF, lWriter);
		lOffset += write(String.valueOf(getStartObjectNumber()).getBytes(),
				lWriter);
		lOffset += write(MRK_SPACE, lWriter);
		lOffset += writeLine(String.valueOf(fEntryCount).getBytes(), lWriter);
		// The offset counts the bytes of the two header lines, so it is relative to the start of
		// this section's own bytes.
		setFirstEntryOffset(lOffset);

		// Stepping from the minimum to the maximum object number sorts the output and skips gaps;
		// with no entries both bounds are -1, so a single lookup finds nothing.
		for (int i = fMinimumObjectNumber; i <= fMaxObjectNumber; i++) {
			lEntry = getEntry(i);
			if (lEntry != null) {
				lOffset += write(lEntry.getBytes(), lWriter);
			}
		}
		lWriter.flush();
		lWriter.close();
		return lWriter.toByteArray();
	}

	protected int getFirstEntryOffset() {
		return fFirstEntryOffset;
	}

	private void setFirstEntryOffset(int i) {
		fFirstEntryOffset = i;
	}

	/**
	 * Returns the byte count reported by PDFLinearizer, which getBytes sums into the offset.
	 */
	private static int write(byte[] pBytes, OutputStream pWriter)
			throws IOException {
		return PDFLinearizer.write(pBytes, pWriter);
	}

	private static int writeLine(byte[] pBytes, OutputStream pWriter)
			throws IOException {
		return PDFLinearizer.writeLine(pBytes, pWriter);
	}

}
