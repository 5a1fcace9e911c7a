/*
 * Decodes a cmap format 12 subtable at index. After the format, reserved and ULONG length fields,
 * needParse() returning false for every format means only the declared-length bytes are kept raw.
 * The parse path reads language and nGroups, then nGroups records stored across three parallel
 * arrays.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat12] Cmap サブテーブルのフォーマット12 の実装. */
public class CmapFormat12 extends CmapFormat
{
	public USHORT _format;

	public USHORT _reserved;

	public ULONG _length;

	public ULONG _language;

	public ULONG _nGroups;

	public ULONG[] _startCharCode;

	public ULONG[] _endCharCode;

	public ULONG[] _startGlyphID;

	public CmapFormat12(byte[] data, int index)
	{
		int offset = 0;
		_format = new USHORT(data, index + offset);
		offset += USHORT.length();

		_reserved = new USHORT(data, index + offset);
		offset += USHORT.length();

		_length = new ULONG(data, index + offset);
		offset += ULONG.length();

		if (!needParse()) {
			setRawData(data, index, (int)_length.get());
			return;
		}

		_language = new ULONG(data, index + offset);
		offset += ULONG.length();

		_nGroups = new ULONG(data, index + offset);
		offset += ULONG.length();

		_startCharCode = new ULONG[(int)_nGroups.get()];
		_endCharCode = new ULONG[(int)_nGroups.get()];
		_startGlyphID = new ULONG[(int)_nGroups.get()];
		// Each group is read as start code, end code and start glyph in that order, all at the
		// same index i in the three arrays. With four-byte ULONG, a 16-byte header and 2 groups
		// end offset at 40.
		for (int i = 0; i < (int)_nGroups.get(); i++) {
			_startCharCode[i] = new ULONG(data, index + offset);
			offset += ULONG.length();

			_endCharCode[i] = new ULONG(data, index + offset);
			offset += ULONG.length();

			_startGlyphID[i] = new ULONG(data, index + offset);
			offset += ULONG.length();
		}

		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);

		if (size() != _length.get()) {
			setError("Length mismatch : " + this.getClass().getName()
					+ " table.");
		}
	}

}
