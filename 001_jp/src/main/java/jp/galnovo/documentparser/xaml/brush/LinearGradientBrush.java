package jp.galnovo.documentparser.xaml.brush;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Start and end points both begin at (0,0), and the stop list begins empty. Spread method defaults
 * to PAD.
 */
public abstract class LinearGradientBrush extends Brush
{
	private int fSpreadMethod = Brush.SPREAD_METHOD_PAD;
	private Point2D.Double fStartPoint = new Point2D.Double();
	private Point2D.Double fEndPoint = new Point2D.Double();
	/**
	 * Untyped list. Entries added through addGradientStop are GradientStops, kept in insertion
	 * order.
	 */
	private ArrayList fGradientStopArray = new ArrayList();
	
    /**
     * RXgN^
     */
    public LinearGradientBrush()
    {
        super();
    }

	/**
	 * O[fBGVoX_[NA
	 */
	public void resetGradientStopArray()
	{
		// This swaps in a new list instead of clearing the old one. A list fetched earlier keeps
		// its stops.
		setGradientStopArray(new ArrayList());
	}

	/**
	 * O[fBGVoX_[Ýè
	 * @param anArray O[fBGVoX_[
	 */
	private void setGradientStopArray(ArrayList anArray)
	{
		this.fGradientStopArray = anArray;
	}

	/**
	 * O[fBGVoX_[æ¾
	 * @return O[fBGVoX_[
	 */
	public ArrayList getGradientStopArray()
	{
		// Returns the live list, so adding to it changes this brush's stops.
		return this.fGradientStopArray;
	}

	/**
	 * O[fBGgoX_[ns
	 * @param aGradientStop O[fBGgoX_[
	 */
	public void addGradientStop(GradientStop aGradientStop)
	{
		getGradientStopArray().add(aGradientStop);
	}

	/**
	 * »X­Ê[hÝè
	 * @param aSpreadMethod »X­Ê[h
	 */
	public void setSpreadMethod(int aSpreadMethod)
	{
		this.fSpreadMethod = aSpreadMethod;
	}

	/**
	 * »X­Ê[hæ¾
	 * @return »X­Ê[h
	 */
	public int getSpreadMethod()
	{
		return this.fSpreadMethod;
	}

	/**
	 * ¼`ÌJnðÝè
	 * @param aStartPoint ¼`ÌJnÊu
	 */
	public void setStartPoint(Point2D.Double aStartPoint)
	{
		// Keeps the given reference, so later changes to that point object move the start point.
		this.fStartPoint = aStartPoint;
	}

	/**
	 * ¼`ÌJnðæ¾
	 * @return ¼`ÌJnÊu
	 */
	public Point2D.Double getStartPoint()
	{
		return this.fStartPoint;
	}

	/**
	 * ¼`ÌI¹ðÝè
	 * @param aEndPoint ¼`ÌI¹Ê@¾Ý
	 * 
	 */
	public void setEndPoint(Point2D.Double aEndPoint)
	{
		this.fEndPoint = aEndPoint;
	}

	/**
	 * ¼`ÌI¹ðæ¾
	 * @return ¼`ÌI¹Ê@¾Ý
	 * 
	 */
	public Point2D.Double getEndPoint()
	{
		return this.fEndPoint;
	}
}
