/*
 * Gives the CFF SID field type its own class; both constructors pass the bytes straight to the
 * matching USHORT constructor, which does the reading.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type;

import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class SID extends USHORT {

	//************************************************************
	// コンストラクタ
	//************************************************************

	public SID(byte[] data, int offset) {
		super(data, offset);
	}
    public SID(byte[] data) {
        super(data);
    }

}
