package jp.galnovo.documentparser.xaml.component;

import jp.galnovo.documentparser.xaml.Corner;
import jp.galnovo.documentparser.xaml.Stroke;

/**
 * Component with an end point beside the inherited x and y. It also holds a line stroke, a paint
 * stroke and four corners.
 */
public abstract class Box extends Component
{

    /** pXÌX^C */
    private Stroke fLineStroke = null;
    
    /** hèÌX^C */
    private Stroke fPaintStroke = null;

    /** I¹_ÌxW */
    private double fEndX = 0.0d;
    /**
     * The end point starts at (0,0). No ordering against x and y is enforced.
     */
    private double fEndY = 0.0d;
    
    /** p */
    private Corner fLeftTopCorner = new Corner(Corner.TYPE_NONE, 0.0d);
    /**
     * Each corner gets its own TYPE_NONE instance with value 0.0. Corner getters return non-null
     * until a setter passes null. Changing one returned Corner leaves the other three alone.
     */
    private Corner fRightTopCorner = new Corner(Corner.TYPE_NONE, 0.0d);
    private Corner fLeftBottomCorner = new Corner(Corner.TYPE_NONE, 0.0d);
    private Corner fRightBottomCorner = new Corner(Corner.TYPE_NONE, 0.0d);
    
    /**
     * RXgN^
     */
    public Box()
    {
        super();
    }

    /**
     * pXÌX^CðÝè
     * @param aLineStroke pXÌX^C
     */
    public void setLineStroke(Stroke aLineStroke)
    {
        // Both strokes start null, so callers must check before using either one.
        this.fLineStroke = aLineStroke;
    }
    
    /**
     * pXÌX^Cæ¾
     * @return Ý®EÔ
     */
    public Stroke getLineStroke()
    {
        return this.fLineStroke;
    }
    
    /**
     * hèÌX^CðÝè
     * @param aPaintStroke pXÌX^C
     */
    public void setPaintStroke(Stroke aPaintStroke)
    {
        this.fPaintStroke = aPaintStroke;
    }
    
    /**
     * hèÌX^Cæ¾
     * @return hèÌX^C
     */
    public Stroke getPaintStroke()
    {
        return this.fPaintStroke;
    }

    /**
     * I¹xWÝè
     * @param anEndX I¹xW
     */
    public void setEndX(double anEndX)
    {
        this.fEndX = anEndX;
    }
    
    /**
     * I¹xWæ¾
     * @return I¹xW
     */
    public double getEndX()
    {
        return this.fEndX;
    }

    /**
     * I¹yWÝè
     * @param anEndY I¹yW
     */
    public void setEndY(double anEndY)
    {
        this.fEndY = anEndY;
    }
    
    /**
     * I¹yWæ¾
     * @return I¹yW
     */
    public double getEndY()
    {
        return this.fEndY;
    }

    /**
     * ¶PðÝè
     * @param aCorner p
     */
    public void setLeftTopCorner(Corner aCorner)
    {
        // Keeps the given reference. Passing one Corner to several setters makes those corners
        // share it.
        this.fLeftTopCorner = aCorner;
    }
    
    /**
     * ¶Pæ¾
     * @return ¶Pðæ¾
     */
    public Corner getLeftTopCorner()
    {
        return this.fLeftTopCorner;
    }
    
    /**
     * EPðÝè
     * @param aCorner p
     */
    public void setRightTopCorner(Corner aCorner)
    {
        this.fRightTopCorner = aCorner;
    }
    
    /**
     * EPæ¾
     * @return EPðæ¾
     */
    public Corner getRightTopCorner()
    {
        return this.fRightTopCorner;
    }
    
    /**
     * ¶PðÝè
     * @param aCorner p
     */
    public void setLeftBottomCorner(Corner aCorner)
    {
        this.fLeftBottomCorner = aCorner;
    }
    
    /**
     * ¶Pæ¾
     * @return ¶Pðæ¾
     */
    public Corner getLeftBottomCorner()
    {
        return this.fLeftBottomCorner;
    }
    
    /**
     * EPðÝè
     * @param aCorner p
     */
    public void setRightBottomCorner(Corner aCorner)
    {
        this.fRightBottomCorner = aCorner;
    }
    
    /**
     * EPæ¾
     * @return EPðæ¾
     */
    public Corner getRightBottomCorner()
    {
        return this.fRightBottomCorner;
    }
}
