/*
 * Parses one subroutine INDEX at base through Subr and keeps a copy of the same bytes. The table
 * itself adds only the debug line, whose end is base plus that size, less one.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Subr;

public class GlobalSubrTable extends CFFBaseTable {

    // ----- Field -----
    public Subr _globalsubr;


    // ----- Method -----
    public GlobalSubrTable( final byte[] raw, int base ){
        int offset=0;

        _globalsubr = new Subr( raw, base+offset );
        offset += _globalsubr.size();

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("GlobalSubr : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

}
