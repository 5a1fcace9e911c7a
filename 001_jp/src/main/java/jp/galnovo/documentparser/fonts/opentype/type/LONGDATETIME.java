/*
 * Copies eight bytes from offset p and derives a signed long from them with getSignedValue; both
 * are kept, so the raw bytes never need rebuilding.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class LONGDATETIME extends BaseType {
    private long fValue;

    public LONGDATETIME(byte[] b, int p) {
        fRaw = new byte[]{b[p], b[p + 1], b[p + 2], b[p + 3], b[p + 4], b[p + 5], b[p + 6], b[p + 7]};
        fValue = getSignedValue(fRaw);
    }

    public LONGDATETIME(byte[] b) {
        this(b, 0);
    }

    public long get() {
        return fValue;
    }

    public static int length() {
        return 8;
    }

    public boolean isSigned() {
        return true;
    }

}
