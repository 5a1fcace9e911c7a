/*
 * Customizes the Swing file chooser for single-file selection. Every constructor funnels into one
 * setup routine, which applies only the options actually given. The overridden show methods record
 * in dialogMode which kind of dialog is open. In a save dialog with files-only selection,
 * approveSelection uses that mode to append the configured extension and to ask before replacing
 * an existing file. A key listener added to the chooser is also attached to every nested component
 * present at that moment.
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

  private final static int MODE_DIALOG = 0;
  private final static int MODE_OPEN_DIALOG = 1;
  private final static int MODE_SAVE_DIALOG = 2;

  private String extention = "";
  private int fileSelectionMode = -1;
  private int dialogMode = -1;
  private boolean isOverWrite = false;

  public BasicJFileChooser(final String dialogTitle) {
    this(dialogTitle, -1);
  }

  public BasicJFileChooser(final String dialogTitle, final int selectionMode) {
    this(dialogTitle, selectionMode, null);
  }

  public BasicJFileChooser(final String dialogTitle, final int selectionMode, final FileFilter filter) {
    this(dialogTitle, selectionMode, filter, "");
  }

  public BasicJFileChooser(final String dialogTitle, final int selectionMode, final FileFilter filter, final String directoryPath) {
    this(dialogTitle, selectionMode, filter, new File(directoryPath));
  }

  public BasicJFileChooser(final String dialogTitle, final int selectionMode, final FileFilter filter, final File directory) {
    this(dialogTitle, selectionMode, filter, directory, null);
  }

  /**
   * Any exception during setup is printed and swallowed, so construction always succeeds even if
   * the chooser is left only partly configured.
   */
  public BasicJFileChooser(final String dialogTitle, final int selectionMode, final FileFilter filter, final File directory, final String extention) {
    super();
    try {
      init(dialogTitle, selectionMode, filter, directory, extention);
    }
    catch (final Throwable e) {
      e.printStackTrace();
    }
  }

  private void init(final String dialogTitle, final int fileSelectionMode, final FileFilter filter, final File file, final String extention) throws Throwable {
    if(dialogTitle != null) {
      super.setDialogTitle(dialogTitle);
    }
    // A negative mode keeps the JFileChooser default, but the field still stores -1, so the
    // FILES_ONLY checks in setSelectedFile and approveSelection apply only when FILES_ONLY was
    // passed explicitly.
    if(fileSelectionMode > -1) {
      super.setFileSelectionMode(fileSelectionMode);
    }
    this.fileSelectionMode = fileSelectionMode;
    if(filter != null) {
      // When a filter is given, the accept-all entry is removed so that the filter starts as the
      // only choice.
      super.removeChoosableFileFilter(super.getAcceptAllFileFilter());
      super.setFileFilter(filter);
    }
    // A missing or non-directory start location is ignored and the default directory stays.
    if(file != null && file.exists() && file.isDirectory()) {
      super.setCurrentDirectory(file);
    }
    if(extention != null && !extention.equals(null) && !extention.equals("")) {
      this.extention = extention;
    }
    super.setMultiSelectionEnabled(false);
  }

  public void setSelectedFile(final File file) {
    if(file == null) {
      return;
    }
    // In files-only mode a directory is silently refused, leaving the previous selection in place.
    switch (this.fileSelectionMode) {
      case JFileChooser.FILES_ONLY:
        if (file.isDirectory()) {
          return;
        }
        break;
      default:
        break;
    }
    super.setSelectedFile(file);
  }

  public void approveSelection() {
    switch (this.fileSelectionMode) {
      case JFileChooser.FILES_ONLY:
        if (this.dialogMode == BasicJFileChooser.MODE_SAVE_DIALOG) {
          // Example with extention "pdf": /tmp/out becomes /tmp/out.pdf, /tmp/out.pdf is
          // unchanged, and the case-sensitive check turns OUT.PDF into OUT.PDF.pdf.
          if (!this.extention.equals("")) {
            final String checkExt = "." + this.extention;
            final String filePath = super.getSelectedFile().getAbsolutePath();
            if (filePath.endsWith(checkExt) == false) {
              super.setSelectedFile(new File(filePath + checkExt));
            }
          }
          // The existence check runs on the name after the extension is added; answering No
          // returns without approving, so the dialog stays open.
          if (super.getSelectedFile().exists()) {
            if (this.OverWriteInfomationDialog(this, getSelectedFile().getName()) == false) {
              return;
            }
          }
        }
        break;
      default:
        break;
    }
    super.approveSelection();
  }

  public int showDialog(final Component parent, final String approveButtonText) {
    // JFileChooser.showOpenDialog and showSaveDialog route through showDialog, so an open or save
    // mode set just before must not be overwritten here.
    if (this.dialogMode != BasicJFileChooser.MODE_OPEN_DIALOG && this.dialogMode != BasicJFileChooser.MODE_SAVE_DIALOG) {
      this.dialogMode = BasicJFileChooser.MODE_DIALOG;
    }
    return super.showDialog(parent, approveButtonText);
  }

  public int showOpenDialog(final Component parent) {
    this.dialogMode = BasicJFileChooser.MODE_OPEN_DIALOG;
    return super.showOpenDialog(parent);
  }

  public int showSaveDialog(final Component parent) {
    this.dialogMode = BasicJFileChooser.MODE_SAVE_DIALOG;
    try {
      return super.showSaveDialog(parent);
    }
    finally {
      // Resetting after the modal dialog closes keeps a later showDialog call from inheriting
      // save-mode handling.
      this.dialogMode = -1;
    }
  }

  public void cancelSelection() {
    super.cancelSelection();
  }

  public void setOverWrite(final boolean isOverWrite) {
    this.isOverWrite = isOverWrite;
  }

  private boolean OverWriteInfomationDialog(final Component parent, final String fileName) {
    // Returns true only for an explicit Yes; No or closing the prompt counts as declining.
    if (JOptionPane.showConfirmDialog(parent, fileName + "\nalready exists \n\nDo you overwrite ?", super.getDialogTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      return true;
    }
    else {
      return false;
    }
  }

  // キーリスナーをコンポーネント内の全てに追加できるようにしてみます
  public void addKeyListener(final KeyListener listener) {
    super.addKeyListener(listener);
    final Component[] components = super.getComponents();
    for (int i = 0; i < components.length; i++) {
      BasicJFileChooser.addKeyListener(components[i], listener);
    }
  }

  /**
   * Recurses depth-first through nested containers; components added afterwards get no listener.
   */
  private static void addKeyListener(final Component component, final KeyListener listener) {
    component.addKeyListener(listener);
    if (component instanceof Container) {
      final Component[] components = ((Container) component).getComponents();
      for (int i = 0; i < components.length; i++) {
        BasicJFileChooser.addKeyListener(components[i], listener);
      }
    }
  }

  public void addFileFilter(final FileFilter filters[]) {
    for (int i = 0; i < filters.length; i++) {
      super.addChoosableFileFilter(filters[i]);
    }
  }

}
