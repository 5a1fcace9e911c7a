/*
 * Decodes a four-byte 16.16 value at offset p either as a signed fixed-point number or as a
 * version number whose nibbles are read as decimal digits, and keeps the four raw bytes. The
 * constructor chooses the decoder with isVer, and both shorter constructors pass true, so they use
 * the version reading.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class Fixed extends BaseType {
    private double fValue;

    public Fixed(byte[] b, int p, boolean isVer) {
        if (isVer) {
            fValue = getFixed16Dot16VersionValue(b, p);
        } else {
            fValue = getFixed16Dot16Value(b, p);
        }
        fRaw = new byte[]{b[p], b[p + 1], b[p + 2], b[p + 3]};
    }

    public Fixed(byte[] b, int p) {
        this(b, p, true);
    }

    public Fixed(byte[] b) {
        this(b, 0, true);
    }

    public double get() {
        return fValue;
    }

    public static int length() {
        return 4;
    }

    public boolean isSigned() {
        return true;
    }

    public static double getFixed16Dot16Value(byte[] b, int p) {
        int val = getBE4Signed(b, p);
        // The arithmetic shift keeps the sign of the upper half, so 0xFFFF8000 gives -1 plus
        // 0x8000/65536, which is -0.5, and 0x00018000 gives 1.5.
        double ret = (val & 0xFFFF0000) >> 0x10;
        int r = val & 0x0000FFFF;
        if (r != 0) {
            ret += (r / 65536.0);
        }
        return ret;
    }

    // バージョン番号として、各ニブルを10進の桁として読む
    public static double getFixed16Dot16VersionValue(byte[] b, int p) {
        int val = getBE4Signed(b, p);
        int integerPart = (val & 0xFFFF0000) >>> 0x10;
        int decimalPart = val & 0x0000FFFF;
        double ret = 0;

        // 整数の部分
        if (integerPart != 0) {
            ret += integerPart & 0xF;

            if ((integerPart & 0xFFF0) != 0) {
                // Nibble k of the integer part is weighted by 10 to the power k, so an integer
                // part of 0x0010 reads as 10.
                for (int k = 1; k <= 3; k++) {
                    int a = (integerPart >>> (k << 2)) & 0xF;
                    if (a != 0) {
                        ret += (a * Math.pow(10, k));
                    }
                }
            }
        }

        // 小数の部分
        if (decimalPart != 0) {
            double diff = 0.1;
            // Zero nibbles before the first nonzero one are skipped, so decimal parts 0x5000 and
            // 0x0500 both read as 0.5.
            boolean isInit = false;

            for (int i = 3; i >= 0; i--) {
                int a = (decimalPart >>> (i << 2)) & 0xF;
                if (!isInit && a != 0) {
                    isInit = true;
                }

                if (isInit) {
                    if (a != 0) {
                        ret += a * diff;
                    }
                    diff *= 0.1;
                }
            }
        }

        return ret;
    }

}
