/*
 * Writes a linear gradient as an XPS LinearGradientBrush element. The start and end points become
 * "x,y" text, the spread method is mapped to a name, and the mapping mode is always Absolute. Each
 * gradient stop becomes a GradientStop child inside a LinearGradientBrush.GradientStops property
 * element. Every non-null stop must be an XPSGradientStop, because draw casts each entry before
 * checking it for null. The opacity mask flag is only stored here; draw does not read it.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.brush.LinearGradientBrush;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.component.XPSComponentInterface;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSLinearGradientBrush extends LinearGradientBrush implements XPSComponentInterface{
	
	private boolean fIsOpacityMask = false;

	/**
	 * This boolean overload is the setter for the opacity mask flag; the no-argument overload
	 * reads it.
	 */
	public void isOpacityMask(boolean value){

		fIsOpacityMask = value;

	}

	public boolean isOpacityMask(){

		return fIsOpacityMask;

	}

	public String toStartPointString(){

		StringBuffer buf = new StringBuffer();

		// For example, a start point of (10.0, 20.5) gives "10.0,20.5".
		buf.append(String.valueOf(getStartPoint().x));
		buf.append(",");
		buf.append(String.valueOf(getStartPoint().y));

		return buf.toString();

	}

	public String toEndPointString(){

		StringBuffer buf = new StringBuffer();

		buf.append(String.valueOf(getEndPoint().x));
		buf.append(",");
		buf.append(String.valueOf(getEndPoint().y));

		return buf.toString();
	}

	public String toSpreadMethodString(){

		String spreadMethodString = null;

		// 0 gives Pad, 1 gives Reflect and 2 gives Repeat; any other value falls back to Pad.
		switch(getSpreadMethod()){

			case 0: spreadMethodString = "Pad";
			
												  break;
			case 1: spreadMethodString = "Reflect";
												  
												  break;
			case 2: spreadMethodString = "Repeat";
												 
												 break;
			default: spreadMethodString = "Pad";
			
					 break;

		}

		return spreadMethodString;

	}

	public String  toMappingModeString(){

		return "Absolute";

	}

	public void draw(Element root, XMLWriter xmlWriter) throws XPSException{

		Element data = null;

		data = xmlWriter.getDocument().createElement("LinearGradientBrush");
		data.setAttribute("MappingMode", toMappingModeString());
		data.setAttribute("SpreadMethod", toSpreadMethodString());
		data.setAttribute("StartPoint", toStartPointString());
		data.setAttribute("EndPoint", toEndPointString());

		Element gradients = xmlWriter.getDocument().createElement("LinearGradientBrush.GradientStops");

		ArrayList gradientStopArray = getGradientStopArray();

		// Stops are written in list order, and null entries are skipped without adding an element.
		for(int i=0;i < gradientStopArray.size();i++){

			XPSGradientStop gradientStop = (XPSGradientStop)gradientStopArray.get(i);

			if(gradientStop != null){
				
				Element gradient = xmlWriter.getDocument().createElement("GradientStop");
				
				// A stop whose color is not RGB gets an empty Color attribute, because
				// toColorString clears its buffer for such colors.
				gradient.setAttribute("Color", gradientStop.toColorString());
				gradient.setAttribute("Offset", gradientStop.toOffsetString());
				
				gradients.appendChild(gradient);
				
			}

		}

		// The stops container is always attached, even when no stops were added.
		data.appendChild(gradients);

		root.appendChild(data);

	}

}
