/*
 * Renders a rectangular box as one XPS Path element, with optional cut or rounded corners. draw
 * creates the Path in the writer's DOM document and sets its Data attribute from
 * getPathDataString. It then adds fill, stroke and dash settings from the paint and line strokes
 * and appends the Path to the caller's element. getPathDataString uses getDefaultPathDataString
 * when every corner radius is zero; otherwise it walks the outline clockwise from the top-left
 * corner. initialize resets the inherited state, so the next draw gives a square box with no name,
 * fill or stroke.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import jp.galnovo.documentparser.xaml.Corner;
import jp.galnovo.documentparser.xaml.brush.Brush;
import jp.galnovo.documentparser.xaml.component.Box;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.brush.XPSHatchBrush;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XPSBox extends Box implements XPSComponentInterface {

	public XPSBox() {
	}

	/**
	 * Clears both strokes, the name and the outline, and makes every corner square with radius 0,
	 * so getPathDataString takes the plain-rectangle branch until corners are set again.
	 */
	@Override
	public void initialize() throws XAMLException {
		setLineStroke(null);
		setPaintStroke(null);
		
		getLeftTopCorner().setType(Corner.TYPE_NONE);
		getLeftTopCorner().setRadius(0.0);
		getRightTopCorner().setType(Corner.TYPE_NONE);
		getRightTopCorner().setRadius(0.0);
		getLeftBottomCorner().setType(Corner.TYPE_NONE);
		getLeftBottomCorner().setRadius(0.0);
		getRightBottomCorner().setType(Corner.TYPE_NONE);
		getRightBottomCorner().setRadius(0.0);
		
		setName(null);
		setOutline(null);
	}

	/**
	 * Elements come from writer.getDocument(), so they belong to the same DOM document as elem.
	 * The fill child is added before the stroke child. The Path is attached only at the end, so an
	 * XPSException from an unsupported brush leaves elem unchanged.
	 */
	@Override
	public void draw(Element elem, XMLWriter writer) throws XPSException {

		Document doc = writer.getDocument();

		Element pathElem = doc.createElement("Path");
		pathElem.setAttribute("Data", this.getPathDataString());

		// Without a line stroke the thickness is written as 0 rather than left out.
		pathElem.setAttribute("StrokeThickness", getLineStroke() == null ? "0" : String.valueOf(getLineStroke().getWidth()));
		pathElem.setAttribute("Opacity", String.valueOf(this.getOpacity()));

		// An empty name is treated like null, and no Name attribute is written.
		if (this.getName() != null && this.getName().length() > 0) {
			pathElem.setAttribute("Name", this.getName());
		}

		// PaintStrokeの描画
		if (this.getPaintStroke() != null) {
			Brush brush = this.getPaintStroke().getBrush();
			// Only the two XPS brush kinds can fill; each adds its own fill child to pathElem.
			if (brush instanceof XPSColorBrush) {
				((XPSColorBrush) brush).addPathFillElement(pathElem, writer);
			} else if (brush instanceof XPSHatchBrush) {
				XPSHatchBrush xpsHatchBrush = (XPSHatchBrush) brush;
				// The hatch brush gets its width from the paint stroke, and must have it before it
				// builds the fill child.
				xpsHatchBrush.setWidth(this.getPaintStroke().getWidth());
				xpsHatchBrush.addPathFillElement(pathElem, writer);
			} else {
				// Any other brush, null included, since instanceof is false for null, stops
				// drawing here.
				throw new XPSException("unsupported 'PaintBrush' object.");
			}
		}

		// LineStrokeの描画
		if (getLineStroke() != null) {
			Brush brush = getLineStroke().getBrush();
			if (brush instanceof XPSColorBrush) {
				((XPSColorBrush) brush).addPathStrokeElement(pathElem, writer);
			} else {
				// A line stroke accepts only a colour brush; a hatch brush or null throws even
				// though a hatch brush is accepted for fill.
				throw new XPSException("unsupported 'LineBrush' object.");
			}
		}

		// DashArrayの指定
		if (getLineStroke() != null && getLineStroke().getDashArray() != null && getLineStroke().getDashCap() != null) {
			// Dashes are written only when both the array and the cap are set; an array without a
			// cap is ignored.
			double[] dashArray = getLineStroke().getDashArray();
			StringBuffer dashArrayBuffer = new StringBuffer();
			for (int i = 0; i < dashArray.length; i++) {
				if (i != 0) {
					dashArrayBuffer.append(" ");
				}
				// XPS measures dash lengths in multiples of StrokeThickness, so each length is
				// divided by the width: width 2 with lengths {4, 2} gives "2.0 1.0".
				dashArrayBuffer.append(String.valueOf(dashArray[i] / getLineStroke().getWidth()));
			}
			pathElem.setAttribute("StrokeDashArray", dashArrayBuffer.toString());
			pathElem.setAttribute("StrokeDashCap", getLineStroke().getDashCap().toString());
		}

		elem.appendChild(pathElem);

	}

	/**
	 * Pathに与えるData属性用の文字列生成
	 * <br>
	 * 1点目から右方向に4角形を描画する<br>
	 * 線幅はStrokeThicknessにて指定する
	 */
	private String getPathDataString() {

		// Each corner branch ends on the point where the next edge begins. For a box from 0,0 to
		// 100,50 with every corner ROUND at radius 10, the result (trailing .0 omitted) is M 0,10
		// C 0,10 0,0 10,0 L 90,0 C 90,0 100,0 100,10 L 100,40 C 100,40 100,50 90,50 L 10,50 C
		// 10,50 0,50 0,40 L 0,10.
		StringBuffer dataStrBuf = new StringBuffer();

		StringBuffer leftTopPoint = new StringBuffer();

		Corner leftTopCorner = getLeftTopCorner();
		Corner rightTopCorner = getRightTopCorner();
		Corner leftBottomCorner = getLeftBottomCorner();
		Corner rightBottomCorner = getRightBottomCorner();

		// One radius, the largest of the four, is used for every corner offset: with radii 5, 0, 0
		// and 10, every offset below is 10.
		double radius = leftTopCorner.getRadius();
		if (radius < rightTopCorner.getRadius())
			radius = rightTopCorner.getRadius();
		if (radius < leftBottomCorner.getRadius())
			radius = leftBottomCorner.getRadius();
		if (radius < rightBottomCorner.getRadius())
			radius = rightBottomCorner.getRadius();

		// Corner types are ignored when all radii are zero: a CUT or ROUND corner with radius 0
		// still gives the plain rectangle.
		if (leftTopCorner.getRadius() == 0.0 &&
				rightTopCorner.getRadius() == 0.0 &&
				leftBottomCorner.getRadius() == 0.0 &&
				rightBottomCorner.getRadius() == 0.0) {
			dataStrBuf.append(this.getDefaultPathDataString(getX(), getY(), getEndX(), getEndY()));
		} else {

			// ここからが複雑
			// LeftTop
			if (leftTopCorner.getType() == Corner.TYPE_NONE) {
				// leftTopPoint records where the path starts. It is reused as the end of the left
				// edge and, for a round corner, as the Bezier's first control point.
				leftTopPoint.append(String.valueOf(getX()));
				leftTopPoint.append(",");
				leftTopPoint.append(String.valueOf(getY()));

				// Square corner: start exactly at the corner and run the top edge to radius short
				// of the right end.
				dataStrBuf.append("M");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));

			} else if (leftTopCorner.getType() == Corner.TYPE_CUT) {
				// Cut corner: start radius below the corner, with a diagonal to radius right of
				// it.
				leftTopPoint.append(String.valueOf(getX()));
				leftTopPoint.append(",");
				leftTopPoint.append(String.valueOf(getY() + radius));

				dataStrBuf.append("M");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY() + radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));

			} else if (leftTopCorner.getType() == Corner.TYPE_ROUND) {
				leftTopPoint.append(String.valueOf(getX()));
				leftTopPoint.append(",");
				leftTopPoint.append(String.valueOf(getY() + radius));

				// Round corner: a cubic Bezier from (x, y+r) that bends toward (x, y) and ends at
				// (x+r, y); its first control point equals its start point.
				dataStrBuf.append("M");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY() + radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("C");
				dataStrBuf.append(" ");
				dataStrBuf.append(leftTopPoint.toString());
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
			}

			dataStrBuf.append(" ");

			// RightTop
			if (rightTopCorner.getType() == Corner.TYPE_NONE) {
				// Square corner: go out to (endX, y), then down the right edge to radius above the
				// bottom.
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));

			} else if (rightTopCorner.getType() == Corner.TYPE_CUT) {
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY() + radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));

			} else if (rightTopCorner.getType() == Corner.TYPE_ROUND) {
				// Round corner: a Bezier from the end of the top edge that bends at (endX, y) and
				// ends at (endX, y+r).
				dataStrBuf.append("C");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getY() + radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));
			}

			dataStrBuf.append(" ");

			// RightBottom
			if (rightBottomCorner.getType() == Corner.TYPE_NONE) {
				// Square corner: go to (endX, endY), then along the bottom edge to radius right of
				// x.
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));

			} else if (rightBottomCorner.getType() == Corner.TYPE_CUT) {
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));

			} else if (rightBottomCorner.getType() == Corner.TYPE_ROUND) {
				// Round corner: a Bezier bending at (endX, endY), then the bottom edge.
				dataStrBuf.append("C");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getEndX() - radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
			}

			dataStrBuf.append(" ");

			// LeftBottom
			if (leftBottomCorner.getType() == Corner.TYPE_NONE) {
				// Square corner: go to (x, endY), then up the left edge to the closing point.
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				// When the top-left is square and a line stroke exists, the path stops half the
				// stroke width above the top edge instead of at (x, y). This carries the left
				// edge's stroke across the top edge's full thickness. For width 2 and y 0 the last
				// point is x,-1.0.
				if (leftTopCorner.getType() == Corner.TYPE_NONE && getLineStroke() != null) {
					dataStrBuf.append(String.valueOf(getX()));
					dataStrBuf.append(",");
					dataStrBuf.append(String.valueOf(getY() - (getLineStroke().getWidth() / 2)));

				} else {
					dataStrBuf.append(leftTopPoint.toString());
				}

			} else if (leftBottomCorner.getType() == Corner.TYPE_CUT) {
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				if (leftTopCorner.getType() == Corner.TYPE_NONE && getLineStroke() != null) {
					dataStrBuf.append(String.valueOf(getX()));
					dataStrBuf.append(",");
					dataStrBuf.append(String.valueOf(getY() - (getLineStroke().getWidth() / 2)));

				} else {
					// Among the corner branches, only this one closes the figure with Z; the
					// others end on the start point without it.
					dataStrBuf.append(leftTopPoint.toString());
					dataStrBuf.append(" ");
					dataStrBuf.append("Z");
				}

			} else if (leftBottomCorner.getType() == Corner.TYPE_ROUND) {
				// Round corner: a Bezier from (x+r, endY) that bends at (x, endY) and ends at (x,
				// endY-r), followed by the left edge.
				dataStrBuf.append("C");
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX() + radius));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY()));
				dataStrBuf.append(" ");
				dataStrBuf.append(String.valueOf(getX()));
				dataStrBuf.append(",");
				dataStrBuf.append(String.valueOf(getEndY() - radius));
				dataStrBuf.append(" ");
				dataStrBuf.append("L");
				dataStrBuf.append(" ");
				if (leftTopCorner.getType() == Corner.TYPE_NONE && getLineStroke() != null) {
					dataStrBuf.append(String.valueOf(getX()));
					dataStrBuf.append(",");
					dataStrBuf.append(String.valueOf(getY() - (getLineStroke().getWidth() / 2)));

				} else {
					dataStrBuf.append(leftTopPoint.toString());
				}
			}

		}
		return dataStrBuf.toString();
	}

	private String getDefaultPathDataString(double startX, double startY, double endX, double endY) {
		// Plain rectangle: M to the top-left, then one L with three coordinate pairs, which path
		// markup reads as further line segments. For 0,0 to 100,50 this gives M0.0,0.0 L100.0,0.0
		// 100.0,50.0 0.0,50.0.
		StringBuffer dataStrBuf = new StringBuffer();

		dataStrBuf.append("M");
		dataStrBuf.append(String.valueOf(startX));
		dataStrBuf.append(",");
		dataStrBuf.append(String.valueOf(startY));
		dataStrBuf.append(" ");
		dataStrBuf.append("L");
		dataStrBuf.append(String.valueOf(endX));
		dataStrBuf.append(",");
		dataStrBuf.append(String.valueOf(startY));
		dataStrBuf.append(" ");
		dataStrBuf.append(String.valueOf(endX));
		dataStrBuf.append(",");
		dataStrBuf.append(String.valueOf(endY));
		dataStrBuf.append(" ");
		dataStrBuf.append(String.valueOf(startX));
		dataStrBuf.append(",");
		dataStrBuf.append(String.valueOf(endY));

		// With a line stroke the path stays open and ends half the stroke width above the start,
		// as in the square-corner case of getPathDataString. Without one it is closed by Z,
		// appended with no separating space.
		if (getLineStroke() != null) {
			dataStrBuf.append(" ");
			dataStrBuf.append(String.valueOf(startX));
			dataStrBuf.append(",");
			dataStrBuf.append(String.valueOf(startY - (getLineStroke().getWidth() / 2)));

		} else {
			dataStrBuf.append("Z");
		}

		return dataStrBuf.toString();
	}

}
