/*
 * Lets the user give an image file path, either typed into the text field or chosen through a file
 * dialog opened by the folder button, and stores it in the profile as ImageURI after the Method
 * and PluginVersion lines. buildUiFromProfile restores the field from the same key, with an empty
 * string when it is missing.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/* ***************************************************************************
 * イメージビルダー用ユーザー入力フォーム
 *****************************************************************************/
public class ImageBuilderUI extends PDFUtilPluginUI {

    public JTextField cFilePath;
    public JButton cFileOpenDialog;


    //コンストラクタ
    public ImageBuilderUI(String ptn, String ptv) {
	super(ptn, ptv);
	setName("ImageBuilder");

	//イメージファイルのラベルと入力フィールド
	draw3DLabel(this,"イメージURI", LABEL_COLOR, getPosition());
	cFilePath = new JTextField("");
	cFilePath.setPreferredSize(new Dimension(350,25));
	cFilePath.setToolTipText("イメージファイルのパス");
	this.add(cFilePath,getPosition().nextCol().expandW());

	//イメージファイル選択用のダイアログを表示させるボタン(ファイルパス入力フィールドの横に置く)
	cFileOpenDialog = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
	cFileOpenDialog.setBounds(470, 20, 25, 25);
	cFileOpenDialog.setBorder(null);
	cFileOpenDialog.setOpaque(false);

	// Button clicks reach actionPerformed, which opens the chooser.
	cFileOpenDialog.addActionListener(this);
	this.add(cFileOpenDialog,getPosition().nextCol());
	
	//ダミーコンポで縦にスペースをとる
	this.add(new DummyComponent(),getPosition().nextRow().expandH());
    }


    //コンポーネントにプロパティファイルからの値をセット
    @Override
    public void buildUiFromProfile(PropertyFile pf){
	cFilePath.setText(pf.getProperty("ImageURI",""));
    }

    //プロパティ値の生成(保存メソッドから呼ばれる)
    @Override
    public String createProfileFromUi(){
	StringBuffer buf = new StringBuffer();
	buf.append("Method="+getPluginName()+"\r\n");
	buf.append("PluginVersion="+getPluginVersion()+"\r\n");
	buf.append("ImageURI="+cFilePath.getText()+"\r\n");

	return buf.toString();
    }

    public void actionPerformed(ActionEvent ae){
	//コンポーネント内のイベントを集約して処理
	if(ae.getSource().equals(cFileOpenDialog)){
	    // The chooser starts in the working directory; the field is overwritten with the chosen
	    // file's absolute path only on approval with a selected file, so cancelling leaves the
	    // typed path unchanged.
	    JFileChooser jfc = new JFileChooser("./");
	    int o = jfc.showDialog(this,"イメージファイル");
	    if(o==JFileChooser.APPROVE_OPTION){
		if(jfc.getSelectedFile() != null) {
		    cFilePath.setText(jfc.getSelectedFile().getAbsolutePath());
		}
	    }
	}
    }

    /**
     * Empty because no component in this form registers a change listener.
     */
    public void stateChanged(ChangeEvent ce){
    }

    //各種ボタンの実行可能制限
    public boolean enableInput(){return false;}
    /**
     * Only output and apply are enabled; input, task, load and save return false.
     */
    public boolean enableOutput(){return true;}
    public  boolean  enableTask(){return false;}
    public boolean enableLoad(){return false;}
    public boolean enableSave(){return false;}
    public boolean enableApply(){return true;}
}
