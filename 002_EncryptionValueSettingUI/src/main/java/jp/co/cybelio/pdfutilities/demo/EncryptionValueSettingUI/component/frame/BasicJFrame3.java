package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame;

import java.awt.AWTEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Frame that shows a popup menu at the mouse position when the platform's popup trigger occurs.
 */
public class BasicJFrame3 extends BasicJFrame2 {
	protected JPopupMenu popup = null;
	
	/**
	 *  Constructor
	 */
	public BasicJFrame3() {
		super();
		init();
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame3(String title, int width, int height) {
		super(title, width, height);
		init();
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame3(String title, int width, int height, int ui) {
		super(title, width, height, ui);
		init();
	}
	/**
	 *  初期化
	 */
	private void init() {
		try {
			// Enabling mouse events makes processMouseEvent run even when no MouseListener is
			// registered.
			super.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** 
		ポップアップトリガーのときにポップアップメニューを表示する。
		@param e java.awt.event.MouseEvent
	*/
	public void processMouseEvent(MouseEvent e) {
		// Every event is checked because the trigger comes on press on some platforms and on
		// release on others. Nothing shows until addPopupMenu has been called. super still runs so
		// mouse listeners get the event.
		if(e.isPopupTrigger() && popup != null) { popup.show(e.getComponent(), e.getX(), e.getY());}
		super.processMouseEvent(e);
	}
	public JPopupMenu addPopupMenu() { 
		// Repeated calls return the same menu, so items accumulate across calls.
		if(popup == null) {popup = new JPopupMenu();}
		return popup;
	}
	/**
	 * @param text java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addPopupMenuItem(String text, ActionListener listener) {
		return addPopupMenuItemInternal(text, null, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addPopupMenuItem(String text, Icon icon, ActionListener listener) {
		return addPopupMenuItemInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addPopupMenuItem(String text, Icon icon, String toolTip, ActionListener listener) {
		JMenuItem mItem = addPopupMenuItemInternal(text, icon, listener);
		mItem.setToolTipText(toolTip);
		return mItem;
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addPopupMenuItem(String text, String iconFilePath, ActionListener listener) {
		ImageIcon icon = null;
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		return addPopupMenuItemInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addPopupMenuItem(String text, String iconFilePath, String toolTip, ActionListener listener) {
		ImageIcon icon = null;
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		JMenuItem mItem = addPopupMenuItemInternal(text, icon, listener);
		mItem.setToolTipText(toolTip);
		return mItem;
	}
	public void addPopupMenuSeparator() {
		popup.addSeparator();
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 */
	private JMenuItem addPopupMenuItemInternal(String text, Icon icon, ActionListener listener) {
		// Returns null until addPopupMenu has created the menu.
		if(popup == null) { return null;}
		JMenuItem item = new JMenuItem(text, icon);
		popup.add(item);
		item.addActionListener(listener);
		return item;
	}
}
