/*
 * Abstract holder of font attributes: name, URL, size, bold, italic and an active flag. The
 * overloaded isX methods act as setter when given a boolean and as getter with no argument.
 * initialize() restores bold, italic and size to their defaults but leaves name, URL and the
 * active flag as they are.
 */
package jp.galnovo.documentparser.xaml.font;

public abstract class Font {

    /**
     * Size given at construction and restored by initialize().
     */
    private static final double DEFAULT_SIZE = 10.8;

    private String fName = "";

    private String fURL = "";

    private double fSize = DEFAULT_SIZE;

    private boolean fIsBold = false;

    private boolean fIsItalic = false;

    /**
     * Set true by FontManager.getFont when this font is found; initialize() does not clear it.
     */
    private boolean fIsActive = false;

    public Font() {
        super();
    }

    public void setName(String pName) {
        fName = pName;
    }

    public String getName() {
        return fName;
    }

    public void setURL(String pURL) {
        fURL = pURL;
    }

    public String getURL() {
        return fURL;
    }

    public void setSize(double pSize) {
        fSize = pSize;
    }

    public double getSize() {
        return fSize;
    }

    public void isBold(boolean pIsBold) {
        fIsBold = pIsBold;
    }

    public boolean isBold() {
        return fIsBold;
    }

    public void isItalic(boolean pIsItalic) {
        fIsItalic = pIsItalic;
    }

    public boolean isItalic() {
        return fIsItalic;
    }

    public void isActive(boolean pIsActive) {
        fIsActive = pIsActive;
    }

    public boolean isActive() {
        return fIsActive;
    }

    public void initialize() {
        isBold(false);
        isItalic(false);
        setSize(DEFAULT_SIZE);
    }

}
