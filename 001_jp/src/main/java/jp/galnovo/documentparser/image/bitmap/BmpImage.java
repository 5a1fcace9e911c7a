/*
 * Parses an uncompressed BMP's file and info headers into a BitmapHeader and unpacks its pixel
 * rows into an int grid indexed [y][x], top row first. affine applies a 2x2 linear transform with
 * nearest-neighbour sampling, and SetImage packs a grid back into BMP bytes using another file's
 * header and palette. getImage returns a new grid without storing it. affine reads the public
 * image field, so callers must assign that field first. SetImage replaces Header with one parsed
 * from the bytes it builds.
 */
package jp.galnovo.documentparser.image.bitmap;

/**
 * BMPファイルの解析と再出力<br>
 * 1, 4, 8, 24 bit の BI_RGB 形式を扱います。
 */
public class BmpImage
{
  /**
   * Size of the file header; the info header fields are read and written at offsets past it.
   */
  private static final int BITMAPFILEHEADER_SIZE = 14;

  /**
   * ヘッダ（BITMAPFILEHEADER, BITMAPINFOHEADER）
   */
  public BitmapHeader Header;

  /**
   * BMPファイルのバイト列
   */
  public byte[] fileimage;

  /**
   * ピクセル配列 [y][x]（先頭行が画像の上端）<br>
   * 1, 4, 8 bit はパレット番号、24 bit は 0xRRGGBB です。
   */
  public int[][] image;

  /**
   * コンストラクタ
   * @param fileBytes BMPファイルのバイト列
   */
  public BmpImage(byte[] fileBytes)
  {
    fileimage = fileBytes;
    Header = new BitmapHeader(fileBytes);
  }

  /**
   * ファイルのピクセルデータを展開します。
   * @return ピクセル配列 [y][x]
   */
  public int[][] getImage()
  {
    int width = (int)Header.biWidth;
    int height = (int)Header.biHeight;
    int bitCount = Header.biBitCount;
    // Each row is padded to a multiple of 4 bytes: 10 pixels at 4 bits are 40 bits, so
    // (40+31)/32*4 = 8 bytes.
    int lineSize = (width * bitCount + 31) / 32 * 4;
    int offset = (int)Header.bfOffbits;

    int[][] pixels = new int[height][width];

    for (int y = 0; y < height; y ++) {
      // ファイルには下の行から格納されている
      int pos = offset + lineSize * (height - 1 - y);

      for (int x = 0; x < width; x ++) {
        if (bitCount == 24) {
          int p = pos + x * 3;
          // Samples are stored blue, green, red, so the third byte becomes the high byte of
          // 0xRRGGBB.
          pixels[y][x] = ((fileimage[p + 2] & 0xFF) << 16) | ((fileimage[p + 1] & 0xFF) << 8) | (fileimage[p] & 0xFF);
        }
        else {
          int bit = x * bitCount;
          int b = fileimage[pos + bit / 8] & 0xFF;
          // Sub-byte pixels are packed from the most significant bit. At 4 bits, x=3 gives bit 12,
          // so the code reads byte 1, shifts it by 8-4-4=0 and masks the low nibble.
          pixels[y][x] = (b >> (8 - bitCount - bit % 8)) & ((1 << bitCount) - 1);
        }
      }
    }

    return pixels;
  }

  /**
   * image を行列 [a b; c d] で変換します（最近傍補間）。
   * @return 変換後のピクセル配列
   */
  public int[][] affine(double a, double b, double c, double d)
  {
    int height = image.length;
    int width = height > 0 ? image[0].length : 0;

    // 変換後の外接矩形
    double[] xs = { 0, a * width, b * height, a * width + b * height };
    double[] ys = { 0, c * width, d * height, c * width + d * height };
    double minX = xs[0], maxX = xs[0], minY = ys[0], maxY = ys[0];

    for (int i = 1; i < 4; i ++) {
      minX = Math.min(minX, xs[i]);
      maxX = Math.max(maxX, xs[i]);
      minY = Math.min(minY, ys[i]);
      maxY = Math.max(maxY, ys[i]);
    }

    // The output size is the box spanned by the four transformed corners, rounded; scaling a 2x2
    // image by a=d=2 gives 4x4.
    int newWidth = (int)Math.round(maxX - minX);
    int newHeight = (int)Math.round(maxY - minY);
    // The determinant inverts the matrix, so each output pixel is mapped back to a source pixel.
    double det = a * d - b * c;

    int[][] pixels = new int[newHeight][newWidth];

    for (int y = 0; y < newHeight; y ++) {
      for (int x = 0; x < newWidth; x ++) {
        // Sampling at pixel centres offset by the box minimum places the output's top left at the
        // smallest transformed corner.
        double u = x + 0.5 + minX;
        double v = y + 0.5 + minY;
        // The inverse matrix is applied to (u, v) and floored for nearest-neighbour sampling: with
        // a=d=2, output x=3 gives u=3.5 and sx=floor(7/4)=1.
        int sx = (int)Math.floor((d * u - b * v) / det);
        int sy = (int)Math.floor((a * v - c * u) / det);

        // Points that land outside the source stay 0 in the new array.
        if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
          pixels[y][x] = image[sy][sx];
        }
      }
    }

    return pixels;
  }

  /**
   * ピクセル配列をBMPファイルのバイト列にします。<br>
   * ヘッダとパレットは fileimage のものを引き継ぎ、幅、高さ、サイズを書き換えます。<br>
   * Header も新しいバイト列の内容に更新されます。
   * @param image ピクセル配列 [y][x]
   * @param fileimage 元のBMPファイルのバイト列
   * @return BMPファイルのバイト列
   */
  public byte[] SetImage(int[][] image, byte[] fileimage)
  {
    // The header is parsed from the given bytes, not from Header, so bit depth and pixel offset
    // come from that file.
    BitmapHeader header = new BitmapHeader(fileimage);
    int height = image.length;
    int width = height > 0 ? image[0].length : 0;
    int bitCount = header.biBitCount;
    int lineSize = (width * bitCount + 31) / 32 * 4;
    int offset = (int)header.bfOffbits;
    int size = offset + lineSize * height;

    byte[] bytes = new byte[size];
    // Everything before the pixel data, including any palette, is carried over unchanged.
    System.arraycopy(fileimage, 0, bytes, 0, offset);

    // Offsets follow the 14-byte file header: width at 18, height at 22 and image size at 34, all
    // little-endian.
    setInt(bytes, 2, size);                            // bfSize
    setInt(bytes, BITMAPFILEHEADER_SIZE + 4, width);   // biWidth
    setInt(bytes, BITMAPFILEHEADER_SIZE + 8, height);  // biHeight
    setInt(bytes, BITMAPFILEHEADER_SIZE + 20, lineSize * height);  // biSizeImage

    for (int y = 0; y < height; y ++) {
      int pos = offset + lineSize * (height - 1 - y);

      for (int x = 0; x < width; x ++) {
        int pixel = image[y][x];

        if (bitCount == 24) {
          int p = pos + x * 3;
          bytes[p] = (byte)pixel;
          bytes[p + 1] = (byte)(pixel >> 8);
          bytes[p + 2] = (byte)(pixel >> 16);
        }
        else {
          int bit = x * bitCount;
          // Bits are ORed into a zero-filled array, so row padding stays zero and sub-byte pixels
          // sharing a byte combine.
          bytes[pos + bit / 8] |= (byte)(pixel << (8 - bitCount - bit % 8));
        }
      }
    }

    Header = new BitmapHeader(bytes);

    return bytes;
  }

  private static void setInt(byte[] bytes, int pos, int value)
  {
    bytes[pos] = (byte)value;
    bytes[pos + 1] = (byte)(value >> 8);
    bytes[pos + 2] = (byte)(value >> 16);
    bytes[pos + 3] = (byte)(value >> 24);
  }

  /**
   * BITMAPFILEHEADER と BITMAPINFOHEADER<br>
   * WORD は int、DWORD は符号なしの long、LONG は符号付きの long で保持します。
   */
  public static class BitmapHeader
  {
    public int bfType;
    public long bfSize;
    public int bfReserved1;
    public int bfReserved2;
    public long bfOffbits;

    public long biSize;
    public long biWidth;
    public long biHeight;
    public int biPlanes;
    public int biBitCount;
    public long biCompression;
    public long biSizeImage;
    public long biXPelsPerMeter;
    public long biYPelsPerMeter;
    public long biClrUsed;
    public long biClrImportant;

    /**
     * コンストラクタ
     * @param bytes BMPファイルのバイト列
     */
    public BitmapHeader(byte[] bytes)
    {
      bfType = word(bytes, 0);
      bfSize = dword(bytes, 2);
      bfReserved1 = word(bytes, 6);
      bfReserved2 = word(bytes, 8);
      bfOffbits = dword(bytes, 10);

      int pos = BITMAPFILEHEADER_SIZE;
      biSize = dword(bytes, pos);
      // The DWORD is read unsigned and then cast to int, so signed fields keep their sign:
      // 0xFFFFFFFF becomes -1.
      biWidth = (int)dword(bytes, pos + 4);
      biHeight = (int)dword(bytes, pos + 8);
      biPlanes = word(bytes, pos + 12);
      biBitCount = word(bytes, pos + 14);
      biCompression = dword(bytes, pos + 16);
      biSizeImage = dword(bytes, pos + 20);
      biXPelsPerMeter = (int)dword(bytes, pos + 24);
      biYPelsPerMeter = (int)dword(bytes, pos + 28);
      biClrUsed = dword(bytes, pos + 32);
      biClrImportant = dword(bytes, pos + 36);
    }

    private static int word(byte[] bytes, int pos)
    {
      return (bytes[pos] & 0xFF) | ((bytes[pos + 1] & 0xFF) << 8);
    }

    private static long dword(byte[] bytes, int pos)
    {
      // Combines two little-endian words; the high word is widened to long first, so values from
      // 0x80000000 up stay positive.
      return (word(bytes, pos) | ((long)word(bytes, pos + 2) << 16));
    }
  }

}
