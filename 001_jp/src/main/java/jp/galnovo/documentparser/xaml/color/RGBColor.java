package jp.galnovo.documentparser.xaml.color;

import jp.galnovo.documentparser.xaml.util.Utility;

/**
 * Three int channels, each stored as given. toString renders them through getRGBString.
 */
public class RGBColor extends Color
{
	private int fRed = 0;
	private int fGreen = 0;
	private int fBlue = 0;

	/**
	 * RXgN^
	 * @param aRed V
	 * @param aGreen ÎF
	 * @param aBlue F
	 */
	public RGBColor(int aRed, int aGreen, int aBlue)
	{
		super();
		this.set(aRed, aGreen, aBlue);
	}

	/**
	 * RGBÌDxÝè
	 * @param aRed V
	 * @param aGreen ÎF
	 * @param aBlue F
	 */
	public void set(int aRed, int aGreen, int aBlue)
	{
		this.fRed = aRed;
		this.fGreen = aGreen;
		this.fBlue = aBlue;
	}
	
	/**
	 * VÌDxÝè
	 * @param aRed V
	 */
	public void setRed(int aRed)
	{
		this.fRed = aRed;
	}

	/**
	 * ÎFÌDxÝè
	 * @param aGreen ÎF
	 */
	public void setGreen(int aGreen)
	{
		this.fGreen = aGreen;
	}

	/**
	 * FÌDxÝè
	 * @param aBlue F
	 */
	public void setBlue(int aBlue)
	{
		this.fBlue = aBlue;
	}
	
	/**
	 * VÌDxæ¾
	 * @return V
	 */
	public int getRed()
	{
		return this.fRed;
	}

	/**
	 * ÎFÌDxæ¾
	 * @return ÎF
	 */
	public int getGreen()
	{
		return this.fGreen;
	}

	/**
	 * FÌDxæ¾
	 * @return F
	 */
	public int getBlue()
	{
		return this.fBlue;
	}
	
	/**
	 * RGBÌl©çÂÌF¶ñ[#ZZZZZZ]ðæ¾
	 * @return RGBÌl©çÂÌF¶ñ
	 */
	public String toString()
	{
		// Uses the static formatter, so instance and static calls give identical text.
		return getRGBString(getRed(), getGreen(), getBlue());
	}

	/**
	 * RGBÌl©çÂÌF¶ñ[FF][#ZZZZZZ]ðæ¾
	 * @param aRed V
	 * @param aGreen ÎF
	 * @param aBlue F
	 * @return RGBÌl©çÂÌF¶ñ[FF][#ZZZZZZ]
	 */
	public static String getRGBString(int aRed, int aGreen, int aBlue)
	{
		// Fixed leading "FF", which is full alpha in XAML's AARRGGBB order. No '#' is added.
		// Example: (255, 128, 16) gives "FFFF8010".
		StringBuffer aBuffer = new StringBuffer("FF");
		
		// toUpperCase keeps hex letters capital. A negative channel gives eight digits from
		// toHexString, so -1 becomes "FFFFFFFF".
		aBuffer.append(Utility.format(Integer.toHexString(aRed).toUpperCase(), 2, '0'));
		aBuffer.append(Utility.format(Integer.toHexString(aGreen).toUpperCase(), 2, '0'));
		aBuffer.append(Utility.format(Integer.toHexString(aBlue).toUpperCase(), 2, '0'));
		
		return aBuffer.toString();
	}
	
}
