/*
 * Reuses SHORT's signed two-byte read unchanged; this subclass adds no behavior.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

public class FUNIT extends SHORT {

    public FUNIT(byte[] b, int p) {
        super(b, p);
    }

    public FUNIT(byte[] b) {
        super(b);
    }

}
