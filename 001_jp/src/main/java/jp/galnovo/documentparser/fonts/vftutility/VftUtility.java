/*
 * Entry point, for the command line and for a desktop window, for building virtual font (.vft)
 * files from a font file. main turns the arguments into a VftUtilityParameters and dispatches on
 * its mode. The UI mode opens a centred VftUtilityAppFrame. The create mode builds a PDFFont,
 * derives an output path from its PostScript name and writes the bytes from createVirtualFontFile.
 * The glyph mode asks the font whether it has a glyph for one character. Help and version output
 * happen inside the parameter constructor, so main has nothing left to do for those modes.
 */
package jp.galnovo.documentparser.fonts.vftutility;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import jp.galnovo.documentparser.fonts.vftutility.ui.VftUtilityAppFrame;
import jp.galnovo.documentparser.pdf.util.PDFFont;

public class VftUtility {

    public static final String PRODUCT_NAME = "PDFUtility for Font Option.(beta)";
    public static final String PRODUCT_VERSION = "0.0.2";
    public static final String PRODUCT_DESCRIPTION = "Copyright 2005 Example Software Co.All right reserved.";

    /**
     * Characters dropped from the PostScript name when -c asks for a trimmed output file name.
     */
    protected static final char[] CUT_FILENAME_CHARACTER = {' ', '-', '/'};

    /**
     * Never set to true in this class, so the constructor takes the validate branch and keeps the
     * frame's own size.
     */
    private boolean fPackFrame = false;

    /**
     * vft作成ツールのインスタンス化
     *
     * VftUtilityParameters parameters
     */
    public VftUtility(VftUtilityParameters parameters) throws Throwable {
        //インスタンス化
        VftUtilityAppFrame frame = new VftUtilityAppFrame(parameters);

        //フレームをレイアウトに合わせてサイズ指定する
        if (fPackFrame) {
            frame.pack();
        } else {
            frame.validate();
        }
        //フレームを中央に配置
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Clamping to the screen only feeds the centring arithmetic. With a 1920x1080 screen and
        // an 800x600 frame the location is (560, 240), and a frame taller than the screen gets y 0
        // instead of a negative value.
        Dimension frameSize = frame.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        //フレームの表示
        frame.setVisible(true);

    }

    /**
     * VirtualFont作成ツールのメインクラス
     *
     * String[] argv
     */
    public static void main(String[] argv) {
        // If parsing fails, the stored error is thrown here, help is printed and the process exits
        // with -1 before parameters is used.
        VftUtilityParameters parameters = null;
        try {
            parameters = new VftUtilityParameters(argv);
            // The stored error is a wrapper made by VftUtilityParameters, so the printed trace
            // shows the original exception as its cause.
            if (parameters.getStackTrace() != null) {
                throw parameters.getStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            VftUtilityParameters.printHelp();
            System.exit(-1);
        }

        // A failure in the UI mode is shown in a dialog and exits with -1; the create and check
        // modes only print the stack trace and main then returns.
        if (parameters.getMode() == VftUtilityParameters.MODE_UI) {
            try {
                new VftUtility(parameters);
            } catch (Throwable e) {
                showErrorMessage(null, getStackTrace(e));
                System.exit(-1);
            }
        }
        else if(parameters.getMode() == VftUtilityParameters.MODE_CREATE_VFT) {
            try {
                // On success the full path built by getOutAbsolutePath is printed.
                String vftpath = createVirtualFont(parameters);
                System.out.println("create virtualfont \"" + vftpath + "\" is success full.");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        else if(parameters.getMode() == VftUtilityParameters.MODE_CHECK_GLYPH) {
            try {
                // The character is reported in the upper-case hex form of the code the user gave;
                // for example, 3042 prints "3042".
                if(isGlyph(parameters)) {
                    System.out.println("\"" + parameters.getCheckGlyphCharacterToHexString() +"\" has Glyph.");
                }
                else {
                    System.out.println("\"" + parameters.getCheckGlyphCharacterToHexString() +"\" is not Glyph.");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * フォントに文字のglyphがあるかないか
     *
     *
     * VftUtilityParameters parameters
     *
     * @return
     *
     * @throws Throwable
     */
    protected static boolean isGlyph(VftUtilityParameters parameters) throws Throwable {
        // The font's own glyph map answers: a character it maps to glyph 0 has no glyph.
        boolean isGlyph = false;

        //PDFFontをインスタンス化
        PDFFont font = createPDFFont(parameters);

        if(font.hasGlyph(parameters.getCheckGlyphCharacter())) {
            isGlyph = true;
        }

        return isGlyph;
    }

    /**
     * PDFFontのインスタンス作成
     *
     * VftUtilityParameters parameters
     *
     * @return
     *
     * @throws Throwable
     */
    protected static PDFFont createPDFFont(VftUtilityParameters parameters) throws Throwable {
        // Used by both parameter-driven modes; the last argument is the fixed value 1033, as in
        // the explicit-argument createVirtualFont.
        return new PDFFont(parameters.getFamilyName(),
                           parameters.getFontPath(),
                           parameters.getFontIndex(),
                           parameters.getCmapPath(),
                           parameters.getLocale(),
                           1033
                );
    }

    /**
     * VirtualFont作成
     *
     * VftUtilityParameters parameters
     *
     * @return
     *
     * @throws Throwable
     */
    public static String createVirtualFont(VftUtilityParameters parameters) throws Throwable {
        //PDFFontをインスタンス化
        PDFFont font = createPDFFont(parameters);

        //出力絶対パスの作成
        String outPath = getOutAbsolutePath(font,
                                            parameters.getOutdir(),
                                            parameters.isCutFileNameChar()
        );

        //vftの作成
        createVirtualFont(font, outPath);

        return outPath;
    }

    /**
     * VirtualFont作成
     *
     * String familyName
     * String fontPath     フォントファイル
     * int fontIndex       ttcファイル内の番号
     * String cmapPath     cmapファイル
     * String locale
     * String outdir       出力先
     * boolean isCutFileNameChar  trueの場合はCUT_FILENAME_CHARACTERを除いた名前で保存
     *
     * @return String
     *
     * @throws Throwable
     */
    public static String createVirtualFont(String familyName,
                                         String fontPath,
                                         int fontIndex,
                                         String cmapPath,
                                         String locale,
                                         String outdir,
                                         boolean isCutFileNameChar)
            throws Throwable {
        //PDFFontをインスタンス化
        PDFFont font = new PDFFont(familyName,
                                   fontPath,
                                   fontIndex,
                                   cmapPath,
                                   locale,
                                   1033
        );

        //出力絶対パスの作成
        String outPath = getOutAbsolutePath(font,
                                            outdir,
                                            isCutFileNameChar
        );

        //vftの作成
        createVirtualFont(font, outPath);

        // Like the parameter-driven overload, this hands back the path built by getOutAbsolutePath
        // so the caller can report where the file went.
        return outPath;
    }

    /**
     * VirtualFont作成
     *
     * @throws IOException
     */
    public static void createVirtualFont(PDFFont font, String outPath) throws IOException {

        //vftファイルの出力
        FileOutputStream fos = new FileOutputStream(new File(outPath));
        // FileOutputStream creates or truncates the file at outPath, and the finally block closes
        // the stream whether or not createVirtualFontFile and write succeed.
        try {
            fos.write(font.createVirtualFontFile());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    /**
     * 出力絶対パスの作成
     *
     * @param font
     * @param outdir
     * @param isCutFileNameChar
     *
     * @return
     */
    private static String getOutAbsolutePath(PDFFont font, String outdir,
                                      boolean isCutFileNameChar) {
        // The output name comes from the PostScript name, not from the font file name, so two
        // fonts with the same PostScript name write to the same path.
        String fontName = font.getPostscriptName();

        StringBuffer outPathBuffer = new StringBuffer();
        outPathBuffer.append(outdir);
        // The separator is added only when outdir does not already end with it, so "/out" and
        // "/out/" both give "/out/<name>.vft" where File.separator is "/".
        if(!outdir.endsWith(File.separator)) {
            outPathBuffer.append(File.separator);
        }

        // With -c, "Foo-Bold Italic" becomes "FooBoldItalic"; without it the name is used
        // verbatim, hyphens and spaces included.
        if (isCutFileNameChar) {
            for (int i = 0; i < fontName.length(); i++) {
                char clip = fontName.charAt(i);

                //ファイル名にするに不正な文字をけずる。
                if (!isCutCharacter(clip)) {
                    outPathBuffer.append(clip);
                }
            }
        }
        else {
            outPathBuffer.append(fontName);
        }
        outPathBuffer.append(".vft");

        return outPathBuffer.toString();
    }

    /**
     * 切り取り文字かな
     *
     * char clip
     *
     * @return
     */
    private static boolean isCutCharacter(char clip) {
        // True only for the three characters listed in CUT_FILENAME_CHARACTER.
        boolean isCutCharacter = false;

        for (int i = 0; i < CUT_FILENAME_CHARACTER.length; i++) {
            if (clip == CUT_FILENAME_CHARACTER[i]) {
                isCutCharacter = true;
                break;
            }
        }

        return isCutCharacter;
    }

    /**
     * エラースタックトレースを文字列にして取得用
     *
     * Throwable e
     *
     * @return String
     */
    public static String getStackTrace(Throwable e) {
        // Renders the trace, including any cause chain, into a String so it can be shown in the
        // error dialog.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        return sw.toString();
    }

    public static int showErrorMessage(Component parent, String msg) {
        // DEFAULT_OPTION gives a single OK button; the returned int is the index of the pressed
        // option, or JOptionPane.CLOSED_OPTION if the dialog is closed.
        return JOptionPane.showConfirmDialog(parent,
                                             msg,
                                             "Error",
                                             JOptionPane.DEFAULT_OPTION,
                                             JOptionPane.ERROR_MESSAGE);
    }
}
