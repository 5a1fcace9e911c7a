/*
 * Segment holding three points as a three-element array, kept in argument order.
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

public class PolyBezierSegment extends Segment {

    public PolyBezierSegment(Point2D.Double pPoint1, Point2D.Double pPoint2, Point2D.Double pPoint3) {
        super();
        set(new Point2D.Double[] {
                pPoint1, pPoint2, pPoint3
        });
    }

}
