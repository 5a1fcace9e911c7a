/*
 * Lets a gradient stop be written as XPS attribute text. toColorString gives "#" plus the RGB
 * string by default, and toOffsetString gives the offset through String.valueOf.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import jp.galnovo.documentparser.xaml.brush.GradientStop;
import jp.galnovo.documentparser.xaml.color.Color;
import jp.galnovo.documentparser.xaml.color.RGBColor;

public class XPSGradientStop extends GradientStop{

	public XPSGradientStop(Color aColor, double aOffset){
		
		super(aColor, aOffset);
		
	}
	
	public String toColorString(){
		
		return toColorString(true);
		
	}
	
	public String toColorString(boolean isHashPrepend){
		
		StringBuffer buf = new StringBuffer();
		
		if(isHashPrepend){
			
			buf.append("#");
			
		}
		
		if(getColor() instanceof RGBColor){
			
			RGBColor rgb = (RGBColor)getColor();
			
			buf.append(RGBColor.getRGBString(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
			
		}else{
			
			// For a non-RGB color the buffer is cleared, so the result is an empty string even if
			// a hash was requested.
			buf.setLength(0);
			
		}
		
		return buf.toString();
		
	}
	
	public String toOffsetString(){
		
		// For example, an offset of 0.5 gives "0.5".
		return String.valueOf(getOffset());
		
	}
	
}
