/*
 * Keyword whose raw bytes are its value, with no conversion either way.
 */
package jp.galnovo.documentparser.pdf.parser.type;

public class PDFDataKeyword extends PDFData
{

	// Statement.

	/*
	 * コンストラクタ.
	 */
	public PDFDataKeyword(byte[] aRaw)
	{
        super(aRaw);
        this.parse();
	}

	public PDFDataKeyword(String aKeyword)
	{
		try
		{
			// Text is converted with the MS932 charset; if that fails, the keyword holds null.
			this.set(aKeyword.getBytes("MS932"));
		}
		catch (Exception e)
		{
			this.set(null);
		}
	}

	/*
	 * データを取得.
	 */
	public byte[] get()
	{
		return fRaw;
	}

	/*
	 * データを設定.
	 */
	public void set(byte[] aKeyword)
	{
		// Stores the bytes without calling parse, as there is no typed value to refresh.
		fRaw = aKeyword;
	}

    /**
     * 変換.
     * Keywordはそのまま.
     */
    protected void encode()
    {
    }

    /**
     * 変換.
     * Keywordはそのまま.
     */
    protected void decode()
    {
    }

}
