/*
 * Reads the Font DICT INDEX and parses each element as a Dictionary, one per font dictionary, in
 * index order. PrivateDictTable later reads the Private operator from each of them.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dictionary;
import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Index;

public class FontDictTable extends CFFBaseTable {

    // ----- Field -----
    public Index _index;
    public Dictionary[] _fontdict;


    // ----- Method -----
    public FontDictTable( final byte[] raw, int base ){
        int offset=0;

        _index = new Index( raw, base+offset );
        offset += _index.size();

        if( _index._count.get() != 0 ){
            _fontdict = new Dictionary[ _index._count.get() ];
            for( int i=0; i<_index._count.get(); i++ ){
                // The length passed in comes from consecutive offsets, but offset advances by the
                // Dictionary's size. A Dictionary that stops short of or runs past its element
                // therefore moves where the next element is read.
                _fontdict[i] = new Dictionary( raw, base+offset, _index._offset[i+1].get()-_index._offset[i].get() );
                offset += _fontdict[i].size();
            }
        }

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("FontDict : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

}
