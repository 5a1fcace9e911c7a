/*
 * Decodes the maxp table, whose fields depend on its version. The glyph count is always read, and
 * the thirteen limits after it only when the version is at least 1.0. When needParse() is false
 * the raw bytes are kept untouched. Otherwise fields are read at a running offset, the consumed
 * bytes are copied into fRaw, and a size differing from tablelength is reported through setError.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class maxp extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	public Fixed _version;	
	/**
	 * Glyph count of the font, the kind of value loca takes as nNumGlyph and hmtx takes as
	 * numOfGlyphs.
	 */
	public USHORT _numGlyphs;
	public USHORT _maxPoints;
	public USHORT _maxContours;
	public USHORT _maxCompositePoints;
	public USHORT _maxCompositeContours;
	public USHORT _maxZones;
	public USHORT _maxTwilightPoints;
	public USHORT _maxStorage;
	public USHORT _maxFunctionDefs;
	public USHORT _maxInstructionDefs;
	public USHORT _maxStackElements;
	public USHORT _maxSizeOfInstructions;
	public USHORT _maxComponentElements;
	public USHORT _maxComponentDepth;

	public maxp(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("maxp"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		_version = new Fixed(src, startpoint + pos);
		pos += Fixed.length();
		_numGlyphs = new USHORT(src, startpoint + pos);
		pos += USHORT.length();
		// A version below 1.0, such as the 0.5 used by CFF-based fonts, has only the version and
		// glyph count, 6 bytes. Version 1.0 adds 26 bytes for 32 in total. Below 1.0 the limit
		// fields stay null.
		if(_version.get() >= 1.0) {
			_maxPoints = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxContours = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxCompositePoints = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxCompositeContours = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxZones = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxTwilightPoints = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxStorage = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxFunctionDefs = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxInstructionDefs = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxStackElements = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxSizeOfInstructions = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxComponentElements = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
			_maxComponentDepth = new USHORT(src, startpoint + pos);
			pos += USHORT.length();
		}

		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);
		
		if(size() != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}

	}

}
