/*
 * Builds a fixed-position Swing panel for restricting viewing by URI, and converts between its
 * fields and key=value profile text. The constructor creates fields for the URI, an alert message
 * and a second viewer alert, plus a checkbox that governs the second alert. actionPerformed
 * enables the second alert field only while the checkbox is ticked. buildUiFromProfile reads
 * RestrictURI, Alert and Alert2 and ticks the checkbox when Alert2 is non-empty.
 * createProfileFromUi writes Alert2 only when the checkbox is ticked, so a ticked box with an
 * empty Alert2 reloads unticked.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * Restrictメソッドを使用する時の設定をサポートするパネルです。
 * 設定内容は、URIによる閲覧制限に対してです。
 */
public class RestrictByLocationUI extends PDFUtilPluginUI {
	public RestrictByLocationUI(String name, String pluginVersion) {
		//親クラスのコンストラクターに、処理名、プラグインライブラリファイル名をセットします。
		//以上の設定が、設定ファイルのMethodとPluginVersionに反映されます。
		super(name, pluginVersion);
		setName("RestrictByLocation");
		// With no layout manager, each component appears only where its setBounds call puts it;
		// the rows here sit 30 pixels apart starting at y=20, with the fields starting at x=110.
		setLayout(null);

		//=====================================
		// URIによる閲覧制限の設定許可対象URI
		//=====================================
		draw3DLabel(this, "制限するURI", LABEL_COLOR, new int[] { 10, 20, 100, 25 });

		cUri = new JTextField("");
		cUri.setBounds(110, 20, 350, 25);
		String tooltip1 = "W3C仕様のJavaScript内で使用可能なURI文字列\r\n" + "(例：http://www.vendor.example)";
		cUri.setToolTipText(tooltip1);
		add(cUri);
		//=====================================
		// 閲覧制限文字列
		//=====================================
		draw3DLabel(this, "アラート文字列", LABEL_COLOR, new int[] { 10, 50, 100, 25 });
		cAlert = new JTextField("このPDFは閲覧が制限されています。");
		cAlert.setBounds(110, 50, 350, 25);
		add(cAlert);

		draw3DLabel(this, "ビューア", LABEL_COLOR, new int[] { 10, 80, 100, 25 });
		cAlert2 = new JTextField("このPDFはAcrobat/Reader6.0以降でのみ閲覧可能です。");
		cAlert2.setBounds(110, 80, 350, 25);
		// Starts disabled to match the checkbox created below, which starts unticked.
		cAlert2.setEnabled(false);
		String tooltip2 = "Acrobat/Reader5.0以前のバージョンでこのPDFを開けないようにします。\r\n";
		cAlert2.setToolTipText(tooltip2);
		add(cAlert2);

		cVerCheck = new JCheckBox("バージョンをチェックする");
		cVerCheck.setBounds(110, 110, 300, 25);
		cVerCheck
				.setIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		cVerCheck
				.setSelectedIcon(new ImageIcon(ResourceLoader
						.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		cVerCheck.setOpaque(false);
		// Registering this panel sends checkbox clicks to actionPerformed, which toggles cAlert2.
		cVerCheck.addActionListener(this);
		cVerCheck.setToolTipText(tooltip2);
		add(cVerCheck);
	}

	/**
	 * 設定ファイルが読み込まれた時、読みこんだファイルをUIに反映させます。
	 * 
	 * @param profile
	 *            設定ファイルの読み込み時に使用するPropertyFileオブジェクト
	 */
	@Override
	public void buildUiFromProfile(PropertyFile profile) {
		cUri.setText(profile.getProperty("RestrictURI", ""));
		cAlert.setText(profile.getProperty("Alert", ""));
		cAlert2.setText(profile.getProperty("Alert2", ""));
		// A missing Alert2 key yields the empty default, so an absent key and an empty value both
		// mean no version check.
		if (cAlert2.getText().length() == 0) {
			cVerCheck.setSelected(false);
		} else {
			cVerCheck.setSelected(true);
		}
		// Runs after the selection is decided, so the field's enabled state agrees with the
		// checkbox just as actionPerformed would leave it.
		cAlert2.setEnabled(cVerCheck.isSelected());
	}

	/**
	 * 設定ファイルが保存される時、UIから設定ファイルの内容を生成します。
	 * 
	 * @return 設定ファイルの内容
	 */
	@Override
	public String createProfileFromUi() {
		StringBuffer target = new StringBuffer();
		target.append("Method=" + getPluginName() + "\r\n");
		target.append("PluginVersion=" + getPluginVersion() + "\r\n");
		// URIによる閲覧制限
		target.append("RestrictURI=" + cUri.getText() + "\r\n");
		target.append("Alert=" + cAlert.getText() + "\r\n");
		// Leaving the key out when unticked is what makes buildUiFromProfile restore the box as
		// unticked.
		if (cVerCheck.isSelected()) {
			target.append("Alert2=" + cAlert2.getText() + "\r\n");
		}
		return target.toString();
	}

	// ACTION LISTENERS
	public void actionPerformed(ActionEvent e) {
		// Only cVerCheck is registered with this listener in this class; any other source is
		// ignored.
		if (e.getSource().equals(cVerCheck)) {
			//バージョンをチェックするかのチェックボックス
			if (cVerCheck.isSelected()) {
				cAlert2.setEnabled(true);
			} else {
				cAlert2.setEnabled(false);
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

	public JCheckBox cVerCheck;
	public JTextField cUri;
	public JTextField cAlert;
	public JTextField cAlert2;
}
