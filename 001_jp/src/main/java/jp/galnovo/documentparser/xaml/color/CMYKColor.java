package jp.galnovo.documentparser.xaml.color;

/**
 * Four double components, each stored as given with no range imposed here.
 */
public class CMYKColor extends Color
{
    private double fCyan = 0.0d;
    private double fMagenta = 0.0d;
    private double fYellow = 0.0d;
    private double fBlack = 0.0d;

    /**
     * RXgN^
     * 
     * @param aCyan ´©¾Ý
     * @param aMagenta }[²¾Ý
     * @param aYellow {(­F)¾Ý
     * @param aBlack L¾Ý
     */
    public CMYKColor(double aCyan, double aMagenta, double aYellow, double aBlack)
    {
        // Goes through set(), which calls each setter, so subclass overrides of those setters run
        // during construction.
        super();
        set(aCyan, aMagenta, aYellow, aBlack);
    }

    /**
     * CMYKÌDxÝè
     * @param aCyan ´©¾Ý
     * @param aMagenta }[²¾Ý
     * @param aYellow {(­F)¾Ý
     * @param aBlack L¾Ý
     */
    public void set(double aCyan, double aMagenta, double aYellow, double aBlack)
    {
        setCyan(aCyan);
        setMagenta(aMagenta);
        setYellow(aYellow);
        setBlack(aBlack);
    }

    /**
     * ´©ðÝè
     * @param aColor ´©
     */
    public void setCyan(double aColor)
    {
        this.fCyan = aColor;
    }

    /**
     * ´©ðæ¾
     * @return ´©
     */
    public double getCyan()
    {
        return this.fCyan;
    }

    /**
     * }[²ÝèF
     * @param aColor }[²
     */
    public void setMagenta(double aColor)
    {
        this.fMagenta = aColor;
    }

    /**
     * }[²æ¾
     * @return }[²
     */
    public double getMagenta()
    {
        return this.fMagenta;
    }

    /**
     * {(­F)ðÝè
     * @param aColor {(­F)
     */
    public void setYellow(double aColor)
    {
        this.fYellow = aColor;
    }

    /**
     * {(­F)æ¾
     * @return {(­F)
     */
    public double getYellow()
    {
        return this.fYellow;
    }

    /**
     * LðÝè
     * @param aColor L
     */
    public void setBlack(double aColor)
    {
        this.fBlack = aColor;
    }

    /**
     * Læ¾
     * @return L
     */
    public double getBlack()
    {
        return this.fBlack;
    }

	/**
	 * Always returns null, unlike RGBColor. Code that turns a Color into text must allow for a
	 * null result.
	 */
	public String toString()
	{
		return null;
	}
}
