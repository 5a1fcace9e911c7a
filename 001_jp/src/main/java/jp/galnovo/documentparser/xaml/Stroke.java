package jp.galnovo.documentparser.xaml;

import jp.galnovo.documentparser.xaml.brush.Brush;

/**
 * Stroke abstract class.
 *
 */
public abstract class Stroke {

    /** Defines stroke component's brush. */
    private Brush fBrush = null;
    
    /** Defines stroke component's width. */
    private double fWidth = 1.0d;
    
    /** Defines stroke component's dash array. */
    private double[] fDashArray = null;
    
    /** Defines stroke component's start cap. */
    private Cap fStartCap = null;
    
    /** Defines stroke component's end cap. */
    private Cap fEndCap = null;
    
    /** Defines stroke component's dash cap. */
    private Cap fDashCap = null;
    
    /** Defines stroke component's join type. */
    private String fJoinType = null;

    /**
     * Defines stroke join type.
     * 
     * @param joinType Stroke join type.
     */
    public void setJoinType(String joinType) {
        // The join type is a free string that is never checked. It stays null until set.
        this.fJoinType = joinType;
    }
    
    /**
     * Gets stroke join type.
     * 
     * @return Stroke join type.
     */
    public String getJoinType() {
        return this.fJoinType;
    }
    
    /**
     * Defines dash array.
     * 
     * @param dashArray Dash array.
     */
    public void setDashArray(double[] dashArray) {
        // The array is kept by reference, not copied. Later changes the caller makes to it show
        // through getDashArray().
        this.fDashArray = dashArray;
    }
    
    /**
     * Gets dash array.
     * 
     * @return Dash array.
     */
    public double[] getDashArray() {
        return this.fDashArray;
    }
    
    /**
     * Defines start end cap type.
     * 
     * @param startCap Start end cap type.
     */
    public void setStartCap(Cap startCap) {
        // All three caps start as null, and getters return null until a cap is set. Callers must
        // handle a missing cap.
        this.fStartCap = startCap;
    }
    
    /**
     * Gets start end cap type.
     * 
     * @return Start end cap type.
     */
    public Cap getStartCap() {
        return this.fStartCap;
    }
    
    /**
     * Defines end end cap type.
     * 
     * @param endCap End end cap type.
     */
    public void setEndCap(Cap endCap) {
        this.fEndCap = endCap;
    }
    
    /**
     * Gets end end cap type.
     * 
     * @return End end cap type.
     */
    public Cap getEndCap() {
        return this.fEndCap;
    }
    
    /**
     * Defines dash cap type.
     * 
     * @param dashCap Dash cap type.
     */
    public void setDashCap(Cap dashCap) {
        this.fDashCap = dashCap;
    }
    
    /**
     * Gets dash cap type.
     * 
     * @return Dash cap type.
     */
    public Cap getDashCap() {
        return this.fDashCap;
    }
    
    /**
     * Reset.
     */
    abstract public void reset();
    
    /**
     * Defines line width.
     * 
     * @param width Line width.
     */
    public void setWidth(double width) {
        // The width defaults to 1.0. Zero and negative values are stored unchecked.
        this.fWidth = width;
    }
    
    /**
     * Gets line width.
     * 
     * @return Line width.
     */
    public double getWidth() {
        return this.fWidth;
    }
    
    /**
     * Defines line brush.
     * 
     * @param brush Line brush.
     */
    public void setBrush(Brush brush) {
        // The brush starts as null, and getBrush() returns null until one is set.
        this.fBrush = brush;
    }
    
    /**
     * Gets line brush.
     * 
     * @return Brush.
     */
    public Brush getBrush() {
        return this.fBrush;
    }
}
