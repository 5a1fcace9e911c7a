/*
 * Represents a font stored in the package under an assigned entry name with a .ttf suffix. The
 * first registrationCharacter call lazily creates a FontParser from the name, URL and font index.
 * Each registered character or string then goes through getGlyphId, and getBytes asks the parser
 * to rebuild subset OpenType data.
 */
package jp.galnovo.documentparser.xaml.xps.font;

import jp.galnovo.documentparser.fonts.FontParser;
import jp.galnovo.documentparser.xaml.font.Font;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

/**
 * Font embedded in an XPS package as a subset TrueType file.
 */
public class XPSFont extends Font {

  protected static final String FILE_NAME_SUFFIX = ".ttf";

  /**
   * XPSFontManager.addFont replaces this value with a generated name.
   */
  private String fEntryName = "none.";
  
  private FontParser fFontParser = null;
  
  /**
   * Stays -1 until setFontIndex is called; passed unchanged to the FontParser constructor.
   */
  private int fFontIndex = -1;
  
  
  /**
   * Sets the entryName attribute of the XPSFont object
   */
  protected void setEntryName(String aName) {
    fEntryName = aName;
  }
  
  
  /**
   * Gets the entryName attribute of the XPSFont object
   */
  public String getEntryName() {
    return fEntryName;
  }
  
  
  
  public void setFontIndex(int aFontIndex) {
    fFontIndex = aFontIndex;
  }
  
  
  /**
   * Any exception from the FontParser constructor is wrapped in XPSException, so callers deal with
   * one type.
   */
  private void createFontParser() throws XPSException {
    try {
      setFontParser(new FontParser(getName(), getURL(), getFontIndex()));
    } catch (Exception e) {
      throw new XPSException(e);
    }
  }
  
  
  private void setFontParser(FontParser fontParser) {
    fFontParser = fontParser;
  }
  
  
  private FontParser getFontParser() {
    return fFontParser;
  }
  
  
  private int getFontIndex() {
    return fFontIndex;
  }
  
  
  public void registrationCharacter(char c) throws XPSException {
    if (getFontParser() == null) {
      createFontParser();
    }
    getFontParser().getGlyphId(c);
  }
  
  
  public void registrationCharacter(String s) throws XPSException {
    if (getFontParser() == null) {
      createFontParser();
    }
    getFontParser().getGlyphId(s);
  }

  
  protected byte[] getBytes() {
    // Needs a prior registrationCharacter call; until then the parser is null and this throws
    // NullPointerException.
    return getFontParser().rebuildSubsetOpenType();
  }
  
  
  public String toSuffixString() {
    return FILE_NAME_SUFFIX;
  }
}
