/*
 * Tests the UncompPDF window end to end. A PDF encrypted through CryptPDF is entered into the
 * window's text fields and Apply is pressed, once with the owner password and once with a wrong
 * one. The written file is then checked for no /Filter entries, no encryption and readable page
 * text. The two static helpers are shared with CryptPDFTest: one walks a container's whole
 * component tree, and the other clicks a button while a second thread closes the message dialog it
 * raises.
 */
package jp.co.cybelio.pdfutilities.demo;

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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testutil.TestPdfs;

class UncompPDFTest {

	@TempDir
	File dir;

	/**
	 * Depth first, with each parent added before its children. The test relies on this to find the
	 * text fields in each container's component order.
	 */
	static void collect(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) {
				collect((Container) k, out);
			}
		}
	}

	/** Clicks the button and closes the message dialog it opens; returns the dialog's title. */
	static String clickAndClose(JButton b) throws Exception {
		// A one-element array lets the closing thread hand the dialog title back to the caller.
		String[] title = new String[1];
		// If the button opens a modal dialog, doClick does not return until the dialog is closed,
		// so another thread must find and dispose it. That thread polls every 50 ms until a
		// showing JDialog appears.
		Thread closer = new Thread(() -> {
			while (title[0] == null) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						title[0] = ((JDialog) w).getTitle();
						w.dispose();
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread, so a dialog that never appears cannot keep the JVM alive after the
		// tests finish.
		closer.setDaemon(true);
		closer.start();
		b.doClick();
		// Waits at most ten seconds. If no dialog showed, the title stays null and the caller's
		// assertion fails.
		closer.join(10000);
		return title[0];
	}

	@Test
	void applyDecryptsAndRemovesFilters() throws Exception {
		File in = TestPdfs.make(dir, "in.pdf", 2, true, false);
		File enc = new File(dir, "enc.pdf");
		File out = new File(dir, "out.pdf");
		CryptPDF.encryptPDF(in.getPath(), enc.getPath(), "own", "usr", CryptPDF.ACROBAT_VER3_ENCRYPT, -4);

		UncompPDF.main(new String[0]);
		UncompPDF w = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof UncompPDF && f.isShowing()) {
				w = (UncompPDF) f;
			}
		}
		try {
			assertEquals("UnCompPDF", w.getTitle());
			List<Component> parts = new ArrayList<>();
			collect(w.getContentPane(), parts);
			List<JTextField> fields = new ArrayList<>();
			JButton apply = null;
			for (Component k : parts) {
				if (k instanceof JTextField) {
					fields.add((JTextField) k);
				} else if (k instanceof JButton && "Apply".equals(((JButton) k).getText())) {
					apply = (JButton) k;
				}
			}
			// In component order, the three fields are used as input path, output path and
			// password.
			assertEquals(3, fields.size());
			fields.get(0).setText(enc.getPath());
			fields.get(1).setText(out.getPath());
			fields.get(2).setText("own");
			assertEquals("正常終了", clickAndClose(apply));
			// A second click with a wrong password must end in error. The checks below still
			// expect the file from the first, successful run to be readable.
			fields.get(2).setText("bad");
			assertEquals("異常終了", clickAndClose(apply));
		} finally {
			w.dispose();
		}

		// ISO-8859-1 maps every byte to one char, so the raw file can be searched for the /Filter
		// key without decoding errors.
		assertFalse(new String(Files.readAllBytes(out.toPath()), "ISO-8859-1").contains("/Filter"));
		try (PDDocument d = TestPdfs.open(out, null)) {
			assertFalse(d.isEncrypted());
			// The raw stream bytes must already contain the plain text operator, which shows the
			// page content was written without any compression filter.
			COSStream contents = (COSStream) d.getPage(0).getCOSObject().getDictionaryObject(COSName.CONTENTS);
			assertTrue(new String(contents.createRawInputStream().readAllBytes(), "ISO-8859-1").contains("(Page 1) Tj"));
		}
		assertTrue(TestPdfs.text(out, null).contains("Page 2"));
	}
}
