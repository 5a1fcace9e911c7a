/*
 * Opens the GUI once for the whole class through PDFUtil.main("-ui"), finds its PDFUtilUI frame,
 * and drives that one window through its package-visible fields. Clicks run inside invokeAndWait,
 * and a click that opens a modal dialog does not return until the dialog closes, so when() first
 * schedules a Swing timer that finds the dialog and answers it from the event loop. All tests
 * share the window and the settings file in the working directory, so each test selects its own
 * tab and sets its own paths.
 */
package jp.co.cybelio.pdfutilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;
import testutil.TestPdfs;

/**
 * The GUI as PDFUtil -ui opens it (under Xvfb), driven through its buttons. Modal dialogs are
 * answered by a timer. The program reads and writes ./pdfutilities.properties, so the test puts
 * one there (no splash) and removes it afterwards.
 */
class PDFUtilUITest {

	/**
	 * Profiles, task lists and the settings file are all read and compared in this encoding.
	 */
	static final Charset MS932 = Charset.forName("MS932");
	/**
	 * Relative to the working directory, where the program looks for it.
	 */
	static final File SETTINGS = new File("pdfutilities.properties");
	/**
	 * Set once in open(); if no PDFUtilUI frame is found it stays null and every test fails with a
	 * NullPointerException.
	 */
	static PDFUtilUI ui;

	@TempDir
	File dir;

	@BeforeAll
	static void open() throws Exception {
		// The settings must exist before main starts, because the program reads them while it
		// opens.
		Files.write(SETTINGS.toPath(), "ShowSplash=false\r\nBootAcrobat=false\r\n".getBytes(MS932));
		// The frame search just after this call relies on the window having been created during
		// main.
		PDFUtil.main(new String[] {"-ui"});
		for (Frame f : Frame.getFrames()) {
			if (f instanceof PDFUtilUI) {
				ui = (PDFUtilUI) f;
			}
		}
	}

	@AfterAll
	static void close() throws Exception {
		// The window is disposed on the event thread; the settings file is deleted afterwards
		// because the config test saves into it.
		SwingUtilities.invokeAndWait(() -> ui.dispose());
		SETTINGS.delete();
	}

	@Test
	void uiModeShowsEveryTabMenusAndAbout() throws Exception {
		String[] names = PDFUtil.getPluginsNames();
		// There are 13 plugin tabs plus 3 more, and the settings tab sits one place after the last
		// plugin tab.
		assertEquals(13, names.length);
		assertTrue(ui.isShowing());
		assertEquals(names.length + 3, ui.cTabPane.getTabCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ui.fPlugin[i].getPluginName());
		}
		assertEquals("環境設定", ui.cTabPane.getTitleAt(names.length + 1));
		assertEquals(3, ui.getJMenuBar().getMenuCount());
		File info = new File(dir, "about.txt");
		// The About handler registers a second timer for the file chooser before clicking save,
		// since that click blocks until the chooser closes; both must be set up before mVersion is
		// clicked, which blocks too.
		when(w -> w instanceof AboutDialog, about -> {
			when(w -> find(w, JFileChooser.class) != null, chooser -> choose(chooser, info));
			// The text must match the button exactly, spelling included.
			button(about, "Save Infomation...").doClick();
			about.dispose();
		});
		run(ui.mVersion);
		assertTrue(new String(Files.readAllBytes(info.toPath())).contains("Product Name:PDF Utilities"));
	}

	@Test
	void pluginTabLoadsRunsSavesAndAddsTask() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		File out = new File(dir, "out.pdf");
		File profile = write("ex.profile", "Method=Extract\r\nPluginVersion=1.0.0\r\nPage=2,3,\r\n");
		select("Extract");
		answer(profile, ui.cLoadProps);
		paths(in, out);
		run(ui.cApply);
		assertEquals("Page 2\nPage 3\n", TestPdfs.text(out, null));
		File saved = new File(dir, "saved.profile");
		answer(saved, ui.cSaveProps);
		assertTrue(new String(Files.readAllBytes(saved.toPath()), MS932).contains("Method=Extract\r\nPluginVersion=1.0.0\r\nPage=2,3,\r\n"));
		// The row count is read first, so the new task's row index equals the old count.
		int rows = ui.cTaskPanel.cTaskList.getRowCount();
		// The name is given without an extension, and the task list must show it with .profile
		// added.
		answer(new File(dir, "task"), ui.cAddTask);
		assertEquals(new File(dir, "task.profile").getPath(), ui.cTaskPanel.cTaskList.getValueAt(rows, 2));
		assertEquals("Extract", ui.cTaskPanel.cTaskList.getValueAt(rows, 1));
	}

	@Test
	void sameAsInputWritesTheTypedInputFile() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		select("Extract");
		answer(write("ex.profile", "Method=Extract\r\nPluginVersion=1.0.0\r\nPage=2,\r\n"), ui.cLoadProps);
		// Empty paths first, then tick the same-as-input box, then type the input, so Apply writes
		// back over in.pdf and it keeps only page 2.
		paths(new File(""), new File(""));
		run(ui.cOutputSameInput);
		SwingUtilities.invokeAndWait(() -> ui.cInputFileName.setText(in.getPath()));
		run(ui.cApply);
		assertEquals("Page 2\n", TestPdfs.text(in, null));
	}

	@Test
	void taskListLoadsRunsInOrderAndSaves() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 3, true, false);
		File out = new File(dir, "out.pdf");
		File extract = write("ex.profile", "Method=Extract\r\nPluginVersion=1.0.0\r\nPage=3,\r\n");
		File link = write("hl.profile", "Method=HyperLink\r\nPluginVersion=1.0.0\r\nX=10.0\r\nY=10.0\r\n"
				+ "HSize=100.0\r\nVSize=50.0\r\nURL=http://example.com/\r\nPage=0\r\n");
		// Exactly the text the program saves, so loading and saving must give back the same bytes.
		String list = "Method=TaskPanel\r\nExec0=ex.profile,Extract," + extract + ",\r\nExec1=hl.profile,HyperLink," + link
				+ ",\r\nProfile=" + extract + "," + link + ",\r\n";
		select("タスクリスト");
		// The list is cleared first because earlier tests may have added tasks to the shared
		// window.
		run(ui.cTaskPanel.cListClear);
		answer(write("in.tasklist", list), ui.cLoadProps);
		paths(in, out);
		run(ui.cApply);
		assertEquals("Page 3\n", TestPdfs.text(out, null));
		try (PDDocument doc = TestPdfs.open(out, null)) {
			assertEquals(1, doc.getPage(0).getAnnotations().size());
		}
		File saved = new File(dir, "out.tasklist");
		answer(saved, ui.cSaveProps);
		assertEquals(list, new String(Files.readAllBytes(saved.toPath()), MS932));
	}

	@Test
	void configTabLoadsAndSavesSettings() throws Exception {
		select("環境設定");
		// Ticking the box first proves that loading really resets it from the file, which says
		// false.
		SwingUtilities.invokeAndWait(() -> ui.cConfigPanel.cShowSplash.setSelected(true));
		run(ui.cLoadProps);
		assertFalse(ui.cConfigPanel.cShowSplash.isSelected());
		// Saving the settings opens a dialog; any dialog that shows is simply closed.
		when(w -> w instanceof Dialog, Window::dispose);
		run(ui.cSaveProps);
		assertTrue(new String(Files.readAllBytes(SETTINGS.toPath()), MS932).contains("ShowSplash=false\r\n"));
	}

	@Test
	void tabWithoutOutputKeepsTheOutputFile() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 1, true, false);
		byte[] before = Files.readAllBytes(in.toPath());
		// Output and input are the same file, so any write by Apply would change its bytes.
		paths(in, in);
		select("PDFFontConverter");
		// The font converter tab has no output of its own, so the output field is disabled.
		assertFalse(ui.cOutputFileName.isEnabled());
		run(ui.cApply);
		assertArrayEquals(before, Files.readAllBytes(in.toPath()));
	}

	@Test
	void checkBoxShowsItsStateAndFolderButtonHasSize() {
		assertFalse(Arrays.equals(pixels(ui.cOutputSameInput.getIcon()), pixels(ui.cOutputSameInput.getSelectedIcon())));
		assertTrue(ui.cInputOpenDialog.getWidth() > 1);
	}

	/**
	 * Paints the icon into a 16x16 ARGB image and returns its pixels; any part of a larger icon is
	 * cut off.
	 */
	static int[] pixels(Icon icon) {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		icon.paintIcon(null, img.getGraphics(), 0, 0);
		return img.getRGB(0, 0, 16, 16, null, 0, 16);
	}

	// --- driving the window on the event thread ---

	static void select(String title) throws Exception {
		SwingUtilities.invokeAndWait(() -> ui.cTabPane.setSelectedIndex(ui.cTabPane.indexOfTab(title)));
	}

	/**
	 * The same-as-input box is unticked first so the typed output path is the one used.
	 */
	static void paths(File in, File out) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ui.cOutputSameInput.setSelected(false);
			ui.cInputFileName.setText(in.getPath());
			ui.cOutputFileName.setText(out.getPath());
		});
	}

	/**
	 * Returns only when the click's listener ends, including any modal dialog it opens, so answers
	 * have to be scheduled before calling this.
	 */
	static void run(AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Clicks b and picks file in the file chooser it opens. */
	static void answer(File file, AbstractButton b) throws Exception {
		when(w -> find(w, JFileChooser.class) != null, chooser -> choose(chooser, file));
		run(b);
	}

	/**
	 * approveSelection closes the chooser as if the user had confirmed the chosen file.
	 */
	static void choose(Window w, File file) {
		JFileChooser fc = find(w, JFileChooser.class);
		fc.setSelectedFile(file);
		fc.approveSelection();
	}

	/** Once a showing dialog matches, acts on it (from a timer, while the dialog blocks). */
	static void when(java.util.function.Predicate<Window> match, Consumer<Window> act) {
		// Polls every 50 ms on the event thread, which keeps running while a modal dialog blocks;
		// the timer stops before acting, so act runs at most once, and it keeps polling until some
		// dialog matches.
		Timer t = new Timer(50, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing() && match.test(w)) {
					t.stop();
					act.accept(w);
					return;
				}
			}
		});
		t.start();
	}

	/**
	 * Returns null when no button has that text, so the caller's doClick then fails.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class, new java.util.ArrayList<>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	static <T> T find(Container c, Class<T> type) {
		java.util.List<T> found = all(c, type, new java.util.ArrayList<>());
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * Depth first, adding each component before its children, so find returns the first match in
	 * that order.
	 */
	static <T> java.util.List<T> all(Container c, Class<T> type, java.util.List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				all((Container) k, type, found);
			}
		}
		return found;
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(MS932));
		return f;
	}
}
