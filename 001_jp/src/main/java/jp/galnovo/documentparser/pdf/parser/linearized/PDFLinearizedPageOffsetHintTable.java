package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;

/**
 * Page offset hint table: a 36-byte header of 13 fields, then bit-packed per-page entry arrays.
 */
public class PDFLinearizedPageOffsetHintTable extends AbstractPDFLinearizedHintTable {
	
	/**
	 * Page Object "Header field 2" : Location of first page object
	 */
	private int _firstPageObjOffset = 0;
	
	/**
	 * Page object counts, least count ("Header field 1") and number of bits ("Header field 3")
	 */
	private int[] _pageObjCnt;
	private int _minPageObjCnt;
	private int _pageObjCntBits;
	
	/**
	 * Page byte lengths, least length ("Header field 4") and number of bits ("Header field 5")
	 */
	private int[] _pageByteLen;
	private int _minPageByteLen;
	private int _pageByteLenBits;
	
	private ByteArrayOutputStream _entryData = null;

	/**
	 * Field widths 4+4+2+4+2+4+2+4+2+2+2+2+2 add up to 36 bytes, the constant that length(String)
	 * assumes.
	 */
	protected void writeHeaderStream(ByteArrayOutputStream baos) throws IOException {
		/* Header field 1:	Least page object count */
		baos.write(intToBytes(_minPageObjCnt, 4));
		
		/* Header field 2:	Location of first page object */
		baos.write(intToBytes(_firstPageObjOffset, 4));

		/* Header field 3:	Number of bits required to represent page object count */
		baos.write(intToBytes(_pageObjCntBits, 2));

		/* Header field 4:	Least page length */
		baos.write(intToBytes(_minPageByteLen, 4));

		/* Header field 5:	Number of bits required to represent page length */
		baos.write(intToBytes(_pageByteLenBits, 2));

		/* Header field 6:	Least page offset delta */
		baos.write(intToBytes(0, 4));

		/* Header field 7:	Number of bits required to represent page offset delta */
		baos.write(intToBytes(0, 2));

		/* Header field 8:	Least content stream length */
		baos.write(intToBytes(0, 4));

		/* Header field 9:	Number of bits required to represent content stream length */
		baos.write(intToBytes(_pageByteLenBits, 2));

		/* Header field 10:	Number of bits required to represent the number of shared objects */
		baos.write(intToBytes(0, 2));

		/* Header field 11:	Number of bits required to represent shared object identifiers */
		baos.write(intToBytes(0, 2));

		/* Header field 12:	Number of bits required to represent numerators in shared object references */
		baos.write(intToBytes(0, 2));

		/* Header field 13:	Amount of bits needed to represent denominators in shared object references */
		baos.write(intToBytes(8, 2));
	}

	protected void writeEntryStream(ByteArrayOutputStream baos) throws IOException {
		byte[] b = getEntryData();
		if (b != null) {
			baos.write(b);
		}
	}
	
	public void setFirstPageObjOffset(int value) {
		_firstPageObjOffset = value;
	}
	
	/**
	 * PDFページに存在するPDFオブジェクトのバイト数をセットする
	 * @param value
	 */
	public void setPageObjInfo(ArrayList[] value) {
		// Each list holds one page's objects. Null elements are skipped and not counted. The array
		// must have at least one element, because the setters read index 0.
		int[] pageObjCnt = new int[value.length];
		int[] pageObjByteLen = new int[value.length];
		
		for (int i = 0; i < value.length; i++) {
			pageObjCnt[i] = value[i].size();
			int len = 0;
			for (Iterator ite = value[i].iterator(); ite.hasNext(); ) {
				PDFObject obj = (PDFObject) ite.next();
				if (obj == null) {
					pageObjCnt[i]--;
					continue;
				}
				len += obj.getBytes().length;
			}
			pageObjByteLen[i] = len;
		}
		
		// Drop the cached entry bytes so getEntryData rebuilds them from the new counts.
		_entryData = null;
		setPageObjCnt(pageObjCnt);
		setPageByteLen(pageObjByteLen);
	}
	
	private void setPageObjCnt(int[] value) {
		int min = 0;
		int max = 0;

		_pageObjCnt = value;
		min = _pageObjCnt[0];
		max = _pageObjCnt[0];
		for (int i = 1; i < _pageObjCnt.length; i++) {
			if (min > _pageObjCnt[i]) {
				min = _pageObjCnt[i];
			}
			else if (max < _pageObjCnt[i]) {
				max = _pageObjCnt[i];
			}
		}
		// With a single page there are no deltas to encode.
		if (_pageObjCnt.length == 1) {
			_pageObjCntBits = 0;
		}
		else {
			// Bits for the largest delta from the least value. Counts 3, 5, 10 give 10-3 = 7,
			// "111", 3 bits. Equal counts still give 1 bit, because "0" has length 1.
			_pageObjCntBits = Integer.toBinaryString(max - min).length();
		}
		_minPageObjCnt = min;
	}
	
	private void setPageByteLen(int[] value) {
		int min = 0;
		int max = 0;
		
		_pageByteLen = value;
		min = _pageByteLen[0];
		max = _pageByteLen[0];
		for (int i = 1; i < _pageByteLen.length; i++) {
			if (min > _pageByteLen[i]) {
				min = _pageByteLen[i];
			}
			else if (max < _pageByteLen[i]) {
				max = _pageByteLen[i];
			}
		}
		if (_pageByteLen.length == 1) {
			_pageByteLenBits = 0;
		}
		else {
			_pageByteLenBits = Integer.toBinaryString(max - min).length();
		}
		_minPageByteLen = min;
	}
	
	public int length(String filter) throws IOException {
		// 36 is the header size written by writeHeaderStream. Entry bytes are counted after the
		// optional filter encoding, so the total matches the stream as stored.
		int length = 36;
		byte[] entryStream = getEntryData();
		if (entryStream != null && entryStream.length > 1) {
			if (filter != null) {
				entryStream = PDFFilter.getFilter(filter).encode(entryStream);
			}
			length += entryStream.length;
		}
		return length;
	}
	
	private byte[] getEntryData() throws IOException {
		// Built once and reused until setPageObjInfo clears the cache.
		if (_entryData != null) {
			return _entryData.toByteArray();
		}
			
		// One page or no data yields no entry section, so null is returned.
		if (_pageObjCnt == null || _pageByteLen == null || _pageObjCnt.length <= 1) {
			return null;
		}

		_entryData = new ByteArrayOutputStream();
		
		// Three arrays in order: object counts, then page lengths twice. Header field 9 reuses the
		// page-length bit width for the second one.
		byte[] entry = createEntry(_pageObjCnt, _pageObjCntBits, _minPageObjCnt);
		_entryData.write(entry);
		
		entry = createEntry(_pageByteLen, _pageByteLenBits, _minPageByteLen);
		_entryData.write(entry);
		
		entry = createEntry(_pageByteLen, _pageByteLenBits, _minPageByteLen);
		_entryData.write(entry);
		
		return _entryData.toByteArray();
	}
	
	/**
	 * Writes each value minus minSize as deltaSize bits, most significant first, filling each byte
	 * from its high bit, and rounds the total up to whole bytes. Values 3, 5, 10 with min 3 and 3
	 * bits give 000 010 111, stored as 0x0B 0x80.
	 */
	private byte[] createEntry(int[] values, int deltaSize, int minSize) {
		int size = values.length * deltaSize;
		if (size % Byte.SIZE != 0) {
			size += Byte.SIZE - (size % Byte.SIZE);
		}
		byte[] entryData = new byte[size / Byte.SIZE];
		
		int posByteArray = 0;
		int posByte = 0;
		// deltaSize is at least 1 here, since getEntryData only runs for more than one page. A
		// zero-length array would fail on this write.
		entryData[posByteArray] = 0x00;
		for (int i = 0; i < values.length; i++) {
			int s = values[i] - minSize;
			for (int b = 1 << (deltaSize - 1); b != 0; b >>= 1) {
				if ((s & b) != 0) {
					entryData[posByteArray] |= 0x80 >>> posByte;
				}
				if ((++posByte) == Byte.SIZE) {
					posByteArray++;
					// Stops once the last byte is full so no index past the array is written.
					if (posByteArray == entryData.length) {
						break;
					}
					entryData[posByteArray] = 0x00;
					posByte = 0;
				}
			}
		}
		
		return entryData;
	}
	
}
