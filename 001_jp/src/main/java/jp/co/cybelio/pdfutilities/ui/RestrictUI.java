/*
 * Builds a settings panel for document restrictions made of four optional groups: an accepted URI,
 * a viewing deadline, a viewer restriction with a browser option, and an initial layout with a
 * start page and a blank-page option. Each group has its own checkbox; the constructor creates
 * every group's inputs disabled, and actionPerformed enables or disables a group's inputs as its
 * checkbox changes. buildUiFromProfile turns a group on when its marker key is present in the
 * profile. createProfileFromUi writes a group's keys only when its checkbox is ticked, so the
 * checkboxes and the keys present in a profile mirror each other. Combo box selections are stored
 * by index.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * Restrictメソッドを使用する時の設定をサポートするパネルです。
 * 設定内容は、UIが提供する機能に対してです。
 */
public class RestrictUI extends PDFUtilPluginUI {
	public RestrictUI(String name, String pluginVersion) {
		//親クラスのコンストラクターに、処理名、プラグインライブラリファイル名をセットします。
		//以上の設定が、設定ファイルのMethodとPluginVersionに反映されます。
		super(name, pluginVersion);
		setName("Restrict");

		//=====================================
		// URI制限
		//=====================================
		draw3DLabel(this, "URI制限", LABEL_COLOR, getPosition());

		cUri = new JTextField("");
		cUri.setPreferredSize(new Dimension(330, 25));
		cUri
				.setToolTipText("例1：\"http://www.vendor.example/\"   例2：\"/C/cgi-bin/123456.pdf\"");
		// Disabled until cUriChk is ticked; every group's inputs follow this same pattern.
		cUri.setEnabled(false);
		// Each add takes its place from getPosition(), advanced by nextCol, nextRow or setCol, so
		// the order of these calls decides where components land; every group checkbox is pinned
		// to column 10 with setCol(10).
		add(cUri, getPosition().nextCol().width(9).expandW());

		cUriChk = new JCheckBox("");
		cUriChk.setBounds(460, 20, 30, 25);
		cUriChk
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cUriChk
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cUriChk.setSelected(false);
		cUriChk.setOpaque(false);
		cUriChk.addActionListener(this);
		cUriChk.setToolTipText("この機能を有効にする");
		add(cUriChk, getPosition().setCol(10));

		//=====================================
		// 有効期限(閲覧)
		//=====================================
		draw3DLabel(this, "閲覧期限", LABEL_COLOR, getPosition().nextRow());
		Calendar tNowDate = Calendar.getInstance();

		// The model starts at its minimum of 1900 and is then set to the current year; the 0000
		// pattern shows years without a grouping separator, so 2025 displays as 2025 rather than
		// 2,025.
		cYear = new JSpinner(new SpinnerNumberModel(1900, 1900, 2999, 1));
		((JSpinner.NumberEditor) cYear.getEditor()).getFormat().applyPattern(
				"0000");
		cYear.setValue(new Integer(tNowDate.get(Calendar.YEAR)));
		cYear.setPreferredSize(new Dimension(60, 27));
		cYear.setEnabled(false);
		add(cYear, getPosition().nextCol());

		JLabel tTmpKoutou = new JLabel("/");
		tTmpKoutou.setBounds(175, 55, 15, 25);
		add(tTmpKoutou, getPosition().nextCol());

		// Calendar.MONTH counts from 0, so adding 1 makes the spinner show 1 for January through
		// 12 for December, matching the 1–12 range.
		cMonth = new JSpinner(new SpinnerNumberModel(tNowDate
				.get(Calendar.MONTH) + 1, 1, 12, 1));
		cMonth.setPreferredSize(new Dimension(40, 27));
		cMonth.setEnabled(false);
		add(cMonth, getPosition().nextCol());

		tTmpKoutou = new JLabel("/");
		tTmpKoutou.setBounds(235, 55, 15, 25);
		add(tTmpKoutou, getPosition().nextCol());

		cDate = new JSpinner(new SpinnerNumberModel(tNowDate
				.get(Calendar.DATE), 1, 31, 1));
		cDate.setPreferredSize(new Dimension(40, 27));
		cDate.setEnabled(false);
		add(cDate, getPosition().nextCol());

		// HOUR_OF_DAY gives the 24-hour value 0–23 that this model's range expects.
		cHour = new JSpinner(new SpinnerNumberModel(tNowDate
				.get(Calendar.HOUR_OF_DAY), 0, 23, 1));
		cHour.setPreferredSize(new Dimension(40, 27));
		cHour.setEnabled(false);
		add(cHour, getPosition().nextCol());

		tTmpKoutou = new JLabel(":");
		tTmpKoutou.setBounds(355, 55, 15, 25);
		add(tTmpKoutou, getPosition().nextCol());

		cMinute = new JSpinner(new SpinnerNumberModel(tNowDate
				.get(Calendar.MINUTE), 0, 59, 1));
		cMinute.setPreferredSize(new Dimension(40, 27));
		cMinute.setEnabled(false);
		add(cMinute, getPosition().nextCol());

		tTmpKoutou = new JLabel("まで");
		tTmpKoutou.setBounds(415, 55, 50, 25);
		add(tTmpKoutou, getPosition().nextCol());

		cTimeChk = new JCheckBox("");
		cTimeChk.setBounds(460, 55, 30, 25);
		cTimeChk
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cTimeChk
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cTimeChk.setSelected(false);
		cTimeChk.setOpaque(false);
		cTimeChk.addActionListener(this);
		cTimeChk.setToolTipText("この機能を有効にする");
		add(cTimeChk, getPosition().nextCol());

		//=====================================
		// ビューア制限
		//=====================================
		draw3DLabel(this, "ビューア制限", LABEL_COLOR, getPosition().nextRow());
		// The selected position in this list, not its text, is saved as AcceptViewer and restored
		// with setSelectedIndex, so reordering or inserting items changes the meaning of stored
		// profiles.
		String tItems[] = new String[11];
		tItems[0] = "全てのPDFビューアを許可する";
		tItems[1] = "Adobe Acrobat 5.0以降";
		tItems[2] = "Adobe Acrobat および Reader 5.0以降";
		tItems[3] = "Adobe Acrobat 6.0以降";
		tItems[4] = "Adobe Acrobat および Reader 6.0以降";
		tItems[5] = "Adobe Acrobat 7.0以降";
		tItems[6] = "Adobe Acrobat および Reader 7.0以降";
		tItems[7] = "Adobe Acrobat 8.0以降";
		tItems[8] = "Adobe Acrobat および Reader 8.0以降";
		tItems[9] = "Adobe Acrobat 9.0以降";
		tItems[10] = "Adobe Acrobat および Reader 9.0以降";
		cViewer = new JComboBox<>(tItems);
		cViewer.setBounds(110, 90, 330, 25);
		cViewer.setOpaque(false);
		cViewer.setEnabled(false);
		add(cViewer, getPosition().nextCol().width(9));
		cViewerChk = new JCheckBox("");
		cViewerChk.setBounds(460, 90, 30, 25);
		cViewerChk
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cViewerChk
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cViewerChk.setSelected(false);
		cViewerChk.setOpaque(false);
		cViewerChk.addActionListener(this);
		cViewerChk.setToolTipText("この機能を有効にする");
		add(cViewerChk, getPosition().setCol(10));

		// The filler takes the first column of the new row, so the browser checkbox lines up under
		// the viewer combo box.
		add(new DummyComponent(), getPosition().nextRow());

		cViaBrowser = new JCheckBox("Webブラウザからの閲覧を許可する");
		cViaBrowser.setBounds(110, 120, 300, 25);
		cViaBrowser
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cViaBrowser
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cViaBrowser.setSelected(true);
		cViaBrowser.setOpaque(false);
		// Starts ticked but disabled; it is enabled together with cViewer, and its value is saved
		// as AdmitBrowser only when the viewer group is on.
		cViaBrowser.setEnabled(false);
		add(cViaBrowser, getPosition().nextCol().width(9));

		//=====================================
		// 初期レイアウト
		//=====================================
		draw3DLabel(this, "初期レイアウト", LABEL_COLOR, getPosition().nextRow());
		// As with the viewer list, the selected index is what gets saved, here as PageLayout.
		String tLayout[] = new String[5];
		tLayout[0] = "ビューア初期値";
		tLayout[1] = "単一ページ";
		tLayout[2] = "連続ページ";
		tLayout[3] = "見開きページ";
		tLayout[4] = "見開きページ(右綴じ)";
		cLayout = new JComboBox<>(tLayout);
		cLayout.setBounds(110, 155, 330, 25);
		cLayout.setOpaque(false);
		cLayout.setEnabled(false);
		cLayout
				.setToolTipText("「単一ページ」を指定することにより文書の安全性が向上します");
		// Preselects single page, index 1, as the default until a profile is loaded.
		cLayout.setSelectedIndex(1);
		add(cLayout, getPosition().nextCol().width(9));
		cLayoutChk = new JCheckBox("");
		cLayoutChk.setBounds(460, 155, 30, 25);
		cLayoutChk
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cLayoutChk
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cLayoutChk.setSelected(false);
		cLayoutChk.setOpaque(false);
		cLayoutChk.addActionListener(this);
		cLayoutChk.setToolTipText("この機能を有効にする");
		add(cLayoutChk, getPosition().setCol(10));

		add(new DummyComponent(), getPosition().nextRow());

		JLabel tLabel = new JLabel("初期ページ");
		tLabel.setBounds(110, 185, 80, 25);
		add(tLabel, getPosition().nextCol());
		// Placeholder column between the page label and its spinner.
		add(new DummyComponent(), getPosition().nextCol());
		// Start page range is 1 to 99, and the spinner initially shows 2.
		cInitialPage = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));
		cInitialPage.setPreferredSize(new Dimension(40, 27));
		cInitialPage.setEnabled(false);
		cInitialPage.setValue(new Integer(2));
		add(cInitialPage, getPosition().nextCol());
		cBlankPage = new JCheckBox("空白ページを挿入する");
		cBlankPage.setBounds(250, 185, 200, 25);
		cBlankPage
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cBlankPage
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cBlankPage.setSelected(true);
		cBlankPage.setOpaque(false);
		// This checkbox also notifies actionPerformed, but no branch there handles it, so ticking
		// it changes nothing else.
		cBlankPage.addActionListener(this);
		cBlankPage.setEnabled(false);
		cBlankPage
				.setToolTipText("空白ページを挿入することにより文書の安全性が向上します");
		add(cBlankPage, getPosition().nextCol().width(9));

		add(new DummyComponent(), getPosition().nextRow().expandH());
	}

	/**
	 * 設定ファイルが読み込まれた時、読みこんだファイルをUIに反映させます。
	 * 
	 * @param profile
	 *            設定ファイルの読み込み時に使用するPropertyFileオブジェクト
	 */
	@Override
	public void buildUiFromProfile(PropertyFile profile) {
		String tProPDF = null;

		// URI
		tProPDF = profile.getProperty("AcceptURI", (String) null);
		// Read with a null default, so a missing AcceptURI is told apart from an empty one: any
		// present value, even an empty one, enables the URI group.
		if (tProPDF != null) {
			cUri.setText(tProPDF);
			cUri.setEnabled(true);
			cUriChk.setSelected(true);
		} else {
			cUri.setText("");
			cUri.setEnabled(false);
			cUriChk.setSelected(false);
		}

		//閲覧期限
		tProPDF = profile.getProperty("TimeLimit", (String) null);
		// Read with a null default, so only a present key turns the deadline on. Only a
		// 12-character value is parsed, as yyyyMMddHHmm: 202503071530 sets 2025, 3, 7, 15 and 30,
		// and a non-digit character makes parseInt throw NumberFormatException.
		if (tProPDF != null) {
			//プロファイルの要素が有効でない場合は、現在日時を無条件で適用します
			if (tProPDF.length() == 12) {
				//プロファイルの要素を適用します
				cYear.setValue(new Integer(Integer.parseInt(tProPDF.substring(
						0, 4))));
				cMonth.setValue(new Integer(Integer.parseInt(tProPDF
						.substring(4, 6))));
				cDate.setValue(new Integer(Integer.parseInt(tProPDF.substring(
						6, 8))));
				cHour.setValue(new Integer(Integer.parseInt(tProPDF.substring(
						8, 10))));
				cMinute.setValue(new Integer(Integer.parseInt(tProPDF
						.substring(10, 12))));
			} else {
				//プロファイル要素が有効でない上のエラーにはさせませんが、現在日時で設定します
				Calendar tNowDate = Calendar.getInstance();
				cYear.setValue(new Integer(tNowDate.get(Calendar.YEAR)));
				cMonth.setValue(new Integer(tNowDate.get(Calendar.MONTH) + 1));
				cDate.setValue(new Integer(tNowDate.get(Calendar.DATE)));
				cHour.setValue(new Integer(tNowDate.get(Calendar.HOUR_OF_DAY)));
				cMinute.setValue(new Integer(tNowDate.get(Calendar.MINUTE)));
			}
			cYear.setEnabled(true);
			cMonth.setEnabled(true);
			cDate.setEnabled(true);
			cHour.setEnabled(true);
			cMinute.setEnabled(true);
			// The checkbox is ticked whenever TimeLimit exists, even when its value could not be
			// used.
			cTimeChk.setSelected(true);
		} else {
			cYear.setEnabled(false);
			cMonth.setEnabled(false);
			cDate.setEnabled(false);
			cHour.setEnabled(false);
			cMinute.setEnabled(false);
			cTimeChk.setSelected(false);
		}

		//ビューア制限
		int tProInt = -777;
		// -777 serves as the not-present marker for AcceptViewer, since the values written by
		// createProfileFromUi are list indexes.
		tProInt = profile.getProperty("AcceptViewer", -777);
		if (tProInt != -777) {
			// JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or
			// at least 11, the number of items, so such a value stops the load here; -1 clears the
			// selection.
			cViewer.setSelectedIndex(tProInt);
			cViewer.setEnabled(true);
			// AdmitBrowser is read only in this branch and defaults to true when absent.
			cViaBrowser.setSelected(profile.getProperty("AdmitBrowser", true));
			cViaBrowser.setEnabled(true);
			cViewerChk.setSelected(true);
		} else {
			// Turning the group off leaves the previous combo and browser values as they were,
			// unlike the URI group, which clears its text.
			cViewer.setEnabled(false);
			cViaBrowser.setEnabled(false);
			cViewerChk.setSelected(false);
		}

		//初期レイアウト
		if (profile.getProperty("InitialViewPage", -777) != -777) {
			// Reached only when InitialViewPage is present, which decides the whole layout group;
			// here a missing PageLayout selects index 0 and a missing InsertBlankPage ticks the
			// blank-page box.
			cInitialPage.setValue(new Integer(profile.getProperty(
					"InitialViewPage", 1)));
			cInitialPage.setEnabled(true);
			cBlankPage.setSelected(profile.getProperty("InsertBlankPage", true));
			cBlankPage.setEnabled(true);

			cLayoutChk.setSelected(true);
			cLayout.setSelectedIndex(profile.getProperty("PageLayout", 0));
			cLayout.setEnabled(true);
		} else {
			cInitialPage.setEnabled(false);
			cBlankPage.setEnabled(false);

			cLayoutChk.setSelected(false);
			cLayout.setEnabled(false);
		}
	}

	/**
	 * 設定ファイルが保存される時、UIから設定ファイルの内容を生成します。
	 * 
	 * @return 設定ファイルの内容
	 */
	@Override
	public String createProfileFromUi() {
		StringBuffer tProPDF = new StringBuffer();
		StringBuffer tTmpPDF = null;
		String tTmpStr = "";
		// Each entry is a key=value pair ended by CRLF, beginning with Method and PluginVersion,
		// using the keys buildUiFromProfile reads back.
		tProPDF.append("Method=" + getPluginName() + "\r\n");
		tProPDF.append("PluginVersion=" + getPluginVersion() + "\r\n");

		// URIによる閲覧制限
		if (cUriChk.isSelected()) {
			tProPDF.append("AcceptURI=" + cUri.getText() + "\r\n");
		}

		// 有効期限(閲覧)
		if (cTimeChk.isSelected()) {
			// Builds the 12-character yyyyMMddHHmm string that buildUiFromProfile accepts; each
			// part is left-padded with zeros, so year 2025, month 3, day 7, hour 9 and minute 5
			// become 202503070905.
			tTmpPDF = new StringBuffer();

			//年から先に処理します。
			tTmpStr = "" + cYear.getValue();
			// The year is padded to four digits so the positions of the later parts stay fixed.
			while (tTmpStr.length() < 4) {
				//年にだけ４桁合わせるため固定します
				tTmpStr = "0" + tTmpStr;
			}
			tTmpPDF.append(tTmpStr);

			tTmpStr = "" + cMonth.getValue();
			while (tTmpStr.length() < 2) {
				tTmpStr = "0" + tTmpStr;
			}
			tTmpPDF.append(tTmpStr);

			tTmpStr = "" + cDate.getValue();
			while (tTmpStr.length() < 2) {
				tTmpStr = "0" + tTmpStr;
			}
			tTmpPDF.append(tTmpStr);

			tTmpStr = "" + cHour.getValue();
			while (tTmpStr.length() < 2) {
				tTmpStr = "0" + tTmpStr;
			}
			tTmpPDF.append(tTmpStr);

			tTmpStr = "" + cMinute.getValue();
			while (tTmpStr.length() < 2) {
				tTmpStr = "0" + tTmpStr;
			}
			tTmpPDF.append(tTmpStr);

			tProPDF.append("TimeLimit=" + tTmpPDF.toString() + "\r\n");
		}

		// ビューア制限
		if (cViewerChk.isSelected()) {
			// Writes the list index, 0 to 10, not the item text.
			tProPDF.append("AcceptViewer=" + cViewer.getSelectedIndex()
					+ "\r\n");

			//Web閲覧許可
			tProPDF.append("AdmitBrowser=" + cViaBrowser.isSelected() + "\r\n");
		}

		// 初期レイアウト
		if (cLayoutChk.isSelected()) {
			// All three layout keys are written together; InitialViewPage is the one
			// buildUiFromProfile checks to turn the group back on.
			tProPDF.append("PageLayout=" + cLayout.getSelectedIndex() + "\r\n");
			tProPDF.append("InitialViewPage=" + cInitialPage.getValue()
					+ "\r\n");
			tProPDF.append("InsertBlankPage=" + cBlankPage.isSelected()
					+ "\r\n");
		}

		return tProPDF.toString();
	}

	// ACTION LISTENERS
	public void actionPerformed(ActionEvent e) {
		// Each branch matches one group of buildUiFromProfile, enabling that group's inputs
		// exactly when its checkbox is ticked; the values themselves stay unchanged.
		if (e.getSource().equals(cUriChk)) {
			//Acceptable URIチェックボックス
			if (cUriChk.isSelected()) {
				cUri.setEnabled(true);
			} else {
				cUri.setEnabled(false);
			}
		} else if (e.getSource().equals(cTimeChk)) {
			//時間設定をするかチェックボックス
			if (cTimeChk.isSelected()) {
				cYear.setEnabled(true);
				cMonth.setEnabled(true);
				cDate.setEnabled(true);
				cHour.setEnabled(true);
				cMinute.setEnabled(true);
			} else {
				cYear.setEnabled(false);
				cMonth.setEnabled(false);
				cDate.setEnabled(false);
				cHour.setEnabled(false);
				cMinute.setEnabled(false);
			}
		} else if (e.getSource().equals(cViewerChk)) {
			//指定ビューアを使うかチェックボックス
			if (cViewerChk.isSelected()) {
				// Browser permission belongs to the viewer group and is toggled together with the
				// combo box.
				cViewer.setEnabled(true);
				cViaBrowser.setEnabled(true);
			} else {
				cViewer.setEnabled(false);
				cViaBrowser.setEnabled(false);
			}
		} else if (e.getSource().equals(cLayoutChk)) {
			//レイアウトを指定するかチェックボックス
			if (cLayoutChk.isSelected()) {
				cLayout.setEnabled(true);
				cInitialPage.setEnabled(true);
				cBlankPage.setEnabled(true);
			} else {
				cLayout.setEnabled(false);
				cInitialPage.setEnabled(false);
				cBlankPage.setEnabled(false);
			}
		}
	}

	// CHANGE LISTENER
	public void stateChanged(ChangeEvent e) {
	}

	/**
	 * このプラグインが入力ファイルをサポートするかを返します。
	 * 
	 * @return 入力ファイル選択コンポーネントを制御する場合はtrue
	 */
	@Override
	public boolean enableInput() {
		return true;
	}

	/**
	 * このプラグインが出力ファイルをサポートするかを返します。
	 * 
	 * @return 出力ファイル選択コンポーネントを制御する場合はtrue
	 */
	@Override
	public boolean enableOutput() {
		return true;
	}

	/**
	 * このプラグインがタスク実行をサポートするかを返します。
	 * 
	 * @return タスク実行コンポーネントを制御する場合はtrue
	 */
	@Override
	public boolean enableTask() {
		return true;
	}

	/**
	 * このプラグインが設定ファイルの読み込みをサポートするかを返します。
	 * 
	 * @return 設定ファイル読み込みコンポーネントを制御する場合はtrue
	 */
	@Override
	public boolean enableLoad() {
		return true;
	}

	/**
	 * このプラグインが設定ファイルの保存をサポートするかを返します。
	 * 
	 * @return 設定ファイル保存コンポーネントを制御する場合はtrue
	 */
	@Override
	public boolean enableSave() {
		return true;
	}

	/**
	 * このプラグインを適用するかを返します。
	 * 
	 * @return プラグインを適用する場合はtrue
	 */
	@Override
	public boolean enableApply() {
		return true;
	}

	/**
	 * Public component fields; the combo boxes are declared raw even though they are built with
	 * String items.
	 */
	public JComboBox cLayout;
	public JComboBox cViewer;
	public JCheckBox cUriChk;
	public JCheckBox cViaBrowser;
	public JCheckBox cViewerChk;
	public JCheckBox cTimeChk;
	public JCheckBox cLayoutChk;
	public JCheckBox cBlankPage;
	public JTextField cUri;

	public JSpinner cYear;
	public JSpinner cMonth;
	public JSpinner cDate;
	public JSpinner cHour;
	public JSpinner cMinute;
	public JSpinner cInitialPage;
}
