/*
 * Adds package handling to the base font manager. addFont names each font through the package
 * manager before the base class records it. close writes each recorded font marked active into the
 * ZIP under its font resource path. Fonts never activated, or whose subset bytes are null or
 * empty, stay out of the package.
 */
package jp.galnovo.documentparser.xaml.xps.font;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XAML;
import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.font.Font;
import jp.galnovo.documentparser.xaml.font.FontManager;
import jp.galnovo.documentparser.xaml.io.ZIPWriter;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

public class XPSFontManager extends FontManager {

  public XPSFontManager(
    XAML aParent
  ) {
    
    super(aParent);
  }
  
  
  
  public void initialize() {
  }
  
  
  /**
   * Assigns a package entry name to the font before registering it.
   */
  public void addFont(Font font) {
    XPSFont xpsFont = (XPSFont)font;
    // The parent must be an XPS whose package manager is an XPSPackageManager; the casts fail
    // otherwise.
    xpsFont.setEntryName(((XPSPackageManager)(((XPS)getParent()).getPackageManager())).createFontName());
    super.addFont(xpsFont);
  }
  
 
 
  /**
   * Writes the active fonts into the package.
   *
   * @exception XAMLException
   */
  public void close() throws XAMLException {
    ZIPWriter zipWriter = ((XPS)getParent()).getZipWriter();
    ArrayList fonts = getFontArray();
    for (int i = 0; i < fonts.size(); i++) {
      XPSFont font = (XPSFont)fonts.get(i);
      if (font.isActive() == true) {
        byte[] bytes = font.getBytes();
        // Empty subsets are skipped. An IOException is wrapped as XPSException and ends the loop,
        // so fonts after it are not written.
        if (bytes != null && bytes.length != 0) {
          try {
            zipWriter.add(
              XPSPackageManager.getFontResourceEntryPath(font.getEntryName() + font.toSuffixString()),
              new ByteArrayInputStream(bytes)
            );
          }
          catch (IOException ex) {
            throw new XPSException(ex);
          }
        }
      }
    }
  }
}
