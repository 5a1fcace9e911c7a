/*
 * Reads the control value table as consecutive FWORDs, as many as fit in the smaller of size and
 * the bytes left in buf, and drops a leftover partial value. fRaw and the size() check then cover
 * only the values read.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.FWORD;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class cvt extends BaseTable {
  public FWORD[] _cvt;
  public cvt(byte[] buf, int offset, int size) {
    this._tag = new Tag(Tag.get("cvt "));
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
    int p = 0;
    _cvt = new FWORD[Math.max(0, Math.min(size, buf.length - offset)) / FWORD.length()];
    for (int i = 0; i < _cvt.length; i++) {
      _cvt[i] = new FWORD(buf, offset + p);
      p += FWORD.length();
    }
    fRaw = new byte[p];
    System.arraycopy(buf, offset, fRaw, 0, fRaw.length);
    if (size() != size) {
      setError("Length mismatch : " + _tag.get() + " table.");
    }
  }
  
}
