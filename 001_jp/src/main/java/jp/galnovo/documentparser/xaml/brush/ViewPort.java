package jp.galnovo.documentparser.xaml.brush;

import java.awt.geom.Point2D;

/**
 * Two corner points: fP[0] is (x1, y1) and fP[1] is (x2, y2).
 */
public abstract class ViewPort
{
	private Point2D.Double[] fP = new Point2D.Double[2];
	
    /**
     * RXgN^
     * @param anX1
     * @param anY1
     * @param anX2
     * @param anY2
     */
	public ViewPort(double anX1, double anY1, double anX2, double anY2)
	{
		super();
		
		// The setters write into these points, so they are created first. Otherwise the writes
		// would throw NullPointerException.
		this.fP[0] = new Point2D.Double();
		this.fP[1] = new Point2D.Double();
		
		// There is no ordering check, so the second corner may lie left of or above the first.
		x1(anX1);
		y1(anY1);
		x2(anX2);
		y2(anY2);
	}
	
	/**
	 * X¼ðÝè
	 * @param anX X¼
	 */
	public void x1(double anX) { this.fP[0].x = anX; }
	
	/**
	 * X¼ðæ¾
	 * @return X¼
	 */
	public double x1() { return this.fP[0].x; }

	/**
	 * Y¼ðÝè
	 * @param anY¼
	 */
	public void y1(double anY) { this.fP[0].y = anY; }
	
	/**
	 * Y¼ðæ¾
	 * @return Y¼
	 */
	public double y1() { return this.fP[0].y; }

	/**
	 * X¾ðÝè
	 * @param anX X¾
	 */
	public void x2(double anX) { this.fP[1].x = anX; }
	
	/**
	 * X¾ðæ¾
	 * @return X¾
	 */
	public double x2() { return this.fP[1].x; }

	/**
	 * Y¾ðÝè
	 * @param anY Y¾
	 */
	public void y2(double anY) { this.fP[1].y = anY; }
	
	/**
	 * Y¾ðæ¾
	 * @return Y¾
	 */
	public double y2() { return this.fP[1].y; }
}
