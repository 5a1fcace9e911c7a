/*
 * Builds a Swing settings panel for a font chart plugin and converts between its controls and a
 * key=value profile. The constructor positions the controls at fixed pixel bounds.
 * buildUiFromProfile fills them from a PropertyFile, and createProfileFromUi writes them back as
 * CRLF-terminated lines, so the two must keep the same keys and the same shift between the 1-based
 * spinner and the 0-based FontNum. actionPerformed reacts to the font chooser button, the chart
 * checkbox and the GID checkbox, and keeps a chain of dependencies: the GID option needs the
 * chart, the reverse lookup needs the GID option, and the GID option locks the locale to its first
 * entry. The enable* overrides tell the host which streams and buttons the plugin offers.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.event.ActionEvent;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * Panel whose widgets are public fields, so other code can read or change them directly; it is
 * also the action listener for its own button and checkboxes.
 */
public class FontChartUI extends PDFUtilPluginUI {
    public JTextField cFontPath;
    public JButton cFontOpenDialog;
    /**
     * 1-based index of the font inside the file; the profile stores it 0-based, so the value shown
     * here is always one more than FontNum.
     */
    public JSpinner cFontNum;
    public JCheckBox cFontInfo;
    public JCheckBox cSamples;
    public JCheckBox cChart;
    public JTextField cTest;
    public JCheckBox cFlate;
    public JCheckBox cGIDOrigin;
    /**
     * Only meaningful when both cChart and cGIDOrigin are selected; every enable path below checks
     * that pair before turning it on.
     */
    public JCheckBox cReverseReferenceUTF;
    public JCheckBox cWidth;
    /**
     * Each item is a locale key, a space, then an encoding in parentheses; only the first token is
     * saved, and loading matches on that token.
     */
    public JComboBox cLocale;
    /**
     * Status label that actionPerformed overwrites with the detected font format, or with an error
     * after a rejected file.
     */
    public JLabel cFileType;

    public FontChartUI(String pluginName, String pluginVersion) {
        super(pluginName, pluginVersion);
        setName("FontChart*");

        // A null layout means nothing is placed automatically, so every component below needs its
        // own setBounds call or it will not appear.
        setLayout(null);

        draw3DLabel(this, "フォントURI", LABEL_COLOR, new int[]{10, 20, 100, 25});
        cFontPath = new JTextField("");
        cFontPath.setBounds(110, 20, 350, 25);
        cFontPath.setToolTipText("フォントファイルのパス");
        add(cFontPath);
        cFontOpenDialog = new JButton(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
        cFontOpenDialog.setBounds(470, 20, 25, 25);
        cFontOpenDialog.setBorder(null);
        cFontOpenDialog.setOpaque(false);
        cFontOpenDialog.addActionListener(this);
        add(cFontOpenDialog);

        draw3DLabel(this, "フォント番号", LABEL_COLOR, new int[]{10, 50, 100, 25});
        // Starts with a 1..255 range; picking a font collection replaces this model with one whose
        // maximum is that file's font count.
        cFontNum = new JSpinner(new SpinnerNumberModel(1, 1, 255, 1));
        cFontNum.setBounds(110, 50, 60, 27);
        add(cFontNum);
        JLabel lab = new JLabel("ファイル目");
        lab.setBounds(175, 50, 100, 25);
        add(lab);
        cFlate = new JCheckBox("PDFを圧縮する");
        cFlate.setBounds(270, 50, 150, 25);
        cFlate.setOpaque(false);
        cFlate.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cFlate.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cFlate.setSelected(true);
        add(cFlate);

        draw3DLabel(this, "出力情報", LABEL_COLOR, new int[]{10, 90, 100, 25});
        cFontInfo = new JCheckBox("フォント情報");
        cFontInfo.setBounds(110, 90, 120, 25);
        cFontInfo.setOpaque(false);
        cFontInfo.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cFontInfo.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cFontInfo.setSelected(true);
        add(cFontInfo);
        cSamples = new JCheckBox("サンプル文字");
        cSamples.setBounds(230, 90, 120, 25);
        cSamples.setOpaque(false);
        cSamples.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cSamples.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cSamples.setSelected(true);
        add(cSamples);
        cChart = new JCheckBox("チャート");
        cChart.setBounds(350, 90, 120, 25);
        cChart.setOpaque(false);
        cChart.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cChart.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cChart.setSelected(true);
        // Only cFontOpenDialog, cChart and cGIDOrigin register this panel, and these are the three
        // sources that actionPerformed tests.
        cChart.addActionListener(this);
        add(cChart);

        cGIDOrigin = new JCheckBox("GIDで出力");
        cGIDOrigin.setBounds(110, 120, 120, 25);
        cGIDOrigin.setOpaque(false);
        cGIDOrigin.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cGIDOrigin.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cGIDOrigin.setSelected(false);
        cGIDOrigin.addActionListener(this);
        cGIDOrigin.setToolTipText("GIDを基準に出力します。フォントが持つグリフをすべて表示できます。");
        add(cGIDOrigin);
        cReverseReferenceUTF = new JCheckBox("コード逆引き");
        cReverseReferenceUTF.setBounds(230, 120, 120, 25);
        cReverseReferenceUTF.setOpaque(false);
        cReverseReferenceUTF.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cReverseReferenceUTF.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cReverseReferenceUTF.setSelected(false);
        // Starts disabled because cGIDOrigin starts unselected, which matches the rule that the
        // reverse lookup needs the GID option.
        cReverseReferenceUTF.setEnabled(false);
        cReverseReferenceUTF.setToolTipText("GIDからUTF-16を逆引きします。ものすごーく時間がかかります。");
        add(cReverseReferenceUTF);
        cWidth = new JCheckBox("文字幅を出力");
        cWidth.setBounds(350, 120, 120, 25);
        cWidth.setOpaque(false);
        cWidth.setIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
        cWidth.setSelectedIcon(new ImageIcon(jp.galnovo.documentparser.util.ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
        cWidth.setSelected(false);
        add(cWidth);

        draw3DLabel(this, "テスト文字列", LABEL_COLOR, new int[]{10, 160, 100, 25});
        cTest = new JTextField("");
        cTest.setBounds(110, 160, 350, 25);
        cTest.setToolTipText("テスト文字列");
        add(cTest);

        draw3DLabel(this, "ロケール", LABEL_COLOR, new int[]{10, 195, 100, 25});
        String[] locales = {
                "Embed (Identity)",
                "ja_JP (UniJIS-UTF16-H)",
                "zh_CN (UniGB-UTF16-H)",
                "zh_TW (UniCNS-UTF16-H)",
                "ko_KR (UniKS-UTF16-H)",
                "cs_CZ (Identity)",
                "fr_FR (Identity)",
                "en (Identity)",
                "GID (Identity)"
        };
        // Index 0, "Embed (Identity)", is the entry that selecting the GID option forces.
        cLocale = new JComboBox<>(locales);
        cLocale.setBounds(110, 195, 300, 25);
        cLocale.setOpaque(false);
        add(cLocale);

        cFileType = new JLabel("このプラグインはサンプルです。");
        cFileType.setBounds(110, 250, 350, 25);
        add(cFileType);
    }

    @Override
    public void buildUiFromProfile(PropertyFile profile) {
        // The reverse of createProfileFromUi, with the defaults of FontChart.exec(PDF, PropertyFile).
        cFontPath.setText(profile.getProperty("FontURI", ""));
        // FontNum is stored 0-based, so one is added: a stored FontNum=2 shows as 3. A missing key
        // gives 0, which shows as 1.
        cFontNum.setValue(new Integer(profile.getProperty("FontNum", 0) + 1));
        cFontInfo.setSelected(profile.getProperty("FontInformation", true));
        cSamples.setSelected(profile.getProperty("SampleStrings", true));
        cChart.setSelected(profile.getProperty("CharacterChart", true));
        cFlate.setSelected(profile.getProperty("FlateEncode", true));
        cTest.setText(profile.getProperty("TestString", ""));
        cGIDOrigin.setSelected(profile.getProperty("GIDOrigin", false));
        cReverseReferenceUTF.setSelected(profile.getProperty("UTF16ReverseReference", false));
        cWidth.setSelected(profile.getProperty("WidthPrint", false));
        // Enablement is worked out only after every checkbox has its loaded value, so it follows
        // the profile and not the constructor defaults.
        cGIDOrigin.setEnabled(cChart.isSelected());
        cReverseReferenceUTF.setEnabled(cChart.isSelected() && cGIDOrigin.isSelected());
        cWidth.setEnabled(cChart.isSelected());
        cLocale.setEnabled(!cGIDOrigin.isSelected());
        // Defaults to "Embed", which selects the first item when the key is absent.
        String locale = profile.getProperty("Locale", "Embed");
        for (int i = 0; i < cLocale.getItemCount(); i++) {
            // The trailing space makes the whole first token match, so "en" selects only "en
            // (Identity)" and not a key that merely begins with "en". If nothing matches, the
            // selection stays as it was.
            if (((String) cLocale.getItemAt(i)).startsWith(locale + " ")) {
                cLocale.setSelectedIndex(i);
            }
        }
    }

    @Override
    public String createProfileFromUi() {
        StringBuffer profile = new StringBuffer();

        // Method and PluginVersion head the profile; the rest use the same keys that
        // buildUiFromProfile reads.
        profile.append("Method=" + getPluginName() + "\r\n");
        profile.append("PluginVersion=" + getPluginVersion() + "\r\n");
        profile.append("FontURI=" + cFontPath.getText() + "\r\n");
        // Converts the spinner back to 0-based: a spinner value of 3 is written as FontNum=2.
        profile.append("FontNum=" + (((Integer) cFontNum.getValue()).intValue() - 1) + "\r\n");
        profile.append("FontInformation=" + cFontInfo.isSelected() + "\r\n");
        profile.append("SampleStrings=" + cSamples.isSelected() + "\r\n");
        profile.append("CharacterChart=" + cChart.isSelected() + "\r\n");
        profile.append("FlateEncode=" + cFlate.isSelected() + "\r\n");
        profile.append("TestString=" + cTest.getText() + "\r\n");
        profile.append("GIDOrigin=" + cGIDOrigin.isSelected() + "\r\n");
        profile.append("UTF16ReverseReference=" + cReverseReferenceUTF.isSelected() + "\r\n");
        profile.append("WidthPrint=" + cWidth.isSelected() + "\r\n");
        // StringTokenizer splits on whitespace, so "ja_JP (UniJIS-UTF16-H)" yields the token
        // "ja_JP", the form buildUiFromProfile matches against.
        StringTokenizer st = new StringTokenizer((String) cLocale.getSelectedItem());
        profile.append("Locale=" + st.nextToken() + "\r\n");

        return profile.toString();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(cFontOpenDialog)) {
            // The chooser opens in the current working directory. A chosen file replaces the path,
            // and the path is classified after the dialog whether or not a file was chosen.
            JFileChooser fc = new JFileChooser("./");
            if (fc.showDialog(this, "埋め込みファイル") == JFileChooser.APPROVE_OPTION) {
                if (fc.getSelectedFile() != null) {
                    cFontPath.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
            // The switch treats 1 as a single TrueType font, -1 as OpenType with CFF outlines,
            // -4971 as an unknown format and -5 as a virtual font; any other value is taken as a
            // collection's font count.
            int ret = jp.galnovo.documentparser.pdf.util.PDFFont.howManyFont(cFontPath.getText());
            switch (ret) {
                /* TrueType Collection */
                default:
                    // A new model bounds the spinner to the collection size: a return of 4 allows
                    // 1 to 4, starting at 1.
                    cFontNum.setModel(new SpinnerNumberModel(1, 1, ret, 1));
                    cFontNum.getModel().setValue(new Integer(1));
                    cFontNum.setEnabled(true);
                    // The GID option is re-enabled only while the chart is selected, which keeps
                    // the chart-to-GID dependency.
                    if (cChart.isSelected()) {
                        cGIDOrigin.setEnabled(true);
                    }
                    cFileType.setText("True Type Collection Format : True Type Outline : " + ret + " ファイル");
                    break;
                /* TrueType */
                case 1:
                    // A single font has only index 1, so the spinner is pinned and disabled,
                    // though its old model and maximum are kept.
                    cFontNum.getModel().setValue(new Integer(1));
                    cFontNum.setEnabled(false);
                    if (cChart.isSelected()) {
                        cGIDOrigin.setEnabled(true);
                    }
                    cFileType.setText("True Type Format : True Type Outline : 1 ファイル");
                    break;
                /* OpenType (CFF) */
                case -1:
                    cFontNum.getModel().setValue(new Integer(1));
                    cFontNum.setEnabled(false);
                    // GID output is switched off and locked for CFF outlines; clearing it also
                    // clears the reverse lookup and frees the locale, as the GID handler does.
                    cGIDOrigin.setSelected(false);
                    cGIDOrigin.setEnabled(false);
                    cReverseReferenceUTF.setEnabled(false);
                    cReverseReferenceUTF.setSelected(false);
                    cLocale.setEnabled(true);
                    cFileType.setText("Open Type Format : CFF Outline : 1 ファイル");
                    break;
                /* 未知フォーマット */
                case -4971:
                    cFileType.setText("未知の形式です。");
                    // Clearing the path means a rejected file is not written to the profile as
                    // FontURI; the other controls keep their state.
                    cFontPath.setText("");
                    break;
                case -5:
                    cFileType.setText("これは Virtual Font です。使用できません。");
                    cFontPath.setText("");
                    break;
            }


        } else if (e.getSource().equals(cChart)) {
            // Re-checking the chart restores dependent options. The reverse lookup comes back only
            // if GID is still selected, and is otherwise also cleared.
            if (cChart.isSelected()) {
                cGIDOrigin.setEnabled(true);
                if (cGIDOrigin.isSelected()) {
                    cReverseReferenceUTF.setEnabled(true);
                } else {
                    cReverseReferenceUTF.setEnabled(false);
                    cReverseReferenceUTF.setSelected(false);
                }
                cWidth.setEnabled(true);
            } else {
                // Unchecking the chart only disables the dependents and leaves their selections,
                // so their values are still written to the profile.
                cGIDOrigin.setEnabled(false);
                cReverseReferenceUTF.setEnabled(false);
                cWidth.setEnabled(false);
            }
        } else if (e.getSource().equals(cGIDOrigin)) {
            if (cGIDOrigin.isSelected()) {
                cReverseReferenceUTF.setEnabled(true);
                // With GID output the locale is locked to index 0, "Embed (Identity)", so the
                // profile then saves Locale=Embed.
                cLocale.setEnabled(false);
                cLocale.setSelectedIndex(0);
            } else {
                cReverseReferenceUTF.setEnabled(false);
                // Turning GID off also clears the reverse lookup, so it is never saved as true
                // without GIDOrigin=true from this handler.
                cReverseReferenceUTF.setSelected(false);
                cLocale.setEnabled(true);
            }
        }

    }

    /**
     * Empty; the constructor registers no change listener with this panel, so nothing shown here
     * calls it.
     */
    public void stateChanged(ChangeEvent e) {

    }

    /**
     * プラグインに入力があるかどうかを判別します。入力があるばあいは true を戻り値として返します。
     *
     * @return 入力の有無
     */
    @Override
    public boolean enableInput() {
        // With no input, the host has no source document to supply; the plugin works from the font
        // file named in the profile.
        return false;
    }

    /**
     * プラグインに出力があるかどうかを判別します。出力があるばあいは true を戻り値として返します。
     *
     * @return 出力の有無
     */
    @Override
    public boolean enableOutput() {
        return true;
    }

    /**
     * 設定ファイルやGUI設定の読み込み/保存を促すボタンを用意する場合 true を返します。
     *
     * @return 用意する場合は true 、そうでない場合false
     */
    @Override
    public boolean enableTask() {
        return false;
    }

    /**
     * 設定ファイルの読み込みを促すボタンを用意する場合 true を返します。
     *
     * @return 用意する場合は true 、そうでない場合 false
     */
    @Override
    public boolean enableLoad() {
        return false;
    }

    /**
     * 設定ファイル/資源の保存を促すボタンを用意する場合 true を返します。
     *
     * @return 用意する場合は true 、そうでない場合 false
     */
    @Override
    public boolean enableSave() {
        return false;
    }

    /**
     * プラグインの適用を促すボタンを用意する場合 true を返します。
     *
     * @return 用意する場合は true 、そうでない場合 false
     */
    @Override
    public boolean enableApply() {
        // Apply is the only host button offered, since task, load and save all return false.
        return true;
    }
}
