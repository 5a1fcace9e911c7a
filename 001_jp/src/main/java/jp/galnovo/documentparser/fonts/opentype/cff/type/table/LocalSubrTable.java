/*
 * Reads one local subroutine INDEX per Private DICT, in the same order as PrivateDictTable, and
 * concatenates their bytes into fRaw. Each INDEX is found by adding the Subrs offset to that
 * Private DICT's own offset and to base.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Subr;

public class LocalSubrTable extends CFFBaseTable {

    // ----- Field -----
    public Subr[] _localsubr;


    // ----- Method -----
    public LocalSubrTable( final byte[] raw, int base, PrivateDictTable privateDict ){
        int offset=0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        _localsubr = new Subr[ privateDict._privatedict.length ];
        for( int i=0; i<privateDict._privatedict.length; i++ ){
            int privateoffset = privateDict._privateoffset[i];

            // operator 19 = Subrs
            int subroffset = privateDict._privatedict[i].getInteger(19);
            // getInteger returns -1886417009 when the Subrs operator is absent; that case gets an
            // empty Subr built from a zero count, so _localsubr has no null slots.
            if( subroffset == -1886417009 ){
                _localsubr[i] = new Subr( new byte[] { (byte)0x00, (byte)0x00 }, 0 );

            }else{
                // For example, base 0x100, Private DICT offset 0x2000 and Subrs 0x40 put the INDEX
                // at 0x2140.
                _localsubr[i] = new Subr( raw, base+privateoffset+subroffset );
                offset += _localsubr[i].size();

                if( _DEBUG_ ){
                    System.out.println("LocalSubr "+i+" : offset=0x"+Integer.toHexString(base+privateoffset+subroffset)+" : length=0x"+Integer.toHexString(_localsubr[i].size())+" : end=0x"+Integer.toHexString(base+privateoffset+subroffset+_localsubr[i].size()-1));
                }
            }

            // ByteArrayOutputStream.write(byte[]) is inherited from OutputStream and declares
            // IOException, hence the try; a failure would drop this entry's bytes without notice.
            try{
                bos.write( _localsubr[i].getBytes() );
            }catch( Exception e ){
            }
        }

        this.fRaw = bos.toByteArray();
    }

}
