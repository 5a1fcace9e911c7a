/*
 * Gives the CFF Card8 field type its own class; both constructors pass the bytes straight to the
 * matching BYTE constructor, which does the reading.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;

public class Card8 extends BYTE {
 
	//************************************************************
	// コンストラクタ
	//************************************************************

	public Card8(byte[] data, int offset) {
		super(data, offset);
	}
    public Card8(byte[] data) {
        super(data);
    }

}
