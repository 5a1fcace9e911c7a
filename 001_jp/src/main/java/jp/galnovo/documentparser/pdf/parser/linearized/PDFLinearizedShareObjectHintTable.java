/*
 * Writes the shared object hint table of a linearized PDF as a 24-byte header followed by entry
 * data grouped by field. The seven header values are set through protected setters.
 * writeHeaderStream writes them with intToBytes at the widths in the HEADER_FIELD_n_SIZE
 * constants; 4+4+4+4+2+4+2 = 24 bytes, which matches HEADER_SIZE. writeEntryStream takes the entry
 * objects from getEntryList() and lays them out column by column: every entry's field 1 first,
 * then every entry's field 2, and so on. A debug flag, off by default, prints the header values to
 * standard output.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PDFLinearizedShareObjectHintTable extends AbstractPDFLinearizedHintTable {

	/**
	 * Turns on console tracing in writeHeaderStream and setAllHeaderSectionToZeroDeta. It is set
	 * through isDebug(boolean).
	 */
	private boolean fIsDebug = false;
	
	protected static final int HEADER_SIZE = 24; /* bytes */
	
	/** field-1 */
	protected static final int HEADER_FIELD_1_SIZE = 4; /* bytes */
	/** 最初ページが参照する共有オブジェクトの最小オブジェクト番号  */
	private int fHeaderToFirstObjectNumber = 0;
	
	/** field-2 */
	protected static final int HEADER_FIELD_2_SIZE = 4; /* bytes */
	/** 最初ページが参照する共有オブジェクトのオフセット */
	private int fHeaderToFirstObjectOffset = 0;
	
	/** field-3 */
	protected static final int HEADER_FIELD_3_SIZE = 4; /* bytes */
	/** 最、ページ共有オブジェクトの配列エントリの参照数 */
	private int fHeaderToFirstPageShareObjectEntryCount = 0;
	
	/** field-4 */
	protected static final int HEADER_FIELD_4_SIZE = 4; /* bytes */
	/** 共有オブジェクト配列エントリの数（最初ページを含む） */
	private int fHeaderToShareObjectEntryCount = 0;
	
	/** field-5 */
	protected static final int HEADER_FIELD_5_SIZE = 2; /* bytes */
	/** 共有オブジェクトグループ数を表すのに必要なビット数 */
	private int fHeaderToShareObjectGroupMaxObjectNumBitCount = 0;
	
	/** field-6 */
	protected static final int HEADER_FIELD_6_SIZE = 4; /* bytes */
	/** グループ最小サイズ */
	private int fHeaderToShareObjectGrouptMinimumCount = 0;
	
	/** field-7 */
	protected static final int HEADER_FIELD_7_SIZE = 2; /* bytes */
	/** グループ最大サイズ - グループ最小サイズ */
	private int fHeaderToShareObjectGroupMaximumAndMinimumDifference = 0;
	
	protected void setHeaderToFirstObjectNumber(int firstObjectNumber) {
		fHeaderToFirstObjectNumber =firstObjectNumber;
	}
	
	protected int getHeaderToFirstObjectNumber() {
		return fHeaderToFirstObjectNumber;
	}
	
	protected void setHeaderToFirstObjectOffset(int firstObjectOffset) {
		fHeaderToFirstObjectOffset = firstObjectOffset;
	}
	
	protected int getHeaderToFirstObjectOffset() {
		return fHeaderToFirstObjectOffset;
	}
	
	protected void setHeaderToFirstPageShareObjectEntryCount(int firstPageShareObjectEntryCount) {
		fHeaderToFirstPageShareObjectEntryCount = firstPageShareObjectEntryCount;
	}
	
	protected int getHeaderToFirstPageShareObjectEntryCount() {
		return fHeaderToFirstPageShareObjectEntryCount;
	}
	
	protected void setHeaderToShareObjectEntryCount(int entryCount) {
		fHeaderToShareObjectEntryCount = entryCount;
	}
	
	protected int getHeaderToShareObjectEntryCount() {
		return fHeaderToShareObjectEntryCount;
	}
	
	/**
	 * Stores the result of getBitCount(entryCount), not entryCount itself, so the matching getter
	 * returns that derived value.
	 */
	protected void setHeaderToShareObjectGroupMaxObjectNumBitCount(int entryCount) {
		fHeaderToShareObjectGroupMaxObjectNumBitCount = getBitCount(entryCount);
	}
	
	protected int getHeaderToShareObjectGroupMaxObjectNumBitCount() {
		return fHeaderToShareObjectGroupMaxObjectNumBitCount;
	}
	
	protected void setHeaderToShareObjectGrouptMinimumCount(int value) {
		fHeaderToShareObjectGrouptMinimumCount = value;
	}

	protected int getHeaderToShareObjectGrouptMinimumCount() {
		return fHeaderToShareObjectGrouptMinimumCount;
	}
	
	protected void setHeaderToShareObjectGroupMaximumAndMinimumDifference(int value) {
		fHeaderToShareObjectGroupMaximumAndMinimumDifference = value;
	}

	protected int getHeaderToShareObjectGroupMaximumAndMinimumDifference() {
		return fHeaderToShareObjectGroupMaximumAndMinimumDifference;
	}
	
	/**
	 * Fields are written in order 1 to 7 at fixed widths, so each one sits at a fixed offset.
	 * Field 5 starts at byte 16 and field 7 at byte 22.
	 */
	protected void writeHeaderStream(ByteArrayOutputStream stream) throws IOException {
		//最初のオブジェクト番号が1未満の場合、ヘッダー領域の全フィールドへ"0"を設定する。
		if(getHeaderToFirstObjectNumber() < 1){
			// The zeroing goes through the setters and changes the stored fields. The cleared
			// values therefore stay in place for later calls until the setters are called again.
			setAllHeaderSectionToZeroDeta();
		}
		
		/* Header field 1:	Object number of the first object in the shared objects section */
		stream.write(intToBytes(getHeaderToFirstObjectNumber(), HEADER_FIELD_1_SIZE));
		
		/* Header field 2:	Location of first object in the shared objects section */
		stream.write(intToBytes(getHeaderToFirstObjectOffset(), HEADER_FIELD_2_SIZE));
		
		/* Header field 3:	the number of shared object entries for the first page */
		stream.write(intToBytes(getHeaderToFirstPageShareObjectEntryCount(), HEADER_FIELD_3_SIZE));
		
		/* Header field 4:	the number of shared object entries for the remaining pages */
		stream.write(intToBytes(getHeaderToShareObjectEntryCount(), HEADER_FIELD_4_SIZE));
		
		/* Header field 5:	Number of bits requiredto representshared object group count */
		//最初のオブジェクト番号が1未満の場合は"0"を設定する
		if(getHeaderToFirstObjectNumber() < 1){
			// Writes a literal 0 rather than the stored value. The zeroing above set the stored
			// value through getBitCount(0), not directly.
			stream.write(intToBytes(0, HEADER_FIELD_5_SIZE));
		}else{
			stream.write(intToBytes(getHeaderToShareObjectGroupMaxObjectNumBitCount(), HEADER_FIELD_5_SIZE));
		}
		
		/* Header field 6:	Least object group length \ */
		stream.write(intToBytes(getHeaderToShareObjectGrouptMinimumCount(), HEADER_FIELD_6_SIZE));
		
		/* Header field 7:	Amount of bits needed to represent object group length delta \ */
		stream.write(intToBytes(getHeaderToShareObjectGroupMaximumAndMinimumDifference(), HEADER_FIELD_7_SIZE));
		
		// The trace prints the stored getter values, so field 5 shows the stored bit count even
		// when a literal 0 was written.
		if(isDebug()){
			System.out.println("Share Object Hint Table Header Field[1]:" + getHeaderToFirstObjectNumber());
			System.out.println("Share Object Hint Table Header Field[2]:" + getHeaderToFirstObjectOffset());
			System.out.println("Share Object Hint Table Header Field[3]:" + getHeaderToFirstPageShareObjectEntryCount());
			System.out.println("Share Object Hint Table Header Field[4]:" + getHeaderToShareObjectEntryCount());
			System.out.println("Share Object Hint Table Header Field[5]:" + getHeaderToShareObjectGroupMaxObjectNumBitCount());
			System.out.println("Share Object Hint Table Header Field[6]:" + getHeaderToShareObjectGrouptMinimumCount());
			System.out.println("Share Object Hint Table Header Field[7]:" + getHeaderToShareObjectGroupMaximumAndMinimumDifference());
			System.out.println();
		}
		
	}
	
	/**
	 * ヘッダーフィールドを全て０でクリアする
	 */
	private  void setAllHeaderSectionToZeroDeta() {
		if(isDebug()){
			System.out.println("call:" + PDFLinearizedShareObjectHintTable.class.getSimpleName() + "#setAllHeaderSectionToZeroDeta()");
		}
		
		setHeaderToFirstObjectNumber(0);
		setHeaderToFirstObjectOffset(0);
		setHeaderToFirstPageShareObjectEntryCount(0);
		setHeaderToShareObjectEntryCount(0);
		setHeaderToShareObjectGroupMaxObjectNumBitCount(0);
		setHeaderToShareObjectGrouptMinimumCount(0);
		setHeaderToShareObjectGroupMaximumAndMinimumDifference(0);
		
	}
	
	/**
	 * Sets the debug flag despite its name. The overload with no argument reads the flag.
	 */
	protected void isDebug(boolean isDebug){
		fIsDebug = isDebug;
	}
	
	private boolean isDebug(){
		return fIsDebug;
	}
	
	/**
	 * A null or empty entry list writes nothing to the stream.
	 */
	protected void writeEntryStream(ByteArrayOutputStream stream) throws IOException {
		ArrayList entryList = getEntryList();
		
		if (entryList == null || entryList.size() == 0) {
			return;
		}
		
		/* 各フィールドに対応する個数のバッファを作成する */
		ByteArrayOutputStream[] entryStreamBuffer = new ByteArrayOutputStream[((AbstractPDFLinearizedHintTableEntry)entryList.get(0)).getFieldCount()];
		// The number of per-field buffers comes from the first entry's getFieldCount(). Every
		// entry must write only to indexes below that count, because a higher index throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < entryStreamBuffer.length; i++) {
			entryStreamBuffer[i] =  new ByteArrayOutputStream();
		}
		
		/* 各バッファにエントリーストリームを作成する */
		for (int i = 0; i < entryList.size(); i++) {
			((AbstractPDFLinearizedHintTableEntry)entryList.get(i)).writeEntry(entryStreamBuffer);
		}
		
		/* バッファの内容を親ストリームに反映する */
		if (entryList.size() > 0) {
			// Concatenates the buffers in field order. With three
			// PDFLinearizedShareObjectHintTableEntry objects whose signatures are 16 bytes each,
			// the stream gets 6 bytes of field 1, 3 of field 2, 48 of field 3 and 6 of field 4.
			for (int i = 0; i < entryStreamBuffer.length; i++) {
				// Flushing or closing a ByteArrayOutputStream leaves its contents in place, so
				// toByteArray still returns them.
				entryStreamBuffer[i].flush();
				entryStreamBuffer[i].close();
				stream.write(entryStreamBuffer[i].toByteArray());
			}
		}
	}
	
}
