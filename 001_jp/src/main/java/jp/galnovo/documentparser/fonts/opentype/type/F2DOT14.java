/*
 * Decodes a two-byte signed 2.14 fixed-point number at offset p into a double once, in the
 * constructor, and keeps the two raw bytes beside it.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class F2DOT14 extends BaseType {
    private double fValue;

    public F2DOT14(byte[] b, int p) {
        fValue = getF2DOT14Value(b, p);
        fRaw = new byte[]{b[p], b[p + 1]};
    }

    public F2DOT14(byte[] b) {
        this(b, 0);
    }

    public double get() {
        return fValue;
    }

    public static int length() {
        return 2;
    }

    public boolean isSigned() {
        return true;
    }

    public static double getF2DOT14Value(byte[] b, int p) {
        int val = getBE2Unsigned(b, p);
        // The top two bits set the integer part: 00 gives 0, 01 gives 1, 10 gives -2, 11 gives -1;
        // then 0x7000 gives 1 plus 0x3000/16384, which is 1.75.
        boolean isBit1_15 = (val & 0x8000) != 0;
        boolean isBit1_14 = (val & 0x4000) != 0;
        double ret;
        if (isBit1_15) {
            ret = isBit1_14 ? -1 : -2;
        } else {
            ret = isBit1_14 ? 1 : 0;
        }
        int r = val & 0x3FFF;
        if (r != 0) {
            ret += (r / 16384.0);
        }
        return ret;
    }

}
