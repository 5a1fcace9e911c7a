/*
 * Gives each glyph's data through an offsets array passed in by the caller, where glyph i spans
 * offsets[i] to offsets[i+1].
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class glyf extends BaseTable {
  private int[] fOffsets;
  public glyf(byte[] buf, int offset, int size, int[] offsets) {
    this._tag = new Tag(Tag.get("glyf"));
    fOffsets = offsets;
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
  }
  public int getOffset(char glyphIndex) {
    try {
      return fOffsets[glyphIndex];
    } catch (Exception e) {
      return 0;
    }
  }
  /**
   * Offsets 0, 12, 12, 40 give glyph 1 a length of 0 and glyph 2 a length of 28; the last index
   * has no end and gives 0.
   */
  public int getLength(char glyhIndex) {
    if (fOffsets == null || glyhIndex + 1 >= fOffsets.length) {
      return 0;
    }
    return fOffsets[glyhIndex + 1] - fOffsets[glyhIndex];
  }
  /**
   * Returns a copy, which is empty for an index or span out of range.
   */
  public byte[] getGlyphData(char glyhIndex) {
    if (fOffsets == null || fRaw == null || glyhIndex + 1 >= fOffsets.length) {
      return new byte[0];
    }
    int offset = fOffsets[glyhIndex];
    int end = fOffsets[glyhIndex + 1];
    if (offset < 0 || end < offset || end > fRaw.length) {
      return new byte[0];
    }
    byte[] ans = new byte[fOffsets[glyhIndex + 1] - fOffsets[glyhIndex]];
    System.arraycopy(fRaw, offset, ans, 0, ans.length);
    return ans;
  }
}
