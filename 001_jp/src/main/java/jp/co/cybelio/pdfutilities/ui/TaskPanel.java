/*
 * Tab that keeps an ordered list of profile files, one table row per file, holding its name, its
 * Method value and its absolute path. Buttons add files from a chooser, clear the list, move the
 * selected row up or down, delete it, or show its raw text. buildUiFromProfile fills the table
 * from numbered Exec keys, and createProfileFromUi writes it back out in that same shape. Row
 * order in the table is the order of the written Exec and Profile entries.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;

import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * タスクリストタブクラス
 */
public class TaskPanel extends PDFUtilPluginUI {

	/** タスクリスト */
	public JTable cTaskList;
	/** タスクリスト追加ボタン */
	public JButton cAddListDialog;
	/** タスククリアボタン */
	public JButton cListClear;
	/** タスク詳細ボタン */
	public JButton cPeep;
	/** タスク上ボタン */
	public JButton cListUp;
	/** タスク下ボタン */
	public JButton cListDown;
	/** タスク削除ボタン */
	public JButton cListDelete;

	/**
	 * コンストラクタ
	 * @param pluginName プラグイン名
	 * @param commandName コマンド名
	 */
	public TaskPanel(
			String pluginName,
			String commandName)
	{
		super(pluginName, commandName);
		setName("タスクリスト");


		cAddListDialog = new JButton("リスト追加");
		cAddListDialog.setBounds(20,10, 120, 25);
		cAddListDialog.setOpaque(false);
		cAddListDialog.addActionListener(this);
		add(cAddListDialog, getPosition());

		cListClear = new JButton("リストクリア");
		cListClear.setBounds(150,10, 120, 25);
		cListClear.setOpaque(false);
		cListClear.addActionListener(this);
		add(cListClear, getPosition().nextCol());

		add(new DummyComponent(),getPosition().nextCol().expandW());

		cPeep = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/loope.gif")));
		cPeep.setBounds(370,10, 24, 24);
		cPeep.setBorder(null);
		cPeep.setOpaque(false);
		cPeep.setToolTipText("選択アイテムを覗く");
		cPeep.addActionListener(this);
		add(cPeep, getPosition().nextCol());

		cListUp = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/up.gif")));
		cListUp.setBounds(400,13, 22, 22);
		cListUp.setBorder(null);
		cListUp.setOpaque(false);
		cListUp.setToolTipText("選択アイテムを上に");
		cListUp.addActionListener(this);
		add(cListUp, getPosition().nextCol());

		cListDown = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/down.gif")));
		cListDown.setBounds(430,13, 22, 22);
		cListDown.setBorder(null);
		cListDown.setOpaque(false);
		cListDown.setToolTipText("選択アイテムを下に");
		cListDown.addActionListener(this);
		add(cListDown, getPosition().nextCol());

		cListDelete = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/del.gif")));
		cListDelete.setBounds(460,13, 22, 22);
		cListDelete.setBorder(null);
		cListDelete.setOpaque(false);
		cListDelete.setToolTipText("選択アイテムを削除");
		cListDelete.addActionListener(this);
		add(cListDelete, getPosition().nextCol());

		cTaskList = new JTable(new DefaultTableModel(
				new String[][]{}, new String[]{"ファイル名","メソッド","パス"})){
			// Cells are read-only, so rows change only through the buttons.
			public boolean isCellEditable(int  row, int col){return false;}
		};
		// With single selection, getSelectedRow names the one row that up, down, delete and peep
		// act on.
		cTaskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    	JScrollPane jScrollPane1 = new JScrollPane(cTaskList);
   	 	jScrollPane1.setPreferredSize(new Dimension(465, 220));
   		add(jScrollPane1, getPosition().nextRow().width().height());

		add(new DummyComponent(),getPosition().nextRow().expandH());


	}


	/** {@link jp.galnovo.documentparser.util.PropertyFile}からUIを構築する */
	public void buildUiFromProfile(PropertyFile profile){
		// Rows are appended to any already in the table. With Exec0 and Exec1 set but no Exec2,
		// the empty-array default ends the loop after two rows. An exception also stops reading
		// silently, so rows read before it stay.
		for(int i = 0 ; i < 256; i++){
			try{
			String[] params = profile.getProperty("Exec"+i, new String[]{});

			if(params.length == 0)
				return;
			((DefaultTableModel)cTaskList.getModel()).addRow(params);
			}catch(Exception e){
				return;
			}	// ここに例外を出さないように
		}
	}

	/** UIから{@link jp.galnovo.documentparser.util.PropertyFile}を構築する
	 * @return プロファイル文字列
	 */
	public String createProfileFromUi(){
		StringBuffer strbuf = new StringBuffer();
		// Lines end in CRLF, and the Method line carries this plugin's name.
		strbuf.append("Method=" + getPluginName() + "\r\n");

		for(int i = 0; i < cTaskList.getRowCount(); i++){
			// For a row (a.profile, M, C:\a.profile) this writes "Exec0=a.profile,M,C:\a.profile,"
			// with a trailing comma.
			strbuf.append("Exec" + i + "=");
			strbuf.append(((DefaultTableModel)cTaskList.getModel()).getValueAt(i,0)+","); // ファイル名
			strbuf.append(((DefaultTableModel)cTaskList.getModel()).getValueAt(i,1)+","); // メソッド
			strbuf.append(((DefaultTableModel)cTaskList.getModel()).getValueAt(i,2)+","); // パス
			strbuf.append("\r\n");
		}

		// Lists every row's path in table order, each followed by a comma, e.g.
		// "Profile=C:\a.profile,C:\b.profile,".
		strbuf.append("Profile=");
		for(int i = 0; i < cTaskList.getRowCount(); i++){
			strbuf.append(((DefaultTableModel)cTaskList.getModel()).getValueAt(i,2)+",");
		}

		strbuf.append("\r\n");
		return strbuf.toString();
	}

	/** ＵＩコンポーネントにてＩＴＥＭ_ＳＴＡＴＥ＿Ｃｈａｎｇｅｄが発生したときに呼び出される。 */
	public void stateChanged(ChangeEvent e){
	}

	public boolean enableInput(){
		return true;
	};
	public boolean enableOutput(){
		return true;
	};
	/**
	 * Only the task action reports false for this tab, while input, output, load, save and apply
	 * report true.
	 */
	public boolean enableTask(){
		return false;
	};
	public boolean enableLoad(){
		return true;
	};
	public boolean enableSave(){
		return true;
	};
	public boolean enableApply(){
		return true;
	};


	public void actionPerformed(ActionEvent e){
		//	ファイルダイアログから
		if(e.getSource().equals(cAddListDialog)){
			// The chooser opens in the working directory, allows several files at once and filters
			// to .profile names.
			JFileChooser add = new JFileChooser("./");
			add.setMultiSelectionEnabled(true);
			add.setFileFilter(new FileNameFilter("プロファイル(*.profile)",new String[]{".profile"}));
			if(add.showDialog(this, "リスト追加") == JFileChooser.APPROVE_OPTION){
				File[] addfile = add.getSelectedFiles();
				String outname,outpath,type;
				if(addfile != null){
					for(int i = 0; i < addfile.length; i++){
						// 表示するもの
						outpath = addfile[i].getAbsolutePath();
						outname = addfile[i].getName();
						// Reads each chosen file as MS932 and takes its Method key, falling back
						// to "不明" when the key is absent.
						type = new PropertyFile(outpath,"MS932").getProperty("Method","不明");
						((DefaultTableModel)cTaskList.getModel()).addRow(new String[]{outname,type,outpath});
					}
				}
			}
		}else if(e.getSource().equals(cListClear)){
			// Removes from the last row to the first, so removing a row never shifts the indices
			// still to be visited.
			for(int i = ((DefaultTableModel)cTaskList.getModel()).getRowCount()-1; i >= 0; i--)
				((DefaultTableModel)cTaskList.getModel()).removeRow( i);
		}else if(e.getSource().equals(cListUp)){
			int i = cTaskList.getSelectedRow();
			int r = ((DefaultTableModel)cTaskList.getModel()).getRowCount()-1;
			// Skips when nothing is selected (-1) or the top row is selected. With three rows and
			// row 2 selected, the row moves to 1.
			if(i > 0 && i <= r){
					((DefaultTableModel)cTaskList.getModel()).moveRow(i,i,i-1);
					// Moves the selection with the row, so repeated clicks keep moving the same
					// entry.
					cTaskList.changeSelection(i-1,1,false,false);
			}
		}else if(e.getSource().equals(cListDown)){
			int i = cTaskList.getSelectedRow();
			int r = ((DefaultTableModel)cTaskList.getModel()).getRowCount()-1;
			// Skips when nothing is selected or the last row is selected, since it cannot go
			// lower.
			if(i >= 0 && i < r){
					((DefaultTableModel)cTaskList.getModel()).moveRow(i,i,i+1);
					cTaskList.changeSelection(i+1,1,false,false);
			}
		}else if(e.getSource().equals(cListDelete)){
			int i = cTaskList.getSelectedRow();
			// -1 means no row is selected, so nothing is removed.
			if(i >= 0){
				((DefaultTableModel)cTaskList.getModel()).removeRow( i);
			}
		}else if(e.getSource().equals(cPeep)){
			try{
				int i = cTaskList.getSelectedRow();
				// Column 2 holds the absolute path stored when the row was added.
				String filename = (String)((DefaultTableModel)cTaskList.getModel()).getValueAt(i,2);
				// Shows the whole file decoded as MS932, with its path as the dialog title.
				JOptionPane.showMessageDialog(this,
						new String(DocumentParserImplements.loadBytes(filename),"MS932"),
						filename,
						JOptionPane.INFORMATION_MESSAGE);
			}catch(Exception err){
				// Reached on any failure, such as an unreadable file or index -1 when no row is
				// selected.
				JOptionPane.showMessageDialog(this,
						"読み込めませんでした。",
						"エラー",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
