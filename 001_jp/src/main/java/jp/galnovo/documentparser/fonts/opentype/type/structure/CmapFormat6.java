/*
 * Decodes a cmap format 6 subtable at index. Since needParse() is false for every format, it reads
 * only format and length and keeps the declared-length bytes raw.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat6] Cmap サブテーブル 6. */
public class CmapFormat6 extends CmapFormat
{
	public USHORT _format;

	public USHORT _length;

	public USHORT _language;

	public USHORT _firstCode;

	public USHORT _entryCount;

	public USHORT[] _glyphIdArray;

	public CmapFormat6(byte[] data, int index)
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

		_firstCode = new USHORT(data, index + offset);
		offset += USHORT.length();

		_entryCount = new USHORT(data, index + offset);
		offset += USHORT.length();

		// entryCount sets how many glyph ids follow. With two-byte USHORT, a 10-byte header and 4
		// entries end offset at 18, which the check below compares with the length field.
		_glyphIdArray = new USHORT[_entryCount.get()];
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
