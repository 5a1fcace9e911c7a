package jp.galnovo.documentparser.xaml.component;

import jp.galnovo.documentparser.xaml.Stroke;

/**
 * Component with an end point beside the inherited x and y, plus one stroke.
 */
public abstract class Line extends Component
{
    /** I¹_ÌxW */
    private double fEndX = 0.0d;
    /**
     * The end point starts at (0,0), so an unset line ends at the origin whatever x and y are.
     */
    private double fEndY = 0.0d;
    
    /** pXÌX^C */
    private Stroke fStroke = null;
    
    /**
     * RXgN^
     */
    public Line()
    {
        super();
    }
    
    /**
     * RXgN^
     * @param aParent ìè
     */
    public Line(Object aParent)
    {
        super(aParent);
    }
    
    /**
     * pXÌX^CðÝè
     * @param aStroke pXÌX^C
     */
    public void setStroke(Stroke aStroke)
    {
        // The stroke is null until set, so callers must check before use.
        this.fStroke = aStroke;
    }
    
    /**
     * pXÌX^Cæ¾
     * @return pXÌX^C
     */
    public Stroke getStroke()
    {
        return this.fStroke;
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
}
