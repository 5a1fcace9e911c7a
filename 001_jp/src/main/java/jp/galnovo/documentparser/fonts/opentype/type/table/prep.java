/*
 * Reads the prep table's bytes as one BYTE object per unit, then copies the consumed bytes into
 * fRaw and flags a size that differs from tablelength.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class prep extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	public BYTE[] _prep;

	public prep(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("prep"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		// The count is tablelength divided by BYTE.length(), rounded down, and pos advances by the
		// same length per entry, so pos ends at the covered byte count.
		_prep = new BYTE[( tablelength / BYTE.length() )];
		for(int i=0; i<_prep.length; i++) {
			_prep[i] = new BYTE(src, startpoint + pos);
			pos += BYTE.length();
		}
		
		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);
		
		if(size() != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}
		
	}

}
