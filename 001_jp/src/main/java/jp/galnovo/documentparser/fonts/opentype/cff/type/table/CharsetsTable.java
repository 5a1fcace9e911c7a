/*
 * Keeps a copy of length bytes from base without parsing them; only the optional debug line
 * reports where they lie.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

public class CharsetsTable extends CFFBaseTable {

    // ----- Method -----
    public CharsetsTable( final byte[] raw, int base, int length ){
        this.fRaw = new byte[length];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        if( _DEBUG_ ){
            System.out.println("CharSets : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(length)+" : end=0x"+Integer.toHexString(base+length-1));
        }
    }

}
