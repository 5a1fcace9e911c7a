/*
 * Subclass of ClipComponent that adds no behaviour; both constructors only pass their arguments to
 * the superclass.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import jp.galnovo.documentparser.xaml.graphics.ClipComponent;

public class XPSClipComponent extends ClipComponent {

	public XPSClipComponent() {
		super();
	}
	
	public XPSClipComponent(Object object) {
		super(object);
	}

}
