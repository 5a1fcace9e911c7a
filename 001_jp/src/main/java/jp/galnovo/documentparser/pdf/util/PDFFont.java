/*
 * Turns one font file into the PDF objects that reference or embed it, and converts text into the
 * glyph codes and widths those objects expect. A constructor loads the font through
 * FixedFontResourceManager, reads its PDFFontAttribute settings, an embed table and an optional
 * character-to-glyph map. getGlyphId and getTextOperand record each converted character in the
 * shared fMap, while getWidth only measures. getFontResource must come after all text: it turns
 * fMap into the sorted fGlyphTable, which drives the /W widths, the ToUnicode CMap and the subset
 * CFF or TrueType file, and it returns one byte array per PDF object. getNumOfFontResource gives
 * the matching object count beforehand so the caller can reserve object numbers.
 */
package jp.galnovo.documentparser.pdf.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.OpenType;
import jp.galnovo.documentparser.fonts.opentype.cff.CompactFontFormat;
import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dict;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.CharStringsTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FDSelectTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FontDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.GlobalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.Header;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.LocalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.NameTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.PrivateDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.StringTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.TopDictTable;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.structure.TtcHeader;
import jp.galnovo.documentparser.fonts.opentype.type.table.BaseTable;
import jp.galnovo.documentparser.fonts.opentype.type.table.CFF;
import jp.galnovo.documentparser.fonts.opentype.type.table.OS_2;
import jp.galnovo.documentparser.fonts.opentype.type.table.cmap;
import jp.galnovo.documentparser.fonts.opentype.type.table.glyf;
import jp.galnovo.documentparser.fonts.opentype.type.table.head;
import jp.galnovo.documentparser.fonts.opentype.type.table.hhea;
import jp.galnovo.documentparser.fonts.opentype.type.table.maxp;
import jp.galnovo.documentparser.fonts.opentype.type.table.name;
import jp.galnovo.documentparser.fonts.resource.FixedFontResourceManager;
import jp.galnovo.documentparser.fonts.virtualfont.VirtualFont;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.ErrorParser;
import jp.galnovo.documentparser.util.ResourceLoader;

/**
 * <pre>
 * TrueType/OpenType Font を PDF に埋め込むためのヘルパークラスです。
 * フォント属性から PDF のフォントリソースオブジェクトを生成します。
 * 
 * フォント操作関係のクラスパッケージは jp.galnovo.documentparser.fonts 以下です。
 * </pre>
 */
public class PDFFont extends DocumentParserImplements {
    /**
     * PDF glyph space has 1000 units per em; the width code multiplies by a literal 1000 to reach
     * that scale.
     */
    public static final int UNIT_PER_EM_PDF = 1000;

    public static final String FONT_LOCALE_EMBED = "Embed";
    /**
     * makeWParameter compares the attribute locale with "GID" so that /W is still written for a
     * font that is not embedded.
     */
    public static final String FONT_LOCALE_GID = "GID";

    /**
     * Loaded once by the constructor and used by every lookup, width and subset step; loadFontFile
     * can give null for an unreadable or unknown file.
     */
    private BaseFont fFont;                 // fontengine インスタンス
    private String fFontPath;               // フォントパス
    private String fFontFileName;           // フォントファイル名
    /**
     * Face index inside a collection file; loadFontFile uses it only for a "ttcf" file and ignores
     * it for single-face files.
     */
    private int fFontNum;                   // フォント番号
    private String fFamilyName;             // 言語設定されたフォント名
    private String fPostscriptName;         // PostScript名
    /**
     * Java charset name picked from the language ID; PDFDataName gets it for every font name
     * written by the TrueType and non-embedded builders.
     */
    private String fFontNameEncoder;        // フォント名にかんしてのエンコーディング
    /**
     * Set by loadFontFile from the file signature and read only by debugLog.
     */
    private int fFontFileFormat;            // 元のフォントファイルのフォーマット
    private static final int FORMAT_TTF = 0x00;
    private static final int FORMAT_TYPE1 = 0x01;
    private static final int FORMAT_OTF = 0x02;
    private static final int FORMAT_TTC = 0x03;
    private static final int FORMAT_VFT = 0x64;
    private static final int FORMAT_UNKNOWN = -1;
    /**
     * Derived settings such as encoding, CID and embed flags, metrics and names; the non-embedded
     * builders also write fRealFontName into its fontname field.
     */
    private PDFFontAttribute fFontAttribute;
    // コンバートテーブル
    private GlyphTable[] fGlyphTable;   // 実行時コンバートテーブル
    /**
     * Marks every character passed through getGlyphId; makeGlyphTable turns the marked entries
     * into fGlyphTable. Entries are only ever set, never cleared, so a character stays in every
     * later resource once it has been used.
     */
    private boolean[] fMap;             // コンバートマップ
    /**
     * Cache for the report built by debugLog.
     */
    private String fDebugLog;           // デバッグログ
    /**
     * Optional override loaded from the map file, pairing characters with the glyphs to use. It
     * stays null when no map was given, and getWidth and getGlyphId test for that before searching
     * it.
     */
    private GlyphTable[] fCmapTable;    // CMAPテーブル
    private boolean[] fNeedEmbed;       // 埋め込むべき/べきでないの情報テーブル(ユニコードで作られる)
    /**
     * Null unless setRealFontName has been called.
     */
    private String fRealFontName;       // 埋め込みテーブルで指定されたフォント名
    /**
     * Modification time of the font file; only the seven-argument constructor sets it, so it stays
     * 0 after the other one.
     */
    private long fFileDate;

    // FontFile 埋め込みオブジェクト数（CFF ＆ TrueType）
    private static final int NUM_OF_OBJ_CFF_EMBED = 5;
    /**
     * Embedded layout: Type0 font, CIDFont, FontDescriptor, font file stream and ToUnicode, five
     * objects in both the CFF and the TrueType case.
     */
    private static final int NUM_OF_OBJ_TTF_EMBED = 5;

    // VFT - Type1 の場合のオブジェクト数
    private static final int NUM_OF_OBJ_VFT_TYPE1 = 1;
    /**
     * Non-embedded counts before any ToUnicode object: a simple Type1 font is one dictionary,
     * while the CID form adds a CIDFont and a FontDescriptor.
     */
    private static final int NUM_OF_OBJ_VFT_TYPE1_CID = 3;

    // VFT - TrueType の場合のオブジェクト数
    private static final int NUM_OF_OBJ_VFT_TRUETYPE = 2;
    /**
     * The simple TrueType form writes a font dictionary and a FontDescriptor; the CID form writes
     * Type0, CIDFont and FontDescriptor.
     */
    private static final int NUM_OF_OBJ_VFT_TRUETYPE_CID = 3;


    /**
     * コンストラクタ
     * 
     * @param familyname
     * @param fontpath
     * @param fontnum
     * @param map cmap
     * @param locale
     * @param languagenum
     * @throws Exception
     */
    public PDFFont(String familyname, String fontpath, int fontnum, String map, String locale, int languagenum) throws Exception {
        // fFamilyName keeps the caller's name unchanged; only getFamilyName returns it.
        fFamilyName = familyname;
        fFontPath = fontpath;
        // fFontFileName is the bare file name without folder or extension: backslashes become '/',
        // so "C:\fonts\abc.ttf" gives "abc". A path whose last '.' does not come after its last
        // separator makes substring throw StringIndexOutOfBoundsException.
        fFontFileName = fontpath.replace('\\', '/');
        int idx = fFontFileName.lastIndexOf('/');
        fFontFileName = fFontFileName.substring(idx + 1, fFontFileName.lastIndexOf('.'));
        fFontNum = fontnum;

        // Maps the Windows language ID to the Java charset used for font-name bytes; any ID not
        // listed, including zero, falls back to Cp1252.
        switch (languagenum) {

            case 0x0404 : // 中国（台湾）
                fFontNameEncoder = "MS950";
                break;

            case 0x0405 : // チェコ
                fFontNameEncoder = "Cp1250";
                break;

            case 0x0407 : // ドイツ（標準）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x0409 : // 英語（米国）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x040a : // スペイン（伝統的なソート）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x040c : // フランス（標準）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x0411 : // 日本
                fFontNameEncoder = "MS932";
                break;

            case 0x0412 : // 韓国
                fFontNameEncoder = "MS949";
                break;

            case 0x041e : // タイ
                fFontNameEncoder = "MS874";
                break;

            case 0x0804 : // 中国（人民共和国）
                fFontNameEncoder = "MS936";
                break;

            default :
                fFontNameEncoder = "Cp1252";
                break;
        }

        // Order matters: PDFFontAttribute reads the loaded font, loadEmbedTable needs the
        // attribute's embedtable name, and the PostScript name comes from the font last. An
        // IOException from the resource lookup leaves the constructor.
        fFont = loadFontFile(fontpath, fontnum);
        fFontAttribute = new PDFFontAttribute(fFont, locale, languagenum);            //属性を読み込んできます。
        fNeedEmbed = loadEmbedTable(fFontAttribute.embedtable);                       //埋め込みテーブルを読み込みます。
        fPostscriptName = fFont.getPostscriptName();

        // One flag per UTF-16 code unit, so any char indexes it directly; it starts all false and
        // fills as text is converted.
        fMap = new boolean[0x10000];
        if (map != null) {
            // The map resource is read whole through loadimg and split on CR, LF, tab, space and
            // comma into hexadecimal tokens taken in pairs: the first becomes the glyph ID, the
            // second the character. "0024,0041" makes 'A' (0x41) use glyph 0x24. An odd token
            // count makes the second nextToken throw NoSuchElementException, a non-hex token
            // throws NumberFormatException, and values above 0xFFFF are cut to 16 bits by the char
            // cast.
            StringTokenizer st = new StringTokenizer(new String(loadimg(map)), "\r\n\t ,");
            Vector v = new Vector();
            while (st.hasMoreTokens()) {
                v.addElement(new GlyphTable((char) Integer.parseInt(st.nextToken(), 16), (char) Integer.parseInt(st.nextToken(), 16)));
            }
            // Entries keep file order; getGlyphIDSubstituteCmap takes the first match, so a
            // character listed twice keeps its earliest glyph. With no map, fCmapTable stays null.
            fCmapTable = new GlyphTable[v.size()];
            for (int i = 0;i < fCmapTable.length;i++) {
                fCmapTable[i] = (GlyphTable) v.get(i);
            }
        }
    }

    /**
     * Same setup as the first constructor, plus the font file's modification time: it is always
     * stored in fFileDate, and a non-zero usefiledate also passes it to the resource manager with
     * the path.
     */
    public PDFFont(String familyname, String fontpath, int fontnum, String map, String locale, int languagenum, int usefiledate) throws Exception {
        fFamilyName = familyname;
        fFontPath = fontpath;
        fFontFileName = fontpath.replace('\\', '/');
        int idx = fFontFileName.lastIndexOf('/');
        fFontFileName = fFontFileName.substring(idx + 1, fFontFileName.lastIndexOf('.'));
        fFontNum = fontnum;

        switch (languagenum) {

            case 0x0404 : // 中国（台湾）
                fFontNameEncoder = "MS950";
                break;

            case 0x0405 : // チェコ
                fFontNameEncoder = "Cp1250";
                break;

            case 0x0407 : // ドイツ（標準）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x0409 : // 英語（米国）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x040a : // スペイン（伝統的なソート）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x040c : // フランス（標準）
                fFontNameEncoder = "Cp1252";
                break;

            case 0x0411 : // 日本
                fFontNameEncoder = "MS932";
                break;

            case 0x0412 : // 韓国
                fFontNameEncoder = "MS949";
                break;

            case 0x041e : // タイ
                fFontNameEncoder = "MS874";
                break;

            case 0x0804 : // 中国（人民共和国）
                fFontNameEncoder = "MS936";
                break;

            default :
                fFontNameEncoder = "Cp1252";
                break;
        }

        //ファイルの最終更新日を取得します。
        File target = new File(fFontPath);
        // File.lastModified returns 0 for a file that does not exist or cannot be read, so a path
        // that is not a local file gives a date of 0.
        fFileDate = target.lastModified();

        // With usefiledate zero the font is requested by path alone, exactly as the other
        // constructor does.
        if (usefiledate == 0) {
            fFont = loadFontFile(fontpath, fontnum);
        } else {
            fFont = loadFontFile(fontpath, fontnum, fFileDate);
        }
        fFontAttribute = new PDFFontAttribute(fFont, locale, languagenum);            //属性を読み込んできます。
        fNeedEmbed = loadEmbedTable(fFontAttribute.embedtable);                       //埋め込みテーブルを読み込みます。
        fPostscriptName = fFont.getPostscriptName();

        fMap = new boolean[0x10000];
        if (map != null) {
            StringTokenizer st = new StringTokenizer(new String(loadimg(map)), "\r\n\t ,");
            Vector v = new Vector();
            while (st.hasMoreTokens()) {
                v.addElement(new GlyphTable((char) Integer.parseInt(st.nextToken(), 16), (char) Integer.parseInt(st.nextToken(), 16)));
            }
            fCmapTable = new GlyphTable[v.size()];
            for (int i = 0;i < fCmapTable.length;i++) {
                fCmapTable[i] = (GlyphTable) v.get(i);
            }
        }
    }


    //埋め込みテーブルを読み込みます。
    private boolean[] loadEmbedTable(String filename) {
    	// Builds a per-code-unit flag table saying whether a character should be embedded.
    	// "embed.all" and "embed.nothing" fill every entry with true or false; any other name is
    	// loaded from the package resource folder, every entry starts true and each listed number
    	// switches one off. A null name throws NullPointerException at the first equals.
    	boolean embedable[] = new boolean[0x10000];
    	if(filename.equals("embed.all")) {
    		for(int i = 0;i < embedable.length;i++) embedable[i] = true;
    	} else if(filename.equals("embed.nothing")) {
    		for(int i = 0;i < embedable.length;i++) embedable[i] = false;
    	} else {
    		StringTokenizer st = new StringTokenizer(new String(ResourceLoader.load(new String("jar://jp/galnovo/documentparser/pdf/resource/"+filename))), " ,\r\n");
    		for(int i = 0;i < embedable.length;i++) embedable[i] = true;
    		while (st.hasMoreTokens()) {
    			// Tokens are decimal code points split on space, comma, CR and LF, so "92" clears
    			// entry 0x5C; a value above 65535 throws ArrayIndexOutOfBoundsException and a
    			// non-numeric token NumberFormatException.
    			embedable[Integer.parseInt(st.nextToken())] = false;
    		}
    	}
    	return embedable;
    }


    //その文字の埋め込みが必要かどうかを返します。
    public boolean needEmbed(char character) {
    	// Any char is a valid index because the table built by loadEmbedTable has 0x10000 entries.
    	return fNeedEmbed[(int)character];
    }


    //埋め込まれるフォントの名前をセットします。
    public void setRealFontName(String name) {
    	// The name is copied into attr.fontname only when a non-embedded resource is built, so it
    	// has to be set before getFontResource to take effect.
    	this.fRealFontName = name;
    }


    /**
     * フォントインスタンスを返します。
     */
    public BaseFont getFontInstance() {
        return fFont;
    }


    /**
     * 仮想フォントファイルを生成します。
     */
    public byte[] createVirtualFontFile() {
        // Builds the virtual-font bytes from the loaded font instance through VirtualFont.
        return VirtualFont.createVirtualFontFile((BaseFont) fFont);
    }


    /**
     * フォントのファミリーネームを返します。
     */
    public String getFamilyName() {
        return fFamilyName;
    }


    /**
     * 与えられたフォントファイルに内包されるフォントの数を返します。
     * 
     * @param FileURI
     * @return
     */
    public static int howManyFont(String FileURI) {
        // Counts the faces in a font file from its first four bytes, using the same signatures
        // loadFontFile accepts: a "ttcf" collection reports the header's font count, while "OTTO",
        // a 1.0 fixed-point version and "%% V" each count as one face. Any other signature returns
        // -4971.
        byte[] FontFileStream = loadBytes(FileURI);
        BaseType field = new BaseType(FontFileStream, 0, 4);
        int faceNum = -4971;
        if (field.toString().equals("ttcf")) {
            TtcHeader ttc = new TtcHeader(FontFileStream, 0);
            faceNum = (int) ttc._numFonts.get();
        } else if (field.toString().equals("OTTO")) {
            faceNum = 1;
        } else if (field.toFixed16DOT16() == 1.0d) {
            faceNum = 1;
        } else if (field.toString().equals("%% V")) {
            faceNum = 1;
        } else {
            faceNum = -4971;
        }
        return faceNum;
    }


    /**
     * DW / デフォルトフォントサイズを返します。
     */
    public int getDefaultWidth() {
        // Comes from the font attributes; makeWParameter leaves out every glyph whose scaled width
        // equals it.
        return fFontAttribute.dw;
    }


    /**
     * cid の幅を返します。
     */
    public int getWidth(char cid) {
        // Width in PDF text units: the font advance is divided by the font's units per em,
        // multiplied by 1000 and truncated, so 1229 units in a 2048-unit font gives 600.09,
        // written as 600. With a map loaded and a matching entry, the mapped glyph is measured;
        // otherwise the font resolves the character itself. Nothing is marked in fMap on this
        // path.
        int width = 0;

        if (fCmapTable == null) {
            width = (int) (((double) fFont.getWidth(cid) / fFont.getUnit()) * 1000);
        } else {
            char glyfId;
            if ((glyfId = getGlyphIDSubstituteCmap(cid)) == 0xffff) {
                width = (int) (((double) fFont.getWidth(cid) / fFont.getUnit()) * 1000);
            } else {
                width = (int) (((double) fFont.getWidthByGlyphID(glyfId) / fFont.getUnit()) * 1000);
            }
        }
        return width;
    }


    /**
     * cid の幅を「まとめて」返します。
     */
    public int[] getWidth(char[] cid) {
        // Measures each char separately through getWidth(char); an empty array gives an empty
        // result.
        int[] width = new int[cid.length];

        for (int i = 0;i < cid.length;i++) {
            width[i] = getWidth(cid[i]);
        }
        return width;
    }


    /**
     * その文字列の幅を返します。
     * 
     * @param text
     * @return
     */
    public int[] getWidth(String text) {
        // Works on UTF-16 code units, so each half of a surrogate pair is measured on its own.
        char[] cid = new char[text.length()];
        text.getChars(0, text.length(), cid, 0);

        return getWidth(cid);
    }


    /**
     * PDFEscape文字をエスケープします。
     * 
     * @param src
     */
    private byte[] escape(byte[] src) {
        // Escapes bytes for a PDF literal string: CR, LF, tab, form feed and backspace become a
        // backslash plus r, n, t, f and b, and '(', ')' and backslash get a leading backslash so
        // they cannot end the string or start an escape. The glyph bytes 0x00 0x28 become 0x00
        // 0x5C 0x28; every other byte passes through unchanged.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        for (int i = 0;i < src.length;i++) {
            if (src[i] == 0x0d) {
                baos.write(0x5c);
                baos.write(0x72);
            } else if (src[i] == 0x0a) {
                baos.write(0x5c);
                baos.write(0x6e);
            } else if (src[i] == 0x09) {
                baos.write(0x5c);
                baos.write(0x74);
            } else if (src[i] == 0x0c) {
                baos.write(0x5c);
                baos.write(0x66);
            } else if (src[i] == 0x28) {
                baos.write(0x5c);
                baos.write(0x28);
            } else if (src[i] == 0x29) {
                baos.write(0x5c);
                baos.write(0x29);
            } else if (src[i] == 0x08) {
                baos.write(0x5c);
                baos.write(0x62);
            } else if (src[i] == 0x5c) {
                baos.write(0x5c);
                baos.write(0x5c);
            } else {
                baos.write(src[i]);
            }
        }
        return baos.toByteArray();
    }

    /**
     * エスケープ済みのテキストオペランドを返します。
     * 
     * @param utext
     * @return
     */
    public byte[] getEscapedTextOperand(String utext) {
    	// Encodes to glyph bytes first and escapes afterwards, because a two-byte glyph code can
    	// contain values such as 0x28 that would otherwise close the string.
    	return escape(this.getTextOperand(utext));
    }

    /**
     * In CID mode the glyph becomes two big-endian bytes, so glyph 0x1234 gives 0x12 0x34;
     * otherwise only the low byte is kept, so 0x0141 gives 0x41. Going through getGlyphId also
     * marks the character in fMap for later subsetting.
     */
    public byte[] getTextOperand(char unicode) {
        char glyph = this.getGlyphId(unicode);
        byte[] operand;

        if (fFontAttribute.iscid) {
            operand = new byte[2];
            operand[0] = (byte) (glyph >> 8);
            operand[1] = (byte) (glyph);
        }
        else {
            operand = new byte[1];
            operand[0] = (byte) (glyph);
        }
        return operand;
    }

    public byte[] getTextOperand(char[] unicode) {
        // ByteArrayOutputStream.write(byte[]) is declared to throw IOException; any exception
        // turns the whole result into null rather than a partial array.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0;i < unicode.length;i++) {
                baos.write(this.getTextOperand(unicode[i]));
            }
            return baos.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Converts char by char, so every UTF-16 code unit, including each half of a surrogate pair,
     * yields its own operand.
     */
    public byte[] getTextOperand(String text) {
        char[] unicode = new char[text.length()];
        text.getChars(0, text.length(), unicode, 0);

        return getTextOperand(unicode);
    }


    /**
     * 与えられた文字に対するGlyphIDを返します。 <br>
     * そのまま返す場合もあります。
     * 
     * @param cid
     * @return GlyphID
     */
    public char getGlyphId(char cid) {
        // Resolves the code the content stream will carry: a loaded map wins, and a miss, reported
        // as 0xffff, falls back to the font's own lookup. The character is marked in fMap whatever
        // the outcome, which is what later puts it in the subset, /W and ToUnicode.
        char glyphID;

        if (fCmapTable == null) {
            glyphID = fFont.getGlyphID(cid);
        } else {
            if ((glyphID = getGlyphIDSubstituteCmap(cid)) == 0xffff) {
                glyphID = fFont.getGlyphID(cid);
            }
        }

        // マップリストに含めます。
        fMap[cid] = true;

        // For a non-Identity encoding the stream carries the character code itself, so the glyph
        // just found is replaced by cid; the lookup has still run, so a map hit has already
        // registered its glyph with the font.
        if (!fFontAttribute.isidentity) {
            glyphID = cid;
        }

        // UniJIS エンコーディングではバックスラッシュを円記号に置き換えます
        if (fFontAttribute.encoding.startsWith("UniJIS")) {
            switch (cid) {

                case 0x005c :
                    glyphID = 0x00A5;
                    break;

                default :
                    break;
            }
        }

        // The UniJIS substitution is applied last, so for 0x5C it overrides both the glyph lookup
        // and the non-Identity replacement.
        return glyphID;
    }


    /**
     * 一度に char[] をまとめて渡す GlyphID を返します。
     * 
     * @param cid
     * @return
     */
    public char[] getGlyphId(char[] cid) {
        // Marks every char in fMap as a side effect, just like the single-char form.
        char[] glyphId = new char[cid.length];

        for (int i = 0;i < cid.length;i++) {
            glyphId[i] = getGlyphId(cid[i]);
        }
        return glyphId;
    }


    /**
     * String を渡して GlyphID を返します。
     * 
     * @param text
     * @return
     */
    public char[] getGlyphId(String text) {
        char[] cid = new char[text.length()];
        text.getChars(0, text.length(), cid, 0);

        return getGlyphId(cid);
    }


    /**
     * Cmapによる置換マップを使用した GlyphID を返します <br>
     * 見つからない場合には 0xffff を返します。
     * 
     * @param cid
     * @return
     */
    public char getGlyphIDSubstituteCmap(char cid) {
        // Linear search of the map in file order; the first entry whose character matches wins and
        // its glyph is registered with the font through registGlyphByGlyphID. fCmapTable must be
        // non-null, which every caller checks first. An entry whose glyph is 0xffff cannot be told
        // apart from a miss.
        char glyphID = 0xffff;

        for (int i = 0;i < fCmapTable.length;i++) {
            if (fCmapTable[i].charId == cid) {
                glyphID = fCmapTable[i].glyfId;
                fFont.registGlyphByGlyphID(glyphID);
                break;
            }
        }
        return glyphID;
    }


    // ########################################
    // フォントの持っている属性を返します
    // ########################################
    public char getFirstChar() {
        // These getters pass straight through to the loaded font or the attributes and never touch
        // fMap.
        return fFont.getFirstChar();
    }

    public char getLastChar() {
        return fFont.getLastChar();
    }

    public int getNumGlyphs() {
        return fFont.getNumGlyphs();
    }

    public boolean hasGlyph(char unicode) {
        return fFont.hasGlyph(unicode);
    }

    public boolean isFixPitch() {
        return fFont.isFixPitch();
    }
    public boolean isBold() {
        return fFont.isBold();
    }
    public boolean isItalic() {
        return fFont.isItalic();
    }
    public boolean isSerif() {
        return fFont.isSerif();
    }
    /**
     * isEmbed and isCid come from the attributes rather than the font; together with outlineformat
     * they choose the layout in getFontResource and getNumOfFontResource.
     */
    public boolean isEmbed() {
        return fFontAttribute.isembed;
    }
    public boolean isCid() {
        return fFontAttribute.iscid;
    }
    public String getFontUri() {
        return fFontPath;
    }
    public String getFontFileName() {
        return fFontFileName;
    }
    public int getFontNumber() {
        return fFontNum;
    }



    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_
    public Vector getFontResource(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // fGlyphTable is rebuilt from fMap first, so only characters converted before this call
        // reach the widths, ToUnicode and subset. The outline format and the isembed and iscid
        // flags then choose one of six builders, each numbering its objects from objNum upward and
        // returning one byte array per object in object-number order. "CFF" and "Type1" share
        // builders; an unknown format, or a failing builder, gives null.
        fGlyphTable = (GlyphTable[]) makeGlyphTable();

        if (fFontAttribute.outlineformat.equals("TrueType")) {
            if (fFontAttribute.isembed) {
                return getFontResourceForTtfEmbed(objNum, useFlate, encrypter);
            } else {
                if (fFontAttribute.iscid) {
                    return getFontResourceForVftTrueTypeCid(objNum, useFlate, encrypter);
                } else {
                    return getFontResourceForVftTrueType(objNum, useFlate, encrypter);
                }
            }
        } else if (fFontAttribute.outlineformat.equals("CFF")) {
            if (fFontAttribute.isembed) {
                return getFontResourceForCffEmbed(objNum, useFlate, encrypter);
            } else {
                if (fFontAttribute.iscid) {
                    return getFontResourceForVftType1Cid(objNum, useFlate, encrypter);
                } else {
                    return getFontResourceForVftType1(objNum, useFlate, encrypter);
                }
            }
        } else if (fFontAttribute.outlineformat.equals("Type1")) {
            if (fFontAttribute.isembed) {
                return getFontResourceForCffEmbed(objNum, useFlate, encrypter);
            } else {
                if (fFontAttribute.iscid) {
                    return getFontResourceForVftType1Cid(objNum, useFlate, encrypter);
                } else {
                    return getFontResourceForVftType1(objNum, useFlate, encrypter);
                }
            }
        } else {
            return null;
        }
    }

    public int getNumOfFontResource() {
        // Returns how many object numbers getFontResource uses for the same settings, so the
        // caller can reserve objNum through objNum plus count minus one. Embedded fonts use five;
        // the non-embedded kinds add one when isToUnicodeNecessary is true, since their builders
        // write ToUnicode only then. A non-embedded CID CFF font with an Identity encoding needs 3
        // + 1 = 4; an unknown format returns -1.
        if (fFontAttribute.outlineformat.equals("TrueType")) {
            if (fFontAttribute.isembed) {
                return NUM_OF_OBJ_TTF_EMBED;
            } else {
                if (fFontAttribute.iscid) {
                    return NUM_OF_OBJ_VFT_TRUETYPE_CID + (isToUnicodeNecessary() ? 1 : 0);
                } else {
                    return NUM_OF_OBJ_VFT_TRUETYPE + (isToUnicodeNecessary() ? 1 : 0);
                }
            }
        } else if (fFontAttribute.outlineformat.equals("CFF")) {
            if (fFontAttribute.isembed) {
                return NUM_OF_OBJ_CFF_EMBED;
            } else {
                if (fFontAttribute.iscid) {
                    return NUM_OF_OBJ_VFT_TYPE1_CID + (isToUnicodeNecessary() ? 1 : 0);
                } else {
                    return NUM_OF_OBJ_VFT_TYPE1 + (isToUnicodeNecessary() ? 1 : 0);
                }
            }
        } else if (fFontAttribute.outlineformat.equals("Type1")) {
            if (fFontAttribute.isembed) {
                return NUM_OF_OBJ_CFF_EMBED;
            } else {
                if (fFontAttribute.iscid) {
                    return NUM_OF_OBJ_VFT_TYPE1_CID + (isToUnicodeNecessary() ? 1 : 0);
                } else {
                    return NUM_OF_OBJ_VFT_TYPE1 + (isToUnicodeNecessary() ? 1 : 0);
                }
            }
        } else {
            return -1;
        }
    }
    // _/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_/_



    // _/_/_/_/_/_/_/_/ PRIVATE ゾーン _/_/_/_/_/_/_/_/



    // CFF / Type1 埋め込み
    private Vector getFontResourceForCffEmbed(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds an embedded CID font with CFF outlines as five objects: objNum is the Type0 font,
        // +1 the CIDFontType0, +2 the FontDescriptor, +3 the FontFile3 stream holding the subset
        // CFF, +4 the ToUnicode CMap. /W and ToUnicode are computed up front from fGlyphTable, so
        // getFontResource must already have rebuilt it.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        String widthParameter = makeWParameter();
        byte[] toUnicode = makeToUnicodeStream();
        // One buffer serves every object; each reset after toByteArray keeps the objects apart.
        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
        dummyStream.reset();
        try {
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /Type0\r").getBytes());
            // Subset tag and PostScript name are joined with '+', the PDF form for subset font
            // names; here the bytes come straight from String.getBytes, while the TrueType builder
            // encodes the name through PDFDataName.
            dummyStream.write( ("/BaseFont /" + attr.subsettag + "+" + attr.postname + "\r").getBytes());
            dummyStream.write( ("/Encoding /" + attr.encoding + "\r").getBytes());
            dummyStream.write( ("/DescendantFonts [ " + (objNum + 1) + " 0 R ]\r").getBytes());
            // ToUnicode refers to objNum+4 before that object exists; the reference holds because
            // that number is used for the last object written below.
            dummyStream.write( ("/ToUnicode " + (objNum + 4) + " 0 R\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();


            byte[] registby;
            byte[] orderingby;
            // Strings inside an encrypted document are encrypted with the number of the object
            // holding them, here the CIDFont at objNum+1, generation 0; escapeBytes is needed
            // because the ciphertext can contain parentheses or backslashes. Without an encrypter
            // the plain bytes go inside the parentheses.
            if (encrypter != null) {
                registby = PDFDataString.escapeBytes(encrypter.encryptData(attr.registry.getBytes(), objNum + 1, 0));
                orderingby = PDFDataString.escapeBytes(encrypter.encryptData(attr.ordering.getBytes(), objNum + 1, 0));
            } else {
                registby = attr.registry.getBytes();
                orderingby = attr.ordering.getBytes();
            }


            dummyStream.write( ("" + (objNum + 1) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /CIDFontType0\r").getBytes());
            dummyStream.write( ("/BaseFont /" + attr.subsettag + "+" + attr.postname + "\r").getBytes());
            dummyStream.write( ("/FontDescriptor " + (objNum + 2) + " 0 R\r").getBytes());
            dummyStream.write( ("/CIDSystemInfo << /Registry (".getBytes()));
            dummyStream.write( (registby));
            dummyStream.write( (") /Ordering (".getBytes()));
            dummyStream.write( (orderingby));
            dummyStream.write( (") /Supplement " + attr.supplement + " >>\r").getBytes());
            // /DW covers every CID not listed in /W; the /W text is inserted as built and may
            // contain CR breaks from makeWParameter.
            dummyStream.write( ("/DW " + attr.dw + "\r").getBytes());
            dummyStream.write( ("/W [ " + widthParameter + " ]\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            dummyStream.write( ("" + (objNum + 2) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /FontDescriptor\r").getBytes());
            dummyStream.write( ("/Ascent " + attr.ascent + "\r").getBytes());
            dummyStream.write( ("/CapHeight " + attr.capheight + "\r").getBytes());
            dummyStream.write( ("/Descent " + attr.descent + "\r").getBytes());
            dummyStream.write( ("/Flags " + attr.flags + "\r").getBytes());
            dummyStream.write( ("/FontBBox [ " + attr.xmin + " " + attr.ymin + " " + attr.xmax + " " + attr.ymax + " ]\r").getBytes());
            dummyStream.write( ("/FontName /" + attr.subsettag + "+" + attr.postname + "\r").getBytes());
            dummyStream.write( ("/ItalicAngle " + attr.italicangle + "\r").getBytes());
            dummyStream.write( ("/StemV " + attr.stemv + "\r").getBytes());
            // The PANOSE value is placed between angle brackets, so the attribute has to hold it
            // as hex digits.
            dummyStream.write( ("/Style << /Panose <" + attr.panose + "> >>\r").getBytes());
            dummyStream.write( ("/FontFile3 " + (objNum + 3) + " 0 R" + "\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());


            // The subset CFF is built only now; if that gives null the method returns null and the
            // three objects already written are dropped.
            byte[] fontfile = rebuildFontFile3();
            if (fontfile == null) {
                return null;
            }
            // The font data is compressed before it is encrypted, the reverse of the order a
            // reader undoes them; /Length is taken after both steps so it counts the stored bytes.
            if (useFlate) {
                fontfile = PDFFilter.getFilter("/FlateDecode").encode(fontfile);
            }

            if (encrypter != null) {
                fontfile = encrypter.encryptData(fontfile, objNum + 3, 0);
            }

            dummyStream.reset();
            dummyStream.write( ("" + (objNum + 3) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            if (useFlate) {
                dummyStream.write( ("/Filter /FlateDecode\r").getBytes());
            }
            dummyStream.write( ("/Length " + fontfile.length + "\r").getBytes());
            // CIDFontType0C marks the stream as bare CFF data for a CID-keyed font, matching the
            // FontFile3 key in the descriptor.
            dummyStream.write( ("/Subtype /CIDFontType0C\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            // stream is followed by CR LF and the data by CR before endstream; /Length counts only
            // the data between them.
            dummyStream.write( ("stream\r\n").getBytes());
            dummyStream.write(fontfile);
            dummyStream.write( ("\rendstream\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            // ToUnicode goes into the same buffer as objNum+4 with the same compression and
            // encryption choices as the font file.
            writeToUnicodeObject(dummyStream, toUnicode, objNum + 4, useFlate, encrypter);
            returnObject.addElement(dummyStream.toByteArray());
        } catch (Exception e) {
            // Any failure, including a filter or encryption error, is printed and turns the whole
            // result into null.
            e.printStackTrace();
            return null;
        }
        return returnObject;
    }


    // TrueType 埋め込み
    private Vector getFontResourceForTtfEmbed(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds an embedded CIDFontType2 font: objNum is the Type0 font, +1 the CIDFont, +2 the
        // FontDescriptor, +3 the ToUnicode CMap and +4 the FontFile2 stream. Objects are appended
        // in numeric order, which is why ToUnicode is written before the font file here.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        String widthParameter = makeWParameter();
        byte[] toUnicode = makeToUnicodeStream();
        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
        try {
            dummyStream.reset();
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /Type0\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            // The name goes through PDFDataName with the charset chosen from the language ID, so
            // its bytes depend on that choice rather than on the platform default.
            dummyStream.write( (new PDFDataName("/" + attr.subsettag + "+" + attr.postname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/Encoding /" + attr.encoding + "\r").getBytes());
            dummyStream.write( ("/DescendantFonts [ " + (objNum + 1) + " 0 R ]\r").getBytes());
            dummyStream.write( ("/ToUnicode " + (objNum + 3) + " 0 R\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            byte[] registby;
            byte[] orderingby;
            if (encrypter != null) {
                registby = PDFDataString.escapeBytes(encrypter.encryptData(attr.registry.getBytes(), objNum + 1, 0));
                orderingby = PDFDataString.escapeBytes(encrypter.encryptData(attr.ordering.getBytes(), objNum + 1, 0));
            } else {
                registby = attr.registry.getBytes();
                orderingby = attr.ordering.getBytes();
            }


            dummyStream.write( ("" + (objNum + 1) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /CIDFontType2\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.subsettag + "+" + attr.postname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/FontDescriptor " + (objNum + 2) + " 0 R\r").getBytes());
            dummyStream.write( ("/CIDSystemInfo << /Registry (".getBytes()));
            dummyStream.write( (registby));
            dummyStream.write( (") /Ordering (".getBytes()));
            dummyStream.write( (orderingby));
            dummyStream.write( (") /Supplement " + attr.supplement + " >>\r").getBytes());
            dummyStream.write( ("/DW " + attr.dw + "\r").getBytes());
            dummyStream.write( ("/W [ " + widthParameter + " ]\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            dummyStream.write( ("" + (objNum + 2) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /FontDescriptor\r").getBytes());
            dummyStream.write( ("/Ascent " + attr.ascent + "\r").getBytes());
            dummyStream.write( ("/CapHeight " + attr.capheight + "\r").getBytes());
            dummyStream.write( ("/Descent " + attr.descent + "\r").getBytes());
            dummyStream.write( ("/Flags " + attr.flags + "\r").getBytes());
            dummyStream.write( ("/FontBBox [ " + attr.xmin + " " + attr.ymin + " " + attr.xmax + " " + attr.ymax + " ]\r").getBytes());
            dummyStream.write( ("/FontName ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.subsettag + "+" + attr.postname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/ItalicAngle " + attr.italicangle + "\r").getBytes());
            dummyStream.write( ("/StemV " + attr.stemv + "\r").getBytes());
            // FontFile2 names objNum+4, the last object written; unlike the CFF builder this
            // descriptor has no /Style entry.
            dummyStream.write( ("/FontFile2 " + (objNum + 4) + " 0 R" + "\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();


            writeToUnicodeObject(dummyStream, toUnicode, objNum + 3, useFlate, encrypter);
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();


            // rebuildFontFile2 gives null after an IOException; fontfile.length then throws
            // NullPointerException, which the catch below turns into a null result.
            byte[] fontfile = rebuildFontFile2();
            // /Length1 must give the size of the uncompressed TrueType data, so it is taken before
            // Flate and encryption replace the array.
            int orgfileLength = fontfile.length;
            if (useFlate) {
                fontfile = PDFFilter.getFilter("/FlateDecode").encode(fontfile);
            }

            if (encrypter != null) {
                fontfile = encrypter.encryptData(fontfile, objNum + 4, 0);
            }

            dummyStream.reset();
            dummyStream.write( ("" + (objNum + 4) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            if (useFlate) {
                dummyStream.write( ("/Filter /FlateDecode\r").getBytes());
            }
            // /Length is the stored size after compression and encryption, /Length1 the font
            // program itself: a 40000-byte subset compressed to 25000 bytes is written as /Length
            // 25000 /Length1 40000.
            dummyStream.write( ("/Length " + fontfile.length + " /Length1 " + orgfileLength + "\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("stream\r\n").getBytes());
            dummyStream.write(fontfile);
            dummyStream.write( ("\rendstream\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
        } catch (Exception e) {
            // Unlike the CFF builder, failures here return null without printing the exception.
            return null;
        }

        return returnObject;
    }


    // 非埋め込み Type1
    private Vector getFontResourceForVftType1(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds a non-embedded simple Type1 font: one font dictionary with a 256-entry /Widths
        // array and, for an Identity encoding, a ToUnicode object at objNum+1. No FontDescriptor
        // or font file is written.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        // makeWidthsParameter measures codes 0 to 255 as Cp1252 characters, matching /FirstChar 0
        // and /LastChar 255 below.
        String widthParameter = makeWidthsParameter();

        byte[] toUnicode = makeToUnicodeStream();

        // A name set with setRealFontName overwrites attr.fontname in the shared attribute object,
        // so it stays there for later calls; without one the attribute's own name is kept.
        attr.fontname = (fRealFontName==null ? attr.fontname : fRealFontName);


        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
        try {
            dummyStream.reset();
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /Type1\r").getBytes());

            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());

            dummyStream.write( ("/FirstChar 0\r").getBytes());
            dummyStream.write( ("/LastChar 255\r").getBytes());
            dummyStream.write( ("/Widths " + widthParameter + "\r").getBytes());
            // makeToUnicodeStream returns null when no ToUnicode is needed, so both the reference
            // and the object are left out; getNumOfFontResource tests the same condition.
            if(toUnicode != null){
                dummyStream.write( ("/ToUnicode " + (objNum + 1) + " 0 R\r").getBytes());
            }
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            if(toUnicode != null){
                writeToUnicodeObject(dummyStream, toUnicode, objNum + 1, useFlate, encrypter);
                returnObject.addElement(dummyStream.toByteArray());
                dummyStream.reset();
            }

        } catch (Exception e) {
            return null;
        }

        return returnObject;
    }

    // 非埋め込み Type1 CID
    private Vector getFontResourceForVftType1Cid(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds a non-embedded CID font with CFF outlines: Type0 at objNum, CIDFontType0 at +1,
        // FontDescriptor at +2 and, when needed, ToUnicode at +3. No font file is referenced, so
        // the glyphs must come from a font the reader already has.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        // No /W is built here, so the array is written empty and every CID takes the /DW width.
        String widthParameter = "";
        byte[] toUnicode = makeToUnicodeStream();

        attr.fontname = (fRealFontName==null ? attr.fontname : fRealFontName);

        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();

        try {
            dummyStream.reset();
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());

            dummyStream.write( ("/Subtype /Type0\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            // attr.encoding is written as a CMap name; getGlyphId branches on the same string's
            // Identity and UniJIS prefixes.
            dummyStream.write( ("/Encoding /" + attr.encoding + "\r").getBytes());
            dummyStream.write( ("/DescendantFonts [ " + (objNum + 1) + " 0 R ]\r").getBytes());
            if(toUnicode != null){
                dummyStream.write( ("/ToUnicode " + (objNum + 3) + " 0 R\r").getBytes());
            }
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
    
    		byte[] registby;
    		byte[] orderingby;
    		if (encrypter != null) {
    		    registby = PDFDataString.escapeBytes(encrypter.encryptData(attr.registry.getBytes(), objNum + 1, 0));
    		    orderingby = PDFDataString.escapeBytes(encrypter.encryptData(attr.ordering.getBytes(), objNum + 1, 0));
    		} else {
    		    registby = attr.registry.getBytes();
    		    orderingby = attr.ordering.getBytes();
    		}
    
            dummyStream.reset();
            dummyStream.write( ("" + (objNum + 1) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /CIDFontType0\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
    		
            dummyStream.write( ("/FontDescriptor " + (objNum + 2) + " 0 R\r").getBytes());
            dummyStream.write( ("/CIDSystemInfo << /Registry (".getBytes()));
            dummyStream.write( (registby));
            dummyStream.write( (") /Ordering (".getBytes()));
            dummyStream.write( (orderingby));
            dummyStream.write( (") /Supplement " + attr.supplement + " >>\r").getBytes());
            dummyStream.write( ("/DW " + attr.dw + "\r").getBytes());
            dummyStream.write( ("/W [ " + widthParameter + " ]\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();
    
    		
    		// The descriptor has no FontFile key, which is what leaves the font unembedded.
    		dummyStream.write( ("" + (objNum + 2) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /FontDescriptor\r").getBytes());
            dummyStream.write( ("/Ascent " + attr.ascent + "\r").getBytes());
            dummyStream.write( ("/CapHeight " + attr.capheight + "\r").getBytes());
            dummyStream.write( ("/Descent " + attr.descent + "\r").getBytes());
            dummyStream.write( ("/Flags " + attr.flags + "\r").getBytes());
            dummyStream.write( ("/FontBBox [ " + attr.xmin + " " + attr.ymin + " " + attr.xmax + " " + attr.ymax + " ]\r").getBytes());
            dummyStream.write( ("/FontName ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            
            dummyStream.write( ("/ItalicAngle " + attr.italicangle + "\r").getBytes());
            dummyStream.write( ("/StemV " + attr.stemv + "\r").getBytes());
            dummyStream.write( ("/Style << /Panose <" + attr.panose + "> >>\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();
            
    		
            // ToUnicode is numbered objNum+3 because the three font objects before it are written
            // in every case.
            if(toUnicode != null){
                writeToUnicodeObject(dummyStream, toUnicode, objNum + 3, useFlate, encrypter);
                returnObject.addElement(dummyStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return returnObject;
    }

    // 非埋め込み TrueType
    private Vector getFontResourceForVftTrueType(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds a non-embedded simple TrueType font: the font dictionary at objNum, a
        // FontDescriptor at objNum+1 and, when an Identity encoding calls for it, ToUnicode at
        // objNum+2.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        String widthParameter = makeWidthsParameter();
        byte[] toUnicode = makeToUnicodeStream();

        attr.fontname = (fRealFontName==null ? attr.fontname : fRealFontName);

        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
        try {
            dummyStream.reset();
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
    
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /TrueType\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
    
            // /Name repeats the base font name in the same PDFDataName form as /BaseFont.
            dummyStream.write( ("/Name ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
    
    
            dummyStream.write( ("/Encoding /" + attr.encoding + "\r").getBytes());
            dummyStream.write( ("/FontDescriptor " + (objNum + 1) + " 0 R\r").getBytes());
            if(toUnicode != null) {
                dummyStream.write( ("/ToUnicode " + (objNum + 2) + " 0 R\r").getBytes());
            }
            // /Widths covers codes 0 to 255 to match /FirstChar and /LastChar, each code measured
            // through its Cp1252 character.
            dummyStream.write( ("/Widths " + widthParameter + "\r").getBytes());
            dummyStream.write( ("/FirstChar 0\r").getBytes());
            dummyStream.write( ("/LastChar 255\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();
    
            dummyStream.write( ("" + (objNum + 1) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /FontDescriptor\r").getBytes());
            dummyStream.write( ("/Ascent " + attr.ascent + "\r").getBytes());
            dummyStream.write( ("/CapHeight " + attr.capheight + "\r").getBytes());
            dummyStream.write( ("/Descent " + attr.descent + "\r").getBytes());
            dummyStream.write( ("/Flags " + attr.flags + "\r").getBytes());
            dummyStream.write( ("/FontBBox [ " + attr.xmin + " " + attr.ymin + " " + attr.xmax + " " + attr.ymax + " ]\r").getBytes());
            dummyStream.write( ("/FontName ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/ItalicAngle " + attr.italicangle + "\r").getBytes());
            dummyStream.write( ("/StemV " + attr.stemv + "\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            if(toUnicode != null) {
                writeToUnicodeObject(dummyStream, toUnicode, objNum + 2, useFlate, encrypter);
                returnObject.addElement(dummyStream.toByteArray());
                dummyStream.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return returnObject;
    }


    // 非埋め込み TrueType CID
    private Vector getFontResourceForVftTrueTypeCid(int objNum, boolean useFlate, PDFEncrypter encrypter) {
        // Builds a non-embedded CIDFontType2 font: Type0 at objNum, CIDFont at +1, FontDescriptor
        // at +2 and optional ToUnicode at +3.
        Vector returnObject = new Vector();
        PDFFontAttribute attr = fFontAttribute;
        // Since the font is not embedded, makeWParameter gives an empty string unless the
        // attribute locale is "GID"; an empty /W leaves every CID at /DW.
        String widthParameter = makeWParameter();
        byte[] toUnicode = makeToUnicodeStream();

        attr.fontname = (fRealFontName==null ? attr.fontname : fRealFontName);

        ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
        try {
            dummyStream.reset();
            dummyStream.write( (objNum + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /Type0\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/Name ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/Encoding /" + attr.encoding + "\r").getBytes());
            dummyStream.write( ("/DescendantFonts [ " + (objNum + 1) + " 0 R ]\r").getBytes());
            if(toUnicode != null) {
                dummyStream.write( ("/ToUnicode " + (objNum + 3) + " 0 R\r").getBytes());
            }
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            byte[] registby;
            byte[] orderingby;
            if (encrypter != null) {
                registby = PDFDataString.escapeBytes(encrypter.encryptData(attr.registry.getBytes(), objNum + 1, 0));
                orderingby = PDFDataString.escapeBytes(encrypter.encryptData(attr.ordering.getBytes(), objNum + 1, 0));
            } else {
                registby = attr.registry.getBytes();
                orderingby = attr.ordering.getBytes();
            }

            
            dummyStream.write( ("" + (objNum + 1) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /Font\r").getBytes());
            dummyStream.write( ("/Subtype /CIDFontType2\r").getBytes());
            dummyStream.write( ("/BaseFont ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/FontDescriptor " + (objNum + 2) + " 0 R\r").getBytes());
            dummyStream.write( ("/CIDSystemInfo << /Registry (".getBytes()));
            dummyStream.write( (registby));
            dummyStream.write( (") /Ordering (".getBytes()));
            dummyStream.write( (orderingby));
            dummyStream.write( (") /Supplement " + attr.supplement + " >>\r").getBytes());
            dummyStream.write( ("/DW " + attr.dw + "\r").getBytes());
            dummyStream.write( ("/W [ " + widthParameter + " ]\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            dummyStream.write( ("" + (objNum + 2) + " 0 obj\r").getBytes());
            dummyStream.write( ("<<\r").getBytes());
            dummyStream.write( ("/Type /FontDescriptor\r").getBytes());
            dummyStream.write( ("/Ascent " + attr.ascent + "\r").getBytes());
            dummyStream.write( ("/CapHeight " + attr.capheight + "\r").getBytes());
            dummyStream.write( ("/Descent " + attr.descent + "\r").getBytes());
            dummyStream.write( ("/Flags " + attr.flags + "\r").getBytes());
            dummyStream.write( ("/FontBBox [ " + attr.xmin + " " + attr.ymin + " " + attr.xmax + " " + attr.ymax + " ]\r").getBytes());
            dummyStream.write( ("/FontName ").getBytes());
            dummyStream.write( (new PDFDataName("/" + attr.fontname, fFontNameEncoder).getRawData()));
            dummyStream.write( ("\r").getBytes());
            dummyStream.write( ("/ItalicAngle " + attr.italicangle + "\r").getBytes());
            dummyStream.write( ("/StemV " + attr.stemv + "\r").getBytes());
            dummyStream.write( (">>\r").getBytes());
            dummyStream.write( ("endobj\r").getBytes());
            returnObject.addElement(dummyStream.toByteArray());
            dummyStream.reset();

            if(toUnicode != null) {
                writeToUnicodeObject(dummyStream, toUnicode, objNum + 3, useFlate, encrypter);
                returnObject.addElement(dummyStream.toByteArray());
                dummyStream.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return returnObject;
    }

    /**
     * Writes one ToUnicode stream object into a buffer the caller has reset and then reads back.
     * The data is Flate-compressed first and encrypted second with objNum and generation 0, and
     * /Length gives the final stored size.
     */
    private void writeToUnicodeObject(ByteArrayOutputStream dummyStream, byte[] unicode, int objNum, boolean useFlate, PDFEncrypter encrypter) throws IOException {
        if (useFlate) {
            unicode = PDFFilter.getFilter("/FlateDecode").encode(unicode);
        }

        if (encrypter != null) {
            unicode = encrypter.encryptData(unicode, objNum, 0);
        }

        dummyStream.write( ("" + objNum + " 0 obj\r").getBytes());
        dummyStream.write( ("<<\r").getBytes());
        if (useFlate) {
            dummyStream.write( ("/Filter /FlateDecode\r").getBytes());
        }
        dummyStream.write( ("/Length " + unicode.length + "\r").getBytes());
        dummyStream.write( (">>\r").getBytes());
        dummyStream.write( ("stream\r\n").getBytes());
        dummyStream.write(unicode);
        dummyStream.write( ("\rendstream\r").getBytes());
        dummyStream.write( ("endobj\r").getBytes());
    }


    // ToUnicode CMap ストリームを作成します。不要な場合は null を返します。
    private byte[] makeToUnicodeStream() {
        // Relies on fGlyphTable being non-empty and sorted by glyph ID, which makeGlyphTable
        // guarantees. The codespace range covers every 2-byte code, and each used glyph gets one
        // bfchar entry mapping it to its character, in blocks of at most 100. All the text is ASCII, so
        // getBytes with the platform charset gives the intended bytes.
        if (isToUnicodeNecessary() == false) {
            return null;
        }
        StringBuffer toUnicode = new StringBuffer(2048);

        toUnicode.append("/CIDInit /ProcSet findresource begin 12 dict begin begincmap /CIDSystemInfo <<\r");
        toUnicode.append("/Registry (TT1+0) /Ordering (T42UV) /Supplement 0 >> def\r");
        toUnicode.append("/CMapName /TT1+0 def\r/CMapType 2 def\r");
        toUnicode.append("1 begincodespacerange <");
        BaseType.appendAsHex(toUnicode, true, (char) 0x0000, 2);
        toUnicode.append("> <");
        BaseType.appendAsHex(toUnicode, true, (char) 0xFFFF, 2);
        toUnicode.append("> endcodespacerange\r");
        for (int i = 0;i < fGlyphTable.length;i++) {
            // Continuing the existing block rule with numbers: for 250 glyphs the counts written
            // are 100, 100 and 50, and the i == length-1 test closes the short last block. Each
            // line pairs a glyph code with the character it came from, so glyph 36 used for 'A'
            // maps 36 to 0x41.
            if (i % 100 == 0) {
                toUnicode.append(Math.min(100, fGlyphTable.length - i)).append(" beginbfchar\r");
            }
            toUnicode.append("<");
            BaseType.appendAsHex(toUnicode, true, fGlyphTable[i].glyfId, 2);
            toUnicode.append("> <");
            BaseType.appendAsHex(toUnicode, true, fGlyphTable[i].charId, 2);
            toUnicode.append(">\r");
            if (i % 100 == 99 || i == fGlyphTable.length - 1) {
                toUnicode.append("endbfchar\r");
            }
        }
        toUnicode.append("endcmap CMapName currentdict /CMap defineresource pop end end\r");

        return toUnicode.toString().getBytes();
    }


    // 埋め込み時、または Identity エンコーディングの場合に ToUnicode が必要です。
    private boolean isToUnicodeNecessary() {
        // Embedded fonts always get ToUnicode; otherwise only an encoding whose name starts with
        // "Identity" needs it, because there the content codes are glyph IDs rather than character
        // codes.
        if (fFontAttribute.isembed || fFontAttribute.encoding.startsWith("Identity")) {
            return true;
        }
        return false;
    }


    /**
     * Turns the characters marked in fMap into (glyph, character) pairs sorted by glyph ID. It
     * scans all 65536 entries in code order and calls getGlyphId again for each, so the glyph
     * matches what the content stream received. When several characters share a glyph only the
     * lowest character code is kept, since later ones find the glyph already listed. With nothing
     * marked, one entry for the space character is returned, so callers always get at least one
     * entry.
     */
    private GlyphTable[] makeGlyphTable() {
        Vector table = new Vector();

        for (int i = 0;i < fMap.length;i++) {
            if (fMap[i] == true) {
                char ttf = getGlyphId((char) i);
                boolean is_iteration = false;
                // The duplicate check walks the whole list, so the cost grows with the square of
                // the number of distinct glyphs.
                for (int a = 0;a < table.size();a++) {
                    if (((GlyphTable) table.get(a)).glyfId == ttf) {
                        is_iteration = true;
                        break;
                    }
                }
                if (!is_iteration) {
                    table.addElement(new GlyphTable(ttf, (char) i));
                }
            }
        }
        GlyphTable[] out = new GlyphTable[table.size()];
        for (int i = 0;i < out.length;i++) {
            out[i] = (GlyphTable) table.get(i);
        }
        Arrays.sort(out);
        // The empty case runs after the sort, since one entry needs none; calling getGlyphId here
        // also marks the space in fMap.
        if (out.length == 0) {
            char charId = 0x20;
            char ttf = getGlyphId(charId); // スペース文字
            table.addElement(new GlyphTable(ttf, charId));
            out = new GlyphTable[1];
            out[0] = (GlyphTable) table.get(0);
        }
        return out;
    }


    // /W パラメータ作成関数
    private String makeWParameter() {
        // Builds the CIDFont /W array from the sorted fGlyphTable, only for embedded fonts or the
        // "GID" locale, otherwise returning an empty string. Glyphs at the /DW width are left out;
        // a run of consecutive IDs with equal width is written as first last width, any other
        // glyph as id [ width ]. With dw 1000, glyphs 10, 11 and 12 at 500 plus 20 at 600 give "10
        // 12 500 20 [ 600 ] ".
        if (fFontAttribute.isembed || FONT_LOCALE_GID.equals(fFontAttribute.locale)) {
            String w_string = null;
            int w_length = 0;
            int lastid = 0;
            int lastWidth = 0;
            int firstId = 0;
            int firstWidth = 0;
            boolean isContinuance = false;
            StringBuffer tmpsb = new StringBuffer();
            tmpsb.setLength(0);
            char id;
            for (int i = 0;i < fGlyphTable.length;i++) {
                id = fGlyphTable[i].glyfId;
                int width;
                // Identity encodings are measured by glyph ID, since that is the content-stream
                // code; other encodings by character. The scale is 1000 per em with truncation,
                // using the attribute's unit.
                if (fFontAttribute.encoding.startsWith("Identity")) {
                    width = (int) (fFont.getWidthByGlyphID(fGlyphTable[i].glyfId) / fFontAttribute.unit * 1000.0);
                } else {
                    width = (int) (fFont.getWidth(fGlyphTable[i].charId) / fFontAttribute.unit * 1000.0);
                }

                if (width != fFontAttribute.dw) {
                    // 次のGlyphのIDを取り出す
                    int nid;
                    int nwidth;
                    try {
                        // Reading past the last entry throws ArrayIndexOutOfBoundsException,
                        // caught and turned into nid -1, so the final glyph always closes its run
                        // or stands alone.
                        nid = fGlyphTable[i + 1].glyfId;
                        if (fFontAttribute.encoding.startsWith("Identity")) {
                            nwidth = (int) (fFont.getWidthByGlyphID(fGlyphTable[i + 1].glyfId) / fFontAttribute.unit * 1000.0);
                        } else {
                            nwidth = (int) (fFont.getWidth(fGlyphTable[i + 1].charId) / fFontAttribute.unit * 1000.0);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        nid = -1;
                        nwidth = -1;
                    }


                    // A run continues only while the next ID is exactly one higher with the same
                    // width; a following glyph at the /DW width therefore ends the run and is then
                    // skipped itself.
                    if (nid == id + 1 && nwidth == width && isContinuance == false) {
                        // 連続区間の開始
                        w_string = (int) id + "";
                        isContinuance = true;
                    } else if (nid == id + 1 && nwidth == width && isContinuance == true) {
                        // 連続区間の途中
                    } else {
                        String w_entry;
                        if (isContinuance == true) {
                            // 連続区間の終了 ( first last width )
                            w_entry = w_string + " " + (int) id + " " + width + " ";
                            isContinuance = false;
                        } else {
                            // 単独の幅指定 ( id [ width ] )
                            w_entry = (int) id + " [ " + width + " ] ";
                        }
                        tmpsb.append(w_entry);
                        w_length += w_entry.length();
                        // w_length counts characters since the last break; once an entry takes it
                        // past 128, a CR follows that entry and the count restarts at zero.
                        if (w_length > 128) {
                            tmpsb.append("\r");
                            w_length = 0;
                        }
                        // w_string is cleared after every written entry so the next run starts
                        // from its own first ID.
                        w_string = "";
                    }
                }
            }
            return tmpsb.toString();
        } else {
            return "";
        }
    }


    // Widths[0:255] (1Byte Font only )
    private String makeWidthsParameter() {
        // Builds the /Widths array for a one-byte font: each code 0 to 255 is decoded as a Cp1252
        // byte to its Unicode character and that character's width is scaled to 1000 per em and
        // truncated. Byte 0x80, for instance, is measured as U+20AC.
        String out = "";
        char code;
        StringBuffer tmpsb = new StringBuffer();
        tmpsb.setLength(0);
        tmpsb.append("[ ");
        for (int i = 0;i < 256;i++) {
            // The check runs before each entry, so once the pending text exceeds 128 characters it
            // is moved to out with a CR and a fresh buffer starts; the opening "[ " appears only
            // in the first chunk.
            if (tmpsb.length() > 128) {
                out += tmpsb.toString();
                out += "\r";
                tmpsb = new StringBuffer();
            }
            try {
                // An unsupported charset name would throw UnsupportedEncodingException, and that
                // entry then measures char 0.
                code = new String(new byte[]{(byte) i}, "Cp1252").charAt(0);
            } catch (Exception e) {
                code = 0;
            }
            tmpsb.append("" + (int) ((double) fFont.getWidth(code) / fFont.getUnit() * 1000) + " ");
        }
        tmpsb.append("]\r");
        return out + tmpsb.toString();
    }


    /**
     * 使用グリフだけで CFF (FontFile3) を再構成します。
     */
    private byte[] rebuildFontFile3() {
        // Rebuilds a CID-keyed CFF holding .notdef and the glyphs in fGlyphTable. It works in two
        // passes: the first serialises the Top DICT, FDArray and Private DICTs with zero
        // placeholders to learn where each part starts, the second writes them again with the real
        // offsets. Name, String and Global Subr INDEXes and the local subroutines are copied
        // whole; only charset, FDSelect and CharStrings are cut down to the used glyphs. Any
        // exception is printed and gives null.
        CFF cffObject;
        CompactFontFormat compactFontFormat;
        try {
            // fFont has to be an OpenType holding a CFF table; a different font type makes the
            // cast throw and the method return null.
            cffObject = (CFF) ((OpenType) fFont).getTable(Tag.CFF);
            compactFontFormat = cffObject._cff;

            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            ByteArrayOutputStream dummyStream = new ByteArrayOutputStream();
            Vector buffer = new Vector();
            int b_off = 0;
            int size = 0;
            int asize = 0;

            Header headerObject = compactFontFormat.getHeader();
            NameTable nameObject = compactFontFormat.getNameTable();
            TopDictTable topDictObject = compactFontFormat.getTopDictTable();
            StringTable stringObject = compactFontFormat.getStringTable();
            GlobalSubrTable globalSubrObject = compactFontFormat.getGlobalSubrTable();
            compactFontFormat.getCharsetsTable();
            FDSelectTable fdSelectObject = compactFontFormat.getFDSelectTable();
            CharStringsTable charStringsObject = compactFontFormat.getCharStringsTable();
            FontDictTable fontDictObject = compactFontFormat.getFontDictTable();
            PrivateDictTable privateDictObject = compactFontFormat.getPrivateDictTable();
            LocalSubrTable localSubrObject = compactFontFormat.getLocalSubrTable();

            // Header
            byte[] header_b = headerObject.getBytes();
            // b_off tracks the absolute offset where the next part begins; size is overwritten at
            // each step, and only its value after the Global Subr INDEX is carried on as the
            // charset offset.
            size = b_off; // 0
            b_off += header_b.length;

            // NameTable
            byte[] name_b = nameObject.getBytes();
            size = b_off; // header_b.length
            b_off += name_b.length;


            // TopDictTable ( オフセット値は仮に 0 として長さを求める )
            buffer.setSize(0);
            Dict tmp;
            // First pass: the offset operators charset (0x0f), FDSelect (0x0c25), CharStrings
            // (0x11) and FDArray (0x0c24), plus CIDCount (0x0c22), get operand 0 so the DICT can
            // be measured before those values are known.
            for (int i = 0;i < topDictObject._dictionary._dict.length;i++) {
                tmp = topDictObject._dictionary._dict[i];
                if (tmp._operator == 0x000f) { // Charset
                    tmp = new Dict(0x000f, new int[]{0x00});
                } else if (tmp._operator == 0x0c25) { // FDSelect
                    tmp = new Dict(0x0c25, new int[]{0x00});
                } else if (tmp._operator == 0x0011) { // CharStrings
                    tmp = new Dict(0x0011, new int[]{0x00});
                } else if (tmp._operator == 0x0c24) { // FDArray
                    tmp = new Dict(0x0c24, new int[]{0x00});
                } else if (tmp._operator == 0x0c22) { // CIDCount
                    tmp = new Dict(0x0c22, new int[]{0x00});
                }
                buffer.addElement(tmp.getBytes());
            }
            int dictAllElementSize = 0;
            dummyStream.reset();
            DataOutputStream dos = new DataOutputStream(dummyStream);
            // The Top DICT INDEX has one entry with 4-byte offsets: count 1, offSize 4, first
            // offset 1 and last offset 1 plus the DICT length, since CFF INDEX offsets count from
            // 1. A 40-byte DICT gives offsets 1 and 41.
            dos.writeShort(1); // count
            dos.writeByte(4); // offsize
            dos.writeInt(1); // offset[0]
            for (int i = 0;i < buffer.size();i++) {
                dictAllElementSize += ((byte[]) buffer.get(i)).length;
            } // LastOffset
            dos.writeInt(dictAllElementSize + 1);
            byte[] bcache = dummyStream.toByteArray();
            dummyStream.reset();
            dummyStream.write(bcache);
            for (int i = 0;i < buffer.size();i++) {
                dummyStream.write((byte[]) buffer.get(i)); // dict
            }

            size = b_off; // header_b.length + name_b.length
            // Only the length is used here: it moves b_off past the Top DICT INDEX to where the
            // String INDEX begins.
            b_off += dummyStream.toByteArray().length;


            // StringTableBuild
            byte[] stringTable_b = stringObject.getBytes();
            size = b_off; // header_b.length + name_b.length + dummyStream.toByteArray().length
            b_off += stringTable_b.length;


            // GlobalSubrTableBuild
            byte[] globalSubrTable_b = globalSubrObject.getBytes();
            // Here b_off is advanced before size is copied, so size ends as the first byte after
            // the Global Subr INDEX, which is where the charset goes.
            b_off += globalSubrTable_b.length;
            size = b_off; // header_b.length + name_b.length + dummyStream.toByteArray().length + stringTable_b.length + globalSubrTable_b.length


            // CharsetsBuild
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            // Charset format 0: a 0 byte, then one 2-byte value per glyph after .notdef, each the
            // original glyph ID, so new glyph k+1 carries original ID fGlyphTable[k].glyfId as its
            // CID. For glyphs 3 and 17 the bytes are 00, 00 03, 00 11.
            dos.writeByte(0x00);
            for (int i = 0;i < fGlyphTable.length;i++) {
                dos.writeChar(fGlyphTable[i].glyfId);
            }
            byte[] buildCharsetTable_b = dummyStream.toByteArray();
            // c_off, f_off, fd_off and fdarraytable_offset are each taken before their part's
            // length is added, so each holds that part's start.
            int c_off = size;
            size += buildCharsetTable_b.length;


            // FdSelectBuild
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            // FDSelect format 0: a 0 byte, then one Font DICT index per new glyph, first the
            // original entry for .notdef and then the entry at each kept glyph's original ID, so
            // every glyph keeps its original Private DICT.
            dos.writeByte(0x00);
            dos.writeByte( (int) fdSelectObject._fds[0]);

            for (int i = 0;i < fGlyphTable.length;i++) {
                dos.writeByte( (int) fdSelectObject._fds[fGlyphTable[i].glyfId]);
            }
            byte[] buildFdSelectTable_b = dummyStream.toByteArray();
            int f_off = size;
            size += buildFdSelectTable_b.length;


            // CharStringsBuild
            buffer.setSize(0);
            // CharStrings: .notdef first, then each glyph in fGlyphTable order, the same order as
            // charset and FDSelect, so new glyph index i lines up in all three.
            buffer.addElement(charStringsObject.getCharString((char) 0));
            for (int i = 0;i < fGlyphTable.length;i++) {
                buffer.addElement(charStringsObject.getCharString(fGlyphTable[i].glyfId));
            }
            int offindex = 1; // INDEX のオフセットは 1 から始まる
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            // Offsets accumulate from 1: charstrings of 30 and 12 bytes give offsets 1, 31 and 43,
            // each written as 4 bytes.
            dos.writeShort(buffer.size()); // count
            dos.writeByte(4); // offsize
            dos.writeInt(offindex); // offset[0]
            for (int i = 0;i < buffer.size();i++) { // serialize offset
                offindex += ((byte[]) buffer.get(i)).length;
                dos.writeInt(offindex);
            }
            // write data
            bcache = dummyStream.toByteArray();
            dummyStream.reset();
            dummyStream.write(bcache);
            for (int i = 0;i < buffer.size();i++) { // serialize data
                dummyStream.write((byte[]) buffer.get(i));
            }
            byte[] buildCharStringTable_b = dummyStream.toByteArray();
            int fd_off = size;
            size += buildCharStringTable_b.length;


            // FDArrayTableBuild ( PrivateDict の位置は仮に 0 として長さを求める )
            buffer.setSize(0);
            // First FDArray pass: each Font DICT is serialised with its Private operator (0x12)
            // set to size 0 and offset 0, so the INDEX length is known before the Private DICT
            // positions.
            for (int i = 0;i < fontDictObject._fontdict.length;i++) {
                dummyStream.reset();
                for (int j = 0;j < fontDictObject._fontdict[i]._dict.length;j++) {
                    tmp = fontDictObject._fontdict[i]._dict[j];
                    if (tmp._operator == 0x0012) { // FontDict -> PrivateDict
                        tmp = new Dict(0x0012, new int[]{0x00, 0x00});
                    }
                    dummyStream.write(tmp.getBytes());
                }
                buffer.addElement(dummyStream.toByteArray());
            }
            offindex = 1;
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            dos.writeShort(buffer.size()); // count
            dos.writeByte(4); // offsize
            dos.writeInt(offindex); // offset[0]
            for (int i = 0;i < buffer.size();i++) { // serialize offset
                offindex += ((byte[]) buffer.get(i)).length;
                dos.writeInt(offindex);
            }
            // write data
            bcache = dummyStream.toByteArray();
            dummyStream.reset();
            dummyStream.write(bcache);
            for (int i = 0;i < buffer.size();i++) { // serialize data
                dummyStream.write((byte[]) buffer.get(i));
            }
            byte[] buildFDArrayTable_b = dummyStream.toByteArray();
            int fdarraytable_offset = size;
            size += buildFDArrayTable_b.length;


            // PrivateDictsBuild
            int[] buildPrivateDictOffsets = new int[privateDictObject._privatedict.length];
            // Private DICTs follow the FDArray back to back in Font DICT order; each one's
            // absolute start and length are recorded for its Font DICT's Private operator, and the
            // Subrs operator (0x13) is zeroed until the second pass.
            int[] buildPrivateDictSizes = new int[privateDictObject._privatedict.length];
            buffer.setSize(0);
            for (int i = 0;i < privateDictObject._privatedict.length;i++) {
                dummyStream.reset();
                for (int j = 0;j < privateDictObject._privatedict[i]._dict.length;j++) {
                    tmp = privateDictObject._privatedict[i]._dict[j];
                    if (tmp._operator == 0x0013) { // LocalSubr
                        tmp = new Dict(0x0013, new int[]{0x00});
                    }
                    dummyStream.write(tmp.getBytes());
                }
                buffer.addElement(dummyStream.toByteArray());
            }
            dummyStream.reset();
            for (int i = 0;i < buffer.size();i++) {
                buildPrivateDictOffsets[i] = size;
                dummyStream.write((byte[]) buffer.get(i));
                size += ((byte[]) buffer.get(i)).length;
                buildPrivateDictSizes[i] = ((byte[]) buffer.get(i)).length;
            }
            byte[] buildPrivateArray_b = dummyStream.toByteArray();

            // LocalSubr ( PrivateDict からの相対位置 )
            int[] buildLocalSubrTableOffsets = new int[localSubrObject._localsubr.length];
            buffer.setSize(0);
            for (int i = 0;i < localSubrObject._localsubr.length;i++) {
                buffer.addElement(localSubrObject._localsubr[i].getBytes());
            }
            dummyStream.reset();
            for (int i = 0;i < buffer.size();i++) {
                // Local Subr INDEX i comes after all Private DICTs and its offset is stored
                // relative to Private DICT i, as the Subrs operand is defined: a Private DICT at
                // 5000 with its subrs at 5200 gets 200. Both arrays are indexed by the same i, so
                // local subr tables are paired with Private DICTs by position.
                buildLocalSubrTableOffsets[i] = size - buildPrivateDictOffsets[i];
                dummyStream.write((byte[]) buffer.get(i));
                size += ((byte[]) buffer.get(i)).length;
                asize += ((byte[]) buffer.get(i)).length;
            }
            byte[] buildLocalSubrTable_b = dummyStream.toByteArray();

            // 算出したオフセットを反映して再構築
            // TopDict
            buffer.setSize(0);
            // Second pass: the Top DICT is written again with the offsets just found, and CIDCount
            // becomes the last fGlyphTable glyph ID plus one, the highest ID because the table is
            // sorted; with glyphs up to 17, CIDCount is 18.
            for (int i = 0;i < topDictObject._dictionary._dict.length;i++) {
                tmp = topDictObject._dictionary._dict[i];
                if (tmp._operator == 0x000f) { // Charset
                    tmp = new Dict(0x000f, new int[]{c_off});
                } else if (tmp._operator == 0x0c25) { // FDSelect
                    tmp = new Dict(0x0c25, new int[]{f_off});
                } else if (tmp._operator == 0x0011) { // CharStrings
                    tmp = new Dict(0x0011, new int[]{fd_off});
                } else if (tmp._operator == 0x0c24) { // FDArray
                    tmp = new Dict(0x0c24, new int[]{fdarraytable_offset});
                } else if (tmp._operator == 0x0c22) { // CIDCount
                    tmp = new Dict(0x0c22, new int[]{fGlyphTable[fGlyphTable.length - 1].glyfId + 1});
                }
                buffer.addElement(tmp.getBytes());
            }
            dictAllElementSize = 0;
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            dos.writeShort(1); // count
            dos.writeByte(4); // offsize
            dos.writeInt(1); // offset[0]
            for (int i = 0;i < buffer.size();i++) {
                dictAllElementSize += ((byte[]) buffer.get(i)).length;
            } // LastOffset
            dos.writeInt(dictAllElementSize + 1);
            bcache = dummyStream.toByteArray();
            dummyStream.reset();
            dummyStream.write(bcache);
            for (int i = 0;i < buffer.size();i++) {
                dummyStream.write((byte[]) buffer.get(i)); // dict
            }
            byte[] buildTopdictTable_b = dummyStream.toByteArray();

            // FDArray-FontDict
            buffer.setSize(0);
            for (int i = 0;i < fontDictObject._fontdict.length;i++) {
                dummyStream.reset();
                for (int j = 0;j < fontDictObject._fontdict[i]._dict.length;j++) {
                    tmp = fontDictObject._fontdict[i]._dict[j];
                    if (tmp._operator == 0x0012) { // FontDict -> PrivateDict
                        // The Private operator takes two operands, size then offset, both taken
                        // from the layout pass.
                        tmp = new Dict(0x0012, new int[]{buildPrivateDictSizes[i], buildPrivateDictOffsets[i]});
                    }
                    dummyStream.write(tmp.getBytes());
                }
                buffer.addElement(dummyStream.toByteArray());
            }
            offindex = 1;
            dummyStream.reset();
            dos = new DataOutputStream(dummyStream);
            dos.writeShort(buffer.size()); // count
            dos.writeByte(4); // offsize
            dos.writeInt(offindex); // offset[0]
            for (int i = 0;i < buffer.size();i++) { // serialize offset
                offindex += ((byte[]) buffer.get(i)).length;
                dos.writeInt(offindex);
            }
            // write data
            bcache = dummyStream.toByteArray();
            dummyStream.reset();
            dummyStream.write(bcache);
            for (int i = 0;i < buffer.size();i++) { // serialize data
                dummyStream.write((byte[]) buffer.get(i));
            }
            byte[] buildFontDictTable_b = dummyStream.toByteArray();


            // PrivateDictArray
            buffer.setSize(0);
            for (int i = 0;i < privateDictObject._privatedict.length;i++) {
                dummyStream.reset();
                for (int j = 0;j < privateDictObject._privatedict[i]._dict.length;j++) {
                    tmp = privateDictObject._privatedict[i]._dict[j];
                    if (tmp._operator == 0x0013) { // LocalSubr
                        // Each Subrs operand now holds the distance from its Private DICT to its
                        // Local Subr INDEX.
                        tmp = new Dict(0x0013, new int[]{buildLocalSubrTableOffsets[i]});
                    }
                    dummyStream.write(tmp.getBytes());
                }
                buffer.addElement(dummyStream.toByteArray());
            }
            dummyStream.reset();
            for (int i = 0;i < buffer.size();i++) {
                dummyStream.write((byte[]) buffer.get(i));
            }
            byte[] buildPrivateDictsTable_b = dummyStream.toByteArray();


            // create stream
            dummyStream.reset();
            // Parts are written in the same order their offsets were computed; moving any of them
            // would invalidate the charset, FDSelect, CharStrings, FDArray and Private offsets.
            dummyStream.write(header_b);
            dummyStream.write(name_b);
            dummyStream.write(buildTopdictTable_b);
            dummyStream.write(stringTable_b);
            dummyStream.write(globalSubrTable_b);

            dummyStream.write(buildCharsetTable_b);
            dummyStream.write(buildFdSelectTable_b);
            dummyStream.write(buildCharStringTable_b);
            dummyStream.write(buildFontDictTable_b);
            dummyStream.write(buildPrivateDictsTable_b);
            dummyStream.write(buildLocalSubrTable_b);

            byte[] result_by = dummyStream.toByteArray();


            // With the header's debug flag set, the whole result and each part are also saved
            // through saveimg; the returned bytes are the same either way.
            if (headerObject._DEBUG_) {
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_Parserビルド抜き出し.cff", result_by);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_Header.dat", header_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_NameTable.dat", name_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_TopDictTable.dat", buildTopdictTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_StringTable.dat", stringTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_GlobalSubrTable.dat", globalSubrTable_b);

                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_CharsetsTable.dat", buildCharsetTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_FDSelectTable.dat", buildFdSelectTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_CharStringsTable.dat", buildCharStringTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_FontDictTable.dat", buildFontDictTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_PrivateDictTable.dat", buildPrivateDictsTable_b);
                saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_LocalSubrTable.dat", buildLocalSubrTable_b);
            }
            return result_by;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 使用グリフだけで TrueType (FontFile2) を再構成します。
     */
    private byte[] rebuildFontFile2() {
        // Builds a TrueType file with the original glyph count and numbering, in which glyphs not
        // marked in the font's GID map have zero length. Because every glyph index survives, hmtx,
        // hhea and maxp are copied unchanged and content-stream glyph IDs stay valid. Only head,
        // cvt, fpgm, hhea, maxp, prep and hmtx are kept next to the new glyf and loca. An
        // IOException is printed and gives null.
        byte[] returnbyte = null;
        try {
            OpenType font = (OpenType) fFont;

            // 埋め込みに使うテーブル ( glyf / loca は最後の 2 つ )
            int[] requireTable = new int[] { Tag.head/* 0 */
            , Tag.cvt/* 1 */, Tag.fpgm/* 2 */, Tag.hhea/* 3 */, Tag.maxp/* 4 */, Tag.prep/* 5 */, Tag.hmtx/* 6 */
            , Tag.glyf, Tag.loca };
            byte[][] buildTable = new byte[requireTable.length][];
            BaseTable getobject;
            // size starts at nine tables and drops by one for each missing optional table; it sets
            // numTables and the directory length.
            int size = requireTable.length;

            // glyf / loca 以外のテーブルをロードします
            for (int i = 0;i < requireTable.length - 2;i++) {
                getobject = (BaseTable) font.getTable(requireTable[i]);

                // Only cvt, fpgm and prep may be absent; a missing head, hhea, maxp or hmtx leaves
                // getobject null, and getBytes then throws NullPointerException, which the
                // IOException catch does not handle.
                if (getobject == null) {
                    if ((i == 1) || (i == 2) || (i == 5)) {
                        // cvt / fpgm / prep は存在しない場合があります
                        size--;
                        continue;
                    }
                }
                buildTable[i] = getobject.getBytes(); // byte配列としてキャッシュ
            }

            // head.checkSumAdjustment
            int checkSumAdjustment = BaseType.getBE4Signed(buildTable[0], 8);

            int loc = 0; // 最初のGlyph位置は常に0から始まります

            glyf fontglyf = (glyf) font.getTable(Tag.glyf);
            int[] loca;
            byte[] cachebyte;

            // glyf
            ByteArrayOutputStream baos = new ByteArrayOutputStream(0x10000);
            int glyfSize = 0;

            // null glyphを先頭に配します
            loca = new int[font.getNumGlyphs() + 1];
            // loca has numGlyphs + 1 entries, the last marking the end of the final glyph; glyph 0
            // is copied whatever the GID map says.
            cachebyte = fontglyf.getGlyphData( (char) 0);
            baos.write(cachebyte, 0, cachebyte.length);

            loca[loc] = glyfSize;
            glyfSize += cachebyte.length;
            loc += 1;

            // 使用されている gid のグリフだけを配置します
            boolean[] _gidmap = font.getGIDMap();
            // Every index gets a loca entry but only marked glyphs add data, so an unused glyph
            // has equal start and end. With glyph 0 of 40 bytes and only glyph 2 (60 bytes) used
            // in a 5-glyph font, loca is 0, 40, 40, 100, 100, 100.
            for (int i = 1;i <= font.getNumGlyphs();i++) {
                loca[i] = glyfSize;
                if (_gidmap[i] == true) {
                    cachebyte = fontglyf.getGlyphData( (char) i);
                    baos.write(cachebyte, 0, cachebyte.length);
                    glyfSize += cachebyte.length;
                }
                loc += 1;
            }
            // glyf and loca fill slots 7 and 8, the two slots the loading loop left out.
            buildTable[7] = baos.toByteArray();

            // loca
            baos.reset();
            for (int i = 0;i <= font.getNumGlyphs();i++) {
                // The short format stores half of each offset, so 100 becomes 50 and every offset
                // there must be even; the long format stores the offset as is.
                if (font.getIndexToLocFormat() == 0x0000) {
                    // short 形式ではオフセットの半分を格納します
                    BaseType.writeBE2Bytes(baos, loca[i] / 2);
                } else {
                    BaseType.writeBE4Bytes(baos, loca[i]);
                }
            }
            buildTable[8] = baos.toByteArray();
            try {
                baos.close();
            } catch (Exception e) {
            }

            // 4バイト境界へのパディングとそのサイズを算出
            int tablesize = 0;
            int[] padding = new int[buildTable.length];

            // Each table is padded to a 4-byte boundary: a 13-byte table has remainder 1 and gets
            // 3 padding bytes, taking 16. Padding stays zero because a new Java array starts
            // zeroed.
            for (int i = 0;i < buildTable.length;i++) {
                if (buildTable[i] == null) {
                    continue;
                }
                int mod = buildTable[i].length & 0x00000003;
                padding[i] = mod == 0 ? 0 : 4 - mod;
                tablesize += (buildTable[i].length + padding[i]);
            }

            // 必要なデータ量を基に容量を割り当てます
            int tsize = 12 + (size << 4); // オフセットテーブル( 12 ) + テーブルレコード( 16 * size )
            // The directory is 12 bytes plus 16 per table: 156 with all nine tables, 108 when cvt,
            // fpgm and prep are all missing.
            byte[] file = new byte[tsize + tablesize];

            // sfnt version 0x00010000
            file[0] = 0x00;
            file[1] = 0x01;
            file[2] = 0x00;
            file[3] = 0x00;

            int s = size;

            // The loop finds the largest power of two not above the table count. For nine tables
            // SR goes 1, 2, 3, giving entrySelector 3, searchRange (1<<3)*16 = 128 and rangeShift
            // 144 - 128 = 16; for six tables they are 2, 64 and 32.
            int SR = 1;
            while ( (2 << SR) <= s)
            {
                SR++;
            }
            int entrySelector = SR;
            SR = (1 << SR) << 4; // searchRange

            int offTbl = 4;
            // numTables, searchRange, entrySelector and rangeShift follow the 4-byte version as
            // big-endian 2-byte values; each putBE2Bytes returns the next write position.
            offTbl = BaseType.putBE2Bytes(file, (offTbl), size);
            offTbl = BaseType.putBE2Bytes(file, (offTbl), SR);

            offTbl = BaseType.putBE2Bytes(file, (offTbl), entrySelector);

            offTbl = BaseType.putBE2Bytes(file, (offTbl), (size << 4) - SR);


            // テーブルレコード ( tag / checkSum / offset / length )
            int tOffset = tsize;
            // Table offsets are accumulated in the same order, and with the same padding, as the
            // copy loop below. Both loops must skip the same null entries, or every offset after a
            // gap will point to the wrong place. The records are written in ascending tag order.
            int[] tableOffsets = new int[buildTable.length];
            for (int i = 0;i < buildTable.length;i++) {
                if (buildTable[i] == null) {
                    continue;
                }
                tableOffsets[i] = tOffset;
                tOffset += buildTable[i].length + padding[i];
            }
            // cvt, fpgm, glyf, head, hhea, hmtx, loca, maxp, prep
            int[] recordOrder = new int[] { 1, 2, 7, 0, 3, 6, 8, 4, 5 };
            // Only the directory follows tag order; the table data stays in index order, which is
            // why offsets come from tableOffsets rather than a running total.
            for (int k = 0;k < recordOrder.length;k++) {
                int i = recordOrder[k];
                if (buildTable[i] == null) {
                    continue;
                }

                // Each record is tag, checksum, offset and length; the length is unpadded while
                // the offset already includes the padding of earlier tables.
                offTbl = BaseType.putBE4Bytes(file, offTbl, requireTable[i]);

                int checkSum;
                checkSum = BaseTable.calcSum(buildTable[i], padding[i]);
                // The copied head still holds the original checkSumAdjustment, read from its byte
                // 8, so it is subtracted to get the head checksum with that field counted as zero.
                if (i == 0) {
                    checkSum -= checkSumAdjustment; // head は checkSumAdjustment を除いて計算
                }
                offTbl = BaseType.putBE4Bytes(file, offTbl, checkSum);

                offTbl = BaseType.putBE4Bytes(file, offTbl, tableOffsets[i]);

                offTbl = BaseType.putBE4Bytes(file, offTbl, buildTable[i].length);
            }

            // 各テーブルを転記します
            int tbleOff = tsize;
            // Tables are copied in index order to the offsets the records name, each followed by
            // its zero padding. head is table 0 and comes first, so its checkSumAdjustment then
            // sits at tsize + 8 and is rewritten as a fixed constant minus the whole-file sum,
            // with the old adjustment removed from that sum because it is still in the copied
            // head.
            for (int i = 0;i < buildTable.length;i++) {
                if (buildTable[i] == null) {
                    continue;
                }

                System.arraycopy(buildTable[i], 0, file, tbleOff, buildTable[i].length);
                tbleOff += buildTable[i].length + padding[i];
            }
            // head.checkSumAdjustment を再計算して書き込みます
            BaseType.putBE4Bytes(file, (tsize + 8), (-1313820742 - (BaseTable.calcSum(file) - checkSumAdjustment)));

            returnbyte = file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return returnbyte;
    }


    /**
     * Captured once in the constructor from the loaded font.
     */
    public String getPostscriptName() {
        return fPostscriptName;
    }


    /**
     * Loading runs path, resource URL, stream, bytes. Only this step rethrows: an IOException from
     * the resource lookup is recorded with setError and thrown on, while the later steps record
     * the error and return null.
     */
    private BaseFont loadFontFile(String filename, int faceNum) throws IOException {
        try {
            return loadFontFile(FixedFontResourceManager.getResource(filename), faceNum);
        } catch (IOException e) {
            setError(new ErrorParser(-1, "Cannot load Font File.", e));
            throw e;
        }
    }
    /**
     * Same as the path-only form, with the file date passed to the resource manager as well.
     */
    private BaseFont loadFontFile(String filename, int faceNum, long filedate) throws IOException {
        try {
            return loadFontFile(FixedFontResourceManager.getResource(filename, filedate), faceNum);
        } catch (IOException e) {
            setError(new ErrorParser(-1, "Cannot load Font File.", e));
            throw e;
        }
    }
    /**
     * A failure to open the URL, or any error in the steps after it, is recorded with setError and
     * gives null.
     */
    private BaseFont loadFontFile(URL filename, int faceNum) {
        try {
            return loadFontFile(filename.openStream(), faceNum);
        } catch (Exception e) {
            setError(new ErrorParser(-1, "Cannot load Font File.", e));
            return null;
        }
    }
    /**
     * Reads the stream one byte at a time into memory, so the whole file must fit there, and
     * closes it on both the success and failure paths.
     */
    private BaseFont loadFontFile(InputStream stream, int faceNum) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            int c;
            while ( (c = stream.read()) != -1) {
                bas.write(c);
            }
            stream.close();
            return loadFontFile(bas.toByteArray(), faceNum);
        } catch (Exception e) {
            try {
                stream.close();
            } catch (Exception ce) {
            }
            setError(new ErrorParser(-1, "Cannot load Font File.", e));
            return null;
        }
    }
    private BaseFont loadFontFile(byte[] filestream, int faceNum) {
        // Chooses the reader by the first four bytes, as howManyFont does, and records the result
        // in fFontFileFormat for debugLog. For a collection, faceNum picks that face's offset
        // table; an index past the font count throws ArrayIndexOutOfBoundsException, which the
        // stream step catches and turns into null.
        BaseType BELong = new BaseType(filestream, (0), 4);
        if (BELong.toString().equals("ttcf")) {
            // TTC
            fFontFileFormat = FORMAT_TTC;
            TtcHeader ttc = new TtcHeader(filestream, 0);
            return new OpenType(filestream, (int) ttc._OffsetTable[faceNum].get());
        }

        if (BELong.toString().equals("OTTO")) {
            // otf
            fFontFileFormat = FORMAT_OTF;
            return new OpenType(filestream, 0);
        }

        // A version of 1.0 in 16.16 fixed point, bytes 00 01 00 00, marks a file with TrueType
        // outlines.
        if (BELong.toFixed16DOT16() == 1.0) {
            // ttf
            fFontFileFormat = FORMAT_TTF;
            return new OpenType(filestream, 0);
        }

        // The "%% V" signature selects the VirtualFont reader instead of OpenType.
        if (BELong.toString().equals("%% V")) {
            fFontFileFormat = FORMAT_VFT;
            return new VirtualFont(filestream);
        }

        // Others
        fFontFileFormat = FORMAT_UNKNOWN;
        // Any other signature gives null with the format set to unknown.
        return null;
    }




    /*********************************************************
     * Debug Interface
     ********************************************************/
    public String debugLog() {
        // The report is built once and cached, so later changes to the font do not show in it.
        if (fDebugLog != null) {
            return fDebugLog;
        }

        StringBuffer builder = new StringBuffer();

        builder.append("\r\n");
        builder.append("--- Font Metrics --------------------------------");
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n \r\n<< Family Names >>\r\n\r\n");
        String[] familyNames = fFont.getFamilyNames();
        for (int i = 0;i < familyNames.length;i++) {
            builder.append("* " + familyNames[i]);
            builder.append("\r\n");
        }
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n \r\n<< Font File Path >>\r\n\r\n" + fFontPath + "\r\n");
        builder.append("\r\n \r\n<< Font File Format >>\r\n\r\n");
        if (fFontFileFormat == FORMAT_TTC) {
            builder.append("TrueType Collection");
        } else if (fFontFileFormat == FORMAT_TTF) {
            builder.append("TrueType ( or TrueType Compatible OpenType )");
        } else if (fFontFileFormat == FORMAT_OTF) {
            builder.append("OpenType");
        } else if (fFontFileFormat == FORMAT_TYPE1) {
            builder.append("Type1");
        } else if (fFontFileFormat == FORMAT_VFT) {
            builder.append("VirtualFont");
        } else {
            builder.append("Unknown Format");
        }
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n \r\n<< BaseFont Parameter >>\r\n\r\n");
        builder.append("Postscript Name    : " + fFont.getPostscriptName() + "\r\n");
        int[] familynameslang = fFont.getFamilyNamesLanguages();
        builder.append("\r\n");
        builder.append("Family Languages   : ");
        for (int i = 0;i < familynameslang.length;i++) {
            builder.append(familynameslang[i]);
            builder.append(",");
        }
        builder.append("\r\n");
        builder.append("Outline Format     : " + fFont.getOutlineFormat() + "\r\n");
        builder.append("Number of Glyphs   : " + fFont.getNumGlyphs() + "\r\n");
        builder.append("Default Width      : " + fFont.getDefaultWidth() + "\r\n");
        builder.append("Unit Per EM        : " + fFont.getUnit() + "\r\n");
        builder.append("First Char Index   : " + (int) fFont.getFirstChar() + "\r\n");
        builder.append("Last Char Index    : " + (int) fFont.getLastChar() + "\r\n");


        builder.append("\r\n");
        builder.append("\r\n");



        // Table details are added only for the OpenType-based formats; a virtual font gets the
        // general part alone.
        if (fFontFileFormat == FORMAT_OTF || fFontFileFormat == FORMAT_TTF || fFontFileFormat == FORMAT_TTC) {
            OpenType openFont = (OpenType) fFont;

            maxp maxp_t = (maxp) openFont.getTable(Tag.maxp);
            hhea hhea_t = (hhea) openFont.getTable(Tag.hhea);
            head head_t = (head) openFont.getTable(Tag.head);
            OS_2 OS_2_t = (OS_2) openFont.getTable(Tag.OS_2);
            name name_t = (name) openFont.getTable(Tag.name);
            glyf glyf_t = (glyf) openFont.getTable(Tag.glyf);
            CFF CFF_t = (CFF) openFont.getTable(Tag.CFF);


            // Table tags are listed twelve per line.
            BaseTable[] tbl = openFont.getTables();

            builder.append("\r\n \r\n<< Tables >>\r\n\r\n");
            builder.append("Number of Tables   : " + tbl.length + "\r\n");
            builder.append("Tables are         : ");
            for (int i = 0;i < tbl.length;i++) {
                builder.append(tbl[i]._tag.toString() + ", ");
                if ( (i + 1) % 12 == 0) {
                    builder.append("\r\n" + "                     ");
                }
            }
            builder.append("\r\n");
            builder.append("\r\n");

            builder.append("\r\n \r\n<< Name Strings >>\r\n\r\n");
            builder.append("name_t._count is private for tuning. ignore... \r\n\r\n");

            if (CFF_t != null) {
                builder.append("\r\n \r\n<< CFF Metrics >>\r\n\r\n");
                builder.append("Name               : " + CFF_t._cff.getNameTable()._name[0].toString());
                builder.append("\r\n");
                Object dictObject;
                Dict[] dict = CFF_t._cff.getTopDictTable()._dictionary._dict;
                for (int i = 0;i < dict.length;i++) {
                    dictObject = dict[i];
                    // Known Top DICT operators are printed by kind: string operators resolve their
                    // SID through the String INDEX, offsets and counts print as integers, FontBBox
                    // and XUID print their arrays, and ROS prints two strings plus the supplement.
                    // Unlisted operators print nothing.
                    switch (dict[i]._operator) {

                        case 0x0001 :
                            dictObject = CFF_t._cff.getStringTable().getString(CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0001));
                            builder.append("Notice             : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0002 :
                            dictObject = CFF_t._cff.getStringTable().getString(CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0002));
                            builder.append("FullName           : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0003 :
                            dictObject = CFF_t._cff.getStringTable().getString(CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0003));
                            builder.append("FamilyName         : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0004 :
                            dictObject = CFF_t._cff.getStringTable().getString(CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0004));
                            builder.append("Weight             : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0005 :
                            int[] wArray = (int[]) CFF_t._cff.getTopDictTable()._dictionary.getIntegerArray(0x0005);
                            builder.append("FontBBox           : [ " + wArray[0] + " " + wArray[1] + " " + wArray[2] + " " + wArray[3]);
                            builder.append(" ]\r\n");
                            break;

                        case 0x000e :
                            int[] ar = CFF_t._cff.getTopDictTable()._dictionary.getIntegerArray(0x000e);
                            builder.append("XUID               : ");
                            for (int i2 = 0;i2 < ar.length;i2++) {
                                builder.append("" + ar[i2] + " , ");
                            }
                            builder.append("\r\n");
                            break;

                        case 0x0011 :
                            dictObject = "" + CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0011);
                            builder.append("CharString         : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c16 :
                            dictObject = CFF_t._cff.getStringTable().getString(CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0c16));
                            builder.append("BaseFont           : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c1e :
                            // ROS is read as three objects, two SIDs and the supplement, each cast
                            // to Integer.
                            Object[] rObject = (Object[]) CFF_t._cff.getTopDictTable()._dictionary.getDictionary(0x0c1e);
                            builder.append("ROS                : ");
                            builder.append(CFF_t._cff.getStringTable().getString(((Integer) rObject[0]).intValue()) + " , ");
                            builder.append(CFF_t._cff.getStringTable().getString(((Integer) rObject[1]).intValue()) + " , ");
                            builder.append("" + ((Integer) rObject[2]).intValue());
                            builder.append("\r\n");
                            break;

                        case 0x0c1f :
                            Object dObject = CFF_t._cff.getTopDictTable()._dictionary.getDouble(0x0c1f);
                            builder.append("CIDVersion         : " + dObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c22 :
                            dictObject = "" + CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0c22);
                            builder.append("CIDCount           : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c23 :
                            dictObject = "" + CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0c23);
                            builder.append("UIDBase            : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c24 :
                            dictObject = "" + CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0c24);
                            builder.append("FDArray            : " + dictObject);
                            builder.append("\r\n");
                            break;

                        case 0x0c25 :
                            dictObject = "" + CFF_t._cff.getTopDictTable()._dictionary.getInteger(0x0c25);
                            builder.append("FDSelect           : " + dictObject);
                            builder.append("\r\n");
                            break;

                    }
                }
            }
            builder.append("\r\n");
            builder.append("\r\n");

            builder.append("\r\n \r\n<< Support Cmap Format >>\r\n\r\n");
            cmap cmap_t = (cmap) openFont.getTable(Tag.cmap);
            builder.append("cmap_t._subtables/PlatformID/EncodingID is private for tuning. ignore... \r\n\r\n");
            builder.append("\r\n");
            builder.append("\r\n");


            builder.append("\r\n \r\n<< Embeddable Flags >>\r\n\r\n");
            // fsType 0 means installable embedding; bits 1, 2, 3, 8 and 9 are tested separately,
            // so several lines can print.
            int fsType = OS_2_t._fsType.get();
            builder.append(fsType == 0 ? "Installable Embedding\r\n" : "");
            builder.append(isSetBit(fsType, 1) ? "Restricted License Embedding\r\n" : "");
            builder.append(isSetBit(fsType, 2) ? "Preview and Print Embedding\r\n" : "");
            builder.append(isSetBit(fsType, 3) ? "Editable Embedding\r\n" : "");
            builder.append(isSetBit(fsType, 8) ? "No Subsetting\r\n" : "");
            builder.append(isSetBit(fsType, 9) ? "Bitmap Embedding Only\r\n" : "");
            builder.append("\r\n");
            builder.append("\r\n");

            builder.append("\r\n \r\n<< PANOSE Numbers >>\r\n\r\n");

            // The ten PANOSE bytes are printed as hex with no separators.
            for (int i = 0;i < 10;i++) {
                builder.append(new String(ByteToHex( (byte) OS_2_t._panose[i].get())));
            }
            builder.append("\r\n");
            builder.append("\r\n");


            builder.append("\r\n \r\n<< Support Code Page (Bit) >>\r\n\r\n");
            long codePageRange1 = 0;
            long codePageRange2 = 0;
            // If reading a code-page field throws, a note is added and the ranges not yet read
            // stay 0; bits of the second field are numbered 32 to 63.
            try {
                codePageRange1 = OS_2_t._ulCodePageRange1.get();
                codePageRange2 = OS_2_t._ulCodePageRange2.get();
            } catch (Exception e) {
                builder.append("No Supported.(ulCodePageRange)");
            }
            for (int i = 0;i < 32;i++) {
                if (isSetBit(codePageRange1, i)) {
                    builder.append("" + i + ", ");
                }
            }
            for (int i = 0;i < 32;i++) {
                if (isSetBit(codePageRange2, i)) {
                    builder.append("" + (i + 32) + ", ");
                }
            }
            builder.append("\r\n");
            builder.append("\r\n");

            builder.append("\r\n \r\n<< Parse Errors >>\r\n\r\n");
            // An empty parser error string prints "No Error."; otherwise the error text is added
            // as is.
            if (openFont.getError().equals("")) {
                builder.append("No Error." + "\r\n");
            } else {
                builder.append(openFont.getError());
            }
            builder.append("\r\n");
        }
        builder.append("\r\n");
        builder.append(" ");
        builder.append("\r\n--- End of Font ---------------------------------");
        builder.append("\r\n");
        builder.append("\r\n");
        builder.append("\r\n");

        // The same text is cached and returned, so the next call skips the build.
        fDebugLog = builder.toString();
        return builder.toString();
    }

    public void debugLog(String filename) {
        // Passes the report, encoded in the platform charset, to addimg under the given file name.
        addimg(filename, debugLog().getBytes());
    }

    public String getDebugLog() {
        // Same report as debugLog(), built or read from the cache.
        return debugLog();
    }




    /**
     * GlyphTable
     */
    private class GlyphTable implements Comparable {
        /**
         * glyfId is the code the content stream uses, a glyph ID or, for non-Identity encodings,
         * the character itself; charId is the character it came from. Map-file entries use the
         * same pair.
         */
        public char glyfId;
        public char charId;
        public GlyphTable(char glyf, char cid) {
            this.glyfId = glyf;
            this.charId = cid;
        }
        /**
         * Orders by glyph ID alone, which Arrays.sort in makeGlyphTable relies on; entries with
         * the same glyph compare equal whatever their characters.
         */
        public int compareTo(Object arg0) {
            if (glyfId > ((GlyphTable) arg0).glyfId) {
                return 1;
            } else if (glyfId < ((GlyphTable) arg0).glyfId) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
