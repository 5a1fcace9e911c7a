package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.BasicJDialog;

/**
 * Base frame. Its content panel is the field rootPane, which hides JFrame's own root pane field
 * and is set before any subclass field initializer runs.
 */
public class BasicJFrame extends JFrame {
	/** コンテンツパネル */
	protected JPanel rootPane = new JPanel(new BorderLayout());

	/**
	 *  Constructor
	 */
	public BasicJFrame() {
		super();
		super.setContentPane(rootPane);
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame(String title, int width, int height) {
		this();
		super.setTitle(title);
		super.setSize(width, height);
	}
	/**
	 *  Constructor
	 * @param ui ウィンドウを閉じたときの動作 (JFrame.setDefaultCloseOperation の値)
	 */
	public BasicJFrame(String title, int width, int height, int ui) {
		this(title, width, height);
		super.setDefaultCloseOperation(ui);
	}
	/**
	 * リスナーをこのフレームと全ての子コンポーネントに登録する。
	 * @param listener java.awt.event.KeyListener
	 */
	public void addKeyListener(KeyListener listener) {
		super.addKeyListener(listener);
		BasicJDialog.addKeyListener(rootPane, listener);
	}
	/**
	 *  画面の中央に配置する。
	 */
	public void setCenterPosition() {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = super.getSize();
		super.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
