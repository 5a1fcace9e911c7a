/*
 * Pairs a location with its resource bytes, both set once by the constructor. getResource returns
 * the stored array itself, so a caller's changes are seen by every holder.
 */
package jp.galnovo.documentparser.xaml.util;

/**********************************************************
 * 
 * 変化の無い内部リソースを保持するクラス。
 */
public class FixedResource {

	/** コンストラクタ。 **/
	public FixedResource(String pLocation, byte[] pResource) {
		setURL(pLocation);
		setResource(pResource);
	}

	private void setURL(String pVlaue) {
		fUrl = pVlaue;
	}
	
	public String getURL() {
		return fUrl;
	}
	
	private String fUrl = null;
	
	private void setResource(byte[] pVlaue) {
		fResource = pVlaue;
	}
	
	public byte[] getResource() {
		return fResource;
	}
	
	private byte[] fResource = null;
}
