/*
 * Shared base for the PDF parser and writer classes: byte constants for PDF delimiters and
 * keywords, one-time loading of settings, a write-protect flag and a byte-level tokenizer. The
 * first constructed instance reads pdfparser.properties from the directory that holds
 * pdfparser.jar on the class path. The Debug and OnDemandParsing settings read there feed the
 * inherited DEBUG flag and the static ON_DEMAND_PARSING switch. PDFTokenizer splits raw bytes into
 * byte[] tokens without interpreting them. It joins object headers and indirect references into
 * single tokens and stops at the first stream. getPDFHeader builds the default file header while
 * the class loads.
 */
package jp.galnovo.documentparser.pdf.parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.DocumentParserInfo;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataKeyword;
import jp.galnovo.documentparser.util.ByteArrayInputStreamEx;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.ErrorParser;
import jp.galnovo.documentparser.util.PropertyFile;

import sun.io.ByteToCharConverter;

/**
 * <p>
 * Class: PDFなどの継承用ユーティリティクラス<br>
 * PDFは、パースメソッドとライターメソッドが存在するため<br>
 * どちらもアクセスできるように、継承用ユーティリティクラスを用意する。<br>
 * </p>
 */



public class PDFImplements extends DocumentParserImplements implements Serializable{


    //------------------------------- PRODUCT INFO -----------------------

	public static String
		PRODUCT_NAME		= DocumentParserInfo.PACKAGE_NAME;

	public static String
		PRODUCT_COPYRIGHT	= DocumentParserInfo.PACKAGE_DESCRIPTION;

	public static String
		PRODUCT_VERSION		= DocumentParserInfo.PACKAGE_VERSION;

	public static String
		PRODUCT_BUILD		= "Build " + DocumentParserInfo.PACKAGE_BUILD;

	final public static String
		JAR_NAME			= "pdfparser.jar";

	final public static String
		PROPS_NAME			= "pdfparser.properties";


    //------------------------------- VERSION DEFINE -----------------------

	final public static String
		PDF_REVISION_DEFAULT = "1.3";

	final public static byte[]
		PDF_HEADER_REVISION	= {(byte)0x31, (byte)0x2E, (byte)0x34};

    final public static byte[]
        PDF_HEADER_TAIL		= {(byte)0x25, (byte)0xE2, (byte)0xE3, (byte)0xCF, (byte)0xD3};

    final public static byte
        CR = (byte)0x0D, LF = (byte)0x0A;

    /**
     * Must stay below PDF_HEADER_REVISION and PDF_HEADER_TAIL, because static fields initialise in
     * source order and those arrays would still be null when the header is built.
     */
    final public static byte[]
        PDF_HEADER_DEFAULT	= getPDFHeader(PDF_HEADER_REVISION, PDF_HEADER_TAIL);

    //------------------------------- ENCODING DEFINE -----------------------

	public final static String
		PDFDOC_ENCODING		= "UTF-16";

	public final static String
		SVFPDF_ENCODING		= "MS932";

    //------------------------------- TOKEN DEFINE -----------------------

	final public static byte[]
	    MRK_STR_S   = {0x28}, MRK_STR_E = {0x29},
		MRK_HEX_S   = {0x3C}, MRK_HEX_E = {0x3E},
		MRK_DIM_S   = {0x5B}, MRK_DIM_E = {0x5D},
		MRK_DIC_S   = {0x3C, 0x3C}, MRK_DIC_E = {0x3E, 0x3E},
		MRK_NAME	= {0x2F},		// NAME
		MRK_COMMENT = {0x25},
		MRK_INDIRECT= {0x20, 0x52},
		MRK_OBJ		= {0x20, 0x6F, 0x62, 0x6A};

	final public static byte[]
	    KWD_INDIRECT= {0x52},
		KWD_TRUE	= {0x74, 0x72, 0x75, 0x65},
		KWD_FALSE	= {0x66, 0x61, 0x6C, 0x73, 0x65},
		KWD_NULL	= {0x6E, 0x75, 0x6C, 0x6c},
		KWD_STREAM	= {0x73, 0x74, 0x72, 0x65, 0x61, 0x6D},
		KWD_ENDSTREAM = {0x65, 0x6E, 0x64, 0x73, 0x74, 0x72, 0x65, 0x61, 0x6D},
		KWD_OBJ		= {0x6F, 0x62, 0x6A},
		KWD_ENDOBJ	= {0x65, 0x6E, 0x64, 0x6F, 0x62, 0x6A},
		KWD_XREF	= {0x78, 0x72, 0x65, 0x66},
		KWD_STARTXREF = {0x73, 0x74, 0x61, 0x72, 0x74, 0x78, 0x72, 0x65, 0x66},
		KWD_TRAILER	= {0x74, 0x72, 0x61, 0x69, 0x6c, 0x65, 0x72};

	final public static byte[]
		MRK_CR		= {0x0D}, MRK_LF = {0x0A}, MRK_CRLF = {0x0D, 0x0A},
		MRK_SPACE   = {0x20};

	final public static byte[]
		CHR_IGNORE  = {0x00, 0x09, 0x0A, 0x0C, 0x0D, 0x20},
		CHR_SEPARATE= {0x0D, 0x0A, 0x09, 0x20, (byte)0xff},
		CHR_SYMBOL  = {0x28, 0x29, 0x3C, 0x3E, 0x5B, 0x5D, 0x7B, 0x7D, 0x2F, 0x25},
		CHR_SEP_SYM = {0x0D, 0x0A, 0x09, 0x20, (byte)0xff, // CR, LF, TAB, SPACE, End of data
		                0x28, 0x29, 0x3C, 0x3E, 0x5B, 0x5D, 0x7B, 0x7D, 0x2F, 0x25},
		CHR_CRLF	= {0x0D, 0x0A, (byte)0xff};

	final public static byte[]
	    CHR_DOUBLE  = {0x2B, 0x2D, 0x2E,  0x30, 0x31,  0x32, 0x33, 0x34,  0x35, 0x36,  0x37, 0x38, 0x39},
		CHR_INT		= {0x2B, 0x2D,        0x30, 0x31,  0x32, 0x33, 0x34,  0x35, 0x36,  0x37, 0x38, 0x39},
		CHR_OCTAL	= {0x30, 0x31,        0x32, 0x33,  0x34, 0x35, 0x36,  0x37};


	//------------------------------- Usual -----------------------------------

	/** PDFDocument及び、Indirectオブジェクト以外のエンコーディング */
	static public String
		DEFAULT_PDF_ENCODING = SVFPDF_ENCODING;
		
	/** プラットフォーム既定のエンコーディング */
	static public String
		DEFAULT_STRING_ENCODING;

	static {
		// Filled once, when the class loads, from the platform's default byte-to-char converter.
		DEFAULT_STRING_ENCODING
			= ByteToCharConverter.getDefault().getCharacterEncoding();
	}		

	/** パースをオンデマンド型にするか（Debug用） */
	protected static boolean
		ON_DEMAND_PARSING = true;

	/** ログを標準出力へ出すか */
	public static boolean
		LOG_STD_OUT = false;

    //------------------ COMMON FIELDS -----------------------------

	/** プロパティが既にロードされていのか？ */
	static private boolean
		isPropsLoaded = false;

	/**
	 * Both paths stay "." until loadProperties finds pdfparser.jar on the class path.
	 */
	static protected String
		jarFilePath = ".";

	static protected String
		propsFilePath = ".";

	//--------------------------- BugFix --------------------------

    /**
     * SVF for PDF の stream 対策オプション
     */
    static public int
    	FIX_SVF6_STREAM_BUGS = 1;

    /**
     * ページ数の上限（-1 で制限なし）
     */
    static public int
    	PAGE_LIMIT = -1; 

	//-------------------- Resource flag --------------------------

	/** 属性編集禁止フラグ */
	protected boolean
		fWriteProtect = false;

	//-------------------- Parse Count -----------------------------

	/** パース回数 */
	protected int
		fParserExecCount = 0;


    //------------------------- CONSTRUCT -------------------------

    /**
     * <p>
     * Description : コンストラクタ<br>
     *               設定ファイルが未ロードならロードし、デバッグ時はデバッグログを用意<br>
     * </p>
     */

	protected PDFImplements(){

		// 動作設定ファイルからパラメーター取得
		if( ! isPropsLoaded )
			loadProperties();

		// デバッグなら、デバッグログモードに
		if(DEBUG)
			debug = new Vector<>();
	}

	/**
     * <p>
     * Description : クラスパス上の pdfparser.jar と同じ場所からプロパティファイルを読み込む<br>
     * </p>
	 */
	private void loadProperties(){
		// With no properties name, nothing is read and isPropsLoaded stays false, so each later
		// construction calls this method again.
		if( PROPS_NAME == null || PROPS_NAME.equals("") )
			return;

		try{
			String jar = null;
			StringTokenizer
				s = new StringTokenizer(
						System.getProperty("java.class.path"),
						File.pathSeparator);

			// Takes the first class path entry ending in JAR_NAME; later matches are ignored.
			while (s.hasMoreTokens()) {
				jar = s.nextToken();

				if( jar.endsWith(JAR_NAME))
					break;

				// Cleared on every non-matching entry, so jar is non-null after the loop only when
				// a match was found.
				jar = null;
			}

			// An entry with no directory part, such as a bare "pdfparser.jar", falls back to ".".
			// For example, "/opt/lib/pdfparser.jar" gives "/opt/lib" and a properties path of
			// "/opt/lib/pdfparser.properties".
			if(jar !=null && jar.lastIndexOf(File.separator)>=0){
				jarFilePath = jar.substring(0, jar.lastIndexOf(File.separator));
				propsFilePath = jar.substring(0, jar.lastIndexOf(File.separator));
			}else{
				jarFilePath = ".";
				propsFilePath = ".";
			}

			String path = propsFilePath + File.separator + PROPS_NAME;

			// 各種プロパティのロード
			PropertyFile prop = new PropertyFile(path);
			// ON_DEMAND_PARSING is static, so the value read here applies to every instance, not
			// just this one.
			this.DEBUG = prop.getProperty("Debug", false);
			this.ON_DEMAND_PARSING = prop.getProperty("OnDemandParsing", true);

		}catch(Exception e){
			// Failures are recorded through setError rather than thrown, so construction continues
			// with the default settings.
			setError(new ErrorParser(-1, "in " + this.getClass().getName(), e));
		}

		// Set after the catch as well, so a failed load is not retried by later instances.
		isPropsLoaded=true;
	}



	/////////////////////////////////////////////////////////////////
	// Resource Lock　value
	/////////////////////////////////////////////////////////////////

	/**
	 * <br>Description : 属性の編集を禁止する
	 */
	public void writeProtect(){
		fWriteProtect = true;
	}

	/**
	 * <br>Description : 属性の編集禁止を解除
	 */
	public void writeEnable(){

		fWriteProtect = false;
	}

	/**
	 * <br>Description : 編集禁止状態の取得
	 * @return 編集禁止なら true
	 */
	public boolean isProtected(){
		return fWriteProtect;
	}

	/////////////////////////////////////////////////////////////////
	// On demand parsing
	/////////////////////////////////////////////////////////////////

    /**
     * PDFの解析をオンデマンドで行う
     */
	public void enableOnDemandParser(){
		// ON_DEMAND_PARSING is static, so enabling or disabling it on any instance changes it for
		// all instances.
		ON_DEMAND_PARSING = true;
	}

	public void disableOnDemandParser(){
		ON_DEMAND_PARSING = false;
	}


    ////////////////////////////////////////////////////////////////////
    // PDF パーサーメソッド
    ////////////////////////////////////////////////////////////////////

    /**
     * PDFデータを順次読み込み、オブジェクトの区切りごとにトークンを切り分ける。
     * トークナイザーのため、OBJ & KEYWORD & ITEM が切り分けられるのみで
     * 中身の解析などは行わず byte列のまま。
     *
     * @param pdf_tstream PDFデータ
     * @return Vector [] = byte[] {OBJ & KEYWORD & ITEM}
     */
	protected static Vector PDFTokenizer(byte[] pdf_tstream) throws Exception{

		ByteArrayInputStreamEx
			is = new ByteArrayInputStreamEx(pdf_tstream);
		ByteArrayOutputStream
			o = new ByteArrayOutputStream();
		Vector
			disentangledB = new Vector();
		int
			i, tmp_i;

		// 全体通しで逐次抜き取り
		while(true){
			// The buffer is reused, so each pass starts a fresh token.
			o.reset();
			// Stream終了ならば・・・（＝トークンが含まれない）
			if((i = is.read()) == -1)
				break;

			// Sep解析は先行のTokenで処理済み
			if(bMatch(i, CHR_IGNORE))
				continue;

			// コメントタグ行
			if(i == MRK_COMMENT[0]){
				// The comment token keeps its leading marker; the CR or LF that ends it is
				// consumed but not added to the token.
				o.write(i);
				while(i != -1){
					i = is.read();
					if(bMatch(i, CHR_CRLF))
						break;

					o.write(i);
				}
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			// NAMEキーワード
			if(i == MRK_NAME[0]){
				// Name tokens run until a separator or symbol. For example, "/Type/Page" yields
				// "/Type" and then "/Page".
				o.write(i);
				while(true){
					i = is.read();
					// Sep & Symbol は値部の終わり
					if(i == -1 || (bMatch(i, CHR_SEP_SYM))){
						// A symbol byte is pushed back so that it starts the next token; separator
						// bytes are simply dropped.
						if(bMatch(i, CHR_SYMBOL))
							is.setPos(is.getPos()-1);

						disentangledB.addElement(o.toByteArray());
						break;
					}

					o.write(i);
				}
				continue;
			}
			// STRINGタグ行
			if(i ==MRK_STR_S[0]){
				// depth counts unescaped nested open parentheses, so "(a(b)c)" stays one token and
				// ends only at the close parenthesis met when depth is 0.
				int depth = 0;
				o.write(i);
				while(true){
					i = is.read();
					if(i == -1)
						break;
					// バックスラッシュの次の文字はエスケープ扱い
					if(i == 0x5C){
						// The backslash and the byte after it are both copied as they are, so an
						// escaped parenthesis never changes depth.
						o.write(i);
						i = is.read();
						if(i == -1)
							break;
					}
					else if(i == MRK_STR_S[0])
						depth++;
					else if(i == MRK_STR_E[0] && depth-- == 0){
						// This close parenthesis is written here and the loop exits before the
						// shared write below, so it is added only once.
						o.write(i);
						break;
					}

					o.write(i);
				}
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			// BINARYタグ行
			if(i == MRK_HEX_S[0]){
				o.write(i);

				// DIC判断用
				i = is.read();
				// A second MRK_HEX_S byte means a dictionary opener, emitted as a two-byte token;
				// otherwise this is a hex string read up to and including MRK_HEX_E.
				if(i != MRK_HEX_S[0]){

					// If the byte after the opener is already MRK_HEX_E, the while test fails at
					// once and the two-byte empty hex string becomes the token.
					o.write(i);
					while(i != MRK_HEX_E[0]){
						i = is.read();
						if(i == -1)
							break;
						if(i == MRK_HEX_E[0]){
							o.write(i);
							break;
						}
						o.write(i);
					}
				}
				else{
					o.write(i);
				}

				disentangledB.addElement(o.toByteArray());
				continue;
			}
			// Dictionary終了タグ
			if(i == MRK_HEX_E[0]){
				// A lone MRK_HEX_E reaches this point only outside a hex string, so it is taken
				// together with the byte after it as the dictionary closer.
				o.write(i);
				o.write(is.read());
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			// 特殊区切り
			if(i == MRK_DIM_S[0]){
				// Array brackets and braces each become a one-byte token.
				o.write(i);
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			if(i == MRK_DIM_E[0]){
				o.write(i);
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			// 波カッコ
			if(i == 0x7B){
				o.write(i);
				disentangledB.addElement(o.toByteArray());
				continue;
			}
			if(i == 0x7D){
				o.write(i);
				disentangledB.addElement(o.toByteArray());
				continue;
			}

			// それ以外の文字
			o.write(i);
			// Any other byte starts a bare token, such as a number or keyword, that runs to the
			// next separator or symbol.
			while(true){

				i = is.read();
				if(i == -1 || (bMatch(i, CHR_SEP_SYM))){

					// 各区切り文字、各記号文字の退避
					if(bMatch(i, CHR_SYMBOL))
						is.setPos(is.getPos()-1);

					// The finished bare token is checked against keywords before it is stored.
					byte[] row = o.toByteArray();
					// ================ conv phase ================

					// Obj番号発見
					if(bCompare(row, KWD_OBJ)){

					    ByteArrayOutputStream
					    	tmp = new ByteArrayOutputStream();

					    // The two tokens already stored are taken to be the object and generation
					    // numbers, and are joined with the keyword into one token. For example,
					    // "12", "0" and "obj" become "12 0 obj".
					    tmp.write((byte[])disentangledB.elementAt(disentangledB.size()-2));
					    tmp.write(0x20);
					    tmp.write((byte[])disentangledB.elementAt(disentangledB.size()-1));
					    tmp.write(0x20);
					    tmp.write(o.toByteArray());

					    // The two number tokens are removed so that only the combined token
					    // remains.
					    disentangledB.remove(disentangledB.size()-1);
					    disentangledB.remove(disentangledB.size()-1);
					    disentangledB.addElement(tmp.toByteArray());


					}
					// ENDOBJだけの場合
					else if(bCompare(row, KWD_ENDOBJ)){
					    disentangledB.addElement(row);

					}
					// Obj参照
					else if(bCompare(row, KWD_INDIRECT)){

					    // Joins an indirect reference in the same way: "5", "0" and "R" become the
					    // single token "5 0 R".
					    ByteArrayOutputStream
					    	tmp = new ByteArrayOutputStream();

					    // obj num
					    tmp.write((byte[])disentangledB.elementAt(disentangledB.size()-2));
					    tmp.write(0x20);
					    tmp.write((byte[])disentangledB.elementAt(disentangledB.size()-1));
					    tmp.write(0x20);
					    tmp.write(o.toByteArray());

					    disentangledB.remove(disentangledB.size()-1);
					    disentangledB.remove(disentangledB.size()-1);
					    disentangledB.addElement(tmp.toByteArray());

					}
					// STREAM
					else if(bCompare(row, KWD_STREAM)){
					    // Only a lone LF right after the stream keyword is consumed; any other
					    // byte is stepped back over and becomes the first byte of the stream data.
					    disentangledB.addElement(row);

						ByteArrayOutputStream
							tmpOut = new ByteArrayOutputStream();
						// CRLF or LF
						if(((i = is.read()) != (MRK_LF[0] & 0x00FF) ))
							is.setPos(is.getPos()-1);

						// Add new LineFeed
						tmpOut.write(new PDFDataKeyword("stream\r\n").getRawData());
						// Stream data

						int tmpStreamPos = is.getPos();

						// 末尾から逆引きで ENDOBJ を探す
						tmp_i = is.bSearchReverse(KWD_ENDOBJ);
						// The length runs from the data start to the reverse-search result minus
						// the length of KWD_ENDOBJ. For example, a start of 100 and a result of
						// 150 give 44 bytes.
						int tmpStreamLen = tmp_i - KWD_ENDOBJ.length - tmpStreamPos;
						// A missing endobj, or a length that is negative or larger than the input
						// left after the data start, throws instead of reading past the buffer.
						if(tmp_i < 0 || tmpStreamLen < 0 || tmpStreamLen > pdf_tstream.length - tmpStreamPos)
							throw new IOException("endobj not found after stream");
						byte[] tmp = new byte[tmpStreamLen];
						is.read(tmp);

						// ENDOBJ(Stream終了)までの範囲を取得しなおす。
						tmpOut.write(tmp);

						// The stream token holds a fresh "stream" keyword with CR LF, followed by
						// the raw data bytes.
						disentangledB.addElement(tmpOut.toByteArray());
						// endstream keyword
						tmpOut = new ByteArrayOutputStream();
						// The endstream and endobj tokens are added as new keywords, not taken
						// from the input, so the token list always ends in this order.
						tmpOut.write(new PDFDataKeyword("endstream").getRawData());
						disentangledB.addElement(tmpOut.toByteArray());
						// endobj keyword
						tmpOut = new ByteArrayOutputStream();
						tmpOut.write(new PDFDataKeyword("endobj").getRawData());
						disentangledB.addElement(tmpOut.toByteArray());

						// STREAM以降の領域はこれ以上記録しない
						return disentangledB;
					}
					// ENDSTREAMの場合を想定
					else if(bCompare(row, KWD_ENDSTREAM)){
					    disentangledB.addElement(row);

					}else{
					    disentangledB.addElement(row);
					}

					// The bare token is complete; the outer loop resumes at the byte after the
					// separator, or at the symbol that was pushed back.
					break; // 次のSEP_SYMまでループ
				}
				o.write(i);
			}
		}

		// Reached only when the input ends without a stream keyword.
		return disentangledB;
	}

	/**
	 * PDFヘッダ（%PDF-バージョン CR ヘッダ末尾 CR）を生成する
	 *
	 * @param ver バージョン
	 * @param headtail ヘッダ末尾
	 * @return ヘッダのbyte列
	 */
	protected static byte[] getPDFHeader(byte[] ver, byte[] headtail){
	    // The header follows the documented layout: HEADER_TOP, the version bytes, CR, the tail
	    // bytes and a final CR.
	    ByteArrayOutputStream
			fOut = new ByteArrayOutputStream();
	    byte[]
	    	PDF_header = null;
	    byte[]
	        HEADER_TOP = {0x25, 0x50, 0x44, 0x46, 0x2D};
		try{

			fOut.write(HEADER_TOP);
			fOut.write(ver);
			fOut.write(0xd);
			fOut.write(headtail);
			fOut.write(0xd);
			fOut.close();
			PDF_header = fOut.toByteArray();

		}catch(IOException e){
			e.printStackTrace();
		}

	    // Stays null if a write fails; the exception is only printed.
	    return PDF_header;
	}

}
