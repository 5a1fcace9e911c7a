/*
 * Holds an XPS line-end cap style by passing the style value, or nothing, to the matching Cap
 * constructor.
 */
package jp.galnovo.documentparser.xaml.xps;

import jp.galnovo.documentparser.xaml.Cap;

/**
 * XPSCapクラスは、ドキュメントで使用する線の線端のデータを保持します。<br>
 *
 */
public class XPSCap extends Cap {

	public XPSCap(int capStyle)
	{
		super(capStyle);
	}
	public XPSCap(){
		super();
	}
}
