/*
 * Builds a panel of six text fields and copies them to and from profile text: PDF path, font path,
 * font map output path, log output path, owner password and user password. The panel uses a null
 * layout, so every label, field and browse button is placed by its absolute bounds. Four browse
 * buttons open a file chooser and write the chosen absolute path into the matching field, while
 * the two password fields are typed by hand. createProfileFromUi writes each field under its own
 * key, and buildUiFromProfile reads the same keys back.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * <p>Title: PDFフォント変換用ユーザインタフェースクラス</p>
 * <p>Description: PDFフォント変換用ユーザインタフェース</p>
 */
public class PDFFontConverterUI
    extends PDFUtilPluginUI {
  /** PDFファイルの参照を行うテキスト */
  public JTextField cPDFPath;
  /** PDFファイルを検索するボタン */
  public JButton cPDFOpenDialog;
  /** フォントパステキスト */
  public JTextField cFontPath;
  /** フォントパス参照ボタン */
  public JButton cFontOpenDialog;
  /** フォントマップパステキスト */
  public JTextField cFontMapPath;
  /** フォントマップパス参照ボタン */
  public JButton cFontMapOpenDialog;
  /** ログファイルパステキスト */
  public JTextField cLogPath;
  /** ログファイルパス参照ボタン */
  public JButton cLogOpenDialog;
  /** オーナーパスワード */
  public JTextField cOwnerPassword;
  /** ユーザパスワード */
  public JTextField cUserPassword;

  /**
   *  コンストラクタ
   *
   * @param pPluginName
   * @param pPluginVersion
   */
  public PDFFontConverterUI(String pPluginName, String pPluginVersion) {
    super(pPluginName, pPluginVersion);
    this.setName("PDFFontConverter");
    // With no layout manager, the setBounds rectangles below are the final positions. The two
    // password fields stack at y 140 and y 170 under a single label.
    this.setLayout(null);

    // PDFファイルのパス
    draw3DLabel(this, "PDFのパス", LABEL_COLOR, new int[] {10, 20, 100, 25});
    cPDFPath = new JTextField("");
    cPDFPath.setBounds(110, 20, 350, 25);
    cPDFPath.setToolTipText("PDFファイルのパス");
    this.add(cPDFPath);

    // PDFファイル参照ボタン
    cPDFOpenDialog = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cPDFOpenDialog.setBounds(470, 20, 25, 25);
    cPDFOpenDialog.setBorder(null);
    cPDFOpenDialog.setOpaque(false);
    cPDFOpenDialog.addActionListener(this);
    this.add(cPDFOpenDialog);

    // フォントファイルのパス 
    draw3DLabel(this, "フォントのパス", LABEL_COLOR, new int[] {10, 50, 100, 25});
    cFontPath = new JTextField("");
    cFontPath.setBounds(110, 50, 350, 25);
    cFontPath.setToolTipText("フォントファイルのパス(フォントマップファイルを指定することができます)");
    this.add(cFontPath);

    // フォントパス参照ボタン
    cFontOpenDialog = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cFontOpenDialog.setBounds(470, 50, 25, 25);
    cFontOpenDialog.setBorder(null);
    cFontOpenDialog.setOpaque(false);
    cFontOpenDialog.addActionListener(this);
    this.add(cFontOpenDialog);

    // フォントマップのパス 
    draw3DLabel(this, "フォントマップ", LABEL_COLOR, new int[] {10, 80, 100, 25});
    cFontMapPath = new JTextField("");
    cFontMapPath.setBounds(110, 80, 350, 25);
    cFontMapPath.setToolTipText("フォントマップファイルを出力するパス");
    this.add(cFontMapPath);

    // フォントマップパス参照ボタン
    cFontMapOpenDialog = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cFontMapOpenDialog.setBounds(470, 80, 25, 25);
    cFontMapOpenDialog.setBorder(null);
    cFontMapOpenDialog.setOpaque(false);
    cFontMapOpenDialog.addActionListener(this);
    this.add(cFontMapOpenDialog);

    // ログファイルのパス 
    draw3DLabel(this, "ログファイル", LABEL_COLOR, new int[] {10, 110, 100, 25});
    cLogPath = new JTextField("");
    cLogPath.setBounds(110, 110, 350, 25);
    cLogPath.setToolTipText("ログファイルを出力するパス");
    this.add(cLogPath);

    // ログファイルパス参照ボタン
    cLogOpenDialog = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cLogOpenDialog.setBounds(470, 110, 25, 25);
    cLogOpenDialog.setBorder(null);
    cLogOpenDialog.setOpaque(false);
    cLogOpenDialog.addActionListener(this);
    this.add(cLogOpenDialog);

    // ユーザ・オーナーパスワード
    draw3DLabel(this, "パスワード", LABEL_COLOR, new int[] {10, 140, 100, 25});
    cOwnerPassword = new JTextField("");
    cOwnerPassword.setBounds(110, 140, 350, 25);
    cOwnerPassword.setToolTipText("オーナーパスワードを指定");
    this.add(cOwnerPassword);

    cUserPassword = new JTextField("");
    cUserPassword.setBounds(110, 170, 350, 25);
    cUserPassword.setToolTipText("ユーザーパスワードを指定");
    this.add(cUserPassword);
  }

  /**
   * A missing key empties the field rather than keeping its previous text, because each lookup
   * defaults to an empty string.
   */
  public void buildUiFromProfile(PropertyFile pProfile) {
    cPDFPath.setText(pProfile.getProperty("PDFFilePath", ""));
    cFontPath.setText(pProfile.getProperty("FontFilePath", ""));
    cFontMapPath.setText(pProfile.getProperty("FontMapOutputPath", ""));
    cLogPath.setText(pProfile.getProperty("ConvertLogOutputPath", ""));
    cOwnerPassword.setText(pProfile.getProperty("OwnerPassword", ""));
    cUserPassword.setText(pProfile.getProperty("UserPassword", ""));
  }

  public String createProfileFromUi() {
    StringBuffer lStrBuffer = new StringBuffer();

    lStrBuffer.append("Method=" + this.getPluginName() + "\r\n");
    lStrBuffer.append("PluginVersion=" + this.getPluginVersion() + "\r\n");

    // Values are written exactly as they stand in the fields, each on its own CRLF-terminated
    // line, under the keys buildUiFromProfile reads.
    lStrBuffer.append("PDFFilePath=" + cPDFPath.getText() + "\r\n");
    lStrBuffer.append("FontFilePath=" + cFontPath.getText() + "\r\n");
    lStrBuffer.append("FontMapOutputPath=" + cFontMapPath.getText() + "\r\n");
    lStrBuffer.append("ConvertLogOutputPath=" + cLogPath.getText() + "\r\n");
    lStrBuffer.append("OwnerPassword=" + cOwnerPassword.getText() + "\r\n");
    lStrBuffer.append("UserPassword=" + cUserPassword.getText() + "\r\n");

    return lStrBuffer.toString();
  }

  /**
   * Each branch fills its text field only when the user approves and a file is selected.
   * Cancelling leaves the field's current text unchanged.
   */
  public void actionPerformed(ActionEvent pEvent) {
    // PDFファイルの指定
    if (pEvent.getSource().equals(cPDFOpenDialog)) {
      JFileChooser lDialog = new JFileChooser("./");
      // Only directories can be chosen here, so the field receives a directory path rather than a
      // single PDF file.
      lDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (lDialog.showDialog(this, "PDFファイルのディレクトリ") ==
          JFileChooser.APPROVE_OPTION &&
          lDialog.getSelectedFile() != null) {
        cPDFPath.setText(lDialog.getSelectedFile().getAbsolutePath());
      }
    }
    // フォントファイルのパスを指定
    else if (pEvent.getSource().equals(cFontOpenDialog)) {
      JFileChooser lDialog = new JFileChooser("./");
      // As with the PDF path, this chooser returns a directory.
      lDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      if (lDialog.showDialog(this, "フォントファイルのディレクトリ") ==
          JFileChooser.APPROVE_OPTION &&
          lDialog.getSelectedFile() != null) {
        cFontPath.setText(lDialog.getSelectedFile().getAbsolutePath());
      }
    }
    // フォントマップの出力パス
    else if (pEvent.getSource().equals(cFontMapOpenDialog)) {
      // No selection mode is set, so the chooser keeps its default of files only.
      JFileChooser lDialog = new JFileChooser("./");
      if (lDialog.showDialog(this, "フォントマップの出力") ==
          JFileChooser.APPROVE_OPTION &&
          lDialog.getSelectedFile() != null) {
        cFontMapPath.setText(lDialog.getSelectedFile().getAbsolutePath());
      }
    }
    // ログファイルの出力パス
    else if (pEvent.getSource().equals(cLogOpenDialog)) {
      // The log chooser likewise allows files only and starts in the current working directory.
      JFileChooser lDialog = new JFileChooser("./");
      if (lDialog.showDialog(this, "ログファイルの出力") ==
          JFileChooser.APPROVE_OPTION &&
          lDialog.getSelectedFile() != null) {
        cLogPath.setText(lDialog.getSelectedFile().getAbsolutePath());
      }
    }
  }

  /**
   * Change events are ignored. Field values are read only when the profile is built.
   */
  public void stateChanged(ChangeEvent pEvent) {}

  /**
   * For this panel, the input, output and task queries answer false, load, save and apply answer
   * true, and enableViewer answers false.
   */
  public boolean enableInput() {
    return false;
  }

  public boolean enableOutput() {
    return false;
  }

  public boolean enableTask() {
    return false;
  }

  public boolean enableLoad() {
    return true;
  }

  public boolean enableSave() {
    return true;
  }

  public boolean enableApply() {
    return true;
  }

  public boolean enableViewer() {
    return false;
  }
}
