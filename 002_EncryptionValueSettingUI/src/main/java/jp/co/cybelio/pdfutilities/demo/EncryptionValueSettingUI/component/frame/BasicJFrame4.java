/*
 * Frame base class that builds a menu-bar menu, the toolbar and the popup menu from arrays of
 * MenuData entries, walking each array in order. An entry with null text becomes a separator.
 * Otherwise a non-null iconFilePath wins over icon, and a non-null toolTip selects the
 * tooltip-taking add method of the superclass. Exceptions during menu and toolbar setup are
 * printed and swallowed; popup setup has no such guard.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPopupMenu;

public class BasicJFrame4 extends BasicJFrame3 {
	/**
	 *  Constructor
	 */
	public BasicJFrame4() {
		super();
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame4(String title, int width, int height) {
		super(title, width, height);
	}
	/**
	 *  Constructor
	 */
	public BasicJFrame4(String title, int width, int height, int ui) {
		super(title, width, height, ui);
	}
	/**
	 *オブジェクト配列に格納された情報を用いてメニューを登録する。<br>
	 * @param menuHead メニューの見出し
	 * @param items MenuDataクラスのオブジェクト配列
	 */
	protected void setMenu(String menuHead, MenuData[] items) {
		// An exception at any entry skips the remaining entries, but items already added stay in
		// place.
		try {
			// Each call starts a new menu on the bar, so the items below go under this heading.
			super.addMenu(menuHead);
			for(int i = 0; i < items.length; i++) {
				if(items[i].text == null) {
					//メニューセパレータ登録
					super.addMenuSeparator();
				} else {
					//メニューアイテム登録
					if(items[i].iconFilePath == null) {
						// With both iconFilePath and icon null, the item has no icon.
						if(items[i].toolTip == null) {
							super.addMenuItem(items[i].text, items[i].icon, items[i].listener);
						} else {
							super.addMenuItem(items[i].text, items[i].icon, items[i].toolTip, items[i].listener);
						}
					} else {
						if(items[i].toolTip == null) {
							super.addMenuItem(items[i].text, items[i].iconFilePath, items[i].listener);
						} else {
							super.addMenuItem(items[i].text, items[i].iconFilePath, items[i].toolTip, items[i].listener);
						}
					}
				}
			}
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 *オブジェクト配列に格納された情報を用いてツールバーを登録する。<br>
	 * @param items MenuDataクラスのオブジェクト配列
	 */
	protected void setToolBar(MenuData[] items) {
		// No menu is started here; the superclass creates the toolbar on the first button. A
		// separator entry before any button is dropped, because addToolBarSeparator does nothing
		// while there is no toolbar.
		try {
			for(int i = 0; i < items.length; i++) {
				if(items[i].text == null) {
					//ツールバーセパレータ登録
					super.addToolBarSeparator();
				} else {
					//ツールバーアイテム登録
					if(items[i].iconFilePath == null) {
						if(items[i].toolTip == null) {
							super.addToolBarItemButton(items[i].text, items[i].icon, items[i].listener);
						} else {
							super.addToolBarItemButton(items[i].text, items[i].icon, items[i].toolTip, items[i].listener);
						}
					} else {
						if(items[i].toolTip == null) {
							super.addToolBarItemButton(items[i].text, items[i].iconFilePath, items[i].listener);
						} else {
							super.addToolBarItemButton(items[i].text, items[i].iconFilePath, items[i].toolTip, items[i].listener);
						}
					}
				}
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 *オブジェクト配列に格納された情報を用いてポップアップメニューを登録する。<br>
	 * @param items MenuDataクラスのオブジェクト配列
	 */
	protected void setPopupMenu(MenuData[] items) {
		// The popup is created only if absent, so repeated calls append to the same popup rather
		// than replacing it. This also guarantees the separator call below has a popup to use.
		super.addPopupMenu();
		for(int i = 0; i < items.length; i++) {
			if(items[i].text == null) {
				//メニューセパレータ登録
				super.addPopupMenuSeparator();
			} else {
				//メニューアイテム登録
				if(items[i].iconFilePath == null) {
					if(items[i].toolTip == null) {
						super.addPopupMenuItem(items[i].text, items[i].icon, items[i].listener);
					} else {
						super.addPopupMenuItem(items[i].text, items[i].icon, items[i].toolTip, items[i].listener);
					}
				} else {
					if(items[i].toolTip == null) {
						super.addPopupMenuItem(items[i].text, items[i].iconFilePath, items[i].listener);
					} else {
						super.addPopupMenuItem(items[i].text, items[i].iconFilePath, items[i].toolTip, items[i].listener);
					}
				}
			}
		}
	}
	/**
	 *ポップアップメニューを返す。<br>
	 */
	protected JPopupMenu getPopupMenu() {
		// The result is null until setPopupMenu or addPopupMenu has run.
		return popup;
	}
	/**
	 * The setters read these fields directly. As an inner class, each instance needs an enclosing
	 * BasicJFrame4.
	 */
	protected class MenuData {
		String text = null;
		String iconFilePath = null;
		Icon icon = null;
		String toolTip = null;
		ActionListener listener = null;
		
		/**
		 * This is a path-based entry with a null icon, so the setters take the path branch
		 * whenever iconFilePath is non-null.
		 */
		public MenuData(String text, String iconFilePath, String toolTip, ActionListener listener) {
			this.text = text;
			this.iconFilePath = iconFilePath;
			this.toolTip = toolTip;
			this.listener = listener;
		}
		/**
		 * This entry has no tooltip, so the setters use the plain add methods.
		 */
		public MenuData(String text, Icon icon, ActionListener listener) {
			this.text = text;
			this.icon = icon;
			this.listener = listener;
		}
		public MenuData(String text, Icon icon, String toolTip, ActionListener listener) {
			this.text = text;
			this.icon = icon;
			this.toolTip = toolTip;
			this.listener = listener;
		}
	}
}
