/*
 * Loads named font tables, each a sequence of PDF object texts with $numN placeholders for object
 * numbers, and turns them into PDFObject instances. load parses the table text in the given
 * charset into TrueTypeScript entries kept in fTrueTypeScript in file order; if parsing throws,
 * loadDefault adds one built-in table instead. enumFontTables and enumFontNames list the loaded
 * names, and getFontObject finds a table by name plus style suffix and replaces the placeholders
 * with numbers counted from a start the caller gives.
 */
package jp.galnovo.documentparser.pdf.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.util.ResourceLoader;

public class TrueTypeScripter extends PDFImplements{
    private static final String fTableFilePath = "jp/galnovo/documentparser/pdf/resource/FontTable.tbl";
    /**
     * TrueTypeScript entries in load order; names may repeat, and getFontObject takes the first
     * match.
     */
    Vector fTrueTypeScript = new Vector();

    /**
     * Reads the table bytes through loadimg for the given path and decodes them with charcode.
     */
    public TrueTypeScripter(String ttfscirptFile,String charcode) {
        super();
        byte[] input = loadimg(ttfscirptFile);
        load(input,charcode);
    }

    public TrueTypeScripter(String charcode) {
        super();
        byte[] input = ResourceLoader.load(fTableFilePath);
        load(input,charcode);
    }

    /**
     * Uses the bundled table decoded as MS932.
     */
    public TrueTypeScripter() {
        super();
        byte[] input = ResourceLoader.load(fTableFilePath);
        load(input,"MS932");
    }

    public String[] enumFontNames(){
        int i;
        Vector table = new Vector();
        String tlb[] = enumFontTables();
        for( i = 0; i < tlb.length; i++ ){
            if( tlb[i].startsWith("@") ){
                continue;
            }
            if( tlb[i].endsWith(",Bold") ||
                tlb[i].endsWith(",Italic") ||
                tlb[i].endsWith(",BoldItalic") ||
                tlb[i].endsWith(",Oblique") ||
                tlb[i].endsWith(",Bold Oblique")   ){
                    continue;
                }
            table.addElement(tlb[i]);
        }
        String rettbl[] = new String[table.size()];
        for( i = 0; i < rettbl.length; i++ ){
            rettbl[i] = (String)table.get(i);
        }
        return rettbl;
    }

    public String[] enumFontTables(){
        int i;
        String tlb[] = new String[fTrueTypeScript.size()];
        for( i = 0; i < tlb.length; i++ ){
            TrueTypeScript script = (TrueTypeScript)fTrueTypeScript.get(i);
            tlb[i] = script.fontname;
        }
        return tlb;
    }

    /**
     * The style suffix is appended first, so ("Sans", true, true) looks for Sans,BoldItalic;
     * returns null when no table has that exact name.
     */
    public Vector getFontObject(String fontname,boolean isBold,boolean isItalic,int startindex){
        int i,j;
        StringBuffer framnnme = new StringBuffer(fontname);
        if( isBold && isItalic ){
            framnnme.append(",BoldItalic");
        }
        else if( isBold ){
            framnnme.append(",Bold");
        }
        else if( isItalic ){
            framnnme.append(",Italic");
        }
        fontname = framnnme.toString();
        for( i  = 0; i < fTrueTypeScript.size(); i++ ){
            TrueTypeScript script = (TrueTypeScript)fTrueTypeScript.get(i);
            if( script.fontname.equals(fontname) ){
                Vector retObj = new Vector();
                // Object j gets number startindex+j, and every $numK inside it becomes
                // startindex+K-1: with startindex 10 and three objects, $num1, $num2 and $num3
                // become 10, 11 and 12, so references between the objects point at the right
                // numbers.
                for( j = 0; j < script.obj.size(); j++ ){
                    String objstream = new String((String)script.obj.get(j));
                    for( int k = 0; k < script.obj.size(); k++ ){
                        String num = "$num"+((k+1));
                        objstream = replaceString(objstream,num,(startindex+k)+"");
                    }
                    byte tmp[];
                    try {
                        // Object text is encoded as MS932, falling back to the platform charset if
                        // that is unsupported.
                        tmp = objstream.getBytes("MS932");
                    } catch (UnsupportedEncodingException e) {
                        tmp = objstream.getBytes();
                    }
                    PDFObject obj = new PDFObject(tmp,null,startindex+j,0);
                    retObj.addElement(obj);
                }
                return retObj;
            }
        }
        return null;
    }

    /**
     * Replaces the first occurrence again and again until none remains, so every occurrence is
     * replaced.
     */
    private String replaceString(String target,String before,String after) {
        int stPos;
        String retobj = target.toString();
        StringBuffer buffer = new StringBuffer(target);
        while( (stPos = retobj.indexOf(before)) != -1 ){
            buffer.replace(stPos,stPos+before.length(),after);
            retobj = buffer.toString();
            buffer = new StringBuffer(retobj);
        }
        return retobj;
    }

    /**
     * Fallback table whose three objects are a Type0 font pointing to its CIDFontType2 descendant
     * through $num2, which points to its descriptor through $num3, so getFontObject renumbers them
     * as a unit.
     */
    private void loadDefault() {
        StringBuffer buffer = new StringBuffer();
        TrueTypeScript script = new TrueTypeScript("ＭＳ 明朝");
        buffer.setLength(0);
        buffer.append("$num1 0 obj\r");
        buffer.append("<<\r");
        buffer.append("/Type /Font\r");
        buffer.append("/BaseFont /MSMincho\r");
        buffer.append("/Subtype /Type0\r");
        buffer.append("/Encoding /90ms-RKSJ-H\r");
        buffer.append("/DescendantFonts "+"[ $num2 0 R ]\r");
        buffer.append("/Name /MSMincho\r");
        buffer.append(">>\r");
        buffer.append("endobj\r");
        script.obj.addElement(buffer.toString());


        buffer.setLength(0);
        buffer.append("$num2 0 obj\r");
        buffer.append("<<\r");
        buffer.append("/Type /Font\r");
        buffer.append("/Subtype /CIDFontType2\r");
        buffer.append("/BaseFont /MSMincho\r");
        buffer.append("/CIDSystemInfo << /Registry (Adobe) /Ordering (Japan1) /Supplement 2 >>\r");
        buffer.append("/FontDescriptor "+"$num3 0 R\r");
        buffer.append("/DW 1000\r");
        buffer.append("/W [ 0 [ 1000 ] 231 324 500 327 389 500 631 [ 500 ] ]\r");
        buffer.append(">>\r");
        buffer.append("endobj\r");
        script.obj.addElement(buffer.toString());


        buffer.setLength(0);
        buffer.append("$num3 0 obj\r");
        buffer.append("<<\r");
        buffer.append("/Type /FontDescriptor\r");
        buffer.append("/Ascent 859\r");
        buffer.append("/CapHeight 684\r");
        buffer.append("/Descent -137\r");
        buffer.append("/Flags 6\r");
        buffer.append("/FontBBox [ 0 -137 1000 859 ]\r");
        buffer.append("/FontName /MSMincho\r");
        buffer.append("/ItalicAngle 0\r");
        buffer.append("/StemV 68\r");
        buffer.append("/XHeight 453\r");
        buffer.append(">>\r");
        buffer.append("endobj\r");
        script.obj.addElement(buffer.toString());

        fTrueTypeScript.addElement(script);

    }

    private void load(byte[] table,String charcode) {

        try{
            byte source[] = table;
            PDFFilter filter = PDFFilter.getFilter("/FlateDecode");

            boolean skim = false;
            if( skim ){
                source = filter.decode(source);
            }

            // Decodes the whole table with charcode; an unsupported charset throws and so leads to
            // loadDefault.
            BufferedReader reader = new BufferedReader(new StringReader(new String(source,charcode)));
            String line = null;
            String commentStart = "/*";
            String commentEnd = "*/";
            TrueTypeScript script = null;
            StringBuffer buffer = null;

            while( (line = reader.readLine()) != null ){
                if( line.startsWith("#") ){
                    continue;
                }
                if( line.startsWith("\r") || line.length() == 0 ){
                    continue;
                }
                if( line.startsWith(commentStart) ){
                    for (
                        ;
                        (!line.endsWith(commentEnd));
                        line = reader.readLine()
                    );
                    continue;
                }
                // Takes the text after the 16-character <fonttable name= prefix up to >, so
                // <fonttable name=Sans Serif> names a table Sans Serif with its space kept.
                if( line.startsWith("<fonttable name=") ){
                    StringTokenizer token = new StringTokenizer(line.substring(16));
                    script = new TrueTypeScript(token.nextToken(">"));
                    buffer = new StringBuffer();
                    continue;
                }
                // A table is added only on its closing tag; one left unclosed at the end of the
                // text is not added.
                if( line.startsWith("</fonttable>") ){
                    fTrueTypeScript.addElement(script);
                    script = null;
                    continue;
                }
                if( line.startsWith("</fonttable>") ){
                    fTrueTypeScript.addElement(script);
                    script = null;
                    continue;
                }
                // Each object is the run of lines since the previous endobj, joined with \r and
                // ending with the endobj line.
                if( line.startsWith("endobj") ){
                    buffer.append(line);
                    buffer.append("\r");
                    script.obj.addElement(buffer.toString());
                    buffer = new StringBuffer();
                    continue;
                }
                buffer.append(line);
                buffer.append("\r");
            }
        }catch( Exception ex ){
            // Any exception adds the built-in table after whatever tables were already added.
            loadDefault();
        }
    }

    /**
     * One named table; obj holds its object texts in order with the placeholders still in place.
     */
    public class TrueTypeScript{
        String fontname;
        Vector obj;
        boolean using;
        int rootobjnum;
        public TrueTypeScript(String fontname) {
            this.fontname = fontname;
            obj = new Vector();
            using = false;
        }
    }

}
