/*
 * Collects the metrics and descriptor values needed to write a BaseFont into PDF. The constructor
 * converts font-unit metrics to PDF's 1000-unit glyph space, reads encoding and CID settings for
 * the locale from a bundled properties file, and builds the descriptor flags and a hex panose
 * string. All results are left in public fields.
 */
package jp.galnovo.documentparser.pdf.util;

import java.util.Random;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;

public class PDFFontAttribute{
    
    public String subsettag;
    public String postname;
    public String fontname;
    public double unit;
    public double unitpdf;
    public int ascent;
    public int descent;
    public int xmin;
    public int ymin;
    public int xmax;
    public int ymax;
    public int italicangle;
    public int dw;
    public int stemv;
    public int capheight;
    public char firstchar;
    public char lastchar;

    public String outlineformat;
    
    public boolean iscid;
    public boolean isembed;
    public boolean isidentity;
    public String locale;
    public String encoding;
    public String registry;
    public String ordering;
    public int supplement;
    public int flags = 0;
    public String panose;
    public String embedtable;
    

    public PDFFontAttribute(BaseFont lFont,String locale,int namenum) {
        StringBuffer buffer = new StringBuffer();
        
        this.locale = locale;
        postname = lFont.getPostscriptName();
        if( postname == null || postname.length() == 0 ){
            postname = "NoName";
        }
        fontname = lFont.getFamilyName(namenum);
        outlineformat = lFont.getOutlineFormat();
        unit = lFont.getUnit();
        unitpdf = 1000;
        // Scales to 1000 units and truncates: with unit 2048, an ascent of 1802 becomes
        // (1802/2048)*1000 = 879.88, stored as 879.
        ascent = (int)((lFont.getAscent()/unit)*unitpdf);
        descent = (int)((lFont.getDescent()/unit)*unitpdf);
        xmin = (int)((lFont.getXMin()/unit)*unitpdf);
        ymin = (int)((lFont.getYMin()/unit)*unitpdf);
        xmax = (int)((lFont.getXMax()/unit)*unitpdf);
        ymax = (int)((lFont.getYMax()/unit)*unitpdf);
        italicangle = (int)lFont.getItalicAngle();
        dw = (int)((lFont.getDefaultWidth()/unit)*unitpdf);
        // Estimates StemV as 50 + (weight/65)^2; weight 400 gives 50 + 37.87, truncated to 87.
        stemv = (int)(50+(((((double)lFont.getWeightClass())/((double)65))*((double)lFont.getWeightClass()))/((double)65)));
        capheight = (int)((lFont.getCapHeight()/unit)*unitpdf);
        firstchar = lFont.getFirstChar();
        lastchar = lFont.getLastChar();
        // Six capital letters, the form PDF uses as a prefix on subset font names.
        subsettag = makeSubsetTag();
        
        PropertyFile resource = new PropertyFile(ResourceLoader.load("jp/galnovo/documentparser/pdf/resource/pdfparser.Lang.properties"),"MS932");
        // An empty result for the locale falls back to the Embed entry; the entry used must have
        // at least seven fields with the fourth an integer, or the constructor throws.
        String lang[] = resource.getProperty(this.locale,new String[0]);
        if( lang.length == 0 ){
            lang = resource.getProperty("Embed",new String[0]);
        }

        
        // Fields in order: encoding, registry, ordering, supplement, embed or not, cid or not,
        // embed table; an encoding such as Identity-H sets isidentity.
        encoding = lang[0];
        registry = lang[1];
        ordering = lang[2];
        supplement = Integer.parseInt(lang[3]);
        isembed = lang[4].equalsIgnoreCase("embed");
        iscid = lang[5].equalsIgnoreCase("cid");
        embedtable = lang[6];
        
        isidentity = lang[0].startsWith("Identity");
        
        // Bits follow the PDF descriptor Flags, numbered from 0 here: bit 0 FixedPitch, bit 1
        // Serif, bit 2 Symbolic, bit 6 Italic; Symbolic is always set, so a fixed-pitch italic
        // font gives 1+4+64 = 69.
        flags = 0;

        /* FixPitch */
        if(lFont.isFixPitch()){
            flags = flags | (1 << 0);
        }
        /* Italic */
        if(lFont.isItalic()){
            flags = flags | (1 << 6);
        }
        /* Serif */
        if(lFont.isSerif()){
            flags = flags | (1 << 1);
        }
        /* Symbolic */
        flags = flags | (1 << 2);
        
        buffer.setLength(0);
        // Hex of family class and subclass, then of the first ten panose bytes; getPanose must
        // supply at least ten.
        buffer.append(new String(DocumentParserImplements.ByteToHex((byte)lFont.getFamilyClass())));
        buffer.append(new String(DocumentParserImplements.ByteToHex((byte)lFont.getFamilySubClass())));
        for( int i = 0; i < 10; i++ ){
            buffer.append(new String(DocumentParserImplements.ByteToHex((byte)lFont.getPanose()[i])));
        }
        panose = buffer.toString();
    }

    /**
     * Returns six random letters from A to Z. Each call uses a distinctly seeded generator, so
     * tags made in the same millisecond need not be equal.
     */
    public String makeSubsetTag(){
        char tag[] = new char[6];
        Random ran = new Random();
        for( int i = 0; i < tag.length; i++ ){
            tag[i] = (char)(((int)'A') + ran.nextInt(26));
        }
        return new String(tag);
    }

}
