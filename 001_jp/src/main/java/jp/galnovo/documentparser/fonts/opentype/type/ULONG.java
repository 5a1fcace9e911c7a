/*
 * Reads an unsigned four-byte value into a long; the constructor stores only the value and leaves
 * fRaw alone.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class ULONG extends BaseType {
    private long fValue;

    public ULONG(byte[] b, int p) {
        fValue = getBE4Unsigned(b, p);
    }

    public ULONG(byte[] b) {
        this(b, 0);
    }

    public long get() {
        return fValue;
    }

    public static int length() {
        return 4;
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
