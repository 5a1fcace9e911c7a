/*
 * Drives the EncryptCalc frame, its applet form, the About dialog and the quit prompt through real
 * Swing components, checking the permission value the label shows. Helpers walk container trees to
 * find components, poll Window.getWindows for windows that open later, and click buttons on the
 * event dispatch thread. Actions that open a dialog are posted with invokeLater so the test thread
 * stays free to find and answer it, while the rest use invokeAndWait. After each test every window
 * is disposed, so later searches see only their own windows.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicJCheckBox;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;

/**
 * EncryptCalc under Xvfb: the window start, the applet start, the calculation and the menus.
 */
class EncryptCalcAppTest {

	/**
	 * Per-test directory that serves both as the applet's code base and as the place the About
	 * dialog saves to.
	 */
	@TempDir
	File fTmp;

	/**
	 * Disposal runs on the event thread, so windows left by one test cannot satisfy waitForWindow
	 * in the next.
	 */
	@AfterEach
	void disposeAll() throws Throwable {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/**
	 * Depth-first search that returns every descendant of the type in traversal order; the tests
	 * rely on that order when they pick boxes.get(0) or the second combo box.
	 */
	static <T extends Component> List<T> find(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/** Waits for a showing window of the given type. */
	static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
		// Tries up to 200 times at 50 ms, about 10 seconds, before failing; isShowing skips
		// windows that exist but are not yet visible.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	static String value(EncryptCalcAppFrame frame) {
		return frame.fCalcValueLabel.getText();
	}

	/**
	 * invokeAndWait returns only after the click's listeners finish, so the next assertion sees
	 * the updated label.
	 */
	static void click(AbstractButton b) throws Throwable {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	@Test
	void mainShowsTheWindowFromTheShippedXml() throws Throwable {
		// main returns nothing, so the frame is found by polling the open windows.
		EncryptCalcAppFrame.main(new String[0]);
		EncryptCalcAppFrame frame = waitForWindow(EncryptCalcAppFrame.class);
		assertEquals("EncryptCalc 1.0", frame.getTitle());
		assertEquals(360, frame.getWidth());
		assertEquals(2, frame.fEncyptCalcPane.fCmbbox_Revision.getItemCount());
		assertEquals("-64", value(frame));
	}

	@Test
	void calculatesThePermissionValuePerRevision() throws Throwable {
		// Revision 2 starts at -64 and each checked box sets its bit: -64 | 4 = -60, then | 0x10 =
		// -44, and clearing Print gives -48.
		EncryptCalcAppFrame frame = new EncryptCalcAppFrame(null, javax.swing.WindowConstants.DISPOSE_ON_CLOSE, null);
		List<BasicJCheckBox> boxes = find(frame.fEncyptCalcPane, BasicJCheckBox.class);
		click(boxes.get(0)); // Print (4) at revision 2
		assertEquals("-60", value(frame));
		click(boxes.get(2)); // Copy (0x10)
		assertEquals("-44", value(frame));
		click(boxes.get(0));
		assertEquals("-48", value(frame));

		// After the switch, the label shows the new revision's default 0xFFFFF0C0, which is -3904
		// as an int, with nothing added.
		SwingUtilities.invokeAndWait(() -> frame.fEncyptCalcPane.fCmbbox_Revision.setSelectedIndex(1));
		assertEquals(String.valueOf(0xFFFFF0C0), value(frame));
		// The second JComboBox in traversal order: index 2 gives -3904 | 0x804 = -1852, and index
		// 1 then gives -3900, so the 0x800 bit of the earlier choice is dropped.
		@SuppressWarnings("unchecked")
		JComboBox<Object> print = find(frame.fEncyptCalcPane, JComboBox.class).get(1);
		SwingUtilities.invokeAndWait(() -> print.setSelectedIndex(2)); // High resolution (0x804)
		assertEquals(String.valueOf(0xFFFFF0C0 | 0x804), value(frame));
		SwingUtilities.invokeAndWait(() -> print.setSelectedIndex(1)); // only the chosen entry counts
		assertEquals(String.valueOf(0xFFFFF0C0 | 0x4), value(frame));
	}

	@Test
	void appletReadsTheXmlOfItsCodeBaseAndCountsTheComboShownAtStart() throws Throwable {
		// One revision whose only item is a combo box whose first entry is High (804), so the
		// value shown right after init must already be 0xFFFFF0C0 | 0x804.
		String xml = "<EncryptCalcApp title=\"Other\" version=\"2\" windowSize=\"200,200\">"
				+ "<App calcValueCaption=\"P=\"/><MenuBar name=\"File\" mnemonic=\"46\"/>"
				+ "<Revision number=\"3\" description=\"r3\" defaultValue=\"FFFFF0C0\" operator=\"OR\">"
				+ "<RevisionItem description=\"Print\" value=\"0\" objectType=\"ComboBox\" objectPosition=\"1,0\" objectSize=\"0,0\" objectId=\"1\">"
				+ "<RevisionListItem description=\"High\" value=\"804\" idx=\"0\"/>"
				+ "<RevisionListItem description=\"None\" value=\"0\" idx=\"1\"/>"
				+ "</RevisionItem></Revision></EncryptCalcApp>";
		// The applet looks up this file name relative to its code base.
		Files.writeString(new File(fTmp, "CalcPdfEncryptPermission.xml").toPath(), xml);
		final URL codeBase = fTmp.toURI().toURL();
		EncryptCalcAppApplet applet = new EncryptCalcAppApplet();
		// The stub returns the temp directory as both code base and document base, null for every
		// parameter and no applet context.
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return codeBase; }
			public URL getCodeBase() { return codeBase; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		// Only init is called; the assertions need just the components it builds.
		applet.init();
		List<javax.swing.JLabel> labels = find(applet, javax.swing.JLabel.class);
		assertTrue(labels.stream().anyMatch(l -> "P=".equals(l.getText())), "caption from the code base XML");
		assertTrue(labels.stream().anyMatch(l -> String.valueOf(0xFFFFF0C0 | 0x804).equals(l.getText())),
				"the combo entry shown at start is counted");
	}

	@Test
	void aboutDialogShowsSystemPropertiesAndSavesThem() throws Throwable {
		EncryptCalcAppFrame frame = new EncryptCalcAppFrame(null, javax.swing.WindowConstants.DISPOSE_ON_CLOSE, null);
		File out = new File(fTmp, "info");
		// Posted with invokeLater so the test thread can go on to find the dialog this menu action
		// opens; the Throwable is wrapped because Runnable cannot throw it.
		SwingUtilities.invokeLater(() -> {
			try {
				frame.actionMenuBar(1);
			} catch (Throwable e) {
				throw new RuntimeException(e);
			}
		});
		AboutDialog about = waitForWindow(AboutDialog.class);
		JTable table = find(about.getContentPane(), JTable.class).get(0);
		assertTrue(table.getRowCount() > 3);
		// The filter text has to match the button label character for character.
		AbstractButton save = find(about.getContentPane(), AbstractButton.class).stream()
				.filter(b -> "Save Infomation...".equals(b.getText())).findFirst().get();
		// The click opens a file chooser, so it is posted, and the chooser is then searched for in
		// every other showing window.
		SwingUtilities.invokeLater(save::doClick);
		JFileChooser chooser = null;
		for (int i = 0; i < 200 && chooser == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w != about && w instanceof Container && !find((Container) w, JFileChooser.class).isEmpty()) {
					chooser = find((Container) w, JFileChooser.class).get(0);
				}
			}
		}
		final JFileChooser fc = chooser;
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFile(out);
			fc.approveSelection();
		});
		// The chooser was given "info", yet the file read back is info.txt, so the save action
		// supplies the extension.
		File saved = new File(fTmp, "info.txt");
		String text = "";
		// The file may exist before it is complete, so the loop waits for the java.vm.version key
		// rather than just for the file.
		for (int i = 0; i < 100 && !text.contains("java.vm.version:"); i++) { // written while the test reads
			Thread.sleep(50);
			text = saved.exists() ? Files.readString(saved.toPath()) : "";
		}
		assertTrue(text.contains("Product Name:EncryptCalc"), text);
		assertTrue(text.contains("java.version:" + System.getProperty("java.version")), text);
	}

	@Test
	void escapeAsksBeforeQuitting() throws Throwable {
		EncryptCalcAppFrame frame = new EncryptCalcAppFrame(null, javax.swing.WindowConstants.DISPOSE_ON_CLOSE, null);
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
		Component combo = frame.fEncyptCalcPane.fCmbbox_Revision;
		SwingUtilities.invokeLater(() -> combo.dispatchEvent(new KeyEvent(combo, KeyEvent.KEY_PRESSED,
				System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
		javax.swing.JDialog ask = waitForWindow(javax.swing.JDialog.class);
		JOptionPane pane = find(ask.getContentPane(), JOptionPane.class).get(0);
		// Setting YES_OPTION on the option pane closes the prompt as a Yes press would.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.YES_OPTION));
		// The frame goes away after the prompt returns, so the loop polls for up to about 5
		// seconds until it is no longer displayable.
		for (int i = 0; i < 100 && frame.isDisplayable(); i++) {
			Thread.sleep(50);
		}
		assertFalse(frame.isDisplayable());
	}
}
