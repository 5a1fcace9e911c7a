/*
 * Writes a hatch pattern as an XPS VisualBrush fill that tiles one stroked Path across the area.
 * Its geometry is the data string stored beforehand, and its thickness is width times scale. The
 * color comes from toColorString, and the view box and view port come from the inherited brush.
 * setPathDataString, setWidth and setScale must run before addPathFillElement for their values to
 * appear. Width and scale start at 1.0.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import jp.galnovo.documentparser.xaml.brush.HatchBrush;
import jp.galnovo.documentparser.xaml.color.RGBColor;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSCap;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSHatchBrush extends HatchBrush {
	
	private String fPathDataString = null;
	
	private double fWidth = 1.0;
	
	private double fScale = 1.0;
	
	public void setPathDataString(String aPathDataString){
		
		fPathDataString = aPathDataString;
		
	}
	
	public String toPathDataString(){
		
		return fPathDataString;
		
	}
	
	public String toColorString(){

		// A non-RGB color gives the literal text "null", not a null reference.
		String colorString = "null";
		
		if(getColor() instanceof RGBColor){
			
			RGBColor rgb = (RGBColor)getColor();
			
			colorString = RGBColor.getRGBString(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
			
		}
		
		return colorString;	
		
	}
	
	public void setWidth(double aWidth){
		
		fWidth = aWidth;
		
	}
	
	public double getWidth(){
		
		return fWidth;
		
	}
	
	public void setScale(double aScale){
		
		fScale = aScale;
		
	}
	
	public double getScale(){
		
		return fScale;
		
	}
	
	public void addPathFillElement(Element rootElement, XMLWriter xmlWriter) throws XPSException{
		
		Element path = xmlWriter.createElement("Path.Fill");
		Element brush = xmlWriter.createElement("VisualBrush");
		Element visual = xmlWriter.createElement("VisualBrush.Visual");
		Element visualPath = xmlWriter.createElement("Path");
		
		// A single cap object supplies both the start and end cap text, so both ends of each hatch
		// line match.
		XPSCap cap = new XPSCap(2);
		
		visualPath.setAttribute("StrokeStartLineCap", cap.toString());
		visualPath.setAttribute("StrokeEndLineCap", cap.toString());
		// For example, a width of 0.5 and a scale of 2.0 give a StrokeThickness of "1.0".
		visualPath.setAttribute("StrokeThickness", String.valueOf(getWidth() * getScale()));
		visualPath.setAttribute("Stroke", "#" + toColorString());		
		visualPath.setAttribute("Opacity", String.valueOf(getOpaciry()));
		// The geometry is used exactly as passed to setPathDataString; nothing here builds or
		// checks it.
		visualPath.setAttribute("Data", toPathDataString());
		
		visual.appendChild(visualPath);
		
		brush.setAttribute("Viewbox", getViewBox().toString());
		brush.setAttribute("Viewport", getViewPort().toString());
		// Both boxes are given in absolute units, and the tile mode repeats the single hatch path
		// across the whole filled area.
		brush.setAttribute("ViewboxUnits", "Absolute");
		brush.setAttribute("ViewportUnits", "Absolute");
		brush.setAttribute("TileMode", "Tile");
		
		brush.appendChild(visual);
		
		path.appendChild(brush);
		
		rootElement.appendChild(path);
		
	}
	
}
