/*
 * Parses a CFF Name INDEX starting at base in the raw bytes: it reads the Index header, then one
 * ByteArray per entry laid end to end after it, and keeps a copy of all the bytes the table spans.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Index;
import jp.galnovo.documentparser.fonts.opentype.type.structure.ByteArray;

public class NameTable extends CFFBaseTable {

    // ----- Field -----
    public Index _index;
    public ByteArray[] _name;


    // ----- Method -----
    public NameTable( final byte[] raw, int base ){
        int offset=0;

        _index = new Index( raw, base+offset );
        offset += _index.size();

        // With a zero count, _name stays null and only the header bytes are copied.
        if( _index._count.get() != 0 ){
            _name = new ByteArray[ _index._count.get() ];
            for( int i=0; i<_index._count.get(); i++ ){
                // Each entry's length is the difference of consecutive offsets; for example,
                // offsets 1 and 6 give a 5-byte name.
                _name[i] = new ByteArray( raw, base+offset, _index._offset[i+1].get()-_index._offset[i].get() );
                offset += _name[i].size();
            }
        }

        // By now offset holds the header size plus every entry's length, so fRaw covers exactly
        // the whole table.
        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("Name : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

}
