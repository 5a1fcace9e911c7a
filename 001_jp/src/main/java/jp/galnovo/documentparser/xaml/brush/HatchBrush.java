/*
 * Abstract brush with its own colour field, separate from ColorBrush; the colour is null until
 * setColor is called.
 */
package jp.galnovo.documentparser.xaml.brush;

import jp.galnovo.documentparser.xaml.color.Color;

public abstract class HatchBrush extends Brush
{

    private Color fColor = null;
    
    public HatchBrush()
    {
        super();
    }
    
    public void setColor(Color aColor) { this.fColor = aColor; }
    
    public Color getColor() { return this.fColor; }
}
