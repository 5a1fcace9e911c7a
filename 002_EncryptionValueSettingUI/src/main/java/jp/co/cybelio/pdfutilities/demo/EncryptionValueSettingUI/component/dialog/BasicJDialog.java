/*
 * Swing dialog base class that sends title-bar close requests to an overridable cancel(), spreads
 * a key listener over the whole component tree, centres itself on a parent, and offers static
 * JOptionPane shortcuts for error, information and yes/no prompts. setEscClose depends on the
 * recursive addKeyListener walk, so it reaches only the components present when it is called; call
 * it after the content is built.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class BasicJDialog extends JDialog implements ActionListener {

	/**
	 * These values equal the JOptionPane constants of the same names, so the int returned by
	 * showSelectDialog can be compared with either set; YES, OK and YES_NO all share 0.
	 */
	public static final int YES_NO_OPTION = 0;
	public static final int YES_NO_CANCEL_OPTION = 1;
	public static final int YES_OPTION = 0;
	public static final int NO_OPTION = 1;
	public static final int CANCEL_OPTION = 2;
	public static final int OK_OPTION = 0;
	public static final int CLOSED_OPTION = -1;


	public BasicJDialog() throws HeadlessException {
		super();
		
	}
	public BasicJDialog(Dialog owner) throws HeadlessException {
		super(owner);
		
	}
	public BasicJDialog(Dialog owner, boolean modal)
		throws HeadlessException {
		super(owner, modal);
		
	}
	public BasicJDialog(Frame owner) throws HeadlessException {
		super(owner);
		
	}
	public BasicJDialog(Frame owner, boolean modal)
		throws HeadlessException {
		super(owner, modal);
		
	}
	public BasicJDialog(Dialog owner, String title)
		throws HeadlessException {
		super(owner, title);
		
	}
	public BasicJDialog(
		Dialog owner,
		String title,
		boolean modal)
		throws HeadlessException {
		super(owner, title, modal);
		
	}
	public BasicJDialog(Frame owner, String title)
		throws HeadlessException {
		super(owner, title);
		
	}
	public BasicJDialog(Frame owner, String title, boolean modal)
		throws HeadlessException {
		super(owner, title, modal);
		
	}
	public BasicJDialog(
		Dialog owner,
		String title,
		boolean modal,
		GraphicsConfiguration gc)
		throws HeadlessException {
		super(owner, title, modal, gc);
		
	}
	public BasicJDialog(
		Frame owner,
		String title,
		boolean modal,
		GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
		
	}
	/**
	 * 処理
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * リスナーをこのダイアログと全ての子コンポーネントに登録する。
	 * @param listener java.awt.event.KeyListener
	 */
	public void addKeyListener(KeyListener listener) {
		// The dialog gets the listener first, then the static overload walks each direct child and
		// every descendant below it.
		super.addKeyListener(listener);
		Component[] components = super.getComponents();
		for (int i = 0; i < components.length; i++) {
			addKeyListener(components[i], listener);
		}
	}
	/**
	 * ウィンドウを閉じる要求を cancel() に回す。
	 * @param e java.awt.event.WindowEvent
	 */
	protected void processWindowEvent(WindowEvent e) {
		// A close from the title bar never reaches super, so JDialog's default close operation is
		// skipped and cancel() alone decides what happens; every other window event keeps its
		// normal handling.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		} else {
			super.processWindowEvent(e);
		}
	}
	
	/**
	 * This is the close hook used by processWindowEvent; here it only disposes the dialog, which
	 * releases its native window resources.
	 */
	public void cancel() {
		dispose();
	}
	/**
	 * コンポーネントとその子孫に再帰的にリスナーを登録する。
	 * @param c java.awt.Component
	 * @param listener java.awt.event.KeyListener
	 */
	public static void addKeyListener(Component c, KeyListener listener) {
		// The listener is added to c before its children; each Container's children recurse in
		// turn, and a non-container ends that branch.
		c.addKeyListener(listener);
		if(c instanceof Container) {
			Component[] components = ((Container)c).getComponents();
			for (int i = 0; i < components.length; i++) {
				addKeyListener(components[i], listener);
			}
		}	else{
			return; 
		}
	}
	
	/**
	 * 親コンポーネントの中央に配置する。
	 * @param parent java.awt.Component
	 */
	public void setCenterPosition(Component parent) {
		// The preferred size is used, not the current size. Example: a 800x600 parent at (100,50)
		// and a 400x300 dialog give ((800-400)/2+100, (600-300)/2+50) = (300,200). A dialog larger
		// than the parent gets a negative offset and sits up and left of the parent's origin.
		Dimension mySize = super.getPreferredSize();
		Dimension parentSize = parent.getSize();
		Point loc = parent.getLocation();
		super.setLocation((parentSize.width - mySize.width) / 2 + loc.x, (parentSize.height - mySize.height) / 2 + loc.y);
	}
	
	/**
	 * Escキーでダイアログを閉じるようにする。
	 */
	public void setEscClose() {
		// Escape calls dispose() directly, so an overridden cancel() does not run for this key.
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
			}
		});
	}
	
	  /**
	   * エラーダイアログボックスを表示する。
	   * @param c 
	   * @param String msg 
	   * @param String title 
	   * @param Icon icon
	   */
	  public static void showErrorDialog(Component c,String msg,String title,Icon icon){
		// This blocks until dismissed. With a null icon the look and feel supplies its error icon.
		JOptionPane.showMessageDialog(c,
									  msg,
									  title,
									  JOptionPane.ERROR_MESSAGE,
									  icon);
	  }
	  
	  /**
	   * 情報ダイアログボックスを表示する。
	   * @param c 
	   * @param String msg 
	   * @param String title 
	   * @param Icon icon
	   */
	  public static void showInfomationDialog(Component c,String msg,String title,Icon icon){
		JOptionPane.showMessageDialog(c,
									  msg,
									  title,
									  JOptionPane.INFORMATION_MESSAGE,
									  icon);
	  }
	  
	  /**
	   * 選択ダイアログボックスを表示する。
	   * @param c 
	   * @param String msg 
	   * @param String title 
	   */
	  public static int showSelectDialog(Component c,String msg,String title){
		// This uses yes/no buttons and the default icon.
		return showSelectDialog(c,msg,title,null,JOptionPane.YES_NO_OPTION);
	  }
	  
	  /**
	   * 選択ダイアログボックスを表示する。
	   * @param c 
	   * @param String msg 
	   * @param String title 
	   * @param Icon icon
	   */
	  public static int showSelectDialog(Component c,String msg,String title,Icon icon,int optionType){
		// It returns YES_OPTION, NO_OPTION or CANCEL_OPTION according to optionType, or
		// CLOSED_OPTION (-1) when the prompt is closed without a choice; the message type is
		// always information.
		return JOptionPane.showConfirmDialog(c,
										  msg,
										  title,
										  optionType,
										  JOptionPane.INFORMATION_MESSAGE,
										  icon);
	  }

}
