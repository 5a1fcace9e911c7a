/*
 * Builds the panel that collects an ordered list of PDF paths and sort settings for a merge, and
 * converts those settings to and from profile text. The constructor creates the buttons, a
 * single-selection file list and two separate radio groups, one for sort mode and one for sort
 * order. It registers this object as their action listener, so every click lands in
 * actionPerformed. actionPerformed adds files from a chooser, clears the list, or swaps or removes
 * the selected entry. createProfileFromUi writes Method, PluginVersion, Files, SortMode and
 * SortOrder lines, and buildUiFromProfile reads Files, SortMode and SortOrder back into the same
 * list model and buttons.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * <p>Title: PDF 結合プラグイン用のユーザインタフェース</p>
 * <p>Description: ユーザインタフェースクラス</p>
 */
public class MergeUI
    extends PDFUtilPluginUI
{

  /** 「ファイル追加」ボタン */
  public JButton cAddFileDialog;
  /** 「リストをクリア」ボタン */
  public JButton cListClear;
  /** 追加するファイルのリスト */
  public JList cFileList;
  /** 「上に」ボタン */
  public JButton cListUp;
  /** 「下に」ボタン */
  public JButton cListDown;
  /** 「delete」ボタン */
  public JButton cListDelete;
  /** 並べ変えのオプション設定 by Name */
  public JRadioButton cSortByName;
  /**
   * Sort-by-time choice. It shares one ButtonGroup with cSortNone and cSortByName, so only one of
   * the three sort modes can be on at a time.
   */
  public JRadioButton cSortByTime;
  public JRadioButton cSortNone;
  /**
   * The ascending and descending buttons share a second ButtonGroup, so the order choice is kept
   * apart from the sort mode, even when the mode is None.
   */
  public JRadioButton cAscentOrder;
  public JRadioButton cDescentOrder;

  /**
   *  コンストラクタ
   *
   * @param pPluginName
   * @param pPluginVersion
   */
  public MergeUI(String pPluginName, String pPluginVersion) {
    super(pPluginName, pPluginVersion);
    this.setName("Merge");

    // ファイル選択ダイアログボタン
    cAddFileDialog = new JButton("ファイル追加");
    cAddFileDialog.setBounds(20, 10, 120, 25);
    cAddFileDialog.setOpaque(false);
    // Each control is registered with this object as its listener, and actionPerformed tells them
    // apart by comparing the event source with these fields.
    cAddFileDialog.addActionListener(this);
    this.add(cAddFileDialog, getPosition());

    // リストをクリアボタン
    cListClear = new JButton("リストクリア");
    cListClear.setBounds(150, 10, 120, 25);
    cListClear.setOpaque(false);
    cListClear.addActionListener(this);
    this.add(cListClear, getPosition().nextCol());

    // ダミーコンポーネント
    this.add(new DummyComponent(), getPosition().
             nextCol().
             expandW()
    );

    // リスト「上へ」ボタン
    cListUp = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/up.gif")
    ));
    cListUp.setBounds(400, 13, 22, 22);
    cListUp.setBorder(null);
    cListUp.setOpaque(false);
    cListUp.setToolTipText("選択アイテムを上に");
    cListUp.addActionListener(this);
    this.add(cListUp, getPosition().
             nextCol()
    );

    // リスト「下へ」ボタン
    cListDown = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/down.gif")
    ));
    cListDown.setBounds(430, 13, 22, 22);
    cListDown.setBorder(null);
    cListDown.setOpaque(false);
    cListDown.setToolTipText("選択アイテムを下に");
    cListDown.addActionListener(this);
    this.add(cListDown, getPosition().
             nextCol()
    );

    // リスト「削除」ボタン
    cListDelete = new JButton(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/del.gif")
    ));
    cListDelete.setBounds(460, 13, 22, 22);
    cListDelete.setBorder(null);
    cListDelete.setOpaque(false);
    cListDelete.setToolTipText("選択アイテムを削除");
    cListDelete.addActionListener(this);
    this.add(cListDelete, getPosition().
             nextCol()
    );

    // ファイルリスト
    cFileList = new JList(new DefaultListModel());
    // Single selection keeps getSelectedIndex meaningful for the up, down and delete handlers,
    // each of which moves or removes exactly one entry.
    cFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane lFileListScrollPane = new JScrollPane(cFileList);
    lFileListScrollPane.setBounds(20, 40, 465, 220);
    this.add(lFileListScrollPane, getPosition().
             nextRow().
             width().
             expandH()
    );

    // ソートオプション
    draw3DLabel(this, "ソート", LABEL_COLOR, getPosition().nextRow());
    JPanel lSortOptionPanel = new JPanel();
    // The grid is one row of five equal cells with 5-pixel gaps. Because this panel has a layout
    // manager, the grid's own placement replaces the setBounds rectangles given to the radio
    // buttons below.
    lSortOptionPanel.setLayout(new GridLayout(1, 5, 5, 5));
    lSortOptionPanel.setOpaque(false);

    // Groups None, Name and Time so that selecting one deselects the others.
    ButtonGroup lSortOptionGroup = new ButtonGroup();

    cSortNone = new JRadioButton("なし");
    cSortNone.setBounds(80, 265, 60, 25);
    cSortNone.setOpaque(false);
    cSortNone.setIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")
    ));
    cSortNone.setSelectedIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")
    ));
    // None starts selected here, and ascending order does the same further down. These match the
    // fallbacks buildUiFromProfile uses when the profile lacks these keys.
    cSortNone.setSelected(true);
    cSortNone.addActionListener(this);
    lSortOptionGroup.add(cSortNone);
    lSortOptionPanel.add(cSortNone);

    cSortByName = new JRadioButton("名前");
    cSortByName.setBounds(145, 265, 60, 25);
    cSortByName.setOpaque(false);
    cSortByName.setIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")
    ));
    cSortByName.setSelectedIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")
    ));
    cSortByName.addActionListener(this);
    lSortOptionGroup.add(cSortByName);
    lSortOptionPanel.add(cSortByName);

    cSortByTime = new JRadioButton("時間");
    cSortByTime.setBounds(210, 265, 60, 25);
    cSortByTime.setOpaque(false);
    cSortByTime.setIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")
    ));
    cSortByTime.setSelectedIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")
    ));
    cSortByTime.addActionListener(this);
    lSortOptionGroup.add(cSortByTime);
    lSortOptionPanel.add(cSortByTime);

    // A separate group, so picking an order never clears the chosen sort mode.
    ButtonGroup lOrderOptionGroup = new ButtonGroup();

    cAscentOrder = new JRadioButton("昇順");
    cAscentOrder.setBounds(300, 265, 60, 25);
    cAscentOrder.setOpaque(false);
    cAscentOrder.setIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")
    ));
    cAscentOrder.setSelectedIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")
    ));
    cAscentOrder.setSelected(true);
    cAscentOrder.addActionListener(this);
    lOrderOptionGroup.add(cAscentOrder);
    lSortOptionPanel.add(cAscentOrder);

    cDescentOrder = new JRadioButton("降順");
    cDescentOrder.setBounds(365, 265, 60, 25);
    cDescentOrder.setOpaque(false);
    cDescentOrder.setIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")
    ));
    cDescentOrder.setSelectedIcon(new ImageIcon(
        ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")
    ));
    cDescentOrder.addActionListener(this);
    lOrderOptionGroup.add(cDescentOrder);
    lSortOptionPanel.add(cDescentOrder);

    this.add(lSortOptionPanel, getPosition().
             nextCol().
             width()
    );
  }

  /**
   * 設定ファイルの内容をUIに反映します。
   *
   * @param pProfile
   */
  public void buildUiFromProfile(PropertyFile pProfile) {
    // ファイルリストの内容を反映
    String[] lFileList = pProfile.getProperty("Files", new String[0]);
    // Entries are appended after whatever the list already holds. A missing Files key yields the
    // empty default array, so nothing is added.
    for (int i = 0; i < lFileList.length; i++) {
      ( (DefaultListModel) cFileList.getModel()).addElement(lFileList[i]);
    }

    // ソートモードとオーダー
    String lSortMode = pProfile.getProperty("SortMode", "None");
    // Both values are compared lower-cased, so "BYNAME" or "byName" both count as ByName. Any
    // other mode value, including the "None" default, selects no sorting.
    String lSortOrder = pProfile.getProperty("SortOrder", "None");

    // ソートモード
    if (lSortMode.toLowerCase().equals("byname")) {
      cSortNone.setSelected(false);
      cSortByName.setSelected(true);
      cSortByTime.setSelected(false);
    } else if (lSortMode.toLowerCase().equals("bytime")) {
      cSortNone.setSelected(false);
      cSortByName.setSelected(false);
      cSortByTime.setSelected(true);
    } else {
      cSortNone.setSelected(true);
      cSortByName.setSelected(false);
      cSortByTime.setSelected(false);
    }
    // ソートオーダー
    if (lSortOrder.toLowerCase().equals("ascentorder")) {
      cAscentOrder.setSelected(true);
      cDescentOrder.setSelected(false);
    } else if (lSortOrder.toLowerCase().equals("descentorder")) {
      cAscentOrder.setSelected(false);
      cDescentOrder.setSelected(true);
    } else {
      // An unrecognised or missing SortOrder, such as the "None" default, ends up as ascending.
      cAscentOrder.setSelected(true);
      cDescentOrder.setSelected(false);
    }
  }

  public String createProfileFromUi() {
    StringBuffer lStrBuffer = new StringBuffer();

    // Each line is a key=value pair ending in CRLF. The keys written here are the same ones
    // buildUiFromProfile reads back.
    lStrBuffer.append("Method=" + this.getPluginName() + "\r\n");
    lStrBuffer.append("PluginVersion=" + this.getPluginVersion() + "\r\n");

    // ファイルリストの処理
    lStrBuffer.append("Files=");
    // Each path is followed by a comma, so the value keeps a trailing comma: a list of a.pdf and
    // b.pdf becomes "Files=a.pdf,b.pdf,", and an empty list gives "Files=". The String cast holds
    // because every add in this class stores a String path.
    for (int i = 0; i < cFileList.getModel().getSize(); i++) {
      lStrBuffer.append( (String) cFileList.getModel().getElementAt(i));
      lStrBuffer.append(",");
    }
    lStrBuffer.append("\r\n");

    // ソートモードの選択
    if (cSortByName.isSelected()) {
      lStrBuffer.append("SortMode=ByName\r\n");
    } else if (cSortByTime.isSelected()) {
      lStrBuffer.append("SortMode=ByTime\r\n");
    } else {
      lStrBuffer.append("SortMode=None\r\n");
    }

    // オーダー選択
    if (cAscentOrder.isSelected()) {
      lStrBuffer.append("SortOrder=AscentOrder\r\n");
    } else if (cDescentOrder.isSelected()) {
      lStrBuffer.append("SortOrder=DescentOrder\r\n");
    } else {
      // When neither order button is selected, the profile still records AscentOrder, the same
      // default that buildUiFromProfile applies.
      lStrBuffer.append("SortOrder=AscentOrder\r\n");
    }

    return lStrBuffer.toString();
  }

  /* ユーザインタフェースイベントリスナ ================================== */
  public void stateChanged(ChangeEvent
                           pEvent) {}

  /**
   * Dispatches on the event source. Clicks on the five radio buttons match no branch and change
   * nothing here, since their state is only read when the profile is built.
   */
  public void actionPerformed(ActionEvent pEvent) {
    final String TITLE = "ファイル追加";
    // ファイルダイアログで結合対象ファイルを追加
    if (pEvent.getSource().equals(cAddFileDialog)) {
      // The chooser opens at the current working directory and allows several picks at once.
      // Directories can be chosen as well as files, and a directory picked here is added to the
      // list as a path like any file.
      JFileChooser lAddFileDialog = new JFileChooser("./");
      lAddFileDialog.setMultiSelectionEnabled(true);
      lAddFileDialog.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      lAddFileDialog.setFileFilter(new FileNameFilter("PDFファイル(*.pdf)",
                                                      new String[] {".pdf"}));
      // TITLE is passed as the approve-button text. The list changes only when the user approves.
      if (lAddFileDialog.showDialog(this, TITLE) == JFileChooser.APPROVE_OPTION) {
        File[] selectedFiles = lAddFileDialog.getSelectedFiles();
        if (selectedFiles != null) {
          // Absolute paths are appended in the order the chooser returns them, with no duplicate
          // check, so the same file can appear twice.
          for (int i = 0; i < selectedFiles.length; i++) {
            ( (DefaultListModel) cFileList.getModel()).addElement(selectedFiles[
                i].getAbsolutePath());
          }
        }
      }
    }
    // リストをクリア
    else if (pEvent.getSource().equals(cListClear)) {
      ( (DefaultListModel) cFileList.getModel()).removeAllElements();
    }
    // 選択アイテムを上へ
    else if (pEvent.getSource().equals(cListUp)) {
      int lSelectedIndex = 0;
      int lListSize = 0;
      String lString1 = null;
      String lString2 = null;
      // 1. 選択位置の取得
      lSelectedIndex = cFileList.getSelectedIndex();
      // lListSize holds the last valid index, not the count. The move needs a selection below the
      // top: with [a, b, c] and c selected (index 2), b and c swap to give [a, c, b], and the
      // selection follows to index 1. No selection (-1) or index 0 does nothing.
      lListSize = ( (DefaultListModel) cFileList.getModel()).getSize() - 1;

      // 2. もし operator が 最上位でないなら上位と入れ替える
      if (lSelectedIndex > 0 && lSelectedIndex <= lListSize) {
        lString1 = (String) ( (DefaultListModel) cFileList.getModel()).
            getElementAt(lSelectedIndex);
        lString2 = (String) ( (DefaultListModel) cFileList.getModel()).
            getElementAt(lSelectedIndex - 1);
        ( (DefaultListModel) cFileList.getModel()).
            setElementAt(lString2, lSelectedIndex);
        ( (DefaultListModel) cFileList.getModel()).
            setElementAt(lString1, lSelectedIndex - 1);
        // 入れ替わるので一つ上に選択位置を変更する
        cFileList.setSelectedIndex(lSelectedIndex - 1);
      }
    }
    // 選択アイテムを下へ
    else if (pEvent.getSource().equals(cListDown)) {
      int lSelectedIndex = 0;
      int lListSize = 0;
      String lString1 = null;
      String lString2 = null;
      // 1. 選択位置の取得
      lSelectedIndex = cFileList.getSelectedIndex();
      // Here the selection must be above the last index. With [a, b, c] and a selected, the list
      // becomes [b, a, c] with index 1 selected. The last entry or no selection leaves the list
      // unchanged.
      lListSize = ( (DefaultListModel) cFileList.getModel()).getSize() - 1;

      // 2. もし lower operator が存在するなら入れ替え
      if (lSelectedIndex >= 0 && lSelectedIndex < lListSize) {
        lString1 = (String) ( (DefaultListModel) cFileList.getModel()).
            getElementAt(lSelectedIndex);
        lString2 = (String) ( (DefaultListModel) cFileList.getModel()).
            getElementAt(lSelectedIndex + 1);
        ( (DefaultListModel) cFileList.getModel()).
            setElementAt(lString2, lSelectedIndex);
        ( (DefaultListModel) cFileList.getModel()).
            setElementAt(lString1, lSelectedIndex + 1);
        // 入れ替わるので一つ下に選択位置を変更する
        cFileList.setSelectedIndex(lSelectedIndex + 1);
      }
    }
    // 選択アイテムを削除
    else if (pEvent.getSource().equals(cListDelete)) {
      // getSelectedIndex returns -1 when nothing is selected, which the check below skips. After a
      // removal, no new selection is set.
      int lSelectedIndex = 0;
      // 1. 選択位置の取得
      lSelectedIndex = cFileList.getSelectedIndex();
      // 2. 選択アイテムを削除
      if (lSelectedIndex >= 0) {
        ( (DefaultListModel) cFileList.getModel()).removeElementAt(
            lSelectedIndex);

      }
    }

  }

  /* ユーザ選択ボタン制御 ======================= */
  public boolean enableInput() {
    // Every enable query in this class returns true for this panel.
    return true;
  }

  public boolean enableOutput() {
    return true;
  }

  public boolean enableTask() {
    return true;
  }

  public boolean enableLoad() {
    return true;
  }

  public boolean enableSave() {
    return true;
  }

  public boolean enableApply() {
    return true;
  }
}
