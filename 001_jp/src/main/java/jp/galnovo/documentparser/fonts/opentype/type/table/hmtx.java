/*
 * Decodes the hmtx table into per-glyph advance widths and left side bearings and answers lookups
 * by glyph id. The table holds a run of long metrics (width plus bearing), then bare bearings for
 * the remaining glyphs. Both counts come from the caller and are clamped to what src can hold.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class hmtx extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	/**
	 * advance width per long metric */
	private int[] _advanceWidth;
	
	/**
	 * left side bearing per long metric */
	private short[] _lsb;
	
	/**
	 * left side bearings of the glyphs after the long metrics */
	private short[] _leftSideBearing;

	public hmtx(byte[] src, int startpoint, int tablelength, int numberOfHMetrics, int numOfGlyphs) {
		_tag = new Tag(Tag.get("hmtx"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		// available counts the 2-byte words left in src, and each long metric takes two of them.
		// Example: with 20 bytes left, numberOfHMetrics 3 and numOfGlyphs 8, available is 10 and
		// longCount is 3. shortCount is then min(5, 4) = 4, so pos ends at 20.
		int available = Math.max(0, (src.length - startpoint) / 2);
		int longCount = Math.max(0, Math.min(numberOfHMetrics, available / 2));
		_advanceWidth = new int[longCount];
		_lsb = new short[longCount];
		for(int i=0; i<longCount; i++) {
			_advanceWidth[i] = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			_lsb[i] = getBE2Signed(src, (startpoint + pos));
			pos += 2;
		}
		
		int shortCount = Math.max(0, Math.min(numOfGlyphs - numberOfHMetrics, available - longCount * 2));
		_leftSideBearing = new short[shortCount];
		for(int i=0; i<_leftSideBearing.length; i++) {
			_leftSideBearing[i] = getBE2Signed(src, (startpoint + pos));
			pos += 2;
		}
		
		if(pos != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}

		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);

	}
	
	/**
	 * Glyph ids beyond the long metrics reuse the last advance width.
	 */
	public int getWidth(char gid) {
		if(gid >=_advanceWidth.length) {
			return _advanceWidth[_advanceWidth.length-1];
		}
		
		return _advanceWidth[gid];
	}
	
	public int[] getWidth(char[] gids) {
		int[] ret = new int[gids.length];
		for(int i=0; i<ret.length; i++) {
			ret[i] = getWidth(gids[i]);
		}
		return ret;		
	}
	
	public int[] getWidth() {
		return _advanceWidth;
	}

	public short[] getLsb() {
		return _lsb;
	}

	/**
	 * Past the long metrics, gid minus their count indexes the bearing-only run. For example, with
	 * 3 long metrics, gid 5 reads _leftSideBearing[2].
	 */
	public short getLsb(char gid) {
		if(gid >=_lsb.length) {
			int idx = gid - _lsb.length;
			if(idx < _leftSideBearing.length) {
				return _leftSideBearing[idx];
			}
			return _lsb[_lsb.length-1];
		}
		
		return _lsb[gid];
	}

	public short[] getLeftSideBearing() {
		return _leftSideBearing;
	}

}
