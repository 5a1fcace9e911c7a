/*
 * Exercises the VftUtility window on the event thread. open builds it as the -ui argument does and
 * returns the showing frame. click presses menu items by text, and field and button find controls
 * by tooltip or label through the depth-first search in first. A modal dialog blocks the click
 * that opens it, so onDialog is armed before the click; its Swing timer finds the dialog and
 * answers it on the event thread. The settings file lives in the working directory and outlives
 * the window, so the test refuses to start when one exists and deletes it in finally. Long actions
 * are awaited by polling the console text.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityParameters;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityUI;
import testutil.TestPdfs;

/**
 * The VftUtility window under Xvfb: built as -ui builds it, driven through its menus and buttons.
 * Modal dialogs are answered by a timer; the window is closed with File > Exit.
 */
class VftUtilityAppFrameTest {

	static final String SANS = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";
	static final File SETTINGS = new File(VftUtilityAppFrame.CURRENT_PROPERTY_NAME);

	@TempDir
	File dir;

	@Test
	void windowTabsDialogsAndBothActions() throws Throwable {
		// The test overwrites and then deletes this file, and an existing one would also change
		// which defaults load.
		assertFalse(SETTINGS.exists(), "a ./vftutility.properties is in the way");
		try {
			// Defaults from the jar: the Virtual Font tab is off. The settings dialog saves the file.
			VftUtilityAppFrame frame = open();
			assertEquals(List.of("Font Glyph"), tabs(frame));
			assertTrue(console(frame).contains("load default properties..."));
			List<Component> about = new ArrayList<>();
			// This is armed before the click because invokeAndWait in click does not return until
			// the modal About dialog closes, which this handler does by disposing it.
			onDialog(AboutDialog.class, d -> { about.add(d); ((Window) d).dispose(); });
			click(frame, "About...");
			assertEquals(1, about.size());
			// Pressing OK in the settings dialog writes the properties file that is read next.
			onDialog(SettingDialog.class, d -> button((Container) d, "OK").doClick());
			click(frame, "Default Settings...");
			String saved = Files.readString(SETTINGS.toPath());
			assertTrue(saved.contains("Character.Range=\"0-FFFF\"") && saved.contains("CreateVftPane=false"), saved);
			click(frame, "Exit");
			// Exit must dispose the frame; open looks only for a showing frame, so the next open
			// cannot return this one.
			assertFalse(frame.isDisplayable());

			// The saved file is read back; with CreateVftPane=true both tabs show.
			Files.writeString(SETTINGS.toPath(), saved.replace("CreateVftPane=false", "CreateVftPane=true"));
			frame = open();
			assertEquals(List.of("Virtual Font", "Font Glyph"), tabs(frame));
			assertTrue(console(frame).contains("load current properties..."));
			JTabbedPane tabs = find(frame, FunctionPane.class);

			Container vft = (Container) tabs.getComponentAt(0);
			// at the window's default size the fields get the width they ask for
			for (String tip : new String[] { "input font path...", "input out directory...", "input cmap path" }) {
				// At the default window size, each of the three fields must be laid out 250 pixels
				// wide.
				assertEquals(250, field(vft, tip).getWidth(), tip);
			}
			field(vft, "input font path...").setText(SANS);
			field(vft, "input out directory...").setText(dir.getPath());
			// The OK press runs on the event thread. Creation may finish later, so waitFor polls
			// the console for the success line.
			SwingUtilities.invokeAndWait(() -> button(vft, "OK").doClick());
			waitFor(frame, "\"" + new File(dir, "DejaVuSans.vft").getPath() + "\" is success full.");

			Container glyph = (Container) tabs.getComponentAt(1);
			field(glyph, "input font path...").setText(SANS);
			field(glyph, "input start character code...").setText("41");
			field(glyph, "input end character code...").setText("5a");
			File pdf = new File(dir, "glyph.pdf");
			// The dialog is given a name with no extension, yet glyph.pdf is expected, so the
			// suffix must be added on saving.
			onDialog(SaveFileDialog.class, d -> {
				((SaveFileDialog) d).setSelectedFile(new File(dir, "glyph"));
				((SaveFileDialog) d).approveSelection();
			});
			SwingUtilities.invokeAndWait(() -> button(glyph, "Create").doClick());
			waitFor(frame, "\"" + pdf.getPath() + "\" is success full.");
			String text = TestPdfs.text(pdf, null);
			// Codes 41 to 5a span A to Z. The chart must carry the font name and the first and
			// last codes as bracketed four-digit uppercase hex.
			assertTrue(text.contains("DejaVuSans") && text.contains("[0041]") && text.contains("[005A]"), text);
			click(frame, "Exit");
		} finally {
			// The file is deleted even when an assertion fails, so the next run's precondition
			// holds.
			SETTINGS.delete();
		}
	}

	static VftUtilityAppFrame open() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// The constructor builds and shows the window. Any failure is rethrown unchecked
				// so invokeAndWait passes it to the test.
				new VftUtilityUI(new VftUtilityParameters(new String[] { "-ui" }));
			} catch (Throwable t) {
				throw new IllegalStateException(t);
			}
		});
		// Frames from earlier opens may still be listed, so only a showing one is returned.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof VftUtilityAppFrame && f.isShowing()) {
				return (VftUtilityAppFrame) f;
			}
		}
		throw new AssertionError("no window");
	}

	static List<String> tabs(VftUtilityAppFrame frame) {
		JTabbedPane tabs = find(frame, FunctionPane.class);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles;
	}

	static String console(VftUtilityAppFrame frame) {
		return find(frame, ConsolePane.class).getText();
	}

	static void waitFor(VftUtilityAppFrame frame, String text) throws InterruptedException {
		// This allows up to 300 polls of 100 ms, about 30 seconds, before the final assertion
		// reports the whole console text.
		for (int i = 0; i < 300 && !console(frame).contains(text); i++) {
			Thread.sleep(100);
		}
		assertTrue(console(frame).contains(text), console(frame));
	}

	/** Clicks a menu item on the event thread; a modal dialog it opens is answered by onDialog. */
	static void click(VftUtilityAppFrame frame, String item) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(frame.getJMenuBar(), item).doClick());
	}

	/** Once a showing window holds a component of this type, stops polling and hands it on. */
	static void onDialog(Class<?> type, Consumer<Component> action) {
		// A Swing timer fires on the event thread, so the action may touch components and may
		// itself open or close windows. It fires every 100 ms until a match is found.
		Timer timer = new Timer(100, null);
		timer.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				// Hidden windows are skipped so a disposed dialog from an earlier step cannot
				// match.
				Component c = w.isShowing() ? first(w, type::isInstance) : null;
				if (c != null) {
					timer.stop();
					action.accept(c);
					return;
				}
			}
		});
		timer.start();
	}

	static JTextField field(Container c, String tip) {
		return (JTextField) first(c, x -> x instanceof JTextField && tip.equals(((JComponent) x).getToolTipText()));
	}

	static AbstractButton button(Container c, String text) {
		return (AbstractButton) first(c, x -> x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()));
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Container c, Class<T> type) {
		return (T) first(c, type::isInstance);
	}

	/**
	 * Pre-order depth-first search that returns the first match or null. A JMenu's items sit in
	 * its popup rather than among its own components, so they are read through getMenuComponents;
	 * otherwise menu items would never be found.
	 */
	static Component first(Component c, java.util.function.Predicate<Component> p) {
		if (p.test(c)) {
			return c;
		}
		Component[] kids = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
				: c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component k : kids) {
			Component hit = first(k, p);
			if (hit != null) {
				return hit;
			}
		}
		return null;
	}
}
