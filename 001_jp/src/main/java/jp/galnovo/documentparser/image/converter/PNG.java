package jp.galnovo.documentparser.image.converter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Reads a PNG file into 8-bit samples: RGB, or RGBA when the PNG has alpha. Rows are stored
 * top to bottom, width * channel bytes each, without padding.
 */
public class PNG
{
  /**
   * image data.
   */
  private byte[] fImage;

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

  public PNG()
  {
    super();
  }

  /**
   * Returns false if the file cannot be read as an image.
   */
  public boolean input(String path)
  {
    BufferedImage image;
    try
    {
      image = ImageIO.read(new File(path));
    }
    catch (IOException e)
    {
      return false;
    }
    if (image == null)
    {
      return false;
    }

    fWidth = image.getWidth();
    fHeight = image.getHeight();
    fChannel = image.getColorModel().hasAlpha() ? 4 : 3;
    fImage = new byte[fWidth * fHeight * fChannel];

    int pos = 0;
    for (int y = 0; y < fHeight; y++)
    {
      for (int x = 0; x < fWidth; x++)
      {
        int argb = image.getRGB(x, y);
        fImage[pos++] = (byte) (argb >> 16);
        fImage[pos++] = (byte) (argb >> 8);
        fImage[pos++] = (byte) argb;
        if (fChannel == 4)
        {
          fImage[pos++] = (byte) (argb >> 24);
        }
      }
    }
    return true;
  }

  public int getImageWidth()
  {
    return fWidth;
  }

  public int getImageHeight()
  {
    return fHeight;
  }

  public int getChannel()
  {
    return fChannel;
  }

  public byte[] getImage()
  {
    return fImage;
  }
}
