/*
 * Writes a radial gradient as an XPS RadialGradientBrush element. The center and gradient origin
 * become "x,y" text, and the radius point's x and y become RadiusX and RadiusY. The spread method
 * is mapped to a name, and the mapping mode is always Absolute. Each non-null gradient stop, cast
 * to XPSGradientStop, becomes a GradientStop child in list order.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.brush.RadialGradientBrush;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.component.XPSComponentInterface;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSRadialGradientBrush extends RadialGradientBrush implements XPSComponentInterface{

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

	public String toMappingModeString(){
		
		return "Absolute";
		
	}
	
	public String toCenterString(){
		
		StringBuffer buf = new StringBuffer();
	
		// For example, a center of (50.0, 25.0) gives "50.0,25.0"; the gradient origin is
		// formatted the same way.
		buf.append(String.valueOf(getCenter().x));
		buf.append(",");
		buf.append(String.valueOf(getCenter().y));
	
		return buf.toString();
		
	}
	
	public String toGradientOriginString(){
		
		StringBuffer buf = new StringBuffer();
	
		buf.append(String.valueOf(getGradientOrigin().x));
		buf.append(",");
		buf.append(String.valueOf(getGradientOrigin().y));
	
		return buf.toString();
		
	}
	
	/**
	 * The radius is held as one point: its x gives the horizontal radius and its y gives the
	 * vertical radius. For example, (30.0, 10.0) gives RadiusX "30.0" and RadiusY "10.0".
	 */
	public String toRadiusX(){
	
		return String.valueOf(getRadius().x);
		
	}
	
	public String toRadiusY(){
	
		return String.valueOf(getRadius().y);
		
	}
	
	public void draw(Element root, XMLWriter xmlWriter) throws XPSException{

		Element data = null;
		
		data = xmlWriter.getDocument().createElement("RadialGradientBrush");
		data.setAttribute("MappingMode", toMappingModeString());
		data.setAttribute("Center", toCenterString());
		data.setAttribute("GradientOrigin", toGradientOriginString());
		data.setAttribute("RadiusX", toRadiusX());
		data.setAttribute("RadiusY", toRadiusY());
		data.setAttribute("SpreadMethod", toSpreadMethodString());
		
		Element gradients = xmlWriter.getDocument().createElement("RadialGradientBrush.GradientStops");

		ArrayList gradientStopArray = getGradientStopArray();

		for(int i=0;i < gradientStopArray.size();i++){

			// The cast happens before the null check, so every non-null entry must be an
			// XPSGradientStop, otherwise a ClassCastException is thrown.
			XPSGradientStop gradientStop = (XPSGradientStop)gradientStopArray.get(i);

			if(gradientStop != null){
				
				Element gradient = xmlWriter.getDocument().createElement("GradientStop");
				
				// A stop whose color is not RGB gets an empty Color attribute, because
				// toColorString clears its buffer.
				gradient.setAttribute("Color", gradientStop.toColorString());
				gradient.setAttribute("Offset", gradientStop.toOffsetString());
				
				gradients.appendChild(gradient);
				
			}

		}

		// The stops container is attached even when it is empty, and it goes in before the brush
		// is added to root.
		data.appendChild(gradients);
		
		root.appendChild(data);
		
	}
	
}
