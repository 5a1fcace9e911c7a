/*
 * Abstract pair of a colour and an offset, set together by the only constructor; it is the element
 * type taken by addGradientStop, and the offset is not range-checked.
 */
package jp.galnovo.documentparser.xaml.brush;

import jp.galnovo.documentparser.xaml.color.Color;

public abstract class GradientStop
{
    private Color fColor = null;
    private double fOffset = 0.0d;

    public GradientStop(Color color, double offset)
    {
        super();
        setColor(color);
        setOffset(offset);
    }

    public void setColor(Color aColor) { this.fColor = aColor; }

    public Color getColor() { return this.fColor; }

    public void  setOffset(double anOffset) { this.fOffset = anOffset; }

    public double getOffset() { return this.fOffset; }
}
