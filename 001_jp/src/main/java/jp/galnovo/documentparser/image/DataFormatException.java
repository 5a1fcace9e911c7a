/*
 * IOException subtype that BitmapImage's constructors throw when header sizes or offsets do not
 * fit the data.
 */
package jp.galnovo.documentparser.image;

import java.io.IOException;

/**
 * データフォーマット例外です。
 */
public class DataFormatException
  extends IOException
{
  /**
   * コンストラクタ
   */
  public DataFormatException()
  {
    super();
  }

  /**
   * コンストラクタ
   */
  public DataFormatException(String s)
  {
    super(s);
  }
  
}
