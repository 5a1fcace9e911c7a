/*
 * Shows an image in a borderless window centred on the screen. The constructor blocks until the
 * image has loaded, so its real size can set the window bounds. doSplash then shows the window and
 * starts a helper thread that only sleeps for a second.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import javax.swing.JWindow;

public class SplashWindow extends JWindow {
	private Image fImage = null;
	private Dimension fImageSize = new Dimension();

	private SwitchingThread fSwitchingThread = null;
	public SplashWindow(
			Image image)
	{
		// Any failure in init, including an interrupted wait, is only printed, and the window is
		// left unsized.
		try {
			init(image);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void init(
			Image image) throws Exception
	{
		fImage = image;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		MediaTracker mediaTracker = new MediaTracker(this);
		mediaTracker.addImage(fImage, 0);
		// Blocks until the image is loaded, because before that getWidth and getHeight may return
		// -1.
		mediaTracker.waitForAll();
		fImageSize.width = fImage.getWidth(this);
		fImageSize.height = fImage.getHeight(this);
		// A 400x300 image on a 1920x1080 screen gets its top-left corner at (760, 390).
		setBounds(
				(screenSize.width - fImageSize.width ) / 2,
				(screenSize.height - fImageSize.height) / 2,
				fImageSize.width,
				fImageSize.height);
	}

	public void doSplash()
	{
		fSwitchingThread = new SwitchingThread(1000);
		this.setVisible(true);
        fSwitchingThread.start();
	}

	public void paint(
			Graphics g)
	{
		g.drawImage(fImage, 0, 0, fImageSize.width, fImageSize.height, this);
	}
	/* SwitchingThread	スレッドクラス(内部クラス) */
	private class SwitchingThread extends Thread {
		public static final int DEFAULT_INTERVAL = 1000;

		//start()されてから待機する時間[msec]
		private int fInterval = DEFAULT_INTERVAL;

		public SwitchingThread(int interval) {
			fInterval = interval;
		}

		public void run() {
			try {
				//スプラッシュ画像表示中は待つ
				sleep(fInterval);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

}
