/*
 * Builds an XPS Glyphs element for one run of text and appends it to a DOM parent. draw first
 * settles a render transform: it reuses the stored one or makes a new one from the component's x
 * and y. It copies font size, opacity, style simulation and escaped text into attributes. It
 * registers the text's characters with the font so the font's subset covers them, and records a
 * required-resource relationship on the page. Last, it adds an optional clip geometry and a fill
 * taken from the stroke's brush. The parent must be an XPSPage, and image fills also need the
 * page's parent to be an XPSDocument whose parent is the XPS object.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.brush.Brush;
import jp.galnovo.documentparser.xaml.component.TextComponent;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.graphics.LineSegment;
import jp.galnovo.documentparser.xaml.graphics.PathFigure;
import jp.galnovo.documentparser.xaml.graphics.PolyBezierSegment;
import jp.galnovo.documentparser.xaml.graphics.QuadraticBezierSegment;
import jp.galnovo.documentparser.xaml.graphics.Segment;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSDocument;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.XPSStroke;
import jp.galnovo.documentparser.xaml.xps.XPSTransform;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSImageBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSLinearGradientBrush;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;
import jp.galnovo.documentparser.xaml.xps.font.XPSFont;

import org.w3c.dom.Element;

/**
 * Text component written out as an XPS Glyphs element.
 */
public class XPSTextComponent extends TextComponent implements XPSComponentInterface {
  
  /**
   * draw writes IsSideways="true" only when this is set; false leaves the attribute out.
   */
  private boolean fIsSideways = false;

  
  /**
   * Constructor for the XPSTextComponent object
   */
  public XPSTextComponent() {
    super();
  }
  
  
  /**
   * Constructor for the XPSTextComponent object
   */
  public XPSTextComponent(
    Object aParent) {
    
    super(aParent);
  }


  /**
   * Resets the transform, name and outline.
   *
   * @exception XAMLException
   */
  public void initialize() throws XAMLException {
    
    super.initialize();
    
    setTransform(null);
    setName(null);
    setOutline(null);
  }
  
  
  /**
   * Setter that shares the getter's name; it sets the flag draw reads.
   */
  public void isSideways(boolean aIsSideways) {
    fIsSideways = aIsSideways;
  }
  
  
  public boolean isSideways() {
    return fIsSideways;
  }
  
  
  // A leading '{' must be escaped with "{}" in a UnicodeString attribute.
  private static String escaping(String aString) {
    // Only a leading brace counts: "{abc" becomes "{}{abc", while "a{b" is returned as is; a null
    // string throws NullPointerException.
    if (aString.startsWith("{")) {
      StringBuffer sb = new StringBuffer("{}");
      sb.append(aString);
      return sb.toString();
    }
    return aString;
  }
  
  
  public void draw(Element parent, XMLWriter aWriter) throws XPSException {
    
    Element glyphs = aWriter.getDocument().createElement("Glyphs");
    
    XPSTransform transform = null;
    
    // A transform that is already set is reused as is; otherwise a new one starts at the
    // component's x and y.
    if (getTransform() != null) {
      transform = (XPSTransform)getTransform();
    } else {
      transform = new XPSTransform();
      transform.setStartX(getX());
      transform.setStartY(getY());
    }
    // transform() runs before the string and the origin values are read from the same object.
    transform.transform();
    
    String transformString = transform.toString();
    // Storing the resolved transform back means a later draw reuses it instead of building a new
    // one from x and y.
    setTransform(transform);
    
    glyphs.setAttribute("RenderTransform", transformString);
    
    // The origin comes from the transform's values, not directly from getX and getY.
    glyphs.setAttribute("OriginX", String.valueOf(transform.getTransformX()));
    glyphs.setAttribute("OriginY", String.valueOf(transform.getTransformY()));

    glyphs.setAttribute("FontRenderingEmSize", String.valueOf(getFont().getSize()));
    
    glyphs.setAttribute("Opacity", String.valueOf(getOpacity()));
    
    glyphs.setAttribute("StyleSimulations", getStyleSimulationsString());
    
    glyphs.setAttribute("UnicodeString", escaping(getText()));
    
    XPSFont font = (XPSFont)getFont();
    // The font goes into the package only when active, and its subset holds only registered glyphs.
    font.isActive(true);
    font.registrationCharacter(getText());
    
    // The leading '/' makes the package path absolute; the name is the entry name plus ".ttf".
    glyphs.setAttribute("FontUri", '/' + XPSPackageManager.getFontResourceEntryPath(font.getEntryName() + font.toSuffixString() ));
    
    if(isSideways()) {
      glyphs.setAttribute("IsSideways", "true");
    }
    
    if (getName() != null && getName().length() > 0) {
      glyphs.setAttribute("Name", getName());
    }
    
    // A ClassCastException is thrown here if the parent is not an XPSPage.
    XPSPage page = (XPSPage)getParent();
    
    // The relationship is keyed by the font's entry name and points at the font's absolute path in
    // the package.
    page.addRelationship(
          font.getEntryName(),
          '/' + XPSPackageManager.getFontResourceEntryPath(font.getEntryName()) + font.toSuffixString(),
          "http://schemas.microsoft.com/xps/2005/06/required-resource"
        );
    
    // Each non-null clip figure becomes a PathFigure with StartPoint, optional IsClosed, and one
    // Poly* child per segment whose Points come from getPointsString; null figures are skipped.
    if (getClip() != null) {
      // <Glyphs.Clip>
      Element glyphs_clip = aWriter.getDocument().createElement("Glyphs.Clip");
      
      // <PathGeometry>
      ArrayList pathFigureArray = getClip().getPathFigureArray();
      Element pathGeometry = aWriter.getDocument().createElement("PathGeometry");
      for (int j=0; j<pathFigureArray.size(); j++) {
        PathFigure pathFigure = (PathFigure)pathFigureArray.get(j);
        if (pathFigure != null) {
          // <PathFigure>
          Element pathFigureElem = aWriter.getDocument().createElement("PathFigure");
          pathFigureElem.setAttribute("StartPoint", pathFigure.toStartPointString());

          if (pathFigure.isClosed()) {
            pathFigureElem.setAttribute("IsClosed", "true");
          }
          ArrayList segmentArray = pathFigure.getSegmentArray();
          for (int i=0; i<segmentArray.size(); i++) {
            Segment segment = (Segment)segmentArray.get(i);
            Element elem = null;
            if (segment instanceof LineSegment) {
              elem = aWriter.getDocument().createElement("PolyLineSegment");
            }
            else if (segment instanceof QuadraticBezierSegment) {
              elem = aWriter.getDocument().createElement("PolyQuadraticBezierSegment");
            }
            else if (segment instanceof PolyBezierSegment) {
              elem = aWriter.getDocument().createElement("PolyBezierSegment");
            }
            elem.setAttribute("Points", this.getPointsString(segment.get()));
            pathFigureElem.appendChild(elem);
          }
          // </PathFigure>
          pathGeometry.appendChild(pathFigureElem);
        }
      }
      glyphs_clip.appendChild(pathGeometry);
      // </PathGeometry>
      glyphs.appendChild(glyphs_clip);
      // </Glyphs.Clip>
    }
    
    // The stroke's brush supplies the text fill. A solid colour becomes a "#"-prefixed Fill
    // attribute, and gradients and images become a Glyphs.Fill child. A missing stroke adds no
    // fill at all.
    XPSStroke xpsStroke = (XPSStroke)getStroke();
    if (xpsStroke != null) {
      Brush brush = xpsStroke.getBrush();
      
      if (brush == null) {
        // A stroke with no brush is rejected outright rather than producing Glyphs without a fill.
        throw new NullPointerException("'Brush' is null");
      }
      
      if (brush instanceof XPSColorBrush) {
        XPSColorBrush colorBrush = (XPSColorBrush)brush;
        glyphs.setAttribute("Fill", "#" +  colorBrush.toString());
      }
      else if (brush instanceof XPSLinearGradientBrush) {
        XPSLinearGradientBrush linearGradientBrush = (XPSLinearGradientBrush)brush;
        // A gradient flagged as an opacity mask is rejected, since only fills are written for
        // Glyphs.
        if (linearGradientBrush.isOpacityMask() == true) {
          throw new XPSException("Glyphs.OpacityMask unsupported");
        }
        else {
          Element elem = aWriter.getDocument().createElement("Glyphs.Fill");
          linearGradientBrush.draw(elem, aWriter);
          glyphs.appendChild(elem);
        }
      }
      else if (brush instanceof XPSImageBrush) {
        XPSImageBrush imageBrush = (XPSImageBrush)brush;
        // The image brush is handed the XPS root, reached through page, then XPSDocument, then its
        // parent.
        imageBrush.setXPSObject((XPS)((XPSDocument)page.getParent()).getParent());
        Element elem = aWriter.getDocument().createElement("Glyphs.Fill");
        imageBrush.draw(elem, aWriter);
        glyphs.appendChild(elem);
      }
      else {
        // Radial, visual and any other brush types are rejected for text.
        throw new XPSException("unsupported 'Brush' object.");
      }
    }
    
    // Glyphs is attached last, so any exception thrown above leaves the parent unchanged.
    parent.appendChild(glyphs);
  }


  /**
   * Maps the font's two flags to XPS values: bold only gives BoldSimulation, italic only gives
   * ItalicSimulation, both give BoldItalicSimulation, and neither gives None.
   */
  private String getStyleSimulationsString() {
    
    String ret = null;
    
    if(getFont().isBold() && !getFont().isItalic()) {
      ret = "BoldSimulation";
    } else if(!getFont().isBold() && getFont().isItalic()) {
      ret = "ItalicSimulation";
    } else if(getFont().isBold() && getFont().isItalic()) {
      ret = "BoldItalicSimulation";
    } else {
      ret = "None";
    }
    return ret;
  }
}
