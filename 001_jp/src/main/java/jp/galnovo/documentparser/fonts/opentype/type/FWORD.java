/*
 * Reuses SHORT's signed two-byte read unchanged; this subclass adds no behavior.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

public class FWORD extends SHORT {

    public FWORD(byte[] b, int p) {
        super(b, p);
    }

    public FWORD(byte[] b) {
        super(b);
    }

}
