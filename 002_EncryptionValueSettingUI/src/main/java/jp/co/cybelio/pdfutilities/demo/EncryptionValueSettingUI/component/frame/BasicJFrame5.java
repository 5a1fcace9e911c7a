package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.frame;

/**
 * Application frame base: a BasicJFrame4 built with a title, a size and a UI mode.
 */
public class BasicJFrame5 extends BasicJFrame4 {
	/**
	 *  Constructor
	 */
	public BasicJFrame5(String title, int width, int height, int ui) {
		super(title, width, height, ui);
	}
}
