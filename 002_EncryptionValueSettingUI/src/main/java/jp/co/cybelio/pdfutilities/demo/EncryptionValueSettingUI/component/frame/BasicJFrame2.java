package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Frame that builds a menu bar and a toolbar on demand. Menu items and menu separators always go
 * into the most recently added menu.
 */
public class BasicJFrame2 extends BasicJFrame {
	/**
	 * Created by the first addMenu. jMenu is the current menu that later items and separators are
	 * added to.
	 */
	protected JMenuBar										jMenuBar	= null;
	protected JMenu											jMenu		= null;
	protected JToolBar										jtoolBar	= null;

	/**
	 *  Constructor
	 */
	public BasicJFrame2() {
		super();
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame2(String title, int width, int height) {
		super(title, width, height);
		// The no-argument constructor skips init().
		init();
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame2(String title, int width, int height, int ui) {
		super(title, width, height, ui);
		init();
	}
	/**
	 *  初期化
	 */
	private void init() {
		try {
			initInternal();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 *  初期化
	 */
	private void initInternal() throws Throwable {
	}
	/**
	 * @param text java.lang.String
	 */
	public JMenu addMenu(String text) throws Throwable {
		// The menu bar is created and installed only once. Later menus are appended to the right
		// of earlier ones.
		if(jMenuBar == null) {
			jMenuBar = new JMenuBar();
			super.setJMenuBar(jMenuBar);
		}
		// This menu becomes the target of every addMenuItem and addMenuSeparator call until the
		// next addMenu.
		jMenu = new JMenu(text);
		jMenuBar.add(jMenu);
		return jMenu;
	}
	/**
	 * @param text java.lang.String
	 * @param mnemonic int
	 */
	public JMenu addMenu(String text, int mnemonic) throws Throwable {
		if(jMenuBar == null) {
			jMenuBar = new JMenuBar();
			super.setJMenuBar(jMenuBar);
		}
		jMenu = new JMenu(text);
		// The mnemonic is a KeyEvent VK code, for example KeyEvent.VK_F.
		jMenu.setMnemonic(mnemonic);
		jMenuBar.add(jMenu);
		return jMenu;
	}
	/**
	 * @param text java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addMenuItem(String text, ActionListener listener) throws Throwable {
		return addMenuItemInternal(text, null, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addMenuItem(String text, Icon icon, ActionListener listener) throws Throwable {
		return addMenuItemInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addMenuItem(String text, Icon icon, String toolTip, ActionListener listener) throws Throwable {
		// The result is null if no menu exists yet, and then the tooltip is skipped.
		JMenuItem mi = addMenuItemInternal(text, icon, listener);
		if(mi != null) {
			mi.setToolTipText(toolTip);
		}
		return mi;
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addMenuItem(String text, String iconFilePath, ActionListener listener) throws Throwable {
		ImageIcon icon = null;
		// A null path gives an item with no icon.
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		return addMenuItemInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JMenuItem addMenuItem(String text, String iconFilePath, String toolTip, ActionListener listener) throws Throwable {
		ImageIcon icon = null;
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		JMenuItem mi = addMenuItemInternal(text, icon, listener);
		if(mi != null) {
			mi.setToolTipText(toolTip);
		}
		return mi;
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param mnemonic int
	 */
	public JMenuItem addMenuItem(String text, Icon icon, ActionListener listener, int mnemonic) throws Throwable {
		return addMenuItemInternal(text, icon, listener, mnemonic);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param keyStroke javax.swing.KeyStroke
	 */
	public JMenuItem addMenuItem(String text, Icon icon, ActionListener listener, KeyStroke keyStroke) throws Throwable {
		return addMenuItemInternal(text, icon, listener, keyStroke);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param mnemonic int
	 * @param keyStroke javax.swing.KeyStroke
	 */
	public JMenuItem addMenuItem(String text, Icon icon, ActionListener listener, int mnemonic, KeyStroke keyStroke) throws Throwable {
		return addMenuItemInternal(text, icon, listener, mnemonic, keyStroke);
	}
	/**
	 * Does nothing before the first addMenu call.
	 */
	public void addMenuSeparator() throws Throwable {
		if(jMenu != null) {jMenu.addSeparator();}
	}
	private JMenuItem addMenuItemInternal(String text, Icon icon, ActionListener listener)
		throws Throwable {
			// Returns null instead of throwing when addMenu has not been called yet, so callers
			// that use the item must check for null.
			if(jMenuBar == null) { return null;}
			if(jMenu == null) { return null;}
			JMenuItem item = new JMenuItem(text, icon);
			item.addActionListener(listener);
			jMenu.add(item);
			return item;
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param mnemonic int
	 */
	private JMenuItem addMenuItemInternal(
		String text, Icon icon,
		ActionListener listener, int mnemonic)
		throws Throwable {
			if(jMenuBar == null) { return null;}
			if(jMenu == null) { return null;}
			JMenuItem item = new JMenuItem(text, icon);
			item.setMnemonic(mnemonic);
			item.addActionListener(listener);
			jMenu.add(item);
			return item;
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param keyStroke javax.swing.KeyStroke
	 */
	private JMenuItem addMenuItemInternal(
		String text, Icon icon,
		ActionListener listener, KeyStroke keyStroke)
		throws Throwable {
			if(jMenuBar == null) { return null;}
			if(jMenu == null) { return null;}
			JMenuItem item = new JMenuItem(text, icon);
			// An accelerator fires the item without opening the menu, while a mnemonic works only
			// when the menu is open.
			item.setAccelerator(keyStroke);
			item.addActionListener(listener);
			jMenu.add(item);
			return item;
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 * @param mnemonic int
	 * @param keyStroke javax.swing.KeyStroke
	 */
	private JMenuItem addMenuItemInternal(
		String text, Icon icon, ActionListener listener,
		int mnemonic, KeyStroke keyStroke)
		throws Throwable {
			if(jMenuBar == null) { return null;}
			if(jMenu == null) { return null;}
			JMenuItem item = new JMenuItem(text, icon);
			item.setMnemonic(mnemonic);
			item.setAccelerator(keyStroke);
			item.addActionListener(listener);
			jMenu.add(item);
			return item;
	}
	/**
	 * @param text java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JButton addToolBarItemButton(String text, ActionListener listener) throws Throwable {
		return addToolBarItemButtonInternal(text, null, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param listener java.awt.event.ActionListener
	 */
	public JButton addToolBarItemButton(String text, Icon icon, ActionListener listener) throws Throwable {
		return addToolBarItemButtonInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param icon javax.swing.Icon
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JButton addToolBarItemButton(String text, Icon icon, String toolTip, ActionListener listener) throws Throwable {
		JButton jBtn = addToolBarItemButtonInternal(text, icon, listener);
		// Never null here, because the toolbar is created on demand.
		if(jBtn != null) {
			jBtn.setToolTipText(toolTip);
		}
		return jBtn;
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JButton addToolBarItemButton(String text, String iconFilePath, ActionListener listener) throws Throwable {
		ImageIcon icon = null;
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		return addToolBarItemButtonInternal(text, icon, listener);
	}
	/**
	 * @param text java.lang.String
	 * @param iconFilePath java.lang.String
	 * @param toolTip java.lang.String
	 * @param listener java.awt.event.ActionListener
	 */
	public JButton addToolBarItemButton(String text, String iconFilePath, String toolTip, ActionListener listener) throws Throwable {
		ImageIcon icon = null;
		if(iconFilePath != null) { icon = new ImageIcon(iconFilePath);}
		JButton jBtn = addToolBarItemButtonInternal(text, icon, listener);
		if(jBtn != null) {
			jBtn.setToolTipText(toolTip);
		}
		return jBtn;
	}
	/**
	 * Does nothing until the first button has created the toolbar, so a separator placed before
	 * any button is dropped.
	 */
	public void addToolBarSeparator() throws Throwable {
		if(jtoolBar != null) {jtoolBar.addSeparator();}
	}
	private JButton addToolBarItemButtonInternal(String text, Icon icon, ActionListener listener)
		throws Throwable {
			// Created with the first button and attached once. Later buttons are appended left to
			// right.
			if(jtoolBar == null) {
				jtoolBar = new JToolBar();
				rootPane.add(jtoolBar, BorderLayout.NORTH);
			}
			JButton item = new JButton(text, icon);
			item.addActionListener(listener);
			jtoolBar.add(item);
			return item;
	}
}
