package jp.galnovo.documentparser.xaml;

import jp.galnovo.documentparser.xaml.component.Page;
import jp.galnovo.documentparser.xaml.exception.XAMLException;

/**
 * XAML Format interface.
 *
 */
public interface DocumentInterface {
    
    /** This is Format initialize method. */
    void initialize() throws XAMLException;
    
    /** Page create method. */
    Page createPage(PageModel model) throws XAMLException;

    /** This is Format close method */
    void close() throws XAMLException;

    /** Gets document type.  */
    String getype();
    
    /** Gets Document ID. */
    int getID();
    
    /** Gets XAML class. */
    XAML getParent();
    
    /** Sets current page count. */
    void setPageCount(int count);
    
    /** Gets page count. */
    int getPageCount();
}
