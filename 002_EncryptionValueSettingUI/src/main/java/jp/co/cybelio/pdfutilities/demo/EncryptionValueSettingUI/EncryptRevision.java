package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.util.ArrayList;

/**
 * One revision: its display text (toString, shown in the revision combo), default value, AND/OR
 * operator and ordered items.
 */
public class EncryptRevision{
	
	/** リビジョン レベル*/
	private int fRevisionNumber = -1;
	
	/** 説明文 */
	private String fDescription = null;
	
	/** デフォルト値 */
	private int fDefaultValue = -1;
	
	/** リビジョン項目 */
	private ArrayList fRevisionItems = null;

	/** オブジェクト タイプ */
	private String fObjectType = null;
	
	/** オブジェクト 位置 */
	private int[] fObjectPosition = { -1 ,-1 };

	/** オブジェクト サイズ */
	private int[] fObjectSize = { -1 ,-1 };
	
	/** オペレーター算出方法 */
	private String fOperator = null;

	
	/** コンストラクタ */
	public EncryptRevision(int number,String desc,int def,String operator){
		fRevisionNumber = number;
		fDescription = desc;
		fDefaultValue = def;
		fOperator = operator;
	}

	/**
	 * 項目を追加します。
	 * @param desc 説明文
	 * @param val 値
	 * @param position 位置
	 * @param id オブジェクト ID
	 */
	public void addItem(String desc,int val,String type,int[] position,int[] size,int id){
		if(fRevisionItems == null){
			fRevisionItems = new ArrayList();
		}
		fRevisionItems.add(new EncryptRevisionItem(desc,val,type,position,size,id));
	}
	
	/**
	 * 項目を追加します。
	 * @param desc 説明文
	 * @param val 値
	 * @param idx インデクス
	 */
	public void addListItem(String desc,int val,int idx){
		EncryptRevisionItem item = null;

		item = (EncryptRevisionItem)fRevisionItems.get(fRevisionItems.size()-1);
		item.addListItem(desc,val,idx);
	}

	/**
	 * リビジョン項目を得ます。
	 * @return
	 */
	public ArrayList getRevisionItems(){
		return fRevisionItems;
	}

	/**
	 * リビジョンの算出方法を得ます。
	 * @return
	 */
	public String getOperator(){
		return fOperator;
	}
	
	/**
	 * デフォルト値を得ます。
	 * @return
	 */
	public int getDefaultValue(){
		return fDefaultValue;
	}
	
	/**
	 * 表示する文字列を設定します。
	 * 
	 */
	public String toString(){
		return fDescription;
	}
}
