/*
 * Decodes the fixed-layout head table from a font byte array into typed fields. Each field is read
 * at startpoint plus a running offset. When needParse() is false, the bytes are kept whole through
 * setRawData and every field stays null. Otherwise the fields are read in file order and the
 * consumed bytes are copied into fRaw. A size that differs from tablelength is reported through
 * setError rather than thrown.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.LONGDATETIME;
import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class head extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	public Fixed _version;
	public Fixed _fontRevision;
	public ULONG _checkSumAdjustment;
	public ULONG _magicNumber;
	public USHORT _flags;
	public USHORT _unitsPerEm;
	public LONGDATETIME _created;
	public LONGDATETIME _modified;
	public SHORT _xMin;
	public SHORT _yMin;
	public SHORT _xMax;
	public SHORT _yMax;
	public USHORT _macStyle;
	public USHORT _lowestRecPPEM;
	public SHORT _fontDirectionHint;
	public SHORT _indexToLocFormat;
	public SHORT _glyphDataFormat;

	public head(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("head"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		// pos is the offset inside the table, and each read is followed by advancing it by that
		// type's length(). Moving or dropping a read therefore shifts every later field onto the
		// wrong bytes.
		int pos = 0;
		_version = new Fixed(src, startpoint + pos);
		pos += Fixed.length();
		_fontRevision = new Fixed(src, startpoint + pos);
		pos += Fixed.length();
		_checkSumAdjustment = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_magicNumber = new ULONG(src, startpoint + pos);
		pos += ULONG.length();
		_flags = new USHORT(src, startpoint + pos);
		pos += USHORT.length();
		_unitsPerEm = new USHORT(src, startpoint + pos);
		pos += USHORT.length();
		_created = new LONGDATETIME(src, startpoint + pos);
		pos += LONGDATETIME.length();
		_modified = new LONGDATETIME(src, startpoint + pos);
		pos += LONGDATETIME.length();
		_xMin = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_yMin = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_xMax = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_yMax = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_macStyle = new USHORT(src, startpoint + pos);
		pos += USHORT.length();
		_lowestRecPPEM = new USHORT(src, startpoint + pos);
		pos += USHORT.length();
		_fontDirectionHint = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		// Holds the value that loca's constructor takes as indexToLocFormat: 0 selects halved
		// 16-bit offsets and 1 selects 32-bit offsets.
		_indexToLocFormat = new SHORT(src, startpoint + pos);
		pos += SHORT.length();
		_glyphDataFormat = new SHORT(src, startpoint + pos);
		pos += SHORT.length();

		// Only the bytes actually consumed are copied, not tablelength. The standard head layout
		// is 54 bytes, so a 54-byte table entry passes the check below and any other length is
		// flagged.
		fRaw = new byte[pos];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);

		if(size() != tablelength) {
			setError("Length mismatch : " + _tag.get() + " table.");
		}
		
	}

}
