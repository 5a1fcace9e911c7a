/*
 * Decodes the OS/2 table by moving a byte cursor p through buf from offset and creating one typed
 * value per field, in file order. The version read first decides which later groups exist. Version
 * 1 adds the code page ranges, version 2 and above add x-height through usMaxContext, and version
 * 5 adds two values that are stepped over, not stored. Afterwards fRaw holds exactly the bytes
 * consumed, and a difference from the declared size is recorded through setError rather than
 * thrown.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;
import jp.galnovo.documentparser.fonts.opentype.type.CHAR;
import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

public class OS_2 extends BaseTable {

  // for Version 0
  public USHORT _version;
  public SHORT _xAvgCharWidth;
  public USHORT _usWeightClass;
  public USHORT _usWidthClass;
  public USHORT _fsType;
  public SHORT _ySubscriptXSize;
  public SHORT _ySubscriptYSize;
  public SHORT _ySubscriptXOffset;
  public SHORT _ySubscriptYOffset;
  public SHORT _ySuperscriptXSize;
  public SHORT _ySuperscriptYSize;
  public SHORT _ySuperscriptXOffset;
  public SHORT _ySuperscriptYOffset;
  public SHORT _yStrikeoutSize;
  public SHORT _yStrikeoutPosition;
  public SHORT _sFamilyClass;
  /**
   * Ten entries once parsed, one BYTE each.
   */
  public BYTE[] _panose;
  public ULONG _ulUnicodeRange1;
  public ULONG _ulUnicodeRange2;
  public ULONG _ulUnicodeRange3;
  public ULONG _ulUnicodeRange4;
  /**
   * Four CHAR entries once parsed.
   */
  public CHAR[] _achVendID;
  public USHORT _fsSelection;
  public USHORT _usFirstCharIndex;
  public USHORT _usLastCharIndex;
  public SHORT _sTypoAscender;
  public SHORT _sTypoDescender;
  public SHORT _sTypoLineGap;
  public USHORT _usWinAscent;
  public USHORT _usWinDescent;
  // for Version 1
  public ULONG _ulCodePageRange1;
  /**
   * Stays null unless the version read is 1 or higher.
   */
  public ULONG _ulCodePageRange2;
  
  // for Version 2
  public SHORT _sxHeight;
  public SHORT _sCapHeight;
  /**
   * This field and the other version 2 fields stay null for versions 0 and 1.
   */
  public USHORT _usDefaultChar;
  public USHORT _usBreakChar;
  public USHORT _usMaxContext;
  
  public OS_2(byte[] buf, int offset, int size) {
    this._tag = new Tag(Tag.get("OS/2"));
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
    // p is the offset from the table start, and each read advances it by its type's length.
    // Reordering any read therefore shifts every later field.
    int p = 0;
    this._version = new USHORT(buf, offset + p); p += USHORT.length();
    this._xAvgCharWidth = new SHORT(buf, offset + p); p += SHORT.length();
    this._usWeightClass = new USHORT(buf, offset + p); p += USHORT.length();
    this._usWidthClass = new USHORT(buf, offset + p); p += USHORT.length();
    this._fsType = new USHORT(buf, offset + p); p += USHORT.length();
    this._ySubscriptXSize = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySubscriptYSize = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySubscriptXOffset = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySubscriptYOffset = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySuperscriptXSize = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySuperscriptYSize = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySuperscriptXOffset = new SHORT(buf, offset + p); p += SHORT.length();
    this._ySuperscriptYOffset = new SHORT(buf, offset + p); p += SHORT.length();
    this._yStrikeoutSize = new SHORT(buf, offset + p); p += SHORT.length();
    this._yStrikeoutPosition = new SHORT(buf, offset + p); p += SHORT.length();
    this._sFamilyClass = new SHORT(buf, offset + p); p += SHORT.length();
    this._panose = new BYTE[10];
    for (int i = 0; i < _panose.length; i++) {
      _panose[i] = new BYTE(buf, offset + p);
      p += BYTE.length();
    }
    this._ulUnicodeRange1 = new ULONG(buf, offset + p); p += ULONG.length();
    this._ulUnicodeRange2 = new ULONG(buf, offset + p); p += ULONG.length();
    this._ulUnicodeRange3 = new ULONG(buf, offset + p); p += ULONG.length();
    this._ulUnicodeRange4 = new ULONG(buf, offset + p); p += ULONG.length();
    this._achVendID = new CHAR[4];
    for (int i = 0; i < _achVendID.length; i++) {
      _achVendID[i] = new CHAR(buf, offset + p);
      p += CHAR.length();
    }
    this._fsSelection = new USHORT(buf, offset + p); p += USHORT.length();
    this._usFirstCharIndex = new USHORT(buf, offset + p); p += USHORT.length();
    this._usLastCharIndex = new USHORT(buf, offset + p); p += USHORT.length();
    this._sTypoAscender = new SHORT(buf, offset + p); p += SHORT.length();
    this._sTypoDescender = new SHORT(buf, offset + p); p += SHORT.length();
    this._sTypoLineGap = new SHORT(buf, offset + p); p += SHORT.length();
    this._usWinAscent = new USHORT(buf, offset + p); p += USHORT.length();
    this._usWinDescent = new USHORT(buf, offset + p); p += USHORT.length();
    // Version groups add up: with 2-byte shorts and 4-byte longs, version 0 consumes 78 bytes,
    // version 1 86, versions 2 to 4 96, and version 5 100.
    if (_version.get() >= 1) {
      this._ulCodePageRange1 = new ULONG(buf, offset + p); p += ULONG.length();
      this._ulCodePageRange2 = new ULONG(buf, offset + p); p += ULONG.length();
    }
    if (_version.get() >= 2) {
      this._sxHeight = new SHORT(buf, offset + p); p += SHORT.length();
      this._sCapHeight = new SHORT(buf, offset + p); p += SHORT.length();
      this._usDefaultChar = new USHORT(buf, offset + p); p += USHORT.length();
      this._usBreakChar = new USHORT(buf, offset + p); p += USHORT.length();
      this._usMaxContext = new USHORT(buf, offset + p); p += USHORT.length();
    }
    // The two values are counted only so that p, and so the fRaw length, include them.
    if (_version.get() >= 5) {
      // usLowerOpticalPointSize, usUpperOpticalPointSize
      p += USHORT.length() * 2;
    }

    // fRaw is sized from p, not from size, so bytes past the known fields are not kept.
    fRaw = new byte[p];
    System.arraycopy(buf, offset, fRaw, 0, fRaw.length);
    
    // The mismatch is only recorded, and the parsed fields stay usable.
    if (size() != size) {
      setError("Length mismatch : " + _tag.get() + " table.");
    }
  }
}
