/*
 * Decodes the fixed header of the post table, from the version through the Type 1 memory fields,
 * reading each at startpoint plus a running offset. The whole table, including any glyph name data
 * after the header, is copied into fRaw, and no length check is made. When needParse() is false,
 * the bytes go straight to setRawData.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.CHAR;
import jp.galnovo.documentparser.fonts.opentype.type.FWORD;
import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;
import jp.galnovo.documentparser.fonts.opentype.type.structure.PascalString;

public class post extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	public Fixed _version;
	public Fixed _italicAngle;
	public FWORD _underlinePosition;
	public FWORD _underlineThickness;
	/**
	 * A non-zero value in the standard layout means the font is monospaced.
	 */
	public ULONG _isFixedPitch;
	public ULONG _minMemType42;
	public ULONG _maxMemType42;
	public ULONG _minMemType1;
	public ULONG _maxMemType1;
	public USHORT _numberOfGlyphs;
	public USHORT[] _glyphNameIndex;
	public PascalString[] _names;
	public CHAR[] _offset;

	public post(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("post"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		_version = new Fixed(src, startpoint + pos);
		pos += Fixed.length();
		_italicAngle = new Fixed(src, startpoint + pos, false);
		pos += Fixed.length();
		_underlinePosition = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_underlineThickness = new FWORD(src, startpoint + pos);
		pos += FWORD.length();
		_isFixedPitch = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_minMemType42 = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_maxMemType42 = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_minMemType1 = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_maxMemType1 = new ULONG(src, startpoint + pos);
		pos += ULONG.length();

		// The header spans 32 bytes in the standard layout, but tablelength bytes are copied so
		// that glyph name data following it stays available in fRaw.
		fRaw = new byte[tablelength];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);

	}
	
}
