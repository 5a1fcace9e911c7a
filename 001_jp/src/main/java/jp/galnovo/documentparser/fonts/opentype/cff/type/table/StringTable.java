/*
 * Reads a CFF String INDEX from a raw byte array and turns string IDs into names. IDs below the
 * size of the built-in standard-name table return those names, and higher IDs index into the
 * strings read from the font. The constructor reads the Index header at base and slices one
 * ByteArray per entry from consecutive offsets. It also keeps a copy of every byte it consumed in
 * fRaw. getString relies on the constructor having filled _string, which stays null for an empty
 * INDEX.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import java.nio.charset.StandardCharsets;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Index;
import jp.galnovo.documentparser.fonts.opentype.type.structure.ByteArray;

public class StringTable extends CFFBaseTable {

    // ----- Field -----
    public Index _index;
    /**
     * One entry per String INDEX item, holding that item's raw bytes. It is left null when the
     * INDEX count is zero, and getString treats that as having no custom strings.
     */
    public ByteArray[] _string;

    // CFF Standard Strings ( SID 0 - 390 )
    private static final String[] STANDARD_STRINGS = {
        ".notdef", "space", "exclam", "quotedbl", "numbersign", "dollar", "percent", "ampersand",
        "quoteright", "parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period",
        "slash", "zero", "one", "two", "three", "four", "five", "six",
        "seven", "eight", "nine", "colon", "semicolon", "less", "equal", "greater",
        "question", "at", "A", "B", "C", "D", "E", "F",
        "G", "H", "I", "J", "K", "L", "M", "N",
        "O", "P", "Q", "R", "S", "T", "U", "V",
        "W", "X", "Y", "Z", "bracketleft", "backslash", "bracketright", "asciicircum",
        "underscore", "quoteleft", "a", "b", "c", "d", "e", "f",
        "g", "h", "i", "j", "k", "l", "m", "n",
        "o", "p", "q", "r", "s", "t", "u", "v",
        "w", "x", "y", "z", "braceleft", "bar", "braceright", "asciitilde",
        "exclamdown", "cent", "sterling", "fraction", "yen", "florin", "section", "currency",
        "quotesingle", "quotedblleft", "guillemotleft", "guilsinglleft", "guilsinglright", "fi", "fl", "endash",
        "dagger", "daggerdbl", "periodcentered", "paragraph", "bullet", "quotesinglbase", "quotedblbase", "quotedblright",
        "guillemotright", "ellipsis", "perthousand", "questiondown", "grave", "acute", "circumflex", "tilde",
        "macron", "breve", "dotaccent", "dieresis", "ring", "cedilla", "hungarumlaut", "ogonek",
        "caron", "emdash", "AE", "ordfeminine", "Lslash", "Oslash", "OE", "ordmasculine",
        "ae", "dotlessi", "lslash", "oslash", "oe", "germandbls", "onesuperior", "logicalnot",
        "mu", "trademark", "Eth", "onehalf", "plusminus", "Thorn", "onequarter", "divide",
        "brokenbar", "degree", "thorn", "threequarters", "twosuperior", "registered", "minus", "eth",
        "multiply", "threesuperior", "copyright", "Aacute", "Acircumflex", "Adieresis", "Agrave", "Aring",
        "Atilde", "Ccedilla", "Eacute", "Ecircumflex", "Edieresis", "Egrave", "Iacute", "Icircumflex",
        "Idieresis", "Igrave", "Ntilde", "Oacute", "Ocircumflex", "Odieresis", "Ograve", "Otilde",
        "Scaron", "Uacute", "Ucircumflex", "Udieresis", "Ugrave", "Yacute", "Ydieresis", "Zcaron",
        "aacute", "acircumflex", "adieresis", "agrave", "aring", "atilde", "ccedilla", "eacute",
        "ecircumflex", "edieresis", "egrave", "iacute", "icircumflex", "idieresis", "igrave", "ntilde",
        "oacute", "ocircumflex", "odieresis", "ograve", "otilde", "scaron", "uacute", "ucircumflex",
        "udieresis", "ugrave", "yacute", "ydieresis", "zcaron", "exclamsmall", "Hungarumlautsmall", "dollaroldstyle",
        "dollarsuperior", "ampersandsmall", "Acutesmall", "parenleftsuperior", "parenrightsuperior", "twodotenleader", "onedotenleader", "zerooldstyle",
        "oneoldstyle", "twooldstyle", "threeoldstyle", "fouroldstyle", "fiveoldstyle", "sixoldstyle", "sevenoldstyle", "eightoldstyle",
        "nineoldstyle", "commasuperior", "threequartersemdash", "periodsuperior", "questionsmall", "asuperior", "bsuperior", "centsuperior",
        "dsuperior", "esuperior", "isuperior", "lsuperior", "msuperior", "nsuperior", "osuperior", "rsuperior",
        "ssuperior", "tsuperior", "ff", "ffi", "ffl", "parenleftinferior", "parenrightinferior", "Circumflexsmall",
        "hyphensuperior", "Gravesmall", "Asmall", "Bsmall", "Csmall", "Dsmall", "Esmall", "Fsmall",
        "Gsmall", "Hsmall", "Ismall", "Jsmall", "Ksmall", "Lsmall", "Msmall", "Nsmall",
        "Osmall", "Psmall", "Qsmall", "Rsmall", "Ssmall", "Tsmall", "Usmall", "Vsmall",
        "Wsmall", "Xsmall", "Ysmall", "Zsmall", "colonmonetary", "onefitted", "rupiah", "Tildesmall",
        "exclamdownsmall", "centoldstyle", "Lslashsmall", "Scaronsmall", "Zcaronsmall", "Dieresissmall", "Brevesmall", "Caronsmall",
        "Dotaccentsmall", "Macronsmall", "figuredash", "hypheninferior", "Ogoneksmall", "Ringsmall", "Cedillasmall", "questiondownsmall",
        "oneeighth", "threeeighths", "fiveeighths", "seveneighths", "onethird", "twothirds", "zerosuperior", "foursuperior",
        "fivesuperior", "sixsuperior", "sevensuperior", "eightsuperior", "ninesuperior", "zeroinferior", "oneinferior", "twoinferior",
        "threeinferior", "fourinferior", "fiveinferior", "sixinferior", "seveninferior", "eightinferior", "nineinferior", "centinferior",
        "dollarinferior", "periodinferior", "commainferior", "Agravesmall", "Aacutesmall", "Acircumflexsmall", "Atildesmall", "Adieresissmall",
        "Aringsmall", "AEsmall", "Ccedillasmall", "Egravesmall", "Eacutesmall", "Ecircumflexsmall", "Edieresissmall", "Igravesmall",
        "Iacutesmall", "Icircumflexsmall", "Idieresissmall", "Ethsmall", "Ntildesmall", "Ogravesmall", "Oacutesmall", "Ocircumflexsmall",
        "Otildesmall", "Odieresissmall", "OEsmall", "Oslashsmall", "Ugravesmall", "Uacutesmall", "Ucircumflexsmall", "Udieresissmall",
        "Yacutesmall", "Thornsmall", "Ydieresissmall", "001.000", "001.001", "001.002", "001.003", "Black",
        "Bold", "Book", "Light", "Medium", "Regular", "Roman", "Semibold"
    };


    // ----- Method -----
    public StringTable( final byte[] raw, int base ){
        // Running byte count from base; at the end it is the total length of the INDEX header plus
        // all string data.
        int offset=0;

        _index = new Index( raw, base+offset );
        // String data is read starting right after the header bytes that the Index reports through
        // size().
        offset += _index.size();

        if( _index._count.get() != 0 ){
            _string = new ByteArray[ _index._count.get() ];
            for( int i=0; i<_index._count.get(); i++ ){
                // An item's length is the difference between its offset and the next one, so the
                // offset array needs count+1 entries. For example, offsets 1, 6, 9 give items of 5
                // and 3 bytes read back to back.
                _string[i] = new ByteArray( raw, base+offset, _index._offset[i+1].get()-_index._offset[i].get() );
                offset += _string[i].size();
            }
        }

        // fRaw holds an exact copy of the bytes this table consumed, from base through the end of
        // the last string.
        this.fRaw = new byte[offset];
        System.arraycopy( raw, base, this.fRaw, 0, this.fRaw.length );

        // Prints the table's start, length and inclusive end position in hex.
        if( _DEBUG_ ){
            System.out.println("String : offset=0x"+Integer.toHexString(base)+" : length=0x"+Integer.toHexString(offset)+" : end=0x"+Integer.toHexString(base+offset-1));
        }
    }

    // SID 0 - 390 : Standard Strings, 391 - : String INDEX
    public String getString( int sid ){
        // Negative IDs resolve to nothing.
        if( sid < 0 ) return null;
        // IDs inside the built-in table never consult the font's own strings.
        if( sid < STANDARD_STRINGS.length ) return STANDARD_STRINGS[sid];

        // Custom IDs count from the end of the standard table: with a table of L names, sid L
        // gives entry 0 and sid L+3 gives entry 3.
        int i = sid - STANDARD_STRINGS.length;
        // Returns null both for a font with an empty String INDEX and for IDs past its last entry.
        if( _string == null || i >= _string.length ) return null;

        // ISO-8859-1 maps each byte to the character with the same code, so every byte becomes
        // exactly one char.
        return new String( _string[i].getBytes(), StandardCharsets.ISO_8859_1 );
    }

}
