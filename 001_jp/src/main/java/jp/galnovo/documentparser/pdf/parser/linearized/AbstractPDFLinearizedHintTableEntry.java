/*
 * Base for one hint table entry: subclasses give their field count and write their fields into an
 * array of output streams. The class also holds a debug flag and reuses the table's intToBytes.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class AbstractPDFLinearizedHintTableEntry {

	private boolean	fIsDebug = false;

	protected void isDebug(boolean aIsDebug) {
		fIsDebug = aIsDebug;
	}

	protected boolean isDebug() {
		return fIsDebug;
	}

	protected abstract int getFieldCount();

	protected abstract void writeEntry(
		ByteArrayOutputStream[] aOutputStream) throws IOException;

	public static byte[] intToBytes(int aInt, int aBytes) {
		return AbstractPDFLinearizedHintTable.intToBytes(aInt, aBytes);
	}

}
