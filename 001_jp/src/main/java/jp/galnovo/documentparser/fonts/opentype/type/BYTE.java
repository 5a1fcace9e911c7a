/*
 * Wraps a single unsigned byte read at offset p; get() masks it with 0xFF, so the byte 0xFF reads
 * as 255, not -1.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class BYTE extends BaseType {

    public BYTE(byte[] b, int p) {
        fRaw = new byte[]{b[p]};
    }

    public BYTE(byte[] b) {
        this(b, 0);
    }

    public int get() {
        return (int) (fRaw[0] & 0xFF);
    }

    public static int length() {
        return 1;
    }

    public static boolean isSigned() {
        return false;
    }

}
