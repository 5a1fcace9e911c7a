/*
 * One combo box entry: a value plus a checked flag the frame sets and calcEncryptValue reads;
 * toString supplies the text the combo box shows.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

public class EncryptRevisionListItem {
	/** 説明文 */
	private String fDescripton = null;
	
	/** 算出値 */
	private int fValue = -1;
	
	/** チェック フラグ */
	private boolean fChecked = false;
	
	/** Index */
	private int fIdx = -1;

	public EncryptRevisionListItem(String desc,int val,int idx){
		fDescripton = desc;
		fValue = val;
		fIdx = idx;
	}
	
	public int getIndex(){
		return fIdx;
	}
	public void isChecked(boolean checked){
		fChecked = checked;
	}
	public boolean isChecked(){
		return fChecked;
	}
	
	public int getValue(){
		return fValue;
	}
	
	public String toString(){
		return fDescripton;
	}
}
