/*
 * Reads a signed four-byte value into a long; the constructor stores only the value and leaves
 * fRaw alone.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class LONG extends BaseType {
    private long fValue;

    public LONG(byte[] b, int p) {
        fValue = getBE4Signed(b, p);
    }

    public LONG(byte[] b) {
        this(b, 0);
    }

    public long get() {
        return fValue;
    }

    public static int length() {
        return 4;
    }

    public boolean isSigned() {
        return true;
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
