/*
 * Declares the lifecycle that XAML and XPS implement: create a document, open pages on it, draw
 * components, close each page and document, then close the whole output.
 */
package jp.galnovo.documentparser.xaml;

import jp.galnovo.documentparser.xaml.component.Component;
import jp.galnovo.documentparser.xaml.exception.XAMLException;

public interface XAMLInterface {
    /** XPS document type. */
    public static final int DOC_TYPE_XPS = 0;
    
    /** Default Charset. */
    public static final String DEFAULT_XML_ENCODING = "UTF-8";
    
    /** xaml document create. */
    public void createDocument();
    
    public void closeDocument() throws XAMLException;
    
    /**
     * The XAML implementation builds the page from the current document, so createDocument must
     * come first.
     */
    public void createPage(PageModel model) throws XAMLException;
    
    public void closePage() throws XAMLException;

    public void draw(Component component) throws XAMLException;
    
    public String getVersion();
    
    public String getType();
    
    /** close method. */
    public void close() throws XAMLException;

    /** get xaml name.  */
    public String getName();
}
