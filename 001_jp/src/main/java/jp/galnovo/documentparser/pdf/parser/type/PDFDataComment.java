/*
 * Comment value: fValueString holds the text without percent signs, and fRaw holds it with one
 * leading %.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.util.ErrorParser;

public class PDFDataComment extends PDFDataBaseString
{

	// Statement.

	/*
	 * コンストラクタ.
	 */
	public PDFDataComment(byte[] aString)
	{
		super(aString);
	}

	public PDFDataComment(byte[] aString,String aEncoding)
	{
		super(aString,aEncoding);
	}

	public PDFDataComment(String aString)
	{
		super(aString);
	}

	public PDFDataComment(String aString,String aEncoding)
	{
		super(aString,aEncoding);
	}

    /*
     * 変換.
     */
    protected void encode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[]                stringData = fValueString;
        try{
            // A single % is written, whatever the value holds.
            buf.write(0x25);    // %
            buf.write(stringData);
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
        this.fRaw = buf.toByteArray();
    }

    /**
     * 変換.
     * %はすべて取り除く.
     */
    protected void decode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[]                stringData = fRaw;
        // Every %, not just the leading one, is dropped, e.g. %a%b decodes to ab and re-encodes as
        // %ab.
        for (int i = 0; i < stringData.length; i++){
            if (stringData[i] != 0x25){
                buf.write(stringData[i]);
            }
        }
        this.fValueString = buf.toByteArray();
    }

}
