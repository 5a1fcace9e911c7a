/*
 * Builds the revision selector and one hidden panel of controls per revision from the frame's
 * loaded properties. Choosing a revision shows that revision's panel, hides the rest and tells the
 * frame to recompute. Check boxes and item combo boxes send their events straight to the frame,
 * which finds the current revision through getSelectedEncryptRevision.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.JLabel;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicJCheckBox;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicJComboBox;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.panel.BasicJPanel;

public class EncryptCalcPane extends BasicJPanel {

	/** 暗号化リビジョンのコンボ ボックス*/
	protected BasicJComboBox fCmbbox_Revision = null;
	
	/** Revision Item ﾊﾟﾈﾙ */
	private BasicJPanel[] fRevisionItemPanels = null;
	
	/** 暗号化計算アプリケーション フレーム */
	private EncryptCalcAppFrame fEncryptCalcAppFrame = null;
	
	/** コンストラクタ */
	public EncryptCalcPane(EncryptCalcAppFrame app){
		fEncryptCalcAppFrame = app;
		init();
	}
	
	/**
	 * 初期化処理
	 *
	 */
	private void init(){
		XmlEncryptCalcProperties props = fEncryptCalcAppFrame.fProps;
		// The panel array is indexed like fRevisionList, and the combo box receives revisions in
		// that same order, so combo index i maps to panel i in actionPerformed.
		fRevisionItemPanels = new BasicJPanel[props.fRevisionList.size()];
		super.setLayout(new BorderLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		BasicJPanel centerPane = new BasicJPanel();
		BasicJPanel northPane = new BasicJPanel();
		fCmbbox_Revision = new BasicJComboBox();
		fCmbbox_Revision.addActionListener(this);
		
		EncryptRevision rev = null;
		for(int i = 0; i < props.fRevisionList.size();i++){
			rev = (EncryptRevision)props.fRevisionList.get(i);
			// コンボ ボックスへ追加する
			fCmbbox_Revision.addItem(rev);
			
			// REVISION の項目分のパネル
			fRevisionItemPanels[i] = new BasicJPanel();
			fRevisionItemPanels[i].setLayout(new GridBagLayout());
			initGridBagConstraints(c);
			c.gridx = 0;
			// Each revision panel gets its own row, i+1, in centerPane; only one is visible at a
			// time.
			c.gridy = (i + 1);

			// リビジョン項目部分の設定
			addRevisionItemsToPanel(props,fRevisionItemPanels[i],c,rev);
			centerPane.add(fRevisionItemPanels[i],c);
			fRevisionItemPanels[i].setVisible(false);
		}
		
		northPane.add(fCmbbox_Revision,BorderLayout.CENTER);
		add(northPane,BorderLayout.NORTH);
		add(centerPane,BorderLayout.CENTER);
		// The first panel starts visible to match the combo box's initial selection.
		fRevisionItemPanels[0].setVisible(true);
	}
	

	/**
	 * リビジョン項目の部分を設定します。
	 * @param props プロパティ
	 * @param pane 追加対象のパネル
	 * @param c 制限
	 * @param rev リビジョン
	 */
	private void addRevisionItemsToPanel(XmlEncryptCalcProperties props,BasicJPanel pane,GridBagConstraints c,EncryptRevision rev){
		ArrayList revItems = rev.getRevisionItems();
		EncryptRevisionItem item = null;
		
		for(int i = 0; i < revItems.size();i++){
			initGridBagConstraints(c);
			
			item = (EncryptRevisionItem)revItems.get(i);
			// The item's position array is used directly as the grid cell: element 0 is the
			// column, element 1 the row.
			int[] pos = item.getObjectPosition();
			c.gridx = pos[0];
			c.gridy = pos[1];
			
			// CheckBox
			if(item.getObjectType().equals("CheckBox")){
				c.weightx = 2;
				BasicJCheckBox checkBox = new BasicJCheckBox(item.getDescription());
				// The frame's actionPerformed uses this ID to find which item the box updates.
				checkBox.setComponentID(item.getObjectId());
				checkBox.addActionListener(fEncryptCalcAppFrame);
				pane.add(checkBox,c);
			// ComboBox
			}else if(item.getObjectType().equals("ComboBox")){
				// The caption goes in column 0 of the item's row, anchored top-right; the combo
				// box then takes the item's own position, so an item whose column is also 0 puts
				// both in one cell.
				c.gridx = 0;
				c.anchor = GridBagConstraints.NORTHEAST;
				pane.add(new JLabel(item.getDescription()),c);
				
				ArrayList list = item.getListItems();
				EncryptRevisionListItem[] cmbitem = new EncryptRevisionListItem[list.size()];
				for(int j = 0; j < list.size();j++){
					cmbitem[j] = (EncryptRevisionListItem)list.get(j);
				}
				initGridBagConstraints(c);
				c.gridx = pos[0];
				c.gridy = pos[1];
				
				BasicJComboBox cmbbox = new BasicJComboBox(cmbitem);
				// The entry shown from the start counts as chosen.
				((EncryptRevisionListItem)cmbbox.getSelectedItem()).isChecked(true);
				cmbbox.addActionListener(fEncryptCalcAppFrame);
				cmbbox.setSize(500,500);
				pane.add(cmbbox,c);
			}
		}
	}
	
	/**
	 * アクションイベント発行時に呼び出されるメソッド
	 * @param e 事象補足クラス
	 */
	public void actionPerformed(ActionEvent e){
		// リビジョン選択肢による パネルの表示非表示制御
		if(e.getSource().equals(fCmbbox_Revision)){
			// Only the panel at the selected index is shown.
			for(int i = 0; i < fCmbbox_Revision.getItemCount();i++){
				if(fRevisionItemPanels[i] != null){
					if(fCmbbox_Revision.getSelectedIndex() == i){
						fRevisionItemPanels[i].setVisible(true);
					}else{
						fRevisionItemPanels[i].setVisible(false);
					}
					//リビジョン変更時の処理
					fEncryptCalcAppFrame.changeRevision((EncryptRevision)fCmbbox_Revision.getSelectedItem());
				}
			}
		}
		return ;
	}
	
	/**
	 * 現在、選択されているリビジョンを得ます。
	 * @return EncryptRevision 選択されているリビジョン
	 */
	public EncryptRevision getSelectedEncryptRevision(){
		// The frame calls this at every event to pick the revision whose items it updates.
		return (EncryptRevision)fCmbbox_Revision.getSelectedItem();		
	}
	
	/**
	 * 制限 オブジェクト 初期化
	 * @param c 初期化する制限
	 */
	public static void initGridBagConstraints(GridBagConstraints c){
		// Every field is reset because one constraints object is reused for many adds;
		// GridBagLayout copies constraints when a component is added, so later resets leave placed
		// components alone.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(2,2,2,2);
		c.ipadx = 0;
		c.ipady = 0;
	}
}
