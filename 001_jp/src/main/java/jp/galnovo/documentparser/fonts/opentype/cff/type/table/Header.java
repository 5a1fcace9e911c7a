/*
 * Reads the four one-byte CFF header fields in order: major and minor version, header size and
 * offset size, then keeps those bytes.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.Card8;
import jp.galnovo.documentparser.fonts.opentype.cff.type.OffSize;

public class Header extends CFFBaseTable {

    // ----- Field -----
    public Card8 _major;
    public Card8 _minor;
    public Card8 _hdrsize;
    public OffSize _offsize;


    // ----- Method -----
    public Header( final byte[] raw, int base ){
        int offset=0;
        _major = new Card8( raw, base+offset );
        offset += Card8.length();

        _minor = new Card8( raw, base+offset );
        offset += Card8.length();

        _hdrsize = new Card8( raw, base+offset );
        offset += Card8.length();

        _offsize = new OffSize( raw, base+offset );
        offset += OffSize.length();

        // fRaw covers only the four bytes read; the _hdrsize value is not used to extend it, so
        // header bytes beyond these four are not included.
        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("Header : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

}
