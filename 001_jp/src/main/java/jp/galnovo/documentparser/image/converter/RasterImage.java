package jp.galnovo.documentparser.image.converter;

/**
 * Fills the fields from a PNG and writes them out as a BMP; the fields mean something only while
 * fValid is true.
 */
public class RasterImage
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
  
  /**
   * data object for png format.
   */
  private PNG fPNG;

  /**
   * data objcte for bmp format.
   */
  private BMP fBMP;
  
  /**
   * if this object store valid image data, true.
   */
  private boolean fValid;

  /**
   * Only the constructor resets this, so a later success leaves an earlier error code in place.
   */
  private int fErrorCode = NORMAL;
  
  /**
   * normal.
   */
  public static final int NORMAL = 0;
  /**
   * system error.
   */
  public static final int ERROR_SYS = -1;
  /**
   * png error.
   */
  public static final int ERROR_PNG = -100;
  /**
   * bmp error.
   */
  public static final int ERROR_BMP = -200;
  
  public RasterImage()
  {
    super();
    fPNG = new PNG();
    fBMP = new BMP();
    fValid = false;
    fErrorCode = NORMAL;
  }

  
  
  /**
   * The BMP is written only if the PNG was read.
   */
  public boolean convert(String inPath, String outPath)
  {
    boolean result = false;
    
    result = inputPNG(inPath);
    if (result)
    {
      result = outputBMP(outPath);
    }
    
    return result;
  }

  public boolean inputPNG(String pngFile)
  {
    
    fValid = fPNG.input(pngFile);
    if (fValid)
    {
      fWidth = fPNG.getImageWidth();
      fHeight = fPNG.getImageHeight();
      fChannel = fPNG.getChannel();
      fImage = fPNG.getImage();
    }
    else
    {
      // The earlier image fields stay, but fValid is now false, which stops outputBMP.
      fErrorCode = ERROR_PNG;
    }
    return fValid;
  }

  
  
  public boolean isfValid()
  {
    return fValid;
  }

  
  
  public int getErrorCode()
  {
    return fErrorCode;
  }

  public boolean outputBMP(String bmpFile)
  {
    // The result is fValid. A nonzero write result shows up only in getErrorCode().
    boolean result = fValid;
    if (fValid)
    {
      fBMP.setInfoHeader(fWidth, fHeight, fChannel, 0, 0);
      // Rounds channel*8*width bits up to whole bytes: 3 and 10 give (240+7)/8 = 30.
      fBMP.setImage(fImage, (fChannel*8*fWidth+7)/8);
      if (fBMP.write(bmpFile) != 0)
      {
        fErrorCode = ERROR_BMP;
      }
    }
    return result;
  }
}
