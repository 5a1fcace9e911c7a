/*
 * Builds an XPS Path element for a vector shape and appends it to a DOM parent. draw sets the
 * optional name and stroke thickness and adds a Path.Clip geometry when a clip exists. It then
 * writes the stroke brush and the dash, join and cap attributes from the line stroke, then the
 * fill from the fill brush. Last comes Path.Data, holding one PathFigure for each non-null figure
 * that has segments. draw casts up the parent chain (XPSPage, XPSDocument, XPS) at the start, even
 * when no image brush needs the result.
 */
package jp.galnovo.documentparser.xaml.xps.graphics;

import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.brush.Brush;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.graphics.GraphicsComponent;
import jp.galnovo.documentparser.xaml.graphics.LineSegment;
import jp.galnovo.documentparser.xaml.graphics.PathFigure;
import jp.galnovo.documentparser.xaml.graphics.PolyBezierSegment;
import jp.galnovo.documentparser.xaml.graphics.QuadraticBezierSegment;
import jp.galnovo.documentparser.xaml.graphics.Segment;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.util.Utility;
import jp.galnovo.documentparser.xaml.xps.XPSDocument;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSImageBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSLinearGradientBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSRadialGradientBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSVisualBrush;
import jp.galnovo.documentparser.xaml.xps.component.XPSComponentInterface;
import jp.galnovo.documentparser.xaml.xps.component.XPSPage;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

/**
 * Graphics component written out as an XPS Path element.
 */
public class XPSGraphicsComponent extends GraphicsComponent implements XPSComponentInterface {

  
  /**
   * Constructor for the XPSGraphicsComponent object
   */
  public XPSGraphicsComponent() {
    super();
  }
  
  
  /**
   * Constructor for the XPSGraphicsComponent object
   */
  public XPSGraphicsComponent(
    Object aParent
  ) {
    
    super(aParent);
  }

  
  /**
   * Resets the name and outline.
   */
  public void initialize() throws XAMLException {
    
    super.initialize();
    
    setName(null);
    setOutline(null);
  }


  /**
   * Appends the Path element for this component.
   *
   * @param parent
   * @param aWriter
   * @exception XPSException
   */
  public void draw(Element parent, XMLWriter aWriter) throws XPSException {

    // This cast chain runs on every draw, so a parent that is not an XPSPage fails with
    // ClassCastException before any element is built.
    XPS xps = ((XPS)((XPSDocument)((XPSPage)getParent()).getParent()).getParent());

    Element pathData = null;

    // Children are added in the order Path.Clip, stroke and fill property elements, then Path.Data
    // last.
    Element path = aWriter.getDocument().createElement("Path");
   
    if (getName() != null && getName().length() > 0) {
      path.setAttribute("Name", getName());
    }
    
    // Path.Data
    pathData = aWriter.getDocument().createElement("Path.Data");
    
    Element geometry = aWriter.getDocument().createElement("PathGeometry");

    // The thickness is written whenever a line stroke exists, whatever its brush.
    if (getLineStroke() != null) {
      path.setAttribute("StrokeThickness", String.valueOf(getLineStroke().getWidth()));
    }
    
    // The clip is built like the data figures below, except that clip figures with no segments
    // still produce a PathFigure.
    if (getClip() != null) {
      // Path.Clip
      Element pathClip = aWriter.getDocument().createElement("Path.Clip");
      ArrayList pathFigureArray = this.getClip().getPathFigureArray();
      // PathGeometry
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
      // </PathGeometry>
      pathClip.appendChild(pathGeometry);
      // </Path.Clip>
      path.appendChild(pathClip);
    }
    
    if (getLineStroke() != null) {
      Brush brush = getLineStroke().getBrush();
      
      // A null brush fails every instanceof test and reaches the final else, which throws
      // XPSException.
      if (brush instanceof XPSColorBrush) {
        XPSColorBrush xpsColorBrush = (XPSColorBrush)brush;
        if (xpsColorBrush != null) {
          // A solid colour adds its own stroke markup to the path; the other brushes draw into a
          // Path.Stroke child.
          xpsColorBrush.addStrokeElement(path, aWriter);
        }
      }
      else if (brush instanceof XPSLinearGradientBrush) {
	XPSLinearGradientBrush xpsLinearGradientBrush = (XPSLinearGradientBrush)brush;
	Element elem = aWriter.createElement("Path.Stroke");
	xpsLinearGradientBrush.draw(elem, aWriter);
	path.appendChild(elem);
      }
      else if (brush instanceof XPSRadialGradientBrush) {
	XPSRadialGradientBrush xpsRadialGradientBrush = (XPSRadialGradientBrush)brush;
	Element elem = aWriter.createElement("Path.Stroke");
	xpsRadialGradientBrush.draw(elem, aWriter);
	path.appendChild(elem);
      }
      else if (brush instanceof XPSVisualBrush) {
	XPSVisualBrush xpsVisualBrush = (XPSVisualBrush)brush;
	Element elem = aWriter.createElement("Path.Stroke");
	xpsVisualBrush.draw(elem, aWriter);
	path.appendChild(elem);
      } else {
	throw new XPSException("unsupported stroke brush.");
      }
      // Dash lengths are divided by the stroke width; for example, values 6 and 3 with width 2
      // become 3 and 1.5, joined by spaces.
      if (getLineStroke().getDashArray() != null) {
				double[] values = getLineStroke().getDashArray();
				StringBuffer buffer = new StringBuffer();
				for (int i=0; i<values.length; i++) {
					if (i != 0) {
						buffer.append(" ");
					}
					// XPS dash lengths are relative to the stroke thickness
					buffer.append(Utility.toOrdinaryDecimalString(values[i] / getLineStroke().getWidth()));
				}
				path.setAttribute("StrokeDashArray", buffer.toString());
					// The dash cap is written only together with a dash array.
					path.setAttribute("StrokeDashCap", getLineStroke().getDashCap().toString());
      }
      
      // The join type is copied as a raw string when present.
      if (getLineStroke().getJoinType() != null) {
        path.setAttribute("StrokeLineJoin", getLineStroke().getJoinType());
      }

      // A cap whose get() returns 0 is left out, so only non-zero caps produce StrokeStartLineCap
      // or StrokeEndLineCap.
      if (getLineStroke().getStartCap().get() != 0) {
	path.setAttribute("StrokeStartLineCap", getLineStroke().getStartCap().toString());
      }

      if (getLineStroke().getEndCap().get() != 0) {
	path.setAttribute("StrokeEndLineCap", getLineStroke().getEndCap().toString());
      }
    }
    
    // A solid colour fill adds its own fill markup. Image, gradient and visual brushes draw into a
    // Path.Fill child. Any other type throws XPSException.
    if (getFillBrush() != null) {
      Brush brush = getFillBrush();
      if (brush instanceof XPSColorBrush) {
        ((XPSColorBrush)brush).addPathFillElement(path, aWriter);
      }
      else if (brush instanceof XPSImageBrush) {
        XPSImageBrush imageBrush = (XPSImageBrush)brush;
        Element elem = null;
        // The image brush receives the XPS object resolved at the top of draw before it draws.
        imageBrush.setXPSObject(xps);
        elem = aWriter.getDocument().createElement("Path.Fill");
        imageBrush.draw(elem, aWriter);
        path.appendChild(elem);
      }
      else if (brush instanceof XPSLinearGradientBrush) {
        XPSLinearGradientBrush linearGradientBrush = (XPSLinearGradientBrush)brush;
        Element elem = null;
        elem = aWriter.getDocument().createElement("Path.Fill");
        linearGradientBrush.draw(elem, aWriter);
        path.appendChild(elem);
      }
      else if (brush instanceof XPSRadialGradientBrush) {
        XPSRadialGradientBrush radialGradientBrush = (XPSRadialGradientBrush)brush;
        Element elem = null;
        elem = aWriter.getDocument().createElement("Path.Fill");
        radialGradientBrush.draw(elem, aWriter);
        path.appendChild(elem);
      }
      else if (brush instanceof XPSVisualBrush) {
	XPSVisualBrush xpsVisualBrush = (XPSVisualBrush)brush;
	Element elem = aWriter.createElement("Path.Fill");
	xpsVisualBrush.draw(elem, aWriter);
	path.appendChild(elem);
      } else {
	throw new XPSException("unsupported fill brush.");
      }
      // FillRule goes on the data geometry only when there is a fill brush, so unfilled paths
      // carry none.
      geometry.setAttribute("FillRule", this.toFillRuleString());
    }
    
    ArrayList pathFigureArray = getPathFigureArray();
    // Null figures and figures with no segments are skipped; for example, figures A (2 segments),
    // null, B (0 segments) give one PathFigure with two children.
    for (int j=0; j<pathFigureArray.size(); j++) {
      PathFigure pathFigure = (PathFigure)pathFigureArray.get(j);
      if (pathFigure != null) {
	ArrayList segmentArray = pathFigure.getSegmentArray();
	if(segmentArray.size() != 0) {
	  // <PathFigure>
	  Element pathFigureElem = aWriter.getDocument().createElement("PathFigure");
	  pathFigureElem.setAttribute("StartPoint", pathFigure.toStartPointString());

	  if (pathFigure.isClosed()) {
	    pathFigureElem.setAttribute("IsClosed", "true");
	  }

	  for (int i=0; i<segmentArray.size(); i++) {
	    Segment segment = (Segment)segmentArray.get(i);
	    Element elem = null;
	    // Each segment becomes the matching Poly* element, with Points from getPointsString of the
	    // segment's points.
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
	  geometry.appendChild(pathFigureElem);
	}
      }
    }
    // The geometry is attached even when every figure was skipped, so Path.Data always holds a
    // PathGeometry, possibly empty.
    pathData.appendChild(geometry);

    path.appendChild(pathData);
    
    parent.appendChild(path);
  }
}
