/*
 * Reuses USHORT's unsigned two-byte read unchanged; this subclass adds no behavior.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

public class UFWORD extends USHORT {

    public UFWORD(byte[] b, int p) {
        super(b, p);
    }

    public UFWORD(byte[] b) {
        super(b);
    }

}
