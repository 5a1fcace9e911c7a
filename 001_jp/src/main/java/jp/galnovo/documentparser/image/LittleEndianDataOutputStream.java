package jp.galnovo.documentparser.image;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * リトルエンディアンで数値を書き込む出力ストリーム<br>
 * BMP のヘッダ出力に使用します。
 */
public class LittleEndianDataOutputStream extends FilterOutputStream
{
  /**
   * コンストラクタ
   * @param out 出力先ストリーム
   */
  public LittleEndianDataOutputStream(OutputStream out)
  {
    super(out);
  }

  /**
   * int 値を 4 バイト（リトルエンディアン）で書き込みます。
   * @param v 値
   * @throws IOException
   */
  public void writeInt(int v) throws IOException
  {
    out.write(v & 0xFF);
    out.write((v >>> 8) & 0xFF);
    out.write((v >>> 16) & 0xFF);
    out.write((v >>> 24) & 0xFF);
  }

  /**
   * 下位 16 bit を 2 バイト（リトルエンディアン）で書き込みます。
   * @param v 値
   * @throws IOException
   */
  public void writeShort(int v) throws IOException
  {
    out.write(v & 0xFF);
    out.write((v >>> 8) & 0xFF);
  }

}
