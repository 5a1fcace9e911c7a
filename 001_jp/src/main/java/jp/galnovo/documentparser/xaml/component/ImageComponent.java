/*
 * Abstract component that holds one Image along with the position, size and other state it
 * inherits from Component. Its initialize method is empty, so it does no set-up of its own. The
 * image stays null until setImage is called.
 */
package jp.galnovo.documentparser.xaml.component;

import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.image.Image;

public abstract class ImageComponent extends Component
{
    private Image fImage = null;
    
    /**
     * RXgN^
     */
    public ImageComponent()
    {
        super();
    }
    
    /**
     * RXgN^
     * @param aParent ìè
     */
    public ImageComponent(Object aParent)
    {
        // Passes the parent to Component, which stores it through setParent.
        super(aParent);
    }
    
    /**
     * ú»
     * @throws XAMLException 
     */
    public void initialize() throws XAMLException
    {
    }
    
    /**
     * æÝè
     * @param anImage æ
     */
    public void setImage(Image anImage)
    {
        this.fImage = anImage;
    }

    /**
     * ææ¾
     * @return æ
     */
    public Image getImage()
    {
        return this.fImage;
    }
}
