/*
 * Holds a four-byte table tag together with those bytes read as one signed 32-bit integer, so tags
 * can be compared as ints. The constants are made by getId from the tag text, the same way the
 * constructor fills tagId, so getId() on a read tag equals a constant whenever the bytes agree.
 * get() turns the raw bytes back into text.
 */
package jp.galnovo.documentparser.fonts.opentype.type;

import jp.galnovo.documentparser.fonts.BaseType;

public class Tag extends BaseType {
    private int tagId;

    /**
     * Each constant runs getBE4Signed over its name's bytes from String.getBytes, which uses the
     * platform default charset; every name here is plain ASCII.
     */
    public static final int cmap = getId("cmap");
    public static final int head = getId("head");
    public static final int hhea = getId("hhea");
    public static final int hmtx = getId("hmtx");
    public static final int maxp = getId("maxp");
    public static final int name = getId("name");
    public static final int OS_2 = getId("OS/2");
    public static final int post = getId("post");

    /**
     * Names shorter than four letters carry a trailing space, as in cvt and CFF, so that each one
     * gives four bytes.
     */
    public static final int cvt = getId("cvt ");
    public static final int fpgm = getId("fpgm");
    public static final int glyf = getId("glyf");
    public static final int loca = getId("loca");
    public static final int prep = getId("prep");

    public static final int CFF = getId("CFF ");
    public static final int VORG = getId("VORG");

    public static final int EBDT = getId("EBDT");
    public static final int EBLC = getId("EBLC");
    public static final int EBSC = getId("EBSC");

    public static final int BASE = getId("BASE");
    public static final int GDEF = getId("GDEF");
    public static final int GPOS = getId("GPOS");
    public static final int GSUB = getId("GSUB");
    public static final int JSTF = getId("JSTF");

    public static final int DSIG = getId("DSIG");
    public static final int gasp = getId("gasp");
    public static final int hdmx = getId("hdmx");
    public static final int kern = getId("kern");
    public static final int LTSH = getId("LTSH");
    public static final int PCLT = getId("PCLT");
    public static final int VDMX = getId("VDMX");
    public static final int vhea = getId("vhea");
    public static final int vmtx = getId("vmtx");

    public static final int acnt = getId("acnt");    // Apple
    public static final int avar = getId("avar");    // Apple
    public static final int bdat = getId("bdat");    // Apple
    public static final int bhed = getId("bhed");    // Apple
    public static final int bloc = getId("bloc");    // Apple
    public static final int bsln = getId("bsln");    // Apple
    public static final int cvar = getId("cvar");    // Apple
    public static final int fdsc = getId("fdsc");    // Apple
    public static final int feat = getId("feat");    // Apple
    public static final int fmtx = getId("fmtx");    // Apple
    public static final int fvar = getId("fvar");    // Apple
    public static final int gvar = getId("gvar");    // Apple
    public static final int hsty = getId("hsty");    // Apple
    public static final int just = getId("just");    // Apple
    public static final int lcar = getId("lcar");    // Apple
    public static final int mort = getId("mort");    // Apple
    public static final int morx = getId("morx");    // Apple
    public static final int opbd = getId("opbd");    // Apple
    public static final int prop = getId("prop");    // Apple
    public static final int trak = getId("trak");    // Apple
    public static final int Zapf = getId("Zapf");    // Apple

    public static final int edt0 = getId("edt0");
    public static final int MTfn = getId("MTfn");

    public static final int UNKN = getId("UKNK");

    public Tag(byte[] b, int p) {
        // Exactly four bytes are copied, so b must hold at least p plus 4 bytes or the array
        // access throws.
        fRaw = new byte[]{b[p], b[p + 1], b[p + 2], b[p + 3]};
        tagId = getBE4Signed(fRaw, 0);
    }

    public Tag(byte[] b) {
        this(b, 0);
    }

    /**
     * Decoding uses the platform default charset, the same one getId encodes with, so text and id
     * agree for ASCII tags.
     */
    public String get() {
        return new String(fRaw);
    }

    public static int length() {
        return 4;
    }

    public boolean isSigned() {
        return false;
    }

    public static int getId(String s) {
        return getBE4Signed(s.getBytes(), 0);
    }

    /**
     * Returns the name's bytes under the default charset without checking that there are exactly
     * four of them.
     */
    public static byte[] get(String s) {
        return s.getBytes();
    }

    public int getId() {
        return tagId;
    }

}
