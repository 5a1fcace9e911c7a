/*
 * The application's main window: a vertical split with a function pane above an output pane, a
 * menu bar with File, Option and Help menus, and helpers the panes can call to switch to the wait
 * cursor, enable or disable every component, and check paths. Properties load during field
 * initialization, first from a file in the working directory and otherwise from a default
 * resource. The same properties object is later handed to SettingDialog, which edits and saves it
 * in place. All menu items share one listener that dispatches by caption text, and closing the
 * window passes through close() and then exits the process.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import jp.galnovo.documentparser.fonts.vftutility.VftUtility;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityParameters;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityProperties;
import jp.galnovo.documentparser.fonts.vftutility.ui.resource.Resource;
import jp.galnovo.documentparser.pdf.parser.PDFElement;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;

/*****************************************************************************
 * 
 * PDFUtility for Font frame.
 * 
 *****************************************************************************/
public class VftUtilityAppFrame extends JFrame {
	
	/**
	 * 現在のプロパティ名
	 */
	public static final String CURRENT_PROPERTY_NAME = "vftutility.properties";

	/** フレームの既定の幅です. */
	public static int DEFAULT_FRAME_SIZE_WIDTH = 500;

	/** フレームの既定の高さです. */
	public static int DEFAULT_FRAME_SIZE_HEIGHT = 500;

	/** フレームの既定のサイズ配列です. */
	public static int[] DEFAULT_FRAME_SIZE = 
		{ DEFAULT_FRAME_SIZE_WIDTH, DEFAULT_FRAME_SIZE_HEIGHT };

	/** パラメータです. */
	private VftUtilityParameters fParams = null;

	// Menu bar.
	private JMenuBar fMenuBar = null;

	/** メニューです. */
	private JMenu fMenu = null;

	// Root pane.
	private Container fRootPane = null;

	// Center.
	/** スプリットペインです. */
	private JSplitPane fSplitPane = new JSplitPane();

	/** 出力パネルです */
	private OutputPane fOutputPane = new OutputPane();

	/**
	 * プロパティです。
	 */
	private VftUtilityProperties fProps = this.loadProperties();

	/** 機能パネルです */
	private FunctionPane fFunctionPane = new FunctionPane(this.fOutputPane,
			this);

	/** バージョン情報ダイアログです */
	private AboutDialog fAboutDialog = null;

	/** 既定のマウスカーソルです */
	private Cursor fDefaultCursor = VftUtilityAppFrame.this.getCursor();

	/** ウェイトマウスカーソルです */
	private Cursor fWaitCursor = new Cursor(Cursor.WAIT_CURSOR);

	/**
	 * コンストラクタです。 クラスを初期化します。
	 * 
	 * @param params
	 *            パラメータです
	 * @throws Throwable
	 *             初期化に失敗した場合
	 */
	public VftUtilityAppFrame(VftUtilityParameters params) throws Throwable {
		// Field initializers have already run by this point: fOutputPane is created before fProps
		// so loadProperties can log to it, and fFunctionPane is created after both. A failure in
		// loadProperties leaves this constructor as an exception, which it may do because it
		// declares Throwable.
		this.setParameters(params);
		this.init(this.getParameters());
	}

	/**
	 * フレームのクローズ処理のメインルーチンです。
	 * 
	 * @return クローズ成功時true、 失敗時false(警告などでクローズ中止の場合等)を返します
	 */
	public boolean close() {
		// Always returns true, so neither dispose nor processWindowEvent ever stops a close.
		return true;
	}

	/**
	 * 破棄します。
	 */
	public void dispose() {
		if (this.close()) {
			super.dispose();
		}
	}

	/**
	 * ウインドウイベントをプロセスします。
	 * 
	 * @param e ウインドウイベントです
	 */
	protected void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING goes through close(); every other window event passes straight to
		// the superclass.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			if (this.close()) {
				super.processWindowEvent(e);
			}
		} else {
			super.processWindowEvent(e);
		}
	}

	/**
	 * 指定された KeyListener を、フレーム上のすべてのコンポーネントに追加します。
	 * 
	 * @param l 追加する KeyListener です
	 */
	public void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		// Only components present at the time of this call receive the listener; components added
		// later do not.
		Component[] comps = super.getComponents();
		for (int i = 0; i < comps.length; i++) {
			VftUtilityAppFrame.addKeyListener(comps[i], l);
		}
	}

	/**
	 * 指定された KeyListener を指定されたコンポーネントに追加します。
	 * 
	 * @param comp KeyListener を追加するコンポーネントです
	 * @param l 追加する KeyListener です
	 */
	private static void addKeyListener(Component comp, KeyListener l) {
		comp.addKeyListener(l);
		// The recursion adds the listener to each component and then descends into any Container,
		// so nested children at every depth get it.
		if (comp instanceof Container) {
			Component[] comps = ((Container) comp).getComponents();
			for (int i = 0; i < comps.length; i++) {
				VftUtilityAppFrame.addKeyListener(comps[i], l);
			}
		}
	}

	/**
	 * パラメータを設定します。
	 * 
	 * @param params 設定するパラメータです
	 */
	protected void setParameters(VftUtilityParameters params) {
		this.fParams = params;
	}

	/**
	 * パラメータを返します。
	 * 
	 * @return パラメータです
	 */
	protected VftUtilityParameters getParameters() {
		return this.fParams;
	}

	/**
	 * プロパティを返します。
	 * 
	 * @return プロパティです
	 */
	protected VftUtilityProperties getProperties() {
		return this.fProps;
	}

	/**
	 * 初期化を行います。
	 * 
	 * @param params パラメータです
	 * @throws Throwable 例外発生時
	 */
	private void init(VftUtilityParameters params) throws Throwable {
		// クローズボタン処理.
		super.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// When the close button is used and processWindowEvent lets the event through, the
				// JVM ends with status 0.
				System.exit(0);
			}
		});

		// The class name comes from the loaded properties; setLookAndFeel throws if that class
		// cannot be loaded or used, and the exception leaves the constructor.
		UIManager.setLookAndFeel(this.fProps.getLookAndFeelClassName());

		// フレームサイズ設定
		super.setSize(this.fProps.getWindowSize());

		// フレーム名設定.
		super.setTitle("PDFUtility for Font Option.(beta) 0.0.2");

		// RootPane.
		this.fRootPane = super.getContentPane();

		this.fRootPane.add(this.fSplitPane, BorderLayout.CENTER);

		// SplitPane.
		this.fSplitPane.setBorder(BorderFactory.createEmptyBorder());
		this.fSplitPane.setOneTouchExpandable(true);
		this.fSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
		this.fSplitPane.add(this.fFunctionPane, JSplitPane.TOP);
		this.fSplitPane.add(this.fOutputPane, JSplitPane.BOTTOM);
		// This runs after setSize, so getHeight reflects the stored window size: a frame 500
		// pixels high puts the divider at 300.
		this.fSplitPane.setDividerLocation((int) (this.getHeight() * 0.6));

		// メニューバー登録.
		JMenu menu = null;

		// One listener serves every menu item; actionMenuBar decides from the caption what to do.
		ActionListener al = null;

		// Menu.
		al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				actionMenuBar(e);
			}
		};

		// File[F].
		menu = this.addMenu("File", KeyEvent.VK_F);
		// These captions must match, ignoring case, the strings tested in actionMenuBar, since
		// dispatch is by text.
		this.addMenuItem(menu, "Exit", null, al, KeyEvent.VK_E, null);
		// Option[P].
		menu = this.addMenu("Option", KeyEvent.VK_P);
		this.addMenuItem(menu, "Default Settings...", null,
				al, KeyEvent.VK_S, null);
		// Help[H].
		menu = this.addMenu("Help", KeyEvent.VK_H);
		this.addMenuItem(menu, "About...", null, al, KeyEvent.VK_A, null);

		// Default Settings.
		this.setDefaultSettings();
	}

	/**
	 * プロパティを読み込みます。<br>
	 * プロパティの読み込みはカレントディレクトリに vftutility.properties ファイルがあるかを確認し 
	 * あれば、そのファイルが読み込まれます。vftutility.propertiesファイルがない場合は、
	 * jarファイル内の resource の default.properties ファイルがロードされます。<br>
	 * default.properties ファイルがなかった場合は例外が発生します。 
	 * 
	 * @return プロパティ
	 * @throws Exception 例外発生時
	 */
	private VftUtilityProperties loadProperties() throws Exception {
		// Stays null only until one of the two loads succeeds; otherwise an exception is thrown.
		VftUtilityProperties prop = null;

		try {
			// カレントのファイルが存在している場合は読み込み、ない場合はリソースファイルの
			// デフォルトプロパティを読み込みます.
			prop = VftUtilityProperties
					.getInstance(CURRENT_PROPERTY_NAME);
			// Logging works here only because fOutputPane is initialized before fProps.
			this.fOutputPane.insertConsole("load current properties...");
		}
		catch (Exception e) {
			// Any exception from the working-directory file, not only a missing file, falls back
			// to the bundled default.properties.
			try {
				prop = VftUtilityProperties.getInstance(Resource
						.getResourceStream("jar://jp/galnovo/documentparser/fonts/vftutility/ui/resource/default.properties"));
				this.fOutputPane.insertConsole("load default properties...");
			}
			catch (Exception ex) {
				// If the default resource also fails, the exception propagates and the frame
				// cannot be constructed.
				throw ex;
			}
		}

		return prop;
	}
	/**
	 * デフォルトの設定を行います。
	 */
	private void setDefaultSettings() {
		// Copies the stored character range and ignore range into the function pane; init calls
		// this once, at its end.
		this.fFunctionPane.setGlyphCharacterRange(this.fProps
				.getCharacterRange());
		this.fFunctionPane.setGlyphIgnoreCharacterRange(this.fProps
				.getIgnoreCharacterRange());

	}
	/**
	 * メニューアクションを処理します。
	 * 
	 * @param e アクションイベントです
	 */
	private void actionMenuBar(ActionEvent e) {
		JMenuItem it = (JMenuItem) e.getSource();
		String cap = it.getText();

		// The lower-cased caption is compared with fixed strings; an item whose text matches none
		// of them does nothing.
		if (cap.toLowerCase().equals("exit")) {
			// Exit goes through this class's dispose, which asks close() before disposing; unlike
			// the window close button it does not call System.exit.
			this.dispose();
		}
		else if (cap.toLowerCase().equals("default settings...")) {
			this.showSettingDialog();
		}
		else if (cap.toLowerCase().equals("about...")) {
			this.showAboutDialog();
		}
	}
	/**
	 * デフォルト設定ダイアログの表示を行います。
	 */
	private void showSettingDialog() {
		try {
			// The dialog receives fProps itself, so pressing OK in it changes this frame's
			// properties and writes them to the file.
			SettingDialog dlg = new SettingDialog(this,
					"PDFUtility for Font Option.(beta) Default Setting...",
					this.fProps);

			// The dialog is modal, so show blocks until it closes.
			dlg.show();
		}
		catch (Throwable t) {
			// Errors while building the dialog are printed to the output pane, not shown in a
			// dialog.
			this.fOutputPane.insertStackTrace(t);
		}
	}
	/**
	 * バージョン情報ダイアログを表示します。
	 */
	private void showAboutDialog() {
		// The About dialog is built on the first request and reused, so its table rows are added
		// only once.
		if (this.fAboutDialog == null) {
			this.fAboutDialog = new AboutDialog(this, "PDFUtility for Font Option.(beta)",
					"0.0.2", "Copyright 2005 Example Corporation.All right reserved.", "");

			this.fAboutDialog.addRowTableData(new String[][] { { "VirtualFont.Version",
					"1.4" } });

			this.fAboutDialog.addRowTableData(new String[][] { { "pdfparser.version",
				PDFElement.PRODUCT_VERSION } });

			this.fAboutDialog.addRowTableData(new String[][] { { "pdfparser.build",
				PDFElement.PRODUCT_BUILD } });
		}

		this.fAboutDialog.show();
	}
	/**
	 * メニューを追加します。
	 * 
	 * @param cap メニューキャプションです
	 * @return 追加後のメニュー
	 */
	private JMenu addMenu(String cap) {
		// -1 means no mnemonic; addMenu(String, int) skips setMnemonic for that value.
		return this.addMenu(cap, -1);
	}
	/**
	 * ニーモニック付きのメニューを追加します。
	 * 
	 * @param cap メニューキャプションです
	 * @param mnemonic メニューのニーモニックです
	 * @return 追加後のメニュー
	 */
	private JMenu addMenu(String cap, int mnemonic) {
		// The menu bar is created with the first menu and installed on the frame at that moment.
		if (this.fMenuBar == null) {
			this.fMenuBar = new JMenuBar();
			super.setJMenuBar(this.fMenuBar);
		}

		// fMenu always refers to the most recently added menu.
		this.fMenu = new JMenu(cap);

		if (mnemonic != -1) {
			this.fMenu.setMnemonic(mnemonic);
		}

		this.fMenuBar.add(this.fMenu);

		return this.fMenu;
	}
	/**
	 * 指定されたメニューにメニューアイテムを追加します。
	 * 
	 * @param mnu 対象となるメニューです
	 * @param cap メニューアイテムキャプションです
	 * @param icon アイコンです
	 * @param al リスナです
	 * @param mnemonic メニューアイテムのニーモニックです
	 * @param ac アクセラレータです
	 * @return 追加したメニューアイテム
	 */
	private JMenuItem addMenuItem(JMenu mnu, String cap, Icon icon,
			ActionListener al, int mnemonic, KeyStroke ac) {
		JMenuItem mi = null;

		// A null menu returns null and creates no item.
		if (mnu == null) {
			return mi;
		}

		mi = new JMenuItem(cap, icon);

		// A mnemonic of -1, a null accelerator and a null listener each mean that setting is
		// skipped.
		if (mnemonic != -1) {
			mi.setMnemonic(mnemonic);
		}

		if (ac != null) {
			mi.setAccelerator(ac);
		}

		if (al != null) {
			mi.addActionListener(al);
		}

		mnu.add(mi);

		return mi;
	}
	/**
	 * ウェイトカーソルを設定します。
	 */
	public void setWaitCursor() {
		// fDefaultCursor was taken from the frame during field initialization, so setDefaultCursor
		// restores the cursor the frame had then.
		this.setCursor(this.fWaitCursor);
	}
	/**
	 * デフォルトカーソルを設定します。
	 */
	public void setDefaultCursor() {
		this.setCursor(this.fDefaultCursor);
	}
	/**
	 * このフレーム上に存在するすべてのコンポーネントの無効・有効を切り替えます。
	 * 
	 * @param enabled コンポーネントに設定する有効・無効です
	 */
	public void setAllComponentEnabled(boolean enabled) {
		// The frame's own child in Swing is its root pane, so recursing from here reaches the
		// content pane, the menu bar and every nested component.
		Component[] comps = super.getComponents();
		for (int i = 0; i < comps.length; i++) {
			VftUtilityAppFrame.setAllComponentEnabled(comps[i], enabled);
		}
	}
	/**
	 * 指定されたコンポーネントとその子コンポーネントの無効・有効を切り替えます。
	 * 
	 * @param comp 対象となるコンポーネントです
	 * @param enabled コンポーネントに設定する有効・無効です
	 */
	private static void setAllComponentEnabled(Component comp, boolean enabled) {
		// Each component is set before its children, and a container is switched along with
		// everything inside it.
		comp.setEnabled(enabled);

		if (comp instanceof Container) {
			Component[] comps = ((Container) comp).getComponents();
			for (int i = 0; i < comps.length; i++) {
				VftUtilityAppFrame.setAllComponentEnabled(comps[i], enabled);
			}
		}
	}
	/**
	 * エラーダイアログを表示します。
	 * 
	 * @param t 例外です
	 */
	private void showErrorDialog(Throwable t) {
		// The message text is the complete stack trace of the throwable.
		VftUtility.showErrorMessage(this, VftUtility.getStackTrace(t));
	}
	/**
	 * 入力されたパスの文字数をチェックし、0文字の場合はエラーダイアログを表示します。<BR>
	 * 
	 * @param path チェックするパスです
	 * @param comp エラーダイアログの表示の親になるコンポーネントです
	 * @param msg エラーメッセージです
	 * @return 正常時true、エラー発生時はfalseを返します
	 */
	protected static boolean checkInputPathLength(String path, 
			Component comp, String msg) {
		// A null or empty message is replaced with a default; a null or empty path fails the
		// check.
		if (msg == null || msg.length() == 0) {
			msg = "not input path.";
		}

		if (path == null || path.length() == 0) {
			VftUtility.showErrorMessage(comp, msg);
			return false;
		}

		return true;
	}
	/**
	 * 指定されたファイルが読み込み可能かチェックします。エラーダイアログを表示します。
	 * 
	 * @param path チェックするファイルのパスです
	 * @param comp エラーダイアログの表示の親になるコンポーネントです
	 * @param msg エラーメッセージです
	 * @return 正常時true、エラー発生時はfalseを返します
	 */
	protected static boolean checkFileCanRead(String path, Component comp,
			String msg) {
		if (msg == null || msg.length() == 0) {
			msg = "The specified file cannot be read.";
		}

		// path must not be null, because new File(null) throws NullPointerException. canRead is
		// also false for a path that does not exist, so a missing file fails the check.
		File file = new File(path);

		if (!file.canRead()) {
			VftUtility.showErrorMessage(comp, msg);
			return false;
		}

		return true;
	}
	/**
	 * 指定されたボリュームが書き込み可能か確認します。エラーダイアログを表示します。
	 * 
	 * @param path 確認するパスです
	 * @param comp エラーダイアログの表示の親なるコンポーネントです
	 * @param msg  エラーメッセージです
	 * @return 正常時true、エラー発生時はfalseを返します
	 */
	protected static boolean checkDirCanWrite(String path, Component comp,
			String msg) {
		if (msg == null || msg.length() == 0) {
			msg = "It is not possible to write it in the specified directory.";
		}

		// canWrite tests the given path itself and returns false when that path does not exist.
		File file = new File(path);

		if (!file.canWrite()) {
			VftUtility.showErrorMessage(comp, msg);
			return false;
		}

		return true;
	}
}
