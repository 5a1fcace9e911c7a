/*
 * Base class for OpenType table objects. It holds the table's Tag and a private byte copy of the
 * table data in fRaw. Subclass constructors set _tag first, then call needParse to choose between
 * storing raw bytes and decoding fields. calcSum gives the big-endian 32-bit word sum used for
 * table checksums, and getBytes4Boundary pads data to a multiple of 4 bytes so it can be summed in
 * whole words.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;

public class BaseTable extends BaseType{
  public Tag _tag = null; // Tagの種別も変数として保持している。
  public BaseTable() {
    super();
  }
  /**
   * Copies size bytes starting at offset, so buf can be reused afterwards; System.arraycopy throws
   * if offset + size runs past the end of buf.
   */
  public BaseTable(byte[] buf, int offset, int size, Tag tag) {
    this._tag = tag;
    fRaw = new byte[size];
    System.arraycopy(buf, offset, fRaw, 0, size);
    
  }
  
  /**
   * Only cmap, head, hhea, hmtx, maxp, name, OS_2, post, loca and CFF give true; every other tag,
   * listed or not, gives false. _tag must be set first, because the no-argument constructor leaves
   * it null and getId would then throw NullPointerException.
   */
  public boolean needParse() {
    boolean result = false;
    int tag = _tag.getId();
    if (tag == Tag.cmap) {
      result = true;
    } else if (tag == Tag.head) {
      result = true;
    } else if (tag == Tag.hhea) {
      result = true;
    } else if (tag == Tag.hmtx) {
      result = true;
    } else if (tag == Tag.maxp) {
      result = true;
    } else if (tag == Tag.name) {
      result = true;
    } else if (tag == Tag.OS_2) {
      result = true;
    } else if (tag == Tag.post) {
      result = true;
    } else if (tag == Tag.cvt) {
      result = false;
    } else if (tag == Tag.fpgm) {
      result = false;
    } else if (tag == Tag.glyf) {
      result = false;
    } else if (tag == Tag.loca) {
      result = true;
    } else if (tag == Tag.prep) {
      result = false;
    } else if (tag == Tag.CFF) {
      result = true;
    } else if (tag == Tag.VORG) {
      result = false;
    } else if (tag == Tag.EBDT) {
      result = false;
    } else if (tag == Tag.EBLC) {
      result = false;
    } else if (tag == Tag.EBSC) {
      result = false;
    } else if (tag == Tag.BASE) {
      result = false;
    } else if (tag == Tag.GDEF) {
      result = false;
    } else if (tag == Tag.GPOS) {
      result = false;
    } else if (tag == Tag.GSUB) {
      result = false;
    } else if (tag == Tag.JSTF) {
      result = false;
    } else if (tag == Tag.DSIG) {
      result = false;
    } else if (tag == Tag.gasp) {
      result = false;
    } else if (tag == Tag.hdmx) {
      result = false;
    } else if (tag == Tag.kern) {
      result = false;
    } else if (tag == Tag.LTSH) {
      result = false;
    } else if (tag == Tag.PCLT) {
      result = false;
    } else if (tag == Tag.VDMX) {
      result = false;
    } else if (tag == Tag.vhea) {
      result = false;
    } else if (tag == Tag.vmtx) {
      result = false;
    } else if (tag == Tag.acnt) {
      result = false;
    } else if (tag == Tag.avar) {
      result = false;
    } else if (tag == Tag.bdat) {
      result = false;
    } else if (tag == Tag.bhed) {
      result = false;
    } else if (tag == Tag.bloc) {
      result = false;
    } else if (tag == Tag.bsln) {
      result = false;
    } else if (tag == Tag.cvar) {
      result = false;
    } else if (tag == Tag.fdsc) {
      result = false;
    } else if (tag == Tag.feat) {
      result = false;
    } else if (tag == Tag.fmtx) {
      result = false;
    } else if (tag == Tag.fvar) {
      result = false;
    } else if (tag == Tag.gvar) {
      result = false;
    } else if (tag == Tag.hsty) {
      result = false;
    } else if (tag == Tag.just) {
      result = false;
    } else if (tag == Tag.lcar) {
      result = false;
    } else if (tag == Tag.mort) {
      result = false;
    } else if (tag == Tag.morx) {
      result = false;
    } else if (tag == Tag.opbd) {
      result = false;
    } else if (tag == Tag.prop) {
      result = false;
    } else if (tag == Tag.trak) {
      result = false;
    } else if (tag == Tag.Zapf) {
      result = false;
    }
    return result;
  }

  public static int calcSum(byte[] buf) {
    // A length of 0 skips the tail step, so only whole 4-byte words are summed.
    return calcSum(buf, 0);
  }
  
  // 既存Javaライブラリのものではなく、オリジナルのチェックサム計算（パディング処理などが含まれているため）
  // 4バイト境界になっていることを前提とすること
  public static int calcSum(byte[] buf, int length) {
    int sum = 0;
    int offset = 0;
    // A 7-byte buffer gives one loop pass, so the trailing bytes are left to the tail step.
    int loop = buf.length >> 2; // 4で割るのと同じ。
    while (loop-- > 0) {
      // The top byte needs no 0xff mask because its sign-extension bits shift out past bit 31.
      // Bytes 00 00 01 02 add 258, and the int sum wraps on overflow, as a modulo 2^32 checksum
      // does.
      sum += (buf[offset] << 24) |
      ((buf[offset + 1] & 0xff) << 16) |
      ((buf[offset + 2] & 0xff) << 8) |
      (buf[offset + 3] & 0xff);
      offset += 4;
    }
    // A partial final word is added only for a length of 1 to 3, read from just past the whole
    // words.
    if (0 < length && length < 4) {
      sum += (buf[offset] << 24) |
      ((length < 3) ? (buf[offset + 1] & 0xff) << 16 : 0) |
      ((length < 2) ? (buf[offset + 2] & 0xff) << 8 : 0);
    }
    return sum;
  }
  
  // 4の倍数にできていないバイト配列を、4の倍数にパディングするための簡単なメソッド
  public static byte[] getBytes4Boundary(byte[] bytes) {
    if (bytes == null) {
      return null;
    } else if ((bytes.length & 3) == 0) {
      return bytes;
    } else {
      // Rounds up to the next multiple of 4: a 5-byte input has 5 & 3 = 1 and gets an 8-byte
      // result.
      byte[] rtn = new byte[bytes.length + (4 - (bytes.length & 3))];
      System.arraycopy(bytes, 0, rtn, 0, bytes.length);
      // 空で作成されるため、byte型なので、0が設定されていることが保証されている
      return rtn;
    }
  }
}
