/*
 * Collects a hyperlink's target URI, rectangle position and size, and page range, and converts
 * them to and from profile text. buildUiFromProfile reads keys X, Y, HSize, VSize, URL and Page
 * into the controls. createProfileFromUi writes the same keys as CRLF-terminated key=value lines
 * after Method and PluginVersion. A Page value of 0 means all pages. stateChanged keeps from no
 * greater than to, except while loadByProfile is set during loading, and actionPerformed enables
 * or disables the page spinners to follow the all-pages checkbox.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/* ***************************************************************************
 * ハイパーリンク用ユーザー入力フォーム
 *****************************************************************************/
public class HyperLinkUI extends PDFUtilPluginUI{
    public JTextField	cUri;				//リンク先のURI
    public JSpinner		cPosX;				//リンクの座標
    public JSpinner		cPosY;
    public JSpinner		cSizeX;				//リンクのサイズ
    public JSpinner		cSizeY;
    public JSpinner		cPageFrom;			//リンク張り付け先のページ
    public JSpinner		cPageTo;
    public JCheckBox	cPageAll;			//全ページに張り付ける
    /**
     * True only while buildUiFromProfile sets the page spinners, so stateChanged skips its
     * correction. Without it, with from=5 and to=5 on screen, loading pages 2..3 would set to=3,
     * see from 5 > 3 and push to back to 5.
     */
    private boolean loadByProfile = false;    

    //コンストラクタ
    public HyperLinkUI(String ptn, String ptv) {
        super(ptn, ptv);
        setName("HyperLink");
        
        
	//URIのラベルと入力フィールド
	draw3DLabel(this,"URI", LABEL_COLOR, getPosition());
	cUri = new JTextField("");
	cUri.setToolTipText("W3C仕様のJavaScript内で使用可能なURI文字列\r\n(例：http://www.sample-host.example)");
	cUri.setPreferredSize(new Dimension(350,25));
	this.add(cUri,getPosition().nextCol().width().expandW());

	//座標のラベル
	draw3DLabel(this,"座標", LABEL_COLOR, getPosition().nextRow());
	JLabel d;
	d = new JLabel("X");
	d.setBounds(110,65,30,25);
	this.add(d,getPosition().nextCol());
	// Double model from 0.0 to 9999.9 in steps of 0.1, so getValue returns the Double that
	// createProfileFromUi casts to.
	cPosX = new JSpinner(new SpinnerNumberModel(0.0,0.0,9999.9,0.1));
	cPosX.setPreferredSize(new Dimension(60,27));
	this.add(cPosX,getPosition().nextCol());
	d = new JLabel("Y");
	d.setBounds(200,65,30,25);
	this.add(d,getPosition().nextCol().align(GridBagConstraints.EAST));
	cPosY = new JSpinner(new SpinnerNumberModel(0.0,0.0,9999.9,0.1));
	cPosY.setPreferredSize(new Dimension(60,27));
	this.add(cPosY,getPosition().nextCol());

	//サイズのラベル
	draw3DLabel(this,"サイズ", LABEL_COLOR, getPosition().nextRow());
	d = new JLabel("H");
	d.setBounds(110,95,30,25);
	this.add(d,getPosition().nextCol());
	// Size spinners start at 100.0, but a profile missing HSize or VSize loads them as 0.0.
	cSizeX = new JSpinner(new SpinnerNumberModel(100.0,0.0,9999.9,0.1));
	cSizeX.setPreferredSize(new Dimension(60,27));
	this.add(cSizeX,getPosition().nextCol());
	d = new JLabel("V");
	d.setBounds(200,95,30,25);
	this.add(d,getPosition().nextCol().align(GridBagConstraints.EAST));
	cSizeY = new JSpinner(new SpinnerNumberModel(100.0,0.0,9999.9,0.1));
	cSizeY.setPreferredSize(new Dimension(60,27));
	this.add(cSizeY,getPosition().nextCol());

	//リンクを貼り付けるページをラベルとスピンボタンで指定
	draw3DLabel(this,"ページ", LABEL_COLOR, getPosition().nextRow());
	// Integer page spinners limited to 1..8192; both report changes to stateChanged.
	cPageFrom = new JSpinner(new SpinnerNumberModel(1,1,8192,1));
	cPageFrom.setPreferredSize(new Dimension(60,27));
	cPageFrom.addChangeListener(this);
	this.add(cPageFrom,getPosition().nextCol().nextCol());
	d = new JLabel("から");
	d.setBounds(175,145,40,25);
	this.add(d,getPosition().nextCol());

	cPageTo = new JSpinner(new SpinnerNumberModel(1,1,8192,1));
	cPageTo.setPreferredSize(new Dimension(60,27));
	cPageTo.addChangeListener(this);
	this.add(cPageTo,getPosition().nextCol());
	d = new JLabel("まで");
	d.setBounds(270,145,40,25);
	this.add(d,getPosition().nextCol());

	cPageAll = new JCheckBox("全ページ");
	cPageAll.setBounds(320, 145, 90, 25);
	cPageAll.setOpaque(false);
	cPageAll.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")) );
	cPageAll.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
	cPageAll.addActionListener(this);
	this.add(cPageAll,getPosition().nextCol());
	
	//ダミーコンポで縦にスペースをとる
	this.add(new DummyComponent(),getPosition().nextRow().expandH());
    }

    //コンポーネントにプロパティファイルからの値をセット
    @Override
    public void buildUiFromProfile(PropertyFile pf){
	cPosX.setValue(new Double(pf.getProperty("X",0.0)));
	cPosY.setValue(new Double(pf.getProperty("Y",0.0)));
	cSizeX.setValue(new Double(pf.getProperty("HSize",0.0)));
	cSizeY.setValue(new Double(pf.getProperty("VSize",0.0)));
	cUri.setText(pf.getProperty("URL",""));
	// The page list comes back as an int array, {0} when absent; a first element of 0 means every
	// page.
	int[] pages = pf.getProperty("Page",new int[]{0});
	if(pages[0] == 0){
	    cPageFrom.setValue(new Integer(1));
	    cPageTo.setValue(new Integer(1));
	    cPageAll.setSelected(true);
	    cPageFrom.setEnabled(false);
	    cPageTo.setEnabled(false);
	}else{
	    loadByProfile=true;	//ロード中のイベント発生はスルー
	    // Only the first and last entries are used, so a saved list 2,5,9 loads as the range 2..9
	    // and is saved again as 2,3,...,9.
	    cPageTo.setValue(new Integer(pages[pages.length-1]));
	    cPageFrom.setValue(new Integer(pages[0]));
	    cPageAll.setSelected(false);
	    cPageFrom.setEnabled(true);
	    cPageTo.setEnabled(true);
	    loadByProfile=false;
	}	
    }

    //プロパティ値の生成(保存メソッドから呼ばれる)
    @Override
    public String createProfileFromUi(){

	StringBuffer buf = new StringBuffer();
	buf.append("Method="+getPluginName()+"\r\n");
	buf.append("PluginVersion="+getPluginVersion()+"\r\n");
	buf.append("X="+(Double)cPosX.getValue()+"\r\n");
	buf.append("Y="+(Double)cPosY.getValue()+"\r\n");
	buf.append("HSize="+(Double)cSizeX.getValue()+"\r\n");
	buf.append("VSize="+(Double)cSizeY.getValue()+"\r\n");
	buf.append("URL="+cUri.getText()+"\r\n");
	    
	int from = ((Integer)cPageFrom.getValue()).intValue();
	int to = ((Integer)cPageTo.getValue()).intValue();
	// A reversed range is saved as all pages: from=4, to=2 gives to-from=-2 and writes Page=0, the
	// same as ticking the checkbox.
	if(cPageAll.isSelected() || to-from<0){   //ページ範囲が逆転してたらすべてのページ
	    buf.append("Page=0\r\n");
	}else{
	    // Consecutive pages from..to: from=3, to=5 gives an array of length 3 holding 3,4,5,
	    // written as Page=3,4,5, with a trailing comma.
	    int [] pages = new int[to-from+1];
	    for(int i=0;i<pages.length;i++){
		pages[i] = i+from;
	    }
	    buf.append("Page=");
	    for(int i=0;i<pages.length;i++){
		buf.append(""+pages[i]+",");
	    }
	    buf.append("\r\n");
	}
	    
	return buf.toString();
    }

    /**
     * Only the all-pages checkbox is handled; ticking it disables both page spinners but keeps
     * their values, which createProfileFromUi then ignores.
     */
    public void actionPerformed(ActionEvent ae){
	if(ae.getSource().equals(cPageAll)){
	    if(cPageAll.isSelected()){
		cPageFrom.setEnabled(false);
		cPageTo.setEnabled(false);
	    }else{
		cPageFrom.setEnabled(true);
		cPageTo.setEnabled(true);
	    }
	}
    }

    //ページ範囲の開始が終了を超えないように補正
    public void stateChanged(ChangeEvent ce){
	// If from is raised above to, from is pulled back to to; if to is lowered below from, to is
	// raised to from. For from=3, to=5, setting from to 7 leaves from=5. The corrective setValue
	// fires this method again, but then v equals h and nothing changes.
	if(!loadByProfile){
	    if(ce.getSource().equals(cPageFrom)){
		int v = ((Integer)cPageFrom.getValue()).intValue();
		int h = ((Integer)cPageTo.getValue()).intValue();
		if(v>h){
		    cPageFrom.setValue(new Integer(h));
		}
	    }else if(ce.getSource().equals(cPageTo)){
		int v = ((Integer)cPageFrom.getValue()).intValue();
		int h = ((Integer)cPageTo.getValue()).intValue();
		if(v>h){
		    cPageTo.setValue(new Integer(v));
		}
	    }
	}
    }

    //各種ボタンの実行可能制限
    public boolean enableInput(){return true;}
    /**
     * All six flags return true, so every action button is allowed for this form.
     */
    public boolean enableOutput(){return true;}
    public  boolean  enableTask(){return true;}
    public boolean enableLoad(){return true;}
    public boolean enableSave(){return true;}
    public boolean enableApply(){return true;}
}
