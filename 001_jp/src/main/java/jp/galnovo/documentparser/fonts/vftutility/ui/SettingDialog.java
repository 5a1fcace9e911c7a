/*
 * A modal dialog for editing the shared properties object: a font directory, a character range and
 * an ignore range (both as hexadecimal text), a flag for running a PDF viewer, and the viewer's
 * path. The constructor stores the properties and calls init. init builds a five-column grid,
 * fills every field from the properties and registers the dialog as the action listener for its
 * four buttons. actionPerformed routes each click: the two "..." buttons fill a text field from a
 * lazily created file chooser, OK runs checkUserInput and then save before disposing, and Cancel
 * goes to the base dialog's cancel. save writes into the same properties object the caller passed
 * in and then saves it to a file.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jp.galnovo.documentparser.fonts.vftutility.HexCharacterCodeDocument;
import jp.galnovo.documentparser.fonts.vftutility.VftUtility;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityProperties;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.BasicJDialog;

/*****************************************************************************
 * 
 *          VftUtility SettingDialog.
 * 
 *****************************************************************************
 */
public class SettingDialog extends BasicJDialog {
	// Properties.
	private VftUtilityProperties fProp = null;

	// Root pane.
	private Container fRootPane = null;

	// GridBagLayour.
	private GridBagLayout fGridBagLaout = new GridBagLayout();
	
	// Top.
	private JPanel fCenterPane = new JPanel( fGridBagLaout );

	// Labels and fields.
	private JLabel fLbl_FontDir = new JLabel("Font Directory:");
	/**
	 * The font directory row puts its label in column 0, this field across columns 1 to 3 and its
	 * "..." button in column 4; the viewer row has the same layout.
	 */
	private JTextField fTxtFld_FontDir = new JTextField();
	private JButton fBtn_FontDir = new JButton("...");

	private JLabel fLbl_CharRange = new JLabel("Character Range:");
	/**
	 * Each range pair is edited as hexadecimal text and is turned into numbers only when save
	 * parses it with radix 16.
	 */
	private JTextField fTxtFld_BeginChar = new JTextField();
	private JTextField fTxtFld_EndChar = new JTextField();
	
	private JLabel fLbl_IgnoreCharRange = new JLabel("Ignore Character Range:");
	private JTextField fTxtFld_IgnoreBeginChar = new JTextField();
	private JTextField fTxtFld_IgnoreEndChar = new JTextField();
		
	private JTextField fTxtFld_ViewerPath = new JTextField();
	private JButton fBtn_ViewerPath = new JButton("...");
	/**
	 * The checkbox sits in column 0 of the viewer row in place of a label, and its state is saved
	 * as the viewer-run flag.
	 */
	private JCheckBox fChkbx_ViewerRun = new JCheckBox("PDF Viewer:");

	// Buttons.
	private JPanel fTailPane = new JPanel();
	private JButton fBtn_Ok = new JButton("OK");
	private JButton fBtn_Cancel = new JButton("Cancel");

	// JFileChooser.
	private JFileChooser fFileChooser = null;
	/**
	 * Both choosers start null and are created on first use, then reused, so each keeps the folder
	 * it last showed between uses.
	 */
	private JFileChooser fDirChooser = null;

	/**
	 * コンストラクタです。
	 * 
	 * @param frame
	 *            親ウィンドウです
	 * @param title
	 *            ダイアログのタイトルです
	 * @param prop
	 *            プロパティです
	 * @throws Throwable
	 */
	public SettingDialog(Frame frame, String title, VftUtilityProperties prop)
			throws Throwable {
		super(frame, title);
		
		// fProp holds the caller's object itself, so save later changes the caller's properties in
		// place.
		fProp = prop;
		init(frame, fProp);

		// pack runs after init, so the dialog ends at the preferred size of its laid-out
		// components, not at the 300 by 300 set at the end of init.
		super.pack();
	}

	/**
	 * 画面の初期化を行います。
	 * 
	 * @param frame 親ウィンドウです
	 * @param prop プロパティです
	 */
	private void init(Frame frame, VftUtilityProperties prop) {
		// Root pane.
		this.fRootPane = super.getContentPane();
		// The grid panel goes in CENTER and the button row in SOUTH of this BorderLayout.
		this.fRootPane.setLayout( new BorderLayout() );

		// GridBagContraints.
		GridBagConstraints gbc = new GridBagConstraints();

		/*********************************************************************
		 * CenterPane.
		 *********************************************************************/
		this.initGridBagConstraints( gbc );

		// Font directory.
		this.initGridBagConstraints( gbc );
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		fCenterPane.add( this.fLbl_FontDir, gbc );
		// Preferred sizes fix the field widths, because every constraint uses fill NONE and zero
		// weight, so GridBagLayout never stretches a component.
		this.fTxtFld_FontDir.setPreferredSize(new Dimension(250, 25));
		// Selecting all text on focus lets typing replace the whole value; the same listener is
		// attached to every text field in the dialog.
		this.fTxtFld_FontDir.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField) e.getSource();
				fld.selectAll();
			}
		});
		this.initGridBagConstraints( gbc );
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = 0;
		// A width of 3 makes the path field cover columns 1 to 3, the same span as the begin
		// field, hyphen and end field of the range rows.
		gbc.gridwidth = 3;
		fCenterPane.add( this.fTxtFld_FontDir, gbc );
		this.fTxtFld_FontDir.setText(prop.getFontDir());
		this.fBtn_FontDir.addActionListener(this);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 4;
		gbc.gridy = 0;
		fCenterPane.add( this.fBtn_FontDir, gbc );

		// Character Range.
		this.initGridBagConstraints( gbc );
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.EAST;
		fCenterPane.add( this.fLbl_CharRange, gbc );

		// getCharacterRange must return at least two elements: index 0 fills the begin field and
		// index 1 the end field.
		int[] range = prop.getCharacterRange();
		// The hex document is installed before setText because setDocument replaces the field's
		// content; in the other order the initial value would be lost.
		fTxtFld_BeginChar.setDocument(new HexCharacterCodeDocument());
		fTxtFld_BeginChar.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField)e.getSource();
				fld.selectAll();
			}
		});
		fTxtFld_BeginChar.setPreferredSize(new Dimension(50, 25));
		fTxtFld_BeginChar.setHorizontalAlignment(SwingConstants.CENTER);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 1;
		gbc.gridy = 1;
		fCenterPane.add( this.fTxtFld_BeginChar, gbc );
		// Integer.toHexString writes lower-case digits with no prefix, so 255 appears as "ff",
		// which save reads back with radix 16.
		fTxtFld_BeginChar.setText(Integer.toHexString(range[0]));
		
		JLabel lblHyphen = new JLabel( "-" );
		this.initGridBagConstraints( gbc );
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 2;
		gbc.gridy = 1;
		fCenterPane.add( lblHyphen, gbc );
		
		fTxtFld_EndChar.setDocument(new HexCharacterCodeDocument());
		fTxtFld_EndChar.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField)e.getSource();
				fld.selectAll();
			}
		});
		fTxtFld_EndChar.setPreferredSize(new Dimension(50, 25));
		fTxtFld_EndChar.setHorizontalAlignment(SwingConstants.CENTER);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 3;
		gbc.gridy = 1;
		fCenterPane.add( this.fTxtFld_EndChar, gbc );
		fTxtFld_EndChar.setText(Integer.toHexString(range[1]));
		
		// Ignore Character Range.
		this.initGridBagConstraints( gbc );
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.EAST;
		fCenterPane.add( this.fLbl_IgnoreCharRange, gbc );

		fTxtFld_IgnoreBeginChar.setDocument(new HexCharacterCodeDocument());
		fTxtFld_IgnoreBeginChar.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField)e.getSource();
				fld.selectAll();
			}
		});
		fTxtFld_IgnoreBeginChar.setPreferredSize(new Dimension(50, 25));
		fTxtFld_IgnoreBeginChar.setHorizontalAlignment(SwingConstants.CENTER);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 1;
		gbc.gridy = 2;
		fCenterPane.add( this.fTxtFld_IgnoreBeginChar, gbc );
		// The ignore range follows the same two-element rule as the character range.
		int[] i_range = prop.getIgnoreCharacterRange();
		fTxtFld_IgnoreBeginChar.setText(Integer.toHexString(i_range[0]));
		
		JLabel lblIgnoreHyphen = new JLabel( "-" );
		this.initGridBagConstraints( gbc );
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 2;
		gbc.gridy = 2;
		fCenterPane.add( lblIgnoreHyphen, gbc );
		
		fTxtFld_IgnoreEndChar.setDocument(new HexCharacterCodeDocument());
		fTxtFld_IgnoreEndChar.addFocusListener(new FocusAdapter(){
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField)e.getSource();
				fld.selectAll();
			}
		});
		fTxtFld_IgnoreEndChar.setPreferredSize(new Dimension(50, 25));
		fTxtFld_IgnoreEndChar.setHorizontalAlignment(SwingConstants.CENTER);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 3;
		gbc.gridy = 2;
		fCenterPane.add( this.fTxtFld_IgnoreEndChar, gbc );
		fTxtFld_IgnoreEndChar.setText(Integer.toHexString(i_range[1]));
		
		// PDF Viewer.
		this.initGridBagConstraints( gbc );
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.EAST;
		fCenterPane.add( this.fChkbx_ViewerRun, gbc );
		this.fChkbx_ViewerRun.setSelected( prop.isViewerRun() );

		this.fTxtFld_ViewerPath.setPreferredSize(new Dimension(250, 25));
		this.fTxtFld_ViewerPath.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				JTextField fld = (JTextField) e.getSource();
				fld.selectAll();
			}
		});
		this.initGridBagConstraints( gbc );
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.gridwidth = 3;
		fCenterPane.add( this.fTxtFld_ViewerPath, gbc );
		this.fTxtFld_ViewerPath.setText(prop.getViewerPath());
		this.fBtn_ViewerPath.addActionListener(this);
		this.initGridBagConstraints( gbc );
		gbc.gridx = 4;
		gbc.gridy = 3;
		fCenterPane.add( this.fBtn_ViewerPath, gbc );

		// Button.
		fBtn_Ok.setMnemonic( KeyEvent.VK_O );
		// The mnemonics give OK Alt+O and Cancel Alt+C; both buttons share actionPerformed with
		// the two "..." buttons.
		fBtn_Ok.addActionListener( this );
		// The panel keeps JPanel's default FlowLayout, so the buttons appear in the order they are
		// added: OK, then Cancel.
		fTailPane.add( fBtn_Ok, null );
		fBtn_Cancel.setMnemonic( KeyEvent.VK_C );
		fBtn_Cancel.addActionListener( this );
		fTailPane.add( fBtn_Cancel, null );

		/*********************************************************************
		 * add.
		 *********************************************************************/
		// Region CENTER.
		// CenterPane.
		this.fRootPane.add( fCenterPane, BorderLayout.CENTER );

		// Region SOUTH.
		// Button.
		this.fRootPane.add( fTailPane, BorderLayout.SOUTH );

		/*********************************************************************
		 * set to BasicJDialog.
		 *********************************************************************/
		// ESCキーをバインドします.
		super.setEscClose();

		// 親フレームに対して中央に表示します.
		super.setCenterPosition( frame );

		// サイズ変更不可.
		super.setResizable( false );

		// 親フレームに対してモーダルダイアログとします.
		super.setModal( true );

		super.setSize( new Dimension(300, 300) );
	}

	/**
	 * アクションが実行された場合、呼び出されます。
	 * 
	 * @param e アクションイベントです
	 */
	public void actionPerformed(ActionEvent e) {
		// Buttons are told apart by comparing the event source with each button field.
		if ( e.getSource() == this.fBtn_Ok ) {
			try {
				// When validation fails the dialog stays open; checkUserInput has already shown
				// the message and moved focus.
				if ( this.checkUserInput() ) {
					// Save properties.
					this.save();
					// The dialog is disposed only after save returns without throwing.
					super.dispose();
				}
			}
			catch ( Exception ex ) {
				// An exception from save keeps the dialog open and shows the stack trace, for
				// example a NumberFormatException when range text is not valid hexadecimal or
				// overflows int, as "ffffffff" does. Setters that ran before the failure have
				// already changed the shared properties.
				ex.printStackTrace();
				VftUtility.showErrorMessage(this, VftUtility.getStackTrace(ex));
			}
		}
		else if ( e.getSource() == this.fBtn_Cancel ) {
			super.cancel();
		}
		else if ( e.getSource() == this.fBtn_FontDir ) {
			String path = this.actionSelectDirectory();
			
			// A null path means the chooser was cancelled, so the field keeps its text.
			if ( path != null ) {
				fTxtFld_FontDir.setText(path);
			}
		}
		else if ( e.getSource() == this.fBtn_ViewerPath ) {
			String path = this.actionSelecFile();

			if ( path != null ) {
				this.fTxtFld_ViewerPath.setText(path);
			}
		}
	}

	/**
	 * 「PDFビューア」ボタンのアクションを実装します。
	 * 
	 * @return 選択されたファイルのパスです
	 */
	private String actionSelecFile() {
		// fileChooser をインスタンス化.
		String path = null;

		// The file chooser is created once and limited to files; later calls reuse it.
		if ( this.fFileChooser == null ) {
			this.fFileChooser = new JFileChooser();
			this.fFileChooser.setFileSelectionMode( 
					JFileChooser.FILES_ONLY );
		}

		// showDialogで選択ウィンドウを表示.
		int selected = this.fFileChooser.showDialog( this, null);

		// APPROVE_OPTIONなら"OK"ボタンを押された場合.
		if ( selected == JFileChooser.APPROVE_OPTION ) {
			// 選択された内容を処理.
			path = this.fFileChooser.getSelectedFile().getAbsolutePath();
		}

		// The result is null unless the user approved a selection.
		return path;
	}

	/**
	 * 「...」ボタンのアクションを実装します。
	 * 
	 * @return 選択されたディレクトリのパスです
	 */
	private String actionSelectDirectory() {
		// fileChooser をインスタンス化.
		String path = null;

		// The directory chooser is created once and limited to directories, separate from the file
		// chooser, so each remembers its own location.
		if ( this.fDirChooser == null ) {
			this.fDirChooser = new JFileChooser();
			this.fDirChooser.setFileSelectionMode( 
					JFileChooser.DIRECTORIES_ONLY );
		}
		
		// showDialogで選択ウィンドウを表示.
		int selected = this.fDirChooser.showDialog( this, null);

		// APPROVE_OPTIONなら"OK"ボタンを押された場合.
		if ( selected == JFileChooser.APPROVE_OPTION ) {
			// 選択された内容を処理.
			path = this.fDirChooser.getSelectedFile().getAbsolutePath();
		}
		
		return path;
	}

	/**
	 * ユーザから入力された情報をチェックします。
	 * 
	 * @return 正常ならtrue
	 */
	private boolean checkUserInput() {
		// An empty font directory is accepted; a non-empty one must name an existing directory.
		String dirPath = this.fTxtFld_FontDir.getText();
		if (dirPath.length() > 0) {
			File dir = new File(dirPath);
			if (!dir.isDirectory()) {
				VftUtility.showErrorMessage(this, 
						"\"" + dir.getAbsolutePath() + "\" is not directory." );
				this.fTxtFld_FontDir.requestFocus();
				
				return false;
			}
		}

		// Checks run in field order and stop at the first failure, so only one message appears and
		// focus goes to that field. Range fields are only tested for emptiness here; parsing
		// happens in save.
		if (this.fTxtFld_BeginChar.getText().length() == 0 ) {
			VftUtility.showErrorMessage(this, "input range value." );
			this.fTxtFld_BeginChar.requestFocus();
			
			return false;
		}

		if (this.fTxtFld_EndChar.getText().length() == 0 ) {
			VftUtility.showErrorMessage(this, "input range value." );
			this.fTxtFld_EndChar.requestFocus();
			
			return false;
		}
		
		if (this.fTxtFld_IgnoreBeginChar.getText().length() == 0 ) {
			VftUtility.showErrorMessage(this, "input range value." );
			this.fTxtFld_IgnoreBeginChar.requestFocus();
			
			return false;
		}

		if (this.fTxtFld_IgnoreEndChar.getText().length() == 0 ) {
			VftUtility.showErrorMessage(this, "input range value." );
			this.fTxtFld_IgnoreEndChar.requestFocus();
			
			return false;
		}

		// Any existing path passes this test, file or directory; an empty path skips it.
		if (this.fTxtFld_ViewerPath.getText().length() > 0) {
			File file = new File(this.fTxtFld_ViewerPath.getText());
			
			if (!file.exists()) {
				VftUtility.showErrorMessage(this, 
						"\"" + file.getAbsolutePath() + "\" is not exists." );
				this.fTxtFld_ViewerPath.requestFocus();
				
				return false;
			}
		}

		return true;
	}
	
	/**
	 * プロパティを保存します。
	 * 
	 * @throws Exception
	 */
	private void save() throws Exception {
		this.fTxtFld_FontDir.getText(); 
		// setFontDir may receive the empty string that checkUserInput allowed.
		this.fProp.setFontDir(this.fTxtFld_FontDir.getText());
		// Each range field is parsed with radix 16, for example "1f" becomes 31.
		this.fProp.setCharacterRange(Integer.valueOf(
				this.fTxtFld_BeginChar.getText(), 16).intValue(),
				Integer.valueOf(this.fTxtFld_EndChar.getText(), 16).intValue());
		this.fProp.setIgnoreCharacterRange(Integer.valueOf(
				this.fTxtFld_IgnoreBeginChar.getText(), 16).intValue(),
				Integer.valueOf(this.fTxtFld_IgnoreEndChar.getText(), 16).intValue());
		this.fProp.setViewerRun(this.fChkbx_ViewerRun.isSelected());
		String viewerPath = this.fTxtFld_ViewerPath.getText(); 
		this.fProp.setViewerPath(viewerPath);
		// CURRENT_PROPERTY_NAME is a bare file name, so the file is resolved against the working
		// directory, which is the first place the frame's loadProperties reads from.
		this.fProp.save(VftUtilityAppFrame.CURRENT_PROPERTY_NAME);
	}
	/**
	 * GridBagLayoutの初期設定を行います。
	 * 
	 * @param gbc
	 *            "GridBagContraints"オブジェクトです
	 */
	private void initGridBagConstraints(GridBagConstraints gbc) {
		// Every constraint field is reset so nothing set for the previous component carries over,
		// and callers then change only what differs. GridBagLayout copies the constraints when a
		// component is added, so one object can be reused for all of them.
		gbc.gridx = 0 ;
		gbc.gridy = 0 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.weightx = 0.0 ;
		gbc.weighty = 0.0 ;
		gbc.anchor = GridBagConstraints.SOUTHWEST ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.insets = new Insets(2,2,2,2) ;
		gbc.ipadx = 0 ;
		gbc.ipady = 0 ;
	}
}
