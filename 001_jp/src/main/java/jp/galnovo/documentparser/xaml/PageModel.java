package jp.galnovo.documentparser.xaml;

/**
 * Page meta data.
 * 
 */
public abstract class PageModel {
    
    /** Defines document-model page width. */
    private double fWidth = 0.0;
    
    /** Defines document-model page height. */
    private double fHeight = 0.0; 
    
    /**
     * PageModel initialize.
     * 
     * @param width Document-model page width.
     * @param height Document-model page height.
     */
    public PageModel(double width, double height) {
        // Width and height can only be set here because their setters are private, so a page model
        // cannot change after construction. Zero and negative sizes are accepted.
        setWidth(width);
        setHeight(height);
    }
    
    /**
     * Defines document-model page width.
     * 
     * @param width Document-model page width.
     */
    private void setWidth(double width) {
        fWidth = width;
    }
    
    /**
     * Gets document-model page width.
     * 
     * @return Document-model page width.
     */
    public double getWidth() {
        return fWidth;
    }
    
    /**
     * Defines document-model page height.
     * 
     * @param height Document-model page height.
     */
    private void setHeight(double height) {
        fHeight = height;
    }
    
    /**
     * Gets document-model page height.
     * 
     * @return Document-model page height.
     */
    public double getHeight() {
        return fHeight;
    }
}
