/*
 * Parses the cmap table. It reads the subtable directory into parallel platform, encoding and
 * subtable arrays and builds one CmapFormat object per known format, recording errors instead of
 * throwing for bad counts, offsets or formats. It then picks a format 4 Microsoft subtable, trying
 * encoding 1, then 0, then 2, and turns its bytes into the 16-bit word array fDefaultCmap.
 * getGlyphId finds characters through that array with a binary search over segment end codes.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat0;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat10;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat12;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat2;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat4;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat6;
import jp.galnovo.documentparser.fonts.opentype.type.structure.CmapFormat8;

public class cmap extends BaseTable {

  /**
   * The three arrays are indexed by directory position. _subtables[i] stays null when its offset
   * was out of range or its format unknown.
   */
  private int[] _i_platformID;
  private int[] _i_encodingID;
  private CmapFormat[] _subtables;

  public static final int FORMAT0 = 0;
  public static final int FORMAT2 = 2;
  public static final int FORMAT4 = 4;
  public static final int FORMAT6 = 6;
  public static final int FORMAT8 = 8;
  public static final int FORMAT10 = 10;
  public static final int FORMAT12 = 12;
  public static final int PLATFORM_UNICODE = 0;
  public static final int PLATFORM_MACINTOSH = 1;
  public static final int PLATFORM_ISO = 2;
  public static final int PLATFORM_MICROSOFT = 3;
  public static final int PLATFORM_CUSTOM = 4;
  public static final int ENCODING_SYMBOL = 0;
  public static final int ENCODING_UNICODEBMP = 1;
  
  
  /**
   * Big-endian words of the chosen format 4 subtable; when none was found it is empty and every
   * lookup gives 0.
   */
  public char[] fDefaultCmap;
  
  public static final int MISSING_GLYPH_INDEX = 0; // ０番は、No Glyph Shape（グリフデータが存在しない：０長）
  public cmap(byte[] buf, int offset, int size) {
    this._tag = new Tag(Tag.get("cmap"));
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
    int p = 0;
    p += 2; // version
    int numberSubtables = getBE2Unsigned(buf, offset + p); p += 2; 
    int available = Math.min(size, buf.length - offset);
    // Directory entries take 8 bytes each. If they don't all fit, the count is cut to the whole
    // entries that do: with available 20 it becomes (20 - 4) / 8 = 2.
    if (p + numberSubtables * 8 > available) {
      setError("Invalid number of subtables : " + _tag.get() + " table.");
      numberSubtables = Math.max(0, (available - p) / 8);
    }
    this._i_platformID = new int[numberSubtables];
    this._i_encodingID = new int[numberSubtables];
    long[] subtableOffset = new long[numberSubtables];
    for (int i = 0; i < numberSubtables; i++) {
      // read cmap directory
      _i_platformID[i] = getBE2Unsigned(buf, offset + p); p += 2; // platform ID
      _i_encodingID[i] = getBE2Unsigned(buf, offset + p); p += 2; // platform-specific encoding ID
      subtableOffset[i] = getBE4Unsigned(buf, offset + p); p += 4; // offset from start of the table
    }
    _subtables = new CmapFormat[numberSubtables];
    for (int i = 0; i < subtableOffset.length; i++) {
      // Format: 2B
      if (subtableOffset[i] + 2 > available) {
        setError("Invalid Subtable Offset : #" + i);
        continue;
      }
      int fmt = getBE2Unsigned(buf, offset + (int)subtableOffset[i]);
      switch(fmt) {
        case FORMAT0:
          _subtables[i] = new CmapFormat0(buf, offset + (int)subtableOffset[i]);
          // p sums the subtable sizes for the length check, so directory entries that share one
          // subtable, or padding between subtables, make it differ from size.
          p += _subtables[i].size(); break;
        case FORMAT2:
          _subtables[i] = new CmapFormat2(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        case FORMAT4:
          _subtables[i] = new CmapFormat4(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        case FORMAT6:
          _subtables[i] = new CmapFormat6(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        case FORMAT8:
          _subtables[i] = new CmapFormat8(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        case FORMAT10:
          _subtables[i] = new CmapFormat10(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        case FORMAT12:
          _subtables[i] = new CmapFormat12(buf, offset + (int)subtableOffset[i]);
          p += _subtables[i].size(); break;
        default:
          setError("Unknown Format Subtable : #" + fmt); break;
      }
    }
    fRaw = new byte[available];
    System.arraycopy(buf, offset, fRaw, 0, fRaw.length);
    if (p != size) {
      setError("Length mismatch : " + _tag.get() + " table.");
    }

    // fDefaultCmapを設定する
    // fmt4: 03-01
    // fmt4: 03-00
    // fmt4: 03-02
    byte[] cmap = getCmap(4, PLATFORM_MICROSOFT, ENCODING_UNICODEBMP);
    if (cmap == null) { // UNICODE
      cmap = getCmap(4, PLATFORM_MICROSOFT, ENCODING_SYMBOL);
      if (cmap == null) { // Symbol
        cmap = getCmap(4, PLATFORM_MICROSOFT, 2);
        // This error is recorded whenever encodings 1 and 0 are both missing, even if encoding 2
        // is then found.
        setError("No Recommended CMAP : EncodingID 2(SJIS)");
      }
    }
    if (cmap == null) {
      cmap = new byte[0];
    }
    // Each pair of bytes becomes one char, high byte first; an odd trailing byte is dropped.
    fDefaultCmap = new char[cmap.length / 2];
    int pointer = 0;
    for (int i = 0; i < fDefaultCmap.length; i++, pointer += 2) {
      fDefaultCmap[i] = (char)getBE2Unsigned(new byte[] {cmap[pointer], cmap[pointer + 1]}, 0);
    }

  }
  public char getGlyphId(char charCode) {
    return getGlyphId4(charCode, this.fDefaultCmap);
  }
  /**
   * Returns the first subtable, in directory order, that matches all three keys, or null.
   */
  public byte[] getCmap(int format, int platformID, int encodingID) {
    for (int i = 0; i < _subtables.length; i++) {
      if (_subtables[i] != null &&
          _subtables[i].getFormat() == format &&
          _i_platformID[i] == platformID && 
          _i_encodingID[i] == encodingID) {
        return _subtables[i].getBytes();
      }
    }
    return null;
  }
  
  // CMAPから、Glyph Idを返す。
  private char getGlyphId4(char charcode, char[] cmap) {
    char ans = 0;

    if (cmap == null || cmap.length < 8) {
      return 0;
    }
    // セグメント数を算出（segCountX2）
    char segCount = (char)(cmap[3] / 2);
    if (8 + 4 * segCount > cmap.length) {
      return 0;
    }
    
    // 対象のコードに合致するセグメントの番号を求める
    int bias = 7; // end_code
    char k = GEbinsearch(cmap, segCount, charcode, bias);
    if (k == 0xffff) {
      return 0;
    }// charcode < cmap[startCode[k]] なら、空振り
    bias += (segCount + 1);// start_code:
    if (cmap[bias + k] > charcode) {
      return 0;
    }
  
    bias += segCount; // id_delta
    bias += segCount; // id_range_offset
  
    if (cmap[bias + k] != 0) {
      // id_range_offset + k を起点に、start_code からの差分を加えて glyph_id_array を参照する
      int index = bias + k + (cmap[bias + k] / 2 + (charcode - cmap[bias + k - segCount - segCount]));
      // index counts from the idRangeOffset word itself, so the offset/2 words plus the distance
      // from startCode land in the glyph id array; anything outside the array gives 0.
      if (index < 0 || index >= cmap.length) {
        return 0;
      }
      ans = cmap[index];
      // A zero entry is the missing glyph and is returned without adding idDelta.
      if (ans != 0) {
        ans = (char)((ans + cmap[bias + k - segCount]) % 0x10000); // bias<id_delta>
      }
    } else { // 直接計算で、Glyphが分かる。
      ans = (char)((cmap[bias + k - segCount] + charcode) % 0x10000); // bias<id_delta>
    }
  
    return ans;
  }

  // バイナリサーチ、key以上となる最小のセグメント番号を返す。無い場合は、0xFFFFを返す。
  private char GEbinsearch(char[] cmap, char len, char key, int bias) {
    int b = 0xffff;
  
    if (len == 0 || len == 0xFFFF) {
      return (char)0xffff;
    }
  
    int a = 0, c = len - 1;
    // The values from bias onward must be ascending. Each hit moves left to find the first such
    // value: end codes 0x7A, 0xFFFF with key 0x41 give 0.
    while (c >= a) {
      int m = (c + a) / 2;
      if (cmap[bias + m] >= key) {
        b = m;
        c = m - 1;
      } else {
        a = m + 1;
      }
    }
    return (char)b;
  }
}
