/*
 * Builds a PDF document that shows an OpenType font's debug information, sample text and a grid of
 * its characters or glyphs, each cell labelled with its code. The static create method drives
 * everything. It writes the catalog and page-tree objects, then calls writeFontInfo,
 * writeSampleCharacters and either writeCharacterCodeMap or writeGlyphMap. Each of these appends
 * content-stream and page objects to the shared PDF and records the page object numbers in a
 * shared Vector. Once the pages exist, create adds the embedded font objects and a fixed Japanese
 * Type0 font, fills every page's /Font resources and the page tree's /Count and /Kids, attaches a
 * trailer and lets rebuildPDF serialize the result. All PDF syntax is assembled as MS932 bytes
 * through the write and writeLine helpers, and the instance only keeps settings reached through
 * getters and setters.
 */
package jp.galnovo.documentparser.fonts.vftutility;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFHeader;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.pdf.util.PDFFont;

/**
 * OpenType フォントファイルを読み込み、
 * グリフ情報を確認するための PDF 文書を出力します。
 */
public class CreateGlyphInfoPDF {

    /**
     * 基本情報
     */
    // ファイルエンコーディング（MS932:Windows-31J（CP932と同一））
    public static final String FILE_ENCODING = "MS932";
    /**
     * Built through getBytes, so an unsupported encoding prints a stack trace and leaves null
     * instead of failing class initialization; writeLine appends this single CR as the end of
     * every line it emits.
     */
    public static final byte[] CR = getBytes("\r", FILE_ENCODING);
    /**
     * Within the code shown, LF is only used by getCrlf to assemble CRLF.
     */
    public static final byte[] LF = getBytes("\n", FILE_ENCODING);
    /**
     * Static fields initialize in declaration order, so CR and LF above are already set when
     * getCrlf runs; placed above them, getCrlf would read null arrays. CRLF follows every stream
     * keyword and also serves as the delimiter set for splitting the font's debug log into lines.
     */
    public static final byte[] CRLF = getCrlf();

    /**
     * デフォルトの出力設定
     */
    // デフォルト圧縮（true：圧縮します、false：圧縮しません）
    public static final boolean DEFAULT_FLATE = false;
    // 文字コード開始（デフォルト）
    public static final int CHARACTER_BEGIN_CODE = 0x0000;
    // 文字コード終了（デフォルト）
    public static final int CHARACTER_END_CODE = 0xFFFF;
    // 無視文字コード開始（デフォルト）
    public static final int IGNORE_BEGIN_CODE = 0xF004;
    // 無視文字コード終了（デフォルト）
    public static final int IGNORE_END_CODE = 0xF02C;

    /**
     * マップ種別
     */
    public static final String MODE_ITEMS[] = {"Character", "Glyph",};
    // 文字マップ
    public static final int MODE_CHARACTER_MAP = 0;
    // グリフマップ
    public static final int MODE_GLYPH_MAP = 1;

    private OutputStream fOutStream = null;
    private String fFontPath = null;
    private String fCmapPath = null;
    private String fFontLocale = null;
    private String fFileEncoding = FILE_ENCODING;
    /**
     * Both bounds are inclusive, like the t >= begin && t <= end tests in the map writers; the
     * defaults 0xF004 to 0xF02C cover 0xF02C - 0xF004 + 1 = 41 codes.
     */
    private int fIgnoreBeginChar = IGNORE_BEGIN_CODE;
    private int fIgnoreEndChar = IGNORE_END_CODE;
    private boolean fDoFlate = DEFAULT_FLATE;

    /**
     * 出力に使う設定を保持します。
     *
     * @param aFontPath
     *            TrueType フォントが存在するフルパス
     * @param aCmapPath
     *            cmap ライブラリが存在するフルパス（未使用）
     * @param aFontLocale
     *            フォントのロケール情報
     * @param aOutStream
     *            出力先ストリーム
     */
    public CreateGlyphInfoPDF(String aFontPath, String aCmapPath,
                              String aFontLocale, OutputStream aOutStream) {

        // The constructor only stores the references; it opens no file and writes nothing to
        // aOutStream.
        fFontPath = aFontPath;
        fCmapPath = aCmapPath;
        fFontLocale = aFontLocale;
        fOutStream = aOutStream;
    }

    /**
     * ファイルエンコーディング方式を設定します。
     *
     * @param aFileEncoding
     *            ファイルエンコーディング方式
     */
    public void setFileEncoding(String aFileEncoding) {
        // The value is stored as given; the write and writeLine helpers encode with the
        // FILE_ENCODING constant, not with this field.
        fFileEncoding = aFileEncoding;
    }

    /**
     * ファイルエンコーディング方式を取得します。
     *
     * @return ファイルエンコーディング方式
     */
    public String getFileEncoding() {
        return fFileEncoding;
    }

    /**
     * 無視する文字コードの開始値を設定します。
     *
     * @param aBegin
     *            文字コード
     */
    public void setIgnoreBeginCharacterCode(int aBegin) {
        // No check keeps begin at or below end; when begin is greater than end, the inclusive
        // range test can never hold and no code is ignored.
        fIgnoreBeginChar = aBegin;
    }

    /**
     * 無視する文字コードの開始値を取得します。
     *
     * @return 文字コード
     */
    public int getIgnoreBeginCharacterCode() {
        return fIgnoreBeginChar;
    }

    /**
     * 無視する文字コードの終了値を設定します。
     *
     * @param aEnd
     *            文字コード
     */
    public void setIgnoreEndCharacterCode(int aEnd) {
        fIgnoreEndChar = aEnd;
    }

    /**
     * 無視する文字コードの終了値を取得します。
     *
     * @return 文字コード
     */
    public int getIgnoreEndCharacterCode() {
        return fIgnoreEndChar;
    }

    /**
     * コンテンツの Flate 圧縮設定
     *
     * @param aFlate
     *            ( true : 圧縮をします , false : 圧縮しません )
     */
    public void setFlate(boolean aFlate) {
        // When true, each content stream is passed through the /FlateDecode filter and its
        // dictionary gets a matching /Filter entry.
        fDoFlate = aFlate;
    }

    /**
     * コンテンツの Flate 圧縮設定を取得します。
     *
     * @return true : 圧縮あり , false : 圧縮なし
     */
    public boolean getFlate() {
        return fDoFlate;
    }

    /**
     * PDF ファイルの出力を行います。
     * <pre>
     * 　出力するマップの種別を下記の 2 種類から選択して設定します。
     * 　__________________________
     * | MODE_CHARACTER_MAP |
     * | MODE_GLYPH_MAP     |
     * ‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾‾
     * 　MODE_CHARACTER_MAP は、グリフを持つ文字だけを並べ、文字コードを添えて出力します。
     * 　MODE_GLYPH_MAP は、範囲内の全ての文字を並べ、文字コードと文字幅を添えて出力します。
     * </pre>
     *
     * @param aFontPath
     *            OpenType フォントが存在するフルパス
     * @param aFaceNo
     *            TTC フォントの場合、フェイス番号
     * @param aCmapPath
     *            （未使用）
     * @param aFontLocale
     *            フォントのロケール
     * @param aOutStream
     *            出力先ストリーム
     * @param aFlate
     *            コンテンツを Flate 圧縮するか
     *            （ true：圧縮します、 false：圧縮しません ）
     * @param aMapMode
     *            出力する文字マップの種別
     *            （MODE_CHARACTER_MAP：文字マップ, MODE_GLYPH_MAP：グリフ ID マップ）
     * @param aBeginChar
     *            出力を始める文字コード
     * @param aEndChar
     *            出力を終える文字コード
     * @param aIgnoreBeginChar
     *            出力を無視する文字コード（開始）
     * @param aIgnoreEndChar
     *            出力を無視する文字コード（終了）
     */
    public static void create(String aFontPath, int aFaceNo, String aCmapPath,
            String aFontLocale, OutputStream aOutStream, boolean aFlate,
            int aMapMode, int aBeginChar, int aEndChar, int aIgnoreBeginChar,
            int aIgnoreEndChar) throws Throwable {

        // Builds the whole document in memory and writes it only at the end, so an exception
        // anywhere before rebuildPDF propagates without touching or closing aOutStream. Object
        // creation order matters: catalog, page tree, pages, embedded font, then the Japanese font
        // objects. The pages' /Font dictionaries can be filled only after those font object
        // numbers are known.
        PDF charPDF = new PDF();
        // The font is opened from aFontPath, with aFaceNo selecting the face inside a TTC
        // collection; it supplies the glyph IDs, widths, PostScript name, debug log and embeddable
        // font objects used by every page writer below.
        PDFFont font = new PDFFont(null, aFontPath, aFaceNo, aCmapPath,
                aFontLocale, 1033);

        // ---------------
        // ヘッダー処理
        // ---------------
        charPDF.setHeader(new PDFHeader(PDFImplements.PDF_HEADER_DEFAULT,
                charPDF));

        // One buffer is reused for each object: every block resets it, fills it with that object's
        // text and copies it out with toByteArray before the next reset.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // ---------------------------
        // カタログ情報処理（第 1 階層）
        // ---------------------------
        bos.reset();
        // オブジェクト番号
        int catalogPageNo = charPDF.getNextObjectNumber();
        // catalogPageNo is written again into the trailer's /Root entry, which makes this catalog
        // the document root.
        write(catalogPageNo, bos);
        writeLine(" 0 obj", bos);
        writeLine("<<", bos);
        // The /Pages reference written next is fixed as object 2, so it reaches the page tree only
        // when the number handed out just below is 2.
        writeLine("/Type /Catalog", bos);
        // ページ情報は 1 つだけ（第 2 階層）
        writeLine("/Pages 2 0 R", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        charPDF.setObject(new PDFObject(bos.toByteArray(), charPDF,
                catalogPageNo, 0));

        // ------------------------
        // ページ情報処理（第 2 階層）
        // ------------------------
        bos.reset();
        // オブジェクト番号
        int objNo = charPDF.getNextObjectNumber();
        // root2 is the page-tree object number: every page object names it as /Parent, and the
        // object is fetched again near the end so its /Count and /Kids can be set from the
        // finished page list.
        int root2 = objNo;
        write(objNo, bos);
        writeLine(" 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Type /Pages", bos);
        // ページの数
        writeLine("/Count 0", bos);
        // ページオブジェクトの参照先
        writeLine("/Kids [ 0 0 R ]", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        charPDF.setObject(new PDFObject(bos.toByteArray(), charPDF, objNo, 0));

        // -------------
        // ページ出力
        // -------------
        Vector page = new Vector();
        // フォント情報（最初の 1 ページ）
        writeFontInfo(charPDF, font, root2, page, aFlate);
        // サンプル文字列（2 ページ目）
        writeSampleCharacters(charPDF, font, root2, page, aFlate);
        // 文字マップ（3 ページ目以降）
        switch (aMapMode) {
        // Pages appear in call order — font-information pages, one sample page, then the map pages
        // — because each writer appends to the same page vector that later becomes /Kids. An
        // aMapMode matching neither case adds no map pages.
        case MODE_CHARACTER_MAP:
            writeCharacterCodeMap(charPDF, font, root2, page, aFlate,
                    aBeginChar, aEndChar, aIgnoreBeginChar, aIgnoreEndChar);
            break;
        // The glyph map skips only the ignored range, while the character map also skips every
        // code for which font.hasGlyph is false.
        case MODE_GLYPH_MAP:
            writeGlyphMap(charPDF, font, root2, page, aFlate,
                    aBeginChar, aEndChar, aIgnoreBeginChar, aIgnoreEndChar);
            break;
        }

        // ---------------------------------
        // フォント情報処理（第 4 階層）
        // ---------------------------------
        int tt1ImageReferenceNumber = charPDF.getNextObjectNumber();
        // tt1ImageReferenceNumber is the first object number of the embedded font. getFontResource
        // returns its objects as byte arrays numbered from it, and the loop stores element ii as
        // object tt1ImageReferenceNumber + ii, so the returned arrays must be consecutive and in
        // that order.
        Vector fontReferenceNumbers = font.getFontResource(
                tt1ImageReferenceNumber, aFlate, null);
        for (int ii = 0; ii < fontReferenceNumbers.size(); ii++) {
            // Each array already holds a complete object's text; it is wrapped in a PDFObject
            // under its computed number with generation 0.
            charPDF.setObject(new PDFObject((byte[]) fontReferenceNumbers
                    .get(ii), charPDF, tt1ImageReferenceNumber + ii, 0));
        }

        // ---------------------------
        // フォント情報（第 3 階層）
        // ---------------------------
        bos.reset();

        // ---------------------------------
        // 和文フォント情報（第 3 階層）
        // ---------------------------------
        objNo = charPDF.getNextObjectNumber();
        // This Type0 font uses the 90ms-RKSJ-H CMap, so every /F1 string must be MS932 bytes, as
        // the headings and log lines built with FILE_ENCODING are. The descendant font and
        // descriptor below take objNo + 1 and objNo + 2 directly, without further calls to
        // getNextObjectNumber.
        writeLine(objNo + " 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Type /Font", bos);
        writeLine("/BaseFont /MSGothic", bos);
        // Type0 フォント
        writeLine("/Subtype /Type0", bos);
        writeLine("/Encoding /90ms-RKSJ-H", bos);
        writeLine("/DescendantFonts [ " + (objNo + 1) + " 0 R ]", bos);
        // フォント名
        writeLine("/Name /MSGothic", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        charPDF.setObject(new PDFObject(bos.toByteArray(), charPDF, objNo, 0));

        bos.reset();
        // ---------------------------------
        // 和文フォント情報（第 4 階層）
        // ---------------------------------
        writeLine((objNo + 1) + " 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Type /Font", bos);
        writeLine("/Subtype /CIDFontType2", bos);
        // フォント名
        writeLine("/BaseFont /MSGothic", bos);
        // Registry Adobe with Ordering Japan1 ties the CIDs produced by the RKSJ CMap to the
        // Adobe-Japan1 character collection.
        writeLine("/CIDSystemInfo << /Registry (Adobe)"
                + " /Ordering (Japan1) /Supplement 2 >>", bos);
        // フォント記述子
        writeLine("/FontDescriptor " + (objNo + 2) + " 0 R", bos);
        // 全角サイズ（半角は全角の 1/2）
        writeLine("/DW 1000", bos);
        writeLine("/W [ 0 [ 1000 ] 231 324 500 327 389 500 631 [ 500 ] ]", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        charPDF.setObject(new PDFObject(bos.toByteArray(), charPDF, objNo + 1,
                0));

        bos.reset();
        // ---------------------------------
        // 和文フォント記述子（第 4 階層）
        // ---------------------------------
        writeLine((objNo + 2) + " 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Type /FontDescriptor", bos);
        // These metrics are fixed text written here, not values read from the loaded font.
        writeLine("/Ascent 859", bos);
        writeLine("/CapHeight 770", bos);
        writeLine("/Descent -137", bos);
        writeLine("/Flags 4", bos);
        writeLine("/FontBBox [ 0 -137 1000 859 ]", bos);
        // フォント名
        writeLine("/FontName /MSGothic", bos);
        writeLine("/ItalicAngle 0", bos);
        writeLine("/StemV 92", bos);
        writeLine("/XHeight 543", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        charPDF.setObject(new PDFObject(bos.toByteArray(), charPDF, objNo + 2,
                0));

        // ---------------------------------
        // FontDictionary の「/TT1」に追加（第 5 階層）
        // ---------------------------------
        for (int ii = 0; ii < page.size(); ii++) {
            // Each page object was stored as text with an empty /Font dictionary. getParameter
            // reads it back as a dictionary, and both references are added in place, so every page
            // resolves /TT1 to the embedded font and /F1 to the Japanese font. The casts rely on
            // the /Resources << ... /Font << >> >> layout that every page writer uses.
            PDFObject obj = charPDF.getObject(((Integer) page.get(ii))
                    .intValue());

            PDFDataDictionary fontDictionary = (PDFDataDictionary) ((PDFDataDictionary) (obj
                    .getParameter("/Resources")))
                    .getParameter("/Font");
            // /TT1 points at the first embedded font object, the number handed to getFontResource.
            fontDictionary.addParameter("/TT1",
                    new PDFDataIndirect(tt1ImageReferenceNumber, 0));
            // 標準フォントに前記の和文フォントを使用
            fontDictionary.addParameter("/F1", new PDFDataIndirect(objNo, 0));
        }

        // ---------------------
        // root2 に全ページを追加
        // ---------------------
        PDFObject obj = charPDF.getObject(root2);
        // /Count and /Kids are set again now that every page number is known; /Kids lists the
        // pages in the order the writers appended them.
        obj.setParameter("/Count", new PDFDataDecimal(page
                .size()));
        PDFDataArray kids = new PDFDataArray();
        for (int ii = 0; ii < page.size(); ii++) {
            kids.add(new PDFDataIndirect(((Integer) page.get(ii)).intValue(), 0));
        }
        obj.setParameter("/Kids", kids);

        // 後処理
        bos.reset();
        writeLine("trailer", bos);
        writeLine("<<", bos);
        writeLine("/Size 0", bos);
        writeLine("/Root " + String.valueOf(catalogPageNo) + " 0 R", bos);
        writeLine(">>", bos);
        writeLine("startxref", bos);
        writeLine(String.valueOf(0), bos);
        writeLine("%%EOF", bos);

        charPDF.setTrailer(new PDFTrailer(bos.toByteArray(),
                charPDF));

        bos.close();

        // ------------------------
        // ここから実際に PDF 出力
        // ------------------------
        BufferedOutputStream os = new BufferedOutputStream(
                new DataOutputStream(aOutStream));

        // The whole document goes out in this one call, into the buffered wrapper around
        // aOutStream.
        charPDF.rebuildPDF(os);

        // Closing the buffered wrapper flushes it and closes the DataOutputStream and aOutStream
        // beneath it, so the caller's stream is closed once create returns.
        os.close();
    }

    /**
     * フォント情報を出力します。
     */
    private static void writeFontInfo(PDF pdf, PDFFont font, int root2, Vector page, boolean aFlate)
            throws Throwable {

        // Lays the font's debug log out over as many pages as it needs. Each page gets its own
        // content stream and page object, and its number is appended to page. The first page
        // carries the font-information heading and the PostScript name; later pages carry a
        // continuation heading.
        byte b[] = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // ページ見出し
        PDFDataString info = new PDFDataString("フォント情報:", FILE_ENCODING);

        // The PostScript name is read once; when it is null, the first page shows a notice in /F1
        // instead of the name drawn in the font itself.
        String psname = font.getPostscriptName();
        // StringTokenizer treats CR and LF as separate delimiter characters, so CRLF pairs and
        // blank lines produce no tokens; an empty log gives no token and therefore no
        // font-information page at all.
        StringTokenizer st = new StringTokenizer(font.getDebugLog(), new String(
                CRLF, FILE_ENCODING));

        // Each pass builds one page. The inner loop consumes tokens until the page is full or the
        // log ends, so this test only checks whether lines remain for another page.
        while (st.hasMoreTokens()) {
            /**
             * ページ毎に処理
             */
            // グラフィックス設定をデフォルト状態にする
            bos.reset();
            // q saves the graphics state, and the matrix 1 0 0 1 0 0 is the identity; the matching
            // Q written after the last line restores the saved state.
            writeLine("q 1 0 0 1 0 0 cm", bos);
            // 塗り色黒
            writeLine("0 0 0 rg", bos);
            // 線色黒
            writeLine("0 0 0 RG", bos);

            // フォント種類、サイズ、変形度の設定
            if (info.toString().startsWith("フォント情報")) {

                // -------------------------------------------
                // ページ内の先頭部処理
                // 標準フォントで
                // 　x 座標　20
                // 　y 座標　550
                // 　サイズ　10 point
                // 「フォント情報」と出力
                writeLine("BT", bos);
                // 文字サイズ、変形度
                writeLine("/F1" + " 10.0 Tf " + "100 Tz" + " 0 Tr", bos);
                // 文字位置
                writeLine("20 550 Td", bos);
                // This branch runs only on the first pass: info starts with the font-information
                // heading until the end of the first page replaces it with the continuation
                // heading, which the else branch draws.
                write(info.getHexValue(), bos);
                writeLine(" Tj", bos);
                writeLine("ET", bos);

                // The PostScript name is turned into glyph IDs and drawn with /TT1 at 25 pt, so it
                // appears in the loaded font's own outlines beside the heading.
                if (psname != null) {
                    // 　x 座標　100
                    // 　y 座標　550
                    // 　サイズ　25 point
                    // 　「フォントPsName」と出力
                    PDFDataString glyphIds = new PDFDataString(font
                            .getGlyphId(psname));
                    writeLine("BT", bos);
                    writeLine("/TT1" + " 25.0 Tf " + "100 Tz 0 Tr", bos);
                    writeLine("100 550 Td", bos);
                    write(glyphIds.getHexValue(), bos);
                    writeLine(" Tj", bos);
                    writeLine("ET", bos);
                } else {
                    // 　x 座標　100
                    // 　y 座標　550
                    // 　サイズ　14 point
                    // 　「※このフォントにはPostscript名がありません。」と出力
                    PDFDataString noPsname = new PDFDataString(
                            "※このフォントにはPostscript名がありません。");
                    // The notice goes on the same baseline y = 550 as the heading, starting at x =
                    // 100 where the name would otherwise be.
                    writeLine("BT", bos);
                    writeLine("/F1" + " 14.0 Tf " + "100 Tz" + " 0 Tr", bos);
                    writeLine("100 550 Td", bos);
                    write(noPsname.getHexValue(), bos);
                    writeLine(" Tj", bos);
                    writeLine("ET", bos);
                }
            } else {
                // -------------------------------------------
                // ページ内の先頭部処理
                // 　x 座標　20
                // 　y 座標　550
                // 　サイズ　10 point
                // 「--- 続き ---」と出力
                writeLine("BT", bos);
                writeLine("/F1" + " 10.0 Tf " + "100 Tz" + " 0 Tr", bos);
                writeLine("20 550 Td", bos);
                write(info.getHexValue(), bos);
                writeLine(" Tj", bos);
                writeLine("ET\r", bos);
            }

            // Y 初期位置
            int posY = 520;

            // フォント情報の出力
            while (st.hasMoreTokens()) {
                String temp = (String) st.nextToken();
                // フォントヘッダ以外はマージンを取る
                if (!(temp.startsWith("<<") || temp.startsWith("--"))) {
                    temp = "  " + temp;
                }
                PDFDataString logText = new PDFDataString(temp, FILE_ENCODING);

                // ページ内の先頭部処理
                // 　x 座標　20
                // 　y 座標　520−（行×14）
                // 　サイズ　10 point
                writeLine("BT", bos);
                writeLine("/F1" + " 10.0 Tf " + "100 Tz" + " 0 Tr", bos);
                // Each line gets its own BT/ET block, and BT resets the text matrix, so Td places
                // the line absolutely at x = 20, y = posY.
                writeLine("20 " + String.valueOf(posY) + " Td", bos);
                write(logText.getHexValue(), bos);
                writeLine(" Tj", bos);
                writeLine("ET", bos);

                // Y 座標位置更新
                posY -= 14;
                // posY runs 520, 506, ... down to 30; after drawing at 30 it drops to 16, below
                // 25. A page therefore holds (520 - 30) / 14 + 1 = 36 log lines before the outer
                // loop starts a new page.
                if (posY < 25) {
                    break;
                }
            }
            writeLine("Q", bos);
            // The page's content bytes are captured before the buffer is reset and reused for the
            // stream object that wraps them.
            b = bos.toByteArray();
            bos.reset();

            /**
             * コンテーツ
             */
            int objNo = pdf.getNextObjectNumber();
            // Compression happens before /Length is written, so the length counts the bytes
            // actually stored between stream and endstream.
            if (aFlate) {
                // Flate 圧縮の適用
                b = PDFFilter.getFilter("/FlateDecode")
                        .encode(b);
            }
            writeLine(objNo + " 0 obj", bos);
            writeLine("<<", bos);
            writeLine("/Length " + b.length, bos);
            if (aFlate) {
                // Flate 圧縮の記述
                writeLine("/Filter /FlateDecode", bos);
            }
            writeLine(">>", bos);
            // stream is followed by CRLF rather than writeLine's lone CR, since in PDF the stream
            // keyword must end with CRLF or LF before the data begins.
            write("stream", bos);
            write(CRLF, bos);
            write(b, bos);
            writeLine("endstream", bos);
            writeLine("endobj", bos);
            pdf.setObject(new PDFObject(bos.toByteArray(), pdf, objNo, 0));

            /**
             * ページオブジェクト
             */
            bos.reset();
            // オブジェクト番号
            int objNo2 = pdf.getNextObjectNumber();
            // The content stream took the lower number and the page object takes the next one. The
            // page's /Font dictionary stays empty until create adds /TT1 and /F1.
            writeLine(objNo2 + " 0 obj", bos);
            writeLine("<<", bos);
            writeLine("/Type /Page", bos);
            // 親ページオブジェクト（第 2 階層）
            writeLine("/Parent " + String.valueOf(root2) + " 0 R", bos);
            // PageSize を A4 横とする
            writeLine("/MediaBox [ 0 0 842 595 ]", bos);
            // リソース種別の設定
            writeLine("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>", bos);
            // リソース設定
            writeLine("/ProcSet [ /PDF /Text ]",
                    bos);
            // コンテンツオブジェクトの参照先
            writeLine("/Contents " + String.valueOf(objNo) + " 0 R", bos);
            writeLine(">>", bos);
            writeLine("endobj", bos);
            // Only the page object's number goes into page; create later uses it both for /Kids
            // and for looking the object up to fill its fonts.
            pdf.setObject(new PDFObject(bos.toByteArray(), pdf, objNo2, 0));

            // ページリストに追加
            page.addElement(new Integer(objNo2));

            // 2 ページ目以降の見出し
            info = new PDFDataString("--- 続き ---", FILE_ENCODING);
        }
        bos.close();
    }

    /**
     * サンプル文字列を出力します。
     */
    private static void writeSampleCharacters(PDF pdf, PDFFont font,
            int root2, Vector page, boolean aFlate) throws Throwable {

        // サンプル文字列を表す共有変数
        PDFDataString sample = new PDFDataString("サンプル文字列");

        // Builds a single page with a heading in /F1 and lines drawn in the loaded font. One Latin
        // and one Japanese sentence are each repeated at 15, 20, 30 and 40 pt. Then Latin and
        // Japanese samples show regular, bold, italic, bold italic and outline rendering in two
        // columns, at x = 20 and x = 350. Every /TT1 string is first converted to glyph IDs by
        // font.getGlyphId, so the page shows how the font's own mapping resolves each character.
        PDFDataString latin = new PDFDataString(font
                .getGlyphId("The quick brown fox jumps over the lazy dog."));

        // 「Windowsでコ（ン）ピュータの世界が広がります。」と出力
        PDFDataString m_Win = new PDFDataString(font
                .getGlyphId("Windowsでコ（ン）ピュータの世界が広がります。"));

        char aChar = '（';

        font.getWidth(aChar);
        font.getWidth(aChar);

        PDFDataString regularText = new PDFDataString(font
                .getGlyphId("This is Regular."));
        PDFDataString boldText = new PDFDataString(font
                .getGlyphId("This is Bold."));
        PDFDataString italicText = new PDFDataString(font
                .getGlyphId("This is Italic."));
        PDFDataString boldItalicText = new PDFDataString(font
                .getGlyphId("This is BoldItalic."));
        PDFDataString outlineText = new PDFDataString(font
                .getGlyphId("This is Outline."));

        // -----------日本語対応----------
        PDFDataString mStandardTextX = new PDFDataString(font
                .getGlyphId("これは標準です。"));
        PDFDataString mBoldTextX = new PDFDataString(font
                .getGlyphId("これは太字です。"));
        PDFDataString mItalicX = new PDFDataString(font.getGlyphId("これは斜体です。"));
        PDFDataString mBoldItalicTextX = new PDFDataString(font
                .getGlyphId("これは太字斜体です。"));
        PDFDataString mStrikeTextX = new PDFDataString(font
                .getGlyphId("これは中抜きです。"));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte b[] = null;
        bos.reset();
        // Same graphics-state setup as the other page writers: q with the identity matrix and
        // black fill and stroke, closed by the Q at the end of the stream.
        writeLine("q 1 0 0 1 0 0 cm", bos);
        // 塗り色黒
        writeLine("0 0 0 rg", bos);
        // 線色黒
        writeLine("0 0 0 RG", bos);

        // ----------------------------
        // サンプル文字列（言語：英字）
        // ----------------------------
        // -------------------------------------------
        // ページ内の先頭部処理
        // 標準フォントで
        // 　x 座標　20
        // 　y 座標　530
        // 　サイズ　20 point
        // 「サンプル文字列」と出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、変形度
        writeLine("/F1" + " 20.0 Tf " + "100 Tz" + " 0 Tr", bos);
        // Td is absolute here because BT resets the text matrix; the 20 pt heading sits at y =
        // 530, and the sample rows below run down to y = 70.
        writeLine("20 530 Td", bos);
        write(sample.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // Baselines 310, 290, 260 and 220 leave gaps of 20, 30 and 40, each equal to the size of
        // the next line, so the growing lines do not collide.
        writeLine("BT", bos);
        writeLine("/TT1" + " " + 15 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 310 Td", bos);
        write(latin.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 20 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 290 Td", bos);
        write(latin.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 30 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 260 Td", bos);
        write(latin.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 40 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 220 Td", bos);
        write(latin.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 日本語処理--------------------------------
        writeLine("BT", bos);
        // The Japanese sentence repeats the same four sizes at 160, 140, 110 and 70, again with
        // each gap equal to the next line's size.
        writeLine("/TT1" + " " + 15 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 160 Td", bos);
        write(m_Win.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 20 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 140 Td", bos);
        write(m_Win.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 30 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 110 Td", bos);
        write(m_Win.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        writeLine("BT", bos);
        writeLine("/TT1" + " " + 40 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("20 70 Td", bos);
        write(m_Win.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // ---------------------------------------
        // サンプル文字列（言語：英字）
        // 太字、斜体、太字＋斜体、縁取りを表示
        // ---------------------------------------
        // 線の太さを 1 point とする
        writeLine("1 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　20
        // 　y 座標　480
        // 　サイズ　25 point
        // 「This is Regular.」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、変形度
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        // From here on, Tm sets the full text matrix instead of using Td; 1 0 0 1 20 480 is an
        // unscaled, unslanted origin at (20, 480), and the style rows step down by 30 to 360.
        writeLine("1 0 0 1 20 480 Tm", bos);
        write(regularText.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 太字
        writeLine("1.5 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　20
        // 　y 座標　450
        // 　サイズ　25 point
        // 「This is Bold.」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、太字
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 2 Tr", bos);
        // Bold is simulated: render mode 2 fills and then strokes each glyph, and the 1.5 line
        // width set just before BT thickens the stroked edge.
        writeLine("1 0 0 1 20 450 Tm", bos);
        write(boldText.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 斜体
        writeLine("1 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　20
        // 　y 座標　420
        // 　サイズ　25 point
        // 「This is Italic.」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、斜体
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        // Italic is simulated with a shear: the matrix 1 0 0.2 1 moves each point right by 0.2
        // times its height, so a point 10 units above the baseline shifts 2 units.
        writeLine("1 0 0.2 1 20 420 Tm", bos);
        write(italicText.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 太字＋斜体
        writeLine("1.5 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　20
        // 　y 座標　390
        // 　サイズ　25 point
        // 「This is BoldItalic.」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、太字、斜体
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 2 Tr", bos);
        // Bold italic combines the fill-and-stroke mode and 1.5 line width with the same 0.2
        // shear.
        writeLine("1 0 0.2 1 20 390 Tm", bos);
        write(boldItalicText.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 縁取り
        writeLine("0.3 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　20
        // 　y 座標　360
        // 　サイズ　25 point
        // 「This is Outline.」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、縁取り
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 1 Tr", bos);
        // Outline uses render mode 1, stroke only, with a thin 0.3 line width, so glyph interiors
        // stay unfilled.
        writeLine("1 0 0 1 20 360 Tm", bos);
        write(outlineText.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // ---------------------------------------
        // サンプル文字列（言語：日本語）
        // ---------------------------------------
        // 標準
        writeLine("1 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　350
        // 　y 座標　480
        // 　サイズ　25 point
        // 「これは標準です。」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、標準
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        // The Japanese column repeats the five styles at x = 350 on the same baselines, 480 down
        // to 360, as the Latin column.
        writeLine("1 0 0 1 350 480 Tm", bos);
        write(mStandardTextX.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 太字
        writeLine("1.5 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　350
        // 　y 座標　450
        // 　サイズ　25 point
        // 「これは太字です。」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、太字
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 2 Tr", bos);
        writeLine("1 0 0 1 350 450 Tm", bos);
        write(mBoldTextX.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 斜体
        writeLine("1 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　350
        // 　y 座標　420
        // 　サイズ　25 point
        // 「これは斜体です。」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、斜体
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 0 Tr", bos);
        writeLine("1 0 0.2 1 350 420 Tm", bos);
        write(mItalicX.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 太字＋斜体
        writeLine("1.5 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　350
        // 　y 座標　390
        // 　サイズ　25 point
        // 「これは太字斜体です。」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、太字、斜体
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 2 Tr", bos);
        writeLine("1 0 0.2 1 350 390 Tm", bos);
        write(mBoldItalicTextX.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // 縁取り
        writeLine("0.3 w", bos);
        // -------------------------------------------
        // ページ内の先頭部処理
        // TrueType フォントで
        // 　x 座標　350
        // 　y 座標　360
        // 　サイズ　25 point
        // 「これは中抜きです。」とグリフ出力
        // -------------------------------------------
        writeLine("BT", bos);
        // 文字サイズ、縁取り
        writeLine("/TT1" + " " + 25 + ".0 Tf " + "100 Tz" + " 1 Tr", bos);
        writeLine("1 0 0 1 350 360 Tm", bos);
        write(mStrikeTextX.getHexValue(), bos);
        writeLine(" Tj", bos);
        writeLine("ET", bos);

        // Q pairs with the q at the start of the stream and restores the state saved there,
        // including the line widths changed above.
        writeLine("Q", bos);
        b = bos.toByteArray();
        bos.reset();

        /**
         * コンテーツ
         */
        int objNo = pdf.getNextObjectNumber();
        // Same stream framing as the other writers: compress first, then write /Length from the
        // final byte count.
        if (aFlate) {
            b = PDFFilter.getFilter("/FlateDecode").encode(b);
        }
        writeLine(objNo + " 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Length " + b.length, bos);
        if (aFlate) {
            writeLine("/Filter /FlateDecode", bos);
        }
        writeLine(">>", bos);
        write("stream", bos);
        write(CRLF, bos);
        write(b, bos);
        writeLine("endstream", bos);
        writeLine("endobj", bos);
        pdf.setObject(new PDFObject(bos.toByteArray(), pdf, objNo, 0));

        /**
         * ページオブジェクト
         */
        bos.reset();
        // オブジェクト番号
        int objNo2 = pdf.getNextObjectNumber();
        writeLine(objNo2 + " 0 obj", bos);
        writeLine("<<", bos);
        writeLine("/Type /Page", bos);
        writeLine("/Parent " + String.valueOf(root2) + " 0 R", bos);
        writeLine("/MediaBox [ 0 0 842 595 ]", bos);
        // The empty /Font dictionary is filled later by create with /TT1 and /F1.
        writeLine("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>", bos);
        writeLine("/ProcSet [ /PDF /Text ]", bos);
        writeLine("/Contents " + String.valueOf(objNo) + " 0 R", bos);
        writeLine(">>", bos);
        writeLine("endobj", bos);
        pdf.setObject(new PDFObject(bos.toByteArray(), pdf, objNo2, 0));

        // ページリストに追加
        page.addElement(new Integer(objNo2));

        bos.close();
    }

    /**
     * 文字マップを出力します。
     */
    private static void writeCharacterCodeMap(PDF pdf, PDFFont font,
            int root2, Vector page, boolean aFlate, int aBeginChar,
            int aEndChar, int aIgnoreBeginChar, int aIgnoreEndChar)
            throws Throwable {

        // Walks the codes from aBeginChar to aEndChar and cuts them into pages of up to 512
        // characters, keeping only codes that the font has a glyph for and that lie outside the
        // ignored range. Both bounds are cast to char first, so values above 0xFFFF wrap, e.g.
        // 0x1FFFF becomes 0xFFFF.
        char b = (char) aBeginChar;

        char e = (char) aEndChar;

        // 0xFFFF を越えて数えられるよう int で保持する
        int t = b;
        Vector pageChars = new Vector();

        // 32 characters per row times 16 rows gives 512 per page, matching the grid drawn by
        // writeCharacterCodeMap_Sub.
        int oneline = 32;
        int maxline = 16;
        int charsPerPage = oneline * maxline;
        // With e = 0xFFFF, t reaches 0x10000 and the loop ends; a char counter would wrap to 0 and
        // stay at or below e forever.
        while (t <= e) {

            pageChars.clear();
            int ii = 0;
            // The inner loop fills one page and stops at 512 entries or at the end code; skipped
            // codes still advance t, so each code is examined exactly once across all pages.
            while (t <= e) {
                // グリフの無い文字は飛ばす
                if (!font.hasGlyph((char) t)) {
                    t = t + 1;
                    continue;
                }
                // 無視する範囲の文字は飛ばす
                if (t >= aIgnoreBeginChar && t <= aIgnoreEndChar) {
                    t = t + 1;
                    continue;
                }
                pageChars.addElement(new Character((char) t));
                t = t + 1;
                ii++;
                if (pageChars.size() >= charsPerPage) {
                    break;
                }
            }

            // Every outer pass emits a page, even when every code left was skipped. For example,
            // begin 0xF004 and end 0xF02C with the default ignore range give one page with an
            // empty grid.
            writeCharacterCodeMap_Sub(pdf, font, root2, page, pageChars, aFlate);
        }
    }

    /**
     * 文字マップの実体を出力します。
     */
    private static void writeCharacterCodeMap_Sub(PDF pdf, PDFFont font,
            int root2, Vector page, Vector pageChars, boolean aFlate)
            throws Throwable {

        // gid* positions the 15 pt glyph and adr* the 5 pt code label 10 units below and 3 units
        // left of it; cells are 25 units wide and 33 high.
        int gidX = 23;
        int gidY = 540;
        int adrX = 20;
        int adrY = 530;
        byte b[] = null;
        ByteArrayOutputStream byout = new ByteArrayOutputStream();

        /**
         * ページ処理
         */
        byout.reset();
        // グラフィックス設定をデフォルト状態にする
        writeLine("q 1 0 0 1 0 0 cm", byout);
        // 塗り色黒
        writeLine("0 0 0 rg", byout);
        // 線色黒
        writeLine("0 0 0 RG", byout);

        // Each character becomes one grid cell: its glyph drawn with /TT1 and its code as a
        // bracketed four-digit hex label in /F1.
        for (int xx = 0; xx < pageChars.size(); xx++) {
            // 文字コードの 16 進数の Hex 処理
            String text = Integer.toHexString(
                    ((Character) pageChars.get(xx)).charValue()).toUpperCase();
            // Codes are zero-padded to four hex digits: 'A' gives 41, then 0041, so its label
            // reads [0041]; a char never needs more than four digits.
            while (text.length() < 4) {
                text = "0" + text;
            }
            // グリフ ID の 16 進数の Hex 処理
            String gid = Integer.toHexString(
                    font.getGlyphId(((Character) pageChars.get(xx)).charValue()))
                    .toUpperCase();
            while (gid.length() < 4) {
                gid = "0" + gid;
            }

            String width = "" + font.getWidth(((Character) pageChars.get(xx))
                    .charValue());
            while (width.length() < 4) {
                width = " " + width;
            }

            // The glyph is drawn from its glyph ID rather than its character code, so /TT1 shows
            // exactly what font.getGlyphId resolved for this code.
            PDFDataString data = new PDFDataString(font
                    .getGlyphId(new char[] {((Character) pageChars.get(xx))
                    .charValue()}));
            PDFDataString hex = new PDFDataString("[" + text + "]");
            PDFDataString hexGid = new PDFDataString("[" + gid + "]");
            PDFDataString hexWidth = new PDFDataString("[" + width + "]");

            // ページ内の先頭部処理（グリフ ID）
            // TrueType フォントで（x 座標、y 座標）、サイズ 15 point
            writeLine("BT", byout);
            // 文字サイズ、変形度
            writeLine("/TT1" + " 15.0 Tf " + "100 Tz" + " 0 Tr", byout);
            // 文字位置
            writeLine(String.valueOf(gidX) + " " + String.valueOf(gidY) + " Td",
                    byout);
            write(data.getHexValue(), byout);
            writeLine(" Tj", byout);
            writeLine("ET", byout);

            // ページ内の先頭部処理（コードポイント）
            // 標準フォントで（x 座標、y 座標）、サイズ 5 point
            writeLine("BT", byout);
            // 文字サイズ、変形度
            writeLine("/F1" + " 5.0 Tf " + "100 Tz" + " 0 Tr", byout);
            // 文字位置
            writeLine(String.valueOf(adrX) + " " + String.valueOf(adrY)
                    + " Td", byout);
            write(hex.getHexValue(), byout);
            writeLine(" Tj", byout);
            writeLine("ET", byout);

            // フォントの座標補正を行う
            if (((xx + 1) % 32) == 0 && xx != 0) {
                // 32 文字ごとに次の行へ移る
                gidX = 23;
                // After the 32nd cell of a row, when xx + 1 is a multiple of 32, x returns to the
                // left edge and y drops 33; the 16th row therefore sits at gidY = 540 - 15 × 33 =
                // 45.
                adrX = 20;
                gidY -= 33;
                adrY -= 33;
            } else {
                // With 25-unit steps, the 32 glyphs of a row start at x = 23 through 23 + 31 × 25
                // = 798, inside the 842-wide page.
                gidX += 25;
                adrX += 25;
            }
        }

        // ここでコンテンツ部
        b = byout.toByteArray();
        byout.reset();

        /**
         * コンテーツ
         */
        // オブジェクト番号
        int objNo = pdf.getNextObjectNumber();
        if (aFlate) {
            b = PDFFilter.getFilter("/FlateDecode").encode(b);
        }
        writeLine(objNo + " 0 obj", byout);
        writeLine("<<", byout);
        writeLine("/Length " + b.length, byout);
        if (aFlate) {
            // Flate 圧縮の記述
            writeLine("/Filter /FlateDecode", byout);
        }
        writeLine(">>", byout);
        write("stream", byout);
        write(CRLF, byout);
        write(b, byout);
        writeLine("endstream", byout);
        writeLine("endobj", byout);
        pdf.setObject(new PDFObject(byout.toByteArray(), pdf, objNo, 0));

        /**
         * ページオブジェクト
         */
        byout.reset();
        // オブジェクト番号
        int objNo2 = pdf.getNextObjectNumber();
        // The content stream above took objNo; this page object takes the next number and refers
        // back to it through /Contents.
        writeLine(objNo2 + " 0 obj", byout);
        writeLine("<<", byout);
        writeLine("/Type /Page", byout);
        writeLine("/Parent " + String.valueOf(root2) + " 0 R", byout);
        writeLine("/MediaBox [ 0 0 842 595 ]", byout);
        writeLine("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>", byout);
        writeLine("/ProcSet [ /PDF /Text ]", byout);
        writeLine("/Contents " + String.valueOf(objNo) + " 0 R", byout);
        writeLine(">>", byout);
        writeLine("endobj", byout);
        pdf.setObject(new PDFObject(byout.toByteArray(), pdf, objNo2, 0));

        // ページリストに追加
        page.addElement(new Integer(objNo2));

        byout.close();
    }

    /**
     * グリフマップを出力します。
     */
    private static void writeGlyphMap(PDF pdf, PDFFont font, int root2,
            Vector page, boolean aFlate, int aBeginChar, int aEndChar,
            int aIgnoreBeginChar, int aIgnoreEndChar) throws Throwable {

        // Same paging as writeCharacterCodeMap, 512 codes per page, but only the ignored range is
        // skipped, so codes without a glyph still get a cell. Example: 0x0000 to 0xFFFF with the
        // default ignore range keeps 65536 - 41 = 65495 codes, giving 127 full pages and a last
        // page of 471.
        char bChar = (char) aBeginChar;
        char eChar = (char) aEndChar;

        // 0xFFFF を越えて数えられるよう int で保持する
        int tChar = bChar;
        Vector pVector = new Vector();

        int oneline = 32;
        int maxline = 16;
        int charsPerPage = oneline * maxline;

        while (tChar <= eChar) {

            pVector.clear();
            int ii = 0;
            while (tChar <= eChar) {

                // 無視する範囲の文字は飛ばす
                if (tChar >= aIgnoreBeginChar && tChar <= aIgnoreEndChar) {
                    tChar = tChar + 1;
                    continue;
                }

                pVector.addElement(new Character((char) tChar));
                tChar = tChar + 1;
                ii++;

                if (pVector.size() >= charsPerPage) {
                    break;
                }
            }

            // Each inner pass hands its codes to writeGlyphMap_Sub, which appends exactly one
            // page; with no codes left after skipping, that page has an empty grid.
            writeGlyphMap_Sub(pdf, font, root2, page, pVector, aFlate);
        }
    }

    /**
     * グリフマップの実体を出力します。
     */
    private static void writeGlyphMap_Sub(PDF pdf, PDFFont font, int root2,
            Vector page, Vector pageChars, boolean aFlate) throws Throwable {

        // Same cell layout as writeCharacterCodeMap_Sub, with one more 5 pt line per cell: the
        // advance width, printed 5 units below the code label.
        int gidX = 23;
        int gidY = 540;
        int adrX = 20;
        int adrY = 530;
        byte b[] = null;
        ByteArrayOutputStream byout = new ByteArrayOutputStream();

        /**
         * ページ処理
         */
        byout.reset();
        // グラフィックス設定をデフォルト状態にする
        writeLine("q 1 0 0 1 0 0 cm", byout);
        // 塗り色黒
        writeLine("0 0 0 rg", byout);
        // 線色黒
        writeLine("0 0 0 RG", byout);

        for (int ii = 0; ii < pageChars.size(); ii++) {

            // 文字コードの 16 進数の Hex 処理
            String text = Integer.toHexString(((Character) pageChars.get(ii))
                    .charValue()).toUpperCase();
            while (text.length() < 4) {
                text = "0" + text;
            }

            // グリフ ID の 16 進数の Hex 処理
            String gid = Integer.toHexString(
                    font.getGlyphId(((Character) pageChars.get(ii)).charValue()))
                    .toUpperCase();
            while (gid.length() < 4) {
                gid = "0" + gid;
            }

            // 文字幅を右寄せで 4 桁にする
            String width = "" + font.getWidth(((Character) pageChars.get(ii))
                    .charValue());
            // Widths are right-aligned to four places: 500 becomes " 500" and is shown as [ 500];
            // widths of five or more digits are left as they are.
            while (width.length() < 4) {
                width = " " + width;
            }

            // Codes are not screened with hasGlyph here, so each cell shows whatever glyph ID
            // font.getGlyphId yields for the code.
            PDFDataString data = new PDFDataString(font
                    .getGlyphId(new char[] {((Character) pageChars.get(ii))
                    .charValue()}));
            PDFDataString hex = new PDFDataString("[" + text + "]");
            PDFDataString hexGid = new PDFDataString("[" + gid + "]");
            PDFDataString hexWidth = new PDFDataString("[" + width + "]");

            // ページ内の先頭部処理（グリフ ID）
            // TrueType フォントで（x 座標、y 座標）、サイズ 15 point
            writeLine("BT", byout);
            // 文字サイズ、変形度
            writeLine("/TT1" + " 15.0 Tf " + "100 Tz" + " 0 Tr", byout);
            // 文字位置
            writeLine(String.valueOf(gidX) + " " + String.valueOf(gidY) + " Td",
                    byout);
            write(data.getHexValue(), byout);
            writeLine(" Tj", byout);
            writeLine("ET", byout);

            // ページ内の先頭部処理（コードポイント）
            // 標準フォントで（x 座標、y 座標）、サイズ 5 point
            writeLine("BT", byout);
            // 文字サイズ、変形度
            writeLine("/F1" + " 5.0 Tf " + "100 Tz" + " 0 Tr", byout);
            // 文字位置
            writeLine(String.valueOf(adrX) + " " + String.valueOf(adrY)
                    + " Td", byout);
            write(hex.getHexValue(), byout);
            writeLine(" Tj", byout);
            writeLine("ET", byout);

            // The width label sits at adrY - 5; in the 16th row the code label is at 530 - 15 × 33
            // = 35 and the width at 30, still above the bottom edge.
            writeLine("BT", byout);
            // 文字サイズ、変形度
            writeLine("/F1" + " 5.0 Tf " + "100 Tz" + " 0 Tr", byout);
            // 文字位置
            writeLine(String.valueOf(adrX) + " " + String.valueOf(adrY - 5)
                    + " Td", byout);
            write(hexWidth.getHexValue(), byout);
            writeLine(" Tj", byout);
            writeLine("ET", byout);

            // フォントの座標補正を行う
            if (((ii + 1) % 32) == 0 && ii != 0) {
                // 32 文字ごとに次の行へ移る
                gidX = 23;
                // After every 32nd cell, both positions return to the left edge and move down one
                // 33-unit row, as in the character map.
                adrX = 20;
                gidY -= 33;
                adrY -= 33;
            } else {
                gidX += 25;
                adrX += 25;
            }

        }

        // ここでコンテンツ部
        b = byout.toByteArray();
        byout.reset();

        /**
         * コンテーツ
         */
        // オブジェクト番号
        int objNo = pdf.getNextObjectNumber();
        // Compression precedes /Length, so the length matches the stored bytes whether or not
        // Flate is applied.
        if (aFlate) {
            b = PDFFilter.getFilter("/FlateDecode").encode(b);
        }
        writeLine(objNo + " 0 obj", byout);
        writeLine("<<", byout);
        writeLine("/Length " + b.length, byout);
        if (aFlate) {
            // Flate 圧縮の記述
            writeLine("/Filter /FlateDecode", byout);
        }
        writeLine(">>", byout);
        write("stream", byout);
        write(CRLF, byout);
        write(b, byout);
        writeLine("endstream", byout);
        writeLine("endobj", byout);
        pdf.setObject(new PDFObject(byout.toByteArray(), pdf, objNo, 0));

        /**
         * ページオブジェクト
         */
        byout.reset();
        // オブジェクト番号
        int objNo2 = pdf.getNextObjectNumber();
        writeLine(objNo2 + " 0 obj", byout);
        writeLine("<<", byout);
        writeLine("/Type /Page", byout);
        writeLine("/Parent " + String.valueOf(root2) + " 0 R", byout);
        writeLine("/MediaBox [ 0 0 842 595 ]", byout);
        writeLine("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>", byout);
        writeLine("/ProcSet [ /PDF /Text ]", byout);
        writeLine("/Contents " + String.valueOf(objNo) + " 0 R", byout);
        writeLine(">>", byout);
        writeLine("endobj", byout);
        pdf.setObject(new PDFObject(byout.toByteArray(), pdf, objNo2, 0));

        // ページリストに追加
        page.addElement(new Integer(objNo2));

        byout.close();
    }

    /**
     * 引数の整数値を引数の出力ストリームに出力します。
     */
    private static void write(int a, OutputStream os) throws IOException {
        // Integers are written as decimal text; object number 12 becomes the bytes of "12".
        write(String.valueOf(a), os);
    }

    /**
     * 引数の文字列を引数の出力ストリームに出力します。
     */
    private static void write(String s, OutputStream os) throws IOException {
        // Encodes with the FILE_ENCODING constant; an unsupported encoding surfaces as
        // UnsupportedEncodingException, a subclass of IOException, through the throws clause.
        write(s.getBytes(FILE_ENCODING), os);
    }

    /**
     * 引数のバイト配列を引数の出力ストリームに出力します。
     */
    private static void write(byte[] b, OutputStream os) throws IOException {
        // Base of all the write helpers: the bytes go out unchanged, with no line ending added.
        os.write(b);
    }

    /**
     * 引数の文字列を引数の出力ストリームに出力します。
     */
    private static void writeLine(String s, OutputStream os) throws IOException {
        // Same encoding as write(String), followed by the CR line end.
        writeLine(s.getBytes(FILE_ENCODING), os);
    }

    /**
     * 引数のバイト配列を引数の出力ストリームに出力します。
     */
    private static void writeLine(byte[] b, OutputStream os) throws IOException {
        // A line ends with CR alone, which PDF accepts as an end-of-line marker in object syntax
        // and in content streams; stream data instead needs the CRLF written explicitly after the
        // stream keyword.
        write(b, os);
        write(CR, os);
    }

    /**
     * 指定した文字エンコーディング形式のバイト配列に変換します。
     */
    private static byte[] getBytes(String s, String enc) {
        // When the encoding is not supported, the stack trace is printed and null is returned, so
        // callers such as the CR and LF constants receive null rather than an exception.
        byte b[] = null;
        try {
            b = s.getBytes(enc);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * CRLF のバイト配列を返します。
     */
    private static byte[] getCrlf() {
        // Concatenates CR and LF into a new array; it relies on both having been initialized
        // already, which their declaration order above guarantees.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        try {
            bout.write(CR);
            bout.write(LF);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bout.toByteArray();
    }
}
