/*
 * Turns a line component into an open two-point XPS Path appended to the page canvas, taking
 * thickness, caps, dashes and stroke colour from its Stroke; any brush other than XPSColorBrush is
 * rejected.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import jp.galnovo.documentparser.xaml.component.Line;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSLine extends Line implements XPSComponentInterface {
	
	public XPSLine() {
		super();
	}
		
	/**
	 * Clears the stroke, so a stroke must be set again before draw, which reads it without a null
	 * check.
	 */
	public void initialize() throws XAMLException {
		setX(0.0);
		setY(0.0);
		setEndX(0.0);
		setEndY(0.0);
		setWidth(1.0);
		setStroke(null);
		setTransform(null);
		setName(null);
		setOutline(null);
	}

	public void draw(Element e, XMLWriter writer) throws XPSException {
		Element path = writer.getDocument().createElement("Path");
		path.setAttribute("Data", toDataString(getX(), getY(), getEndX(), getEndY()) );					
		path.setAttribute("Opacity", String.valueOf(getOpacity()));
		path.setAttribute("StrokeThickness", String.valueOf(getStroke().getWidth()));
		path.setAttribute("StrokeStartLineCap", getStroke().getStartCap().toString());
		path.setAttribute("StrokeEndLineCap", getStroke().getEndCap().toString());
		if(this.getName() != null && this.getName().length() > 0) {
			path.setAttribute("Name", getName());
		}
		if(getStroke().getBrush() instanceof XPSColorBrush) {
			XPSColorBrush xpsColorBrush = (XPSColorBrush)getStroke().getBrush();
			xpsColorBrush.addPathStrokeElement(path, writer);
			
			// Dashes are written only when both the dash array and the dash cap are set; each
			// entry is divided by the stroke width, so {6, 3} at width 2 becomes "3.0 1.5".
			if(getStroke().getDashArray() != null && getStroke().getDashCap() != null) {
				double[] array = getStroke().getDashArray();
				StringBuffer dashBuf = new StringBuffer();
				for(int i = 0; i < array.length; i++) {
					if(i != 0) {
						dashBuf.append(" ");
					}
					dashBuf.append(String.valueOf(array[i] / getStroke().getWidth()));
				}
				
				path.setAttribute("StrokeDashArray", dashBuf.toString());
				
				path.setAttribute("StrokeDashCap", getStroke().getDashCap().toString());
			}
			e.appendChild(path);
		} else {
			// A rejected brush throws before the append, leaving the canvas unchanged.
			throw new XPSException("unsupported 'Brush' object.");
		}
	}
	
	/**
	 * No closing Z, since a line is open: (0, 0) to (100, 50) gives "M 0.0,0.0 L 100.0,50.0".
	 */
	private static String toDataString(double x, double y, double endX, double endY) {
		StringBuffer b = new StringBuffer();
		b.append("M");
		b.append(" ");
		b.append(String.valueOf(x));
		b.append(",");
		b.append(String.valueOf(y));
		b.append(" ");
		b.append("L");
		b.append(" ");
		b.append(String.valueOf(endX));
		b.append(",");
		b.append(String.valueOf(endY));

		return b.toString();
	}
}
