/*
 * Builds a Swing settings panel for embedding a file into PDF pages as an icon, and converts
 * between that panel and a key=value profile text. The constructor places text fields, spinners
 * and a checkbox, and registers this panel as their listener. buildUiFromProfile fills the
 * controls from a PropertyFile, and createProfileFromUi writes them back as CRLF-ended lines.
 * actionPerformed serves the two chooser buttons and the all-pages checkbox, while stateChanged
 * keeps the from page at or below the to page. The loadByProfile flag, shared by
 * buildUiFromProfile and stateChanged, suspends that clamping while a profile sets both page
 * spinners.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * PDF文書にファイルを埋め込む機能のUI画面です。<br>
 * 
 * 
 * 【引数内容】<br>
 * 　・埋め込み対象となるファイルのパス<br>
 * 　　例：Path=C:¥TEST¥TEST.TXT<br>
 * 　・ページ内でファイルを示すアイコンのパス<br>
 * 　　例：IconPath=C:¥TEST¥icon.gif<br>
 * 　・MIMEタイプ<br>
 * 　　例：MIME=application/pdf<br>
 * 　・アイコンを表示する位置、大きさ<br>
 * 　　例：X=10<br>
 * 　　　　Y=10<br>
 * 　　　　HSize=100<br>
 * 　　　　VSize=100<br>
 * 　・添付対象ページ<br>
 * 　　カンマ区切りで添付対象とするページ番号を指定<br>
 * 　　0指定時は全ページ<br>
 * 　　例：Page=1,2,3,4,5<br>
 * <br>
 */
public class EmbedFileUI extends PDFUtilPluginUI {
	/**
	 * 埋め込むファイルのパス
	 */
	public JTextField cFilePath;

	/**
	 * ファイル指定ボタン
	 */
	public JButton cFileOpenDialog;

	/**
	 * アイコンの指定のパス
	 */
	public JTextField cIconPath;

	/**
	 * アイコンの指定ボタン
	 */
	public JButton cIconOpenDialog;

	/**
	 * X座標指定
	 */
	public JSpinner cPosX;

	/**
	 * Y座標指定
	 */
	public JSpinner cPosY;

	/**
	 * 水平サイズ指定
	 */
	public JSpinner cSizeX;

	/**
	 * 垂直サイズ指定
	 */
	public JSpinner cSizeY;

	/**
	 * MIMEタイプ指定
	 */
	public JTextField cMimeType;

	/**
	 * 開始ページ
	 */
	public JSpinner cPageFrom;

	/**
	 * 終了ページ
	 */
	public JSpinner cPageTo;

	/**
	 * 全ページ指定チェックボックス
	 */
	public JCheckBox cPageAll;

	/**
	 * While true, stateChanged skips its clamping; it is true only between the two page setValue
	 * calls in buildUiFromProfile.
	 */
	private boolean loadByProfile = false;

	/**
	 * Each component's cell comes from getPosition() with nextRow(), nextCol() or setCol()
	 * applied, so the order of these add calls decides where each control appears.
	 */
	public EmbedFileUI(String name, String version) {
		super(name, version);

		setName("EmbedFile");

		// コンポーネントの作成
		draw3DLabel(this, "ファイルのパス", LABEL_COLOR, getPosition());

		cFilePath = new JTextField("");
		cFilePath.setPreferredSize(new Dimension(350, 25));
		cFilePath.setToolTipText("埋め込むファイルのパス");
		add(cFilePath, getPosition().nextCol().width(6).expandW());

		cFileOpenDialog = new JButton(new ImageIcon(ResourceLoader
				.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
		cFileOpenDialog.setBounds(470, 20, 25, 25);
		cFileOpenDialog.setBorder(null);
		cFileOpenDialog.setOpaque(false);
		// Both chooser buttons and the checkbox share this listener; actionPerformed tells them
		// apart by event source.
		cFileOpenDialog.addActionListener(this);
		add(cFileOpenDialog, getPosition().setCol(7));

		draw3DLabel(this, "アイコンのパス", LABEL_COLOR, getPosition().nextRow());

		cIconPath = new JTextField("");
		cIconPath.setPreferredSize(new Dimension(350, 25));
		cIconPath.setToolTipText("ページ内でファイルを示すアイコンのパス");
		add(cIconPath, getPosition().nextCol().width(6));

		cIconOpenDialog = new JButton(new ImageIcon(ResourceLoader
				.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
		cIconOpenDialog.setBounds(470, 50, 25, 25);
		cIconOpenDialog.setBorder(null);
		cIconOpenDialog.setOpaque(false);
		cIconOpenDialog.addActionListener(this);
		add(cIconOpenDialog, getPosition().setCol(7));

		draw3DLabel(this, "MIMEタイプ", LABEL_COLOR, getPosition().nextRow());

		cMimeType = new JTextField("");
		cMimeType.setPreferredSize(new Dimension(350, 25));
		cMimeType.setToolTipText("W3C仕様のMIME文字列を指定(例：application/pdf)");
		add(cMimeType, getPosition().nextCol().width(6));

		draw3DLabel(this, "座標", LABEL_COLOR, getPosition().nextRow());
		JLabel jLabelX = new JLabel("X");
		jLabelX.setBounds(110, 120, 30, 25);
		add(jLabelX, getPosition().nextCol());
		// Coordinate and size spinners hold Double values from 0 to 9999.9 in 0.1 steps, which is
		// why createProfileFromUi can cast their values to Double.
		cPosX = new JSpinner(new SpinnerNumberModel(0d, 0d, 9999.9d, 0.1d));
		cPosX.setPreferredSize(new Dimension(60, 27));
		add(cPosX, getPosition().nextCol());

		JLabel jLabelY = new JLabel("Y");
		jLabelY.setBounds(200, 120, 30, 25);
		add(jLabelY, getPosition().nextCol().align(13));
		cPosY = new JSpinner(new SpinnerNumberModel(0d, 0d, 9999.9d, 0.1d));
		cPosY.setPreferredSize(new Dimension(60, 27));
		add(cPosY, getPosition().nextCol());

		draw3DLabel(this, "サイズ", LABEL_COLOR, getPosition().nextRow());
		JLabel jLabelH = new JLabel("H");
		jLabelH.setBounds(110, 150, 30, 25);
		add(jLabelH, getPosition().nextCol());
		// Sizes start at 100 here, while a profile lacking HSize or VSize loads them as 0.0.
		cSizeX = new JSpinner(new SpinnerNumberModel(100d, 0d, 9999.9d, 0.1d));
		cSizeX.setPreferredSize(new Dimension(60, 27));
		add(cSizeX, getPosition().nextCol());

		JLabel jLabelV = new JLabel("V");
		jLabelV.setBounds(200, 150, 30, 25);
		add(jLabelV, getPosition().nextCol().align(13));
		cSizeY = new JSpinner(new SpinnerNumberModel(100d, 0d, 9999.9d, 0.1d));
		cSizeY.setPreferredSize(new Dimension(60, 27));
		add(cSizeY, getPosition().nextCol());

		draw3DLabel(this, "ページ", LABEL_COLOR, getPosition().nextRow());
		add(new DummyComponent(), getPosition().nextCol());
		// Page spinners hold Integer values from 1 to 8192, and both feed stateChanged so from
		// never stays above to after a user edit.
		cPageFrom = new JSpinner(new SpinnerNumberModel(1, 1, 8192, 1));
		cPageFrom.setPreferredSize(new Dimension(60, 27));
		cPageFrom.addChangeListener(this);
		add(cPageFrom, getPosition().nextCol());
		JLabel jLabelFrom = new JLabel("から");
		jLabelFrom.setBounds(175, 200, 40, 25);
		add(jLabelFrom, getPosition().nextCol());
		cPageTo = new JSpinner(new SpinnerNumberModel(1, 1, 8192, 1));
		cPageTo.setPreferredSize(new Dimension(60, 27));
		cPageTo.addChangeListener(this);
		add(cPageTo, getPosition().nextCol());
		JLabel jLabelTo = new JLabel("まで");
		jLabelTo.setBounds(270, 200, 40, 25);
		add(jLabelTo, getPosition().nextCol());
		cPageAll = new JCheckBox("全ページ");
		cPageAll.setBounds(320, 200, 90, 25);
		cPageAll.setOpaque(false);
		cPageAll.setIcon(new ImageIcon(ResourceLoader
				.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cPageAll.setSelectedIcon(new ImageIcon(ResourceLoader
				.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cPageAll.addActionListener(this);
		add(cPageAll, getPosition().nextCol());

		add(new DummyComponent(), getPosition().nextRow().expandH());
	}

	@Override
	public void buildUiFromProfile(PropertyFile pf) {
		// Missing X, Y, HSize or VSize keys fall back to 0.0.
		cPosX.setValue(new Double(pf.getProperty("X", 0.0)));
		cPosY.setValue(new Double(pf.getProperty("Y", 0.0)));
		cSizeX.setValue(new Double(pf.getProperty("HSize", 0.0)));
		cSizeY.setValue(new Double(pf.getProperty("VSize", 0.0)));
		cFilePath.setText(pf.getProperty("Path", ""));
		cIconPath.setText(pf.getProperty("IconPath", ""));
		cMimeType.setText(pf.getProperty("MIME", ""));
		// A missing Page key yields {0}, meaning all pages. Only the first and last entries are
		// read, so Page=2,5,9 loads as the range 2 to 9 and is saved back as 2,3,...,9.
		int[] pages = pf.getProperty("Page", new int[] { 0 });
		// For all pages the spinners are reset to 1 and disabled, so their old range is not kept.
		if (pages[0] == 0) {
			cPageFrom.setValue(new Integer(1));
			cPageTo.setValue(new Integer(1));
			cPageAll.setSelected(true);
			cPageFrom.setEnabled(false);
			cPageTo.setEnabled(false);
		} else {
			// Without the flag, loading Page=2,3,4 while both spinners show 8 would fail: setting
			// To to 4 makes stateChanged see from 8 > to 4 and reset To to 8.
			loadByProfile = true;
			// To is set before From, and the flag is cleared only after both are set.
			cPageTo.setValue(new Integer(pages[pages.length - 1]));
			cPageFrom.setValue(new Integer(pages[0]));
			cPageAll.setSelected(false);
			cPageFrom.setEnabled(true);
			cPageTo.setEnabled(true);
			loadByProfile = false;
		}
	}

	@Override
	public String createProfileFromUi() {
		// Method and PluginVersion come first, followed by every field as key=value with a CRLF
		// ending.
		StringBuffer sb = new StringBuffer();
		sb.append("Method=" + getPluginName() + "\r\n");
		sb.append("PluginVersion=" + getPluginVersion() + "\r\n");
		sb.append("X=" + ((Double) cPosX.getValue()).doubleValue() + "\r\n");
		sb.append("Y=" + ((Double) cPosY.getValue()).doubleValue() + "\r\n");
		sb.append("HSize=" + ((Double) cSizeX.getValue()).doubleValue()
				+ "\r\n");
		sb.append("VSize=" + ((Double) cSizeY.getValue()).doubleValue()
				+ "\r\n");
		sb.append("Path=" + cFilePath.getText() + "\r\n");
		sb.append("IconPath=" + cIconPath.getText() + "\r\n");
		sb.append("MIME=" + cMimeType.getText() + "\r\n");
		int fPage = ((Integer) cPageFrom.getValue()).intValue();
		int tPage = ((Integer) cPageTo.getValue()).intValue();
		// A reversed range is written as all pages. User edits cannot produce one, but a profile
		// listing pages in descending order, such as Page=9,3, loads as from 9 and to 3 and is
		// then saved as Page=0.
		if (cPageAll.isSelected() || tPage - fPage < 0) {
			sb.append("Page=0" + "\r\n");
		} else {
			// The inclusive range is expanded into page numbers, each followed by a comma: from 3
			// to 5 gives "Page=3,4,5,".
			int pages[] = new int[tPage - fPage + 1];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = i + fPage;
			}
			sb.append("Page=");
			for (int i = 0; i < pages.length; i++) {
				sb.append("" + pages[i] + ",");
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/**
	 * Both choosers open in the working directory. Cancelling, or having no selection, leaves the
	 * text field unchanged.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cFileOpenDialog)) {
			JFileChooser fc = new JFileChooser("./");
			int res = fc.showDialog(this, "埋め込みファイル");
			if (res == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
				cFilePath.setText(fc.getSelectedFile().getAbsolutePath());
			}
		} else if (e.getSource().equals(cIconOpenDialog)) {
			JFileChooser fc = new JFileChooser("./");
			// The icon chooser limits the listing to the five given image extensions.
			fc.setFileFilter(new FileNameFilter("アイコンファイル(*.bmp,*.jpg,*.jpeg,*.png,*.gif)",new String[]{".bmp", ".jpeg", ".jpg", ".png", ".gif"}));
			int res = fc.showDialog(this, "アイコンファイル");
			if (res == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
				cIconPath.setText(fc.getSelectedFile().getAbsolutePath());
			}
		}else if(e.getSource().equals(cPageAll)){
			// Only enabling changes here, so the spinner values survive and unchecking restores
			// the earlier range.
			if (cPageAll.isSelected()){
				cPageFrom.setEnabled(false);
				cPageTo.setEnabled(false);
			}else{
				cPageFrom.setEnabled(true);
				cPageTo.setEnabled(true);
			}
		}
	}

	/**
	 * Whichever spinner changed is moved to equal the other one. For example, with from at 4,
	 * lowering to to 2 resets to to 4. The resulting setValue fires stateChanged again, but f
	 * equals t then, so nothing more changes.
	 */
	public void stateChanged(ChangeEvent e) {
		if (!loadByProfile) {
			if (e.getSource().equals(cPageFrom)) {
				// From がToよりも大きい -> FromをToにあわせる
				int f = ((Integer) cPageFrom.getValue()).intValue();
				int t = ((Integer) cPageTo.getValue()).intValue();
				if (f > t) {
					cPageFrom.setValue(new Integer(t));
				}
			} else if (e.getSource().equals(cPageTo)) {
				// To がFromよりも小さい -> ToをFromにあわせる
				int f = ((Integer) cPageFrom.getValue()).intValue();
				int t = ((Integer) cPageTo.getValue()).intValue();
				if (f > t) {
					cPageTo.setValue(new Integer(f));
				}
			}
		}
	}

	/**
	 * Each of the six capability queries returns true, so input, output, task, load, save and
	 * apply are all enabled for this panel.
	 */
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

}
