package jp.galnovo.documentparser.xaml;

import jp.galnovo.documentparser.xaml.xps.XPSDef;

/**
 * Cap holds one cap-type value, which toString() turns into a name. The setters do not limit it to
 * the four constants above.
 */
public abstract class Cap {
    /** Defines the Flat type. */
    public static final int CAP_FLAT = 0;
    
    /** Defines the Round type. */
    public static final int CAP_ROUND = 1;
    
    /** Defines the Square type. */
    public static final int CAP_SQUARE = 2;
    
    /** Defines the Triangle type. */
    public static final int CAP_TRIANGLE = 3; 
    
    /** Defines Cap type. */
    private int fCapType = 0;
    
    /**
     * Cap initialize.
     * 
     */
    public Cap() {
    }
    
    /**
     * Cap initialize.
     * 
     * @param capType Cap type.
     */
    public Cap(int capType) {
        this();
        set(capType);
    }
    
    /**
     * Defines Cap type.
     * 
     * @param capType Cap type.
     */
    public void set(int capType) {
        // Any int is stored unchecked. Range problems only show later, in toString().
        fCapType = capType;
    }
    
    /**
     * Gets Cap type.
     *
     * @return Cap type.
     */
    public int get() {
        return fCapType;
    }
    
    /**
     * Reset.
     * 
     */
    public void reset() {
        set(Cap.CAP_FLAT);
    }
    
    /**
     * Gets a string representing this components.
     * 
     * @return This components strings.
     */
    public String toString() {
        // This indexes CAP_NAMES directly. A negative value or one past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return XPSDef.CAP_NAMES[get()];
    }
}
