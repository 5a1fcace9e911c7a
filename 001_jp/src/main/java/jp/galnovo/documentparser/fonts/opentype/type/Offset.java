/*
 * Reuses USHORT's unsigned two-byte read unchanged; this subclass adds no behavior.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

public class Offset extends USHORT {

    public Offset(byte[] b, int p) {
        super(b, p);
    }

    public Offset(byte[] b) {
        super(b);
    }

}
