/*
 * Settings panel for the environment: a viewer executable path, set by typing or through a file
 * chooser, and four option checkboxes. buildUiFromProfile fills the controls from a PropertyFile.
 * createProfileFromUi writes them back as key=value lines ended by CRLF, using the same keys, so a
 * saved profile reloads to the same state. Of the registered events, actionPerformed only responds
 * to the folder button, and change events are ignored.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

public class ConfigPanel extends PDFUtilPluginUI{
	/**
	 * Holds the viewer path saved under ViewerPath.
	 */
	public JTextField cAcrobatPath;
	public JButton cAcrobatPathOpenDialog;
	public JCheckBox cBootAcrobat;
	public JCheckBox cShowSplash;
	public JCheckBox cVersionCheck;
	public JCheckBox cFixStreamBug;
	public ConfigPanel(String name,String version){
		super(name,version);
		setName("環境設定");

		draw3DLabel(this,"ビューアパス",LABEL_COLOR,getPosition());

			cAcrobatPath = new JTextField("");
			cAcrobatPath.setPreferredSize(new Dimension(350,25));
			add(cAcrobatPath,getPosition().nextCol().width(2).expandW());
			add(new DummyComponent(),getPosition().nextCol());

			cAcrobatPathOpenDialog = new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
			cAcrobatPathOpenDialog.setBounds(470,20,25,25);
			cAcrobatPathOpenDialog.setBorder(null);
			cAcrobatPathOpenDialog.setOpaque(false);
			// Registering this panel routes the button's clicks to actionPerformed; the checkboxes
			// register too, but their events fall through there.
			cAcrobatPathOpenDialog.addActionListener(this);
			add(cAcrobatPathOpenDialog,getPosition().nextCol());

			cBootAcrobat = new JCheckBox("処理後にビューアを起動する");
			cBootAcrobat.setBounds(280,50,200,25);
			cBootAcrobat.setOpaque(false);
			cBootAcrobat.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
			cBootAcrobat.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
			cBootAcrobat.addActionListener(this);
			// This is only the initial state: on load, a missing BootAcrobat key yields false,
			// while the other three checkboxes default to true both here and on load.
			cBootAcrobat.setSelected(true);

			add(cBootAcrobat,getPosition().nextRow().nextCol().nextCol().align(GridBagConstraints.EAST));

		draw3DLabel(this,"起動設定",LABEL_COLOR,getPosition().nextRow());

			cShowSplash = new JCheckBox("起動時スプラッシュを表示する");
			cShowSplash.setBounds(110,90,240,25);
			cShowSplash.setOpaque(false);
			cShowSplash.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
			cShowSplash.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
			cShowSplash.addActionListener(this);
			cShowSplash.setSelected(true);

			add(cShowSplash,getPosition().nextCol().width());

		draw3DLabel(this,"プラグイン",LABEL_COLOR,getPosition().nextRow());

			cVersionCheck = new JCheckBox("プロファイルのバージョンをチェックする");
			cVersionCheck.setBounds(110,120,300,25);
			cVersionCheck.setOpaque(false);
			cVersionCheck.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
			cVersionCheck.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
			cVersionCheck.addActionListener(this);
			cVersionCheck.setSelected(true);

			add(cVersionCheck,getPosition().nextCol().width());

			cFixStreamBug = new JCheckBox("SVF6.x以前のストリームバグを修正する");
			cFixStreamBug.setBounds(110,145,300,25);
			cFixStreamBug.setOpaque(false);
			cFixStreamBug.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
			cFixStreamBug.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
			cFixStreamBug.addActionListener(this);
			cFixStreamBug.setSelected(true);

			add(cFixStreamBug,getPosition().nextRow().nextCol().width());

		add(new DummyComponent(),getPosition().nextRow().expandH());

	}
	/**
	 * Missing keys give an empty path, BootAcrobat false, and true for ShowSplash,
	 * ProfileVersionCheck and FixStreamBugs.
	 */
	public void buildUiFromProfile(PropertyFile pf){
		cAcrobatPath.setText(pf.getProperty("ViewerPath",""));
		cBootAcrobat.setSelected(pf.getProperty("BootAcrobat",false));
		cShowSplash.setSelected(pf.getProperty("ShowSplash",true));
		cVersionCheck.setSelected(pf.getProperty("ProfileVersionCheck",true));
		cFixStreamBug.setSelected(pf.getProperty("FixStreamBugs",true));
	}
	/**
	 * Method and PluginVersion come first, followed by one line per control; booleans are written
	 * as true or false, for example "BootAcrobat=true\r\n", which buildUiFromProfile reads back.
	 */
	public String createProfileFromUi(){
		StringBuffer profile = new StringBuffer();
		profile.append("Method=").append(getPluginName()).append("\r\n");
		profile.append("PluginVersion=").append(getPluginVersion()).append("\r\n");
		profile.append("ViewerPath=").append(cAcrobatPath.getText()).append("\r\n");
		profile.append("BootAcrobat=").append(cBootAcrobat.isSelected()).append("\r\n");
		profile.append("ShowSplash=").append(cShowSplash.isSelected()).append("\r\n");
		profile.append("ProfileVersionCheck=").append(cVersionCheck.isSelected()).append("\r\n");
		profile.append("FixStreamBugs=").append(cFixStreamBug.isSelected()).append("\r\n");
		return profile.toString();
	}
	public void actionPerformed(ActionEvent e){
		if ( e.getSource().equals(cAcrobatPathOpenDialog) ){
			JFileChooser fc = new JFileChooser("c:/Program Files/");
			// The filter narrows the listing to files ending in .exe or .com.
			fc.setFileFilter(new FileNameFilter("実行可能ファイル(*.exe,*.com)",new String[]{".exe",".com"}));
			int selected = fc.showDialog(this,"ビューアのパス");
			// Cancel or an empty selection leaves the current path text unchanged.
			if ( selected==JFileChooser.APPROVE_OPTION && fc.getSelectedFile()!=null ){
				cAcrobatPath.setText(fc.getSelectedFile().getAbsolutePath());
			}
		}
	}
	/**
	 * Change events have no effect on this panel.
	 */
	public void stateChanged(ChangeEvent e){
		return;
	}
	/**
	 * Input, output, load and save are reported as available; task and apply are not.
	 */
	public boolean enableInput(){ return true; }
	public boolean enableOutput(){ return true; }
	public boolean enableTask(){ return false; }
	public boolean enableLoad(){ return true; }
	public boolean enableSave(){ return true; }
	public boolean enableApply(){ return false; }
}
