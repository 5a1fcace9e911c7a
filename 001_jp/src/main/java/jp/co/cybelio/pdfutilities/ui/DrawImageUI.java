/*
 * Builds a Swing settings panel for a plugin that draws an image onto PDF pages, and converts that
 * panel's state to and from a key=value profile. The constructor lays out the controls and
 * registers the panel as their action and change listener. actionPerformed enables or disables the
 * position, size and page spinners to follow the placement radio buttons and the all-pages
 * checkbox, and stateChanged keeps the page range ordered. buildUiFromProfile loads a PropertyFile
 * into the controls, and createProfileFromUi writes them back as CRLF-terminated lines. The
 * loadByProfile flag stops the range correction while a profile is being loaded.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * Relies on PDFUtilPluginUI for getPosition, draw3DLabel, LABEL_COLOR and the plugin name and
 * version, and answers that host through the overridden profile, enable and listener methods.
 */
public class DrawImageUI extends PDFUtilPluginUI{
	
	
	
	public JTextField cImagePath;
	public JButton cImageOpenDialog;
	public JSpinner cPosX;
	public JSpinner cPosY;
	public JSpinner cSizeX;
	public JSpinner cSizeY;
	public JSpinner cPageFrom;
	public JSpinner cPageTo;
	public JCheckBox cPageAll;

	public JRadioButton cFitPage;
	public JRadioButton cTilePage;
	public JRadioButton cXySpecified;

	/**
	 * Holds the three placement radio buttons, so selecting one clears the other two.
	 */
	private ButtonGroup btnGroup;

	public JCheckBox cLastLayer;	//Last Layer(Background)
	/**
	 * The selected index, 0 to 2, is saved and loaded as the Action key.
	 */
	public JComboBox cAction;
	public JSpinner cTransparency;

	/**
	 * Set only while buildUiFromProfile writes an explicit page range, so stateChanged does not
	 * clamp From against a stale To between the two setValue calls.
	 */
	private boolean loadByProfile = false;

	public DrawImageUI(String aName,String aVer) {
		super(aName,aVer);
		this.setName("DrawImage");

		//画像のパス
		draw3DLabel(this,"イメージのパス",LABEL_COLOR,getPosition());
		cImagePath = new JTextField("");
		cImagePath.setPreferredSize(new Dimension(350, 25));
		add(cImagePath,getPosition().nextCol().width(7).expandW());

		//ファイル選択ダイアログ
		cImageOpenDialog = new JButton(new ImageIcon(
				ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
		cImageOpenDialog.setBounds(470, 20, 25, 25);
		cImageOpenDialog.setBorder(null);
		cImageOpenDialog.setOpaque(false);
		cImageOpenDialog.addActionListener(this);
		add(cImageOpenDialog,getPosition().setCol(8));

		//座標
		draw3DLabel(this,"座標",LABEL_COLOR,getPosition().nextRow());
		JLabel xLabel = new JLabel("X");
		xLabel.setBounds(110, 65, 30, 25);
		add(xLabel,getPosition().nextCol());

		// The model holds Double values from 0 to 9999.9 in 0.1 steps, and createProfileFromUi
		// casts getValue() to Double, so the model must stay double-based.
		cPosX = new JSpinner(new SpinnerNumberModel(0d,0d,9999.9d,0.1d));
		cPosX.setPreferredSize(new Dimension(60,27));
		// Starts disabled because Fit page is the default placement, which uses neither position
		// nor size.
		cPosX.setEnabled(false);
		add(cPosX,getPosition().nextCol());

		JLabel yLabel = new JLabel("Y");
		yLabel.setBounds(200, 65, 30, 25);
		add(yLabel,getPosition().nextCol().align(GridBagConstraints.EAST));

		cPosY = new JSpinner(new SpinnerNumberModel(0d,0d,9999.9d,0.1d));
		cPosY.setPreferredSize(new Dimension(60,27));
		cPosY.setEnabled(false);
		add(cPosY,getPosition().nextCol());


		// Unchecked (index 0) and checked (index 1) icons shared by every radio button and
		// checkbox below.
		ImageIcon checks[] = new ImageIcon[2];
		checks[0] = new ImageIcon(
				ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif"));
		checks[1] = new ImageIcon(
				ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif"));

		//position method controls
		JPanel posPanel = new JPanel();
		posPanel.setLayout(new GridLayout(3,1,1,1));
		posPanel.setOpaque(false);

		cXySpecified = new JRadioButton("座標(x,y位置)指定で描画");
		cXySpecified.setBounds(300, 58, 200, 25);
		cXySpecified.setOpaque(false);
		cXySpecified.setIcon(checks[0]);
		cXySpecified.setSelectedIcon(checks[1]);
		cXySpecified.addActionListener(this);
		cXySpecified.setSelected(false);
		posPanel.add(cXySpecified);


		cFitPage = new JRadioButton("ページ全体に拡大して描画");
		cFitPage.setBounds(300, 80, 200, 25);
		cFitPage.setOpaque(false);
		cFitPage.setIcon(checks[0]);
		cFitPage.setSelectedIcon(checks[1]);
		cFitPage.addActionListener(this);
		// Default placement, which matches the disabled position and size spinners.
		cFitPage.setSelected(true);
		posPanel.add(cFitPage);

		cTilePage = new JRadioButton("ページ全体に並べて描画");
		cTilePage.setBounds(300, 102, 200, 25);
		cTilePage.setOpaque(false);
		cTilePage.setIcon(checks[0]);
		cTilePage.setSelectedIcon(checks[1]);
		cTilePage.addActionListener(this);
		cTilePage.setSelected(false);
		posPanel.add(cTilePage);

		add(posPanel,getPosition().nextCol().width().height(3));
		btnGroup = new ButtonGroup();
		btnGroup.add(cFitPage);
		btnGroup.add(cTilePage);
		btnGroup.add(cXySpecified);


		draw3DLabel(this,"サイズ",LABEL_COLOR,getPosition().nextRow());


		JLabel hsizeLabel = new JLabel("H");
		hsizeLabel.setBounds(110, 95, 30, 25);
		add(hsizeLabel,getPosition().nextCol());

		// Size defaults to 100 and is enabled only in tile and coordinate modes.
		cSizeX = new JSpinner(new SpinnerNumberModel(100d,0d,9999.9d,0.1d));
		cSizeX.setPreferredSize(new Dimension(60,27));
		cSizeX.setEnabled(false);
		add(cSizeX,getPosition().nextCol());

		JLabel vSizeLabel = new JLabel("V");
		vSizeLabel.setBounds(200, 95, 30, 25);
		add(vSizeLabel,getPosition().nextCol().align(GridBagConstraints.EAST));

		cSizeY = new JSpinner(new SpinnerNumberModel(100d,0d,9999.9d,0.1d));
		cSizeY.setPreferredSize(new Dimension(60,27));
		cSizeY.setEnabled(false);
		add(cSizeY,getPosition().nextCol());


		//transparency
		draw3DLabel(this,"透明度",LABEL_COLOR,getPosition().nextRow().nextRow());
		add(new DummyComponent(),getPosition().nextCol());
		// Integer model from 0 to 100; createProfileFromUi casts its value to Integer.
		cTransparency = new JSpinner(new SpinnerNumberModel(100,0,100,1));
		cTransparency.setPreferredSize(new Dimension(50,27));
		add(cTransparency,getPosition().nextCol());
		draw3DLabel(this,"%",LABEL_COLOR,getPosition().nextCol());

		//page number
		draw3DLabel(this,"ページ",LABEL_COLOR,getPosition().nextRow());
		add(new DummyComponent(),getPosition().nextCol());
		// Pages run from 1 to 8192; the change listener lets stateChanged keep From no greater
		// than To.
		cPageFrom = new JSpinner(new SpinnerNumberModel(1,1,8192,1));
		cPageFrom.setPreferredSize(new Dimension(60,27));
		cPageFrom.setEnabled(false);
		cPageFrom.addChangeListener(this);
		add(cPageFrom,getPosition().nextCol());

		JLabel fromLabel = new JLabel("から");
		fromLabel.setBounds(175, 190, 40, 25);
		add(fromLabel,getPosition().nextCol());

		cPageTo = new JSpinner(new SpinnerNumberModel(1,1,8192,1));
		cPageTo.setPreferredSize(new Dimension(60,27));
		cPageTo.setEnabled(false);
		cPageTo.addChangeListener(this);
		add(cPageTo,getPosition().nextCol());

		JLabel toLabel = new JLabel("まで");
		toLabel.setBounds(270, 190, 40, 25);
		add(toLabel,getPosition().nextCol());

		JPanel checkPanel = new JPanel();
		checkPanel.setLayout(new GridLayout(1,2,1,1));
		checkPanel.setOpaque(false);

		cPageAll = new JCheckBox("全ページ");
		cPageAll.setBounds(320, 190, 90, 25);
		cPageAll.setOpaque(false);
		cPageAll.setIcon(checks[0]);
		cPageAll.setSelectedIcon(checks[1]);
		// All pages is checked by default, which is why both page spinners start disabled.
		cPageAll.setSelected(true);
		cPageAll.addActionListener(this);
		checkPanel.add(cPageAll);

		cLastLayer = new JCheckBox("最背面");
		cLastLayer.setBounds(410, 190, 90, 25);
		cLastLayer.setOpaque(false);
		cLastLayer.setIcon(checks[0]);
		cLastLayer.setSelectedIcon(checks[1]);
		cLastLayer.setSelected(true);
		checkPanel.add(cLastLayer);


		add(checkPanel,getPosition().nextCol());


		//display action
		draw3DLabel(this,"表示",LABEL_COLOR,getPosition().nextRow());

		// The array position is the Action index stored in profiles, so reordering these entries
		// changes the meaning of saved profiles.
		String texts[] = {"常に画像を表示" ,
				"モニタ画面に表示し、プリンタに印刷しない",
				"プリンタに印刷し、モニタ画面に表示しない"};

		cAction = new JComboBox(texts);
		cAction.setBounds(110, 235, 350, 25);
		cAction.setOpaque(false);
		cAction.addActionListener(this);
		add(cAction,getPosition().nextCol().width(6));

		add(new DummyComponent(),getPosition().nextRow().expandH());


	}




	@Override
	public void buildUiFromProfile(PropertyFile aProp) {
		cImagePath.setText(aProp.getProperty("Path", ""));
		cPosX.setValue(new Double(aProp.getProperty("X", 0d)));
		cPosY.setValue(new Double(aProp.getProperty("Y", 0d)));
		cSizeX.setValue(new Double(aProp.getProperty("HSize", 0d)));
		cSizeY.setValue(new Double(aProp.getProperty("VSize", 0d)));

		// Picks the placement mode. When the second argument serves as the default for a missing
		// key, FitPage=true gives fit mode and TilePage=true gives tile mode. With FitPage=false
		// and TilePage=false it gives coordinate mode, and with neither key present the second
		// FitPage read defaults to true, giving fit mode.
		boolean boolFitPage = aProp.getProperty("FitPage", false);
		boolean boolTilePage = false;
		if(!boolFitPage){
			if(!(boolTilePage = aProp.getProperty("TilePage", false))){
				boolFitPage = aProp.getProperty("FitPage", true);
			}
		}
		// Calling setSelected on a radio button fires no ActionEvent, so the spinner enable states
		// that actionPerformed would set are applied here directly.
		if(boolFitPage){
			cFitPage.setSelected(true);
			cPosX.setEnabled(false);
			cPosY.setEnabled(false);
			cSizeX.setEnabled(false);
			cSizeY.setEnabled(false);
		}else if(boolTilePage){
			cTilePage.setSelected(true);
			cPosX.setEnabled(false);
			cPosY.setEnabled(false);
			cSizeX.setEnabled(true);
			cSizeY.setEnabled(true);
		}else{
			cXySpecified.setSelected(true);
			cPosX.setEnabled(true);
			cPosY.setEnabled(true);
			cSizeX.setEnabled(true);
			cSizeY.setEnabled(true);
		}

		// A first element of 0 means all pages, matching the "Page=0" line that
		// createProfileFromUi writes.
		int num[] = aProp.getProperty("Page", new int[] { 0 });
		if(num[0]==0){
			cPageFrom.setValue(new Integer(1));
			cPageTo.setValue(new Integer(1));
			cPageAll.setSelected(true);
			cPageFrom.setEnabled(false);
			cPageTo.setEnabled(false);
		}else{
			// Example: with both spinners at 1 and a profile range of 5 to 9, setting From to 5
			// without this flag would make stateChanged clamp it back to 1.
			loadByProfile = true;
			// Only the first and last entries are read, as the From and To bounds; entries in
			// between are not checked.
			cPageTo.setValue(new Integer(num[num.length-1]));
			cPageFrom.setValue(new Integer(num[0]));
			cPageAll.setSelected(false);
			cPageFrom.setEnabled(true);
			cPageTo.setEnabled(true);
			loadByProfile = false;
		}
		// These defaults, true, 0 and 100, match the constructor's initial values.
		cLastLayer.setSelected(aProp.getProperty("LastLayer",true));
		cAction.setSelectedIndex(aProp.getProperty("Action", 0));
		cTransparency.setValue(new Integer(aProp.getProperty("Transparency",100)));
	}




	@Override
	public String createProfileFromUi() {
		StringBuffer sb = new StringBuffer();
		// Method and PluginVersion come from the name and version passed to the constructor.
		sb.append("Method=").append(getPluginName()).append("\r\n");
		sb.append("PluginVersion=").append(getPluginVersion()).append("\r\n");
		sb.append("X=").append(((Double)cPosX.getValue()).doubleValue()).append("\r\n");
		sb.append("Y=").append(((Double)cPosY.getValue()).doubleValue()).append("\r\n");
		sb.append("HSize=").append(((Double)cSizeX.getValue()).doubleValue()).append("\r\n");
		sb.append("VSize=").append(((Double)cSizeY.getValue()).doubleValue()).append("\r\n");
		sb.append("Path=").append(cImagePath.getText()).append("\r\n");
		// Only FitPage and TilePage are written; coordinate mode appears as both false, which
		// buildUiFromProfile reads back as coordinate mode.
		sb.append("FitPage=").append(cFitPage.isSelected()).append("\r\n");
		sb.append("TilePage=").append(cTilePage.isSelected()).append("\r\n");
		sb.append("LastLayer=").append(cLastLayer.isSelected()).append("\r\n");
		sb.append("Action=").append(cAction.getSelectedIndex()).append("\r\n");
		sb.append("Transparency=").append(((Integer)cTransparency.getValue()).intValue()).append("\r\n");
		int startPage = ((Integer)cPageFrom.getValue()).intValue();
		int endPage = ((Integer)cPageTo.getValue()).intValue();
		// A reversed range is written as all pages. Example: From=3 and To=5 gives "Page=3,4,5,"
		// with a trailing comma, while From=5 and To=3 gives "Page=0".
		if (cPageAll.isSelected() || endPage - startPage < 0) {
			sb.append("Page=0\r\n");
		} else {
			// Inclusive count: 5 - 3 + 1 = 3 pages.
			int[] page = new int[endPage - startPage + 1];
			for (int i = 0; i < page.length; i++) {
				page[i] = startPage + i;
			}
			sb.append("Page=");
			for (int i = 0; i < page.length; i++) {
				sb.append("" + page[i] + ",");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}




	/**
	 * This and the other enable* overrides below return true unconditionally.
	 */
	@Override
	public boolean enableLoad() {
		return true;
	}


	@Override
	public boolean enableSave() {
		return true;
	}


	@Override
	public boolean enableApply() {
		return true;
	}


	@Override
	public boolean enableInput() {
		return true;
	}


	@Override
	public boolean enableOutput() {
		return true;
	}


	@Override
	public boolean enableTask() {
		return true;
	}


	/**
	 * Dispatches on the event source; events from cAction match no branch and do nothing.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource().equals(cImageOpenDialog)){
			// The chooser opens in the working directory and lists the five image extensions
			// through FileNameFilter.
			JFileChooser fc = new JFileChooser("./");
			fc.setFileFilter(new FileNameFilter("イメージファイル(*.bmp,*.jpg,*.jpeg,*.png,*.gif)",
					new String[]{".bmp",".jpeg",".jpg",".png",".gif"}
					));
			// Only an approved choice with a non-null file replaces the path; on cancel the text
			// field is left unchanged.
			if(fc.showDialog(this ,"イメージファイル")==JFileChooser.APPROVE_OPTION){
				if(fc.getSelectedFile()==null)
					return;
				cImagePath.setText(fc.getSelectedFile().getAbsolutePath());
			}

		}else if(e.getSource().equals(cPageAll)){
			// Only toggles the spinners' enabled state. Their values are kept, and
			// createProfileFromUi ignores them while the box is checked.
			if(cPageAll.isSelected()){
				cPageFrom.setEnabled(false);
				cPageTo.setEnabled(false);
			}else{
				cPageFrom.setEnabled(true);
				cPageTo.setEnabled(true);
			}
		}else if(e.getSource().equals(this.cFitPage)){
			// Each placement button applies the same enable pattern as the matching branch of
			// buildUiFromProfile: fit disables all four spinners, tile enables size only, and
			// coordinate mode enables all four.
			if(cFitPage.isSelected()){
				cPosX.setEnabled(false);
				cPosY.setEnabled(false);
				cSizeX.setEnabled(false);
				cSizeY.setEnabled(false);
			}
		}else if(e.getSource().equals(this.cTilePage)){
			if(cTilePage.isSelected()){
				cPosX.setEnabled(false);
				cPosY.setEnabled(false);
				cSizeX.setEnabled(true);
				cSizeY.setEnabled(true);
			}
		}else if(e.getSource().equals(this.cXySpecified)){
			if(cXySpecified.isSelected()){
				cPosX.setEnabled(true);
				cPosY.setEnabled(true);
				cSizeX.setEnabled(true);
				cSizeY.setEnabled(true);
			}
		}


	}




	/**
	 * Keeps From no greater than To by moving the spinner the user just changed. Example: raising
	 * From to 7 while To is 5 sets From back to 5, and lowering To to 2 while From is 4 sets To
	 * back to 4. The resulting change event finds the two values equal and stops.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		if(loadByProfile)return;

		if(e.getSource().equals(cPageFrom)){
			int fff = ((Integer)cPageFrom.getValue()).intValue();
			int ttt = ((Integer)cPageTo.getValue()).intValue();
			if(fff>ttt){
				cPageFrom.setValue(new Integer(ttt));
			}
		}else if(e.getSource().equals(cPageTo)){
			int fff = ((Integer)cPageFrom.getValue()).intValue();
			int ttt = ((Integer)cPageTo.getValue()).intValue();
			if(fff>ttt){
				cPageTo.setValue(new Integer(fff));
			}
		}
	}
}
