package jp.galnovo.documentparser.xaml;

import java.util.Date;

import jp.galnovo.documentparser.xaml.exception.XAMLException;

/**
 * This is XAMLPackage Manager class.
 * 
 */
public abstract class XAMLPackageManager {

    /** Defines it for this component. */
    private XAML fParent = null;
    
    /** Defines XAML document doccument title. */
    private String fTitle = "";
    
    /** Defines XAML document doccument subject. */
    private String fSubject = "";
    
    /** Defines XAML document creator. */
    private String fCreator = "";
    
    /** Defines XAML document created date. */
    private Date fCreated = new Date();
    
    /**
     * The parent is fixed here because setParent is private. Title, subject and creator start as
     * empty strings rather than null.
     */
    public XAMLPackageManager(XAML parent) {
        setParent(parent);
    }

    /**
     * Defines it for this component.
     * @param parent component.
     */
    private void setParent(XAML parent) {
        this.fParent = parent;
    }

    /**
     * Gets it for this component.
     * @return component.
     */
    public XAML getParent() {
        // close() is protected, so XPS.close() can call it only because it is in the same package.
        return this.fParent;
    }
    
    /**
     * initialize method. 
     * 
     * @throws XAMLException
     */
    abstract public void initialize() throws XAMLException;
    
    /**
     * close method. 
     * 
     * @throws XAMLException
     */
    abstract protected void close() throws XAMLException;
    
    /**
     * Defines document title.
     * 
     * @param title Document title.
     */
    public void setTitle(String title) {
        // The setters store what they are given, including null. The empty-string defaults are not
        // restored.
        this.fTitle = title;
    }
    
    /**
     * Gets document title.
     * 
     * @return Document title.
     */
    public String getTitle() {
        return this.fTitle;
    }
    
    /**
     * Defines document subject.
     * 
     * @param subject Document subject.
     */
    public void setSubject(String subject) {
        this.fSubject = subject;
    }
    
    /**
     * Gets document subject.
     * 
     * @return Document subject.
     */
    public String getSubject() {
        return this.fSubject;
    }
    
    /**
     * Defines creator.
     * 
     * @param creator Creator string.
     */
    public void setCreator(String creator) {
        fCreator = creator;
    }
    
    /**
     * Gets creator string.
     * 
     * @return Creator string.
     */
    public String getCreator() {
        return this.fCreator;
    }
    
    /**
     * Defines created date.
     * 
     * @param date Created date.
     */
    public void setCreated(Date date) {
        // The Date is kept by reference. The default is the time this manager was constructed, not
        // the time the document was written.
        fCreated = date;
    }
    
    /**
     * Gets created date.
     * 
     * @return Created date.
     */
    public Date getCreated() {
        return this.fCreated;
    }
}
