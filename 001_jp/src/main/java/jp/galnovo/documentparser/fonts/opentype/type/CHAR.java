/*
 * Wraps a single signed byte read at offset p, keeping the raw byte as read.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class CHAR extends BaseType {

    public CHAR(byte[] b, int p) {
        fRaw = new byte[]{b[p]};
    }

    public CHAR(byte[] b) {
        this(b, 0);
    }

    /**
     * The cast sign-extends the byte, so 0xFF reads as -1 and 0x7F as 127.
     */
    public int get() {
        return (int) fRaw[0];
    }

    public static int length() {
        return 1;
    }

    public boolean isSigned() {
        return true;
    }

}
