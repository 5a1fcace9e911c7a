/*
 * Abstract registry of Font objects for one XAML parent, kept in insertion order. addFont appends,
 * and getFont searches linearly, returning the first font matching by name, or by name and URL,
 * and marking it active; null means no match. Subclasses supply initialize and close.
 */
package jp.galnovo.documentparser.xaml.font;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XAML;
import jp.galnovo.documentparser.xaml.exception.XAMLException;

public abstract class FontManager {

    private XAML fParent = null;

    /**
     * Raw list, so getFont casts each element to Font; anything else added through getFontArray()
     * would make lookup throw ClassCastException.
     */
    private ArrayList fFontList = new ArrayList();

    public FontManager(XAML pParent) {
        super();
        setParent(pParent);
    }

    private void setParent(XAML pParent) {
        fParent = pParent;
    }

    public XAML getParent() {
        return fParent;
    }

    public void addFont(Font pFont) {
        fFontList.add(pFont);
    }

    public abstract void initialize();

    public abstract void close() throws XAMLException;

    public Font getFont(String pName) {
        int i = 0;
        Font fontComp = null;
        Font retFont = null;
        for (i = 0; i < getFontArray().size(); i++) {
            fontComp = (Font) getFontArray().get(i);
            // equals is called on the stored name, so a font whose name was set to null throws
            // NullPointerException here, while a null pName simply never matches.
            if (fontComp.getName().equals(pName)) {
                retFont = fontComp;
                break;
            }
        }
        // Marking happens on lookup, so the active flag records which fonts were requested, not
        // which were added.
        if (retFont != null) {
            retFont.isActive(true);
        }
        return retFont;
    }

    public Font getFont(String pName, String pURI) {
        int i = 0;
        Font fontComp = null;
        Font retFont = null;
        for (i = 0; i < getFontArray().size(); i++) {
            fontComp = (Font) getFontArray().get(i);
            // Both must match exactly; the same name under a different URL returns null.
            if (fontComp.getName().equals(pName) && fontComp.getURL().equals(pURI)) {
                retFont = fontComp;
                break;
            }
        }
        if (retFont != null) {
            retFont.isActive(true);
        }
        return retFont;
    }

    public ArrayList getFontArray() {
        return fFontList;
    }

}
