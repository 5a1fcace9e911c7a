/*
 * Supplies an XPS page model that adds nothing and passes its width and height to PageModel.
 */
package jp.galnovo.documentparser.xaml.xps;

import jp.galnovo.documentparser.xaml.PageModel;

public class XPSPageModel extends PageModel {

	public XPSPageModel(double aPageWidth, double aPageHeight) {
		super(aPageWidth, aPageHeight);
	}
}
