/*
 * Reuses USHORT's unsigned two-byte read unchanged; this subclass adds no behavior.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

public class GlyphID extends USHORT {

    public GlyphID(byte[] b, int p) {
        super(b, p);
    }

    public GlyphID(byte[] b) {
        super(b);
    }

}
