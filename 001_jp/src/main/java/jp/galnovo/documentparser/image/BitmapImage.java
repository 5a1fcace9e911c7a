/*
 * Wraps BMP bytes. The bytes read by AbstractImage are handed to a BmpImage, whose Header fields
 * back every getter and whose fileimage array is what the palette and pixel readers copy from.
 * Both constructors reject "BM" data that is not uncompressed 1, 4, 8 or 24 bits per pixel, or
 * whose header sizes do not fit the data, so later reads index the array without range checks.
 * getImageBits(boolean, boolean, boolean) is the core row copier that getImageBits(),
 * get1bitImageBits, get24bitImageBits and createFile build on. stretchImage rewrites fileimage, so
 * later reads see the scaled image.
 */
package jp.galnovo.documentparser.image;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.galnovo.documentparser.image.bitmap.BmpImage;

/**
 * BMP画像<br>
 */
public class BitmapImage extends AbstractImage
{
  /**
   * Signature tested by isBitmap; the data must also be longer than these two bytes.
   */
  private static final byte[] HEADER = { 'B', 'M' };
  
  /**
   * With the info header size these make 54, the fixed offset where getRGBQuad reads the palette
   * and where createFile begins writing it.
   */
  private static final int BITMAPFILEHEADER_SIZE = 14;  // 2 + 4 + 2 + 2 + 4
  private static final int BITMAPINFOHEADER_SIZE = 40;  // 4 + 4 + 4 + 2 + 2 + 4 + 4 + 4 + 4 + 4 + 4
  
  /**
   * Compression code compared with biCompression; only BI_RGB passes isFormatSupported, and it is
   * the code createFile and ImageManager write.
   */
  public static final long BI_RGB       = 0; 
  
  public static final long BI_RLE8      = 1;

  public static final long BI_RLE4      = 2;

  public static final long BI_BITFIELDS = 3;
  
  /**
   * Parsed header plus the fileimage array that every palette and pixel read uses; stretchImage
   * replaces fileimage.
   */
  private BmpImage fBitmap;
  
  /**
   * Set only by the file-name constructor, so existsFile returns false for images built from a
   * byte array.
   */
  private File fFile;
  
  /**
   * コンストラクタ
   * @param fileName ファイル名
   * @throws IOException 
   */
  public BitmapImage(String fileName) throws IOException
  {
    super(fileName);
    
    // BmpImage receives the same array AbstractImage keeps, and the checks below read the header
    // it parses.
    fBitmap = new BmpImage(image);

    fFile = new File(fileName);
    
    // The format check runs first, so isImageDataConsistent only sees 1, 4, 8 or 24 bits with
    // BI_RGB; neither check runs when the data lacks the "BM" signature.
    if (isBitmap(image) && !isFormatSupported()) {
      throw new UnsupportedImageFormatException();
    }
    
    if (isBitmap(image) && !isImageDataConsistent()) {
      throw new DataFormatException();
    }
  }

  /**
   * コンストラクタ
   * @param image イメージデータ
   * @throws IOException 
   */
  public BitmapImage(byte[] image) throws IOException
  {
    super(image);
    
    // Same parse and check order as the file-name constructor, but with no File kept for
    // existsFile.
    fBitmap = new BmpImage(image);
    
    if (isBitmap(image) && !isFormatSupported()) {
      throw new UnsupportedImageFormatException();
    }
    
    if (isBitmap(image) && !isImageDataConsistent()) {
      throw new DataFormatException();
    }
  }

  /**
   * イメージデータがBMP画像であるかをチェックします。
   * @param image イメージデータ
   * @return チェック結果
   */
  public static boolean isBitmap(byte[] image)
  {
    boolean ret = false;
    
    // Strictly greater: an array holding only "BM" returns false.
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
   * サポートされているイメージフォーマットかどうかを判定します。
   * <ul>
   * <li>「RGB」フォーマットであり、</li>
   * <li>1,4,8,24 bitのピクセル幅である</li>
   * </ul>
   * @return サポートされている場合は true
   */
  private boolean isFormatSupported()
  {
    // Rejects 16 and 32 bit counts and every compression but BI_RGB, including BI_RLE8, BI_RLE4
    // and BI_BITFIELDS, because the row copiers below handle only uncompressed 1, 4, 8 and 24 bit
    // rows.
    boolean ret = true; 
    
    int bitCount = getBitCount();

    if (bitCount != 1 && bitCount != 4 && bitCount != 8 && bitCount !=24) {
      ret = false;
    }

    if (getCompression() != BI_RGB) {
      ret = false;
    }  
    
    return ret;
  }
  
  /**
   * ヘッダの幅、高さ、オフセットがイメージデータの範囲内に収まるかを判定します。
   * @return 収まる場合は true
   */
  private boolean isImageDataConsistent()
  {
    // Widened to long so the multiplications below cannot overflow int.
    long width = (long)fBitmap.Header.biWidth;
    long height = (long)fBitmap.Header.biHeight;
    long offset = getOffbits();
    int bitCount = getBitCount();
    byte[] data = fBitmap.fileimage;
    
    // A negative width or height fails here, as does an offset past the end of the data.
    if (data == null || width < 0 || height < 0 || width > Integer.MAX_VALUE || height > Integer.MAX_VALUE
        || offset < 0 || offset > data.length) {
      return false;
    }
    
    // The palette of 2^bitCount four-byte entries starts at offset 54; 8 bits needs 54 + 1024 =
    // 1078 bytes of data. 24-bit images have no palette and skip this test.
    if (bitCount <= 8 && BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + 4L * (1L << bitCount) > data.length) {
      return false;
    }
    
    // Bytes per stored row, padded to a multiple of four: width 10 at 24 bits gives (240 + 31) /
    // 32 * 4 = 32.
    long lineSize = (width * bitCount + 31) / 32 * 4;
    
    // Dividing the remaining bytes by height, instead of multiplying lineSize by height, keeps the
    // test from overflowing; a zero height skips it.
    if (height > 0 && lineSize > (data.length - offset) / height) {
      return false;
    }
    
    // Bounds the padded 24-bit buffer size that get24bitImageBits allocates, so its int length
    // cannot overflow; width 10 gives 32 bytes per row times height.
    return (width * 3 + 3) / 4 * 4 * height <= Integer.MAX_VALUE;
  }
  
  /**
   * BITMAPFILEHEADER の bfType を取得します。<br>
   * データ型は、WORD（16 bit）です。<br>
   * OS/2 の構造体の場合は、次のようになります。<br>
   *  BM：Windows 3.1x， 95， NT， ...<br>
   *  BA：OS/2 Bitmap Array<br>
   *  CI：OS/2 Color Icon<br>
   *  CP：OS/2 Color Pointer<br>
   *  IC：OS/2 Icon<br>
   *  PT：OS/2 Pointer<br>
   * @return bfType
   */
  public int getType()
  {
    return fBitmap.Header.bfType;
  }

  /**
   * ファイルサイズを取得します。<br>
   * BITMAPFILEHEADER の bfSize を返します。<br>
   * データ型は、DWORD（32 bit）です。
   * @return ファイルサイズ
   */
  public long getFileSize()
  {
    return fBitmap.Header.bfSize;
  }

  /**
   * 予約済み領域（1）を取得します。<br>
   * BITMAPFILEHEADER の bfReserved1 を返します。<br>
   * データ型は、WORD（16 bit）です。
   * @return 予約済み領域
   */
  public int getReserved1()
  {
    return fBitmap.Header.bfReserved1;
  }

  /**
   * 予約済み領域（2）を取得します。<br>
   * BITMAPFILEHEADER の bfReserved2 を返します。<br>
   * データ型は、WORD（16 bit）です。
   * @return 予約済み領域
   */
  public int getReserved2()
  {
    return fBitmap.Header.bfReserved2;
  }

  /**
   * ファイル先頭からのオフセット値を取得します。<br>
   * すなわち、ビットマップ ファイルが先頭からどれだけオフセットした位置に描画データが格納されているかを意味しています。<br>
   * BITMAPFILEHEADER の bfOffbits を返します。<br>
   * データ型は、DWORD（32 bit）です。
   * @return ファイル先頭からのオフセット値
   */
  public long getOffbits()
  {
    return fBitmap.Header.bfOffbits;
  }

  /**
   * BITMAPINFOHEADER の構造体のサイズを取得します。<br>
   * BITMAPINFOHEADER の biSize を返します。<br>
   * このメンバは、バッファの先頭に BITMAPINFOHEADER が位置している場合、<br>
   * 次のデータへ移動するインクリメントとして使用されます。<br>
   * データ型は、DWORD（32 bit）です。
   * @return BITMAPINFOHEADER の構造体のサイズ
   */
  public long getHeaderSize()
  {
    return fBitmap.Header.biSize;
  }
  
  /**
   * ビットマップ イメージの横幅（ピクセル単位）を取得します。<br>
   * BITMAPINFOHEADER の biWidth メンバを返します。<br>
   * データ型は、LONG（32 bit）です。
   */
  public int getWidth()
  {
    // The cast loses nothing for data that passed the constructor's range check.
    return (int)fBitmap.Header.biWidth;
  }

  /**
   * ビットマップ イメージの高さ（ピクセル単位）を取得します。<br>
   * BITMAPINFOHEADER の biHeight メンバを返します。<br>
   * データ型は、LONG（32 bit）です。
   */
  public int getHeight()
  {
    return (int)fBitmap.Header.biHeight;
  }
  
  /**
   * 出力デバイス用のプレーン数を取得します。<br>
   * BITMAPINFOHEADER の biPlanes を返します。<br>
   * ただし、いまのところ、常に 1 でなければならないそうです。<br>
   * （MSDN では 0 になってるが、定義するときは biPlanes = 1 としてくれとのこと）。<br>
   * データ型は、WORD（16 bit）です。
   * @return 出力デバイス用のプレーン数
   */
  public int getPlanes()
  {
    return (int)fBitmap.Header.biPlanes;
  }

  /**
   * 色情報の BYTE 数を取得します。<br>
   * BITMAPINFOHEADER の biBitCount メンバを返します。<br>
   * 取りうる値は、次のいずれかです。
   * <ul>
   * <li>1  : 単色（モノクロ） </li>
   * <li>4  : フル 16 色（16色） </li>
   * <li>8  : 256 色（256色） </li>
   * <li>24 : High Color（15bit/16bit/24bit色） </li>
   * <li>32 : True Color </li>
   * </ul>
   * データ型は、WORD（16 bit）です。
   * @return 色情報の BYTE 数
   */
  public int getBitCount()
  {
    return (int)fBitmap.Header.biBitCount;
  }

  /**
   * 圧縮形式を取得します。<br>
   * BITMAPINFOHEADER の biCompression メンバを返します。<br>
   * 利用可能な値は、以下のいずれかになります。<br>
   * <ul>
   * <li>#BI_RGB : データ値が直接 RGB イメージを表現します。</li>
   * <li>#BI_RLE8 : RGB イメージ（BI_RGB）をランレングス圧縮したデータです。</li>
   * <li>#BI_RLE4 : RGB イメージ（BI_RGB）をランレングス圧縮したデータです。</li>
   * <li>#BI_BITFIELDS : データ値（RGB 割り当て）がビットフィールドとして指定されています。</li>
   * </ul>
   * データ型は、DWORD（32 bit）です。
   * @return 圧縮形式
   */
  public long getCompression()
  {
    return fBitmap.Header.biCompression;
  }
  
  /**
   * ビットマップの大きさを取得します。<br>
   * すなわち、biCompress に #BI_RGB が指定されている場合で、biBitCount が 1， 4， 8， 16 の時には、<br>
   * このメンバの値に 0 を入れなければなりません。<br>
   * #BI_RLE8 や #BI_RLE4 が指定されている場合の時だけ、ビットマップのバイト数を入れなければなりません。<br>
   * ただし、商用ソフトの多くは、ここに 0 を詰め込んでいます。<br>
   * データ型は、LONG（32 bit）です。
   * @return ビットマップの大きさ
   */
  public long getSizeImage()
  {
    return fBitmap.Header.biSizeImage;
  }

  /**
   * 水平解像度を取得します。<br>
   * 表示デバイスの水平方向の解像度を、[ピクセル / メートル] 単位で表します。<br>
   * データ型は、LONG（32 bit）です。
   * @return 水平解像度
   */
  public long getXPelsPerMeter()
  {
    return fBitmap.Header.biXPelsPerMeter;
  }

  /**
   * 垂直解像度を取得します。<br>
   * 表示デバイスの垂直方向の解像度を、[ピクセル / メートル] 単位で表します。<br>
   * データ型は、LONG（32 bit）です。
   * @return 垂直解像度
   */
  public long getYPelsPerMeter()
  {
    return fBitmap.Header.biYPelsPerMeter;
  }

  /**
   * ビットマップデータ内の色数を取得します。<br>
   * もし、biClrUsed が 0 ならば、ビットカウントから計算されるビットマップ内の色数（256 色 / 16 色 / 2 色）になります。<br>
   * あるいは、biClrUsed に、カラーテーブル内の色数を設定することもできます。<br>
   * データ型は、LONG（32 bit）です。
   * @return ビットマップデータ内の色数
   */
  public long getClrUsed()
  {
    return fBitmap.Header.biClrUsed;
  }

  /**
   * 画像を表示するのに使われる色数を取得します。<br>
   * もし、0 ならば、すべての色が重要であることを意味します。<br>
   * BITMAPINFOHEADER の biClrImportant を返します。<br>
   * データ型は、LONG（32 bit）です。
   * @return 画像を表示するのに使われる色数
   */
  public long getClrImportant()
  {
    return fBitmap.Header.biClrImportant;
  }

  /**
   * 24bit以下のパレット色を取得します。<br>
   * @return パレット色
   */
  public RGBQuad[] getRGBQuad()
  {
    int bitCount = getBitCount();
    byte[] image = fBitmap.fileimage;
    RGBQuad[] rgbquad = null;
    
    if (bitCount == 1 || bitCount == 4 || bitCount == 8) {
      // Entries start directly after the 14 + 40 byte headers, at 54, whatever value biSize holds.
      int pos = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE;
      
      // 2^bitCount entries: 2 for 1 bit, 16 for 4 bits, 256 for 8 bits, each built from four
      // consecutive bytes in file order.
      rgbquad = new RGBQuad[(int)Math.pow(2, (double)bitCount)];
      
      for (int i = 0; i < rgbquad.length; i ++) {
        rgbquad[i] = new RGBQuad(image[pos++], image[pos++], image[pos++], image[pos++]);
      }
    }
    else if (bitCount == 24) {
      // 24-bit images get an empty array and any other bit count gets null; createFile treats null
      // as no palette.
      rgbquad = new RGBQuad[0];
    }
    
    return rgbquad;
  }

  /**
   * イメージを拡大、縮小します。
   * @param width 変更後の横幅
   * @param height 変更後の縦幅
   */
  public void stretchImage(int width, int height)
  {
    // Scale factors: resizing a 100-pixel-wide image to 200 gives 2.0; when both factors are
    // exactly 1.0 nothing changes.
    double stretchWidth = (double)width / getWidth();
    double stretchHeight = (double)height / getHeight();
    
    if (stretchWidth != 1.0 || stretchHeight != 1.0) {
      // The three steps run in this order: fBitmap.image is refreshed from getImage, replaced by
      // the affine result with the factors on the diagonal, and SetImage's result replaces
      // fileimage, which every later palette and pixel read uses.
      fBitmap.image = fBitmap.getImage();
      fBitmap.image = fBitmap.affine(stretchWidth, 0, 0, stretchHeight);
      
      fBitmap.fileimage = fBitmap.SetImage(fBitmap.image, fBitmap.fileimage);
    }
  }
  
  /**
   * イメージデータを取得します。<br>
   * @return イメージデータ
   */
  public byte[] getImageBits()
  {
    boolean reverse = false; 

    // 色反転
    if (getBitCount() == 1) {
      // A 1-bit palette always has two entries, so index 0 exists; reverse becomes true when entry
      // 0 is not pure white.
      RGBQuad color1 = getRGBQuad()[0];
      
      if (color1.getBlue() != 255 || color1.getGreen() != 255 || color1.getRed() != 255) {
        reverse = true;
      }
    }
    
    // Padded rows in file order; for 1 bit the callee inverts the bits when reverse is false, that
    // is, when entry 0 is white.
    return getImageBits(true, true, reverse);
  }

  /**
   * 1biｔ深度のピクセル配列を取得します。<br> 
   * @return ピクセル配列
   */
  public byte[] get1bitImageBits(boolean isEnableByteBoundary, boolean isFromFirstLine, boolean reverse)
  {
    int bitCount = getBitCount();
    
    byte[] bits = null;
    
    // Any other bit count returns null rather than being converted.
    if (bitCount == 1) {
      bits = getImageBits(isEnableByteBoundary, isFromFirstLine, reverse);
    }
    
    return bits;
  }
  
  /**
   * 24bit深度のピクセル配列を取得します。<br> 
   * @return ピクセル配列
   */
  public byte[] get24bitImageBits(boolean isEnableByteBoundary, boolean isFromFirstLine, boolean isBGR)
  {
    int width = getWidth();
    int height = getHeight();
    int bitCount = getBitCount();
    
    int totalWidth1 = width * 3;
    // Output row stride: width 5 gives 15 bytes, padded to 16 when isEnableByteBoundary is set.
    int totalWidth2 = isEnableByteBoundary ? ((totalWidth1 + 3) & ~3) : totalWidth1;
    
    int bufpos = 0;
    byte[] imagebits = new byte[totalWidth2 * height];
    RGBQuad[] rgbQuad = null;
    
    
    if (bitCount == 1) {
      rgbQuad = getRGBQuad();

      // Stored stride of 1-bit rows: width 10 gives 2 bytes, padded to 4.
      int totalWidthBitCount1 = ((width + 7) & ~7) / 8 ; 
      int totalWidthBitCount2 = ((totalWidthBitCount1 + 3) & ~3); 

      // Padded rows in file order with no inversion, so each bit is a direct palette index;
      // isFromFirstLine is applied below through targetY.
      byte[] image =  getImageBits(true, true, true);

      for (int y = 0; y < height; y ++) {
        for (int x = 0; x < width; x ++) {
          int targetY = isFromFirstLine ? y : height - 1 - y;
          int bufpos1 = (targetY * totalWidthBitCount2) + (x / 8); 

          // Bits are most significant first: pixel x = 3 shifts right by 4, and & 0x01 keeps that
          // bit as palette index 0 or 1.
          int i = image[bufpos1] >> (7 - (x % 8));
          bufpos = (y * totalWidth2) + (x * 3);

          imagebits[bufpos + 0] = (byte)rgbQuad[i & 0x01].getBlue();
          imagebits[bufpos + 1] = (byte)rgbQuad[i & 0x01].getGreen();
          imagebits[bufpos + 2] = (byte)rgbQuad[i & 0x01].getRed();
        }
      }
    }
    else if (bitCount == 4) {
      rgbQuad = getRGBQuad();

      int totalWidthBitCount1 = ((width + 1) / 2) ;
      int totalWidthBitCount2 = ((totalWidthBitCount1 + 3) & ~3);

      // The no-argument form gives padded rows in file order; its reverse flag only changes 1-bit
      // data.
      byte[] image = getImageBits();

      for (int y = 0; y < height; y ++) {
        for (int x = 0; x < width; x ++) {
          int targetY = isFromFirstLine ? y : height - 1 - y;
          int bufpos1 = (targetY * totalWidthBitCount2) + (x / 2);
          
          // Even x takes the high nibble (shift 4), odd x the low nibble (shift 0); & 0x0F then
          // gives the palette index.
          int i = image[bufpos1] >> (4 - ((x % 2) * 4));
          bufpos = (y * totalWidth2) + (x * 3);
          
          imagebits[bufpos + 0] = (byte)rgbQuad[i & 0x0F].getBlue();
          imagebits[bufpos + 1] = (byte)rgbQuad[i & 0x0F].getGreen();
          imagebits[bufpos + 2] = (byte)rgbQuad[i & 0x0F].getRed();
        }
      }
    }
    else if (bitCount == 8) {
      rgbQuad = getRGBQuad();

      int totalWidthBitCount1 = width;
      int totalWidthBitCount2 = ((totalWidthBitCount1 + 3) & ~3);

      byte[] image = getImageBits();
      
      for (int y = 0; y < height; y ++) {
        for (int x = 0; x < width; x ++) {
          int targetY = isFromFirstLine ? y : height - 1 - y;
          // & 0xFF turns the signed byte into an index from 0 to 255.
          int i = image[(targetY * totalWidthBitCount2) + x] & 0xFF;
          bufpos = (y * totalWidth2) + (x * 3);

          imagebits[bufpos + 0] = (byte) rgbQuad[i].getBlue();
          imagebits[bufpos + 1] = (byte) rgbQuad[i].getGreen();
          imagebits[bufpos + 2] = (byte) rgbQuad[i].getRed();
        }
      }
    }
    else if (bitCount == 24) {
      // 24-bit rows are copied as stored, blue, green, red per pixel, replacing the buffer
      // allocated above.
      imagebits = getImageBits(isEnableByteBoundary, isFromFirstLine, true);
    }
    
    // When RGB order is wanted, bytes 0 and 2 of every pixel are swapped in place; row padding is
    // left as it is.
    if (!isBGR) {
      for (int y = 0; y < height; y ++) {
        for (int x = 0; x < width; x ++) {
          int bufpos3 = (y * totalWidth2) + (x * 3);
          int color = imagebits[bufpos3];
    
          imagebits[bufpos3] = imagebits[bufpos3 + 2];
          imagebits[bufpos3 + 2] = (byte) color;
        }
      }
    }

    return imagebits;
  }
  
  /**
   * ピクセル配列を取得します。<br>
   * 配列は毎回newされます。<br> 
   * @param isEnableByteBoundary バイト境界補正をするか
   * @param isFromFirstLine 先頭行から取得するか
   * @param reverse 色反転するか 
   * @return ピクセル配列
   */
  public byte[] getImageBits(boolean isEnableByteBoundary, boolean isFromFirstLine, boolean reverse)
  {
    // ・ファイルの配置は、画像の上下が反転した状態で記録されている
    //  すなわち、0 行目のデータが 199 行目にある
    
    // ・1 ライン単位（Windows では 4 バイト境界）で収まるように調整される
    //  ゆえに、画像の横幅が 1600 でなくても 
    //  1600 に調整された上で記録されている場合がある
    
    // ・Windows 3.0 以降では、1， 4， 8， 24 ビットまで色数が制限される

    int width = getWidth();
    int height = getHeight();
    int bitCount = getBitCount();
    byte[] image = fBitmap.fileimage;
    // The constructor checked the offset against the data length, so the cast stays within int.
    int pos = (int) getOffbits();

    byte[] imagebits = null;

    if (bitCount == 1) {
      // Width 10 gives 2 bytes per row, padded to 4 for the stored stride.
      int alignedWidth1 = (width + 7) / 8; 
      int alignedWidth2 = (alignedWidth1 + 3) / 4 * 4;

      // Output stride only; the source stride is always alignedWidth2, since stored rows are
      // padded.
      int totalWidth = isEnableByteBoundary ? alignedWidth2 : alignedWidth1; 

      imagebits = new byte[totalWidth * height];

      // 色反転
      boolean inverse = !reverse; 

      int bufpos = 0;

      for (int y = (height - 1); y >= 0; y --) {
        // With isFromFirstLine true, output row y is stored row y, keeping file order; false
        // reverses the rows. Each row is copied on its own, so the loop direction does not matter.
        int targetY = isFromFirstLine ? y : height - 1 - y;  
        
        bufpos = totalWidth * y;

        System.arraycopy(image, pos + (alignedWidth2 * targetY), imagebits, bufpos, totalWidth);

        if (inverse) {
          for (int i = 0; i < alignedWidth1; i ++) {
            // Only the alignedWidth1 pixel bytes are inverted; padding bytes copied when
            // isEnableByteBoundary is set stay as stored.
            imagebits[bufpos + i] = (byte)(~(imagebits[bufpos + i] & 0xFF) & 0xFF);
          }

          // Width 10 leaves rest = 2, building mask 0xC0 that clears the inverted bits past the
          // last pixel in the final byte.
          int rest = width % 8;
          
          if (rest > 0) {
            byte restBits = 0;
            
            for (int x = 0; x < rest; x ++) {
              restBits = (byte) (restBits | (1 << (7 - x)));
            }
            
            imagebits[bufpos + alignedWidth1 - 1] &= restBits;
          }
        }
      }
    }
    else if (bitCount == 4) {
      // Two pixels per byte: width 5 gives 3 bytes, padded to 4.
      int alignedWidth1 = (width + 1) / 2; 
      int alignedWidth2 = (alignedWidth1 + 3) / 4 * 4;
  
      int totalWidth = isEnableByteBoundary ? alignedWidth2: alignedWidth1;
  
      imagebits = new byte[totalWidth * height];
        
      int bufpos = 0;
  
      for (int y = (height - 1); y >= 0; y --) {
        int targetY = isFromFirstLine ? y : height - 1 - y;  
        
        bufpos = totalWidth * y;
        
        System.arraycopy(image, pos + (alignedWidth2 * targetY), imagebits, bufpos, totalWidth);
      } 
    }
    else if (bitCount == 8) {
      int alignedWidth1 = width;
      int alignedWidth2 = (alignedWidth1 + 3) / 4 * 4;

      int totalWidth = isEnableByteBoundary ? alignedWidth2 : alignedWidth1;
  
      imagebits = new byte[totalWidth * height];
  
      int bufpos = 0;
  
      for (int y = (height - 1); y >= 0; y -- ) {
        int targetY = isFromFirstLine ? y : height - 1 - y;  
        
        bufpos = totalWidth * y;
        
        System.arraycopy(image, pos + (alignedWidth2 * targetY), imagebits, bufpos, totalWidth);
      } 
    }
    else if (bitCount == 24) {
      // Three bytes per pixel: width 5 gives 15, padded to 16.
      int alignedWidth1 = width * 3;
      int alignedWidth2 = (alignedWidth1 + 3) / 4 * 4;
  
      int totalWidth = isEnableByteBoundary ? alignedWidth2 : alignedWidth1;
  
      imagebits = new byte[totalWidth * height];
  
      for (int y = 0; y < height; y ++) {
        int targetY = isFromFirstLine ? y : height - 1 - y;  
        
        System.arraycopy(image, pos + (alignedWidth2 * targetY), imagebits, y * totalWidth, totalWidth);
      }
    }
    
    return imagebits;
  }

  /**
   * ファイルが存在するかを確認します。
   * @return true=存在する　false=存在しない
   */
  public boolean existsFile()
  {
    // Existence is checked at call time, so a file deleted after loading reports false.
    if(fFile == null){
      return false;
    } else if(fFile.exists()){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * BMPファイルを作成します。<br>
   * @param file ファイル
   * @throws IOException 
   */
  public void createFile(File file) throws IOException
  {
    RGBQuad[] rgbQuad = getRGBQuad();
    // Padded rows in file order with no bit inversion, the layout the headers below describe.
    byte[] image = getImageBits(true, true, true);  
    int rgbcount = (rgbQuad != null ? rgbQuad.length : 0);
    
    // An 8-bit 10 x 10 image gives 14 + 40 + 1024 + 12 * 10 = 1198 bytes; 24-bit images have
    // rgbcount 0.
    int totalSize = BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + (rgbcount * 4) + image.length;
  
    LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
 
    try {
       // BITMAPFILEHEADER
       out.write(new byte[]{'B', 'M'});
       out.writeInt(totalSize);
       out.writeShort(0);
       out.writeShort(0);
       // Pixel data offset: 1078 for 8 bits, 54 for 24 bits.
       out.writeInt(BITMAPFILEHEADER_SIZE + BITMAPINFOHEADER_SIZE + (rgbcount * 4));
       
       // BITMAPINFOHEADER
       out.writeInt(BITMAPINFOHEADER_SIZE);
       out.writeInt(getWidth());
       out.writeInt(getHeight());
       out.writeShort(1); // planes 
       out.writeShort(getBitCount());
       out.writeInt((int)BI_RGB);
       out.writeInt(0); // biSizeImage
       // Resolution, colors used and important colors are all written as zero.
       out.writeInt(0);
       out.writeInt(0);
       out.writeInt(0);
       out.writeInt(0);

       // RGB
       for (int i = 0; i < rgbcount; i ++) {
         byte blue = (byte)rgbQuad[i].getBlue();
         byte green = (byte)rgbQuad[i].getGreen();
         byte red = (byte)rgbQuad[i].getRed();
         
         // The fourth byte of each entry is written as zero, whatever the source palette held.
         out.write(new byte[]{blue, green, red, 0});
       }
       
       // IMAGE
       out.write(image);
    }
    finally {
       // Closed in finally so the file handle is released even when a write fails; a partly
       // written file may remain.
       out.close();
    }
  }
  
}
