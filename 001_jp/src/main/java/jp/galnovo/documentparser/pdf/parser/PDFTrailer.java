/*
 * Holds the trailer dictionary and the startxref value as PDFElement data, serialised between a
 * "trailer" prefix and an end-of-file suffix. setStartXref puts the keyword at index 1 and the
 * offset at index 2.
 */
package jp.galnovo.documentparser.pdf.parser;

import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataKeyword;

/**
 * トレイラーオブジェクト<br>
 *       trailer キーワードに続く辞書と startxref を保持する。<br>
 */
public class PDFTrailer extends PDFElement{

    //=================== コンストラクト ======================

    /**
     * <br>Description : コンストラクタ<br>
     */
	public PDFTrailer(PDF parent){
	    super(parent);
	}

	/**
	 * Description : コンストラクタ。RAWデータを保持してパースする<br>
     *
	 * @param PDF_rawdata
	 * @param parent
	 */
	public PDFTrailer(byte[] PDF_rawdata, PDF parent){
	    super(PDF_rawdata, parent);
		// Parsed at once, unlike the lazy parse used by PDFObject.
		super.parse();
	}


	/**
	 * クローン
	 */
	public PDFTrailer getClone(){
		// Re-parses the serialised bytes, so the clone has its own data tree.
		return new PDFTrailer(getBytes(), fParent);
	}


	/**
	 * rawdata上の prefix
	 */
	protected byte[] getBytesPrefix(){
		return new PDFDataKeyword("trailer\r").getRawData();
	}

	/**
	 * rawdata上の surfix
	 */
	protected byte[] getBytesSurfix(){
		// The end-of-file marker goes after the startxref value when the trailer is serialised.
		return new PDFDataKeyword("\r%%EOF\r").getRawData();
	}

	// ===============

	/**
	 * <br>Description : StartXrefオブジェクトの値を設定する
	 */
	public void setStartXref(long val){
		set(new PDFDataKeyword("startxref\r"), 1);
		set(new PDFDataDecimal((int) (val)), 2);
	}
}
