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

/**
 * JDialog base that adds centering over a component, Escape to close, key listeners pushed down to
 * children, and routes the window close box to cancel().
 */
public class BasicJDialog extends JDialog implements ActionListener {

	/**
	 * Constructor BasicJDialog.
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog() throws HeadlessException {
		super();
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Dialog aOwner) throws HeadlessException {
		super(aOwner);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aModal
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Dialog aOwner, boolean aModal) throws HeadlessException {
		super(aOwner, aModal);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Frame aOwner) throws HeadlessException {
		super(aOwner);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aModal
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Frame aOwner, boolean aModal) throws HeadlessException {
		super(aOwner, aModal);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Dialog aOwner, String aTitle) throws HeadlessException {
		super(aOwner, aTitle);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @param aModal
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Dialog aOwner, String aTitle, boolean aModal) throws HeadlessException {
		super(aOwner, aTitle, aModal);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Frame aOwner, String aTitle) throws HeadlessException {
		super(aOwner, aTitle);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @param aModal
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Frame aOwner, String aTitle, boolean aModal) throws HeadlessException {
		super(aOwner, aTitle, aModal);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @param aModal
	 * @param aConfiguration
	 * @throws java.awt.HeadlessException
	 */
	public BasicJDialog(Dialog aOwner, String aTitle, boolean aModal, GraphicsConfiguration aConfiguration) throws HeadlessException {
		super(aOwner, aTitle, aModal, aConfiguration);
	}

	/**
	 * Constructor BasicJDialog.
	 * @param aOwner
	 * @param aTitle
	 * @param aModal
	 * @param aConfiguration
	 */
	public BasicJDialog(Frame aOwner, String aTitle, boolean aModal, GraphicsConfiguration aConfiguration) {
		super(aOwner, aTitle, aModal, aConfiguration);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent aEvent) {
		
	}
	
	/**
	 * Also registers the listener on every component contained right now, recursively. Components
	 * added later do not get it.
	 */
	public void addKeyListener(KeyListener aKeyListener) {
		super.addKeyListener(aKeyListener);
		Component[] components = super.getComponents();
		for (int i=0; i < components.length; i++) {
			addKeyListener(components[i], aKeyListener);
		}
	}
	
	/**
	 * Closing always goes through cancel(). Every other window event goes to super, so registered
	 * WindowListeners receive it.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		} else {
			super.processWindowEvent(e);
		}
	}

	/**
	 * The hook for closing the dialog. Subclasses may override it, and the default disposes.
	 */
	public void cancel() {
		dispose();
	}
	
	private static void addKeyListener (Component aComp, KeyListener aKey) {
		aComp.addKeyListener(aKey);
		if (aComp instanceof Container) {
			Component[] components = ((Container)aComp).getComponents();
			for (int i=0; i < components.length; i++) {
				addKeyListener(components[i], aKey);
			}
		}
	}	
	
	/**
	 * Centers the dialog over the given component.
	 * @param aComp
	 */
	public void setCenterPosition(Component aComp) {
		// Uses the preferred size because the dialog may not be sized yet. For a parent 800x600 at
		// (100,50) and a dialog 400x300, the result is (300,200). A dialog larger than its parent
		// ends up left of or above the parent's origin.
		Dimension dlgSize = super.getPreferredSize();
		Dimension parantSize = aComp.getSize(); 
		Point parentPosition = aComp.getLocation();
		super.setLocation(((parantSize.width - dlgSize.width) / 2) + parentPosition.x, ((parantSize.height - dlgSize.height) / 2) + parentPosition.y);
	}
	
	public void setEscClose() {
		// Escape disposes directly and does not call cancel(). Only components present at the time
		// of this call get the listener.
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent aEvent) {
				if (KeyEvent.VK_ESCAPE == aEvent.getKeyCode()) {
					BasicJDialog.this.dispose();
				}
			}
		});
	}
	
	/**
	 * Shows an error message dialog.
	 * @param aParent
	 * @param aMessage
	 * @param aTitle
	 * @param aIcon
	 */
	public static void showErrorMessageDialog(Component aParent, String aMessage, String aTitle, Icon aIcon) {
		JOptionPane.showMessageDialog(aParent, aMessage, aTitle, JOptionPane.ERROR_MESSAGE, aIcon);
	}	
	
	public static void showInfomationMessage(Component aParent, String aMessage, String aTitle, Icon aIcon) {
		JOptionPane.showMessageDialog(aParent, aMessage, aTitle, JOptionPane.INFORMATION_MESSAGE, aIcon);
	}
	
	private int showSelectInfomationMessage(Component aParent, String aMessage, String aTitle, Icon aIcon) {
		return JOptionPane.showConfirmDialog(aParent, aMessage, aTitle, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, aIcon);
	}
}
