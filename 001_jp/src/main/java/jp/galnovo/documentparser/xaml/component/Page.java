/*
 * Abstract page component that keeps a page number and a PageModel; subclasses implement draw to
 * render a given component and close to end the page. initialize sets the page number back to -1,
 * its starting value, so getPageNumber returns -1 until setPageNumber is called.
 */
package jp.galnovo.documentparser.xaml.component;

import jp.galnovo.documentparser.xaml.PageModel;
import jp.galnovo.documentparser.xaml.exception.XAMLException;

public abstract class Page extends Component
{
    /**
     * Stays at -1 until setPageNumber is called, and initialize sets it back to -1.
     */
    private int fPageNumber = -1;
    /**
     * Stays null until setPageModel is called, and no method here checks it.
     */
    private PageModel fPageModel = null;
    
    /**
     * RXgN^
     */
    public Page()
    {
        super();
    }
    
    /**
     * RXgN^
     * @param aParent ìè
     */
    public Page(Object aParent)
    {
        super(aParent);
    }
    
    public void setPageModel(PageModel aPageModel)
    {
        this.fPageModel = aPageModel;
    }
    
    public PageModel getPageModel()
    {
        return this.fPageModel;
    }
    
    /**
     * yÔÝè
     * @param aPageNumber yÔ
     */
    public void setPageNumber(int aPageNumber)
    {
        this.fPageNumber = aPageNumber;
    }

    /**
     * yÔæ¾
     * @return yÔ
     */
    public int getPageNumber()
    {
        return this.fPageNumber;
    }
    
    /**
     * ú»
     * @throws XAMLException 
     */
    public void initialize() throws XAMLException
    {
        //êx¤+PÌPagecomponentÉ·é
        this.setPageNumber(-1);
    }
    
    /**
     * ú»
     * @throws XAMLException 
     */
    abstract public void draw(Component component) throws XAMLException;
    
    /**
     * IÌ
     * @throws XAMLException 
     */
    abstract public void close() throws XAMLException;
}
