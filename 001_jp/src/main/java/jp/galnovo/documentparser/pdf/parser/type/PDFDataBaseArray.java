/*
 * Container base for arrays, dictionaries and the root, holding child PDFData values in
 * fValueArray. Serialization flattens the tree: collect walks the children recursively into a
 * token list, inserting delimiter keywords and separators, and encode writes each token's bytes
 * into fRaw. Because getRawData re-encodes on each call, changes made to nested children show up
 * in the output. decode does nothing, so raw bytes set on a container are never turned back into
 * children.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import jp.galnovo.documentparser.util.ErrorParser;

/**
 * Vector型のArrayを扱う.
 */
public abstract class PDFDataBaseArray extends PDFData
{
	// Statement.
	protected Vector fValueArray = null;

	/*
	 * 取得
	 */
	public byte[] getRawData()
	{
		// Unlike PDFData, this ignores cached bytes and encodes every time, since child objects
		// can be changed in place.
		encode();
		return fRaw;
	}

	/*
	 * コンストラクタ. 初期状態は空
	 */
	public PDFDataBaseArray()
	{
        fValueArray = new Vector();
	}

	/*
	 * データを取得.
	 */
	public Vector get()
	{
		return this.getArray();
	}

	/*
	 * データを設定.
	 */
	public void set(Vector aValueArray)
	{
		this.setArray(aValueArray);
	}

	/*
	 * データを取得.
	 */
	public Vector getArray()
	{
		// 自動生成.
		if (this.fValueArray == null)
		{
			this.fValueArray = new Vector();
		}
		return this.fValueArray;
	}

	/*
	 * データを設定.
	 */
	public void setArray(Vector aValueArray)
	{
		// reset also nulls fValueArray, so the new vector must be assigned after it; parse then
		// encodes because fRaw is null.
		this.reset();
		this.fValueArray = aValueArray;
		this.parse();
	}

    /*
     * 要素数を取得.
     */
    public int size()
    {
        // fValueArray is null after reset, so this reports empty instead of failing.
        if (this.fValueArray == null){
            return 0;
        }
        return this.fValueArray.size();
    }

    /*
     * 要素を取得.
     */
    public PDFData get(int aIndex)
    {
        // Returns null for an out-of-range index, a null vector or a non-PDFData element, as any
        // exception is swallowed.
        PDFData rData = null;
        try{
            rData = (PDFData)fValueArray.get(aIndex);
        }catch(Exception e){
            rData = null;
        }
        return rData;
    }

    /*
     * データを設定.
     */
    public void set(PDFData aValue,int aIndex)
    {
        // 自動生成.
        if (this.fValueArray == null)
        {
            this.fValueArray = new Vector();
        }
        // setElementAt only replaces an existing slot; an index at or past the current size
        // throws.
        this.fValueArray.setElementAt(aValue,aIndex);
    }

    /**
     * 要素を追加.
     */
    public void add(PDFData aValue)
    {
        // 自動生成.
        if (this.fValueArray == null)
        {
            this.fValueArray = new Vector();
        }
        fValueArray.addElement(aValue);
    }

    /**
     * aArray[]=byte[]に変換.
     * keywordを補完.
     */
    public void collect(Vector aArray)
    {
        // Needs fValueArray non-null. Only nested children get delimiters, never the receiver
        // itself; e.g. a nested array holding 1 and /A yields "[ ", 1, MRK_SPACE, /A, MRK_SPACE,
        // "]\r".
        for (int i = 0; i < this.fValueArray.size(); i++)
        {
            PDFData rValue = (PDFData) this.fValueArray.get(i);
            if (rValue.isArray())
            {
                aArray.addElement(new PDFDataKeyword("[ "));
                ((PDFDataBaseArray) rValue).collect(aArray);
                aArray.addElement(new PDFDataKeyword("]\r"));
            }
            else
            if (rValue.isDictionary())
            {
                aArray.addElement(new PDFDataKeyword("<<\r"));
                ((PDFDataBaseArray) rValue).collect(aArray);
                aArray.addElement(new PDFDataKeyword("\r>>\r"));
            }
            else
            if (rValue.isRoot())
            {
                ((PDFDataBaseArray) rValue).collect(aArray);
            }
            else
            if (rValue.isXref())
            {
                // Xref, stream, comment and keyword values are emitted without a following
                // separator; every other leaf is followed by MRK_SPACE.
                aArray.addElement(rValue);
            }
            else
            if (rValue.isStream())
            {
                aArray.addElement(rValue);
            }
            else
            if (rValue.isComment())
            {
                aArray.addElement(rValue);
            }
            else
            if (rValue.isKeyword())
            {
                aArray.addElement(rValue);
            }
            else
            {
                aArray.addElement(rValue);
                aArray.addElement(MRK_SPACE);
            }
        }
    }

    /*
     * aArray[]=PDFDataに変換.
     * keywordを補完しない.
     */
    public void absorb(Vector aArray)
    {
        // Collects only the leaves, in order, with containers flattened away and no delimiters
        // added, e.g. [1 [2 3]] gives 1, 2, 3.
        for (int i = 0; i < this.fValueArray.size(); i++)
        {
            PDFData rValue = (PDFData) this.fValueArray.get(i);
            if (rValue.isArray() || rValue.isDictionary() ||
                rValue.isRoot()){
                ((PDFDataBaseArray) rValue).absorb(aArray);
            }else{
                aArray.addElement(rValue);
            }
        }
    }

	/**
	 * rvalue[]=byte[]に変換.
	 * keywordを補完.
	 */
	protected void encode()
	{
		// After reset fValueArray is null, and fRaw is then left null.
		if (fValueArray == null)
		{
			return;
    	}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		Vector  array = new Vector();
		Object  value = null;

		try{
			this.collect(array);
	        // A token is either PDFData, written through getRawData so nested containers
	        // re-encode, or anything else, which must be a byte array.
	        for (int i = 0;i < array.size(); i++){
                value = array.get(i);
                if (value instanceof PDFData){
                    PDFData data = (PDFData)value;
                    buf.write(data.getRawData());
                }else{
                    buf.write((byte[])value);
                }
            }
        }catch(Exception e){
            // On failure the error is recorded and fRaw still receives whatever was written before
            // the exception.
            this.setError(new ErrorParser(-1,"in " + getClass().getName(),e));
        }
        fRaw = buf.toByteArray();
	}
    /**
     * byte[] to PDFDataBaseArray
     * このクラスでは特に何もしない.
     */
    protected void decode()
    {
    }

    /**
     * Clears the children as well, so setRawData on a container discards them and decode does not
     * restore them.
     */
    public void reset()
    {
        // 親reset
        super.reset();
        fValueArray = null;
    }

}
