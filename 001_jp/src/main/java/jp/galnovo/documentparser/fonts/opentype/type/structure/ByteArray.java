/*
 * Copies a span of a byte array into a new buffer that fRaw and _array both reference, so writing
 * through either one changes the other.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;

/** [ByteArray] 0x00 から 0xff 以内の数値の配列, バイトサイズは設定次第. */
public class ByteArray extends BaseType
{

	private String fValue;

	public byte[] _array;

	public ByteArray(byte[] data, int index, int size)
	{
		fRaw = new byte[size];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
		_array = fRaw;
	}

	public ByteArray(byte[] data)
	{
		fRaw = new byte[data.length];
		System.arraycopy(data, 0, fRaw, 0, fRaw.length);
		_array = fRaw;
	}

}
