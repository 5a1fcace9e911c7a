/*
 * Holds one entry of the shared object hint table as four byte arrays that are already encoded,
 * and writes each array into its own per-field stream. The constructor encodes the group size, the
 * signature flag and the object count with intToBytes at 2, 1 and 2 bytes, and keeps the signature
 * bytes as passed. The owning table can then join each field across all entries.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PDFLinearizedShareObjectHintTableEntry extends AbstractPDFLinearizedHintTableEntry {
	
	protected static final int SHAREOBJECT_HINTTABLE_ENTRY_SIZE = 4; /* bytes */
	
	/** Entery Field-1 */
	protected static final int ENTRY_FIELD_1_SIZE = 2; /* bytes */
	/** ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟの信号サイズ  */
	private byte[] fShareObjectGroupMinimumSize = intToBytes(0, ENTRY_FIELD_1_SIZE);
	
	/** Entery Field-2 */
	protected static final int ENTRY_FIELD_2_SIZE = 1; /* bytes */
	/** ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟが署名を持つ場合に true の署名を持つようにする */
	private byte[] fIsSignature = intToBytes(0, ENTRY_FIELD_2_SIZE);
	
	/** Entery Field-3 */
	protected static final int ENTRY_FIELD_3_SIZE = 16; /* bytes */
	/** ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟの信号 */
	private byte[] fSignatureBytes = intToBytes(0, ENTRY_FIELD_3_SIZE);
	
	/** Entery Field-4 */
	protected static final int ENTRY_FIELD_4_SIZE = 2; /* bytes */
	/** オブジェクトグループ内のオブジェクトの数を   */
	private byte[] fObjectNum = intToBytes(0, ENTRY_FIELD_4_SIZE);
	
	/**
	 * A null signature becomes 16 zero bytes. A non-null array is stored as passed with no length
	 * check, so writeEntry writes that array's own length, not ENTRY_FIELD_3_SIZE.
	 */
	public PDFLinearizedShareObjectHintTableEntry(int groupMinimumSize,
			boolean isSignature, byte[] signatureBytes, int objectNum) {
		
		if(isDebug()){
			System.out.println("new " + PDFLinearizedShareObjectHintTableEntry.class.getSimpleName() + "(): share objects size=" + groupMinimumSize +
			",isSignature=" + isSignature + ",signature=" + signatureBytes + ",object size=" + objectNum);
		}
		
		fShareObjectGroupMinimumSize = intToBytes(groupMinimumSize, ENTRY_FIELD_1_SIZE);
		// The flag is encoded as a single byte, 1 for true and 0 for false.
		fIsSignature = intToBytes((isSignature ? 1 : 0), ENTRY_FIELD_2_SIZE);
		fSignatureBytes = (signatureBytes == null) ? intToBytes(0, ENTRY_FIELD_3_SIZE) : signatureBytes;
		fObjectNum = intToBytes(objectNum, ENTRY_FIELD_4_SIZE);
	}
	
	/**
	 * Must equal the number of stream indexes that writeEntry uses (0 to 3), because the table
	 * sizes its buffer array from this value.
	 */
	protected int getFieldCount() {
		return 4;
	}
	
	protected void writeEntry(ByteArrayOutputStream[] stream) throws IOException {
		
		/* ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟの信号サイズ */
		stream[0].write(fShareObjectGroupMinimumSize);
		
		/* ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟが署名を持つ場合に true の署名を持つようにする */
		stream[1].write(fIsSignature);
		
		/* ｵﾌﾞｼﾞｪｸﾄｸﾞﾙｰﾌﾟの信号  */
		stream[2].write(fSignatureBytes);
		
		/* オブジェクトグループ内のオブジェクトの数を */
		stream[3].write(fObjectNum);
		
		if(isDebug()) printEntryBytes();

	}
	
	/**
	 * Entery領域データをバッファへ書き出し、空行を印刷する
	 */
	private void printEntryBytes() throws IOException {
		// Gathers the four fields into a local buffer in field order, then prints only an empty
		// line. The buffer's bytes are not printed.
		ByteArrayOutputStream entryBuffer = new ByteArrayOutputStream();
		entryBuffer.write(fShareObjectGroupMinimumSize);
		entryBuffer.write(fIsSignature);
		entryBuffer.write(fSignatureBytes);
		entryBuffer.write(fObjectNum);
		entryBuffer.flush();
		entryBuffer.close();
		System.out.println();
	}

}
