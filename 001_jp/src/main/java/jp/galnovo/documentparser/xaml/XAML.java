package jp.galnovo.documentparser.xaml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import jp.galnovo.documentparser.xaml.component.Component;
import jp.galnovo.documentparser.xaml.component.Page;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.exception.XAMLUnsupportedDocumentTypeException;
import jp.galnovo.documentparser.xaml.exception.XAMLUnsupportedEncodingException;
import jp.galnovo.documentparser.xaml.font.FontManager;
import jp.galnovo.documentparser.xaml.io.ZIPWriter;
import jp.galnovo.documentparser.xaml.util.TemporaryDirectory;
import jp.galnovo.documentparser.xaml.util.Utility;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.font.XPSFontManager;

/**
 * XAML Format main class.
 *
 * <p>This class are controlling the document's create, insert, print, close.</p>
 * 
 * <p>A example method flow.</p>
 * <blockquote>
 *   <p>call component -> create page contents -> create documeent
 *   -> insert documeent to xps -> print xps page -> close xps</p>
 * </blockquote>
 * 
 */
public abstract class XAML implements XAMLInterface {
    /** Defines XML encoding. */
    public static String[] SUPPORT_XML_ENCODINGS = {"UTF-8","UTF-16"};
    
    /** Temporary directory file object. */
    private File fTmpDir = null;
    
    /** Document instance count. */
    private int fDocCount = 0;
    
    /** Defines XML encoding. */
    private String fXmlEncoding = DEFAULT_XML_ENCODING;
    
    /** Package class. */
    private XAMLPackageManager fPackageManager = null;
    
    /** Font class. */
    private FontManager fFontManager = null;
   
    /**
     * This flag is still false while the constructor runs initialize(). Setting it afterward does
     * not create a temporary directory, but it does make close() try to remove one.
     */
    private boolean fCreateTempDir = false;
    
    private OutputStream fOutStm = null;
    
    private Document fDoc = null;
    
    private Page fPage = null;
    
    public XAML(OutputStream outStm) throws XAMLException {
        // Uses DEFAULT_XML_ENCODING and passes no parent for the temporary directory.
        this(outStm, DEFAULT_XML_ENCODING, null);
    }

    public XAML(OutputStream outStm, String encoding, File tempDir) throws XAMLException {
        // This calls the overridable initialize() from the constructor. An override runs before
        // its own class's field initializers, so it must not rely on them.
        initialize(outStm, encoding, tempDir);
    }
    
    public static XAML createInstance(OutputStream outStm
                                    , int trgType
                                    , String encoding
                                    , String appComment
                                    , int zipMode
                                    , boolean isXmlIdent
                                    , int xmlIndentSize
                                    , boolean isXmlComment) throws XAMLException {
        // The public factory always passes a null temporary-directory parent.
        return createInstance(outStm
                            , trgType
                            , encoding
                            , null
                            , appComment
                            , zipMode
                            , isXmlIdent
                            , xmlIndentSize
                            , isXmlComment);
    }
    
    private static XAML createInstance(OutputStream outStm
                                     , int trgType
                                     , String encoding
                                     , File tempDir
                                     , String appComment
                                     , int zipMode
                                     , boolean isXmlIdent
                                     , int xmlIndentSize
                                     , boolean isXmlComment) throws XAMLException {
        XAML xaml = null;
        switch (trgType) {
            // Only DOC_TYPE_XPS is built. The encoding is checked inside the XPS constructor,
            // before any of the settings below are applied.
            case XAML.DOC_TYPE_XPS : {
                /*
                 * create xps.
                 */
                xaml = new XPS(outStm, encoding, tempDir);
                ((XPS)xaml).isXmlIndent(isXmlIdent);
                ((XPS)xaml).setXmlIndentSize(xmlIndentSize);
                ((XPS)xaml).isXmlComment(isXmlComment);
                ((XPS)xaml).setZipWriter(new ZIPWriter(outStm, zipMode));
                // A null or empty comment keeps the XPS default of "none.".
                if ((appComment != null) && (appComment.length() > 0)) {
                    ((XPS)xaml).setApplicationComment(appComment);
                }
                
                {
                    /*
                     * package manager.
                     */
                    XPSPackageManager pkgManager = new XPSPackageManager((XPS)xaml);
                    // initialize() runs before the manager is attached. During it, the XPS still
                    // returns null from getPackageManager().
                    pkgManager.initialize();
                    ((XPS)xaml).setPackageManager(pkgManager);
                }
                {
                    /*
                     * font manager.
                     */
                    XPSFontManager fontManager = new XPSFontManager((XPS)xaml);
                    // Like the package manager, the font manager is initialized before
                    // getFontManager() can return it.
                    fontManager.initialize();
                    ((XPS)xaml).setFontManager(fontManager);
                }
                break;
            }
            default : {
                // Any trgType other than DOC_TYPE_XPS ends up here.
                throw new XAMLUnsupportedDocumentTypeException();
            }
        }
        return xaml;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#draw(jp.galnovo.documentparser.xaml.component.Component)
     */
    public void draw(Component component) throws XAMLException {
        // Needs an open page. Before createPage() or after closePage(), getPage() is null and this
        // throws NullPointerException.
        getPage().draw(component);
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#closePage()
     */
    public void closePage() throws XAMLException {
        // The page is closed before the reference is cleared. A second closePage() without
        // createPage() meets a null page.
        getPage().close();
        setPage(null);
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#createPage(jp.galnovo.documentparser.xaml.PageModel)
     */
    public void createPage(PageModel model) throws XAMLException {
        // Needs a current document from createDocument(). The new page replaces the current
        // reference without closing the old one.
        setPage(getDocument().createPage(model));
    }
    
    protected void setPage(Page page) {
        fPage = page;
    }
    
    public Page getPage() {
        return fPage;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#closeDocument()
     */
    public void closeDocument() throws XAMLException {
        // After this, createPage() fails until createDocument() is called again.
        getDocument().close();
        setDocument(null);
    }
    
    protected void setDocument(Document doc) {
        fDoc = doc;
    }
    
    protected Document getDocument() {
        return fDoc;
    }
    
    protected void isCreateTemporaryDirectory(boolean b) {
        fCreateTempDir = b;
    }
    
    protected boolean isCreateTemporaryDirectory() {
        return fCreateTempDir;
    }
    
    /**
     * Defines package class.
     * 
     * @param pkgManager Package class.
     */
    protected void setPackageManager(XAMLPackageManager pkgManager) {
        fPackageManager = pkgManager;
    }
    
    /**
     * Gets package class.
     * 
     * @return Package class.
     */
    public XAMLPackageManager getPackageManager() {
        return fPackageManager;
    }
    
    /**
     * Defines font class.
     * 
     * @param fontManager Font class.
     */
    protected void setFontManager(FontManager fontManager) {
        fFontManager = fontManager;
    }
    
    /**
     * Gets font class.
     * 
     * @return Font class.
     */
    public FontManager getFontManager() {
        return fFontManager;
    }
    
    /**
     * Create Document ID.
     * 
     * @return Document ID.
     */
    protected int createDocId() {
        // IDs start at 1 and rise by one, so getDocumentCount() equals the last ID issued. A
        // Document's -1 default means no ID was assigned.
        this.fDocCount++;
        return this.fDocCount;
    }
    
    /**
     * Gets document created count. 
     * 
     * @return Document instance count.
     */
    public int getDocumentCount() {
        return fDocCount;
    }
    
    /**
     * Defines XML encoding.
     * 
     * @param encoding XML encoding.
     * @throws  jp.galnovo.documentparser.xaml.exception.XAMLUnsupportedEncodingException
     *          If 'encoding' is null or not supported, it generates a exception.
     */
    protected void setXMLEncoding(String encoding) throws XAMLUnsupportedEncodingException {
        // On failure the previous encoding stays in place. A null encoding is rejected before
        // isSupportedXMLEncoding() would call toUpperCase() on it.
        if (encoding != null) {
            if (isSupportedXMLEncoding(encoding)) {
                this.fXmlEncoding = encoding;
            } else {
                throw new XAMLUnsupportedEncodingException("'" + encoding + "' is not supported encoding.");
            }
        } else {
            throw new XAMLUnsupportedEncodingException("'" + encoding + "' is not supported encoding.");
        }
    }
    
    /**
     * Gets XML encoding.
     * 
     * @return XML encoding.
     */
    public String getXMLEncoding() {
        return fXmlEncoding;
    }
    
    /**
     * Initialize.
     * 
     * @param outStm Output stream.
     * @param encoding XML encoding.
     * @param tmpDir Parent directory of the temporary directory.
     */
    protected void initialize(OutputStream outStm, String encoding, File tmpDir) throws XAMLException {
        // Steps run in order: temporary directory, then encoding, then stream. If the encoding is
        // rejected, the stream is never stored.
        try {
            // This reads the flag during construction, so only an override of
            // isCreateTemporaryDirectory() can make it true here.
            if (isCreateTemporaryDirectory()) {
                /*
                 * 作業領域として利用する暫定ディレクトリを作成する.
                 */
                 setTemporaryDirectory(createTemporaryDirectory(tmpDir));
            }
            // XAMLUnsupportedEncodingException passes through unchanged. Only IOException is
            // wrapped below.
            setXMLEncoding(encoding);
            setOutputStream(outStm);
        } catch (IOException e) {
            throw new XAMLException(e);
        }
    }

    private void setOutputStream(OutputStream outStm) {
        fOutStm = outStm;
    }
    
    protected OutputStream getOutputStream() {
        return fOutStm;
    }
    
    private void setTemporaryDirectory(File tmpDir) {
        this.fTmpDir = tmpDir;
    }
    
    /**
     * 暫定ディレクトリを作成する.
     * 
     * @param parentDir 親ディレクトリ.
     * @return java.io.File 暫定ディレクトリ.
     * @throws java.io.IOException
     */
    private File createTemporaryDirectory(File parentDir) throws IOException {
        // The directory is created under parentDir with the prefix "xamltmp".
        return TemporaryDirectory.createTempDirectory(parentDir, "xamltmp");
    }

    /**
     * Gets temporary Directory.
     * 
     * @return temporary Directory.
     */
    public File getTemporaryDirectory() {
        return fTmpDir;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#close()
     */
    public void close() throws XAMLException {
        try {
            // The caller's stream is flushed and then closed here, so it cannot be written after
            // close(). If either call throws, the temporary directory is not removed.
            getOutputStream().flush();
            getOutputStream().close();

            if (isCreateTemporaryDirectory()) {
                /*
                 * Documentで利用した暫定ディレクトリを削除.
                 */
                removeTemporaryDirectory();
            }
        } catch (IOException e) {
            throw new XAMLException(e);
        }
    }

    /**
     * 暫定ディレクトリを削除する.
     * 
     * @throws java.io.IOException 削除に失敗した場合, 例外が発生する.
     */
    private void removeTemporaryDirectory() throws IOException {
        Utility.rm(getTemporaryDirectory());
    }
    
    /**
     * Checks whether encoding is supported or not.
     * 
     * @param encoding encoding string.
     * @return If encoding is not supported, it returns false. But if supported, it returns true.
     */
    static public boolean isSupportedXMLEncoding(String encoding) {
        boolean retValue = false;
        for (int i = 0; i < SUPPORT_XML_ENCODINGS.length; i++) {
            // The comparison ignores case, so "utf-8" matches "UTF-8". The list is read on every
            // call, so the one XPS loads applies.
            if (SUPPORT_XML_ENCODINGS[i].toUpperCase().equals(encoding.toUpperCase())) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }
}
