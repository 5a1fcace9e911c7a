/*
 * Reads a one-byte offset size through BYTE and checks it. A value outside 1 to 4 is recorded with
 * setError and does not throw, so callers must check the error state before they use the size.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;

public class OffSize extends BYTE {

	//************************************************************
	// コンストラクタ
	//************************************************************

	public OffSize(byte[] data, int offset) {
		super(data, offset);
		
		if (get() < 1 || 4 < get()) {
			setError("OffSize Error : " + get());
		}
	}
    public OffSize(byte[] data) {
        super(data);
        
        if (get() < 1 || 4 < get()) {
            setError("OffSize Error : " + get());
        }
    }

}
