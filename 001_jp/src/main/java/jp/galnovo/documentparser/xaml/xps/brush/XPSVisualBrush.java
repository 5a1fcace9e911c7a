/*
 * Writes a VisualBrush whose visual is a Canvas of filled paths. addFill records a color and path
 * data at the same index in two parallel lists. draw writes the view box, view port, tile mode and
 * optional transform, then addFillElement emits one Path for each recorded pair in insertion
 * order. draw casts the view box and view port to the XPS types, which the four-number setters
 * here supply.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.brush.VisualBrush;
import jp.galnovo.documentparser.xaml.color.RGBColor;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSTransform;
import jp.galnovo.documentparser.xaml.xps.component.XPSComponentInterface;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSVisualBrush extends VisualBrush implements XPSComponentInterface{

	/**
	 * Parallel to fDataArray: index i of both lists forms one path. addFill is the only method
	 * that adds to them, so their lengths stay equal.
	 */
	private ArrayList fFillColorArray = new ArrayList();
	
	private ArrayList fDataArray = new ArrayList();
	
	public void setViewBox(double x, double y, double width, double height){
		
		// The arguments go to the constructor as x, y, width and height, and toString prints them
		// in that same order.
		setViewBox(new XPSViewBox(x, y, width, height));
		
	}
	
	public void setViewPort(double x, double y, double width, double height){
		
		setViewPort(new XPSViewPort(x, y, width, height));
		
	}
	
	public String toTileModeString(){
		
		String stringTileMode = null;
		
		switch(getTileMode()){
		
			case 0:	stringTileMode = "None";
			
									break;
			
			case 1:	stringTileMode = "Tile";
			
									break;
			
			case 2:	stringTileMode = "FlipX";
			
										break;
			
			case 3:	stringTileMode = "FlipY";
			
										break;
			
			case 4:	stringTileMode = "FlipXY";
			
										break;
			
			// Values outside 0 to 4 are written as "None".
			default:				stringTileMode = "None";
			
									break;
			
		}
		
		return stringTileMode;
		
	}
	
	public void draw(Element root, XMLWriter xmlWriter) throws XPSException{
				
		Element brush = xmlWriter.createElement("VisualBrush");
		
		XPSViewBox viewBox = (XPSViewBox)getViewBox();
		XPSViewPort viewPort = (XPSViewPort)getViewPort();
		
		brush.setAttribute("Viewbox", viewBox.toString());
		brush.setAttribute("Viewport", viewPort.toString());
		brush.setAttribute("ViewboxUnits", viewBox.toUnitsString());
		brush.setAttribute("ViewportUnits", viewPort.toUnitsString());
		brush.setAttribute("TileMode", toTileModeString());
		
		if(getTransform() != null){
			
			XPSTransform transform = (XPSTransform)getTransform();
			
			// transform() runs before the transform's text is read for the attribute.
			transform.transform();
			
			brush.setAttribute("Transform", transform.toString());
			
		}
				
		// The fills are added under the brush before the brush is attached to root.
		addFillElement(brush, xmlWriter);
		
		root.appendChild(brush);
		
	}
	
	public void addFill(RGBColor color, String path){
		
		fFillColorArray.add(color);
		
		fDataArray.add(path);
		
	}
	
	private void addFillElement(Element root, XMLWriter xmlWriter){
		
		Element visual = xmlWriter.createElement("VisualBrush.Visual");
		
		Element canvas = xmlWriter.createElement("Canvas");
		
		// With no recorded fills, the visual still contains an empty Canvas.
		for(int i=0;i < fFillColorArray.size();i++){

			Element path = xmlWriter.createElement("Path");
			
			// addFill only accepts RGBColor, so this cast holds for every entry.
			RGBColor color = (RGBColor)fFillColorArray.get(i);
			
			StringBuffer buf = new StringBuffer();
			
			buf.append("#");
			// For example, the Fill attribute is "#" followed by the RGB string for the color at
			// the same index as the path data.
			buf.append(RGBColor.getRGBString(color.getRed(), color.getGreen(), color.getBlue()));
			
			path.setAttribute("Fill", buf.toString());
			
			path.setAttribute("Data", (String)fDataArray.get(i));
			
			canvas.appendChild(path);
			
		}
		
		visual.appendChild(canvas);
		
		root.appendChild(visual);
		
	}
	
}
