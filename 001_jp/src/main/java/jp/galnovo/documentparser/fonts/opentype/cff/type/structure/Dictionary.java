/*
 * Parses a run of DICT bytes into Dict entries, each an operator with its operands, and answers
 * typed lookups by operator. The constructor walks the bytes once and keeps a copy of the bytes it
 * consumed. Each lookup scans _dict in order and uses the first entry whose operator matches. The
 * is-methods test the shape of an operand list and the get-methods convert it; both turn a missing
 * operator into false or a fixed negative value rather than an exception.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.structure;

import java.util.Vector;

import jp.galnovo.documentparser.fonts.BaseType;

public class Dictionary extends BaseType {

    // ----- Field -----
    public Dict[] _dict;


    // ----- Method -----
    public Dictionary( final byte[] raw, int base, int length ){
        int offset=0;

        Vector vec = new Vector();

        int rest = length;
        while( 0<rest ){
            Dict dict = new Dict( raw, base+offset );
            // A Dict reporting no size would stop offset from advancing and the loop would never
            // end, so parsing stops there; the shortfall then shows up in the length check below.
            if( dict.size() <= 0 ) break;
            vec.addElement( dict );
            offset += dict.size();
            rest -= dict.size();
        }
        _dict = new Dict[vec.size()];
        for( int i=0; i<_dict.length; i++ ){
            _dict[i] = (Dict)vec.get(i);
        }
        // offset can pass length when the last Dict runs beyond the end, or fall short after an
        // early break; either way only setError is called and the parsed entries are kept.
        if( offset != length ) setError( "LengthMismatch : CharStringsTable\r\n" );

        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );
    }

    public int getDictCount(){
        return _dict.length;
    }

    /**
     * Returns the operand array of the first matching entry, or null when no entry has that
     * operator; every typed accessor below goes through here.
     */
    public Object[] getDictionary( int operator ){
        for( int i=0; i<_dict.length; i++ ){
            if( _dict[i]._operator == operator ){
                return _dict[i]._operand;
            }
        }
        return null;
    }

    public byte[] getDictionaryBytes( int operator ){
        for( int i=0; i<_dict.length; i++ ){
            if( _dict[i]._operator == operator ){
                return _dict[i].getBytes();
            }
        }
        return null;
    }

    public boolean isInteger( int operator ){
        // A missing operator makes getDictionary return null, so oo.length throws and the catch
        // turns that into false; the other is-methods work the same way.
        try{
            Object[] oo = getDictionary(operator);
            // True only for a single operand held as Integer; a lone Long or Double gives false.
            if( oo.length != 1 ) return false;
            if( !( oo[0] instanceof Integer ) ) return false;
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isLong( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length != 1 ) return false;
            if( !( oo[0] instanceof Long ) ) return false;
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isDouble( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length != 1 ) return false;
            if( !( oo[0] instanceof Double ) ) return false;
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            // Any list of two or more operands counts, whatever their types; a single operand is
            // not treated as an array.
            if( oo.length <= 1 ) return false;
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isIntegerArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length <= 1 ) return false;
            for( int i=0; i<oo.length; i++ ){
                // Passes when no operand is Double or Long, so an all-Integer list is accepted.
                if( oo[i] instanceof Double || oo[i] instanceof Long ){
                    return false;
                }
            }
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isLongArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length <= 1 ) return false;
            for( int i=0; i<oo.length; i++ ){
                // Integers and Longs both pass; only a Double rejects the list.
                if( oo[i] instanceof Double ){
                    return false;
                }
            }
            return true;
        }catch( Exception e ){
            return false;
        }
    }

    public boolean isDoubleArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length <= 1 ) return false;
            return true;
        }catch( Exception e ){
            return false;
        }
    }


    // ----- とりあえず -----
    public int getInteger( int operator ){
        // Returns -11111111 when the operator has other than one operand. It returns -1886417009
        // when the operator is missing, because the null from getDictionary throws, or when the
        // operand has another type; LocalSubrTable compares against the latter. A Double is cast
        // toward zero, so 2.7 gives 2 and -2.7 gives -2, and a Long outside int range keeps only
        // its low 32 bits.
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length != 1 ) return -11111111;
            if( oo[0] instanceof Integer ) return ((Integer)oo[0]).intValue();
            if( oo[0] instanceof Long ) return (int)(((Long)oo[0]).longValue());
            if( oo[0] instanceof Double ) return (int)((Double)oo[0]).doubleValue();
            return -1886417009;
        }catch( Exception e ){
            return -1886417009;
        }
    }

    public long getLong( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length != 1 ) return -1886417009;
            if( oo[0] instanceof Integer ) return (long)(((Integer)oo[0]).intValue());
            if( oo[0] instanceof Long ) return ((Long)oo[0]).longValue();
            if( oo[0] instanceof Double ) return (long)((Double)oo[0]).doubleValue();
            return -1886417009;
        }catch( Exception e ){
            return -1886417009;
        }
    }

    /**
     * Integer and Long are widened. A count other than one gives -11111111.0, while a missing
     * operator or another operand type gives -1886417009.0.
     */
    public double getDouble( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            if( oo.length != 1 ) return -11111111;
            if( oo[0] instanceof Integer ) return (double)(((Integer)oo[0]).intValue());
            if( oo[0] instanceof Long ) return (double)(((Long)oo[0]).longValue());
            if( oo[0] instanceof Double ) return ((Double)oo[0]).doubleValue();
            return -1886417009;
        }catch( Exception e ){
            return -1886417009;
        }
    }

    /**
     * Converts each operand with the same casts as getInteger, so a Double 3.9 becomes 3. It
     * accepts any count, including one, and returns null when the operator is missing.
     * PrivateDictTable reads the two Private operands this way.
     */
    public int[] getIntegerArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            int[] out = new int[ oo.length ];
            for( int i=0; i<oo.length; i++ ){
                if( oo[i] instanceof Integer ) out[i] = ((Integer)oo[i]).intValue();
                else if( oo[i] instanceof Long ) out[i] = (int)(((Long)oo[i]).longValue());
                else if( oo[i] instanceof Double ) out[i] = (int)((Double)oo[i]).doubleValue();
                else  out[i] = -1886417009;
            }
            return out;
        }catch( Exception e ){
            return null;
        }
    }

    public long[] getLongArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            long[] out = new long[ oo.length ];
            for( int i=0; i<oo.length; i++ ){
                if( oo[i] instanceof Integer ) out[i] = (long)(((Integer)oo[i]).intValue());
                else if( oo[i] instanceof Long ) out[i] = ((Long)oo[i]).longValue();
                else if( oo[i] instanceof Double ) out[i] = (long)((Double)oo[i]).doubleValue();
                else  out[i] = -1886417009;
            }
            return out;
        }catch( Exception e ){
            return null;
        }
    }

    public double[] getDoubleArray( int operator ){
        try{
            Object[] oo = getDictionary(operator);
            double[] out = new double[ oo.length ];
            for( int i=0; i<oo.length; i++ ){
                if( oo[i] instanceof Integer ) out[i] = (double)(((Integer)oo[i]).intValue());
                else if( oo[i] instanceof Long ) out[i] = (double)(((Long)oo[i]).longValue());
                else if( oo[i] instanceof Double ) out[i] = ((Double)oo[i]).doubleValue();
                else  out[i] = -1886417009;
            }
            return out;
        }catch( Exception e ){
            return null;
        }
    }

}
