/*
 * Builds the CFF table. When needParse accepts its tag, it decodes the table with
 * CompactFontFormat and also keeps a raw copy of size bytes; otherwise it passes the bytes to
 * setRawData.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.CompactFontFormat;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class CFF extends BaseTable {
  public CompactFontFormat _cff;

  public CFF(byte[] buf, int offset, int size) {
    this._tag = new Tag(Tag.get("CFF "));
    if (!needParse()) {
      setRawData(buf, offset, size);
      return;
    }
    this._cff = new CompactFontFormat(buf, offset, size);
    fRaw = new byte[size];
    System.arraycopy(buf, offset, fRaw, 0, fRaw.length);
  }
}
