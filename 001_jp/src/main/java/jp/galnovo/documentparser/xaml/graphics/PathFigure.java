/*
 * One figure of a path: a start point, an ordered list of Segment objects and a closed flag.
 * Segments are appended with addSegment, and reset swaps in an empty list while keeping the start
 * point and closed flag.
 */
package jp.galnovo.documentparser.xaml.graphics;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PathFigure {

    private ArrayList fSegmentList = new ArrayList();

    /**
     * Set only by the constructor; toStartPointString reads it, so a null start point makes that
     * method throw NullPointerException.
     */
    private Point2D.Double fStartPoint = null;

    private boolean fIsClosed = false;

    public PathFigure(Point2D.Double pStartPoint) {
        super();
        setStartPoint(pStartPoint);
    }

    private void setStartPoint(Point2D.Double pPoint) {
        fStartPoint = pPoint;
    }

    public Point2D.Double getStartPoint() {
        return fStartPoint;
    }

    public void reset() {
        fSegmentList = new ArrayList();
    }

    public void addSegment(Segment pSegment) {
        fSegmentList.add(pSegment);
    }

    public ArrayList getSegmentArray() {
        return fSegmentList;
    }

    public void isClosed(boolean pIsClosed) {
        fIsClosed = pIsClosed;
    }

    public boolean isClosed() {
        return fIsClosed;
    }

    /**
     * Example: start point (1.5, 2.0) gives "1.5,2.0", using the default string form of double.
     */
    public String toStartPointString() {
        StringBuffer startPointStr = new StringBuffer();
        startPointStr.append(String.valueOf(getStartPoint().getX()));
        startPointStr.append(",");
        startPointStr.append(String.valueOf(getStartPoint().getY()));
        return startPointStr.toString();
    }

}
