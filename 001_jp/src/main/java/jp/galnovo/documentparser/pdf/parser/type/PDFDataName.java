/*
 * Name value whose decoded bytes keep the leading slash and whose raw form escapes bytes with #.
 * decode turns each # and the two bytes after it into one byte through HexToByte. encode writes
 * '/', copies letters and digits as they are, and writes every other byte as '#' followed by
 * ByteToHex of it.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.util.ErrorParser;

public class PDFDataName extends PDFDataBaseString
{

	// Statement.

	/*
	 * コンストラクタ.
	 */
	public PDFDataName(byte[] aString)
	{
		super(aString);
	}

	public PDFDataName(String aString)
	{
		super(aString);
	}

	public PDFDataName(String aString,String aEncoder)
	{
		super(aString,aEncoder);
	}

	public PDFDataName(byte[] aString,String aEncoder)
	{
		super(aString,aEncoder);
	}

    /*
     * 変換.
     */
    protected void encode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[]                stringData = fValueString;
        try{
            buf.write(0x2F);
            // Starts at index 1 because index 0 of the value is taken to be the slash, which was
            // already written above.
            for (int i = 1; i < stringData.length; i++)
            {
                // Bytes outside 0-9, A-Z and a-z are escaped, including those above 0x7F, which
                // are negative as Java bytes.
                if (!(stringData[i] >= 0x30 && stringData[i] <= 0x39 ||
                    stringData[i] >= 0x41 && stringData[i] <= 0x5A ||
                    stringData[i] >= 0X61 && stringData[i] <= 0X7A))
                {
                    buf.write(0x23);
                    buf.write(ByteToHex(stringData[i]));
                    continue;
                }
                buf.write(stringData[i]);
            }
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
        this.fRaw = buf.toByteArray();
    }

    /**
     * 変換.
     */
    protected void decode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] rawData = fRaw;
        try{
            for (int i = 0; i < rawData.length; i++){
                if (rawData[i] == 0x23){
                    byte[] tmp = new byte[2];
                    // At the end of the data, missing hex bytes stay 0 in tmp, and i still
                    // advances by two, which ends the loop.
                    if (rawData.length > i+1){
                        tmp[0] = rawData[i+1];
                    }
                    if (rawData.length > i+2){
                        tmp[1] = rawData[i+2];
                    }
                    i += 2;
                    buf.write(HexToByte(tmp));
                }else{
                    buf.write(rawData[i]);
                }
            }
        }catch(Exception e){
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
        this.fValueString = buf.toByteArray();
    }

}
