/*
 * Indirect reference holding an object number and a generation number, both -1 until set,
 * serialized as the object number, the generation number and R.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.util.StringTokenizer;

public class PDFDataIndirect extends PDFData
{
	// Statement.
	private int fValueObjnum = -1;
	private int fValueGennum = -1;

	/*
	 * コンストラクタ.
	 */
	public PDFDataIndirect(byte[] aRaw){
        super(aRaw);
        this.parse();
	}

	public PDFDataIndirect(int aObject,int aGeneration)
	{
		this.set(aObject,aGeneration);
	}

	/*
	 * データを設定.
	 */
	public void set(int aObject,int aGeneration)
	{
		this.reset();
		this.fValueObjnum = aObject;
		this.fValueGennum = aGeneration;
		this.parse();
	}

	/*
	 * データを取得.
	 */
	public int getObjectNumber()
	{
		return this.fValueObjnum;
	}

	/*
	 * データを取得.
	 */
	public int getGenerateNumber()
	{
		return this.fValueGennum;
	}

	/*
	 * オブジェクト番号を設定.
	 */
	public void setObjectNumber(int aObject)
	{
		// Keeps the current generation and re-encodes through set.
		this.set(aObject, fValueGennum);
	}

	/*
	 * 世代番号を設定.
	 */
	public void setGenerateNumber(int aGeneration)
	{
		this.set(fValueObjnum, aGeneration);
	}

	/*
	 * 変換.
	 */
	protected void encode()
	{
		// e.g. object 12, generation 0 gives 12 0 R.
		this.fRaw = new String(Integer.toString(fValueObjnum) + " " + Integer.toString(fValueGennum) + " R").getBytes();
	}

	/**
	 * 変換.
	 */
	protected void decode()
	{
		// Splits on whitespace and reads the first two tokens, so the trailing R is not checked;
		// fewer than two tokens, or non-numeric ones, throw.
		StringTokenizer tokenizer = new StringTokenizer(new String(fRaw));
		this.fValueObjnum = Integer.parseInt(tokenizer.nextToken());
		this.fValueGennum = Integer.parseInt(tokenizer.nextToken());
	}

}
