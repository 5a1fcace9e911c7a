/*
 * Decodes the format and length of a cmap format 0 subtable at index. needParse() returns false
 * for every format, so it then stores the declared-length bytes raw and returns.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat0] Cmap フォーマット 0. */
public class CmapFormat0 extends CmapFormat
{

	public USHORT _format;

	public USHORT _length;

	public USHORT _language;

	public BYTE[] _glyphIdArray;

	public CmapFormat0(byte[] data, int index)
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

		// On the parse path, with two-byte USHORT and one-byte BYTE, the three header fields plus
		// 256 glyph ids end offset at 262, which must equal the length field.
		_glyphIdArray = new BYTE[256];
		for (int i = 0; i < _glyphIdArray.length; i++) {
			_glyphIdArray[i] = new BYTE(data, index + offset);
			offset += BYTE.length();
		}

		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);

		if (size() != _length.get()) {
			setError("Length mismatch : " + this.getClass().getName()
					+ " table.");
		}
	}

}
