/*
 * Decodes the loca table into glyph data offsets, with one entry more than the glyph count so that
 * glyph i spans fOffsets[i] to fOffsets[i+1].
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class loca extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	private int[] fOffsets;

	public loca(byte[] src, int startpoint, int tablelength, int nNumGlyph, int indexToLocFormat) {
		_tag = new Tag(Tag.get("loca"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;

		fOffsets = new int[nNumGlyph + 1];
		for (int i = 0; i < fOffsets.length; i++) {
			// Format 0 stores offsets halved in 16 bits, so a stored 0x0010 becomes 32. Format 1
			// stores them as 32-bit values. Any other format reads nothing, which leaves zeros and
			// a length mismatch.
			if( indexToLocFormat == 0){
				fOffsets[i] = getBE2Unsigned(src, (startpoint + pos)) * 2;
				pos += 2;
			}else if( indexToLocFormat == 1){
				fOffsets[i] = getBE4Signed(src, (startpoint + pos));
				pos += 4;
			}
		}

		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);
		
		if(pos != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}
		
	}

	public int[] getGlyphOffsets(){
		return fOffsets;
	}

	public boolean hasGlyph(char gid) {
		if(gid < fOffsets.length-1) return true;
		else return false;
	}

}
