/*
 * Base for linearization hint tables. It keeps an ordered list of entries, and getResource writes
 * the subclass's header and then its entries into one byte array. It also offers bit-count and
 * fixed-width byte helpers.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class AbstractPDFLinearizedHintTable {

	private ArrayList fEntryList = new ArrayList();

	public AbstractPDFLinearizedHintTable(){
		super();
		setEntryList(new ArrayList());
	}

	protected abstract void writeHeaderStream(
		ByteArrayOutputStream	aOutputStream) throws IOException;

	protected abstract void writeEntryStream(
		ByteArrayOutputStream aOutputStream) throws IOException;

	protected byte[] getResource() throws IOException {
		ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();
		writeHeaderStream(aOutputStream);
		writeEntryStream(aOutputStream);
		return aOutputStream.toByteArray();
	}

	protected int getEntryCount() {
		return fEntryList.size();
	}

	protected ArrayList getEntryList() {
		return fEntryList;
	}

	private void setEntryList(ArrayList aEntryList) {
		fEntryList = aEntryList;
	}

	protected void addEntry(Object aEntry) {
		getEntryList().add(aEntry);
	}

	protected void removeEntry(int aIndex) {
		getEntryList().remove(aIndex);
	}

	/**
	 * Builds a new list with aEntry at aIndex and every other element copied; an index outside the
	 * list leaves the contents unchanged instead of throwing.
	 */
	protected void replaceEntry(int aIndex, Object aEntry) {
		ArrayList works = new ArrayList();
		for(int i=0;i<getEntryList().size();i++) {
			if(i==aIndex) {
				works.add(aEntry);
			} else {
				works.add(getEntryList().get(i));
			}
		}
		fEntryList = null;
		setEntryList(works);
	}

	/**
	 * Counts the binary digits of the value: 5 gives "101", so 3; 0 gives 1, and any negative
	 * value gives 32.
	 */
	protected int getBitCount(int aValue) {
		final String BIG_HEX_STR = Integer.toBinaryString(aValue);
		return BIG_HEX_STR.length();
	}

	/**
	 * Writes aInt big-endian into aBytes bytes, zero-filled on the left. For example, 0x1234 with
	 * 4 gives 00 00 12 34, while 0xabc with 1 keeps only 0xbc and drops the higher byte.
	 */
	protected static byte[] intToBytes(int aInt, int aBytes) {

		String bigHexStr = Integer.toHexString(aInt);
		if(bigHexStr.length() %2 !=0) {
			bigHexStr = '0' + bigHexStr;
		}
		byte[] outByte = new byte[aBytes];

		for(int i=bigHexStr.length()-2, j=outByte.length-1;
			 i>=0 && j>=0;
			 i-=2, j--) {

			outByte[j] = (byte)Integer.parseInt(
					bigHexStr.substring(i,i+2),
					16
			);
		}

		return outByte;
	}
}
