/*
 * Builds the settings panel for a plugin step that draws a text string onto PDF pages, and
 * converts those settings to and from a profile. The constructor lays the controls out row by row,
 * using the base class's grid position cursor from getPosition(). buildUiFromProfile copies
 * PropertyFile values into the controls, and createProfileFromUi writes them back as
 * CRLF-separated key=value lines under the same keys, plus Method and PluginVersion.
 * actionPerformed handles the colour button and the all-pages toggle. stateChanged keeps the page
 * range ordered, except while loadByProfile is set during loading.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.pdf.util.TrueTypeScripter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtil;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

public class DrawStringUI extends PDFUtilPluginUI {

	/**
	 * Set only while buildUiFromProfile assigns the page spinners, so that stateChanged does not
	 * clamp one bound against the other's old value.
	 */
	private boolean loadByProfile = false;
	/**
	 * Holds the current text colour as an AWT Color. The constructor replaces black with (255,
	 * 200, 0), and the profile stores it as three fractions from 0 to 1.
	 */
	public Color fDrawStringColor = Color.black;
	
	public JComboBox cFontList;
	public JButton cColorDialog;
	public JTextField cString;
	public JCheckBox cBold;
	public JCheckBox cItalic;
	public JCheckBox cOutline;
	public JSpinner cStrokeWidth;
	public JSpinner cPoint;
	public JSpinner cRatio;
	public JSpinner cX;
	public JSpinner cY;
	public JSpinner cPageFrom;
	public JSpinner cPageTo;
	public JCheckBox cPageAll;
	public JCheckBox cLastLayer;
	public JSpinner cRotationAngle;
	public JSpinner cTransparency;

	public JComboBox cAction;
	public JCheckBox cTilePage;
	
	public DrawStringUI(String pluginName, String version) {
		super(pluginName, version);
		setName("DrawString");
		ImageIcon chkOffIcon = new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif"));
		ImageIcon chkOnIcon = new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif"));
			
		// row 1
		draw3DLabel(this, "描画文字列", LABEL_COLOR, getPosition());
		// The default text is the product name, so a new panel has something to draw without any
		// input.
		cString = new JTextField(PDFUtil.getProductName());
		cString.setPreferredSize(new Dimension(350, 25));
		add(cString, getPosition().nextCol().width().expandW());
		// The fonts found by TrueTypeScripter become the combo items. The combo is editable, and
		// the profile methods read and write its editor text, so a font name not in this list is
		// kept.
		String[] fonts = new TrueTypeScripter().enumFontNames();
		
		// row 2
		draw3DLabel(this, "フォント", LABEL_COLOR, getPosition().nextRow());
		cFontList = new JComboBox(fonts);
		cFontList.setPreferredSize(new Dimension(150, 25));
		cFontList.setOpaque(false);
		cFontList.setEditable(true);
		cFontList.setToolTipText("使用可能なフォント名は JavaDoc をご参照ください。");
		add(cFontList, getPosition().nextCol().width(4));
		
		JPanel buttons1 = new JPanel();
		buttons1.setLayout(new GridLayout(1, 3, 1, 1));
		buttons1.setOpaque(false);
		cBold = new JCheckBox("Bold");
		cBold.setIcon(chkOffIcon);
		cBold.setSelectedIcon(chkOnIcon);
		cBold.setOpaque(false);
		buttons1.add(cBold);
		cItalic = new JCheckBox("Italic");
		cItalic.setIcon(chkOffIcon);
		cItalic.setSelectedIcon(chkOnIcon);
		cItalic.setOpaque(false);
		buttons1.add(cItalic);
		cOutline = new JCheckBox("Outline");
		cOutline.setIcon(chkOffIcon);
		cOutline.setSelectedIcon(chkOnIcon);
		cOutline.setOpaque(false);
		buttons1.add(cOutline);
		add(buttons1, getPosition().setCol(5).width().align(GridBagConstraints.WEST));
			
		// row 3
		JPanel buttons2 = new JPanel();
		buttons2.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttons2.setOpaque(false);
		// The button has no label; its background shows the current text colour and is updated
		// whenever the colour changes.
		fDrawStringColor = new Color(255, 200, 0);
		cColorDialog = new JButton();
		cColorDialog.setPreferredSize(new Dimension(30, 25));
		cColorDialog.setBackground(fDrawStringColor);
		cColorDialog.addActionListener(this);
		buttons2.add(cColorDialog);
		// All double-based spinners hold Double values. createProfileFromUi casts getValue() to
		// Double, so buildUiFromProfile must also set Double objects, not Integer.
		cPoint = new JSpinner(new SpinnerNumberModel(60.0d, 1.0d, 9999.9d, 0.1d));
		cPoint.setPreferredSize(new Dimension(50, 27));
		buttons2.add(cPoint);
		JLabel lPoint = new JLabel("ポイント - 水平倍率");
		lPoint.setBounds(205, 90, 150, 25);
		buttons2.add(lPoint);
		cRatio = new JSpinner(new SpinnerNumberModel(100.0d, 1.0d, 1000.0d, 0.1d));
		cRatio.setPreferredSize(new Dimension(50, 27));
		buttons2.add(cRatio);
		JLabel lRatio = new JLabel("%");
		lRatio.setBounds(375, 90, 30, 25);
		buttons2.add(lRatio);
		
		// strokeWidth
		JLabel lStrokeWidth = new JLabel("線幅");
		lStrokeWidth.setBounds(400, 90, 50, 25);
		buttons2.add(lStrokeWidth);			
		cStrokeWidth = new JSpinner(new SpinnerNumberModel(1.0d, 0.1d, 99.9d, 0.1d));
		cStrokeWidth.setPreferredSize(new Dimension(50, 27));
		buttons2.add(cStrokeWidth);
		
		
		add(buttons2, getPosition().nextRow().nextCol().width());

		// row 4
		draw3DLabel(this, "座標", LABEL_COLOR, getPosition().nextRow());
		JLabel xLabel = new JLabel("X");
		xLabel.setBounds(110, 130, 30, 25);
		add(xLabel, getPosition().nextCol());
		// X and Y allow negative offsets. The tile check box text says that in tiled mode they
		// adjust the spacing instead.
		cX = new JSpinner(new SpinnerNumberModel(0.0d, -9999.9d, 9999.9d, 0.1d));
		cX.setPreferredSize(new Dimension(60, 27));
		add(cX, getPosition().nextCol());
		JLabel yLabel = new JLabel("Y");
		yLabel.setBounds(200, 130, 30, 25);
		add(yLabel, getPosition().nextCol().align(GridBagConstraints.EAST));
		cY = new JSpinner(new SpinnerNumberModel(0.0d, -9999.9d, 9999.9d, 0.1d));
		cY.setPreferredSize(new Dimension(60, 27));
		add(cY, getPosition().nextCol());
		cTilePage = new JCheckBox("ページ全体に並べて描画(X,Yは間隔調整に使用されます)");
		cTilePage.setBounds(300, 120, 200, 35);
		cTilePage.setOpaque(false);
		cTilePage.setIcon(chkOffIcon);
		cTilePage.setSelectedIcon(chkOnIcon);
		cTilePage.addActionListener(this);
		cTilePage.setSelected(false);
		add(cTilePage, getPosition().nextRow().nextCol().width());
			
		// row 5
		draw3DLabel(this, "透明度", LABEL_COLOR, getPosition().nextRow());
		add(new DummyComponent(), getPosition().nextCol());
		// Transparency and rotation use integer models, so their values are Integer and are cast
		// that way when saving. Transparency runs from 0 to 100 and defaults to 100.
		cTransparency = new JSpinner(new SpinnerNumberModel(100, 0, 100, 1));
		cTransparency.setPreferredSize(new Dimension(50, 27));
		add(cTransparency, getPosition().nextCol());
		draw3DLabel(this, "%", LABEL_COLOR, getPosition().nextCol());

		// row 6
		draw3DLabel(this, "回転角度", LABEL_COLOR, getPosition().nextRow());
		add(new DummyComponent(), getPosition().nextCol());
		cRotationAngle = new JSpinner(new SpinnerNumberModel(0, 0, 360, 1));
		cRotationAngle.setPreferredSize(new Dimension(50, 27));
		add(cRotationAngle, getPosition().nextCol());
		draw3DLabel(this, "度", LABEL_COLOR, getPosition().nextCol());
		
		// row 7
		draw3DLabel(this, "ページ", LABEL_COLOR, getPosition().nextRow());
		add(new DummyComponent(), getPosition().nextCol());
		// Both page spinners start disabled because "all pages" starts checked. Their change
		// listener keeps from no greater than to.
		cPageFrom = new JSpinner(new SpinnerNumberModel(1, 1, 8192, 1));
		cPageFrom.setPreferredSize(new Dimension(60, 27));
		cPageFrom.setEnabled(false);
		cPageFrom.addChangeListener(this);
		add(cPageFrom, getPosition().nextCol());
		JLabel fromLabel = new JLabel("から");
		fromLabel.setBounds(175, 210, 40, 25);
		add(fromLabel, getPosition().nextCol());
		cPageTo = new JSpinner(new SpinnerNumberModel(1, 1, 8192, 1));
		cPageTo.setPreferredSize(new Dimension(60, 27));
		cPageTo.setEnabled(false);
		cPageTo.addChangeListener(this);
		add(cPageTo, getPosition().nextCol());
		JLabel toLabel = new JLabel("まで");
		toLabel.setBounds(270, 210, 40, 25);
		add(toLabel, getPosition().nextCol());
		cPageAll = new JCheckBox("全ページ");
		cPageAll.setBounds(320, 210, 90, 25);
		cPageAll.setOpaque(false);
		cPageAll.setIcon(chkOffIcon);
		cPageAll.setSelectedIcon(chkOnIcon);
		cPageAll.setSelected(true);
		cPageAll.addActionListener(this);
		add(cPageAll, getPosition().nextCol());
		cLastLayer = new JCheckBox("最背面");
		cLastLayer.setBounds(410, 210, 90, 25);
		cLastLayer.setOpaque(false);
		cLastLayer.setIcon(chkOffIcon);
		cLastLayer.setSelectedIcon(chkOnIcon);
		cLastLayer.setSelected(true);
		add(cLastLayer, getPosition().nextCol());
		
		// row 8
		draw3DLabel(this, "表示", LABEL_COLOR, getPosition().nextRow());
		// The position of each entry is what gets saved as Action, so reordering these strings
		// changes the meaning of existing profiles.
		String[] actions = {"常に文字列を表示",
							"モニタ画面に表示し、プリンタに印刷しない",
							"プリンタに印刷し、モニタ画面に表示しない"};
		cAction = new JComboBox(actions);
		cAction.setBounds(110, 250, 350, 25);
		cAction.setOpaque(false);
		cAction.addActionListener(this);
		add(cAction, getPosition().nextCol().width(6));

		add(new DummyComponent(), getPosition().nextRow().expandH());		
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#buildUiFromProfile(jp.galnovo.documentparser.util.PropertyFile)
	 */
	@Override
	public void buildUiFromProfile(PropertyFile file) {
		
		// Each property has a fallback used when the key is absent: an empty text, 0.0
		// coordinates, unchecked styles and stroke width 1.0.
		cString.setText(file.getProperty("String", ""));
		cX.setValue(new Double(file.getProperty("X", 0.0d)));
		cY.setValue(new Double(file.getProperty("Y", 0.0d)));
		// The font is set through the editor rather than by selection, so a name that is not in
		// the enumerated list still appears.
		cFontList.getEditor().setItem(file.getProperty("Font", ""));
		cBold.setSelected(file.getProperty("Bold", false)); 
		cItalic.setSelected(file.getProperty("Italic", false));
		cOutline.setSelected(file.getProperty("Outline", false));
		cPoint.setValue(new Double(file.getProperty("Points", 0.0d)));
		cRatio.setValue(new Double(file.getProperty("HRatio", 0.0d)));
		cStrokeWidth.setValue(new Double(file.getProperty("StrokeWidth", 1.0d)));

		// Color is stored as RGB fractions; each is scaled by 255 and truncated, so 1.0 gives 255
		// and 0.5 gives 127. The default is black.
		double[] color = (double[]) file.getProperty("Color",
				new double[] { 0.0d, 0.0d, 0.0d });
		fDrawStringColor = new Color(
				(int) (color[0] * 255),
				(int) (color[1] * 255),
				(int) (color[2] * 255));
		cColorDialog.setBackground(fDrawStringColor);
		
		// Page is either {0}, meaning all pages, or a page list. Only the first and last entries
		// are used, so a saved list of 3,4,5 becomes the range 3 to 5.
		int pages[] = (int[]) file.getProperty("Page", new int[]{0});
		if (pages[0] == 0) {
			cPageFrom.setValue(new Integer(1));
			cPageTo.setValue(new Integer(1));
			cPageAll.setSelected(true);
			cPageFrom.setEnabled(false);
			cPageTo.setEnabled(false);
		} else {
			// Without this flag, loading can clamp values against stale ones. With the spinners at
			// 10 to 20 and a profile range of 2 to 4, setting to=4 would see from=10 > 4 and be
			// pushed back up to 10.
			loadByProfile = true;
			cPageTo.setValue(new Integer(pages[pages.length - 1]));
			cPageFrom.setValue(new Integer(pages[0]));
			cPageAll.setSelected(false);
			cPageFrom.setEnabled(true);
			cPageTo.setEnabled(true);
			loadByProfile = false;
		}
		
		// LastLayer defaults to true when missing, matching the constructor's initial state.
		cLastLayer.setSelected(file.getProperty("LastLayer", true));
		cRotationAngle.setValue(new Integer(file.getProperty("RotationAngle", 0)));
		cTransparency.setValue(new Integer(file.getProperty("Transparency", 100)));
		 cAction.setSelectedIndex(file.getProperty("Action", 0));		 
		cTilePage.setSelected(file.getProperty("TilePage", false));
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#createProfileFromUi()
	 */
	@Override
	public String createProfileFromUi() {
		// The keys written here match those read in buildUiFromProfile, and every line ends with
		// CRLF.
		StringBuffer sb = new StringBuffer();
		sb.append("Method=" + getPluginName() + "\r\n");
		sb.append("PluginVersion=" + getPluginVersion() + "\r\n");
		sb.append("X=" + (((Double)cX.getValue()).doubleValue()) + "\r\n");
		sb.append("Y=" + (((Double)cY.getValue()).doubleValue()) + "\r\n");
		sb.append("String=" + cString.getText() + "\r\n");
		sb.append("Font=" + ((String) cFontList.getEditor().getItem()) + "\r\n");
		sb.append("Bold=" + cBold.isSelected() + "\r\n");
		sb.append("Italic=" + cItalic.isSelected() + "\r\n");
		sb.append("Outline=" + cOutline.isSelected() + "\r\n");
		sb.append("Points=" + ((Double) cPoint.getValue()).doubleValue() + "\r\n");
		sb.append("HRatio=" + ((Double) cRatio.getValue()).doubleValue() + "\r\n");
		sb.append("StrokeWidth=" + ((Double) cStrokeWidth.getValue()).doubleValue() + "\r\n");
		
		// color
		double[] colors = new double[3];
		// Each channel is divided by 255.0, so (255, 200, 0) is written as
		// "Color=1.0,0.7843137254901961,0.0,", with a trailing comma after the last value too.
		colors[0] = fDrawStringColor.getRed() / 255.0d;
		colors[1] = fDrawStringColor.getGreen() / 255.0d;
		colors[2] = fDrawStringColor.getBlue() / 255.0d;
		sb.append("Color=");
		for (int i = 0; i < colors.length; i++) {
			sb.append("" + colors[i] + ",");
		}
		sb.append("\r\n");
		sb.append("LastLayer=" + cLastLayer.isSelected() + "\r\n");
		
		// Special Page
		int from = ((Integer) cPageFrom.getValue()).intValue();
		int to = ((Integer) cPageTo.getValue()).intValue();
		// An explicit list is written only when "all pages" is off and the range is not reversed.
		// Every page from from to to is listed, so 3 to 5 gives "Page=3,4,5,". Otherwise "Page=0"
		// is written, which loading reads as all pages.
		if (!cPageAll.isSelected() && to - from >= 0) {
			int pages[] = new int[to - from + 1];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = i + from;
			}
			sb.append("Page=");
			for (int i = 0; i < pages.length; i++) {
				sb.append("" + pages[i] + ",");
			}
			sb.append("\r\n");
		} else {
			sb.append("Page=0\r\n");
		}

		// angle
		sb.append("RotationAngle="
				).append(
						((Integer)cRotationAngle.getValue()).intValue()
				).append("\r\n");
		sb.append("Transparency="
				).append(
						((Integer)cTransparency.getValue()).intValue()
				).append("\r\n");
		
		// Action
		sb.append("Action=").append(cAction.getSelectedIndex()).append("\r\n");
		sb.append("TilePage=").append(cTilePage.isSelected()).append("\r\n");
		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// JColorChooser returns null when the dialog is cancelled, and the early return leaves
		// both the colour and the button unchanged. Events from other registered sources, such as
		// cAction, fall through with no effect.
		if (e.getSource().equals(cColorDialog)) {
			Color selectedColor = JColorChooser.showDialog(this,
					"テキスト色の選択", fDrawStringColor);
			if (selectedColor == null) return;
			cColorDialog.setBackground(selectedColor);
			fDrawStringColor = selectedColor;
		} else if (e.getSource().equals(cPageAll)) {
			// Disabling only blocks editing; the spinners keep their values. createProfileFromUi
			// ignores those values while "all pages" is checked.
			if (cPageAll.isSelected()) {
				cPageFrom.setEnabled(false);
				cPageTo.setEnabled(false);
			} else {
				cPageFrom.setEnabled(true);
				cPageTo.setEnabled(true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Suppresses clamping while a profile is loading, because the two bounds are assigned one
		// at a time.
		if (loadByProfile){
			return;
		}
		if (e.getSource().equals(cPageFrom)) {
			int from = ((Integer) cPageFrom.getValue()).intValue();
			int to = ((Integer) cPageTo.getValue()).intValue();
			// Whichever spinner the user moved is pulled back to the other bound. For example,
			// from=3 and to=5, then raising from to 7, resets from to 5. That setValue fires
			// another change event, but from <= to by then, so it stops.
			if (from > to) {
				cPageFrom.setValue(new Integer(to));
			}
		} else if (e.getSource().equals(cPageTo)) {
			int from = ((Integer) cPageFrom.getValue()).intValue();
			if (from > ((Integer) cPageTo.getValue()).intValue()) {
				cPageTo.setValue(new Integer(from));
			}
		}
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableInput()
	 */
	@Override
	public boolean enableInput() {
		// Returns true unconditionally, as do the other enable methods below, regardless of the
		// panel's state.
		return true;
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableOutput()
	 */
	@Override
	public boolean enableOutput() {
		return true;
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableTask()
	 */
	@Override
	public boolean enableTask() {
		return true;
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableLoad()
	 */
	@Override
	public boolean enableLoad() {
		return true;
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableSave()
	 */
	@Override
	public boolean enableSave() {
		return true;
	}

	/* (non-Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableApply()
	 */
	@Override
	public boolean enableApply() {
		return true;
	}
}
