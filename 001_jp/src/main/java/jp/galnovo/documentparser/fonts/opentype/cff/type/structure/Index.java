/*
 * Reads the header of a CFF INDEX: a two-byte count, the offset size and count+1 offsets, stopping
 * before the element data. Callers take element i's length as _offset[i+1]-_offset[i] and find the
 * data starting at this Index's size past base.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.cff.type.Card16;
import jp.galnovo.documentparser.fonts.opentype.cff.type.OffSize;
import jp.galnovo.documentparser.fonts.opentype.cff.type.Offset;

public class Index extends BaseType {

    // ----- Field -----
    public Card16 _count;
    public OffSize _offsize;
    public Offset[] _offset;


    // ----- Method -----
    public Index( final byte[] raw, int base ){
        int offset=0;

        _count = new Card16( raw, base+offset );
        offset += Card16.length();

        // An empty INDEX is just its count; _offsize and _offset stay null, so callers check the
        // count before touching _offset.
        if( _count.get() != 0 ){
            _offsize = new OffSize( raw, base+offset );
            offset += OffSize.length();

            _offset = new Offset[ _count.get() + 1 ];
            for( int i=0; i<_offset.length; i++ ){
                _offset[i] = new Offset( raw, base+offset, _offsize );
                offset += _offset[i].size();
            }
        }

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );
    }

}
