/*
 * Abstract brush that adds one colour to the Brush settings; the colour stays null unless it is
 * given to the second constructor or to setColor.
 */
package jp.galnovo.documentparser.xaml.brush;

import jp.galnovo.documentparser.xaml.color.Color;

public abstract class ColorBrush extends Brush
{
    private Color fColor = null;
    
    /**
     * RXgN^
     */
    public ColorBrush()
    {
        super();
    }
    
    /**
     * RXgN^
     * 
     * @param color `æÌFwèF
     */
    public ColorBrush(Color color)
    {
        super();
        // The constructor goes through setColor, so a subclass that overrides setColor also sees
        // the first colour.
        setColor(color);
    }
    
    /**
     * FÝè
     * 
     * @param aColor `æÌF
     */
    public void setColor(Color aColor) { this.fColor = aColor; }
    
    /**
     * F¾
     * 
     * @return `æÌF
     */
    public Color getColor() { return this.fColor; }
}
