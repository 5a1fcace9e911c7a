/*
 * Holds an XPS line cap value by forwarding the given int, or nothing, to Cap.
 */
package jp.galnovo.documentparser.xaml.xps;

import jp.galnovo.documentparser.xaml.Cap;

/**
 * XPSLineCapクラスは、ドキュメントで使用する線の線端のデータを保持します。<br>
 *
 */
public class XPSLineCap extends Cap {

	public XPSLineCap(int lineCap)
	{
		super(lineCap);
	}
	public XPSLineCap(){
		super();
	}
}
