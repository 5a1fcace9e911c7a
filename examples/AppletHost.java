// The host's part for EncryptCalcAppApplet, in place of a browser's Java plug-in: gives the
// applet a stub whose code base is the URL given, calls init() and start(), and shows it in a
// frame. Run: java -cp '001_jp/target/lib/*' examples/AppletHost.java file:/path/to/codebase/
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.EncryptCalcAppApplet;

public class AppletHost {
	public static void main(String[] args) throws Exception {
		final URL codeBase = new URL(args[0]);
		EncryptCalcAppApplet applet = new EncryptCalcAppApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
		JFrame frame = new JFrame("EncryptCalc applet");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(applet);
		frame.setSize(360, 300);
		frame.setVisible(true);
	}
}
