/*
 * Holds an undecoded byte string. Both constructors copy the bytes into a fresh fRaw, which
 * _string also references, and no character encoding is applied here.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;

/** [NameString] バイト文字列 内部のバイトレイアウトは使用されるエンコーディングに依存. */
public class NameString extends BaseType
{

	private String fValue;

	public byte[] _string;

	public NameString(byte[] data, int index, int size)
	{
		fRaw = new byte[size];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
		_string = fRaw;
	}

	public NameString(byte[] data)
	{
		fRaw = new byte[data.length];
		System.arraycopy(data, 0, fRaw, 0, fRaw.length);
		_string = fRaw;
	}

}
