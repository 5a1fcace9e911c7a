/*
 * Segment holding one point, wrapped in a one-element array for get().
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

public class LineSegment extends Segment {

    public LineSegment(Point2D.Double pPoint) {
        super();
        set(new Point2D.Double[] {
            pPoint
        });
    }

}
