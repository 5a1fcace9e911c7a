/*
 * Single-selection JFileChooser that sets title, selection mode, filter, start folder and a
 * default extension through one constructor chain, and adjusts approval for save dialogs.
 * showOpenDialog and showSaveDialog record the open dialog kind in dialogMode for the length of
 * the call, and approveSelection reads it. In FILES_ONLY mode on a save dialog, approveSelection
 * appends the extension and asks before an existing file is approved. setSelectedFile ignores null
 * and, in FILES_ONLY mode, directories.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class BasicJFileChooser extends JFileChooser {
	private static final int MODE_DIALOG = 0;
	private static final int MODE_OPEN_DIALOG = 1;
	private static final int MODE_SAVE_DIALOG = 2;

	/**
	 * An empty value turns off extension appending; a value is stored without the leading dot.
	 */
	private String extention = "";

	/**
	 * This holds the raw constructor argument, including -1, and approveSelection tests it rather
	 * than the chooser's real mode. With the default -1 the extension and overwrite steps are
	 * skipped, even though JFileChooser itself then runs in FILES_ONLY mode.
	 */
	private int fileSelectionMode = -1;
	/**
	 * The value is -1 while no dialog is showing.
	 */
	private int dialogMode = -1;
	private boolean isOverWrite = false;

	/**
	 * The shorter constructors fill the missing arguments with defaults and end in the
	 * five-argument one. A null title, negative mode, null filter or missing extension each leaves
	 * JFileChooser's own setting in place.
	 */
	public BasicJFileChooser(String title) {
		this(title, -1);
	}
	public BasicJFileChooser(String title, int fileSelectMode) {
		this(title, fileSelectMode, null);
	}
	public BasicJFileChooser(String title, int fileSelectMode, FileFilter filter) {
		this(title, fileSelectMode, filter, "");
	}
	public BasicJFileChooser(String title, int fileSelectMode, FileFilter filter, String currentDirectory) {
		this(title, fileSelectMode, filter, new File(currentDirectory));
	}
	public BasicJFileChooser(String title, int fileSelectMode, FileFilter filter, File currentDirectory) {
		this(title, fileSelectMode, filter, currentDirectory, null);
	}
	/**
	 * @param title java.lang.String
	 * @param fileSelectMode int
	 * @param filter javax.swing.filechooser.FileFilter
	 * @param currentDirectory java.io.File
	 * @param extention java.lang.String
	 */
	public BasicJFileChooser(String title, int fileSelectMode, FileFilter filter, File currentDirectory, String extention) {
		super();
		// Any failure in init is printed and swallowed, so the chooser is still built, with only
		// the settings applied before the failure.
		try {
			init(title, fileSelectMode, filter, currentDirectory, extention);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private void init(String title, int fileSelectMode, FileFilter filter, File currentDirectory, String extention) throws Throwable {
		if (title != null) {
			super.setDialogTitle(title);
		}
		if (fileSelectMode > -1) {
			super.setFileSelectionMode(fileSelectMode);
		}
		fileSelectionMode = fileSelectMode;
		if (filter != null) {
			// Removing the accept-all filter leaves the given filter as the only choice until
			// addFileFilter adds more.
			super.removeChoosableFileFilter(super.getAcceptAllFileFilter());	//デフォルトのAllFile選択を消す
			super.setFileFilter(filter);
		}
		// The folder must exist and be a directory; otherwise the default start folder stays.
		if ((currentDirectory != null) && (currentDirectory.exists()) && (currentDirectory.isDirectory())) {
			super.setCurrentDirectory(currentDirectory);
		}
		if ((extention != null) && !extention.equals(null) && !extention.equals("")) {
			this.extention = extention;
		}
		// Only single selection is allowed, so getSelectedFile is the single result that
		// approveSelection and callers use.
		super.setMultiSelectionEnabled(false);	//複数選択不許可

	}
	public void setSelectedFile(File f) {
		// A null argument is ignored, so this override cannot clear the selection. In FILES_ONLY
		// mode a directory also leaves the previous selection unchanged.
		if(f == null) { return;}
		switch(fileSelectionMode) {
			case JFileChooser.FILES_ONLY:
				if(f.isDirectory()) { return;}
		}
		super.setSelectedFile(f);
	}
	public void approveSelection() {
		switch(fileSelectionMode) {
			case JFileChooser.FILES_ONLY:
				// Open dialogs and showDialog calls pass straight to super.
				if(dialogMode == MODE_SAVE_DIALOG) {
					// With extension "pdf", "report" becomes "report.pdf" and "report.pdf" is
					// kept. The test is case-sensitive, so "report.PDF" becomes "report.PDF.pdf".
					if (!extention.equals("")) {
						//superclassのsetSelectedFile()を利用するため拡張子を取り出す
						String ext = new StringBuffer(".").append(extention).toString();
						String filepath = super.getSelectedFile().getAbsolutePath();
						if(!filepath.endsWith(ext)) {
							super.setSelectedFile(new File(new StringBuffer(String.valueOf(filepath)).append(ext).toString()));
						}
					}
					// This checks the file after any rename. Answering No, or closing the prompt,
					// returns without calling super, so the dialog stays open for another choice.
					if(super.getSelectedFile().exists()) {	
						if (!OverWriteInfomationDialog(this, getSelectedFile().getName())) { return;}	//上書きしない場合ははじく
					}
				}
				break;
			default:
		}
		super.approveSelection();
	}

	public int showDialog(Component parent,String approveButtonText){
		// JFileChooser's showOpenDialog and showSaveDialog route through showDialog, so a mode
		// they set is kept. A direct call marks MODE_DIALOG, and that value stays after it
		// returns.
		if(dialogMode == MODE_OPEN_DIALOG || dialogMode == MODE_SAVE_DIALOG) {
		} else {
			dialogMode = MODE_DIALOG;
		}
		return super.showDialog(parent,approveButtonText);
	}
	
	public int showOpenDialog(Component parent){
		// The dialog is modal, so approveSelection runs while this mode is set. The finally block
		// resets it even if showing fails.
		dialogMode = MODE_OPEN_DIALOG;
		try {
			return super.showOpenDialog(parent);
		} finally {
			dialogMode = -1;
		}
	}
	
	public int showSaveDialog(Component parent){
		dialogMode = MODE_SAVE_DIALOG;
		try {
			return super.showSaveDialog(parent);
		} finally {
			dialogMode = -1;
		}
	}
	
	public void cancelSelection() {
		super.cancelSelection();
	}

	public void setOverWrite(boolean flag) {
		this.isOverWrite = flag;	
	}
	/**
	 * @param c java.awt.Component
	 * @param filepath java.lang.String
	 */
	private boolean OverWriteInfomationDialog(Component c, String filepath) {
		//上書き確認Dialog表示
		if (JOptionPane.showConfirmDialog(c,
				new StringBuffer(String.valueOf(filepath)).append("\nalready exists \n\nDo you overwrite ?").toString(),
				super.getDialogTitle(),
				JOptionPane.YES_NO_OPTION)  == JOptionPane.YES_OPTION) 
		{ return true; 
		} else { return false; }
	}
	/**
	 * リスナーをこのコンポーネントと全ての子コンポーネントに登録する。
	 * @param listener java.awt.event.KeyListener
	 */
	public void addKeyListener(KeyListener listener) {
		// This works like the dialog version: the chooser first, then every descendant through the
		// recursive helper.
		super.addKeyListener(listener);
		Component[] components = super.getComponents();
		for (int i = 0; i < components.length; i++) {
			addKeyListener(components[i], listener);
		}
	}
	
	/**
	 * コンポーネントとその子孫に再帰的にリスナーを登録する。
	 * @param c java.awt.Component
	 * @param listener java.awt.event.KeyListener
	 */
	private static void addKeyListener(Component c, KeyListener listener) {
		c.addKeyListener(listener);
		if(c instanceof Container) {
			Component[] components = ((Container)c).getComponents();
			for (int i = 0; i < components.length; i++) {
				addKeyListener(components[i], listener);
			}
		}	else{
			return; 
		}
	}

	public void addFileFilter(FileFilter[] filter) {
		// Filters are added in array order after any filter given to the constructor.
		for (int i = 0; i < filter.length; i++) {
			super.addChoosableFileFilter(filter[i]);
		}
	}
}
