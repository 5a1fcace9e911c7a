/*
 * Reads the font program table one BYTE at a time, up to the smaller of size and the bytes left in
 * buf. It keeps exactly the bytes read in fRaw and records an error when size() differs from the
 * declared size.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.type.BYTE;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class fpgm extends BaseTable {
  public BYTE[] _fpgm;
  public fpgm(byte[] buf, int offset, int size) {
    this._tag = new Tag(Tag.get("fpgm"));
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
    int p = 0;
    _fpgm = new BYTE[Math.max(0, Math.min(size, buf.length - offset)) / BYTE.length()];
    for (int i = 0; i < _fpgm.length; i++) {
      _fpgm[i] = new BYTE(buf, offset + p);
      p += BYTE.length();
    }
    fRaw = new byte[p];
    System.arraycopy(buf, offset, fRaw, 0, fRaw.length);
    if (size() != size) {
      setError("Length mismatch : " + _tag.get() + " table.");
    }
  }
  
}
