/*
 * Renders a solid color as XPS markup. toString turns an RGB color into the text that
 * RGBColor.getRGBString gives. Three of the add methods wrap that text, prefixed with "#", in a
 * SolidColorBrush child under a Path.Stroke, Path.Fill or Glyphs.Fill property element, and append
 * it to the given root. addStrokeElement instead sets the color as a Stroke attribute on the root
 * itself. Every method reads only the inherited color and the writer's DOM document.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import jp.galnovo.documentparser.xaml.brush.ColorBrush;
import jp.galnovo.documentparser.xaml.color.Color;
import jp.galnovo.documentparser.xaml.color.RGBColor;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSColorBrush extends ColorBrush{

	public XPSColorBrush(){}
	
	public XPSColorBrush(Color aColor){
		
		super(aColor);
		
	}
	
	/**
	 * Returns null when the color is not an RGBColor, because no other color type is converted.
	 */
	public String toString(){
		
		String colorString = null;
		
		if(getColor() instanceof RGBColor){
			
			RGBColor rgb = (RGBColor)getColor();
			
			colorString = RGBColor.getRGBString(rgb.getRed(), rgb.getGreen(), rgb.getBlue());
			
		}
		
		return colorString;
		
	}
	
	public void addPathStrokeElement(Element rootElement, XMLWriter xmlWriter) throws XPSException{
		
		// The property element is built from the writer's document so it can be appended to
		// rootElement in that same DOM.
		Element path = xmlWriter.getDocument().createElement("Path.Stroke");
		
		Element brush = xmlWriter.getDocument().createElement("SolidColorBrush");
		brush.setAttribute("Color", "#" + toString());
		
		path.appendChild(brush);
		
		rootElement.appendChild(path);

	}
	
	public void addPathFillElement(Element rootElement, XMLWriter xmlWriter) throws XPSException{
		
		Element path = xmlWriter.getDocument().createElement("Path.Fill");
		
		Element brush = xmlWriter.getDocument().createElement("SolidColorBrush");
		brush.setAttribute("Color", "#" + toString());
		
		path.appendChild(brush);

		rootElement.appendChild(path);
		
	}
	
	public void addGlyphsFillElement(Element rootElement, XMLWriter xmlWriter) throws XPSException{
		
		Element path = xmlWriter.getDocument().createElement("Glyphs.Fill");
		Element brush = xmlWriter.getDocument().createElement("SolidColorBrush");
		
		brush.setAttribute("Color", "#" + toString());
		
		path.appendChild(brush);
		
		rootElement.appendChild(path);
		
	}
	
	/**
	 * This is the only add method that checks the color text first; when the color gives null or
	 * empty text, it returns and leaves rootElement unchanged.
	 */
	public void addStrokeElement(Element rootElement, XMLWriter xmlWriter) throws XPSException{
		
		String strokeString = toString();
		
		if(strokeString == null || strokeString.length() == 0){
			
			return;
			
		}
		
		rootElement.setAttribute("Stroke", "#" + toString());
		
	}

}
