/*
 * Swing panel base class that hands each constructor's arguments straight to JPanel and implements
 * ActionListener with a handler that does nothing.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.panel;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class BasicJPanel extends JPanel implements ActionListener {

	public BasicJPanel() {
		super();
	}

	public BasicJPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	public BasicJPanel(LayoutManager layout) {
		super(layout);
	}

	public BasicJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	
	/**
	 * Events sent to this panel are ignored unless a subclass overrides this method.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
