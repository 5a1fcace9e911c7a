/*
 * Scroll pane base class whose four constructors pass the view and scroll bar policies straight to
 * JScrollPane, adding no behaviour of its own.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.panel;

import java.awt.Component;

import javax.swing.JScrollPane;

public class BasicJScrollPane extends JScrollPane {
	
	public BasicJScrollPane() {
		super();
	}

	public BasicJScrollPane(int vsbPolicy, int hsbPolicy) {
		super(vsbPolicy, hsbPolicy);
	}

	public BasicJScrollPane(Component view) {
		super(view);
	}

	public BasicJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
	}
}
