/*
 * Null value whose raw form is the text null.
 */
package jp.galnovo.documentparser.pdf.parser.type;

public class PDFDataNull extends PDFData
{

	// Statement.

	/*
	 * コンストラクタ.
	 */
	public PDFDataNull(byte[] aRaw)
	{
        super(aRaw);
        this.parse();
	}

	/*
	 * コンストラクタ.
	 */
	public PDFDataNull(Object aValue)
	{
		this.set(null);
	}

	/*
	 * nullを取得
	 */
	public Object get()
	{
		return null;
	}

	/*
	 * nullを設定
	 */
	public void set(Object aValue)
	{
		// The argument is ignored; parse encodes the text null when fRaw is unset and leaves
		// existing bytes alone.
		this.parse();
	}

	/**
	 * rawデータに"null"を設定.
	 */
	protected void encode()
	{
		this.fRaw = new String("null").getBytes();
	}

	/**
	 * 何もしない.
	 */
	protected void decode()
	{
	}

}
