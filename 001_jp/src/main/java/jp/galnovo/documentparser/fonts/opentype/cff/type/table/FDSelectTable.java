/*
 * Maps each glyph to a font dictionary index. The constructor only copies length bytes. parse must
 * then be called with the glyph count; it reads that copy, so its offsets start at 0.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.Card16;
import jp.galnovo.documentparser.fonts.opentype.cff.type.Card8;

public class FDSelectTable extends CFFBaseTable {

    // ----- Field -----
    public int _format;
    public int[] _fds;


    // ----- Method -----
    public FDSelectTable( final byte[] raw, int base, int length ){
        this.fRaw = new byte[length];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("FDSelect : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(length)+" : end=0x"+Integer.toHexString(base+length-1));
        }
    }

    public void parse( int nGlyphs ){
        int offset=0;

        _format = new Card8( fRaw, offset ).get();
        offset += Card8.length();

        // Entries that the chosen format does not write stay 0, so an unknown format leaves every
        // glyph on font dictionary 0.
        _fds = new int[nGlyphs];
        switch( _format ){
        case 0:
            // Format 0 is one byte per glyph, in glyph order.
            for( int i=0; i<nGlyphs; i++ ){
                _fds[i] = new Card8( fRaw, offset ).get();
                offset = offset + Card8.length();
            }
            break;

        case 3:
            int nRanges = new Card16( fRaw, offset ).get();
            offset = offset + Card16.length();

            for( int i=0; i<nRanges; i++ ){
                int first = new Card16( fRaw, offset ).get();
                offset = offset + Card16.length();

                int fd = new Card8( fRaw, offset ).get();
                offset = offset + Card8.length();

                // next is read without advancing offset. It is the first glyph of the following
                // range, or the closing sentinel, and it is read again as that range's first. With
                // ranges (0, fd 0) and (5, fd 1) and sentinel 10, glyphs 0-4 get 0 and glyphs 5-9
                // get 1.
                int next = new Card16( fRaw, offset ).get();

                // j<_fds.length keeps a range or sentinel beyond the glyph count from writing past
                // the array.
                for( int j=first; j<next && j<_fds.length; j++ ){
                    _fds[j] = fd;
                }
            }

            break;

        default:
            break;
        }
        return;
    }

}
