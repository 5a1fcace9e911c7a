package jp.galnovo.documentparser.xaml.component;

import java.awt.Dimension;
import java.awt.geom.Point2D;

import jp.galnovo.documentparser.xaml.OutLine;
import jp.galnovo.documentparser.xaml.Transform;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.graphics.ClipComponent;

/**
 * Base of every drawable element: position, size, opacity, angle, transform, name, outline, clip
 * and an untyped parent.
 */
public abstract class Component
{
    /** e */
    private Object fParent = null;
    
    /** uÊuÉÖíéW */
    private double fX = 0.0d;
    private double fY = 0.0d;
    private double fWidth = 0.0d;
    private double fHeight = 0.0d;
    /**
     * Opacity starts at 1.0. Position, size and angle start at 0.
     */
    private double fOpacity = 1.0d;
    private double fAngle = 0.0d;
    /**
     * Transform, outline and clip start null. Name starts as an empty string, not null.
     */
    private Transform fTransform = null;
    
    /** fouO */
    private boolean fIsDebug = false;
    
    /** Æ[è */
    private String fName = "";
    
    /** Outlin */
    private OutLine fOutline = null;
    
    /** NbsO\· */
    private ClipComponent fClip = null; 
    
    /**
     * RXgN^
     */
    public Component()
    {
        super();
    }
    
    /**
     * RXgN^
     * @param aParent ìè
     */
    public Component(Object aParent)
    {
        super();
        
        // Parent is typed Object, so any owner can be stored. Nothing here checks its type.
        this.setParent(aParent);
    }
    
    /**
     * ú»
     * @throws XAMLException 
     */
    abstract public void initialize() throws XAMLException;
    
    /**
     * uV\·×°gèÝè
     * @param aTransform gè
     */
    public void setTransform(Transform aTransform)
    {
        this.fTransform = aTransform;
    }
    
    /**
     * uV\·×°gæ¾
     * @return gèÝè
     */
    public Transform getTransform()
    {
        return this.fTransform;
    }
    
    public void setAngle(double anAngle) { this.fAngle = anAngle; }
    
    public double getAngle() { return this.fAngle; }

    public void setOpacity(double anOpacity) { this.fOpacity = anOpacity; }
    
    public double getOpacity() { return this.fOpacity; }
	
	/**
	 * (x,y)xWÝè
	 * @param anX xW
	 */
	public void setX(double anX)
	{
		this.fX = anX;
	}

	/**
	 * xWæ¾
	 * @return xW
	 */
	public double getX()
	{
        return this.fX;
	}
	
    /**
     * (x,y)xWÝè
     * @param anY yW
     */
    public void setY(double anY)
    {
        this.fY = anY;
    }

    /**
     * yWæ¾
     * @return yW
     */
    public double getY()
    {
        return  this.fY;
    }
    
    /**
     * eCAEgÆTCYðÝè
     * @param aSize eCAEgÆTCY
     */
    public void setSize(Dimension aSize)
    {
        // Copies Dimension's width and height as doubles. A null size throws NullPointerException.
        this.setWidth(aSize.getWidth());
        this.setHeight(aSize.getHeight());
    }
    
    /**
     * eCAEgÆTCYæ¾
     * @return eCAEgÆTCY
     */
    public Dimension getSize()
    {
        // The int casts truncate toward zero, so 10.9 by 3.2 becomes 10 by 3. Values beyond int
        // range saturate, and NaN becomes 0.
        return new Dimension((int) getWidth(), (int) getHeight());
    }
	
	/**
	 * ¡ÝèF
	 * @param aWidth ¡
	 */
	public void setWidth(double aWidth)
	{
		this.fWidth = aWidth;
	}
	
	/**
	 * ¡æ¾
	 * @return ¡
	 */
	public double getWidth()
	{
		return this.fWidth;
	}
	
	/**
	 * §ÝèF
	 * @param aHeight§
	 */
	public void setHeight(double aHeight)
	{
		this.fHeight = aHeight;
	}
	
	/**
	 * §æ¾
	 * @return §
	 */
	public double getHeight()
	{
		return this.fHeight;
	}

	/**
     * [èÝè
     * @param aName [è
     */
    public void setName(String aName)
    {
        // null is accepted and replaces the empty-string default.
        this.fName = aName;
    }
    
    /**
     * [èæ¾
     * @return [è
     */
    public String getName()
    {
        return this.fName;
    }
	
	/**
	 * eÝè
	 * @param aParent e
	 */
	public void setParent(Object aParent)
	{
		this.fParent = aParent;
	}
	
	/**
	 * eæ¾
	 * @return e
	 */
	public Object getParent()
	{
		return this.fParent;
	}
	
	/**
	 * OutlineÝè
	 * @param anOutline Outline
	 */
	public void setOutline(OutLine anOutline)
	{
		this.fOutline = anOutline;
	}
	
	/**
	 * Outlineæ¾
	 * @return Outline
	 */
	public OutLine getOutline()
	{
		return this.fOutline;
	}
	
    /**
     * NbsÌðÝè
     * @param aClip NbsO\·
     */
    public void setClip(ClipComponent aClip)
    {
        this.fClip = aClip;
    }
    
    /**
     * NbsÌðæ¾
     * @return NbsÌðæ¾
     */
    public ClipComponent getClip()
    {
        return this.fClip;
    }
    
    /**
     * Point2D__ÌzñðÊP,P .. ,ÊP,PÌæü®ÉPÂ¸ÂªÔ®«ñðÔ·
     * @param aPointsArray¾_zñ
     * @return  ¾_zñÌ®ñi[,Ê1,Ê2 ... ,Ê1,Ê2]æO@êÂ¸ÂÌo®~ÍAÊ1,Ê2Æ||Úð«éj
     */
    public String getPointsString(Point2D.Double[] aPointsArray)
    {
        // Each point becomes "x,y" in Double.toString form, with pairs separated by single spaces.
        // {(1,2),(3.5,4)} gives "1.0,2.0 3.5,4.0". An empty array gives "", and a null element
        // throws NullPointerException.
        StringBuffer aBuffer = new StringBuffer();
        
        for (int i = 0; i < aPointsArray.length; i++) {
            // The space is added only before later pairs, so there is no leading or trailing
            // space.
            if (i != 0) {
                aBuffer.append(" ");
            }
            aBuffer.append(String.valueOf(aPointsArray[i].x));
            aBuffer.append(",");
            aBuffer.append(String.valueOf(aPointsArray[i].y));
        }
        
        return aBuffer.toString();
    }
}
