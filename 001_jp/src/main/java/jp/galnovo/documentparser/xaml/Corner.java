/*
 * Holds a corner shape as a type code plus a radius; the two-argument constructor passes both
 * values through the setters, so an unrecognized type code ends up stored as none.
 */
package jp.galnovo.documentparser.xaml;

public class Corner {
    public static int TYPE_NONE = 0;
    public static int TYPE_CUT = 1;
    public static int TYPE_ROUND = 2;
    
    private int fType = Corner.TYPE_NONE;
    private double fRadius = 0.0;
    
    public Corner() {
    }
    
    public Corner(int type, double radius) {
        this();
        setType(type);
        setRadius(radius);
    }
    
    /**
     * Any code other than the three constants, such as 5, is stored as TYPE_NONE instead of being
     * rejected.
     */
    public void setType(int type) {
        if (type == TYPE_NONE
         || type == TYPE_CUT
         || type == TYPE_ROUND) {
            this.fType = type;
        } else {
            this.fType = Corner.TYPE_NONE;
        }
    }
    
    public int getType() {
        return fType;
    }
    
    public void setRadius(double radius) {
        this.fRadius = radius;
    }
    
    public double getRadius() {
        return this.fRadius;
    }
}
