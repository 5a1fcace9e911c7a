/*
 * Tabbed container for the tool's function panels. It always adds the Font Glyph tab, and adds a
 * Create VFT tab first only when the properties ask for it. Each panel is constructed, initialised
 * and then added, so its form is built before it is shown. The two setters forward code ranges to
 * the glyph tab.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import javax.swing.JTabbedPane;

/**
 *  機能別の JPanel化したものを含む。TabbledPaneを生成する。
 */
public class FunctionPane extends JTabbedPane {

	/** Create Vft タブ */
	private CreateVftPane fCreateVrtPane = null;

	/** FontGlyph 出力タブ */
	private FontGlyphPane fFontGlyphPane = null;

	/**
	 * 構築子
	 */
	public FunctionPane(OutputPane p, VftUtilityAppFrame f) throws Throwable {
		super();

		setTabPlacement(TOP);

		if (f.getProperties().getShowCreateVftPane()) {
			// ＶＦＴの作成
			fCreateVrtPane = new CreateVftPane(p, f);
			fCreateVrtPane.initialization();
			super.addTab(fCreateVrtPane.getCaption(), fCreateVrtPane);
		}

		// フォントグリフ情報の作成
		fFontGlyphPane = new FontGlyphPane(p, f);
		fFontGlyphPane.initialization();
		super.addTab(fFontGlyphPane.getCaption(), fFontGlyphPane);

	}

	/**
	 * GlyphPaneに文字コードの範囲を設定する。
	 */
	public void setGlyphCharacterRange(int[] r) {
		// The array is passed through unchanged, with index 0 as the start and index 1 as the end.
		fFontGlyphPane.setCharacterRange(r);
	}

	/**
	 * GlyphPaneにエスケープ文字コードの範囲を設定する。
	 */
	public void setGlyphIgnoreCharacterRange(int[] r) {
		fFontGlyphPane.setIgnoreCharacterRange(r);
	}
}
