/*
 * Wraps GIF bytes and reads only the fixed header at their start: the signature, the version, the
 * logical screen size and the packed flags byte. Both constructors accept data only when it starts
 * with "GIF" followed by "87a" or "89a"; otherwise they throw UnsupportedImageFormatException. The
 * inner GIFHeader reads each field straight from the shared image array and is created once, on
 * first use.
 */
package jp.galnovo.documentparser.image;

import java.io.IOException;

/**
 * GIF画像<br>
 * TODO サポートされるファイルバージョンの検討...
 */
public class GifImage extends AbstractImage
{
  /**
   * Returned by getVersion for any version bytes other than 87a and 89a, which makes the
   * constructors reject the data.
   */
  public static final int VERSION_UNKNOWN = -1;
  
  public static final int VERSION_GIF87A = 0;
  
  public static final int VERSION_GIF89A = 1;
  
  private static final byte[] HEADER = { 'G', 'I', 'F' };
  
  private GIFHeader header;



  /**
   * コンストラクタ
   * @param fileName ファイル名
   * @throws IOException 
   */
  public GifImage(String fileName) throws IOException
  {
    super(fileName);
    
    // isGif runs first, so getVersion is reached only for data of at least four bytes starting
    // with "GIF".
    if (!(isGif(image) && isFormatSupported())) {
      throw new UnsupportedImageFormatException(fileName);
    }
  }

  /**
   * コンストラクタ
   * @param image イメージ
   * @throws IOException 
   */
  public GifImage(byte[] image) throws IOException
  {
    super(image);
    
    if (!(isGif(image) && isFormatSupported())) {
      throw new UnsupportedImageFormatException();
    }
  }
  
  /**
   * イメージデータがGIF画像であるかをチェックします。
   * @param image イメージデータ
   * @return チェック結果
   */
  public static boolean isGif(byte[] image)
  {
    boolean ret = false;
    
    // Strictly greater: data holding only "GIF" returns false.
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
   * @return サポートされている場合は true
   */
  private boolean isFormatSupported()
  {
    return (getVersion() != VERSION_UNKNOWN);
  }
  
  /**
   * GIFヘッダを取得します。
   * @return GIFヘッダ
   */
  private GIFHeader getGIFHeader()
  {
    // Created lazily once and then reused; it keeps a reference to the image array.
    if (header == null) {
      header = new GIFHeader(image);
    }
    
    return header;
  }
  
  /**
   * GIF画像のバージョンを取得します。
   * @return バージョン
   */
  public int getVersion()
  {
    int version = VERSION_UNKNOWN;

    byte[] bytes = getGIFHeader().getVersion();
    
    // Compares the three bytes after the signature, at offsets 3 to 5.
    if (bytes[0] == '8' && bytes[1] == '7' && bytes[2] == 'a') {
      version = VERSION_GIF87A;
    }
    else if (bytes[0] == '8' && bytes[1] == '9' && bytes[2] == 'a') {
      version = VERSION_GIF89A;
    }
    
    return version;
  }
  
  /**
   * イメージの幅を取得します。
   * ただし、幅はピクセル単位です。
   * @return イメージの幅
   */
  public int getWidth()
  {
    // Taken from the header's logical screen width; no other blocks of the data are read.
    return getGIFHeader().getLogicalScreenWidth();
  }
  
  /**
   * イメージの高さを取得します。
   * ただし、高さはピクセル単位です。
   * @return イメージの高さ
   */
  public int getHeight()
  {
    return getGIFHeader().getLogicalScreenHeight();
  }

  /**
   * GIFヘッダクラス<br>
   * GIFヘッダファイルはサイズが固定なため、インナークラスとした。
   */
  private class GIFHeader
  {
    private byte[] image; // GIFフォーマット画像

    /**
     * コンストラクタ
     * @param image GIFフォーマット画像
     */
    public GIFHeader(byte[] image)
    {
      this.image = image;
    }

    /**
     * シグネチャを取得します。
     * @return 'G', 'I', 'F'
     */
    public byte[] getSignature()  
    {
      byte[] ret = new byte[3];
      
      System.arraycopy(image, 0, ret, 0, 3);
      
      return ret;
    }

    /**
     * バージョン文字列を取得します。
     * GIF87aもしくはGIF89aのバージョン文字列が入る。
     * @return バージョン文字列
     */
    public byte[] getVersion()  
    {
      byte[] ret = new byte[3];
      
      System.arraycopy(image, 3, ret, 0, 3);
      
      return ret;
    }

    /**
     * 論理スクリーン幅を取得します。
     * @return 論理スクリーン幅
     */
    public int getLogicalScreenWidth()  
    {
      // Little-endian 16-bit value: bytes 0x40, 0x01 give 64 + 256 = 320. Masking with 0xFF stops
      // bytes above 127 from turning negative.
      int b1 = image[6] & 0xFF;
      int b2 = (image[7] & 0xFF) << 8;
    
      return (b1 << 0) + b2;
    }

    /**
     * 論理スクリーン高さを取得します。
     * @return 論理スクリーン高さ
     */
    public int getLogicalScreenHeight()  
    {
      int b1 = image[8] & 0xFF;
      int b2 = (image[9] & 0xFF) << 8;
    
      return (b1 << 0) + b2;
    }

    /**
     * グローバルなカラーテーブルがあるかを判定します。<br>
     * 0b0: グローバルなカラーテーブルは存在しない。<br>
     * 0b1: 後に続くコンポーネントはすべてグローバルなカラーテーブルを含む。<br>
     * @return グローバルなカラーテーブルがある場合は true
     */
    public boolean hasGlobalColorTable()
    {
      // Byte 10 packs the flags: bit 7 global table present, bits 4 to 6 color resolution, bit 3
      // sorted, bits 0 to 2 table size.
      return (image[10] & 0x80) != 0;
    }

    /**
     * 色深度を取得します。
     * @return 色深度
     */
    public int getColorResolution()
    {
      return ((image[10] & 0x70) >> 4) & 0xFF;
    }

    /**
     * グローバルカラーテーブルがソートされるかを判定します。
     * 0b0: グローバルカラーテーブルはソートされない。
     * 0b1: グローバルカラーテーブルはソートされる。
     * @return グローバルカラーテーブルがソートされる場合は true
     */
    public boolean isGlobalColorTableSorted()
    {
      return (image[10] & 0x08) != 0;
    }

    /**
     * グローバルカラーテーブルのサイズを取得します。
     * グローバルカラーテーブルが存在しない場合は、無意味な値となる。
     * @return グローバルカラーテーブルのサイズ
     */
    public int getGlobalColorTableSize()
    {
      return (image[10] & 0x07) & 0xFF;
    }

    /**
     * 背景色インデックスを取得します。
     * @return 背景色インデックス
     */
    public int getBackgroundColorIndex()
    {
      return image[11] & 0xFF;
    }

    /**
     * ピクセルアスペクト比を取得します。
     * @return ピクセルアスペクト比
     */
    public int getPixelAspectRatio()
    {
      return image[12] & 0xFF;
    }
    
    /**
     * グローバルカラーテーブルを取得します。
     * @return グローバルカラーテーブル
     */
    public byte[] getGlobalColorTable()
    {
      byte[] globalColorTable = null;
      
      if (hasGlobalColorTable()) {
        // A size field N means 2^(N+1) entries of three bytes each: N = 7 gives 3 * 256 = 768
        // bytes, copied from offset 13, right after the 13-byte header.
        int colorTableSize = 3 * (1 << (getGlobalColorTableSize() + 1));
        
        globalColorTable = new byte[colorTableSize];
        System.arraycopy(image, 13, globalColorTable, 0, colorTableSize);
      }
      
      // Null when the global table flag is clear.
      return globalColorTable;
    }

  }

}
