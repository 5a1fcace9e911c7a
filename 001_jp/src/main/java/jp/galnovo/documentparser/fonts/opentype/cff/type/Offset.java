/*
 * Holds an unsigned offset whose width in bytes comes from an OffSize or from a plain count. The
 * constructor copies that many bytes from data at offset into fRaw, get() converts them with
 * getUnsignedValue on each call, and fValue keeps the value read at construction.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class Offset extends BaseType {

	//************************************************************
	// メンバ
	//************************************************************

	private int fValue;

	//************************************************************
	// コンストラクタ
	//************************************************************

	public Offset(byte[] data, int offset, OffSize offSize) {
		this(data, offset, offSize.get());
	}
	public Offset(byte[] data, int offset, int offSize) {
		fRaw = new byte[offSize];
		System.arraycopy(data, offset, fRaw, 0, fRaw.length);

		fValue = get();
	}
	public int get() {
		return (int)getUnsignedValue(fRaw);
	}
	public static boolean isSigned() {
		return false;
	}

}
