/*
 * Decodes a cmap format 2 subtable at index. With needParse() false for every format, it stops
 * after format and length and keeps the declared-length bytes raw.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [CmapFormat2] Cmap サブテーブルのフォーマット2 の実装. */
public class CmapFormat2 extends CmapFormat
{

	public USHORT _format;

	public USHORT _length;

	public USHORT _language;

	public USHORT[] _subHeaderKeys;

	public USHORT[] _firstCode;

	public USHORT[] _entryCount;

	public SHORT[] _idDelta;

	public USHORT[] _idRangeOffset;

	public USHORT[] _glyphIndexArray;

	public CmapFormat2(byte[] data, int index)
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

		// STUB:サブテーブルの存在有無を正確に判断できる情報がない。
		// 仮実装として512バイト分だけ確保。
		_subHeaderKeys = new USHORT[256];
		for (int i = 0; i < _subHeaderKeys.length; i++) {
			_subHeaderKeys[i] = new USHORT(data, index + offset);
			offset += USHORT.length();
		}

		// Here fRaw is sized from the length field, not from offset, so it also spans the bytes
		// after the subheader keys, and this constructor never calls setError.
		fRaw = new byte[_length.get()];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
	}

}
