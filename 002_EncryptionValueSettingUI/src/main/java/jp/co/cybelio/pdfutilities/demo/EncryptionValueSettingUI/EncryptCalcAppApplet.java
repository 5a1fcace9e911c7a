/*
 * Runs the calculator inside an applet: init gets a frame from getAppFrame, empties its menu bar
 * and places the frame's root pane in the applet's center. Settings come from an XML file beside
 * the applet's code, or from the frame's own loading when that read fails.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JFrame;

public class EncryptCalcAppApplet extends Applet {

	/** 製品情報 */
	private static final String PRODUCT_INFOMATION = "Calc PDF Encrypt Permission A";

	/**
	 * コンストラクタ
	 * @throws java.awt.HeadlessException
	 */
	public EncryptCalcAppApplet() throws HeadlessException{}
	
	public void init() {
		super.init();
		try {
			setLayout(new BorderLayout());
			EncryptCalcAppFrame frame = getAppFrame();
			
			// メニューを削る
			frame.removeMenuBar();
			
			add(frame.getRootPane(),BorderLayout.CENTER);
			
		} catch (Throwable e) {
			e.printStackTrace();			
		}
	}
	
	private EncryptCalcAppFrame getAppFrame() {
		URL url = null;
		InputStream is;
		
		EncryptCalcAppFrame f = null;
		try{
			// The file name is appended directly to the code base URL, so the XML must sit beside
			// the applet's classes.
			url = new URL(this.getCodeBase().toExternalForm().toString() + "CalcPdfEncryptPermission.xml");
			is = url.openStream();
			f = new EncryptCalcAppFrame(JFrame.HIDE_ON_CLOSE,is);
		}
		catch(Throwable e) {
			e.printStackTrace();
			System.out.println("server resource read error.");
			try{
				f = new EncryptCalcAppFrame(JFrame.HIDE_ON_CLOSE,null);
			} catch(Throwable ex){
				ex.printStackTrace();
			}
		}

		return f;

	}
}
