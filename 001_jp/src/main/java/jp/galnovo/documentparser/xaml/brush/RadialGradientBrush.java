package jp.galnovo.documentparser.xaml.brush;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Center, gradient origin and radius all begin at (0,0). The stop list begins empty and the spread
 * method is PAD.
 */
public abstract class RadialGradientBrush extends Brush
{
	private int fSpreadMethod = Brush.SPREAD_METHOD_PAD;
	private Point2D.Double fCenter = new Point2D.Double();
	private Point2D.Double fGradientOrigin = new Point2D.Double();
	/**
	 * Radius is a point, so its x and y values can differ.
	 */
	private Point2D.Double fRadius = new Point2D.Double();
	private ArrayList fGradientStopArray = new ArrayList();

    /**
     * Rxgn
     */
	public RadialGradientBrush()
	{
		super();
	}

	/**
	 *  ¾Ý
	 * @param aCenter Êu¾Ý
	 */
	public void setCenter(Point2D.Double aCenter)
	{
		// Keeps the given reference, so later changes to that point object move the center.
		this.fCenter = aCenter;
	}

	/**
	 *  ¾Ýæ¾
	 * @return  ¾Ý
	 */
	public Point2D.Double getCenter()
	{
		return this.fCenter;
	}

	/**
	 * O[fBGì_ðÝè
	 * @param aGradientOrigin O[fBGì_¾Ý
	 */
	public void setGradientOrigin(Point2D.Double aGradientOrigin)
	{
		this.fGradientOrigin = aGradientOrigin;
	}

	/**
	 * O[fBGì_ðæ¾
	 * @return O[fBGì_¾Ý
	 */
	public Point2D.Double getGradientOrigin()
	{
		return this.fGradientOrigin;
	}

	/**
	 * aðÝè
	 * @param aRadius a
	 */
	public void setRadius(Point2D.Double aRadius)
	{
		this.fRadius = aRadius;
	}

	/**
	 * aðæ¾
	 * @return a
	 */
	public Point2D.Double getRadius()
	{
		return this.fRadius;
	}

	/**
	 * »X­Ý
	 * @param aSpreadMethod »X­
	 */
	public void setSpreadMethod(int aSpreadMethod)
	{
		this.fSpreadMethod = aSpreadMethod;
	}
	
	/**
	 * »X­ðæ¾
	 * @return »X­
	 */
	public int getSpreadMethod()
	{
		return this.fSpreadMethod;
	}

	/**
	 * O[fBGoX_[ðNA
	 */
	public void resetGradientStopArray()
	{
		// This swaps in a new list instead of clearing the old one. A list fetched earlier from
		// getGradientStopArray keeps its old stops.
		setGradientStopArray(new ArrayList());
	}

	/**
	 * O[fBGoX_[Ýè
	 * @param anArray O[fBGoX_[
	 */
	private void setGradientStopArray(ArrayList anArray)
	{
		this.fGradientStopArray = anArray;
	}

	/**
	 * O[fBGoX_[æ¾
	 * @return O[fBGoX_[
	 */
	public ArrayList getGradientStopArray()
	{
		// Returns the live list, so changes made to it act on this brush directly.
		return this.fGradientStopArray;
	}

	/**
	 * O[fBGoðÇÁ·é
	 * @param aGradientStop O[fBGoX_[
	 */
	public void addGradientStop(GradientStop aGradientStop)
	{
		getGradientStopArray().add(aGradientStop);
	}
}
