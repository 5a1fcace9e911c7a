/*
 * Reads, for each Font DICT, the Private DICT at the location it names, and concatenates their
 * bytes into fRaw. _privatedict and _privateoffset run parallel to fontDict._fontdict.
 * LocalSubrTable uses both arrays to find each Subrs INDEX.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dictionary;

public class PrivateDictTable extends CFFBaseTable {

    // ----- Field -----
    public Dictionary[] _privatedict;
    public int[] _privateoffset;


    // ----- Method -----
    public PrivateDictTable( final byte[] raw, int base, FontDictTable fontDict ){
        int offset=0;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        _privatedict = new Dictionary[ fontDict._fontdict.length ];
        _privateoffset = new int[ _privatedict.length ];
        for( int i=0; i<fontDict._fontdict.length; i++ ){
            // operator 18 = Private : { size, offset }
            int[] info = fontDict._fontdict[i].getIntegerArray(18);
            // info[0] is the size and info[1] the offset from base, so operands 0x30 and 0x1000
            // parse 0x30 bytes at base+0x1000.
            _privatedict[i] = new Dictionary( raw, base+info[1], info[0] );
            // Kept because a Subrs offset counts from the start of its Private DICT.
            _privateoffset[i] = info[1];

            if( _DEBUG_ ){
                System.out.println("PrivateDict "+i+" : offset=0x"+Integer.toHexString(base+info[1])+" : length=0x"+Integer.toHexString(info[0])+" : end=0x"+Integer.toHexString(base+info[1]+info[0]-1));
            }

            try{
                bos.write( _privatedict[i].getBytes() );
            }catch( Exception e ){
            }
        }

        this.fRaw = bos.toByteArray();
    }

}
