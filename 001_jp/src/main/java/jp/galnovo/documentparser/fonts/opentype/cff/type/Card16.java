/*
 * Gives the CFF Card16 field type its own class; both constructors pass the bytes straight to the
 * matching USHORT constructor, which does the reading.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type;

import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class Card16 extends USHORT {

	//************************************************************
	// コンストラクタ
	//************************************************************

	public Card16(byte[] data, int offset) {
		super(data, offset);
	}
    public Card16(byte[] data) {
        super(data);
    }

}
