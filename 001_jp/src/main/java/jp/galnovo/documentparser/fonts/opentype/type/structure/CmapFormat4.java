/*
 * Decodes a cmap format 4 subtable at index. Since needParse() is false for every format, only
 * format and length are read and the declared-length bytes are kept raw. When parsing, four
 * segment arrays sized from segCountX2 follow the header, and a glyph id array takes whatever
 * bytes the length field leaves.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat4] Cmap サブテーブルのフォーマット4 の実装. */
public class CmapFormat4 extends CmapFormat
{
	public USHORT _format;

	public USHORT _length;

	public USHORT _language;

	public USHORT _segCountX2;

	public USHORT _searchRange;

	public USHORT _entrySelector;

	public USHORT _rangeShift;

	public USHORT[] _endCount;

	public USHORT _reservedPad;

	public USHORT[] _startCount;

	public SHORT[] _idDelta;

	public USHORT[] _idRangeOffset;

	public USHORT[] _glyphIdArray;

	public CmapFormat4(byte[] data, int index)
	{
		int offset = 0;
		_format = new USHORT(data, index + offset);
		offset += USHORT.length();

		_length = new USHORT(data, index + offset);
		offset += USHORT.length();

		if (!needParse()) {
			setRawData(data, index, _length.get());
			return;
		}

		_language = new USHORT(data, index + offset);
		offset += USHORT.length();

		_segCountX2 = new USHORT(data, index + offset);
		offset += USHORT.length();

		_searchRange = new USHORT(data, index + offset);
		offset += USHORT.length();

		_entrySelector = new USHORT(data, index + offset);
		offset += USHORT.length();

		_rangeShift = new USHORT(data, index + offset);
		offset += USHORT.length();

		// segCountX2 holds twice the segment count, so halving it sizes all four arrays. For
		// example, segCountX2 of 8 gives 4 segments, and with two-byte fields offset reaches 48
		// before the glyph ids: 14 header bytes, 8 per array and the 2-byte pad.
		_endCount = new USHORT[_segCountX2.get() / 2];
		for (int i = 0; i < _endCount.length; i++) {
			_endCount[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		// The pad word sits between endCount and startCount and must be consumed so startCount
		// lines up.
		_reservedPad = new USHORT(data, index + offset);
		offset += USHORT.length();

		_startCount = new USHORT[_segCountX2.get() / 2];
		for (int i = 0; i < _startCount.length; i++) {
			_startCount[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		_idDelta = new SHORT[_segCountX2.get() / 2];
		for (int i = 0; i < _idDelta.length; i++) {
			_idDelta[i] = new SHORT(data, index + offset);
			offset += SHORT.length();
		}

		_idRangeOffset = new USHORT[_segCountX2.get() / 2];
		for (int i = 0; i < _idRangeOffset.length; i++) {
			_idRangeOffset[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		// The glyph id array fills the rest of the subtable.
		_glyphIdArray = new USHORT[(_length.get() - offset) / USHORT.length()];
		// Continuing the example, a length of 56 gives (56 - 48) / 2 = 4 glyph ids. An odd
		// remainder is dropped, leaving offset one short of length and causing the mismatch error.
		// A length below offset gives a negative count, and the allocation throws
		// NegativeArraySizeException.
		for (int i = 0; i < _glyphIdArray.length; i++) {
			_glyphIdArray[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);

		if (size() != _length.get()) {
			setError("Length mismatch : " + this.getClass().getName()
					+ " table.");
		}
	}
}
