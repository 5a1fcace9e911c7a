/*
 * Reads an INDEX, then slices each element that follows it into its own ByteArray, back to back in
 * index order; fRaw spans the header and all elements.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.structure.ByteArray;

public class Subr extends BaseType {

    // ----- Field -----
    public Index _index;
    public ByteArray[] _subr;


    // ----- Method -----
    public Subr( final byte[] raw, int base ){
        int offset=0;

        _index = new Index( raw, base+offset );
        offset += _index.size();

        if( _index._count.get() != 0 ){
            _subr = new ByteArray[ _index._count.get() ];
            for( int i=0; i<_index._count.get(); i++ ){
                // Length is the difference of consecutive offsets, so offsets 1 and 6 give 5
                // bytes; offset must advance by each element so the next one starts right after
                // it.
                _subr[i] = new ByteArray( raw, base+offset, _index._offset[i+1].get()-_index._offset[i].get() );
                offset += _subr[i].size();
            }
        }

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );
    }

}
