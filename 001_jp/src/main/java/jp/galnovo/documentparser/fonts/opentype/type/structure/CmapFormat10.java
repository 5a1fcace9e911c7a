/*
 * Decodes a cmap format 10 subtable at index: the format, a reserved word and a ULONG length.
 * Because needParse() is false for every format, only that many raw bytes are then kept. Parsing
 * would add language, the start code, a character count and that many USHORT glyph ids, then
 * report any length mismatch through setError.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat10] Cmap サブテーブル 10. */
public class CmapFormat10 extends CmapFormat
{
	public USHORT _format;

	public USHORT _reserved;

	public ULONG _length;

	public ULONG _language;

	public ULONG _startCharCode;

	public ULONG _numChars;

	public USHORT[] _glyphs;

	public CmapFormat10(byte[] data, int index)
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

		_startCharCode = new ULONG(data, index + offset);
		offset += ULONG.length();

		_numChars = new ULONG(data, index + offset);
		offset += ULONG.length();

		// numChars sets the glyph count. With four-byte ULONG and two-byte USHORT, a 20-byte
		// header and 3 glyphs end offset at 26.
		_glyphs = new USHORT[(int)_numChars.get()];
		for (int i = 0; i < _glyphs.length; i++) {
			_glyphs[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);

		if( size() != _length.get() ) {
			setError("Length mismatch : " + this.getClass().getName()
					+ " table.");
		}
	}
}
