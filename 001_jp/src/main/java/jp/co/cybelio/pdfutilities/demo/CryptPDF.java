/*
 * Encrypts and decrypts PDF files through the library's PDF, PDFEncrypter and PDFDecrypter
 * classes, offered both as a two-tab Swing window and as a command-line tool. In the window,
 * actionPerformed is the single listener for every control: it works out which control fired by
 * comparing the event source, and after every event it recalculates the permission number shown on
 * the encrypt tab. The window and main both call the static encryptPDF and decryptPDF methods.
 * Each of these loads the input, hands the PDF an encrypter or decrypter, and then rebuilds the
 * document into the output file. The two permission overloads turn either the four 40-bit
 * checkboxes or the 128-bit flags and levels into one integer for the encrypter.
 */
package jp.co.cybelio.pdfutilities.demo;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;

import sun.io.ByteToCharConverter;

/**
 * PDF化した帳票のセキュリティ（暗号化、デコード）設定ツール
 */
public class CryptPDF extends javax.swing.JFrame implements java.awt.event.ActionListener {
	// -------------------------------------------------------------------------
	// UI変数
	// 復号化用入力ファイル名
	public javax.swing.JTextField cDecryptInputFileName;
	// 復号化用出力ファイル名
	public javax.swing.JTextField cDecryptOutputFileName;
	// 復号化用入力ファイル
	public javax.swing.JButton cDecryptInputOpenDialog;
	// 復号化用出力ファイル
	public javax.swing.JButton cDecryptOutputOpenDialog;
	// 復号化用パスワード
	public javax.swing.JPasswordField cDecryptPassword;
	// 復号化用処理開始ボタン
	public javax.swing.JButton cDecryptApply;
	// 暗号化用入力ファイル名
	public javax.swing.JTextField cEncryptInputFileName;
	// 暗号化用出力ファイル名
	public javax.swing.JTextField cEncryptOutputFileName;
	// 暗号化用入力ファイル
	public javax.swing.JButton cEncryptInputOpenDialog;
	// 暗号化用出力ファイル
	public javax.swing.JButton cEncryptOutputOpenDialog;
	// 暗号化用オーナーパスワード
	public javax.swing.JTextField cEncryptOwnerPassword;
	// 暗号化用ユーザーパスワード
	public javax.swing.JTextField cEncryptUserPassword;
	// 暗号化用処理開始ボタン
	public javax.swing.JButton cEncryptApply;
	// 現在の設定値用ラベル
	public javax.swing.JLabel cPermissionValue;
	// 40bit暗号化パネル
	public javax.swing.JPanel cEncrypt40bitPanel;
	// 128bit暗号化パネル
	public javax.swing.JPanel cEncrypt128bitPanel;
	// リビジョン番号
	public javax.swing.JComboBox cEncryptRevision;
	// 40bit 印刷禁止
	public javax.swing.JCheckBox cEncrypt40bitPrint;
	// 40bit 文章の変更禁止
	public javax.swing.JCheckBox cEncrypt40bitModify;
	// 40bit 内容のコピー禁止
	public javax.swing.JCheckBox cEncrypt40bitCopy;
	// 40bit 注釈とフォームフィールドの追加や変更禁止
	public javax.swing.JCheckBox cEncrypt40bitForm;
	// 128bit アクセシビリティ使用
	public javax.swing.JCheckBox cEncrypt128bitAccess;
	// 128bit 抽出と内容のコピー許可
	public javax.swing.JCheckBox cEncrypt128bitCopy;
	// 128bit 修正許可
	public javax.swing.JComboBox cEncrypt128bitModify;
	// 128bit 印刷許可
	public javax.swing.JComboBox cEncrypt128bitPrint;
	// -------------------------------------------------------------------------
	// 定数定義
	// ACROBAT VER3による暗号化
	public static final int ACROBAT_VER3_ENCRYPT = 2;
	// ACROBAT VER5以上による暗号化
	public static final int ACROBAT_VER5_ENCRYPT = 3;
	// 変更許可なし
	public static final int PERM_MODIFY_NOT = 0;
	// アセンブリの変更許可
	public static final int PERM_MODIFY_ASSEMBLE = 1;
	// フォームフィールドの入力と変更以外は許可しない
	public static final int PERM_MODIFY_INPUT = 2;
	// 注釈の変更とフォームフィールドの入力以外は許可しない
	public static final int PERM_MODIFY_ANNOTATION = 3;
	// 全て許可
	public static final int PERM_MODIFY_ALL = 4;
	// 印刷許可なし
	public static final int PERM_PRINT_NOT = 0;
	// 低解像度印刷のみ許可
	public static final int PERM_PRINT_LOW_RESOLUTION = 1;
	// 全て許可
	public static final int PERM_PRINT_ALL = 2;
	
	// -------------------------------------------------------------------------
	/**
	 * コンストラクタ（UI作成）
	 */
	public CryptPDF() {
		// ウィンドウ生成
		setBounds(100,100,520,400);
		// A fixed size suits the null layouts below, where every child is placed at absolute pixel
		// bounds and would not move if the frame were resized.
		setResizable(false);
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setTitle("CryptPDF");
		
		// タブ生成
		javax.swing.JTabbedPane lTabPane = new javax.swing.JTabbedPane(javax.swing.JTabbedPane.TOP);
		// タブパネル1 
		javax.swing.JPanel lPanel = new javax.swing.JPanel();
		// With no layout manager, each component added to this panel keeps exactly the bounds
		// given by its own setBounds call.
		lPanel.setLayout(null);
		lTabPane.add(lPanel);
		// setTitleAt indexes existing tabs, so it has to run after the panel is added; index 0 is
		// the encrypt tab and index 1 is the decrypt tab.
		lTabPane.setTitleAt(0,"EncryptPDF");
		// ラベル
		javax.swing.JLabel lLabel01 = new javax.swing.JLabel("入力ファイル");
		lLabel01.setBounds(10,20,100,25);
		lPanel.add(lLabel01);
		javax.swing.JLabel lLabel02 = new javax.swing.JLabel("出力ファイル");
		lLabel02.setBounds(10,50,100,25);
		lPanel.add(lLabel02);
		javax.swing.JLabel lLabel03 = new javax.swing.JLabel("パスワード");
		lLabel03.setBounds(10,80,100,25);
		lPanel.add(lLabel03);
		// 入力ファイル名
		cEncryptInputFileName = new javax.swing.JTextField("");
		cEncryptInputFileName.setBounds(110,20,350,25);
		lPanel.add(cEncryptInputFileName);
		// 出力ファイル名
		cEncryptOutputFileName = new javax.swing.JTextField("");
		cEncryptOutputFileName.setBounds(110,50,350,25);
		lPanel.add(cEncryptOutputFileName);
		// オーナーパスワード
		cEncryptOwnerPassword = new javax.swing.JPasswordField("");
		// Owner and user password fields share one row, each half the width of the file name
		// fields; later code reads both through getText.
		cEncryptOwnerPassword.setBounds(110,80,170,25);
		lPanel.add(cEncryptOwnerPassword);
		// ユーザーパスワード
		cEncryptUserPassword = new javax.swing.JPasswordField("");
		cEncryptUserPassword.setBounds(290,80,170,25);
		lPanel.add(cEncryptUserPassword);
		// 入力ファイルの選択ボタン
		cEncryptInputOpenDialog = new javax.swing.JButton("...");
		cEncryptInputOpenDialog.setBounds(470,20,25,25);
		cEncryptInputOpenDialog.addActionListener(this);
		lPanel.add(cEncryptInputOpenDialog);
		// 出力先ファイルの選択ボタン
		cEncryptOutputOpenDialog = new javax.swing.JButton("...");
		cEncryptOutputOpenDialog.setBounds(470,50,25,25);
		cEncryptOutputOpenDialog.addActionListener(this);
		lPanel.add(cEncryptOutputOpenDialog);
		
		// 暗号化タイプ選択コンボボックス
		javax.swing.JLabel lPasswordType = new javax.swing.JLabel("暗号化レベル");
		lPasswordType.setBounds(10,130,100,25);
		lPanel.add(lPasswordType);
		// The order of the entries matters: actionPerformed treats index 0 as 40-bit encryption
		// with ACROBAT_VER3_ENCRYPT and any other index as 128-bit encryption with
		// ACROBAT_VER5_ENCRYPT.
		String[] lMenuEntries = { "40bit RC4(Acrobat 3.x,4.x)",
								  "128bit RC4(Acrobat 5)" };
		cEncryptRevision = new javax.swing.JComboBox(lMenuEntries);
		cEncryptRevision.setBounds(100,130,200,25);
		// Registering this listener lets actionPerformed swap the 40-bit and 128-bit panels
		// whenever the selection changes.
		cEncryptRevision.addActionListener(this);
		lPanel.add(cEncryptRevision);
		
		// 40bit暗号化の権限操作用パネル
		cEncrypt40bitPanel = new javax.swing.JPanel();
		cEncrypt40bitPanel.setLayout(null);
		// The 40-bit and 128-bit panels use identical bounds and sit on top of each other, so only
		// one is visible at any time.
		cEncrypt40bitPanel.setBounds(30,170,450,130);
		cEncrypt40bitPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		// チェックボックス（印刷）
		cEncrypt40bitPrint = new javax.swing.JCheckBox("印刷を許可しない");
		cEncrypt40bitPrint.setBounds(10,10,400,25);
		// Each permission control registers this frame as its listener only so that the permission
		// label is refreshed when the control changes.
		cEncrypt40bitPrint.addActionListener(this);
		cEncrypt40bitPanel.add(cEncrypt40bitPrint);
		// チェックボックス（変更）
		cEncrypt40bitModify = new javax.swing.JCheckBox("文書の変更を許可しない");
		cEncrypt40bitModify.setBounds(10,30,400,25);
		cEncrypt40bitModify.addActionListener(this);
		cEncrypt40bitPanel.add(cEncrypt40bitModify);
		// チェックボックス（コピー）
		cEncrypt40bitCopy = new javax.swing.JCheckBox("内容のコピーを許可しない、アクセシビリティを無効にする");
		cEncrypt40bitCopy.setBounds(10,50,400,25);
		cEncrypt40bitCopy.addActionListener(this);
		cEncrypt40bitPanel.add(cEncrypt40bitCopy);
		// チェックボックス（フォーム）
		cEncrypt40bitForm = new javax.swing.JCheckBox("注釈とフォームフィールドの追加や変更を許可しない");
		cEncrypt40bitForm.setBounds(10,70,400,25);
		cEncrypt40bitForm.addActionListener(this);
		cEncrypt40bitPanel.add(cEncrypt40bitForm);
		// パネルに追加
		lPanel.add(cEncrypt40bitPanel);
		
		// 128bit暗号化の権限操作用パネル
		cEncrypt128bitPanel = new javax.swing.JPanel();
		cEncrypt128bitPanel.setLayout(null);
		// Uses the same bounds as the 40-bit panel so that toggling visibility swaps one panel for
		// the other in place.
		cEncrypt128bitPanel.setBounds(30,170,450,130);
		cEncrypt128bitPanel.setBorder(new javax.swing.border.BevelBorder(javax.swing.border.BevelBorder.LOWERED));
		// チェックボックス（アクセシビリティ）
		cEncrypt128bitAccess = new javax.swing.JCheckBox("アクセシビリティを有効にする");
		cEncrypt128bitAccess.setBounds(10,10,400,25);
		cEncrypt128bitAccess.addActionListener(this);
		cEncrypt128bitPanel.add(cEncrypt128bitAccess);
		// チェックボックス（コピー）
		cEncrypt128bitCopy = new javax.swing.JCheckBox("内容のコピーと抽出を許可");
		cEncrypt128bitCopy.setBounds(10,30,400,25);
		cEncrypt128bitCopy.addActionListener(this);
		cEncrypt128bitPanel.add(cEncrypt128bitCopy);
		// ラベル（変更）
		javax.swing.JLabel lLabel04 = new javax.swing.JLabel("変更を許可 :");
		lLabel04.setBounds(30,60,100,25);
		cEncrypt128bitPanel.add(lLabel04);
		// コンボボックス（変更）
		String[] lModifyEntries = { "なし",
									"文書アセンブリのみ",
									"フォームフィールドの入力または署名のみ",
									"注釈作成、フォームフィールドの入力または署名",
									"編集、注釈及びフォームフィールドの作成" };
		// The index of the selected entry is passed straight to permission, so the order here must
		// match PERM_MODIFY_NOT (0) through PERM_MODIFY_ALL (4); the entry order shown follows
		// those constants.
		cEncrypt128bitModify = new javax.swing.JComboBox(lModifyEntries);
		cEncrypt128bitModify.setBounds(110,60,300,25);
		cEncrypt128bitModify.addActionListener(this);
		cEncrypt128bitPanel.add(cEncrypt128bitModify);
		// ラベル（印刷）
		javax.swing.JLabel lLabel05 = new javax.swing.JLabel("印刷 :");
		lLabel05.setBounds(30,90,100,25);
		cEncrypt128bitPanel.add(lLabel05);
		// コンボボックス（印刷）
		String[] lPrintEntries = { "許可しない",
								   "低解像度",
								   "すべて許可" };
		// The selected index is passed directly as the print level: 0 means PERM_PRINT_NOT, 1
		// means PERM_PRINT_LOW_RESOLUTION and 2 means PERM_PRINT_ALL, in the same order as the
		// entries.
		cEncrypt128bitPrint = new javax.swing.JComboBox(lPrintEntries);
		cEncrypt128bitPrint.setBounds(110,90,100,25);
		cEncrypt128bitPrint.addActionListener(this);
		cEncrypt128bitPanel.add(cEncrypt128bitPrint);
		// パネルに追加
		lPanel.add(cEncrypt128bitPanel);
		
		// 40bit暗号化パネルを表示、128bit暗号化パネルを非表示
		cEncrypt40bitPanel.setVisible(true);
		cEncrypt128bitPanel.setVisible(false);
		
		// 現在の権限設定状態表示用ラベル
		cPermissionValue = new javax.swing.JLabel("現在のパーミッション値 :  -4");
		// This starting text is replaced by a freshly calculated value at the end of every
		// actionPerformed call.
		cPermissionValue.setBounds(30,310,200,25);
		lPanel.add(cPermissionValue);
		// 暗号化開始ボタン
		cEncryptApply = new javax.swing.JButton("処理開始");
		cEncryptApply.setBounds(380,310,120,25);
		cEncryptApply.addActionListener(this);
		lPanel.add(cEncryptApply);
		
		
		// タブパネル2
		javax.swing.JPanel lPanel2 = new javax.swing.JPanel();
		lPanel2.setLayout(null);
		lTabPane.add(lPanel2);
		lTabPane.setTitleAt(1,"DecryptPDF");
		// ラベル
		javax.swing.JLabel lLabel06 = new javax.swing.JLabel("入力ファイル");
		lLabel06.setBounds(10,20,100,25);
		lPanel2.add(lLabel06);
		javax.swing.JLabel lLabel07 = new javax.swing.JLabel("出力ファイル");
		lLabel07.setBounds(10,50,100,25);
		lPanel2.add(lLabel07);
		javax.swing.JLabel lLabel08 = new javax.swing.JLabel("パスワード");
		lLabel08.setBounds(10,80,100,25);
		lPanel2.add(lLabel08);
		// 入力ファイル名
		cDecryptInputFileName = new javax.swing.JTextField("");
		cDecryptInputFileName.setBounds(110,20,350,25);
		lPanel2.add(cDecryptInputFileName);
		// 出力ファイル名
		cDecryptOutputFileName = new javax.swing.JTextField("");
		cDecryptOutputFileName.setBounds(110,50,350,25);
		lPanel2.add(cDecryptOutputFileName);
		// パスワード
		cDecryptPassword = new javax.swing.JPasswordField("");
		cDecryptPassword.setBounds(110,80,350,25);
		lPanel2.add(cDecryptPassword);
		// 入力ファイルの選択ボタン
		cDecryptInputOpenDialog = new javax.swing.JButton("...");
		cDecryptInputOpenDialog.setBounds(470,20,25,25);
		cDecryptInputOpenDialog.addActionListener(this);
		lPanel2.add(cDecryptInputOpenDialog);
		// 出力先ファイルの選択ボタン
		cDecryptOutputOpenDialog = new javax.swing.JButton("...");
		cDecryptOutputOpenDialog.setBounds(470,50,25,25);
		cDecryptOutputOpenDialog.addActionListener(this);
		lPanel2.add(cDecryptOutputOpenDialog);
		// コマンドライン説明文
		javax.swing.JLabel lLabel09 = new javax.swing.JLabel("コマンドラインからの使用");
		lLabel09.setBounds(10,130,500,25);
		lPanel2.add(lLabel09);
		// Text that only describes command-line use; main parses the real arguments.
		javax.swing.JLabel lLabel10 = new javax.swing.JLabel("暗号化 : CryptPDF.exe -e [input file] [outputfile] [owner password] [user password]");
		lLabel10.setBounds(10,160,500,25);
		lPanel2.add(lLabel10);
		javax.swing.JLabel lLabel13 = new javax.swing.JLabel("[user password] [revision] [permission]");
		// Indented to continue the encrypt usage line above, so the two labels read as one usage
		// string.
		lLabel13.setBounds(210,180,500,25);
		lPanel2.add(lLabel13);
		javax.swing.JLabel lLabel11 = new javax.swing.JLabel("復号化 : CryptPDF.exe -d [input file] [outputfile] [owner password]");
		lLabel11.setBounds(10,210,500,25);
		lPanel2.add(lLabel11);

		// 復号化開始ボタン
		cDecryptApply = new javax.swing.JButton("処理開始");
		cDecryptApply.setBounds(380,310,120,25);
		cDecryptApply.addActionListener(this);
		lPanel2.add(cDecryptApply);
		
		// フレームに追加
		this.getContentPane().add(lTabPane);
	}

	/**
	 * ボタンなどの操作に対する処理
	 * @param pEvent	操作イベント
	 */
	public void actionPerformed(java.awt.event.ActionEvent pEvent) {
		// 入力ファイル選択ダイアログ
		if ( pEvent.getSource().equals(cDecryptInputOpenDialog) ) {
			// The chooser opens in the process's working directory each time; no earlier choice is
			// remembered.
			javax.swing.JFileChooser lFileDialog = new javax.swing.JFileChooser("./");
			if ( lFileDialog.showDialog(this,"入力PDF") == javax.swing.JFileChooser.APPROVE_OPTION ) {
				if ( lFileDialog.getSelectedFile() != null ) {
					cDecryptInputFileName.setText(lFileDialog.getSelectedFile().getAbsolutePath());
					// Suggests an output name by appending ".pdf" to the input path, so
					// "C:\doc\a.pdf" gives "C:\doc\a.pdf.pdf", which keeps the default output path
					// from being the input path.
					cDecryptOutputFileName.setText(cDecryptInputFileName.getText()+".pdf");
				}
			}
		} else
		if ( pEvent.getSource().equals(cEncryptInputOpenDialog) ) {
			javax.swing.JFileChooser lFileDialog = new javax.swing.JFileChooser("./");
			if ( lFileDialog.showDialog(this,"入力PDF") == javax.swing.JFileChooser.APPROVE_OPTION ) {
				if ( lFileDialog.getSelectedFile() != null ) {
					cEncryptInputFileName.setText(lFileDialog.getSelectedFile().getAbsolutePath());
					// Same default as on the decrypt tab: the encrypt output name becomes the
					// chosen input path followed by ".pdf".
					cEncryptOutputFileName.setText(cEncryptInputFileName.getText()+".pdf");
				}
			}
		} else
		// 出力ファイル選択ダイアログ
		if ( pEvent.getSource().equals(cDecryptOutputOpenDialog) ) {
			javax.swing.JFileChooser lFileDialog = new javax.swing.JFileChooser("./");
			if ( lFileDialog.showDialog(this,"出力PDF") == javax.swing.JFileChooser.APPROVE_OPTION ) {
				if ( lFileDialog.getSelectedFile() != null ) {
					// Choosing an output file replaces only the output name and leaves the input
					// field as it is.
					cDecryptOutputFileName.setText(lFileDialog.getSelectedFile().getAbsolutePath());
				}
			}
		} else
		if ( pEvent.getSource().equals(cEncryptOutputOpenDialog) ) {
			javax.swing.JFileChooser lFileDialog = new javax.swing.JFileChooser("./");
			if ( lFileDialog.showDialog(this,"出力PDF") == javax.swing.JFileChooser.APPROVE_OPTION ) {
				if ( lFileDialog.getSelectedFile() != null ) {
					cEncryptOutputFileName.setText(lFileDialog.getSelectedFile().getAbsolutePath());
				}
			}
		} else
		// 暗号化レベル選択コンボボックスの動作
		if ( pEvent.getSource().equals(cEncryptRevision) ) {
			// Index 0 is 40-bit; every other index shows the 128-bit panel, which matches the
			// branch the encrypt button takes.
			if ( cEncryptRevision.getSelectedIndex() == 0 ) {
				cEncrypt40bitPanel.setVisible(true);
				cEncrypt128bitPanel.setVisible(false);
			} else {
				cEncrypt40bitPanel.setVisible(false);
				cEncrypt128bitPanel.setVisible(true);
			}
		} else
		// 復号化開始動作
		if ( pEvent.getSource().equals(cDecryptApply) ) {
			// フォームカーソルの変更
			this.setCursor(java.awt.Frame.WAIT_CURSOR);
			// The cursor is reset after the try/catch, so the wait cursor is cleared on success
			// and on failure alike.
			try {
				// 復号化処理を実行
				if ( !decryptPDF(cDecryptInputFileName.getText(),cDecryptOutputFileName.getText(),cDecryptPassword.getText()) ) {
					// A false return, meaning the password did not authorize the owner, is turned
					// into an exception so that it reaches the same error dialog as parse or I/O
					// failures.
					throw new Exception("このパスワードでは復号化できませんでした");
				}
				
				// 終了メッセージ
				javax.swing.JOptionPane.showMessageDialog(this,"\""+cDecryptOutputFileName.getText()+"\"に出力しました。","正常終了",javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception e) {
				//	エラーメッセージ
				javax.swing.JOptionPane.showMessageDialog(this,"エラーが発生しました。\r\n・SVFの出力したPDFではない\r\n・PDFファイルが破損している\r\n・その他","異常終了",javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			// フォームカーソルの変更
			this.setCursor(java.awt.Frame.DEFAULT_CURSOR);
		} else
		// 暗号化開始動作
		if ( pEvent.getSource().equals(cEncryptApply) ) {
			// フォームカーソルの変更
			this.setCursor(java.awt.Frame.WAIT_CURSOR);
			// Work runs on the event thread, so the window does not repaint until encryption
			// finishes; the cursor change is set before the work starts.
			try {
				// 暗号化処理を実行
				if ( cEncryptRevision.getSelectedIndex() == 0 ) {
					// The 40-bit path uses the four-boolean permission overload, negating each
					// prohibition checkbox; for example, ticking only the print box passes false,
					// true, true, true.
					encryptPDF(cEncryptInputFileName.getText(),
							   cEncryptOutputFileName.getText(),
							   cEncryptOwnerPassword.getText(),
							   cEncryptUserPassword.getText(),
							   ACROBAT_VER3_ENCRYPT,
							   CryptPDF.permission(!cEncrypt40bitPrint.isSelected(),
			  							 			!cEncrypt40bitModify.isSelected(),
			  							 			!cEncrypt40bitCopy.isSelected(),
			  							 			!cEncrypt40bitForm.isSelected()));
				} else {
					// The 128-bit path uses the boolean/int overload, passing the access and copy
					// ticks directly and the modify and print combo indices as levels.
					encryptPDF(cEncryptInputFileName.getText(),
							   cEncryptOutputFileName.getText(),
							   cEncryptOwnerPassword.getText(),
							   cEncryptUserPassword.getText(),
							   ACROBAT_VER5_ENCRYPT,
							   CryptPDF.permission(cEncrypt128bitAccess.isSelected(),
							   			 			cEncrypt128bitCopy.isSelected(),
							   			 			cEncrypt128bitModify.getSelectedIndex(),
							   			 			cEncrypt128bitPrint.getSelectedIndex()));
				}
				// 終了メッセージ
				javax.swing.JOptionPane.showMessageDialog(this,"\""+cEncryptOutputFileName.getText()+"\"に出力しました。","正常終了",javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} catch(Exception e) {
				//	エラーメッセージ
				javax.swing.JOptionPane.showMessageDialog(this,"エラーが発生しました。\r\n・SVFの出力したPDFではない\r\n・ファイルが既に暗号化されている\r\n・その他","異常終了",javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			// フォームカーソルの変更
			this.setCursor(java.awt.Frame.DEFAULT_CURSOR);
		}
		
		// Runs for every event, including file dialogs and button presses, and recomputes the
		// label from whichever panel the current revision selects; the panel that is hidden is
		// ignored.
		if ( cEncryptRevision.getSelectedIndex() == 0 ) {
			cPermissionValue.setText("現在のパーミッション値 :  "+CryptPDF.permission(!cEncrypt40bitPrint.isSelected(),
  									 								  !cEncrypt40bitModify.isSelected(),
  									 								  !cEncrypt40bitCopy.isSelected(),
  									 								  !cEncrypt40bitForm.isSelected()));
		} else {
			cPermissionValue.setText("現在のパーミッション値 :  "+CryptPDF.permission(cEncrypt128bitAccess.isSelected(),
			   			 					     							  cEncrypt128bitCopy.isSelected(),
			   			 					     							  cEncrypt128bitModify.getSelectedIndex(),
			   			 					     							  cEncrypt128bitPrint.getSelectedIndex()));
		}
		
	}

	/**
	 * パーミッション値を計算する（セキュリティレベルACROBAT_VER5_ENCRYPTの場合有効）
	 * @param pAccess アクセシビリティの許可
	 * @param pCopy コピーの許可
	 * @param pModify 変更レベル
	 * @param pPrint 印刷レベル
	 * @return 目的のパーミッション値
	 * @see #ACROBAT_VER5_ENCRYPT
	 */
	public static int permission(boolean pAccess,boolean pCopy,int pModify,int pPrint) {
		// Delegates to the library; the ACROBAT_VER5_ENCRYPT path uses this to turn the two flags
		// and two levels into one permission integer.
		return PDFEncrypter.getPermission(pAccess,pCopy,pModify,pPrint);
	}
	
	/**
	 * パーミッション値を計算する（セキュリティレベルACROBAT_VER3_ENCRYPTの場合有効）
	 * @param pPrint 印刷の許可
	 * @param pModify 変更の許可
	 * @param pCopy コピーの許可
	 * @param pForm フォームの許可
	 * @return 目的のパーミッション値
	 * @see #ACROBAT_VER3_ENCRYPT
	 */
	public static int permission(boolean pPrint,boolean pModify,boolean pCopy,boolean pForm) {
		// Overload resolution picks this version when four booleans are passed; it is used for the
		// ACROBAT_VER3_ENCRYPT path.
		return PDFEncrypter.getPermission(pPrint,pModify,pCopy,pForm);
	}
	

	// -------------------------------------------------------------------------
	/**
	 * 復号化メソッド
	 * @param pInputFile			入力ファイル名
	 * @param pOutputFile			出力ファイル名
	 * @param pOwnerPassword		オーナーパスワード
	 * @return オーナーパスワードで認証されたか？
	 * @throws Exception	復号化処理に失敗した場合
	 */
	public static boolean decryptPDF(String pInputFile,String pOutputFile,String pOwnerPassword) throws Exception {
		// Uses the platform default character encoding from sun.io.ByteToCharConverter when the
		// caller gives no encoding.
		return decryptPDF(pInputFile,pOutputFile,pOwnerPassword,ByteToCharConverter.getDefault().getCharacterEncoding());
	}
	
	/**
	 * 復号化メソッド
	 * @param pInputFile			入力ファイル名
	 * @param pOutputFile			出力ファイル名
	 * @param pOwnerPassword		オーナーパスワード
	 * @param pEncoding				ファイルエンコード名
	 * @return オーナーパスワードで認証されたか？
	 * @throws Exception	復号化処理に失敗した場合
	 */
	public static boolean decryptPDF(String pInputFile,String pOutputFile,String pOwnerPassword,String pEncoding) throws Exception {
		// Only the owner password is supplied; the second constructor argument is passed as null.
		PDFDecrypter lEncrypter = new PDFDecrypter(pOwnerPassword,null,pEncoding);
		PDF lPDF = new PDF(pInputFile);
		// Decryption is applied in memory before authorization is checked, because
		// ownerAuthorization is read from the decrypter after decryptPDF has run.
		lPDF.decryptPDF(lEncrypter);
		if ( !lEncrypter.ownerAuthorization() ) {
			// Returning here comes before the FileOutputStream is opened, so a wrong password
			// leaves any existing output file as it was.
			return false;
		}
		// Opening the FileOutputStream creates or truncates the output file, so an output path
		// equal to the input path destroys the input.
		java.io.BufferedOutputStream lOutput = new java.io.BufferedOutputStream(new java.io.DataOutputStream(new java.io.FileOutputStream(pOutputFile)));
		try {
			// Closing in finally releases the file handle even when rebuilding throws, though a
			// partly written file can remain.
			lPDF.rebuildPDF(lOutput);
		} finally {
			lOutput.close();
		}
		// Returns the decrypter's authorization result once the output has been written.
		return lEncrypter.ownerAuthorization();
	}
	
	// -------------------------------------------------------------------------
	/**
	 * 暗号化メソッド
	 * @param pInputFile			入力ファイル名
	 * @param pOutputFile			出力ファイル名
	 * @param pOwnerPassword		オーナーパスワード
	 * @param pUserPassword			ユーザーパスワード
	 * @param pEncryptLevel			暗号化レベル
	 * @param pPermission			アクセスレベル
	 * @throws Exception	暗号化処理に失敗した場合
	 * @see #ACROBAT_VER3_ENCRYPT
	 * @see #ACROBAT_VER5_ENCRYPT
	 */
	public static void encryptPDF(String pInputFile,String pOutputFile,String pOwnerPassword,String pUserPassword,int pEncryptLevel,int pPermission) throws Exception {
		// The GUI calls this overload, so the GUI always uses the platform default encoding.
		encryptPDF(pInputFile,pOutputFile,pOwnerPassword,pUserPassword,pEncryptLevel,pPermission,ByteToCharConverter.getDefault().getCharacterEncoding());
	}

	/**
	 * 暗号化メソッド
	 * @param pInputFile			入力ファイル名
	 * @param pOutputFile			出力ファイル名
	 * @param pOwnerPassword		オーナーパスワード
	 * @param pUserPassword			ユーザーパスワード
	 * @param pEncryptLevel			暗号化レベル
	 * @param pPermission			アクセスレベル
	 * @param pEncoding				ファイルエンコード名
	 * @throws Exception	暗号化処理に失敗した場合
	 * @see #ACROBAT_VER3_ENCRYPT
	 * @see #ACROBAT_VER5_ENCRYPT
	 */
	public static void encryptPDF(String pInputFile,String pOutputFile,String pOwnerPassword,String pUserPassword,int pEncryptLevel,int pPermission,String pEncoding) throws Exception {
		// pEncryptLevel is ACROBAT_VER3_ENCRYPT or ACROBAT_VER5_ENCRYPT from the GUI, but from the
		// command line it is whatever integer was given.
		PDFEncrypter lEncrypter = new PDFEncrypter(pOwnerPassword,pUserPassword,pEncryptLevel,pPermission,pEncoding);
		PDF lPDF = new PDF(pInputFile);
		// Encryption is applied to the in-memory document before the output file is opened, so a
		// failure here never creates or truncates the output.
		lPDF.encryptPDF(lEncrypter);
		// Creating this stream creates or truncates pOutputFile, so choosing the input path as the
		// output overwrites the source.
		java.io.BufferedOutputStream lOutput = new java.io.BufferedOutputStream(new java.io.DataOutputStream(new java.io.FileOutputStream(pOutputFile)));
		try {
			lPDF.rebuildPDF(lOutput);
		} finally {
			// Runs on both success and failure so the output handle is always released; exceptions
			// from rebuildPDF still reach the caller.
			lOutput.close();
		}
	}
	
	/**
	 * プログラム開始メソッド
	 * @param pOption プログラム起動オプション（省略時はUIを表示）
	 * @throws Exception 処理に失敗した場合
	 */
	public static void main(String[] pOption) throws Exception {
		// Starting with no arguments opens the window; setDefaultCloseOperation makes closing it
		// end the process.
		if ( pOption.length == 0 ) {
			new CryptPDF().show();
		} else 
		if ( pOption[0].toLowerCase().equals("-e") ) {
			// "-e" needs six more arguments; missing ones throw ArrayIndexOutOfBoundsException,
			// and a non-numeric revision or permission throws NumberFormatException. The option
			// name is matched case-insensitively.
			encryptPDF(pOption[1],pOption[2],pOption[3],pOption[4],Integer.parseInt(pOption[5]),Integer.parseInt(pOption[6]));
		} else
		if ( pOption[0].toLowerCase().equals("-d") ) {
			// "-d" needs three more arguments, and the third is the owner password. A password
			// that does not authorize the owner throws.
			if ( !decryptPDF(pOption[1],pOption[2],pOption[3]) ) {
				// Unlike the GUI, which shows a dialog, the command line lets this exception
				// escape main.
				throw new Exception("このパスワードでは復号化できませんでした");
			}
		} else 
		if ( pOption[0].toLowerCase().equals("-version") ) {
			// Prints version text to standard error and then calls the library's PDF.main with a
			// null argument array.
			System.err.println("");
			System.err.println("PDFUtilities Version 1.0.0");
			System.err.println("Copyright 2004 Example Vendor,Inc.");
			PDF.main(null);
		} else {
			// Any other first argument, for example "-x", prints the usage lines to standard error
			// and exits without processing a file.
			System.err.println("");
			System.err.println("CryptPDF -e [input file] [outputfile] [owner password] [user password] [revision] [permission]");
			System.err.println("CryptPDF -d [input file] [outputfile] [password]");
			System.err.println("");
		}
	}
}
