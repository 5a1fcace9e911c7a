/*
 * Holds one control of a revision: caption, value, component type, grid position, ID and, for
 * combo boxes, its list entries. The pane reads it to build the component, the frame's handler
 * sets its checked flag, and calcEncryptValue reads flag and value.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.util.ArrayList;

public class EncryptRevisionItem {

	/** 説明文 */
	private String fDescription = null;
	
	/** 算出値 */
	private int fValue = -1;
	
	/** コンポーネント タイプ */
	private String fObjectType = null;
	
	/** コンポーネント 位置 */
	private  int[] fObjectPotision = { -1 , -1 };
	
	/** コンポーネント サイズ */
	private  int[] fObjectSize = { -1 , -1 };
	
	/** コンポーネント ID */
	private  int fObjectId = -1;
	
	/** コンボ ボックス内項目 */
	private ArrayList fListItems = null;
	
	/** チェック フラグ */
	private boolean fChecked = false;
	
	/** コンポーネント タイプ */
	public static final String OBJECT_TYPE_CHECK_BOX = "checkbox";
	/** コンポーネント タイプ */
	public static final String OBJECT_TYPE_COMBO_BOX = "combobox";
	
	public EncryptRevisionItem(String desc,int val,String type,int[] position,int[] size,int id){
		fDescription = desc;
		fValue = val;
		fObjectType =  type;
		// The position array is stored as passed, so caller and item share the same array.
		fObjectPotision = position;
		fObjectSize = size;
		fObjectId = id;
	}
	
	public String getDescription(){
		return fDescription;
	}
	public int getValue(){
		return fValue;
	}
	public String getObjectType(){
		return fObjectType;
	}
	public int[] getObjectPosition(){
		return fObjectPotision;
	}
	public int[] getObjectSize(){
		return fObjectSize;
	}
	public int getObjectId(){
		return fObjectId;
	}
	/**
	 * Shares the getter's name; this overload sets the flag.
	 */
	public void isChecked(boolean checked){
		fChecked = checked;
	}
	public boolean isChecked(){
		return fChecked;
	}
	public ArrayList getListItems(){
		return fListItems;
	}
	/**
	 * The list is created on first add; getListItems returns null until then.
	 */
	public void addListItem(String desc,int val,int idx){
		if(fListItems == null){
			fListItems = new ArrayList();
		}
		fListItems.add(new EncryptRevisionListItem(desc,val,idx));
	}
}
