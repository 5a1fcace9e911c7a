/*
 * Computes an integer encryption value from permission settings and shows it in a window.
 * Construction loads XmlEncryptCalcProperties, builds an EncryptCalcPane that reads them, and adds
 * a value label below. Check boxes and item combo boxes report to actionPerformed, which stores
 * checked flags on the selected revision's items and calls calcEncryptValue; switching revisions
 * reaches the same calculation through changeRevision. Those checked flags are the shared state:
 * the UI writes them and the calculation only reads them.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicJCheckBox;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicJComboBox;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.BasicJDialog;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame.BasicJFrame5;

public class EncryptCalcAppFrame extends BasicJFrame5 implements ActionListener {
	/** プロパティ */
	protected  XmlEncryptCalcProperties fProps = null;
	
	/** root Panel */
	protected JPanel fRootPanel = (JPanel)rootPane;
	
	protected EncryptCalcPane fEncyptCalcPane = null;
	
	/** Calc Value Caption*/
	protected JLabel fCalcValueCaptionLabel = new JLabel("Value: ");
	
	/** Calc Value */
	protected JLabel fCalcValueLabel = null;
	
	/** UI mode */
	protected int fUiMode = -1;

	/** アプリケーション情報 */
	protected String[][] fAppVersion = { {"application.version","beta 0.0.2"},{"application.ventor","Example Vendor"},{"applicaton.url","http://www.vendor.example/"} };
	
	/**
	 * コンストラクタ
	 * @param ui  UI mode
	 * @param props property file inputstream  
	 * @throws java.lang.Throwable
	 */
	public EncryptCalcAppFrame(int ui,InputStream props) throws Throwable {
		this(null,ui,props);
	}
	
	/**
	 * コンストラクタ
	 * @param args
	 * @param ui
	 * @param is
	 * @throws java.lang.Throwable
	 */
	public EncryptCalcAppFrame(String[] args,int ui,InputStream is) throws Throwable {
		// Callers pass a JFrame close-operation constant as ui: HIDE_ON_CLOSE from the applet,
		// EXIT_ON_CLOSE from main.
		super("EncryptCalc",300,300,ui);
		fUiMode = ui;
		init(is);
	}
	
	/**
	 * ウィンドウとして起動する
	 * @param args
	 */
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// With a null stream the frame loads its properties through fProps.load(this)
					// rather than from supplied XML.
					new EncryptCalcAppFrame(args,JFrame.EXIT_ON_CLOSE,null).setVisible(true);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * メニューを削除
	 */
	public void removeMenuBar() {
		jMenuBar.removeAll();
	}
	
	/**
	 * 初期化処理
	 * @param is
	 * @throws java.lang.Throwable
	 */
	private void init(InputStream is) throws Throwable {
		// prop load
		fProps = new XmlEncryptCalcProperties();
		// A null stream, as from main or the applet's fallback, selects the no-stream load
		// overload.
		if( is  == null) {
			System.out.println("EncryptCalcAppFrame#init():InputStream null.");
			fProps.load(this);	
		} else {
			System.out.println("EncryptCalcAppFrame#init():InputStream not null.");
			fProps.load(this,is);
		}

		fRootPanel.setLayout(new BorderLayout());
		// Properties must be loaded first, because EncryptCalcPane reads fProps.fRevisionList
		// while it is being built.
		fEncyptCalcPane = new EncryptCalcPane(this);
		fRootPanel.add(fEncyptCalcPane,BorderLayout.NORTH);

		// Caption and number sit side by side in row 0, columns 0 and 1, below the pane.
		JPanel southPane = new JPanel(new GridBagLayout());
		fCalcValueLabel = new JLabel();
		GridBagConstraints c = new GridBagConstraints();
		EncryptCalcPane.initGridBagConstraints(c);
		c.gridx=0;
		c.gridy=0;
		southPane.add(fCalcValueCaptionLabel,c);
		EncryptCalcPane.initGridBagConstraints(c);
		c.gridx=1;
		c.gridy=0;
		southPane.add(fCalcValueLabel,c);
		
		fRootPanel.add(southPane,BorderLayout.CENTER);
		
		super.setResizable(false);
		super.setCenterPosition();		
		// Escape asks for confirmation and disposes the window only when the answer is YES.
		super.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e){
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					if(isExitApplication()) {
						dispose();
					}
				}
			}
		});

		// Selecting the first revision goes through the pane's revision-combo handling, which
		// shows its panel and calls changeRevision to fill the value label; it must run last,
		// after fCalcValueLabel exists.
		fEncyptCalcPane.fCmbbox_Revision.setSelectedIndex(0);
	}
	
	/**
	 * メニューバーのアクションを実行します。
	 * @param id menu item id
	 * @throws java.lang.Throwable
	 */
	public void actionMenuBar(int id) throws Throwable{
		// Id 0 ends the whole JVM, 1 opens the About dialog, any other id is ignored.
		switch(id) {
			case 0:
				System.exit(0);
				break;
			case 1:
				showAboutDialog();
				break;
			default:
				break;
		}
	}
	
	/**
	 * アプリケーションを終了しますか？ YES/NO ダイアログを表示します。
	 * @return boolean true:yes false:NO
	 */
	final boolean isExitApplication() {
		boolean rc = false;
		
		if(JOptionPane.YES_OPTION == BasicJDialog.showSelectDialog(this,fProps.fProductName+" is Quit?",fProps.fProductName)) {
			rc = true;
		}
		
		return rc;
	}
	
	private void showAboutDialog() {
		AboutDialog dialog = new AboutDialog(this,fProps.fProductName,fProps.fProductVersion,fProps.fCopyright,"");
		dialog.addRowTableData(fAppVersion);
		dialog.show();
	}
	
	/**
	 * リビジョン変更時の処理。
	 * @param rev 変更対象のリビジョン
	 */
	public void changeRevision(EncryptRevision rev) {
		// Recomputes from the newly selected revision's stored flags, so each revision keeps its
		// own selections.
		calcEncryptValue(rev);
		
		return ;
	}
	
	/**
	 * アクションイベント発行時に呼び出されるメソッド
	 * @param e 事象補足クラス
	 */
	public void actionPerformed(ActionEvent e){
		EncryptRevision rev = fEncyptCalcPane.getSelectedEncryptRevision();
		
		// BasicJCheckBox イベント時
		if(e.getSource().getClass().equals(BasicJCheckBox.class)){
			BasicJCheckBox checkbox = (BasicJCheckBox)e.getSource();
			ArrayList revItems = rev.getRevisionItems();
			EncryptRevisionItem revItem = null;
			
			for(int j=0 ; j < revItems.size();j++){
				revItem = (EncryptRevisionItem)revItems.get(j);
				// Items are matched by component ID, not position: every item sharing the box's ID
				// gets the flag, and an unmatched ID changes nothing.
				if(checkbox.getComponentID() == revItem.getObjectId()) {
					revItem.isChecked(checkbox.isSelected());
				}
			}
			
		// BasicJComboBox イベント時		
		}else if(e.getSource().getClass().equals(BasicJComboBox.class)){
			BasicJComboBox cmbbox = (BasicJComboBox)e.getSource();
			EncryptRevisionListItem Listitem = null;
			
			// 全ての項目を 未チェックに
			for(int i = 0; i < cmbbox.getItemCount();i++){
				Listitem = (EncryptRevisionListItem)cmbbox.getItemAt(i);
				Listitem.isChecked(false);
			}
			// 選択されたものをチェック済みに
			Listitem = (EncryptRevisionListItem)cmbbox.getSelectedItem();
			Listitem.isChecked(true);
		}
		
		// 項目の再計算
		calcEncryptValue(rev);
		
		return ;
	}
	
	/**
	 * 暗号化時の値を算出します。
	 * @param rev
	 */
	public void calcEncryptValue(EncryptRevision rev) {
		ArrayList revItems = rev.getRevisionItems();
		// Starts from the revision default and folds in each checked value with the revision's
		// operator, compared case-insensitively. Example, OR with default 0: checked values 4 and
		// 8 give 0|4=4, then 4|8=12. AND with default 15 and a checked 6 gives 15&6=6. Any other
		// operator leaves the default unchanged.
		int calcValue = rev.getDefaultValue();
		EncryptRevisionItem revItem = null;
		String objType = null;
		
		for(int i = 0 ; i < revItems.size();i++) {
			revItem = (EncryptRevisionItem)revItems.get(i);
			objType = revItem.getObjectType();
			// CheckBox
			if(objType.toLowerCase().equals(EncryptRevisionItem.OBJECT_TYPE_CHECK_BOX)){
				if(revItem.isChecked()){
					if(rev.getOperator().toUpperCase().equals("AND")){
						calcValue = calcValue & revItem.getValue();
					}else if(rev.getOperator().toUpperCase().equals("OR"))
					{
						calcValue = calcValue | revItem.getValue();
					}
				}
			}
			// ComboBox
			else if(objType.toLowerCase().equals(EncryptRevisionItem.OBJECT_TYPE_COMBO_BOX)){
				// For a combo box item only its checked list entries count; the item's own value
				// and flag are not read.
				ArrayList list = revItem.getListItems();
				EncryptRevisionListItem item = null;
				// Listアイテムのチェック
				for(int j = 0; j < list.size();j++){
					item = (EncryptRevisionListItem)list.get(j);
					if(item.isChecked()) {
						if(rev.getOperator().toUpperCase().equals("AND")){
							calcValue = calcValue & item.getValue();
						}else if(rev.getOperator().toUpperCase().equals("OR")){
							calcValue = calcValue | item.getValue();			
						}				
					}					
				}
			}
		}
	
		// reserved bit
		calcValue = calcValue & (0xffffffff);
		
		setCalcValueText(calcValue);
		
		return;
	}
	
	/**
	 * Value 表示部分の設定を行います。
	 * @param val
	 */
	private void setCalcValueText(int val) {
		// Shown as signed decimal, so a result with the top bit set appears negative.
		fCalcValueLabel.setText(String.valueOf(val));
	}
}
