/*
 * Parses the command-line arguments once, in the constructor, into the mode and options that
 * VftUtility.main reads through getters. analysys walks the arguments in order, matching option
 * prefixes and treating the last two positions as font path and output directory. The constructor
 * then prints help or version when that mode was chosen. Any exception during parsing is caught,
 * wrapped and kept for main to rethrow.
 */
package jp.galnovo.documentparser.fonts.vftutility;

import java.io.File;

/**
 *
 * <p>
 * 説明:コマンド引数の解析
 * </p>
 *
 */

public class VftUtilityParameters {
    /**
     * Values returned by analysys and compared by VftUtility.main; none of them equals the -1 that
     * analysys returns when no argument chooses a mode.
     */
    protected final static int MODE_UI = 1;
    protected final static int MODE_PRINT_HELP = 2;
    protected final static int MODE_PRINT_VERSION = 3;
    protected final static int MODE_CREATE_VFT = 4;
    
    protected final static int MODE_CHECK_GLYPH = 5;

    protected final static int ERROR_END = 0;
    protected final static int NORMAL_END = 0;

    /**
     * Stays -1 unless parsing fails.
     */
    private int fReturnCode = -1;
    private Throwable fErrorObject = null;

    private String fFamilyName = null;
    /**
     * Zero-based index into a font collection, while the -fontindex option counts from one.
     */
    private int fFontIndex = 0;
    private String fCmapPath = null;
    private String fLocale = "ja_JP";
    private String fOutdir = null;

    private String fFontPath = null;
    private int fMode = MODE_PRINT_HELP;

    /**
     * The code point to test, parsed from hex by -checkglyph; it is -1 until then.
     */
    private int fCheckCode = -1;
    
    private boolean fIsCutFileNameChar = false;

    //デバッグ用
    private boolean fDebugMode = false;

    /**
     * コンストラクタ
     *
     * String[] argv
     */
    public VftUtilityParameters(String[] argv) {
        // Parse errors, such as a non-numeric -fontindex, are caught and stored here, not thrown.
        // setMode is then skipped, so the mode stays MODE_PRINT_HELP; main throws the stored error.
        try {
            //引数の解析
            setMode(analysys(argv));

            //必要であれば表示
            switch (getMode()) {
            // Help and version are printed here, so VftUtility.main only has to act on the UI,
            // create and check modes.
            case MODE_PRINT_HELP:
                printHelp();
                break;
            case MODE_PRINT_VERSION:
                printVersion();
                break;
            }

            // Debug output follows the mode output, so with -d -v the version prints before the
            // argument list.
            if (isDebug()) {
                printParameters(argv);
            }
        } catch (Throwable e) {
            setStackTrace(e);
            setReturnCode(ERROR_END);
        }
    }

    /**
     * 終了コードを取得
     *
     * @return int
     */
    public int getReturnCode() {
        return fReturnCode;
    }

    /**
     * 終了コードをｾｯﾄ
     *
     * int returnCode
     */
    private void setReturnCode(int returnCode) {
        fReturnCode = returnCode;
    }

    /**
     * エラー時のスタックトレースを取得
     *
     * @return Throwable
     */
    public Throwable getStackTrace() {
        return fErrorObject;
    }

    /**
     * スタックトレースをｾｯﾄ
     *
     * Throwable e
     */
    private void setStackTrace(Throwable e) {
        // Wrapping gives the stored Throwable the original as its cause and the original's
        // toString as its message.
        fErrorObject = new Throwable(e);
    }

    /**
     * モードセット
     *
     * @param mode
     */
    private void setMode(int mode) {
        fMode = mode;
    }

    /**
     * モードの取得
     *
     * @return int
     */
    public int getMode() {
        return fMode;
    }

    /**
     * フォントファミリの取得
     *
     * @return String
     */
    public String getFamilyName() {
        return fFamilyName;
    }

    /**
     * フォントパスの取得
     *
     * @return String
     */
    public String getFontPath() {
        return fFontPath;
    }

    /**
     * フォントインデックスの取得
     *
     * @return int
     */
    public int getFontIndex() {
        return fFontIndex;
    }

    /**
     * CMAPのパスの取得
     *
     * @return String
     */
    public String getCmapPath() {
        return fCmapPath;
    }

    /**
     * ロケールの取得
     *
     * @return String
     */
    public String getLocale() {
        return fLocale;
    }

    /**
     * vftの出力先の取得
     *
     * @return String
     */
    public String getOutdir() {
        return fOutdir;
    }

    /**
     * デバッグフラグの取得
     *
     * @return boolean
     */
    public boolean isDebug() {
        return fDebugMode;
    }

    /**
     * glyphがあるかないかチェックする文字の取得
     * 
     * @return String
     */
    public String getCheckGlyphCharacterToHexString() {
        // For example, code 0x3042 gives "3042"; without -checkglyph, the value -1 gives
        // "FFFFFFFF".
        return Integer.toHexString(fCheckCode).toUpperCase();
    }
    
    /**
     * glyphがあるかないかチェックする文字の取得
     * 
     * @return char
     */
    public char getCheckGlyphCharacter() {
        // The cast keeps only the low 16 bits, so a parsed 1F600 becomes the char F600.
        return (char)fCheckCode;
    }
    
    /**
     * 出力用vftファイル名の文字を切り取るか
     * 
     * @return boolean
     */
    public boolean isCutFileNameChar() {
        return fIsCutFileNameChar;
    }

    /**
     * コマンド引数を解析して表示用の値書き込み
     *
     * String[] argv
     * @return int
     * @throws Exception
     */
    private int analysys(String[] argv) throws Exception {
        // Stays -1 when no argument chooses a mode, for example with argv {"-c"}.
        int mode = -1;

        //引数の解析
        if (argv == null || argv.length == 0) {
            mode = MODE_PRINT_HELP;
        } else {
            // Each argument is lower-cased and tested with startsWith in this order, so -debug
            // also turns on debug mode, and -cmap and -checkGlyph must be tested before the
            // catch-all -c branch below.
            for (int i = 0; i < argv.length; i++) {

                //引数でデバッグの場合
                if (argv[i].toLowerCase().startsWith("-d")) {
                    fDebugMode = true;
                }
                //引数でUIの場合
                else if (argv[i].toLowerCase().startsWith("-ui")) {
                    // -ui, -v, -version, -? and -help stop the loop, so the arguments after them
                    // are never read.
                    mode = MODE_UI;
                    break;
                }
                //引数でバーションの場合
                else if (argv[i].toLowerCase().startsWith("-v") ||
                         argv[i].toLowerCase().startsWith("-version")) {
                    mode = MODE_PRINT_VERSION;
                    break;
                }
                //引数でヘルプの場合
                else if (argv[i].toLowerCase().startsWith("-?") ||
                         argv[i].toLowerCase().startsWith("-help")) {
                    mode = MODE_PRINT_HELP;
                    break;
                }
                //引数でフォントインデックスの場合
                else if (argv[i].toLowerCase().startsWith("-fontindex")) {
                    // The option counts from 1, the index from 0: a value of zero or less becomes
                    // 1, and 1 gives index 0, the same as without the option.
                    fFontIndex = Integer.parseInt(getOptionValue(argv[i]));
                    if (fFontIndex <= 0) {
                        fFontIndex = 1;
                    }
                    fFontIndex--;
                }
                //引数でcmapの場合
                else if (argv[i].toLowerCase().startsWith("-cmap")) {
                    fCmapPath = getOptionValue(argv[i]);
                }
                //引数でlocaleの場合
                else if (argv[i].toLowerCase().startsWith("-locale")) {
                    fLocale  = getOptionValue(argv[i]);
                }
                //引数でcheckGlyphの場合
                else if (argv[i].toLowerCase().startsWith("-checkglyph")) {
                    // Parsed as hex, so -checkGlyph=3042 gives 12354. The font path comes from the
                    // last argument and the loop stops, so this branch does not set the family
                    // name.
                    fCheckCode = Integer.parseInt(getOptionValue(argv[i]),16);                    
                    mode = MODE_CHECK_GLYPH;
                    fFontPath = argv[argv.length - 1];
                    break;
                }
                //引数でファイル名の文字を切り取るの場合
                else if (argv[i].toLowerCase().startsWith("-c")) {
                    // Any remaining argument that starts with -c, such as -cut, lands here.
                    fIsCutFileNameChar = true;
                }
                //フォントの選択
                else if (i == argv.length - 2) {
                    // Positional arguments are recognised only by position, and only when no
                    // option prefix matched them. With {"-fontindex=2", "a.ttc", "/out"} the index
                    // becomes 1, the font path a.ttc with family name dummy.a.ttc, and /out the
                    // output directory with MODE_CREATE_VFT.
                    fFontPath = argv[i];
                    fFamilyName = "dummy." + new File(fFontPath).getName();
                }
                //出力先絶対ﾊﾟｽの選択
                else if (i == argv.length - 1) {
                    // With a single non-option argument, length-2 is -1, so that argument becomes
                    // the output directory and the font path stays null.
                    fOutdir = argv[i];
                    mode = MODE_CREATE_VFT;
                }
            }

            System.out.println();
        }
        return mode;
    }

    /**
     * オプションの値を取得する
     *
     * @param option
     * @return
     */
    private static String getOptionValue(String option) {
        // Returns the text after the first '='. With no '=', indexOf gives -1 and the whole option
        // comes back, so "-fontindex" alone fails in parseInt and the constructor stores the
        // error.
        return option.substring(option.indexOf("=") + 1);
    }

    /**
     * バージョン情報を出力
     */
    public static void printVersion() {
        System.out.println(VftUtility.PRODUCT_NAME + " " + VftUtility.PRODUCT_VERSION);
    }

    /**
     * 説明を出力
     */
    public static void printDescription() {
        System.out.println(VftUtility.PRODUCT_DESCRIPTION);
    }

    /**
     * ヘルプ情報の出力
     */
    public static void printHelp() {
        System.out.println();
        System.out.println("Usage " + VftUtility.class.getName() + " [-options] <font path> <out directory>");
        System.out.println("  or -checkGlyph=<character> <font path>");
        System.out.println();
        System.out.println("-fontindex=<value>      : font number.(default value=1)");
        System.out.println("-cmap=<path>            : CMAP path.(default value=null)");
        System.out.println("-locale=<value>         : locale.(default value=jp_JP)");
        System.out.println("-checkGlyph=<hex code>  : check character glyph");
        System.out.println("-c                      : cut no PDF Fontname character");        
        System.out.println("-? or -help             : print this help message.");
        System.out.println("-v or -version          : print product version and exit.");
        System.out.println();
        System.out.println();
        printVersion();
        printDescription();
    }

    /**
     * デバックとして入力パラメータの出力
     *
     * @param argv
     */
    public void printParameters(String[] argv) {
        System.out.println();
        // Each argument is printed quoted with its index, for example args[0]:"-d".
        for (int i = 0; i < argv.length; i++) {
            System.out.println("args[" + i + "]:\"" + argv[i] + "\"");
        }
    }
}
