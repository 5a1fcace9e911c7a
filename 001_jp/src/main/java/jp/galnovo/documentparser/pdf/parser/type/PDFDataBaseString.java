/*
 * Base for byte-string values such as comments and names, keeping the decoded bytes in
 * fValueString and a charset name in fEncoder for String conversions. Constructors and setters
 * that take bytes or text store them as the decoded value and let parse build fRaw through the
 * subclass encode. Only the single-argument byte constructor treats its bytes as raw input and
 * decodes them. toString re-parses before converting with the charset.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import jp.galnovo.documentparser.util.ErrorParser;

public abstract class PDFDataBaseString extends PDFData
{
	// Statement.
	protected byte[] fValueString = null;
	protected String fEncoder = null;

	/*
	 * コンストラクタ.
	 */
	public PDFDataBaseString(byte[] aRaw)
	{
        super(aRaw);
		this.fEncoder = this.DEFAULT_PDF_ENCODING;
        this.parse();
	}

	public PDFDataBaseString(byte[] aRaw,String aEncoder)
	{
		this.fEncoder = aEncoder;
		this.set(aRaw);
	}

	public PDFDataBaseString(char[] aChar)
	{
		this.fEncoder = this.DEFAULT_PDF_ENCODING;
		this.set(aChar,this.fEncoder);
	}

	public PDFDataBaseString(char[] aChar,String aEncoder)
	{
		this.fEncoder = aEncoder;
		this.set(aChar,this.fEncoder);
	}

	public PDFDataBaseString(String aString)
	{
		this(aString,DEFAULT_PDF_ENCODING);
	}

	public PDFDataBaseString(String aString,String aEncoder)
	{
		this.fEncoder = aEncoder;
        try{
            set(aString.getBytes(this.fEncoder));
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
            // On an unsupported charset the error is recorded, and setRawData(null) clears both
            // forms and re-runs parse.
            super.setRawData(null);
        }
	}

	/*
	 * データを取得.
	 */
	public byte[] get()
	{
		return fValueString;
	}

	/*
	 * データを設定.
	 */
	public void set(byte[] aValue)
	{
		// reset nulls fRaw, so parse takes the encode path and rebuilds fRaw from aValue.
		this.reset();
		this.fValueString = aValue;
		this.parse();
	}

	/*
	 * データを設定.
	 */
	public void set(String aValue)
	{
		this.set(aValue,this.fEncoder);
	}

	/*
	 * データを設定.
	 */
	public void set(String aValue,String aEncoder)
	{
        try{
            set(aValue.getBytes(aEncoder));
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
	}

    /*
     * データを設定.
     */
    public void set(char[] aChar)
    {
        this.set(aChar,this.fEncoder);
    }

    /*
     * データを設定.
     */
    public void set(char[] aChar,String aEncoder)
    {
        // encode.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream      dbuf = new DataOutputStream(buf);
        try{
            // Each char becomes two big-endian bytes, e.g. 'A' gives 0x00 0x41.
            for (int i = 0; i < aChar.length; i++)
            {
                dbuf.writeChar(aChar[i]);
            }
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
        this.set(buf.toByteArray());
    }

	/*
	 * PDFDataBaseStringを文字列に変換.デフォルトのエンコーダを使う.
	 */
	public String toString()
	{
		return this.toString(this.fEncoder);
	}

	/*
	 * PDFDataBaseStringを文字列に変換.
	 */
	public String toString(String aEncoder)
	{
		try
		{
			// parse decodes fRaw again when present and otherwise encodes; null is returned when
			// conversion fails, including for an unknown charset.
			this.parse();
			return new String(this.get(), aEncoder);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/*
	 * reset.
	 */
	public void reset()
	{
        // 親reset
        super.reset();
		this.fValueString = null;
	}

}
