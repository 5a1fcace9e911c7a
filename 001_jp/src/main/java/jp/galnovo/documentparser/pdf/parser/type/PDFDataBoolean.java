/*
 * Boolean value stored as the text true or false.
 */
package jp.galnovo.documentparser.pdf.parser.type;

public class PDFDataBoolean extends PDFData
{

	// Statement.
	private boolean fValueBoolean = true;

	/*
	 * コンストラクタ.
	 */
	public PDFDataBoolean(byte[] aRaw)
	{
        super(aRaw);
        this.parse();
	}

	public PDFDataBoolean(boolean aValue)
	{
		this.set(aValue);
	}

	/*
	 * データを取得.
	 */
	public boolean get()
	{
		return fValueBoolean;
	}

	/*
	 * データを設定.
	 */
	public void set(boolean aValue)
	{
		this.reset();
		this.fValueBoolean = aValue;
		this.parse();
	}

    /*
     * rawデータをBooleanに変換.
     */
    protected void decode()
    {
        // Boolean.valueOf ignores case, so TRUE decodes as true, and any text other than true,
        // after trimming, decodes as false.
        this.fValueBoolean = Boolean.valueOf(new String(fRaw).trim()).booleanValue();
    }

    /*
     * Booleanをrawデータに変換.
     */
    protected void encode()
    {
        this.fRaw = new String("" + this.fValueBoolean).getBytes();
    }

}
