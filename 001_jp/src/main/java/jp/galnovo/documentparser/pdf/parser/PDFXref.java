package jp.galnovo.documentparser.pdf.parser;

import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.type.PDFDataKeyword;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataXref;

/**
 * クロスリファレンス(xref)テーブル<br>
 *<br>
 */

public class PDFXref extends PDFElement{


	//=================== RootElements ===================
	// XrefKeyWord "xref\r"


    //=================== コンストラクト ======================

    /**
     * コンストラクタ
     */
	public PDFXref(PDF p){
	    super(p);
	}

	/**
	 *
	 * @param PDF_rawdata
	 */
	public PDFXref(byte[] PDF_rawdata, PDF parent){
	    super(PDF_rawdata, parent);
		// The table is parsed right away on construction.
		super.parse();
	}

	/**
	 * @param row　行番号
     * @return PDFDataXref
	 */
	public PDFDataXref getXref(int row){
		return (PDFDataXref)get(row);
	}

	/**
	 * <br>Description : xref設定
	 * @param row 行番号
	 * @param xref xref
	 */
	public void setXref(PDFDataXref xref, int row){
		set(xref, row);
	}

	/**
	 * <br>Description : xref追加
	 * @param x xref
	 */
	public void addXref(PDFDataXref x){
		add(x);
	}

	/**
	 * <br>Description : クローン
	 * @return
	 */
	public PDFXref getClone(){
	    return new PDFXref(getBytes(), fParent);
	}

	/**
	 * マージ処理<br>
	 * 順番に足しこむから、this.xref <= _xref.xref がイメージ。<br>
	 *
	 * @param _xref
	 */
	public void mergeEntry(PDFXref _xref){


		// The merge is by index: entries from _xref replace this table's entries at the same row,
		// and null rows in _xref leave existing ones in place.
		Vector
			v1 = fPDFDataRoot.getArray(),
			v2 = _xref.fPDFDataRoot.getArray();


		//================ merge ===============
		Vector merge = new Vector();
		// 大きい方のサイズを確保
		merge.setSize( (v1.size() > v2.size() ? v1.size() : v2.size()) );

		// v1
		for(int j=0;j < v1.size();j++){
				PDFDataXref xref = (PDFDataXref)v1.get(j);
				if(xref != null)
					merge.setElementAt(xref, j);
		}
		// v2もmerge
		for(int j=0;j < v2.size();j++){
				PDFDataXref xref = (PDFDataXref)v2.get(j);
				if(xref != null)
					merge.setElementAt(xref, j);
		}

		fPDFDataRoot.setArray(merge);
	}

	/**
	 * rawdata上の prefix
	 */
	protected byte[] getBytesPrefix(){
		// The subsection always starts at 0 and counts every root slot, null ones included. With 5
		// rows this gives "xref", CR, "0 5", CR.
		return new PDFDataKeyword("xref\r0 " + fPDFDataRoot.size() + "\r").getRawData();
	}

	/**
	 * rawdata上の surfix
	 */
	protected byte[] getBytesSurfix(){
		// Nothing follows the entries; the trailer carries the rest.
		return new byte[0];
	}


}
