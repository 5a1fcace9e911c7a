package jp.galnovo.documentparser.image;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 画像（抽象クラス）
 */
public abstract class AbstractImage
{
  protected byte[] image; // イメージデータ
  
  /**
   * コンストラクタ
   * @param fileName ファイル名
   * @throws IOException
   */
  public AbstractImage(String fileName)
    throws IOException
  {
    this(getFileImage(fileName));
  }

  /**
   * コンストラクタ
   * @param image イメージデータ
   */
  public AbstractImage(byte[] image)
  {
    this.image = image;
  }

  /**
   * 指定されたファイルの、バイト配列を取得する。
   * @param fileName ファイル名
   * @return バイト配列
   * @throws IOException IOエラーが発生した場合
   */
  private static byte[] getFileImage(String fileName)
    throws IOException
  {
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();

    try {
      BufferedInputStream in = new BufferedInputStream(new FileInputStream(fileName));
      try {
        byte[] buff = new byte[1024 * 16];
        int size;

        while ((size = in.read(buff)) != -1) {
          bytesOut.write(buff, 0, size);
        }
      }
      finally {
        in.close();
      }
    }
    finally {
      bytesOut.close();
    }

    return bytesOut.toByteArray();
  }

  /**
   * イメージデータを、バイト配列にして返します。
   * @return イメージデータ
   */
  public byte[] toByteArray()
  {
    return image;
  }
  
  /**
   * イメージの幅を取得します。
   * ただし、幅はピクセル単位です。
   * @return イメージの幅
   */
  public abstract int getWidth();
  
  /**
   * イメージの高さを取得します。
   * ただし、高さはピクセル単位です。
   * @return イメージの高さ
   */
  public abstract int getHeight();

}
