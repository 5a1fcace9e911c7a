/*
 * Base type for every PDF value in the parser, holding the serialized bytes in fRaw and converting
 * between them and a subclass's typed value. Subclasses implement encode (typed value to fRaw) and
 * decode (fRaw to typed value), and parse picks one by whether fRaw is null, so a null fRaw means
 * the bytes must be rebuilt. Setters across the subclasses follow the same order: reset, store the
 * new value, then parse. The is* methods answer type questions with instanceof, and two of them
 * group the container and string families.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;

public abstract class PDFData extends PDFImplements
{
	// Statement.
	protected byte[] fRaw = null;

	/*
	 * コンストラクタ.
	 */
	public PDFData()
	{
	}

	/**
	 * Stores the bytes without parsing; each subclass constructor calls parse after super returns,
	 * so decode runs only after the subclass's own field initializers.
	 */
	public PDFData(byte[] aRaw)
	{
		this.fRaw = aRaw;

		if (DEBUG){
			debug.addElement(new String(fRaw));
		}
	}

	/*
	 * rawデータを取得.
	 */
	public byte[] getRawData()
	{
		// Encodes on demand when no bytes are cached, e.g. right after reset.
		if (this.fRaw == null)
		{
			this.parse();
		}
		return this.fRaw;
	}

	/*
	 * rawデータを設定.
	 */
	public void setRawData(byte[] aRaw)
	{
		// reset must run before the new bytes are stored, since subclass overrides also clear the
		// typed value; parse then decodes aRaw, or re-encodes from the cleared value if aRaw is
		// null.
		this.reset();
		this.fRaw = aRaw;
		this.parse();
	}

	/*
	 * parsing. rawデータが無ければencode, あればdecode.
	 */
	public final void parse()
	{
		if (fRaw == null)
		{
			this.encode();
		}
		else
		{
			this.decode();
		}
		if (DEBUG)
		{
			fParserExecCount++;
		}
	}

	/*
	 * reset.
	 */
	public void reset()
	{
		this.fRaw = null;
	}

	protected abstract void encode();

	protected abstract void decode();

	/**** BOOLEAN ****/
	public boolean isBoolean()
	{
		if (this instanceof PDFDataBoolean)
			return true;
		return false;
	}

	/**** INDIRECT ****/
	public boolean isIndirect()
	{
		if (this instanceof PDFDataIndirect)
			return true;
		return false;
	}

	/**** NULL ****/
	public boolean isNull()
	{
		if (this instanceof PDFDataNull)
			return true;
		return false;
	}

	/**** DECIMAL ****/
	public boolean isDecimal()
	{
		if (this instanceof PDFDataDecimal)
			return true;
		return false;
	}

	/**** XREF ****/
	public boolean isXref()
	{
		if (this instanceof PDFDataXref)
			return true;
		return false;
	}

	/**** STREAM ****/
	public boolean isStream()
	{
		if (this instanceof PDFDataStream)
			return true;
		return false;
	}

	/**** KEYWORD ****/
	public boolean isKeyword()
	{
		if (this instanceof PDFDataKeyword)
			return true;
		return false;
	}

	/**** UNKNOWN ****/
	public boolean isUnknown()
	{
		if (this instanceof PDFDataUnknown)
			return true;
		return false;
	}

	/************** BASE-ARRAY **************/
	/**** BASE-ARRAY ****/
	public boolean isBaseArray()
	{
		// True for the three containers built on PDFDataBaseArray: array, dictionary and root.
		if (!isArray() && !isDictionary() && !isRoot())
			return false;
		return true;
	}

	/**** ARRAY ****/
	public boolean isArray()
	{
		if (this instanceof PDFDataArray)
			return true;
		return false;
	}

	/**** DICTIONARY ****/
	public boolean isDictionary()
	{
		if (this instanceof PDFDataDictionary)
			return true;
		return false;
	}

	/**** ROOT ****/
	public boolean isRoot()
	{
		if (this instanceof PDFDataRoot)
			return true;
		return false;
	}

	/************** BASE-STRING **************/
	/**** BASE-STRING ****/
	public boolean isBaseString()
	{
		// True when the value is a string, a name or a comment.
		if (!isString() && !isName() && !isComment())
			return false;
		return true;
	}

	/**** STRING ****/
	public boolean isString()
	{
		if (this instanceof PDFDataString)
			return true;
		return false;
	}

	/**** NAME ****/
	public boolean isName()
	{
		if (this instanceof PDFDataName)
			return true;
		return false;
	}

	/**** COMMENT ****/
	public boolean isComment()
	{
		if (this instanceof PDFDataComment)
			return true;
		return false;
	}

}
