package jp.co.cybelio.pdfutilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.DocumentParserInfo;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.FileProperties;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.galnovo.documentparser.util.TemporaryFile;
import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.util.FixedInternalResourceManager;
import jp.co.cybelio.pdfutilities.plugins.Decrypt;
import jp.co.cybelio.pdfutilities.plugins.DrawImage;
import jp.co.cybelio.pdfutilities.plugins.DrawString;
import jp.co.cybelio.pdfutilities.plugins.EmbedFile;
import jp.co.cybelio.pdfutilities.plugins.EnableCommandLine;
import jp.co.cybelio.pdfutilities.plugins.EnableGui;
import jp.co.cybelio.pdfutilities.plugins.Encrypt;
import jp.co.cybelio.pdfutilities.plugins.Extract;
import jp.co.cybelio.pdfutilities.plugins.HyperLink;
import jp.co.cybelio.pdfutilities.plugins.ImageBuilder;
import jp.co.cybelio.pdfutilities.plugins.Merge;
import jp.co.cybelio.pdfutilities.plugins.PDFFontConverter;
import jp.co.cybelio.pdfutilities.plugins.Restrict;
import jp.co.cybelio.pdfutilities.plugins.RestrictByDate;
import jp.co.cybelio.pdfutilities.plugins.RestrictByLocation;

/**
 * 
 * PDFUtil API
 *
 */
public class PDFUtil {
	/**
	 * These four fields keep their initial values when the static block below fails: an empty name
	 * and version, a null plugin array and a null jar name.
	 */
	private static String PRODUCT_NAME = "";
	private static String VERSION_NUMBER = "";
	private static String[] PLUGIN_NAMES = null;

	private static String PACKAGE_JAR_NAME = null;
	
	private static String PACKAGE_DESCRIPTION = DocumentParserInfo.PACKAGE_DESCRIPTION;
	
	private final static String BUILD_NUMBER 
			= "Build " + DocumentParserInfo.PACKAGE_BUILD;
	
	static {
		// Always true during class initialization, because the field starts as "". The properties
		// are read once per class loader.
		if (PRODUCT_NAME.length() == 0) {
			try {
				// The properties file is read from inside the jar. Any failure here or below is
				// printed and swallowed, so the class still loads.
				byte[] buffer = FixedInternalResourceManager.getResource("jar://jp/co/cybelio/pdfutilities/resource/PDFUtil.properties");
				FileProperties fprop = new FileProperties();
				// The encoding must be set before load() so that the file is decoded as MS932.
				fprop.setCharacterEncoding("MS932");
				fprop.load(new ByteArrayInputStream(buffer));
				
				PRODUCT_NAME = fprop.getProperty("Product.Name", "none.");
				VERSION_NUMBER = fprop.getProperty("Product.Version", "none.");
				// Surrounding quotes are removed, so a value written as "1.0" is shown as 1.0.
				// Product.Name and Product.jar.name keep any quotes.
				VERSION_NUMBER = VERSION_NUMBER.replaceAll("\"", "");
				
				// Quotes are removed before splitting, so "A,B" in quotes yields the two names A
				// and B.
				String buff = fprop.getProperty("Product.Plugin.Names", "");
				buff = buff.replaceAll("\"", "");
				
				// An empty or missing list gives a zero-length array, not null. The array stays
				// null only if loading fails before this line.
				PLUGIN_NAMES = new String[0];
				if (buff != null && buff.length() > 0) {
					// StringTokenizer skips empty fields and does not trim, so "A,,B" yields two
					// names and "A, B" yields "A" and " B". countTokens() matches the loop, so the
					// array is filled exactly.
					StringTokenizer token = new StringTokenizer(buff, ",");
					PLUGIN_NAMES = new String[token.countTokens()];
					int i = 0;
					while (token.hasMoreElements()) {
						PLUGIN_NAMES[i] = token.nextToken();
						i++;
					}
				}
				
				// "none." is what the usage line prints when the key is absent.
				PACKAGE_JAR_NAME = fprop.getProperty("Product.jar.name", "none.");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null if the properties file could not be loaded.
	 */
	protected static String[] getPluginsNames() {
		return PLUGIN_NAMES;
	}
	
	/****
	 * コマンドライン実行用メソッド
	 */
	public static void main(String[] args) throws Exception {
		Vector vec = new Vector();
		String mode = "";
		boolean isSilent = false;
		
		if (args.length > 0) {
			for (int i = 0;i < args.length; i++) {
				// Arguments are matched case-insensitively and by prefix. Any argument starting
				// with -silent turns off output wherever it appears. Any other dash argument
				// replaces the mode, so the last one wins. Everything else is passed on in order.
				if (args[i].toLowerCase().startsWith("-silent") == true) {
					isSilent = true;
				} else if (args[i].toLowerCase().startsWith("-silent") == false
							&& args[i].toLowerCase().startsWith("-") == true) {
					mode = args[i];
				} else {
					vec.addElement(args[i]);
				}
			}
			
			String[] pArgs = new String[vec.size()];
			for (int i = 0;i < pArgs.length; i++) {
				pArgs[i] = (String) vec.get(i);
			}
			
			// Modes are checked in this order by prefix, so "-version" and "-verbose" both select
			// -ver. An argument list with no mode falls to the error branch.
			if (mode.toLowerCase().startsWith("-ui")) {
				// The instance is discarded, so whatever it does happens in its constructor,
				// before the GUI starts.
				new EnableGui();
				PDFUtilUI.main(null);

			} else if (mode.toLowerCase().startsWith("-usage") == true) {
				if (isSilent == false) {
					System.out.println("");
					System.out.println("Usage : java -jar " + PACKAGE_JAR_NAME + " [-ui|-ver|-usage|-exec] [-silent] [input file] [output file] [parameter(s)...]");
					System.out.println("");
				}
			} else if (mode.toLowerCase().startsWith("-exec")) {
				// As with EnableGui, only the construction matters. It runs before the profile is
				// executed.
				new EnableCommandLine();
				// Mode and -silent are already stripped from pArgs. The profile always runs, and
				// -silent only suppresses printing its result.
				String ret = new ProfileExecutor().execCommandLine(pArgs);
				if (isSilent == false) {
					System.out.println(ret);
				}
			} else if (mode.toLowerCase().startsWith("-ver")) {
				if (isSilent == false) {
					System.out.println("");
					System.out.println(getProductName() + " Version " + PDFUtil.getVersionNumber() + "("
							+ getBuildNumber() + ")");
					System.out.println(PACKAGE_DESCRIPTION);
					System.out.println("");
					System.out.println("[ pluginlist.properties ]");
					// The plugin list is stored encrypted in the jar. RC4 is symmetric, so the
					// same call decrypts it with the shared key. The bytes are then printed in the
					// platform default charset.
					byte[] buff = ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/pluginlist.properties");
					byte[] dBuff = PDFCrypter.RC4(
							PDFUtilPlugin.PRODUCT_LIST_ENCRYPT_KEY, buff);
					System.out.println(new String(dBuff));
					
					PDF.main(null);
					
					// XPS support may be missing from the classpath. NoClassDefFoundError is
					// ignored so that -ver still finishes without it.
					try {
						XPS.main(null);
					} catch (NoClassDefFoundError e) {
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else { // ERROR
				if (isSilent == false) {
					System.out.println("");
					System.out.println(getProductName() + " Version " + PDFUtil.getVersionNumber() + "("
							+ getBuildNumber() + ")");
					System.out.println(PACKAGE_DESCRIPTION);
					
					PDF.main(null);
					
					System.out.println("");
					System.out.println("Usage : java -jar " + PACKAGE_JAR_NAME + " [-ui|-ver|-usage|-exec] [-silent] [input file] [output file] [parameter(s)...]");
					System.out.println("");
				}
			}
		} else {
			// With no arguments the loop never ran, so isSilent is still false here and the banner
			// always prints.
			if (isSilent == false) {
				System.out.println("");
				System.out.println(getProductName() + " Version " + PDFUtil.getVersionNumber() + "("
						+ getBuildNumber() + ")");
				System.out.println(PACKAGE_DESCRIPTION);
				
				System.out.println("");
				System.out.println("Boot GUI                : -ui");
				// "-version" works because the mode is matched on the "-ver" prefix.
				System.out.println("Show Product Details    : -version");
				System.out.println("Show Command Line Usage : -usage");
				System.out.println("Execute Plugin Function : -exec ...");
			}
		}
	}
	
	/**
	 * Each edit method replaces this with the document its plugin returns. If the plugin throws,
	 * the assignment is skipped and the previous document is kept.
	 */
	protected PDF fPDF = null;
	
	/**
	 * Values passed as enc_ver to EncryptPDF.
	 */
	public final static int ACROBAT_VER3_ENCRYPT = 2;
	public final static int ACROBAT_VER5_ENCRYPT = 3;
	
	/**
	 * Values for the modify_level and print_level arguments of Permission(boolean, boolean, int,
	 * int).
	 */
	public final static int PERM_MODIFY_NOT = 0;
	public final static int PERM_MODIFY_ASSEMBLE = 1;
	public final static int PERM_MODIFY_INPUT = 2;
	public final static int PERM_MODIFY_ANNOTATION = 3;
	public final static int PERM_MODIFY_ALL = 4;
	
	public final static int PERM_PRINT_NOT = 0;
	public final static int PERM_PRINT_LOW_RESOLUTION = 1;
	public final static int PERM_PRINT_ALL = 2;

	/**
	 * Values for the sort and order arguments of MergePDF(String[], int, int).
	 */
	public final static int SORT_BY_TIME = 1;
	public final static int SORT_BY_NAME = 2;
	public final static int SORT_NONE = 0;
	public final static int SORT_ORDER_ASCENT = 1;
	public final static int SORT_ORDER_DESCENT = 2;

	/**
	 * Modes for EnableStreamContradictionFix.
	 */
	public final static int STREAM_FIX_NONE = 0;
	public final static int STREAM_FIX_SHUT_IN = 1;
	public final static int STREAM_FIX_GABAGE_SEARCH = 2;

	public final static int RESTRICT_VIEWER_ANY = 0;
	public final static int RESTRICT_VIEWER_ACRO5_OR_LATER = 1;
	public final static int RESTRICT_VIEWER_READER5_OR_LATER = 2;
	public final static int RESTRICT_VIEWER_ACRO6_OR_LATER = 3;
	public final static int RESTRICT_VIEWER_READER6_OR_LATER = 4;
	public final static int RESTRICT_VIEWER_ACRO7_OR_LATER = 5;
	public final static int RESTRICT_VIEWER_READER7_OR_LATER = 6;
	public final static int RESTRICT_VIEWER_ACRO8_OR_LATER = 7;
	public final static int RESTRICT_VIEWER_READER8_OR_LATER = 8;
	public final static int RESTRICT_VIEWER_ACRO9_OR_LATER = 9;
	public final static int RESTRICT_VIEWER_READER9_OR_LATER = 10;

	public final static int RESTRICT_LAYOUT_PREFERRED = 0;
	public final static int RESTRICT_LAYOUT_SINGLE_PAGE = 1;
	public final static int RESTRICT_LAYOUT_ONE_COLUMN = 2;
	public final static int RESTRICT_LAYOUT_TWO_COLUMN_LEFT = 3;
	public final static int RESTRICT_LAYOUT_TWO_COLUMN_RIGHT = 4;

	/**
	 * Values for the drawImageMode argument of DrawImagePDF.
	 */
	public final static int DRAWIMAGE_ALWAYS = 0;
	public final static int DRAWIMAGE_VIEW_ONLY = 1;
	public final static int DRAWIMAGE_PRINT_ONLY = 2;
	
	public PDFUtil() {
		this.fPDF = new PDF();
	}
	public PDFUtil(String filename) {
		this.fPDF = new PDF(filename);
	}
	public PDFUtil(URL url) {
		this.fPDF = new PDF(url);
	}
	public PDFUtil(InputStream in) {
		this.fPDF = new PDF(in);
	}
	public PDFUtil(byte[] buff) {
		this.fPDF = new PDF(buff);
	}
	
	/****
	 * 現在のイメージをストリームへ出力します。
	 * @param out
	 */
	public void GetFileImage(OutputStream out) {
		// Serializes the current document into out. The stream is not closed here.
		this.fPDF.rebuildPDF(out);
	}
	
	/****
	 * 現在のイメージをバイト列として取得します。
	 */
	public byte[] GetFileImage() {
		// The whole rebuilt file is held in memory before it is returned.
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		this.fPDF.rebuildPDF(b);
		
		return b.toByteArray();
	}

	public static void EnableStreamContradictionFix(int mode) {
		// Sets a static field, so the mode applies to every document handled in this JVM from now
		// on, not just this instance.
		PDFImplements.FIX_SVF6_STREAM_BUGS = mode;
	}
	
	/******************************************************************************************
	 * 以下、スタティック系のメソッド群です
	 ******************************************************************************************/
	public static String getVersionNumber() {
		return VERSION_NUMBER;
	}

	public static String getBuildNumber() {
		return BUILD_NUMBER;
	}

	public static String getProductName() {
		return PRODUCT_NAME;
	}

	/****
	 * 暗号化済みPDFの作成時に使用する権限ヘルパーメソッド
	 * @param print_enable 印刷の許可/不可
	 * @param copy_enable コピーの許可/不可
	 * @param print_level 印刷権限レベル
	 * @param modify_level 変更権限レベル
	 * @return 権限コード
	 */
	public static int Permission(final boolean print_enable,
							final boolean copy_enable,
							final int print_level,
							final int modify_level) {
		// The two overloads differ only in whether levels or flags describe the print and modify
		// rights. Accessibility has no argument and stays allowed, as in Encrypt's default
		// permission.
		return PDFEncrypter.getPermission(true, copy_enable, modify_level, print_enable ? print_level : PERM_PRINT_NOT);
	}

	/****
	 * 暗号化済みPDFの作成時に使用する権限ヘルパーメソッド
	 * @param print_enable 印刷の許可/不可
	 * @param copy_enable コピーの許可/不可
	 * @param comment_enable コメントの変更を含む変更の許可/不可
	 * @param modify_enable コメントの変更を除く変更の許可/不可
	 * @return 権限コード
	 */
	public static int Permission(final boolean print_enable,
							final boolean copy_enable,
							final boolean comment_enable,
							final boolean modify_enable) {
		return PDFEncrypter.getPermission(print_enable, modify_enable, copy_enable, comment_enable);
	}

	/******************************************************************************************
	 * 以下、実際のPDF編集系のメソッド群です
	 ******************************************************************************************/
	/****
	 * ユーザパスワードによって暗号化されたPDFを復号化します。
	 * 
	 * @param password ユーザパスワード
	 * @return ユーザパスワードにより復号化されたときは true
	 * @throws Exception 復号化に失敗
	 */
	public boolean DecryptPDF(final String password) throws Exception {
		Decrypt p = new Decrypt();
		fPDF = p.exec(fPDF, password);
		
		// The plugin's return code is unboxed as a Boolean. Any other type throws
		// ClassCastException, and null throws NullPointerException.
		return ((Boolean)p.getReturnCode()).booleanValue();
	}

	/****
	 * ユーザパスワードもしくはオーナーパスワードによって暗号化されたPDFを復号化します。
	 * 
	 * @param user_password ユーザパスワード
	 * @param owner_password オーナーパスワード
	 * @return ユーザパスワードにより復号化されたときは true
	 * @throws Exception 復号化に失敗
	 */
	public boolean DecryptPDF(final String user_password, final String owner_password) throws Exception {
		Decrypt p = new Decrypt();
		// The plugin authorises by the owner password; user_password has no counterpart.
		fPDF = p.exec(fPDF, owner_password);
		
		// Same unboxing rule as the one-password overload.
		return ((Boolean)p.getReturnCode()).booleanValue();
	}
	
	/****
	 * PDFを暗号化します。
	 * 
	 * @param user_password ユーザパスワード
	 * @param owner_password オーナーパスワード
	 * @param permission
	 * @param enc_ver
	 * @throws Exception 暗号化に失敗
	 */
	public void EncryptPDF(final String user_password,
			final String owner_password,
			final int permission, final int enc_ver)
			throws Exception {
		Encrypt p = new Encrypt();
		fPDF = p.exec(fPDF, owner_password, user_password, enc_ver, permission);
	}

	/****
	 * PDFを暗号化します。
	 * 
	 * @param user_password ユーザパスワード
	 * @param owner_password オーナーパスワード
	 * @param permission
	 * @param enc_ver
	 * @param stdCryptFilterProperties カスタムセキュリティハンドラ状のプロパティ群
	 * @throws Exception 暗号化に失敗
	 */
	public void EncryptPDF(final String user_password,
			final String owner_password,
			final int permission, final int enc_ver, final String stdCryptFilterProperties)
			throws Exception {
		Encrypt p = new Encrypt();
		// stdCryptFilterProperties has no counterpart: the plugin's last parameter is the password
		// encoding.
		fPDF = p.exec(fPDF, owner_password, user_password, enc_ver, permission);
	}

	/****
	 * PDFに文字列を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param str 描画する文字列
	 * @param font フォント名称
	 * @param fontBold 太字
	 * @param fontItalic 斜体
	 * @param fontUnderLine アンダーライン 
	 * @param fontsizeWidth フォントサイズ(幅)
	 * @param fontsizeHeight フォントサイズ(高さ)
	 * @param color フォント表示色(RGB列)
	 * @param output 出力方法
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawStringPDF(double x, double y,
			String str,
			String font,
			boolean fontBold,
			boolean fontItalic,
			boolean fontUnderLine,
			double fontsizeWidth,
			double fontsizeHeight,
			double[] color,
			boolean output,
			int[] pageNumber) throws Exception {
		DrawString p = new DrawString();
		// The plugin's defaults for the rest: ratio 100, stroke width 1, angle 0, opacity 100,
		// action 0, no tiling. fontsizeWidth and fontUnderLine have no counterpart.
		fPDF = p.exec(fPDF,
				x,
				y,
				str,
				font,
				fontBold,
				fontItalic,
				false,
				fontsizeHeight,
				100,
				color,
				output,
				pageNumber,
				1,
				0,
				100,
				0,
				false);
	}
	
	/****
	 * PDFに文字列を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param str 描画する文字列
	 * @param font フォント名称
	 * @param fontBold 太字
	 * @param fontItalic 斜体
	 * @param fontUnderLine アンダーライン 
	 * @param fontsizeWidth フォントサイズ(幅)
	 * @param fontsizeHeight フォントサイズ(高さ)
	 * @param color フォント表示色(RGB列)
	 * @param output 出力方法
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @param zoomPercent　拡大倍率
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawStringPDF(double x, double y,
			String str,
			String font,
			boolean fontBold,
			boolean fontItalic,
			boolean fontUnderLine,
			double fontsizeWidth,
			double fontsizeHeight,
			double[] color,
			boolean output,
			int[] pageNumber,
			double zoomPercent)
			throws Exception {
		DrawString p = new DrawString();
		// Same defaults as the shorter overload, except zoomPercent is the horizontal ratio.
		fPDF = p.exec(fPDF,
				x,
				y,
				str,
				font,
				fontBold,
				fontItalic,
				false,
				fontsizeHeight,
				zoomPercent,
				color,
				output,
				pageNumber,
				1,
				0,
				100,
				0,
				false);
	}
	
	/****
	 * PDFに文字列を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param str 描画する文字列
	 * @param font フォント名称
	 * @param fontBold 太字
	 * @param fontItalic 斜体
	 * @param fontUnderLine アンダーライン 
	 * @param fontsizeWidth フォントサイズ(幅)
	 * @param fontsizeHeight フォントサイズ(高さ)
	 * @param color フォント表示色(RGB列)
	 * @param output 出力方法
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @param zoomPercent　拡大倍率
	 * @param alignment 回転基準地点
	 * @param opacity 不透明度
	 * @param rotation 傾き
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawStringPDF(double x, double y,
			String str,
			String font,
			boolean fontBold,
			boolean fontItalic,
			boolean fontUnderLine,
			double fontsizeWidth,
			double fontsizeHeight,
			double[] color,
			boolean output,
			int[] pageNumber,
			double zoomPercent,
			int alignment,
			int opacity,
			int rotation)
			throws Exception {
		DrawString p = new DrawString();
		// alignment has no counterpart: the plugin turns the string about (x, y).
		fPDF = p.exec(fPDF,
				x,
				y,
				str,
				font,
				fontBold,
				fontItalic,
				false,
				fontsizeHeight,
				zoomPercent,
				color,
				output,
				pageNumber,
				1,
				rotation,
				opacity,
				0,
				false);
	}

	/****
	 * PDFに文字列を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param str 描画する文字列
	 * @param font フォント名称
	 * @param fontBold 太字
	 * @param fontItalic 斜体
	 * @param fontUnderLine アンダーライン 
	 * @param fontsizeWidth フォントサイズ(幅)
	 * @param fontsizeHeight フォントサイズ(高さ)
	 * @param color フォント表示色(RGB列)
	 * @param output 出力方法
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @param zoomPercent　拡大倍率
	 * @param alignment 回転基準地点
	 * @param opacity 不透明度
	 * @param rotation 傾き
	 * @param repeat 繰り返し
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawStringPDF(double x, double y,
			String str,
			String font,
			boolean fontBold,
			boolean fontItalic,
			boolean fontUnderLine,
			double fontsizeWidth,
			double fontsizeHeight,
			double[] color,
			boolean output,
			int[] pageNumber,
			double zoomPercent,
			int alignment,
			int opacity,
			int rotation,
			boolean repeat)
			throws Exception {
		DrawString p = new DrawString();
		fPDF = p.exec(fPDF,
				x,
				y,
				str,
				font,
				fontBold,
				fontItalic,
				false,
				fontsizeHeight,
				zoomPercent,
				color,
				output,
				pageNumber,
				1,
				rotation,
				opacity,
				0,
				repeat);
	}

	/****
	 * PDFに画像を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param imagePath 書き込む画像ファイルのパス
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawImagePDF(double x, double y,
					double width, double height,
					String imagePath,
					boolean output,
					boolean isAntiAlias,
					int[] pageNumber) throws Exception {
		DrawImage p = new DrawImage();
		// The plugin's defaults: no fit, no tiling, DRAWIMAGE_ALWAYS, opacity 100. isAntiAlias and
		// jpegCompress have no counterpart.
		fPDF = p.exec(fPDF, x, y, width, height, imagePath, output, false, false, pageNumber, DRAWIMAGE_ALWAYS, 100);
	}

	/****
	 * PDFに画像を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param imagePath 書き込む画像ファイルのパス
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @param output 出力位置指定(上書き/背景)
	 * @param isAntiAlias アンチエイリアス
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawImagePDF(double x, double y,
					double width, double height,
					String imagePath,
					boolean output,
					boolean isAntiAlias,
					int[] pageNumber,
					int drawImageMode,
					int opacity) throws Exception {
		DrawImage p = new DrawImage();
		fPDF = p.exec(fPDF, x, y, width, height, imagePath, output, false, false, pageNumber, drawImageMode, opacity);
	}

	/****
	 * PDFに画像を描画します。
	 *
	 * @param x 描画開始地点座標
	 * @param y 描画開始地点座標
	 * @param imagePath 書き込む画像ファイルのパス
	 * @param pageNumber 出力ページ (null or 0 length なら全ページに出力)
	 * @param output 出力位置指定(上書き/背景)
	 * @param isAntiAlias アンチエイリアス
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void DrawImagePDF(double x, double y,
					double width, double height,
					String imagePath,
					boolean output,
					boolean isAntiAlias,
					boolean jpegCompress,
					int[] pageNumber,
					int drawImageMode,
					int opacity) throws Exception {
		DrawImage p = new DrawImage();
		fPDF = p.exec(fPDF, x, y, width, height, imagePath, output, false, false, pageNumber, drawImageMode, opacity);
	}
	
	/****
	 * PDFにハイパーリンクを設定します。
	 *
	 * @param x 設定開始地点座標
	 * @param y 設定開始地点座標
	 * @param width リンク幅
	 * @param height リンク高さ
	 * @param link リンクURL
	 * @param pageNumber 設定ページ (null or 0 length なら全ページ)
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void HyperLinkPDF(double x, double y,
					double width, double height,
					String link, int[] pageNumber) throws Exception {
		HyperLink p = new HyperLink();
		fPDF = p.exec(fPDF, x, y, width, height, link, pageNumber);
	}
	
	/****
	 * PDFに添付ファイルを追加します。
	 *
	 * @param x 設定開始地点座標
	 * @param y 設定開始地点座標
	 * @param width リンク幅
	 * @param height リンク高さ
	 * @param filePath ファイルパス
	 * @param description ファイル概要
	 * @param iconType ファイルアイコンタイプ
	 * @param pageNumber 設定ページ (null or 0 length なら全ページ)
	 * @throws Exception 書き込めない/追記が失敗する
	 */
	public void EmbedFilePDF(double x, double y,
			double width, double height,
			String filePath,
			String description,
			String iconType,
			int[] pageNumber) throws Exception {
		EmbedFile p = new EmbedFile();
		// iconType is the icon image. description has no counterpart, and the MIME type takes the
		// plugin's default "".
		fPDF = p.exec(fPDF, x, y, width, height, iconType, filePath, "", pageNumber);
	}
	
	/****
	 * 二つ以上の PDF ドキュメントをマージします。(１つのファイルに追加)
	 *
	 * @param fileName 結合するPDFファイルの格納先
	 * @throws Exception 結合できない
	 */
	public void MergePDF(String[] fileName, final int sort, final int order) throws Exception {
		Merge p = new Merge();
		// sort and order take the SORT_* constants.
		fPDF = p.exec(fPDF, fileName, sort, order);
	}

	/****
	 * 二つ以上の PDF ドキュメントをマージします。
	 *
	 * @param input 結合する PDFUtil 格納配列
	 * @throws Exception 結合できない
	 */
	public void MergePDF(Object[] input) throws Exception {
		// An argument whose static type is an array, including String[], binds to this overload
		// rather than MergePDF(Object).
		Merge p = new Merge();
		fPDF = p.exec(fPDF, input);
	}

	/****
	 * 二つ以上の PDF ドキュメントをマージします。
	 *
	 * @param input 結合する PDFUtil 格納配列 *あるいは* ファイルのリスト or フォルダ
	 * @throws Exception 結合できない
	 */
	public void MergePDF(Object input) throws Exception {
		Merge p = new Merge();
		fPDF = p.exec(fPDF, input);
	}
	
	/****
	 * 環境（IPアドレス/ MACアドレス）またはパスワード制限付きのマージファイルを生成します
	 * 
	 * @param ownerPassword オーナーパスワード
	 * @param location IPアドレス MACアドレスの配列
	 * @throws Exception 処理失敗
	 */
	public void RestrictByLocationPDF(String ownerPassword, String location) throws Exception {
		RestrictByLocation p = new RestrictByLocation();
		
		// The passwords go to Encrypt, with its default revision and permission.
		fPDF = p.exec(this.fPDF, location, "");
		fPDF = new Encrypt().exec(fPDF, ownerPassword, "", ACROBAT_VER3_ENCRYPT, 0xfffffffc);
	}

	/****
	 * 環境（IPアドレス/ MACアドレス）またはパスワード制限付きのマージファイルを生成します
	 * 
	 * @param ownerPassword オーナーパスワード
	 * @param userPassword ユーザパスワード
	 * @param location IPアドレス MACアドレスの配列
	 * @throws Exception 処理失敗
	 */
	public void RestrictByLocationPDF(String ownerPassword, String userPassword, String location) throws Exception {
		RestrictByLocation p = new RestrictByLocation();
		
		fPDF = p.exec(this.fPDF, location, "");
		fPDF = new Encrypt().exec(fPDF, ownerPassword, userPassword, ACROBAT_VER3_ENCRYPT, 0xfffffffc);
	}

	/****
	 * 指定期間内のみ閲覧可能な期限付きマージファイルを生成します。
	 * 
	 * @param fromDate 閲覧開始日付
	 * @param toDate 閲覧終了日付
	 * @throws Exception 処理失敗
	 */
	public void RestrictByDatePDF(String fromDate, String toDate) throws Exception {
		RestrictByDate p = new RestrictByDate();
		
		// The plugin takes only the last day (yyyymmdd), so fromDate has no counterpart.
		fPDF = p.exec(this.fPDF, toDate, "");
	}
	
	/****
	 * ユーザパスワードとオーナーパスワードとPermissionによるパスワード制限付きのマージファイルを生成します
	 * 
	 * @param ownerPassword オーナーパスワード
	 * @param userPassword ユーザパスワード
	 * @param permission Permission
	 * @param isTopView Acrobat Readerの縮尺状態(true 自動 / false フィットページ表示)
	 * @param isCursorView フルスクリーンビュー時のマウスカーソル表示("true" 表示する / "false" 表示しない)
	 * 
	 * @throws Exception 処理失敗
	 */
	public void RestrictPDF(String ownerPassword, String userPassword, int permission,
			boolean isTopView, boolean isCursorView,
			int pageType,
			int restrictedFilterMode,
			String[] restrictFiles) throws Exception {
		Restrict p = new Restrict();
		
		// pageType takes RESTRICT_LAYOUT_*, restrictedFilterMode RESTRICT_VIEWER_*, restrictFiles the
		// accepted paths; isTopView and isCursorView have no counterpart. Encrypt sets the passwords.
		fPDF = p.exec(this.fPDF, restrictFiles, "", restrictedFilterMode, true, false, 1, pageType);
		fPDF = new Encrypt().exec(fPDF, ownerPassword, userPassword, ACROBAT_VER3_ENCRYPT, permission);
	}

	/****
	 * ユーザパスワードとオーナーパスワードとPermissionによるパスワード制限付きのマージファイルを生成します
	 * 
	 * @param pdfList マージするファイルリスト
	 * @param ownerPassword オーナーパスワード
	 * @param permission Permission
	 * @param isTopView Acrobat Readerの縮尺状態(true 自動 / false フィットページ表示)
	 * @param isCursorView フルスクリーンビュー時のマウスカーソル表示("true" 表示する / "false" 表示しない)
	 * 
	 * @throws Exception 処理失敗
	 */
	public void RestrictPDF(String[] pdfList, String ownerPassword, int permission,
			boolean isTopView, boolean isCursorView,
			int pageType,
			int restrictedFilterMode,
			String[] restrictFiles) throws Exception {
		Restrict p = new Restrict();
		
		fPDF = new Merge().exec(this.fPDF, pdfList, SORT_NONE, SORT_ORDER_ASCENT);
		fPDF = p.exec(this.fPDF, restrictFiles, "", restrictedFilterMode, true, false, 1, pageType);
		fPDF = new Encrypt().exec(fPDF, ownerPassword, "", ACROBAT_VER3_ENCRYPT, permission);
	}

	/****
	 * ユーザパスワードとオーナーパスワードとPermissionによるパスワード制限付きのマージファイルを生成します
	 * 
	 * @param ownerPassword オーナーパスワード
	 * @param userPassword ユーザパスワード
	 * @param permission Permission
	 * @param isTopView Acrobat Readerの縮尺状態(true 自動 / false フィットページ表示)
	 * @param isCursorView フルスクリーンビュー時のマウスカーソル表示("true" 表示する / "false" 表示しない)
	 * 
	 * @throws Exception 処理失敗
	 */
	public void RestrictPDF(String ownerPassword, String userPassword, int permission,
			boolean isTopView, boolean isCursorView,
			int pageType,
			int restrictedFilterMode) throws Exception {
		Restrict p = new Restrict();
		
		fPDF = p.exec(this.fPDF, new String[0], "", restrictedFilterMode, true, false, 1, pageType);
		fPDF = new Encrypt().exec(fPDF, ownerPassword, userPassword, ACROBAT_VER3_ENCRYPT, permission);
	}
	
	/****
	 * 新しいPDFを抽出します。
	 *
	 * @param pageNumber 抽出するページ番号（配列）
	 * @throws Exception 抽出に失敗
	 */
	public void ExtractPDF(int[] pageNumber) throws Exception {
		Extract p = new Extract();
		fPDF = p.exec(fPDF, pageNumber);
	}

	/****
	 * PDFに含まれるフォントを置き換えます。
	 *
	 * @param beforeFontName
	 * @param afterFontName
	 * 
	 * @throws Exception
	 */
	public void PDFFontConverter(String beforeFontName, String afterFontName) throws Exception {
		PDFFontConverter p = new PDFFontConverter();
		// The plugin converts PDF files in place and returns null, so the document goes through a
		// temporary file. afterFontName is its font path (file, folder or font map); beforeFontName
		// has no counterpart, as the plugin converts every font that needs it.
		File file = TemporaryFile.createTempFile("PDFUtil", ".pdf");
		try {
			DocumentParserImplements.saveimg(file.getPath(), GetFileImage());
			p.exec(fPDF, file.getPath(), afterFontName, "", "", "", "");
			fPDF = new PDF(DocumentParserImplements.loadimg(file.getPath()));
		} finally {
			file.delete();
		}
	}

	/****
	 * PDFに含まれるフォントを置き換えます。
	 *
	 * @param beforeFontName
	 * @param afterFontName
	 * 
	 * @throws Exception
	 */
	public void PDFFontConverter(String beforeFontName, String afterFontName,
			String beforeCharset, String afterCharset) throws Exception {
		// The charsets have no counterpart in the plugin.
		PDFFontConverter(beforeFontName, afterFontName);
	}

	/****
	 * PDFに含まれるフォントを置き換えます。
	 *
	 * @param beforeFontName
	 * @param afterFontName
	 * 
	 * @throws Exception
	 */
	public void PDFFontConverter(String beforeFontName, String afterFontName,
								String beforeCharset,
								String afterCharset,
								String afterEncoding) throws Exception {
		PDFFontConverter(beforeFontName, afterFontName);
	}

	/****
	 * PDFに含まれるフォントを置き換えます。
	 *
	 * @param beforeFontName
	 * @param afterFontName
	 * 
	 * @throws Exception
	 */
	public void PDFFontConverter(String beforeFontName, String afterFontName,
								String beforeCharset,
								String afterCharset,
								String afterEncoding,
								String setCharset) throws Exception {
		PDFFontConverter(beforeFontName, afterFontName);
	}
	
	/****
	 * 画像からPDFを構築します。
	 *
	 * @param imagePath 画像ファイルのパス
	 * @throws Exception 構築に失敗
	 */
	public void ImageBuildPDF(String imagePath) throws Exception {
		ImageBuilder p = new ImageBuilder();
		// A single path is wrapped in a one-element array so that both overloads take the same
		// plugin path.
		fPDF = p.exec(fPDF, new String[] {imagePath});
	}

	/****
	 * 画像からPDFを構築します。
	 *
	 * @param imagePath 画像ファイルのパス（配列）
	 * @throws Exception 構築に失敗
	 */
	public void ImageBuildPDF(String[] imagePath) throws Exception {
		ImageBuilder p = new ImageBuilder();
		fPDF = p.exec(fPDF, imagePath);
	}

	/**
	 * 全ページのサイズを取得します。
	 * @return int[ページ数][W,H]
	 */
	public int[][] GetPageSize() {
		// Page count sizes the array, and page objects come from the page list. The list must hold
		// at least this many entries or get(i) throws.
		int max = this.fPDF.getLastPageNumber();
		int[][] info = new int[max][2];
		
		List vec = this.fPDF.getAllPageList();
		for (int i=0;i < max;i++) {
			PDFObject obj = (PDFObject) vec.get(i);
			PDFData bx = obj.getParameter("/MediaBox");
			
			// A page whose /MediaBox is not an array is reported as 0 x 0.
			if (bx != null && bx.isArray()) {
				// Entries 2 and 3 are the upper-right corner. They equal width and height only
				// when the box starts at 0 0. For example, [0 0 595.3 841.9] gives 595 x 842, but
				// [10 10 605 851] gives 605 x 851.
				info[i][0] = (int) Math.round(((PDFDataDecimal) ((PDFDataArray) bx).get(2)).get());
				info[i][1] = (int) Math.round(((PDFDataDecimal) ((PDFDataArray) bx).get(3)).get());
			}
		}
		return info;
	}

	/**
	 * 指定ページのサイズを取得します。
	 * @param pageNo ページ番号
	 * @return int[W,H]
	 */
	public int[] GetPageSize(int pageNo) throws Exception {
		int[] info = new int[2];
		
		// Page numbers are 1-based, so the valid range is 1 to the last page. Anything else
		// throws.
		if (pageNo <= this.fPDF.getLastPageNumber()
					&& pageNo > 0) {

			List vec = this.fPDF.getAllPageList();
			// Convert the 1-based page number to the 0-based list index.
			PDFObject obj = (PDFObject) vec.get(pageNo - 1);
			PDFData bx = obj.getParameter("/MediaBox");
				
			if (bx != null && bx.isArray()) {
				info[0] = (int) Math.round(((PDFDataDecimal) ((PDFDataArray) bx).get(2)).get());
				info[1] = (int) Math.round(((PDFDataDecimal) ((PDFDataArray) bx).get(3)).get());
			}
		} else {
			throw new Exception("Illegal pageNo!! " + pageNo);
		}
		return info;
	}

	/**
	 * ページカウントを取得します。
	 * @return ページカウント
	 */
	public int GetPageCount() {
		return this.fPDF.getLastPageNumber();
	}
}
