/*
 * Abstract base that holds the fill settings shared by every brush kind: opacity, view box, view
 * port, tile mode and transform, each with a plain setter and getter. The subclasses in this
 * package add their own colour, image or gradient data on top. No value is checked, so tile mode
 * takes any int and opacity is not clamped.
 */
package jp.galnovo.documentparser.xaml.brush;

import jp.galnovo.documentparser.xaml.Transform;

public abstract class Brush
{
	/**
	 * Tile mode codes run from 0 to 4 and are stored by setTileMode; a new brush starts at
	 * TILE_MODE_NONE.
	 */
	public static final int TILE_MODE_NONE = 0;	// ÏÝ·Ê½NONEiDV NOÌÝï¯j
	public static final int TILE_MODE_TILE = 1;	// ÏÝ·Ê½TILEiåRõN^¸Ü®Ó¼½´ñÌßÁÄãl¯ß½Ì¶Cqbg
	public static final int TILE_MODE_FLIP_X = 2;	// ÏÝ·Ê½FLIPXiªXãFlipObvA­¹ÞblaÄ­¹ÞblàKvÈé	
	public static final int TILE_MODE_FLIP_Y = 3;	// ÏÝ·Ê½FLIPYiªYÄèFlipObvA­oé»TCY¢Ú®ðwè
	public static final int TILE_MODE_FLIP_XY = 4;	// ÏÝ·Ê½FLIPXYiªXATYÆàÄèFlipObvA­oé»TCY¢Ú®ðwè

	/**
	 * Brush never stores spread method codes 0 to 2 itself; the linear and radial gradient
	 * subclasses keep them and start at PAD.
	 */
	public static final int SPREAD_METHOD_PAD = 0;	// »X­Ê[h ÊíÌGnQ[½ÅP[
	public static final int SPREAD_METHOD_REFLECT = 1;	// »X­Ê[h h^Ô¹_M[Ê[h
	public static final int SPREAD_METHOD_REPEAT = 2;		// »X­Ê[h h^]u[Ê[h
	
    /**
     * Opacity starts at 1.0, but view box, view port and transform start null, so callers must
     * check them for null.
     */
    private double fOpacity = 1.0d;
    private ViewBox fViewBox = null;
    private ViewPort fViewPort = null;
    private int fTileMode = TILE_MODE_NONE;
    private Transform fTransform = null;
    
    public Brush()
	{
		super();
	}
    
    /**
	 * uV\·×°gèÝè
	 * @param fTransform gè
	 */
	public void setTransform(Transform fTransform)
	{
		this.fTransform = fTransform;
	}
	
	/**
	 * uV\·×°gæ¾
	 * @return gèÝè
	 */
	public Transform getTransform()
	{
		return this.fTransform;
	}

    /**
     * XÎµßÌ^O
     * @param opacity XÎµßÌ^O
     */
    public void setOpacity(double opacity) { this.fOpacity = opacity; }

    /**
     * Returns what setOpacity stored, or 1.0 if it was never called.
     */
    public double getOpaciry() { return this.fOpacity; }

    public void setViewBox(ViewBox aViewBox) { this.fViewBox = aViewBox; }

    public ViewBox getViewBox() { return this.fViewBox; }

    public void setViewPort(ViewPort aViewPort) { this.fViewPort = aViewPort; }

    public ViewPort getViewPort() { return this.fViewPort; }

    public void setTileMode(int fTileMode) { this.fTileMode = fTileMode; }

    public int getTileMode() { return this.fTileMode; }
}
