/*
 * Provides a PDF encryption and decryption tool that runs either as a Swing window or, when given
 * arguments, as a command-line program. Both front ends call the static encryptPDF and decryptPDF
 * methods. These load the input into a PDF object and apply a PDFEncrypter or PDFDecrypter to it
 * in memory; only then do they open the output file and rebuild the document into it. In the
 * window, actionPerformed receives the events of every button, checkbox and combo box, and after
 * each event it recomputes the displayed permission value from the currently visible option panel.
 * The command-line path reads positional arguments plus name=value options and writes progress
 * through logout to stdout or a temporary log file; it also records start, success or error codes
 * in an optional status file, and each write replaces that file's contents.
 */
package jp.co.cybelio.pdfutilities.customer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;

import sun.io.ByteToCharConverter;

/**
 * Keeps all window state in public component fields, so the listener and the permission refresh
 * read the settings straight from the widgets instead of from a separate model.
 */
public class VR32CRYP extends JFrame implements ActionListener {
    private final static String PRODUCT_NAME = "VR32CRYP";
    private final static String PRODUCT_VERSION = "1.1.0";

    public JTextField cDecryptInputFileName, cDecryptOutputFileName;
    public JButton cDecryptInputOpenDialog, cDecryptOutputOpenDialog;
    public JPasswordField cDecryptPassword;
    public JButton cDecryptApply;

    public JTextField cEncryptInputFileName, cEncryptOutputFileName;
    public JButton cEncryptInputOpenDialog, cEncryptOutputOpenDialog;

    /**
     * The constructor fills both fields with JPasswordField instances, and their text is read
     * through getText when encryption starts.
     */
    public JTextField cEncryptOwnerPassword;
    public JTextField cEncryptUserPassword;
    public JButton cEncryptApply;

    /**
     * Its text is rebuilt at the end of every actionPerformed call, whichever component fired.
     */
    public JLabel cPermissionValue;

    /**
     * Both panels get identical bounds on the encryption tab, so exactly one must be visible at a
     * time; the revision combo switches between them.
     */
    public JPanel cEncrypt40bitPanel, cEncrypt128bitPanel;

    public JComboBox cEncryptRevision;
    public JCheckBox cEncrypt40bitPrint, cEncrypt40bitModify, cEncrypt40bitCopy, cEncrypt40bitForm;
    public JCheckBox cEncrypt128bitAccess, cEncrypt128bitCopy;
    public JComboBox cEncrypt128bitModify, cEncrypt128bitPrint;

    /**
     * Revision numbers handed to PDFEncrypter: index 0 of the level combo maps to 2, and any other
     * index maps to 3.
     */
    public final static int ACROBAT_VER3_ENCRYPT = 2;
    public final static int ACROBAT_VER5_ENCRYPT = 3;

    /**
     * These values follow the item order of the 128-bit modify combo, whose selected index is
     * passed straight through as the modify level, so index 2 means PERM_MODIFY_INPUT.
     */
    public final static int PERM_MODIFY_NOT        = 0;
    public final static int PERM_MODIFY_ASSEMBLE   = 1;
    public final static int PERM_MODIFY_INPUT      = 2;
    public final static int PERM_MODIFY_ANNOTATION = 3;
    public final static int PERM_MODIFY_ALL        = 4;

    /**
     * These follow the item order of the 128-bit print combo in the same way, so reordering the
     * combo items would shift their meaning.
     */
    public final static int PERM_PRINT_NOT            = 0;
    public final static int PERM_PRINT_LOW_RESOLUTION = 1;
    public final static int PERM_PRINT_ALL            = 2;

    /**
     * Builds a fixed-size window with null layouts, so every component needs explicit bounds. The
     * encryption tab must be added first and the decryption tab second, because their titles are
     * set by index 0 and 1.
     */
    public VR32CRYP() {
        setBounds(100, 100, 520, 400);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("CryptPDF");

        JTabbedPane sTabbedPane = new JTabbedPane(SwingConstants.TOP);

        JPanel sEncryptTab = new JPanel();
        sEncryptTab.setLayout(null);
        sTabbedPane.add(sEncryptTab);
        sTabbedPane.setTitleAt(0,"EncryptPDF");

        JLabel sLabel = null;
        sLabel = new JLabel("入力ファイル");
        sLabel.setBounds(10, 20, 100, 25);
        sEncryptTab.add(sLabel);
        sLabel = new JLabel("出力ファイル");
        sLabel.setBounds(10, 50, 100, 25);
        sEncryptTab.add(sLabel);
        sLabel = new JLabel("パスワード");
        sLabel.setBounds(10, 80, 100, 25);
        sEncryptTab.add(sLabel);

        cEncryptInputFileName = new JTextField("");
        cEncryptInputFileName.setBounds(110, 20, 350, 25);
        sEncryptTab.add(cEncryptInputFileName);
        cEncryptOutputFileName = new JTextField("");
        cEncryptOutputFileName.setBounds(110, 50, 350, 25);
        sEncryptTab.add(cEncryptOutputFileName);
        cEncryptOwnerPassword = new JPasswordField("");
        cEncryptOwnerPassword.setBounds(110, 80, 170, 25);
        sEncryptTab.add(cEncryptOwnerPassword);
        cEncryptUserPassword = new JPasswordField("");
        cEncryptUserPassword.setBounds(290, 80, 170, 25);
        sEncryptTab.add(cEncryptUserPassword);

        cEncryptInputOpenDialog = new JButton("...");
        cEncryptInputOpenDialog.setBounds(470, 20, 25, 25);
        cEncryptInputOpenDialog.addActionListener(this);
        sEncryptTab.add(cEncryptInputOpenDialog);
        cEncryptOutputOpenDialog = new JButton("...");
        cEncryptOutputOpenDialog.setBounds(470, 50, 25, 25);
        cEncryptOutputOpenDialog.addActionListener(this);
        sEncryptTab.add(cEncryptOutputOpenDialog);

        sLabel = new JLabel("暗号化レベル");
        sLabel.setBounds(10, 130, 100, 25);
        sEncryptTab.add(sLabel);

        // The order of this list drives the mapping in actionPerformed, where index 0 selects the
        // 40-bit panel and revision 2, and any other index selects the 128-bit panel and revision
        // 3.
        String[] sRevisionList = {"40bit RC4(Acrobat 3.x,4.x)","128bit RC4(Acrobat 5)"};
        cEncryptRevision = new JComboBox(sRevisionList);
        cEncryptRevision.setBounds(100, 130, 200, 25);
        cEncryptRevision.addActionListener(this);
        sEncryptTab.add(cEncryptRevision);

        cEncrypt40bitPanel = new JPanel();
        cEncrypt40bitPanel.setLayout(null);
        cEncrypt40bitPanel.setBounds(30, 170, 450, 130);
        cEncrypt40bitPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        cEncrypt40bitPrint = new JCheckBox("印刷を許可しない");
        cEncrypt40bitPrint.setBounds(10, 10, 400, 25);
        cEncrypt40bitPrint.addActionListener(this);
        cEncrypt40bitPanel.add(cEncrypt40bitPrint);
        cEncrypt40bitModify = new JCheckBox("文書の変更を許可しない");
        cEncrypt40bitModify.setBounds(10, 30, 400, 25);
        cEncrypt40bitModify.addActionListener(this);
        cEncrypt40bitPanel.add(cEncrypt40bitModify);
        cEncrypt40bitCopy = new JCheckBox("内容のコピーを許可しない、アクセシビリティを無効にする");
        cEncrypt40bitCopy.setBounds(10, 50, 400, 25);
        cEncrypt40bitCopy.addActionListener(this);
        cEncrypt40bitPanel.add(cEncrypt40bitCopy);
        cEncrypt40bitForm = new JCheckBox("注釈とフォームフィールドの追加や変更を許可しない");
        cEncrypt40bitForm.setBounds(10, 70, 400, 25);
        cEncrypt40bitForm.addActionListener(this);
        cEncrypt40bitPanel.add(cEncrypt40bitForm);

        sEncryptTab.add(cEncrypt40bitPanel);

        cEncrypt128bitPanel = new JPanel();
        cEncrypt128bitPanel.setLayout(null);
        cEncrypt128bitPanel.setBounds(30, 170, 450, 130);
        cEncrypt128bitPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        cEncrypt128bitAccess = new JCheckBox("アクセシビリティを有効にする");
        cEncrypt128bitAccess.setBounds(10, 10, 400, 25);
        cEncrypt128bitAccess.addActionListener(this);
        cEncrypt128bitPanel.add(cEncrypt128bitAccess);
        cEncrypt128bitCopy = new JCheckBox("内容のコピーと抽出を許可");
        cEncrypt128bitCopy.setBounds(10, 30, 400, 25);
        cEncrypt128bitCopy.addActionListener(this);
        cEncrypt128bitPanel.add(cEncrypt128bitCopy);
        sLabel = new JLabel("変更を許可 :");
        sLabel.setBounds(30, 60, 100, 25);
        cEncrypt128bitPanel.add(sLabel);
        String[] sModifyList = {
            "なし",
            "文書アセンブリのみ",
            "フォームフィールドの入力または署名のみ",
            "注釈作成、フォームフィールドの入力または署名",
            "編集、注釈及びフォームフィールドの作成"
        };
        cEncrypt128bitModify = new JComboBox(sModifyList);
        cEncrypt128bitModify.setBounds(110, 60, 300, 25);
        cEncrypt128bitModify.addActionListener(this);
        cEncrypt128bitPanel.add(cEncrypt128bitModify);
        sLabel = new JLabel("印刷 :");
        sLabel.setBounds(30, 90, 100, 25);
        cEncrypt128bitPanel.add(sLabel);
        String[] sPrintList = {
            "許可しない",
            "低解像度",
            "すべて許可"
        };
        cEncrypt128bitPrint = new JComboBox(sPrintList);
        cEncrypt128bitPrint.setBounds(110, 90, 100, 25);
        cEncrypt128bitPrint.addActionListener(this);
        cEncrypt128bitPanel.add(cEncrypt128bitPrint);

        sEncryptTab.add(cEncrypt128bitPanel);

        // This initial visibility matches the combo's default index 0; otherwise the two
        // overlapping panels would both show until the first combo event.
        cEncrypt40bitPanel.setVisible(true);
        cEncrypt128bitPanel.setVisible(false);

        // The label starts with a fixed literal, and the real value is computed only after the
        // first action event, from the widgets of the visible panel.
        cPermissionValue = new JLabel("現在のパーミッション値 : " + " " + "-4");
        cPermissionValue.setBounds(30, 310, 200, 25);
        sEncryptTab.add(cPermissionValue);
        cEncryptApply = new JButton("処理開始");
        cEncryptApply.setBounds(380, 310, 120, 25);
        cEncryptApply.addActionListener(this);
        sEncryptTab.add(cEncryptApply);

        JPanel sDecryptTab = new JPanel();
        sDecryptTab.setLayout(null);
        sTabbedPane.add(sDecryptTab);
        sTabbedPane.setTitleAt(1,"DecryptPDF");

        sLabel = new JLabel("入力ファイル");
        sLabel.setBounds(10, 20, 100, 25);
        sDecryptTab.add(sLabel);
        sLabel = new JLabel("出力ファイル");
        sLabel.setBounds(10, 50, 100, 25);
        sDecryptTab.add(sLabel);
        sLabel = new JLabel("パスワード");
        sLabel.setBounds(10, 80, 100, 25);
        sDecryptTab.add(sLabel);

        cDecryptInputFileName = new JTextField("");
        cDecryptInputFileName.setBounds(110, 20, 350, 25);
        sDecryptTab.add(cDecryptInputFileName);
        cDecryptOutputFileName = new JTextField("");
        cDecryptOutputFileName.setBounds(110, 50, 350, 25);
        sDecryptTab.add(cDecryptOutputFileName);

        cDecryptPassword = new JPasswordField("");
        cDecryptPassword.setBounds(110, 80, 350, 25);
        sDecryptTab.add(cDecryptPassword);

        cDecryptInputOpenDialog = new JButton("...");
        cDecryptInputOpenDialog.setBounds(470, 20, 25, 25);
        cDecryptInputOpenDialog.addActionListener(this);
        sDecryptTab.add(cDecryptInputOpenDialog);
        cDecryptOutputOpenDialog = new JButton("...");
        cDecryptOutputOpenDialog.setBounds(470, 50, 25, 25);
        cDecryptOutputOpenDialog.addActionListener(this);
        sDecryptTab.add(cDecryptOutputOpenDialog);

        // The decryption tab also carries static help text for the command-line form handled in
        // main.
        sLabel = new JLabel("コマンドラインからの使用");
        sLabel.setBounds(10, 130, 500, 25);
        sDecryptTab.add(sLabel);

        sLabel = new JLabel("暗号化 : VR32CRYP.jar -e [input file] [outputfile] [owner password] [user password]");
        sLabel.setBounds(10, 160, 500, 25);
        sDecryptTab.add(sLabel);
        sLabel = new JLabel("[user password] [revision] [permission]");
        sLabel.setBounds(210, 180, 500, 25);
        sDecryptTab.add(sLabel);
        sLabel = new JLabel("復号化 : VR32CRYP.jar -d [input file] [outputfile] [owner password]");
        sLabel.setBounds(10, 210, 500, 25);
        sDecryptTab.add(sLabel);

        cDecryptApply = new JButton("処理開始");
        cDecryptApply.setBounds(380, 310, 120, 25);
        cDecryptApply.addActionListener(this);
        sDecryptTab.add(cDecryptApply);

        getContentPane().add(sTabbedPane);
    }

    /**
     * Dispatches on the event source, comparing it with each component field in turn. File
     * choosers fill the path fields, and the revision combo swaps option panels. The two apply
     * buttons run the work and report the result in a dialog. After any branch, including events
     * from checkboxes that have no branch of their own, the permission label is recomputed.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(cDecryptInputOpenDialog)) {
            JFileChooser sOpenDialog = new JFileChooser("./");
            int sReturnValue = sOpenDialog.showDialog(this, "入力PDF");
            if (sReturnValue == JFileChooser.APPROVE_OPTION) {
                if (sOpenDialog.getSelectedFile() != null) {
                    cDecryptInputFileName.setText(sOpenDialog.getSelectedFile().getAbsolutePath());
                    // The suggested output is the input path with ".pdf" appended, so choosing
                    // /x/a.pdf proposes /x/a.pdf.pdf and the default output never overwrites the
                    // input.
                    cDecryptOutputFileName.setText(cDecryptInputFileName.getText() + ".pdf");
                }
            }

        } else if (e.getSource().equals(cEncryptInputOpenDialog)) {
            JFileChooser sOpenDialog = new JFileChooser("./");
            int sReturnValue = sOpenDialog.showDialog(this, "入力PDF");
            if (sReturnValue == JFileChooser.APPROVE_OPTION) {
                if (sOpenDialog.getSelectedFile() != null) {
                    cEncryptInputFileName.setText(sOpenDialog.getSelectedFile().getAbsolutePath());
                    cEncryptOutputFileName.setText(cEncryptInputFileName.getText() + ".pdf");
                }
            }

        } else if (e.getSource().equals(cDecryptOutputOpenDialog)) {
            JFileChooser sOpenDialog = new JFileChooser("./");
            int sReturnValue = sOpenDialog.showDialog(this, "出力PDF");
            if (sReturnValue == JFileChooser.APPROVE_OPTION) {
                if (sOpenDialog.getSelectedFile() != null) {
                    cDecryptOutputFileName.setText(sOpenDialog.getSelectedFile().getAbsolutePath());
                }
            }

        } else if (e.getSource().equals(cEncryptOutputOpenDialog)) {
            JFileChooser sOpenDialog = new JFileChooser("./");
            int sReturnValue = sOpenDialog.showDialog(this, "出力PDF");
            if (sReturnValue == JFileChooser.APPROVE_OPTION) {
                if (sOpenDialog.getSelectedFile() != null) {
                    cEncryptOutputFileName.setText(sOpenDialog.getSelectedFile().getAbsolutePath());
                }
            }

        } else if (e.getSource().equals(cEncryptRevision)) {
            // Index 0 is the 40-bit level and every other index the 128-bit level, matching the
            // choice made when encrypting.
            if (cEncryptRevision.getSelectedIndex() == 0) {
                cEncrypt40bitPanel.setVisible(true);
                cEncrypt128bitPanel.setVisible(false);
            } else {
                cEncrypt40bitPanel.setVisible(false);
                cEncrypt128bitPanel.setVisible(true);
            }

        } else if (e.getSource().equals(cDecryptApply)) {
            // The work runs on the event thread, so the window does not repaint or respond until
            // decryption finishes; the cursor is reset after the try block on both outcomes.
            setCursor(java.awt.Cursor.getPredefinedCursor(WAIT_CURSOR));
            try {
                if (!decryptPDF(
                    cDecryptInputFileName.getText(),
                    cDecryptOutputFileName.getText(),
                    cDecryptPassword.getText())) {
                    // Turning a false result into an exception sends a wrong password to the same
                    // generic error dialog as I/O or parse failures; the exception's own message
                    // is never displayed.
                    throw new Exception("このパスワードでは復号化できませんでした");
                }

                JOptionPane.showMessageDialog(this,
                    "\"" + cDecryptOutputFileName.getText() + "\"に出力しました。",
                    "正常終了",
                    JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception exp) {
                JOptionPane.showMessageDialog(this,
                    "エラーが発生しました。\r\n・SVFの出力したPDFではない\r\n・PDFファイルが破損している\r\n・その他",
                    "異常終了",
                    JOptionPane.ERROR_MESSAGE);
            }
            setCursor(java.awt.Cursor.getPredefinedCursor(DEFAULT_CURSOR));

        } else if (e.getSource().equals(cEncryptApply)) {
            setCursor(java.awt.Cursor.getPredefinedCursor(WAIT_CURSOR));
            try {
                // The 40-bit checkboxes are worded as denials, so each is negated before being
                // passed as the matching allow flag. For example, ticking only the print box sends
                // false, true, true, true.
                if (cEncryptRevision.getSelectedIndex() == 0) {
                    encryptPDF(
                        cEncryptInputFileName.getText(),
                        cEncryptOutputFileName.getText(),
                        cEncryptOwnerPassword.getText(),
                        cEncryptUserPassword.getText(),
                        ACROBAT_VER3_ENCRYPT,
                        permission(
                            !cEncrypt40bitPrint.isSelected(),
                            !cEncrypt40bitModify.isSelected(),
                            !cEncrypt40bitCopy.isSelected(),
                            !cEncrypt40bitForm.isSelected()), null);
                } else {
                    // For 128 bits the two checkboxes are passed as they are, and the combo
                    // indexes serve directly as the PERM_MODIFY_ and PERM_PRINT_ levels. The null
                    // log path makes encryptPDF's progress messages go to stdout.
                    encryptPDF(
                        cEncryptInputFileName.getText(),
                        cEncryptOutputFileName.getText(),
                        cEncryptOwnerPassword.getText(),
                        cEncryptUserPassword.getText(),
                        ACROBAT_VER5_ENCRYPT,
                        permission(
                            cEncrypt128bitAccess.isSelected(),
                            cEncrypt128bitCopy.isSelected(),
                            cEncrypt128bitModify.getSelectedIndex(),
                            cEncrypt128bitPrint.getSelectedIndex()), null);
                }

                JOptionPane.showMessageDialog(this,
                    "\"" + cEncryptOutputFileName.getText() + "\"に出力しました。",
                    "正常終了",
                    JOptionPane.INFORMATION_MESSAGE);

            } catch (Exception exp) {
                JOptionPane.showMessageDialog(this,
                    "エラーが発生しました。\r\n・SVFの出力したPDFではない\r\n・ファイルが既に暗号化されている\r\n・その他",
                    "異常終了",
                    JOptionPane.ERROR_MESSAGE);
            }
            setCursor(java.awt.Cursor.getPredefinedCursor(DEFAULT_CURSOR));

        }

        // Refresh the displayed permission value after every action
        if (cEncryptRevision.getSelectedIndex() == 0) {
            cPermissionValue.setText("現在のパーミッション値 : " + " " +
                permission(!cEncrypt40bitPrint.isSelected(),
                            !cEncrypt40bitModify.isSelected(),
                            !cEncrypt40bitCopy.isSelected(),
                            !cEncrypt40bitForm.isSelected()));
        } else {
            cPermissionValue.setText("現在のパーミッション値 : " + " " +
                permission(cEncrypt128bitAccess.isSelected(),
                            cEncrypt128bitCopy.isSelected(),
                            cEncrypt128bitModify.getSelectedIndex(),
                            cEncrypt128bitPrint.getSelectedIndex()));
        }
    }

    /**
     * Overload for the 128-bit options, taking two flags and two int levels; it returns whatever
     * PDFEncrypter.getPermission computes for them.
     */
    public static int permission(
        boolean aAccessibility,
        boolean aCopying,
        int     aModify,
        int     aPrint) {
        return PDFEncrypter.getPermission(aAccessibility, aCopying, aModify, aPrint);
    }

    /**
     * Overload for the 40-bit options, taking four allow flags. Java picks between the two
     * overloads by argument types alone, so passing ints or booleans selects the scheme.
     */
    public static int permission(
        boolean aPrintAllow,
        boolean aModifyAllow,
        boolean aCopyingAllow,
        boolean aFormFieldAllow) {
        return PDFEncrypter.getPermission(aPrintAllow, aModifyAllow, aCopyingAllow, aFormFieldAllow);
    }

    /**
     * Uses the encoding name reported by the JVM's default ByteToCharConverter as the password
     * encoding, then delegates to the four-argument form.
     */
    public static boolean decryptPDF(
            String aInputPDF,
            String aOutputPDF,
            String aPassword) throws Exception {

        return decryptPDF(
                aInputPDF,
                aOutputPDF,
                aPassword,
                ByteToCharConverter.getDefault().getCharacterEncoding());
    }

    public static boolean decryptPDF(
            String aInputPDF,
            String aOutputPDF,
            String aPassword,
            String aEncoding) throws Exception {

        // Receives the single password, a null second argument and the encoding; the PDF object
        // then uses it during decryptPDF.
        PDFDecrypter sDecrypter = new PDFDecrypter(aPassword, null, aEncoding);

        PDF sPDF = new PDF(aInputPDF);
        // LOG_STD_OUT is a static field of PDF, so setting it here affects every PDF instance in
        // the JVM, not just this one.
        PDF.LOG_STD_OUT = true;
        sPDF.decryptPDF(sDecrypter);

        // The output file is created or truncated only after decryption has finished in memory
        // and owner authorization has succeeded.
        if (!sDecrypter.ownerAuthorization()) {
            return false;
        }
        // Opening the FileOutputStream creates the file or truncates an existing one, which is why
        // it comes after the authorization check.
        BufferedOutputStream sOutputStream =
            new BufferedOutputStream(
                new DataOutputStream(
                    new FileOutputStream(aOutputPDF)));

        try {
            sPDF.rebuildPDF(sOutputStream);
        } finally {
            sOutputStream.close();
        }

        // The result comes from the decrypter's ownerAuthorization(). Both the GUI and the
        // command-line caller take false as an error.
        return sDecrypter.ownerAuthorization();
    }

    /**
     * Uses the same default encoding lookup as decryptPDF. Passing null or an empty aLogPath sends
     * all progress messages to stdout.
     */
    public static void encryptPDF(
            String aInputPDF,
            String aOutputPDF,
            String aOPwd,
            String aUPwd,
            int    aRevision,
            int    aPermission,
            String aLogPath) throws Exception {

        encryptPDF(
            aInputPDF,
            aOutputPDF,
            aOPwd,
            aUPwd,
            aRevision,
            aPermission,
            ByteToCharConverter.getDefault().getCharacterEncoding(),
            aLogPath);
    }

    /**
     * Builds the encrypter, loads the input, encrypts the document in memory and then rebuilds it
     * into the output file. Between steps it logs progress and heap figures through logout, and
     * any failure propagates as an exception to the GUI or main, which report it.
     */
    public static void encryptPDF(
            String aInputPDF,
            String aOutputPDF,
            String aOPwd,
            String aUPwd,
            int    aRevision,
            int    aPermission,
            String aEncoding,
            String aLogPath) throws Exception {

        PDFEncrypter sEncrypter = new PDFEncrypter(
            aOPwd, aUPwd, aRevision, aPermission, aEncoding);
        logout(" - PDFEncrypter instance was created.", aLogPath);
        logout(" - Password encoder : " + aEncoding, aLogPath);
        logout(memoryPrint(), aLogPath);
        logout("", aLogPath);

        logout(" - PDF loading ...", aLogPath);
        PDF sPDF = new PDF(aInputPDF);
        logout(" - PDF instance was created.", aLogPath);
        logout(" - Pages   : " + sPDF.getLastPageNumber(), aLogPath);
        logout(" - Objects : " + sPDF.getMaxObjectNumber(), aLogPath);
        logout(memoryPrint(), aLogPath);
        logout("", aLogPath);

        PDF.LOG_STD_OUT = true;
        logout(" - PDF Encrypting ...", aLogPath);
        // Encryption finishes in memory before the output file is opened, so a failure here leaves
        // any existing output file untouched.
        sPDF.encryptPDF(sEncrypter);
        logout(" - PDF Encrypted.", aLogPath);
        logout(" - Objects : " + sPDF.getMaxObjectNumber(), aLogPath);
        logout(memoryPrint(), aLogPath);
        logout("", aLogPath);

        BufferedOutputStream sOutputStream =
            new BufferedOutputStream(
                new DataOutputStream(
                    new FileOutputStream(aOutputPDF)));
        try {
            logout(" - Output stream opened.", aLogPath);
            logout(" - Output File : " + aOutputPDF, aLogPath);
            logout("", aLogPath);

            logout(" - PDF Rebuilding ...", aLogPath);
            sPDF.rebuildPDF(sOutputStream);
            logout(" - PDF was rebuilded.", aLogPath);
            logout(memoryPrint(), aLogPath);
            logout("", aLogPath);
        } finally {
            sOutputStream.close();
        }
    }

    /**
     * Reports free and total heap through a locale-aware number pattern, for example "...
     * Free/Heap ... 1,234,567/16,777,216 bytes" in a locale that groups digits with commas.
     */
    public static String memoryPrint() {
        return "... Free/Heap ... "
            + MessageFormat.format("{0,number}/{1,number} bytes", new Long(Runtime.getRuntime().freeMemory()), new Long(Runtime.getRuntime().totalMemory()));
    }

    /**
     * Calendar months are zero-based, hence the +1. No field is zero-padded, so five minutes and
     * three seconds past nine print as 9:5:3.
     */
    public static String timePrint() {
        Calendar sCal = Calendar.getInstance();
        return "("
            + sCal.get(Calendar.YEAR) + "/"
            + (sCal.get(Calendar.MONTH) + 1) + "/"
            + sCal.get(Calendar.DATE) + " "
            + sCal.get(Calendar.HOUR_OF_DAY) + ":"
            + sCal.get(Calendar.MINUTE) + ":"
            + sCal.get(Calendar.SECOND)
            + ")";
    }

    /**
     * Null and empty paths both mean stdout. Otherwise the message is appended as one line to the
     * log file, and any failure to write it is silently ignored, so logging never interrupts
     * encryption.
     */
    public static void logout(String aMessage, String aLogPath) {
        if (aLogPath == null || aLogPath.length() == 0) {
            System.out.println(aMessage);
            return;
        }

        try {
            // The true flag opens the file in append mode. Opening and closing on every call keeps
            // earlier lines and leaves no handle open between messages.
            PrintStream sStream = new PrintStream(new FileOutputStream(new File(aLogPath), true));
            sStream.println(aMessage);
            sStream.close();
        } catch (Exception exp) {
        }
    }

    /**
     * With no arguments the window opens. With -e or -d the arguments are positional after the
     * mode, and name=value options may appear anywhere, because they are matched by prefix. With
     * -version version information is printed, and anything else prints usage. The status file,
     * when given, receives the start code before work and then the success (or end) code or the
     * error code.
     */
    public static void main(String[] args) throws Exception {
        String sLogPath = null;

        // These options are parsed before the try block, so a non-numeric status code throws a
        // NumberFormatException out of main before any status is written.
        String sStatusLog = getParameterValue(args, "-statusLog", "=", null);
        int    sStatusStart = getParameterValue(args, "-statusStart", "=", 8);
        int    sStatusError = getParameterValue(args, "-statusError", "=", 1);
        int    sStatusSuccess = getParameterValue(args, "-statusSuccess", "=", 0);
        int    sStatusEnd = getParameterValue(args, "-statusEnd", "=", 9);
        boolean sStatusDebug = getParameterValue(args, "-statusDebug", "=", false);

        try {
            // In window mode the status options are read but the status file is never written.
            if (args.length == 0) {
                VR32CRYP sApl = new VR32CRYP();
                sApl.show();

            } else if (args[0].toLowerCase().equals("-e")) {
                // Missing positional arguments raise ArrayIndexOutOfBoundsException, and a
                // non-numeric revision or permission raises NumberFormatException; both land in
                // the catch below and produce the error status.
                String sInputPDF = args[1];
                String sOutputPDF = args[2];
                String sOPwd = args[3];
                String sUPwd = args[4];
                int sRevision = Integer.parseInt(args[5]);
                int sPermission = Integer.parseInt(args[6]);

                String sLogDir = getParameterValue(args, "-logDir", "=", "");
                if (sLogDir.length() > 0) {
                    // createTempFile gives each run a unique pdf_*.txt file in the given
                    // directory; without -logDir, sLogPath stays null and all logging goes to
                    // stdout.
                    sLogPath = File.createTempFile("pdf_", ".txt", new File(sLogDir)).getAbsolutePath();
                }

                if (sStatusLog != null) {
                    writeStatus(sStatusLog, sStatusStart);
                }

                logout(timePrint(), sLogPath);
                logout(PRODUCT_NAME + ".DLL was started.", sLogPath);
                logout("", sLogPath);
                logout("System Information :", sLogPath);
                logout("- Operating System Name          : " + String.valueOf(System.getProperty("os.name")), sLogPath);
                logout("- Operating System Version       : " + String.valueOf(System.getProperty("os.version")), sLogPath);
                logout("- Operating System Architecture  : " + String.valueOf(System.getProperty("os.arch")), sLogPath);
                logout("- Java Version                   : " + String.valueOf(System.getProperty("java.version")), sLogPath);
                logout("- Java Vendor                    : " + String.valueOf(System.getProperty("java.vendor")), sLogPath);
                logout("- Java Class Path                : " + String.valueOf(System.getProperty("java.class.path")), sLogPath);
                logout("- Java Installation Directory    : " + String.valueOf(System.getProperty("java.home")), sLogPath);
                logout("- Character Encoding             : " + String.valueOf(System.getProperty("file.encoding")), sLogPath);
                logout(memoryPrint(), sLogPath);
                logout("", sLogPath);

                logout(" - Input File  : " + sInputPDF, sLogPath);
                logout(" - Output File : " + sOutputPDF, sLogPath);
                // Passwords are written as a fixed mask so they never reach the log file.
                logout(" - Owner Pwd   : " + "*****", sLogPath);
                logout(" - User Pwd    : " + "*****", sLogPath);
                logout(" - Revision    : " + sRevision, sLogPath);
                logout(" - Permission  : " + sPermission, sLogPath);
                logout(" - LogPath     : " + sLogPath, sLogPath);

                encryptPDF(sInputPDF, sOutputPDF, sOPwd, sUPwd, sRevision, sPermission, sLogPath);

                logout(PRODUCT_NAME + ".DLL process end.", sLogPath);
                logout("", sLogPath);

                // When -statusDebug=true, the end code (default 9) is written instead of the
                // success code (default 0). Because each write replaces the file, it ends up
                // holding only the final code.
                if (sStatusLog != null) {
                    if (sStatusDebug) {
                        writeStatus(sStatusLog, sStatusEnd);
                    } else {
                        writeStatus(sStatusLog, sStatusSuccess);
                    }
                }

            } else if (args[0].toLowerCase().equals("-d")) {
                // The decrypt path takes no -logDir and writes no log file. A false result of
                // decryptPDF (wrong password) ends in the error status code.
                String sInputPDF = args[1];
                String sOutputPDF = args[2];
                String sPassword = args[3];

                if (sStatusLog != null) {
                    writeStatus(sStatusLog, sStatusStart);
                }

                // The decrypt path passes no log path, so a stack trace from a failure is printed
                // to stdout by logout as well as to stderr.
                if (!decryptPDF(sInputPDF, sOutputPDF, sPassword)) {
                    throw new Exception("このパスワードでは復号化できませんでした");
                }

                if (sStatusLog != null) {
                    if (sStatusDebug) {
                        writeStatus(sStatusLog, sStatusEnd);
                    } else {
                        writeStatus(sStatusLog, sStatusSuccess);
                    }
                }

            } else if (args[0].toLowerCase().equals("-version")) {
                // Prints the product lines to stderr and then calls PDF.main with a null argument
                // array.
                System.err.println("");
                System.err.println("PDFUtilities Version " + PRODUCT_VERSION);
                System.err.println(PRODUCT_NAME + ":" + PRODUCT_VERSION);
                System.err.println("Copyright 2004-2006 Example Software Corp.");
                PDF.main(null);

            } else {
                // Any unrecognized first argument lands here; main returns normally, and no status
                // code is written even if -statusLog was given.
                System.err.println("");
                System.err.println("Usage: " + PRODUCT_NAME + " -e [input file] [outputfile] [owner password] [user password] [revision] [permission] [option]");
                System.err.println("or:    " + PRODUCT_NAME + " -d [input file] [outputfile] [password] [option]");
                System.err.println("");
                System.err.println("[option]");
                System.err.println("-logDir=[directory]               : output log directory.");
                System.err.println("-statusLog=[filename(fullpath)]   : status log file.");
                System.err.println("-statusDebug=[true|false]         : status debug mode.");
                System.err.println("-statusStart=[code]               : (-statusDebug=true) start status code.(default="   + 8 + ")");
                System.err.println("-statusError=[code]               : (-statusDebug=true) error status code.(default="   + 1 + ")");
                System.err.println("-statusSuccess=[code]             : (-statusDebug=true) success status code.(default=" + 0 + ")");
            }

        } catch (Exception exp) {
            // The full stack trace is captured as text so it can be routed through logout into the
            // log file, when one was created, or to stdout.
            StringWriter sStringWriter = new StringWriter();
            exp.printStackTrace(new PrintWriter(sStringWriter));
            VR32CRYP.logout(sStringWriter.toString(), sLogPath);

            exp.printStackTrace();

            // The error code is written whether or not debug mode is on. A failure to write the
            // status file is printed and logged but not rethrown, so main still returns normally.
            if (sStatusLog != null) {
                try {
                    writeStatus(sStatusLog, sStatusError);
                } catch (IOException exp2) {
                    exp2.printStackTrace();
                    VR32CRYP.logout(exp2.toString(), sLogPath);
                }
            }
        }
    }

    /**
     * Returns the string value of the option, or the default when the option is absent or has
     * nothing after the separator.
     */
    private static String getParameterValue(
            String[] aArgs,
            String   aParamName,
            String   aSeparator,
            String   aDefaultValue) {
        String sValue = getParameterValueInternal(aArgs, aParamName, aSeparator);
        return (sValue != null ? sValue : aDefaultValue);
    }

    private static boolean getParameterValue(
            String[] aArgs,
            String   aParamName,
            String   aSeparator,
            boolean  aDefaultValue) {
        String sValue = getParameterValueInternal(aArgs, aParamName, aSeparator);
        // Boolean.valueOf yields true only for "true" in any letter case, so -statusDebug=yes
        // counts as false.
        return (sValue != null ? Boolean.valueOf(sValue).booleanValue() : aDefaultValue);
    }

    private static int getParameterValue(
            String[] aArgs,
            String   aParamName,
            String   aSeparator,
            int      aDefaultValue) {
        String sValue = getParameterValueInternal(aArgs, aParamName, aSeparator);
        // Integer.parseInt throws NumberFormatException for a non-numeric value such as
        // -statusError=x, instead of falling back to the default.
        return (sValue != null ? Integer.parseInt(sValue) : aDefaultValue);
    }

    /**
     * Scans the arguments in order and uses the first one that starts with the name followed by
     * the separator; it returns the token after the first separator, or null. For example,
     * -statusLog=/tmp/s.txt yields /tmp/s.txt, while -statusLog= yields null. Because the
     * separator is part of the prefix, -statusLogX=1 does not match -statusLog.
     */
    private static String getParameterValueInternal(
            String[] aArgs,
            String   aParamName,
            String   aSeparator) {
        String sValue = null;

        for (int sCnt = 0; sCnt < aArgs.length; sCnt++) {
            String sArgTmp = aArgs[sCnt];
            if (!sArgTmp.startsWith(aParamName + aSeparator)) {
                continue;
            }

            // StringTokenizer treats each character of the separator as a delimiter and skips
            // empty tokens, so the first token is the option name itself and the second is the
            // value.
            StringTokenizer sTokenizer = new StringTokenizer(sArgTmp, aSeparator);
            sTokenizer.nextToken();
            sValue = sTokenizer.hasMoreTokens() ? sTokenizer.nextToken() : null;

            if (sValue != null && sValue.length() == 0) {
                sValue = null;
            }

            break;
        }

        return sValue;
    }

    /**
     * Creates or truncates the file and writes the code as decimal text in the platform default
     * charset, with no newline; for example, status 8 leaves a file holding the single character
     * 8.
     */
    private static void writeStatus(String aFileName, int aStatus) throws IOException {
        FileOutputStream sOutputStream = new FileOutputStream(new File(aFileName));
        sOutputStream.write(String.valueOf(aStatus).toString().getBytes());
        sOutputStream.flush();
        sOutputStream.close();
    }
}
