/*
 * Segment holding two points as a two-element array, in argument order.
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

public class QuadraticBezierSegment extends Segment {

    public QuadraticBezierSegment(Point2D.Double pPoint1, Point2D.Double pPoint2) {
        super();
        set(new Point2D.Double[] {
                pPoint1, pPoint2
        });
    }

}
