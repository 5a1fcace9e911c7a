/*
 * Concrete brush that adds an Image to the inherited Brush settings; the image stays null until
 * setImage is called.
 */
package jp.galnovo.documentparser.xaml.brush;

import jp.galnovo.documentparser.xaml.image.Image;

public class ImageBrush extends Brush
{

    private Image fImage = null;

    public ImageBrush()
    {
        super();
    }
    
    public void setImage(Image aImage)
    {
        this.fImage = aImage;
    }
    
    public Image getImage()
    {
        return this.fImage;
    }
}
