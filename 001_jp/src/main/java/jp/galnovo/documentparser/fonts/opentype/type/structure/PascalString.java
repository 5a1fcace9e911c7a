/*
 * Holds a length-prefixed string whose first byte gives the count of text bytes. toString() drops
 * that byte and decodes the rest with the platform default charset.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;

/** [PascalString] 文字列, Pascal 文字列 1 バイト目 (0x00 - 0xff)に文字列の長さ. */
public class PascalString extends BaseType
{

	private String fValue;

	public byte[] _string;

	public PascalString(byte[] data, int index)
	{
		// The length byte is unsigned.
		fRaw = new byte[(data[index] & 0xff) + 1];
		// A length byte of 0x05 copies 6 bytes: the prefix plus five text bytes.
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
		_string = fRaw;
	}

	public PascalString(byte[] data)
	{
		fRaw = new byte[data.length];
		System.arraycopy(data, 0, fRaw, 0, fRaw.length);
		_string = fRaw;
		fValue = toString();
	}

	@Override
	public String toString()
	{
		byte[] temp = new byte[fRaw.length - 1];
		System.arraycopy(fRaw, 1, temp, 0, temp.length);

		return new String(temp);
	}

}
