/*
 * Reads an unsigned two-byte value into an int; the constructor stores only the value and leaves
 * fRaw alone.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class USHORT extends BaseType {
    private int fValue;

    public USHORT(byte[] b, int p) {
        fValue = getBE2Unsigned(b, p);
    }

    public USHORT(byte[] b) {
        this(b, 0);
    }

    public int get() {
        return fValue;
    }

    public static int length() {
        return 2;
    }

    public boolean isSigned() {
        return false;
    }

    @Override
    public byte[] getBytes() {
        // The bytes are rebuilt from the value on the first call and cached in fRaw for every
        // later call.
        if (fRaw == null) {
            fRaw = getBEBytes(fValue, length());
        }
        return fRaw;
    }

}
