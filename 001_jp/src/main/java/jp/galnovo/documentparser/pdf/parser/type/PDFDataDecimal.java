/*
 * Numeric value kept as a BigDecimal plus a flag telling whether it is written as an integer. When
 * decoding, the flag comes from scanning the raw bytes for decimal or exponent markers. When
 * encoding, it comes from which set overload was used.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.math.BigDecimal;

public class PDFDataDecimal extends PDFData
{
	// Statement.
	private BigDecimal fValueDecimal;
	private boolean fIsIntegral = true;

	/*
	 * rawデータが整数表記かどうか判定.
	 * '.', 指数や型の文字を含めば小数.
	 */
	private boolean isIntegral()
	{
		// Scans for '.', 'E', 'e', 'F', 'f', 'D' or 'd'; e.g. 12 is integral, while 1.5 and 2e3
		// are not.
		boolean rValue = true;
		for (int i = 0; i < fRaw.length; i++)
		{
			if (fRaw[i] == 0x2e || fRaw[i] == 0x45 || fRaw[i] == 0x65 ||
				fRaw[i] == 0x46 || fRaw[i] == 0x66 || fRaw[i] == 0x44 ||
				fRaw[i] == 0x64)
			{
				rValue = false;
				break;
			}
		}
		return rValue;
	}

	/*
	 * コンストラクタ.
	 */
	public PDFDataDecimal(byte[] aRaw)
	{
        super(aRaw);
		this.fIsIntegral = isIntegral();
        this.parse();
	}

	public PDFDataDecimal(int aValue)
	{
		this.set(aValue);
	}
    
	public PDFDataDecimal(double aValue)
	{
		this.set(aValue);
	}

	/*
	 * データを取得.
	 */
	public double get()
	{
    	if (fIsIntegral){
			return fValueDecimal.intValue();
	    }
		return fValueDecimal.doubleValue();
	}

	/*
	 * データを取得.
	 */
	public int getInt()
	{
		return fValueDecimal.intValue();
	}

	/*
	 * データを取得.
	 */
	public double getDouble()
	{
		return fValueDecimal.doubleValue();
	}

	/*
	 * データを設定.
	 */
	public void set(double aDouble)
	{
        // The flag is set before parse because encode reads it to choose the output format.
        fIsIntegral = false;
		this.reset();
        this.fValueDecimal = new BigDecimal(aDouble);
		this.parse();
	}

	/*
	 * データを設定.
	 */
	public void set(int aInt)
	{
		fIsIntegral = true;
		this.reset();
        this.fValueDecimal = new BigDecimal(aInt);
		this.parse();
	}

	/*
	 * 変換.
	 */
	protected void encode()
	{
        String outString;
        // Non-integral values are printed via BigDecimal.valueOf, which uses the double's shortest
        // text, so new BigDecimal(0.1)'s long binary expansion still prints as 0.1; a trailing .0
        // is removed, e.g. 3.0 becomes 3.
        if (this.fIsIntegral){
            // 整数だった
            outString = new String(Integer.toString(this.fValueDecimal.intValue()));
        }else{
            // 小数点数だった
            outString = new String(BigDecimal.valueOf(this.fValueDecimal.doubleValue()).toPlainString());
            if (outString.endsWith(".0")){
                outString = outString.substring(0, outString.length() - 2);
            }
        }
		this.fRaw = outString.getBytes();
	}

	/**
	 * 変換.
	 */
	protected void decode()
	{
		if (this.isIntegral())
		{
			fIsIntegral = true;
			// Integer.parseInt throws NumberFormatException for text outside int range, such as
			// 3000000000, and the exception propagates out of parse.
			this.fValueDecimal = new BigDecimal(Integer.parseInt(new String(fRaw)));
		}
		else
		{
			fIsIntegral = false;
			this.fValueDecimal = new BigDecimal(Double.parseDouble(new String(fRaw)));
		}
	}

}
