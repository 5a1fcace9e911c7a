/*
 * Decodes the hhea (horizontal header) table into typed fields in on-disk order, following the
 * pattern of the other tables here. When needParse() is false it keeps the raw bytes and decodes
 * nothing. Otherwise it reads each field at startpoint plus a running offset, copies the consumed
 * bytes into fRaw and flags a size mismatch through setError. Its last field gives the number of
 * full entries in the hmtx table.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.FWORD;
import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.UFWORD;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class hhea extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	public Fixed _version;
	public FWORD _Ascender;
	public FWORD _Descender;
	public FWORD _LineGap;
	public UFWORD _advanceWidthMax;
	public FWORD _minLeftSideBearing;
	public FWORD _minRightSideBearing;
	public FWORD _xMaxExtent;
	public SHORT _caretSlopeRise;
	public SHORT _caretSlopeRun;
	public SHORT _caretOffset;
	/**
	 * The four reserved words are read and kept only so that pos advances past them to reach
	 * _metricDataFormat at the right offset.
	 */
	public SHORT _reserved1;
	public SHORT _reserved2;
	public SHORT _reserved3;
	public SHORT _reserved4;
	public SHORT _metricDataFormat;
	public USHORT _numberOfHMetrics;

	public hhea(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("hhea"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		_version = new Fixed(src, startpoint + pos);
		pos += Fixed.length();
		_Ascender = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_Descender = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_LineGap = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_advanceWidthMax = new UFWORD(src, startpoint + pos);
		pos += UFWORD.length();
		_minLeftSideBearing = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_minRightSideBearing = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_xMaxExtent = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_caretSlopeRise = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_caretSlopeRun = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_caretOffset = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_reserved1 = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_reserved2 = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_reserved3 = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_reserved4 = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_metricDataFormat = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		// This is the count that hmtx's constructor takes as numberOfHMetrics. Glyphs beyond that
		// many reuse the last advance width.
		_numberOfHMetrics = new USHORT(src, startpoint + pos);
		pos += USHORT.length();

		// Copies pos bytes, which for the standard 36-byte hhea layout equals the table length. A
		// directory entry that is longer or shorter triggers the mismatch error.
		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);
		
		if(size() != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}
		
	}
}
