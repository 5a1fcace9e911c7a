/*
 * An XPS view port that prints its four values like the view box. getX and getY read x1 and y1,
 * while getWidth and getHeight read x2 and y2, so the second pair is treated as a size rather than
 * a far corner. XPSVisualBrush.setViewPort passes its width and height in that second pair.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import jp.galnovo.documentparser.xaml.brush.ViewPort;

public class XPSViewPort extends ViewPort{
	
	public XPSViewPort(double x1, double y1, double x2, double y2){
		
		super(x1, y1, x2, y2);
		
	}
	
	public double getX(){
		
		return x1();
		
	}
	
	public double getY(){
		
		return y1();
		
	}
	
	public double getWidth(){
		
		return x2();
		
	}
	
	public double getHeight(){
		
		return y2();
		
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
