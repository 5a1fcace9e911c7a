/*
 * Writes an image brush into an XPS page. When the image is an embedded resource, it also stores
 * the image bytes in the package. draw takes the package manager, page and zip writer from the XPS
 * object, so setXPSObject must be called first. For an embedded image, draw makes a new name,
 * derives the source path from it and the image suffix, and later adds the bytes to the zip.
 * Otherwise the preset source path and name are used. In both cases it emits an ImageBrush element
 * and records a required-resource relationship on the page.
 */
package jp.galnovo.documentparser.xaml.xps.brush;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.brush.ImageBrush;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.XPSTransform;
import jp.galnovo.documentparser.xaml.xps.component.XPSComponentInterface;
import jp.galnovo.documentparser.xaml.xps.component.XPSPage;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public class XPSImageBrush extends ImageBrush implements XPSComponentInterface{
	
	/**
	 * Starts as true, so draw embeds the image unless isEntryResource(false) is called first.
	 */
	private boolean fIsEntryResource = true;
	
	private String fImageSourcePathAttribute = null;
	
	/**
	 * Keeps "none" as the relationship name unless setImageName is called or draw embeds the
	 * image.
	 */
	private String fImageName = "none";
	
	private XPS fXPS = null;
	
	public void setXPSObject(XPS aXPS){
		
		fXPS = aXPS;
		
	}
	
	private XPS getXPSObject(){
		
		return fXPS;
		
	}
	
	public void setImageSourcePathAttribute(String aImageSourcePathAttribute){
		
		fImageSourcePathAttribute = aImageSourcePathAttribute;
		
	}
	
	public String getImageSourcePathAttribute(){
		
		return fImageSourcePathAttribute;
		
	}

	/**
	 * This boolean overload is the setter for the embed flag; the no-argument overload reads it.
	 */
	public void isEntryResource(boolean adds){
	
		fIsEntryResource = adds;
	
	}
	
	public boolean isEntryResource(){
	
		return fIsEntryResource;
	
	}

	public void setImageName(String aImageName){
	
		fImageName = aImageName;
	
	}
	
	public String getImageName(){
	
		return fImageName;
	
	}
	
	public void draw(Element root, XMLWriter xmlWriter) throws XPSException{
				
		XPSPackageManager packageManager = (XPSPackageManager)getXPSObject().getPackageManager();
		XPSPage xpsPage = (XPSPage)getXPSObject().getPage();
			
		if(isEntryResource()){

			// Each draw of an embedded image takes a name from the package manager and rebuilds
			// the source path from it, replacing any values set earlier.
			setImageName(packageManager.createImageName());
			
			// The leading slash makes the attribute path start at the package root; the zip entry
			// added later uses the entry path without it.
			setImageSourcePathAttribute("/" + XPSPackageManager.getImageResourceEntryPath(getImageName() + getImage().toSuffix()));
			
		}
		
		Element brush = xmlWriter.getDocument().createElement("ImageBrush");
		brush.setAttribute("ImageSource", getImageSourcePathAttribute());
		brush.setAttribute("TileMode", toTileModeString());
		
		// The cast requires the view box to be an XPSViewBox, otherwise a ClassCastException is
		// thrown; the view port below has the same requirement.
		XPSViewBox viewBox = (XPSViewBox)getViewBox();
		brush.setAttribute("Viewbox", viewBox.toString());
		brush.setAttribute("ViewboxUnits", viewBox.toUnitsString());
		
		XPSViewPort viewPort = (XPSViewPort)getViewPort();
		
		brush.setAttribute("Viewport", viewPort.toString());
		brush.setAttribute("ViewportUnits", viewPort.toUnitsString());
		
		if(getTransform() != null){
						
			XPSTransform transform = (XPSTransform)getTransform();
			
			// transform() runs before the transform's text is read for the attribute.
			transform.transform();
			
			brush.setAttribute("Transform", transform.toString());
			
		}

		root.appendChild(brush);
		
		// The relationship is recorded whether or not this brush embedded the image.
		xpsPage.addRelationship(getImageName(), getImageSourcePathAttribute(), "http://schemas.microsoft.com/xps/2005/06/required-resource");
		
		try{
			
			if(isEntryResource()){
			
				// This runs after the brush element and relationship are added, so an I/O failure
				// here leaves both in place.
				getXPSObject().getZipWriter().add(XPSPackageManager.getImageResourceEntryPath(getImageName()) + getImage().toSuffix(),
												  new ByteArrayInputStream(getImage().getBytes()));
			
			}
						
		}catch(IOException ie){
			
			// An I/O failure from the zip writer is passed on as an XPSException.
			throw new XPSException(ie);
			
		}
				
	}
	
	/**
	 * Values 0 to 4 are stored as given; any other value, such as 7 or -1, is stored as 0, which
	 * toTileModeString writes as "None".
	 */
	public void setTileMode(int mode){
		
		switch(mode){
	
			case 0: 
			case 1:
			case 2:
			case 3:
			case 4: super.setTileMode(mode);
				
				break;
			
			default:
				
				super.setTileMode(0);
				
				break;
			
		}
		
	}
	
	/**
	 * Maps 0 to 4 to None, Tile, FlipX, FlipY and FlipXY. The default also gives "None", which
	 * covers a value set on the superclass directly.
	 */
	public String toTileModeString(){

		String mode = null;
		
		switch(getTileMode()){
		
			case 0	:	mode = "None";
									
									break;
									
			case 1	:	mode = "Tile";
			
									break;
									
			case 2:	mode = "FlipX";
			
										break;
										
			case 3:	mode = "FlipY";
			
										break;
										
			case 4:	mode = "FlipXY";
			
										break;
										
			default			:	mode = "None";
			
								break;
		
		}
		
		return mode;
		
	}
		
}
