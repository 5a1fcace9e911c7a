/*
 * Abstract base storing a segment's points as an array; subclasses fix the count, and set keeps
 * the given array itself.
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.awt.geom.Point2D;

public abstract class Segment {

    private Point2D.Double[] fPositions = null;

    public Segment() {
        super();
    }

    public void set(Point2D.Double[] pPositions) {
        fPositions = pPositions;
    }

    public Point2D.Double[] get() {
        return fPositions;
    }

}
