package jp.galnovo.documentparser.xaml;

/**
 * This is Document class.
 *
 */
public abstract class Document implements DocumentInterface {
    
    /** Defines instance ID. */
    private int fDocId = -1;
    
    /** XAML Class co-class. */
    private XAML fParent = null;
    
    /** Defines page count. */
    private int fPageCount = 0;
    
    /**
     * Initialize class.
     * 
     * @param docId Document ID.
     * @param parent XAML class.
     */
    public Document(int docId, XAML parent) {
        // The ID and parent are fixed here. setParent is private, so the parent never changes
        // after construction, while subclasses may still call setID.
        this.setID(docId);
        this.setParent(parent);
    }
    
    /**
     * XAML class link.
     * 
     * @param parent XAML class.
     */
    private void setParent(XAML parent) {
        this.fParent = parent;
    }
    
    /**
     * Gets XAML class.
     * 
     * @return XAML class.
     */
    public XAML getParent() {
        return this.fParent;
    }
    
    /**
     * Defines instance ID.
     * 
     * @param docId
     */
    protected void setID(int docId) {
        this.fDocId = docId;
    }
    
    /**
     * Gets instance ID.
     */
    public int getID() {
        return this.fDocId;
    }
    
    /**
     * Defines document instance page counts.
     * 
     * @param pageCount
     */
    public void setPageCount(int pageCount) {
        // The count is only stored here. Nothing in this class increments it, so the caller must
        // keep it current.
        this.fPageCount = pageCount;
    }
    
    /**
     * Gets document instance page counts.
     */
    public int getPageCount() {
        return this.fPageCount;
    }
}
