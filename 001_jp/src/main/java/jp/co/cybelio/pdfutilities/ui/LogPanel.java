/*
 * Shows a scrollable execution log, seeded with a startup line, under a button that clears the
 * text. The profile methods do nothing: buildUiFromProfile ignores its argument and
 * createProfileFromUi returns null.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/* ***************************************************************************
 * LogPanel
 * 機能の性質上から言って「createProfileFromUi」「buildUiFromProfile」での
 * プロファイルの生成/読み込み処理は行わない
 *****************************************************************************/
public class LogPanel extends PDFUtilPluginUI {
    public JTextArea cLog;
    public JButton cClearLog;

    public LogPanel(String ptn, String ptv){
    super(ptn, ptv);
	setName("実行ログ");
	
	cClearLog = new JButton("ログをクリア");
	cClearLog.setBounds(20,10,120,25);
	cClearLog.setOpaque(false);
	cClearLog.addActionListener(this);

	// The button and a width-expanding dummy share the first row; the log's scroll pane goes on
	// the next row, and a final dummy expands vertically.
	this.add(cClearLog,getPosition());
	this.add(new DummyComponent(),getPosition().nextCol().expandW());
	
	//ログのテキストエリア(スクロールバーパネルにセットする)
	cLog = new JTextArea();
	cLog.setAutoscrolls(true);
	cLog.append("SVF for Web/PDF Utility Started.\r\n");
	JScrollPane scrollT = new JScrollPane(cLog);
	scrollT.setBounds(20,40,465,220);
	this.add(scrollT,getPosition().nextRow().width().height().expandW());

	this.add(new DummyComponent(),getPosition().nextRow().expandH());
    }
    
    //未使用
    @Override
    public void buildUiFromProfile(PropertyFile pf){}

    //未使用
    public String createProfileFromUi(){ return null;}
    

    /**
     * Clearing empties the whole area, including the startup line added in the constructor.
     */
    public void actionPerformed(ActionEvent ae){
	if(ae.getSource().equals(cClearLog)){
	    cLog.setText("");
    	}
    }

    public void stateChanged(ChangeEvent ce){	
    }

    //各種ボタンの実行可能制限
    public boolean enableInput(){return true;}
    public boolean enableOutput(){return true;}
    /**
     * Only input and output are enabled for this panel.
     */
    public  boolean  enableTask(){return false;}
    public boolean enableLoad(){return false;}
    public boolean enableSave(){return false;}
    public boolean enableApply(){return false;}
}
