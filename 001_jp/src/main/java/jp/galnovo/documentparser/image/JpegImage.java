/*
 * Holds JPEG bytes and, during construction, walks the marker segments after the start-of-image
 * marker to the first frame header. It records that header's height, width and component count.
 * Construction fails if a scan or end-of-image marker comes first or the data runs out. isJpeg is
 * a separate check of only the two leading bytes.
 */
package jp.galnovo.documentparser.image;

import java.io.IOException;

/**
 * JPEG画像<br>
 */
public class JpegImage extends AbstractImage
{
  private static final byte[] HEADER = { (byte)0xFF, (byte)0xD8 };  // SOI

  private int fWidth;

  private int fHeight;

  private int fComponents;

  /**
   * コンストラクタ
   * @param image イメージデータ
   * @throws IOException
   */
  public JpegImage(byte[] image) throws IOException
  {
    super(image);

    readFrameHeader();
  }

  /**
   * イメージデータがJPEG画像であるかをチェックします。
   * @param image イメージデータ
   * @return チェック結果
   */
  public static boolean isJpeg(byte[] image)
  {
    boolean ret = false;

    // The data must be strictly longer than the marker, so data holding only the two marker bytes
    // is rejected.
    if (image.length > HEADER.length) {
      ret = true;

      for (int i = 0; i < HEADER.length; i ++) {
        if (image[i] != HEADER[i]) {
          ret = false;
          break;
        }
      }
    }

    return ret;
  }

  /**
   * SOFn マーカーを探し、イメージの幅と高さを読み込みます。
   * @throws DataFormatException SOFn マーカーが見つからない場合
   */
  private void readFrameHeader() throws DataFormatException
  {
    int pos = HEADER.length;

    while (pos + 3 < image.length) {
      if ((image[pos] & 0xFF) != 0xFF) {
        pos ++;
        continue;
      }

      int marker = image[pos + 1] & 0xFF;

      if (marker == 0xFF) {  // フィルバイト
        pos ++;
        continue;
      }

      // Standalone markers carry no length field, so only the two marker bytes are skipped.
      if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {  // 長さを持たないマーカー
        pos += 2;
        continue;
      }

      // Frame-header markers, leaving out 0xC4, 0xC8 and 0xCC, which share this range but are not
      // frame headers.
      if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
        // 長さ(2) 精度(1) 高さ(2) 幅(2) 成分数(1)
        fHeight = ((image[pos + 5] & 0xFF) << 8) + (image[pos + 6] & 0xFF);
        fWidth = ((image[pos + 7] & 0xFF) << 8) + (image[pos + 8] & 0xFF);
        fComponents = image[pos + 9] & 0xFF;
        return;
      }

      if (marker == 0xDA || marker == 0xD9) {  // SOS, EOI
        break;
      }

      // The segment length counts its own two bytes but not the marker, so a marker at 2 with
      // length 0x0010 moves the scan to 20.
      pos += 2 + (((image[pos + 2] & 0xFF) << 8) + (image[pos + 3] & 0xFF));
    }

    throw new DataFormatException();
  }

  /**
   * JPEGイメージデータを取得します。
   * @return JPEGイメージデータ
   */
  public byte[] getJpegImage()
  {
    return image;
  }

  /**
   * イメージの幅を取得します。
   * ただし、幅はピクセル単位です。
   * @return イメージの幅
   */
  public int getWidth()
  {
    return fWidth;
  }

  /**
   * イメージの高さを取得します。
   * ただし、高さはピクセル単位です。
   * @return イメージの高さ
   */
  public int getHeight()
  {
    return fHeight;
  }

  /**
   * 色成分の数(1=グレー、3=カラー)を取得します。
   * @return 色成分の数
   */
  public int getComponents()
  {
    return fComponents;
  }

}
