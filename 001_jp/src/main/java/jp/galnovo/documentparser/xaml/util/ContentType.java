/*
 * Holds a content type string and a file extension, both set by the constructor and changeable
 * through the setters without checks.
 */
package jp.galnovo.documentparser.xaml.util;

/******************************************************
 * 
 * コンテンツタイプを表すクラスです。 
 */
public class ContentType {

	/** コンストラクタ。 **/
	public ContentType(String pType, String pExt) {
		setType(pType);
		setExtension(pExt);
	}

	/** コンテントタイプを設定します。 **/
    public void setType(String fType) {
    	this.fType = fType;
    }
    public String getType() {
    	return fType;
    }
    private String fType = null;

    /** 拡張子を設定します。 **/
    public void setExtension(String pExt) {
    	this.fExt = pExt;
    }
    public String getExtension() {
    	return fExt;
    }
    private String fExt = null;
}
