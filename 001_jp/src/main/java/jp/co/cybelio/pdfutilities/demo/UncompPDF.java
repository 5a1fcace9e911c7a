/*
 * A Swing frame that takes an input PDF path, an output path and a password. On Apply it opens the
 * PDF with the parser library, decrypts it if it is encrypted, decodes it and rebuilds it into the
 * output file. The browse buttons only fill in the text fields. Success and failure are reported
 * in message dialogs, and closing the frame exits the JVM.
 */
package jp.co.cybelio.pdfutilities.demo;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;

/**
 * PDFファイルを解凍・復号化・整形する。
 * java jp.co.cybelio.pdfutilities.demo.UncompPDF
 */
public class UncompPDF extends JFrame implements ActionListener {

	private JTextField cInputFileName;
	private JTextField cOutputFileName;
	private JTextField cPassword;
	private JButton cOpenInputDialog;
	private JButton cOpenOutputDialog;
	private JButton cApply;

	/**
	 * Constructor for UncompPDF.
	 */
	public UncompPDF() {
		super();
		// The frame has a fixed size and cannot be resized, because the panel below places every
		// component at absolute pixel bounds inside 520 by 240.
		setBounds(100, 100, 520, 240);
		setResizable(false);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setTitle("UnCompPDF");

		JTabbedPane tab = new JTabbedPane(JTabbedPane.TOP);
		JPanel panel = new JPanel();
		// With a null layout, each component is shown only where its setBounds puts it.
		panel.setLayout(null);
		tab.add(panel);
		tab.setTitleAt(0, "UncompPDF");

		JLabel msg = new JLabel("PDFファイルを解凍・復号化・整形します。");
		msg.setBounds(10, 10, 500, 25);
		msg.setForeground(Color.BLUE);
		panel.add(msg);
		
		JLabel lbl = new JLabel("入力PDFファイル");
		lbl.setBounds(10, 50, 100, 25);
		panel.add(lbl);
		cInputFileName = new JTextField("");
		cInputFileName.setBounds(110, 50, 350, 25);
		panel.add(cInputFileName);
		cOpenInputDialog = new JButton("...");
		cOpenInputDialog.setBounds(470, 50, 25, 25);
		cOpenInputDialog.addActionListener(this);
		panel.add(cOpenInputDialog);

		lbl = new JLabel("出力PDFファイル");
		lbl.setBounds(10, 80, 100, 25);
		panel.add(lbl);
		cOutputFileName = new JTextField("");
		cOutputFileName.setBounds(110, 80, 350, 25);
		panel.add(cOutputFileName);
		cOpenOutputDialog = new JButton("...");
		cOpenOutputDialog.setBounds(470, 80, 25, 25);
		cOpenOutputDialog.addActionListener(this);
		panel.add(cOpenOutputDialog);

		lbl = new JLabel("パスワード");
		lbl.setBounds(10, 110, 100, 25);
		panel.add(lbl);
		cPassword = new JTextField("");
		cPassword.setBounds(110, 110, 350, 25);
		panel.add(cPassword);

		cApply = new JButton("Apply");
		cApply.setBounds(415, 150, 80, 25);		
		cApply.addActionListener(this);
		panel.add(cApply);

		getContentPane().add(tab);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cOpenInputDialog)) {
			final JFileChooser fc = new JFileChooser("./");
			if (fc.showDialog(this, "入力PDF") == JFileChooser.APPROVE_OPTION) {
				if (fc.getSelectedFile() != null) {
					cInputFileName.setText(fc.getSelectedFile().getAbsolutePath());
					// The output defaults to the input path with ".pdf" appended, so "a.pdf"
					// becomes "a.pdf.pdf" and the input is not overwritten.
					cOutputFileName.setText(cInputFileName.getText() + ".pdf");
				}
			}
		} else if (e.getSource().equals(cOpenOutputDialog)) {
			final JFileChooser fc = new JFileChooser("./");
			if (fc.showDialog(this, "出力PDF") == JFileChooser.APPROVE_OPTION) {
				if (fc.getSelectedFile() != null) {
					cOutputFileName.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		} else if (e.getSource().equals(cApply)) {
			// The work runs on the event thread, so the window stays unresponsive under the wait
			// cursor until the file is written.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				PDF pdf = new PDF(cInputFileName.getText());
				// Decryption runs only for encrypted input, using the password field's text. A wrong
				// password leaves the input encrypted, which is an error.
				if (pdf.isEncrypted())
					pdf.decryptPDF(new PDFDecrypter(cPassword.getText(), null));
				if (pdf.isEncrypted())
					throw new Exception("このパスワードでは復号化できませんでした");
				// Decoding and rebuilding run only after the encryption check has passed.
				pdf.decodePDF();
				// The output stream is closed in the finally block even when rebuilding fails.
				BufferedOutputStream bos = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(cOutputFileName.getText())));
				try {
					pdf.rebuildPDF(bos);
				} finally {
					bos.close();
				}
				JOptionPane.showMessageDialog(this, "\"" + cOutputFileName.getText() + "\"に出力しました。", "正常終了", JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e2) {
				JOptionPane.showMessageDialog(this, "エラーが発生しました。\r\n・SVFの出力したPDFではない\r\n・入力が暗号化されている\r\n・その他", "異常終了", JOptionPane.ERROR_MESSAGE);
			}
			// The cursor is reset after the try block, so it is restored after both success and
			// failure.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * メイン
	 * @param args
	 */
	public static void main(String[] args) {
		(new UncompPDF()).show();
	}

}
