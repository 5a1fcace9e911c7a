/*
 * Reads the Top DICT INDEX and parses its one element as a Dictionary.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dictionary;
import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Index;

public class TopDictTable extends CFFBaseTable {

    // ----- Field -----
    public Index _index;
    public Dictionary _dictionary;


    // ----- Method -----
    public TopDictTable( final byte[] raw, int base ){
        int offset=0;

        _index = new Index( raw, base+offset );
        offset += _index.size();

        // Only a one-element INDEX has two offsets; any other count returns here, leaving
        // _dictionary null and fRaw unset.
        if( _index._offset.length != 2 ){
            return;
        }

        // For example, offsets 1 and 0x2A give a 0x29-byte Top DICT.
        int length = _index._offset[1].get() - _index._offset[0].get();

        _dictionary = new Dictionary( raw, base+offset, length );
        // offset advances by the offset difference, not by the Dictionary's size, so fRaw spans
        // the whole element even if parsing stopped early.
        offset += length;

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("TopDict : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

}
