/*
 * An XPS view box whose text is the x1, y1, x2 and y2 values joined by commas, for example
 * "0.0,0.0,100.0,50.0". Its units are always Absolute.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import jp.galnovo.documentparser.xaml.brush.ViewBox;

public class XPSViewBox extends ViewBox{

	public XPSViewBox(double x1, double y1, double x2, double y2){

		super(x1, y1, x2, y2);

	}

	public String toString(){

		StringBuffer buf = new StringBuffer();

		buf.append(String.valueOf(x1()));
		buf.append(",");
		buf.append(String.valueOf(y1()));
		buf.append(",");
		buf.append(String.valueOf(x2()));
		buf.append(",");
		buf.append(String.valueOf(y2()));

		return buf.toString();

	}

	public String toUnitsString(){

		return "Absolute";

	}

}
