/*
 * Save-file chooser limited to files and to one supplied filter. On approval it appends the
 * required extension and asks before overwriting an existing file. All three constructors lead to
 * init(), which prints and swallows its errors, so a dialog can be returned without its title or
 * filter set.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 *  ファイル保存のファイルチューサー
 */
public class SaveFileDialog extends JFileChooser {

	/** 拡張子*/
	private String extension = "";

	/**
	 *  構築子
	 */
	public SaveFileDialog(String dlgTitle, FileFilter filter, String extension) {
		this(dlgTitle, filter, extension, "");
	}

	/**
	 *  構築子
	 */
	public SaveFileDialog(String dlgTitle, FileFilter filter
						, String extension, String initFile) {
		this(dlgTitle, filter, extension, new File(initFile));
	}

	/**
	 *  構築子
	 */
	public SaveFileDialog(String dlgTitle, FileFilter filter, String extension, File initFile) {

		try {
			this.init(dlgTitle, filter, extension, initFile);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 初期化
	 */
	public void init(String dlgTitle, FileFilter filter, String extension, File initFile) throws Throwable {

		super.setDialogTitle(dlgTitle);
		super.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// フィルタを設定する。デフォルトは追加しない。
		super.removeChoosableFileFilter(super.getAcceptAllFileFilter());
		super.setFileFilter(filter);

		// An existing directory becomes the start folder, and an existing file sets its parent as
		// the folder and is preselected. A missing path with a name is only preselected. The
		// default "" has an empty name, so it changes nothing.
		if ((initFile != null) && initFile.exists()) {
			if (initFile.isDirectory()) {
				super.setCurrentDirectory(initFile);
			} else {
				super.setCurrentDirectory(initFile.getAbsoluteFile().getParentFile());
				super.setSelectedFile(initFile);
			}
		} else if ((initFile != null) && (initFile.getName().length() > 0)) {
			super.setSelectedFile(initFile);
		}

		this.extension = extension;
	}

	/**
	 * {inheritDoc}
	 */
	public int showSaveDialog(Component parent)  {
		return super.showSaveDialog(parent);
	}

	/**
	 * {inheritDoc}
	 */
	public void setSelectedFile(File file) {
		// Null and directory selections are ignored, so the previously selected file stays in
		// place.
		if ((file != null) && (!file.isDirectory())) {
			super.setSelectedFile(file);
		}
	}

	/**
	 * {inheritDoc}
	 */
	public void approveSelection() {
		// 指定の拡張子を補完
		String w_Extension = "." + this.extension;
		String w_FilePath = super.getSelectedFile().getAbsolutePath();

		// With extension "pdf", "report" becomes "report.pdf", while "report.pdf" is kept as it
		// is.
		if (!w_FilePath.endsWith(w_Extension)) {
			// ファイル名の拡張を付加
			super.setSelectedFile(new File(w_FilePath + w_Extension));
		}

		// 既存ファイルなら上書きを確認する
		if (super.getSelectedFile().exists()) {
			// Answering No returns without approving, which leaves the dialog open for another
			// name.
			if (!showSelectOverWriteDialog(this, getSelectedFile().getName())) {
				return;
			}
		}

		super.approveSelection();
	}

	/**
	 * 上書きダイアログ
	 */
	private boolean showSelectOverWriteDialog(Component parent, String msg) {

		// 上書き確認
		int result = JOptionPane.showConfirmDialog(parent, msg + "\n" + "already exists. \n" + "Do you overwrite?",
											       super.getDialogTitle(), JOptionPane.YES_NO_OPTION);
		if (result == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}
}
