/*
 * Detects an image format from its leading bytes and wraps the data in the matching AbstractImage
 * subclass; it can also convert JPEG, GIF or PNG data into an in-memory 24-bit BMP. Detection
 * tests bitmap, JPEG, PNG, then GIF signatures, and the first match wins; no match throws
 * UnsupportedImageFormatException. convertToBITMAP decodes through AWT, from fData when built from
 * bytes or from fName when built from a file. It then writes bottom-up, padded, blue-green-red
 * rows behind a 54-byte header.
 */
package jp.galnovo.documentparser.image;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * イメージ管理クラス
 */
public class ImageManager
{
  private String fName;

  private AbstractImage fImage;

  /**
   * Null when built from a file name, which makes convertToBITMAP load the image by name instead.
   */
  private byte[] fData;
  
  /**
   * コンストラクタ
   * @param fName ファイル名
   * @throws IOException
   */
  public ImageManager(String fName) throws IOException
  {
    this.fName = fName;

    // The whole file is read into memory, so detection and the chosen subclass share one array.
    byte[] image = getFileImage(fName);
    
    if (BitmapImage.isBitmap(image)) {
      fImage = new BitmapImage(image);
    }
    else if (JpegImage.isJpeg(image)) {
      fImage = new JpegImage(image);
    }
    else if (PngImage.isPng(image)) {
      fImage = new PngImage(image);
    }
    else if (GifImage.isGif(image)) {
      fImage = new GifImage(image);
    }
    else {
      throw new UnsupportedImageFormatException(fName);
    }
  }

  /**
   * コンストラクタ
   * @param image イメージデータ
   * @throws IOException
   */
  public ImageManager(byte[] image) throws IOException
  {
    // With fData set, fName is only used in exception messages.
    this.fName = "";
    this.fData = image;
    
    if (BitmapImage.isBitmap(image)) {
      fImage = new BitmapImage(image);
    }
    else if (JpegImage.isJpeg(image)) {
      fImage = new JpegImage(image);
    }
    else if (PngImage.isPng(image)) {
      fImage = new PngImage(image);
    }
    else if (GifImage.isGif(image)) {
      fImage = new GifImage(image);
    }
    else {
      throw new UnsupportedImageFormatException();
    }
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

        // Reads in 16 KiB chunks until read returns -1; both streams are closed in finally even if
        // a read fails.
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
   * BITMAPかどうかをチェックします。
   * @return チェック結果
   */
  public boolean isBITMAP()
  {
    return fImage instanceof BitmapImage;
  }
  
  /**
   * JPEGかどうかをチェックします。
   * @return チェック結果
   */
  public boolean isJPEG()
  {
    return fImage instanceof JpegImage;
  }

  /**
   * PNGかどうかをチェックします。
   * @return チェック結果
   */
  public boolean isPNG()
  {
    return fImage instanceof PngImage;
  }

  /**
   * GIFかどうかをチェックします。
   * @return チェック結果
   */
  public boolean isGIF()
  {
    return fImage instanceof GifImage;
  }
  
  /**
   * BITMAP形式に変換します。
   * 変換できる形式はJPEG, GIF, PNGのみです。<br>
   * @return BITMAPイメージ
   * @throws IOException
   * @throws InterruptedException
   */
  public byte[] convertToBITMAP() throws IOException, InterruptedException
  {
    // Bitmaps are rejected; only data that detection wrapped as JPEG, GIF or PNG is decoded.
    if (!isJPEG() && !isGIF() && !isPNG()) {
      throw new UnsupportedImageFormatException(fName);
    }
    
    Image image = (fData != null) ? Toolkit.getDefaultToolkit().createImage(fData) : Toolkit.getDefaultToolkit().getImage(fName);  
    
    // 全画素をint型配列へ一括取得
    int width = -1;
    int height = -1;

    // 画像サイズが取得できるまで待つ
    while (true) {
      // Image.getWidth and getHeight return -1 until the size is known, so this polls, with no
      // pause between calls, until both are set.
      if (width != -1 && height != -1) {
        break;
      }

      width = image.getWidth(null);
      height = image.getHeight(null);
    }

    int[] pixels = new int[width * height];
    // Grabs every pixel as a default-RGB int, with width ints per scanline.
    PixelGrabber pg = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
    // False means the grab failed or was aborted; an interrupt surfaces as InterruptedException
    // instead.
    if (!pg.grabPixels()) {
      throw new IOException("pixel grab failed: " + fName);
    }

    // バイト配列に変換
    int linesize = ((3 * width + 3) / 4) * 4; // 4バイト境界

    byte[] buf = new byte[linesize * height];

    for (int y = 0; y < height; y++) {
      int yt1 = width * y;
      // BMP rows are stored bottom-up, so source row y lands at row height - 1 - y, each row
      // starting at a multiple of the padded linesize (16 bytes for width 5).
      int yt2 = linesize * (height - 1 - y);

      // In the 0xAARRGGBB ints the low byte is blue, so each pixel comes out blue, green, red, the
      // order BMP stores; alpha is dropped.
      for (int x = 0; x < width; x++) {
        //画像データはVGA準拠なので0=Blueから順にRGBだが・・・なぜピクセルCi配列は逆？？？
        buf[yt2 + x * 3 + 0] = (byte) ((pixels[yt1 + x] & 0x000000ff) >>> 0);
        buf[yt2 + x * 3 + 1] = (byte) ((pixels[yt1 + x] & 0x0000ff00) >>> 8);
        buf[yt2 + x * 3 + 2] = (byte) ((pixels[yt1 + x] & 0x00ff0000) >>> 16);
      }
    }

    // 画像ファイル形式ヘッダ作成
    int filesize = 54 + buf.length;
    // 54 is the 14-byte file header plus the 40-byte info header with no palette; a 5 x 2 image
    // gives 54 + 32 = 86 bytes.
    ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
    LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(new BufferedOutputStream(bytesOut));
    try {
       //Wrting header to file.
       out.write(new byte[]{'B', 'M'});
       out.writeInt(filesize);
       out.writeShort(0);
       out.writeShort(0);
       // Pixel data starts directly after the two headers, at 54.
       out.writeInt(54);
       
       //Writing bitmapinfoheader
       out.writeInt(40);
       out.writeInt(width);       
       out.writeInt(height);
       out.writeShort(1); //planes 
       // 24 bits per pixel, uncompressed; the zeros after it are image size, resolution and color
       // counts.
       out.writeShort(24);
       out.writeInt((int)BitmapImage.BI_RGB);
       out.writeInt(0); // Bisizeimage
       out.writeInt(0);
       out.writeInt(0);
       out.writeInt(0);
       out.writeInt(0);

       //Writing the binary data to the file...
       out.write(buf);
    }
    finally {
       out.close();
    }
    
    // Read only after out is closed in the finally block, so bytes held in the
    // BufferedOutputStream have reached bytesOut.
    return bytesOut.toByteArray();
  }

  /**
   * イメージを取得します。
   * @return イメージ
   */
  public AbstractImage getImage()
  {
    return fImage;
  }
}
