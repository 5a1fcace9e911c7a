/*
 * Builds the Font Glyph tab. It is a form that takes a font file, a font index, an optional CMAP
 * file, a locale, an output type and two hexadecimal code ranges, and writes a PDF of glyph
 * information from them. The owner must call initialization() after construction, because that
 * call lays out the form and creates the index spinner. Pressing Create runs checkUserInput() and
 * asks for a target file through a SaveFileDialog that is created once and reused. It then starts
 * a CreateFontInfoPDFThread, which reads the form, logs the settings, calls
 * CreateGlyphInfoPDF.create and, on success, hands the output path to runViewer(), which may start
 * a ViewerThread.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import jp.galnovo.documentparser.fonts.vftutility.CreateGlyphInfoPDF;
import jp.galnovo.documentparser.fonts.vftutility.HexCharacterCodeDocument;
import jp.galnovo.documentparser.fonts.vftutility.PDFFileFilter;
import jp.galnovo.documentparser.fonts.vftutility.VftUtility;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityProperties;

/**
 *  フォント　グリフ　情報のPDF作成機能
 */
public class FontGlyphPane extends BasicFunctionJPanel {


	/**
	 * Each label in column 0 names the input to its right, and the ones marked (*) are checked as
	 * required in checkUserInput().
	 */
	private JLabel fLbl_FontPath = new JLabel("Font Path(*):");
	private JTextField fTxtFld_FontPath = new JTextField();
	private JButton fBtn_FontPath = new JButton("...");

	private JLabel fLbl_FontIndex = new JLabel("Font Index:");
	/**
	 * The spinner is created in initialization() with values 1 to 9 and stays null until then, so
	 * the PDF thread depends on the form having been built.
	 */
	private JSpinner fSpn_FontIndex = null;

	private JLabel fLbl_CharCode = new JLabel("Character Range:");
	/**
	 * These two fields hold the start and end of the code range to render as hexadecimal text. The
	 * text is parsed with radix 16 both in checkUserInput() and in the PDF thread.
	 */
	private JTextField fTxtFld_StartCharCode = new JTextField();
	private JTextField fTxtFld_EndCharCode = new JTextField();
	private JLabel fLbl_EscCharCode = new JLabel("Ignore Character Range:");
	/**
	 * These two fields hold the start and end of the range passed to CreateGlyphInfoPDF as the
	 * range to ignore. As with the main range, a start value is required.
	 */
	private JTextField fTxtFld_StartEscCharCode = new JTextField();
	private JTextField fTxtFld_EndEscCharCode = new JTextField();

	private JButton fBtn_Ok = new JButton("Create");
	/**
	 * The font and CMAP browse buttons share this chooser, which getFileChooser() creates on first
	 * use, so when no readable font directory is configured a browse opens where the previous one
	 * ended.
	 */
	private JFileChooser fFileChooser = null;

	private JLabel fLbl_FontLocale = new JLabel("Locale:");
	/**
	 * The selected locale string is passed unchanged to CreateGlyphInfoPDF.create.
	 */
	private JComboBox<String> fCmb_FontLocale = new JComboBox<String>(CreateVftPane.getDefaultSupportFontLocale());

	private JLabel fLbl_CmapPath = new JLabel("CMAP:");
	private JTextField fTxtFld_CmapPath = new JTextField();
	private JButton fBtn_CmapPath = new JButton("...");

	private JLabel fLbl_OutputType = new JLabel("Output Type:");
	/**
	 * Because the combo is built from CreateGlyphInfoPDF.MODE_ITEMS, its selected index is the
	 * position in that array. The PDF thread passes the index on and uses the text only for
	 * logging.
	 */
	private JComboBox<String> fCmb_OutputType = new JComboBox<String>(CreateGlyphInfoPDF.MODE_ITEMS);

	/**
	 * This dialog is created on the first Create press and then reused, so its folder and file
	 * name carry over between runs.
	 */
	private SaveFileDialog fSaveFileDialog = null;

	private VftUtilityProperties fProps = null;
	/**
	 * This field holds the last viewer started, and is used only to report whether that viewer is
	 * still running when another one starts.
	 */
	private ViewerThread fViewerThread = null;


	/**
	 *  構築子
	 */
	public FontGlyphPane(OutputPane p, VftUtilityAppFrame f) throws Throwable {
		super(p, f);

		// The properties give the start folder for browsing and the viewer settings that
		// runViewer() reads after each PDF is written.
		fProps = f.getProperties();
	}

	/**
	 *  タブのキャプション取得
	 */
	public String getCaption() {
		return "Font Glyph";
	}

	/**
	 *  初期化 関係する UI などの初期化を行う。
	 */
	public void initialization() throws Throwable {

		// The form fields go in a GridBagLayout panel at CENTER, and the Create button goes in a
		// separate panel at SOUTH. Every cell first calls initGridBagConstraints on the one shared
		// constraints object, then sets its own anchor, column, row and width.
		super.setLayout(new BorderLayout());

		GridBagConstraints ct = new GridBagConstraints();
		JPanel pnl = new JPanel(new GridBagLayout());

		// フォントパス入力
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 0;
		pnl.add(fLbl_FontPath, ct);

		fTxtFld_FontPath.setToolTipText("input font path...");
		fTxtFld_FontPath.setPreferredSize(new Dimension(250, 25));
		// Each text field in the form gets the same kind of focus listener, which passes the field
		// to selectAll when it gains focus.
		fTxtFld_FontPath.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 0;
		// The wide inputs span columns 1 to 3, between the label in column 0 and the browse button
		// in column 4. The code-range rows use those three columns for the start field, the dash
		// and the end field.
		ct.gridwidth = 3;
		pnl.add(fTxtFld_FontPath, ct);

		fBtn_FontPath.addActionListener(this);
		fBtn_FontPath.setToolTipText("select font file...");
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.WEST;
		ct.gridx = 4;
		ct.gridy = 0;
		pnl.add(fBtn_FontPath, ct);

		// フォントのインデックス
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 1;
		pnl.add(fLbl_FontIndex, ct);

		// The index shown in the UI is one-based, from 1 to 9 with 1 as the default. The PDF
		// thread subtracts 1, so choosing 3 passes index 2.
		SpinnerNumberModel spinModel = new SpinnerNumberModel(1, 1, 9, 1);
		fSpn_FontIndex = new JSpinner(spinModel);

		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 1;
		pnl.add(fSpn_FontIndex, ct);

		// CMAP 入力
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 2;
		pnl.add(fLbl_CmapPath, ct);

		fTxtFld_CmapPath.setToolTipText("input cmap path");
		fTxtFld_CmapPath.setPreferredSize(new Dimension(250, 25));
		fTxtFld_CmapPath.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 2;
		ct.gridwidth = 3;
		pnl.add(fTxtFld_CmapPath, ct);

		fBtn_CmapPath.addActionListener(this);
		fBtn_CmapPath.setToolTipText("select cmap file...");
		initGridBagConstraints(ct);
		ct.gridx = 4;
		ct.gridy = 2;
		pnl.add(fBtn_CmapPath, ct);

		// ロケール
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 3;
		pnl.add(fLbl_FontLocale, ct);

		fCmb_FontLocale.setToolTipText("select font locale...");

		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 3;
		ct.gridwidth = 3;
		pnl.add(fCmb_FontLocale, ct);

		// 出力の形式
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 4;
		pnl.add(fLbl_OutputType, ct);

		fCmb_OutputType.setToolTipText("select output type...");

		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 4;
		ct.gridwidth = 3;
		pnl.add(fCmb_OutputType, ct);

		// 文字コード
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 5;
		pnl.add(fLbl_CharCode, ct);

		// Each code field uses a HexCharacterCodeDocument as its model, and its text is later read
		// with Integer.parseInt(text, 16).
		fTxtFld_StartCharCode.setDocument(new HexCharacterCodeDocument());
		fTxtFld_StartCharCode.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		fTxtFld_StartCharCode.setPreferredSize(new Dimension(50, 25));
		fTxtFld_StartCharCode.setHorizontalAlignment(JTextField.CENTER);
		fTxtFld_StartCharCode.setToolTipText("input start character code...");

		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 5;
		pnl.add(fTxtFld_StartCharCode, ct);

		JLabel w_Lbl = new JLabel("-");
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.CENTER;
		ct.gridx = 2;
		ct.gridy = 5;
		pnl.add(w_Lbl, ct);

		fTxtFld_EndCharCode.setDocument(new HexCharacterCodeDocument());
		fTxtFld_EndCharCode.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		fTxtFld_EndCharCode.setPreferredSize(new Dimension(50, 25));
		fTxtFld_EndCharCode.setHorizontalAlignment(JTextField.CENTER);
		fTxtFld_EndCharCode.setToolTipText("input end character code...");

		initGridBagConstraints(ct);
		ct.gridx = 3;
		ct.gridy = 5;
		pnl.add(fTxtFld_EndCharCode, ct);

		// 文字コード　Esc
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.EAST;
		ct.gridx = 0;
		ct.gridy = 6;
		pnl.add(fLbl_EscCharCode, ct);

		// New text fields are assigned here, replacing the instances made at field initialisation.
		// These new ones are the fields added to the panel and read later.
		fTxtFld_StartEscCharCode = new JTextField();
		fTxtFld_StartEscCharCode.setDocument(new HexCharacterCodeDocument());
		fTxtFld_StartEscCharCode.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		fTxtFld_StartEscCharCode.setPreferredSize(new Dimension(50, 25));
		fTxtFld_StartEscCharCode.setHorizontalAlignment(JTextField.CENTER);
		fTxtFld_StartEscCharCode.setToolTipText("input start character code...");

		initGridBagConstraints(ct);
		ct.gridx = 1;
		ct.gridy = 6;
		pnl.add(fTxtFld_StartEscCharCode, ct);

		w_Lbl = new JLabel("-");
		initGridBagConstraints(ct);
		ct.anchor = GridBagConstraints.CENTER;
		ct.gridx = 2;
		ct.gridy = 6;
		pnl.add(w_Lbl, ct);

		fTxtFld_EndEscCharCode = new JTextField();
		fTxtFld_EndEscCharCode.setDocument(new HexCharacterCodeDocument());
		fTxtFld_EndEscCharCode.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				selectAll((JTextField)e.getSource());
			}
		});
		fTxtFld_EndEscCharCode.setPreferredSize(new Dimension(50, 25));
		fTxtFld_EndEscCharCode.setHorizontalAlignment(JTextField.CENTER);
		fTxtFld_EndEscCharCode.setToolTipText("input start character code...");

		initGridBagConstraints(ct);
		ct.gridx = 3;
		ct.gridy = 6;
		pnl.add(fTxtFld_EndEscCharCode, ct);

		super.add(pnl, BorderLayout.CENTER);

		// ボタンのパネル
		pnl = new JPanel();

		fBtn_Ok.setMnemonic(KeyEvent.VK_C);
		// The pane itself listens to Create and to both browse buttons, and actionPerformed tells
		// them apart by comparing the event source.
		fBtn_Ok.addActionListener(this);

		pnl.add(fBtn_Ok);

		super.add(pnl, BorderLayout.SOUTH);
	}

	/**
	 * The array must have at least two elements, with the start at index 0 and the end at index 1.
	 * They are written as lowercase hex with no prefix, so {0x3000, 0x30FF} shows "3000" and
	 * "30ff". FunctionPane.setGlyphCharacterRange forwards here.
	 */
	protected void setCharacterRange(int[] range) {
		fTxtFld_StartCharCode.setText(Integer.toHexString(range[0]));
		fTxtFld_EndCharCode.setText(Integer.toHexString(range[1]));
	}

	/**
	 * This writes the ignore-range fields in the same way, with index 0 as the start and index 1
	 * as the end.
	 */
	protected void setIgnoreCharacterRange(int[] range) {
		fTxtFld_StartEscCharCode.setText(Integer.toHexString(range[0]));
		fTxtFld_EndEscCharCode.setText(Integer.toHexString(range[1]));
	}


	/**
	 * {@inheritDoc}.
	 * <p>オーバーライド用メソッド
	 */
	public void actionPerformed(ActionEvent e) {

		// Create only goes ahead when validation passes. A failed check has already shown its
		// message and moved focus to the field concerned.
		if (e.getSource() == fBtn_Ok) {
			if (checkUserInput()) {
				create();
			}
		} else if (e.getSource() == fBtn_FontPath) {
			actionSelecFile(fTxtFld_FontPath);
		} else if (e.getSource() == fBtn_CmapPath) {
			actionSelecFile(fTxtFld_CmapPath);
		}

	}

	/**
	 *  ファイルをPDFに変換する。
	 */
	private void create() {

		if (fSaveFileDialog == null) {
			fSaveFileDialog = new SaveFileDialog("It preserves it PDF giving a name. "
											   , new PDFFileFilter(), "pdf");
		}

		String w_Path = null;
		// Cancelling ends here without starting a thread. A dialog result of APPROVE_OPTION means
		// SaveFileDialog.approveSelection has already added ".pdf" and confirmed any overwrite.
		if (fSaveFileDialog.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
			return;
		}

		// PDF作成スレッド　起動
		(new CreateFontInfoPDFThread(this, fSaveFileDialog.getSelectedFile().getAbsolutePath())).start();
	}

	/**
	 *  ユーザーの入力をチェック
	 */
	private boolean checkUserInput() {

		// The checks run in this order and stop at the first failure: font path length, font
		// readability, CMAP readability (only when a CMAP path is entered), then the main code
		// range and then the ignore range.
		if (!VftUtilityAppFrame.checkInputPathLength(fTxtFld_FontPath.getText(), this, null)) {
			fTxtFld_FontPath.requestFocus();
			return false;
		}
		if (!VftUtilityAppFrame.checkFileCanRead(fTxtFld_FontPath.getText(), this, null)) {
			fTxtFld_FontPath.requestFocus();
			return false;
		}

		String w_Cmap = fTxtFld_CmapPath.getText();
		if ((w_Cmap != null) && (w_Cmap.length() > 0)) {
			if (!VftUtilityAppFrame.checkFileCanRead(w_Cmap, this, null)) {
				fTxtFld_CmapPath.requestFocus();
				return false;
			}
		}

		// 文字コードの範囲
		if (fTxtFld_StartCharCode.getText().length() == 0) {
			VftUtility.showErrorMessage(this, "input start character code.");
			fTxtFld_StartCharCode.requestFocus();
			return false;
		}
		// An empty end is copied from the start, so entering only "41" as the start gives the
		// single-code range 41 to 41.
		if (fTxtFld_EndCharCode.getText().length() == 0) {
			fTxtFld_EndCharCode.setText(fTxtFld_StartCharCode.getText());
		}

		// Only start greater than end is rejected, so equal values pass. For example, "7e" to "20"
		// parses to 126 > 32 and fails.
		if (Integer.parseInt(fTxtFld_StartCharCode.getText(), 16) > Integer.parseInt(fTxtFld_EndCharCode.getText(), 16)) {
			VftUtility.showErrorMessage(this, "code range: start < end.");
			fTxtFld_EndCharCode.requestFocus();
			return false;
		}

		// Esc 文字コードの範囲
		if (fTxtFld_StartEscCharCode.getText().length() == 0) {
			// The ignore range is required as well: an empty start is rejected in the same way as
			// for the main range, and an empty end is copied from the start.
			VftUtility.showErrorMessage(this, "input start character code.");
			fTxtFld_StartEscCharCode.requestFocus();
			return false;
		}
		if (fTxtFld_EndEscCharCode.getText().length() == 0) {
			fTxtFld_EndEscCharCode.setText(fTxtFld_StartEscCharCode.getText());
		}

		if (Integer.parseInt(fTxtFld_StartEscCharCode.getText(), 16) > Integer.parseInt(fTxtFld_EndEscCharCode.getText(), 16)) {
			VftUtility.showErrorMessage(this, "code range: start < end.");
			fTxtFld_EndEscCharCode.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 *  FileChooser 取得
	 */
	private JFileChooser getFileChooser() {
		if (fFileChooser == null) {
			fFileChooser = new JFileChooser();
		}
		return fFileChooser;
	}

	/**
	 *  ファイルチューサーを表示して、コンポーネントにテキストを設定する。
	 */
	private void actionSelecFile(JTextField t) {
		JFileChooser w_Fc = getFileChooser();
		// The chooser is shared, so file-only mode is set again on each browse.
		w_Fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// When the configured font directory names a readable directory, it becomes the start
		// folder on every browse. Otherwise the chooser keeps its previous folder.
		String w_CurrentDir = fProps.getFontDir();
		if ((w_CurrentDir != null) && (w_CurrentDir.length() > 0)) {
			File w_File = new File(w_CurrentDir);
			if (w_File.isDirectory() && w_File.canRead()) {
				fFileChooser.setCurrentDirectory(w_File);
			}
		}

		// The text field is changed only when the user approves, and it receives the chosen file's
		// absolute path.
		if (w_Fc.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
			t.setText(w_Fc.getSelectedFile().getAbsolutePath());
		}
	}

	/**
	 *  Viewerの起動
	 */
	private void runViewer(String s) {

		// No viewer is started unless the viewer option is on and a viewer path is set.
		if (!fProps.isViewerRun()) {
			return;
		}
		if ((fProps.getViewerPath() == null) || (fProps.getViewerPath().length() == 0)) {
			return;
		}

		// 起動中のViewerがあればその旨を出力する。
		if ((fViewerThread != null) && fViewerThread.isAlive()) {
			// An earlier viewer that is still running is only reported. A new viewer starts anyway
			// and replaces the stored reference.
			insertConsole("Viewer Process is Alive!!\r\n");
		}

		fViewerThread = new ViewerThread(fProps.getViewerPath(), s, this);
		fViewerThread.start();
	}

	//========================================================================

	/**
	 *  PDFの作成を行う。
	 */
	class CreateFontInfoPDFThread extends Thread {

		/**
		 * The thread takes the pane whose fields it reads and the absolute output path chosen in
		 * the save dialog.
		 */
		private FontGlyphPane fParent = null;
		private String fOutPath = null;

		/**
		 *  構築子
		 */
		public CreateFontInfoPDFThread(FontGlyphPane p, String o) {
			super();
			fParent = p;
			fOutPath = o;
		}

		public void run() {

			try {

				// The frame's components are disabled and the cursor set to wait before any work
				// starts. Both the success path and the Throwable path re-enable the components
				// and restore the cursor.
				fParent.getVftUtilityAppFrame().setAllComponentEnabled(false);
				fParent.setWaitCursor();
				fParent.clearConsole();

				String w_FontPath = fParent.fTxtFld_FontPath.getText();
				// The spinner value is one-based, and subtracting 1 makes it zero-based, so the
				// "font index" in the log is the zero-based value.
				int w_FontIndex = ((Integer)fParent.fSpn_FontIndex.getModel().getValue()).intValue() - 1;
				String w_Cmap = fParent.fTxtFld_CmapPath.getText();
				// A blank CMAP path is passed on as null.
				if ((w_Cmap == null) || (w_Cmap.length() == 0)) {
					w_Cmap = null;
				}
				String w_FontLocale = (String)fParent.fCmb_FontLocale.getSelectedItem();
				String w_MakeType = (String)fParent.fCmb_OutputType.getSelectedItem();
				int w_MakeTypeIdx = fParent.fCmb_OutputType.getSelectedIndex();

				// The code fields are read through the enclosing pane, which is the same object
				// create() passed in as fParent. checkUserInput() has already parsed these same
				// texts.
				int w_StartCharCode = Integer.parseInt(fTxtFld_StartCharCode.getText(), 16);
				int w_EndCharCode   = Integer.parseInt(fTxtFld_EndCharCode.getText(), 16);

				int w_StartEscCharCode = Integer.parseInt(fTxtFld_StartEscCharCode.getText(), 16);
				int w_EndEscCharCode   = Integer.parseInt(fTxtFld_EndEscCharCode.getText(), 16);

				StringBuilder w_MsgBuf = null;

				fParent.insertConsole("output path=[" + fOutPath + "]\r\n");
				fParent.insertConsole("font path=[" + w_FontPath + "]\r\n");
				fParent.insertConsole("font index=[" + String.valueOf(w_FontIndex) + "]\r\n");
				fParent.insertConsole("cmap =[" + w_Cmap + "]\r\n");
				fParent.insertConsole("locale =[" + w_FontLocale + "]\r\n");
				fParent.insertConsole("output type=[" + w_MakeType + "]:index:[" + w_MakeTypeIdx  + "]\r\n");

				w_MsgBuf = new StringBuilder();
				w_MsgBuf.append("character range=[");
				// The range is logged in uppercase hex, so 0x30ff prints as 30FF.
				w_MsgBuf.append(Integer.toHexString(w_StartCharCode).toUpperCase());
				w_MsgBuf.append("-");
				w_MsgBuf.append(Integer.toHexString(w_EndCharCode).toUpperCase());
				w_MsgBuf.append("]\r\n");

				fParent.insertConsole(w_MsgBuf.toString());

				w_MsgBuf = new StringBuilder();
				w_MsgBuf.append("ignore character range=[");
				w_MsgBuf.append(Integer.toHexString(w_StartEscCharCode).toUpperCase());
				w_MsgBuf.append("-");
				w_MsgBuf.append(Integer.toHexString(w_EndEscCharCode).toUpperCase());
				w_MsgBuf.append("]\r\n");

				fParent.insertConsole(w_MsgBuf.toString());

				// This call opens the output file with a FileOutputStream and passes it to
				// CreateGlyphInfoPDF.create, together with the zero-based font index, the nullable
				// CMAP, the output-type position and both ranges.
				CreateGlyphInfoPDF.create(w_FontPath, w_FontIndex, w_Cmap, w_FontLocale
									        , new FileOutputStream(new File(fOutPath)), false, w_MakeTypeIdx
									        , w_StartCharCode, w_EndCharCode, w_StartEscCharCode, w_EndEscCharCode);

				fParent.insertConsole("\"" + fOutPath + "\" is success full.\r\n");
				
				// The components are re-enabled before the viewer is launched, so the form is
				// usable while the viewer runs.
				fParent.getVftUtilityAppFrame().setAllComponentEnabled(true);
				fParent.setDefaultCursor();

				fParent.runViewer(fOutPath);

			} catch (Throwable e) {
				// Any Throwable from reading the fields, opening the file or building the PDF
				// lands here, and no viewer is started.
				fParent.insertStackTrace(e);

				fParent.getVftUtilityAppFrame().setAllComponentEnabled(true);
				fParent.setDefaultCursor();
			}
		}
	}

	//************************************************************************

	/**
	 *  Viewerの起動を行う。
	 */
	class ViewerThread extends Thread {

		private String fRunModoule = null;
		private String fAttatchFile = null;
		private FontGlyphPane fParent = null;

		public ViewerThread(String m, String f, FontGlyphPane p) {
			super();
			fRunModoule = m;
			fAttatchFile = f;
			fParent = p;
		}

		public void run() {

			Process prc = null;
			File w_Modoule = null;

			try {

				w_Modoule = new File(fRunModoule);

				// The viewer path and the PDF path are passed as separate arguments, so each
				// stays a single argument even if it contains spaces.
				prc = Runtime.getRuntime().exec(new String[] { w_Modoule.getAbsolutePath(), fAttatchFile });
				// waitFor blocks only this background thread until the viewer process exits, and
				// the success message is written after that.
				prc.waitFor();

				fParent.insertConsole("process " + this.getName() + " is success full.\r\n");

			} catch (Throwable e) {
				fParent.insertStackTrace(e);
			} finally {
				if (prc != null) {
					// destroy runs in finally, whether the wait ended normally or by an exception.
					prc.destroy();
				}
			}
		}
	}
}
