/*
 * Holds one indirect object, the region between an obj header and endobj, along with its object
 * and generation numbers. Parsing, the data tree in fPDFDataRoot and the modified flag come from
 * PDFElement. Here the object supplies its own prefix and suffix bytes for serialising, and it
 * treats the root element at index 1 as its stream. encryptObject and decryptObject parse on
 * demand, transform the stream bytes and then every PDFDataString in the tree, passing this
 * object's numbers with each call.
 */
package jp.galnovo.documentparser.pdf.parser;

import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataKeyword;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;

/**
 * OBJ & ENDOBJ区間構成を解析した構成情報のまとまり<br>
 *
 */

public class PDFObject extends PDFElement{

	private int fObjnum;
	private int fGennum;

    //===================コンストラクト ===================

    /**
     * コンストラクタ<br>
     * PDFオブジェクトを保持するためのコンストラクタ<br>
     */

	public PDFObject(PDF oPdf, int objnum, int gennum){
	    super(oPdf);
		fObjnum			= objnum;
		fGennum			= gennum;
	}

	/**
	 * コンストラクタ<br>
	 *
	 * @param PDF_rawdata オブジェクトのRAWデータ
	 */
	public PDFObject(byte[] PDF_rawdata, PDF parent, int objnum, int gennum){
	    super(PDF_rawdata, parent);
		fObjnum			= objnum;
		fGennum			= gennum;
	}


    //===================アクセサ ===================

    /**
	 * <br>Description : オブジェクト番号を返す
	 * @return
	 */
    public int getObjectNumber(){
        return fObjnum;
    }

    /**
	 * <br>Description : 世代番号を返す
	 * @return
	 */
    public int getGenerateNumber(){
        return fGennum;
    }

    /**
     * オブジェクト番号<br>
     * fObjnumを設定する<br>
     *
     * @param oNum
     */
    public void setObjectNumber(int oNum){
        // Also marks the object modified, because the number appears in the serialised prefix.
        fObjnum = oNum;
        fIsModified = true;
    }

    /**
     * 世代番号<br>
     * fGennumを設定する<br>
     *
     * @param gNum
     */
    public void setGenerateNumber(int gNum){
        fGennum = gNum;
        fIsModified = true;
    }


	/**
	 * <br>Description : このオブジェクトをクローン生成して返す
	 * @return
	 */
	public PDFObject getClone(){
		// Built from the serialised bytes rather than by sharing fPDFDataRoot, so the clone parses
		// its own data tree.
		return new PDFObject(getBytes(),
					PDFObject.this.fParent,
					PDFObject.this.getObjectNumber(),
					PDFObject.this.getGenerateNumber());
	}

	/**
	 * prefixはObject番号とobjキーワード
	 */
	protected byte[] getBytesPrefix(){
		// For example, object number 12 with generation 0 gives "12 0 obj" followed by CR.
		return new PDFDataKeyword("" + fObjnum + " " + fGennum + " obj\r").getRawData();
	}

	/**
	 * surfixは固定値
	 */
	protected byte[] getBytesSurfix(){
		return new PDFDataKeyword("endobj\r").getRawData();
	}

	/**
	 * <br>Description : オブジェクトがStreamオブジェクトか否かを判断し
	 * 					その内容を抽出して返す。
	 * @return
	 */
	public PDFDataStream getStream(){
		if(!isParsed())
			parse();

		// The stream, if there is one, is expected at root index 1; any other element type there
		// makes this method return null.
		PDFData tmp = fPDFDataRoot.get(1);
		if(tmp != null && tmp.isStream()){
			((PDFDataStream) tmp).setStreamDictionary(this);
			// Sets the modified flag even when the caller only reads the stream.
			fIsModified = true;
			return ((PDFDataStream) tmp);
		}else
			return null;
	}

	/**
	 * <br>Description : オブジェクトのStreamに任意のオブジェクトをセットする
	 * @param streamData
	 */
	public void setStream(PDFDataStream streamData){

		if(!isParsed())
			parse();

		PDFData tmp = fPDFDataRoot.get(1);
		if(tmp != null && tmp.isStream()){
			// The new stream replaces the element only when index 1 already holds a stream;
			// otherwise streamData is dropped, yet the object is still marked modified.
			streamData.setStreamDictionary(this);
			fPDFDataRoot.set(streamData, 1);
		}
		fIsModified = true;
	}

	/**
	 * <br>Description : このオブジェクトを暗号化する
	 * @param enc
	 */
	public void encryptObject(PDFEncrypter enc){

		if(!isParsed())
			parse();

		byte[] tmpData = null;

		// Stream encrypt
		PDFDataStream tmpStream = getStream();
		// A non-stream object skips straight to the string pass.
		if(tmpStream != null)
			tmpData = tmpStream.get();

		if(tmpData != null){
			// fObjnum and fGennum are passed with the data, so the same numbers must be passed to
			// decryptObject for the matching call.
			tmpStream.set(enc.encryptData(tmpData, fObjnum, fGennum));
		}

		// String encrypt
		Vector v = new Vector();
		// collect lookup from branch
		fPDFDataRoot.collect(v);
		for(int i=0; i < v.size(); i++){
			Object tmp = v.get(i);
			if(tmp instanceof PDFDataString){
				tmpData = enc.encryptData(((PDFDataString) tmp).get(), fObjnum, fGennum);
				((PDFDataString) tmp).set(tmpData);
			}
		}

		fIsModified = true;
	}

	/**
	 * <br>Description : オブジェクトの復号化
	 * @param denc 復号化クラス
	 */
	public void decryptObject(PDFDecrypter denc){

		if(!isParsed())
			parse();

		byte[] tmpData = null;

		// Stream decrypt
		PDFDataStream tmpStream = getStream();
		if(tmpStream != null)
			tmpData = tmpStream.get();

		// Stream bytes are decrypted first, then every string found by collect, as encryptObject
		// does.
		if(tmpData != null)
			tmpStream.set(denc.decryptData(tmpData, fObjnum, fGennum));

		// String decrypt
		Vector v = new Vector();
		// collect lookup from branch
		fPDFDataRoot.collect(v);
		for(int i=0; i < v.size(); i++){
			Object tmp = v.get(i);
			if(tmp instanceof PDFDataString){
				tmpData = denc.decryptData(((PDFDataString) tmp).get(), fObjnum, fGennum);
				((PDFDataString) tmp).set(tmpData);
			}
		}
		fIsModified = true;
	}
}
