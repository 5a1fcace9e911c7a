package jp.galnovo.documentparser.image.converter;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.galnovo.documentparser.image.LittleEndianDataOutputStream;

/**
 * Writes 8-bit RGB or RGBA samples (rows top to bottom) as a 24- or 32-bit BI_RGB BMP file.
 */
public class BMP
{
  /**
   * image data.
   */
  private byte[] fImage;

  /**
   * bytes from the start of one row of fImage to the next.
   */
  private int fRowBytes;

  /**
   * the width of image, in pixels.
   */
  private int fWidth;

  /**
   * the height of image, in pixels.
   */
  private int fHeight;

  /**
   * number of color components in sample.
   */
  private int fChannel;

  /**
   * resolution, in pixels per meter.
   */
  private int fXPelsPerMeter;
  private int fYPelsPerMeter;

  public BMP()
  {
    super();
  }

  public void setInfoHeader(int width, int height, int channel, int xPelsPerMeter, int yPelsPerMeter)
  {
    fWidth = width;
    fHeight = height;
    fChannel = channel;
    fXPelsPerMeter = xPelsPerMeter;
    fYPelsPerMeter = yPelsPerMeter;
  }

  public void setImage(byte[] image, int rowBytes)
  {
    fImage = image;
    fRowBytes = rowBytes;
  }

  /**
   * Returns 0 on success, -1 if the file cannot be written.
   */
  public int write(String path)
  {
    int lineSize = (fWidth * fChannel + 3) / 4 * 4;
    int imageSize = lineSize * fHeight;
    byte[] line = new byte[lineSize];

    try
    {
      LittleEndianDataOutputStream out = new LittleEndianDataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
      try
      {
        // BITMAPFILEHEADER
        out.write(new byte[]{'B', 'M'});
        out.writeInt(14 + 40 + imageSize);
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(14 + 40);

        // BITMAPINFOHEADER
        out.writeInt(40);
        out.writeInt(fWidth);
        out.writeInt(fHeight);
        out.writeShort(1);
        out.writeShort(fChannel * 8);
        out.writeInt(0); // BI_RGB
        out.writeInt(imageSize);
        out.writeInt(fXPelsPerMeter);
        out.writeInt(fYPelsPerMeter);
        out.writeInt(0);
        out.writeInt(0);

        // rows bottom to top, RGB(A) -> BGR(A)
        for (int y = fHeight - 1; y >= 0; y--)
        {
          int pos = fRowBytes * y;
          for (int x = 0; x < fWidth; x++)
          {
            int p = pos + x * fChannel;
            int q = x * fChannel;
            line[q] = fImage[p + 2];
            line[q + 1] = fImage[p + 1];
            line[q + 2] = fImage[p];
            if (fChannel == 4)
            {
              line[q + 3] = fImage[p + 3];
            }
          }
          out.write(line);
        }
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      return -1;
    }
    return 0;
  }
}
