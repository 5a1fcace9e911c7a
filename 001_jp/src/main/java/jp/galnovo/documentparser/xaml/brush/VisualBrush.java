/*
 * Concrete brush with no fields of its own beyond the inherited Brush settings.
 */
package jp.galnovo.documentparser.xaml.brush;

public class VisualBrush extends Brush
{

    public VisualBrush()
    {
        super();
    }
}
