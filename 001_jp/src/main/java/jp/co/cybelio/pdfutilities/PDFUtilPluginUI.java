/*
 * Abstract Swing panel that each plugin's settings screen extends; subclasses must supply the
 * action and change listener callbacks as well as the abstract hooks. The constructor keeps the
 * plugin name and version and gives the panel a grid-bag layout with a 10-pixel empty border.
 * createProfileFromUi and buildUiFromProfile turn the panel's settings into a command-line profile
 * and back. The enable methods report which load, save, apply, task and input/output roles the
 * panel supports; only enableViewer has a default.
 */
package jp.co.cybelio.pdfutilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.ui.GBLayouter;

public abstract class PDFUtilPluginUI extends JPanel implements
		ActionListener, ChangeListener {
	
	private String fPluginName;
	private String fPluginVersion;
	/**
	 * One instance per panel, created in the constructor and handed out by getPosition.
	 */
	private GBLayouter fPos;
	
	public PDFUtilPluginUI(String className, String pluginVer) {
		
		this.fPluginName = className;
		this.fPluginVersion = pluginVer;
		
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		this.fPos = new GBLayouter();
	}

	/****
	 * UIの持つ設定値からコマンドライン実行用プロファイルを生成します。
	 * @return
	 */
	public abstract String createProfileFromUi();

	/****
	 * コマンドライン実行用プロファイルの設定値からUIを構築します。
	 * @param key
	 */
	public abstract void buildUiFromProfile(PropertyFile key);

	/****
	 * UI上の設定値保存可否を制御するメソッドです。(保存元 source)としての特性を持つか否か
	 * @return
	 */
	public abstract boolean enableInput();

	/****
	 * UI上の設定値保存可否を制御するメソッドです。(保存先 targetとしての特性を持つか否か)
	 * @return
	 */
	public abstract boolean enableOutput();

	/****
	 * TASK 操作用のメソッド群。UIのタスク制御
	 * @return
	 */
	public abstract boolean enableTask();
	public abstract boolean enableLoad();
	public abstract boolean enableSave();
	public abstract boolean enableApply();
	public boolean enableViewer() {
		// デフォルトは許可
		return true;
	}
	
	public String getPluginName() {
		return this.fPluginName;
	}
	
	public String getPluginVersion() {
		return this.fPluginVersion;
	}
	
	public GBLayouter getPosition() {
		return this.fPos;
	}
	
	public static Color LABEL_COLOR = new Color(0, 0, 0);
	
	/**
	 * The no-argument form is zero-sized but may grow without limit, so it can fill slack in a
	 * layout; the int form is a fixed square, size pixels each side.
	 */
	public class DummyComponent extends JComponent {
		
		private static final long serialVersionUID = 1L;

		public DummyComponent() {
			Dimension dm = new Dimension(0, 0);
			Dimension max = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
			
			this.setMinimumSize(dm);
			this.setPreferredSize(dm);
			this.setMaximumSize(max);
		}
		public DummyComponent(int size) {
			Dimension dm = new Dimension(size, size);
			
			this.setMinimumSize(dm);
			this.setPreferredSize(dm);
			this.setMaximumSize(dm);
		}
	}
	
	/**
	 * clients holds x, y, width and height for absolute placement and needs at least four entries.
	 * The copy sits 2 pixels right and down, lightened by 150 per channel and capped at 255:
	 * (100,0,200) becomes (250,150,255). Swing paints earlier-added children on top, so the
	 * lighter copy shows as a shadow.
	 */
	public static void draw3DLabel(final JComponent component,
			final String s,
			final Color c,
			final int[] clients) {
		JLabel label = new JLabel(s);
		label.setBounds(clients[0],clients[1],clients[2],clients[3]);
		label.setForeground(c);
		
		component.add(label);
		
		label = new JLabel(s);
		label.setBounds(clients[0] + 2 ,clients[1] + 2,clients[2],clients[3]);
		label.setForeground(new Color(Math.min(255, c.getRed() + 150), Math.min(255, c.getGreen() + 150),
				Math.min(255, c.getBlue() + 150)));
		
		component.add(label);

	}
	
	public static void draw3DLabel(final JComponent component,
			final String s,
			final Color c,
			GridBagConstraints cst) {
		JLabel label = new JLabel(s);
		label.setForeground(c);
		
		component.add(label, cst);
		
		label = new JLabel(s);
		label.setForeground(new Color(Math.min(255, c.getRed() + 150), Math.min(255, c.getGreen() + 150),
				Math.min(255, c.getBlue() + 150)));
		
		GridBagConstraints nst = new GridBagConstraints();
		// The clone gets its own Insets, so shifting the shadow 3 down and 2 right leaves the
		// caller's cst unchanged.
		nst = (GridBagConstraints) cst.clone();
		nst.insets.top += 3;
		nst.insets.left += 2;
		
		component.add(label, nst);
	}

	/**
	 * Fills a width-by-width square, not the panel's height. The gradient runs diagonally from
	 * background to foreground. On a 300-wide, 500-tall panel, the bottom 200 pixels keep the
	 * plain background painted by super.
	 */
	public void paintComponent(Graphics g) {
		
		super.paintComponent(g);
		
		int max = this.getWidth();
			
		Graphics2D gr = (Graphics2D)g;
			gr.setPaint(new GradientPaint(0, 0, this.getBackground(),
					max,max, this.getForeground()));
			gr.fill(new Rectangle2D.Float(0, 0, max, max));
	}
}
