/*
 * Builds the pane where the user picks a font file, output directory, font index, optional CMAP
 * file and locale, then creates a virtual font from them. initialization lays out the widgets and
 * registers this pane as their listener, so it must run before any event arrives. Pressing OK
 * validates the fields; if they pass, it starts a CreateVftThread that disables the frame, calls
 * VftUtility.createVirtualFont and reports to the console. The two file buttons share one chooser
 * that starts in the configured font directory, while the output button uses a directory-only
 * chooser.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import jp.galnovo.documentparser.fonts.vftutility.VftUtility;
import jp.galnovo.documentparser.fonts.vftutility.VftUtilityProperties;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;

/**
 * 仮想フォント作成を行うペイン
 */
public class CreateVftPane extends BasicFunctionJPanel
{
	private JLabel fLbl_FontPath = null;
	private JTextField fTxtFld_FontPath = null;
	private JButton fBtn_FontPath = null;

	private JLabel fLbl_OutDir = null;
	private JTextField fTxtFld_OutDir = null;
	private JButton fBtn_OutDir = null;
	
	private JLabel fLbl_FontIndex = null;
	private JSpinner fSpn_FontIndex = null;
	
	private JLabel fLbl_CmapPath = null;
	private JTextField fTxtFld_CmapPath = null;
	private JButton fBtn_CmapPath = null;
	
	private JLabel fLbl_Locale = null;
	private JComboBox fCmb_Locale = null;
	
	private JButton fBtn_Ok = null;
	
	//フォントを選択するダイアログ
	private JFileChooser fDirChooser = null;
	/**
	 * Both choosers are created on first use and then reused, so each one remembers its last
	 * folder between clicks.
	 */
	private JFileChooser fFileChooser = null;
	//プロパティ
	private VftUtilityProperties fProps = null;
	
	/**
	 * コンストラクタ
	 */
	public CreateVftPane(OutputPane outputPane, VftUtilityAppFrame parent) throws Throwable
	{
		super(outputPane, parent);
		// Kept to read the font directory used as the file chooser's starting folder.
		fProps = parent.getProperties();
	}
	
	/**
	 * キャプション
	 */
	public String getCaption()
	{
		return "Virtual Font";
	}
	
	/**
	 * 初期化
	 */
	public void initialization() throws Throwable
	{
		super.setLayout(new BorderLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		// Grid of five rows: labels in column 0 anchored east, inputs in column 1 and browse
		// buttons in column 2.
		JPanel topPane = new JPanel(new GridBagLayout());
		
		//フォントパス
		fLbl_FontPath = new JLabel("Font Path(*):");
		// Reset before every component because gbc is shared; without the reset, a later widget
		// would inherit the previous one's anchor.
		initGridBagConstraints(gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		topPane.add(fLbl_FontPath, gbc);
		
		fTxtFld_FontPath = new JTextField();
		fTxtFld_FontPath.setToolTipText("input font path...");
		fTxtFld_FontPath.setPreferredSize(new Dimension(250, 25));
		//FontPathフィールドフォーカス
		fTxtFld_FontPath.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent event)
			{
				selectAll((JTextField)event.getSource());
			}
		});
		initGridBagConstraints(gbc);
		gbc.gridx = 1;
		gbc.gridy = 0;
		topPane.add(fTxtFld_FontPath, gbc);
		
		fBtn_FontPath = new JButton("...");
		fBtn_FontPath.addActionListener(this);
		fBtn_FontPath.setToolTipText("select font file...");
		initGridBagConstraints(gbc);
		gbc.gridx = 2;
		gbc.gridy = 0;
		topPane.add(fBtn_FontPath, gbc);
		
		//出力先パス
		fLbl_OutDir = new JLabel("Output Directory(*):");
		initGridBagConstraints(gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 1;
		topPane.add(fLbl_OutDir, gbc);
		
		fTxtFld_OutDir = new JTextField();
		fTxtFld_OutDir.setToolTipText("input out directory...");
		fTxtFld_OutDir.setPreferredSize(new Dimension(250, 25));
		//OutDirフィールドフォーカス
		fTxtFld_OutDir.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent event)
			{
				selectAll((JTextField)event.getSource());
			}
		});
		initGridBagConstraints(gbc);
		gbc.gridx = 1;
		gbc.gridy = 1;
		topPane.add(fTxtFld_OutDir, gbc);
		
		fBtn_OutDir = new JButton("...");
		fBtn_OutDir.addActionListener(this);
		fBtn_OutDir.setToolTipText("select output directory...");
		initGridBagConstraints(gbc);
		gbc.gridx = 2;
		gbc.gridy = 1;
		topPane.add(fBtn_OutDir, gbc);
		
		//フォントインデックス
		fLbl_FontIndex = new JLabel("Font Index:");
		initGridBagConstraints(gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 2;
		topPane.add(fLbl_FontIndex, gbc);
		
		// Values run from 1 to 9, starting at 1; the worker subtracts 1, so the index passed on is
		// 0 to 8.
		SpinnerNumberModel model = new SpinnerNumberModel(1, 1, 9, 1);
		fSpn_FontIndex = new JSpinner(model);
		fSpn_FontIndex.setToolTipText("select font index number...");
		initGridBagConstraints(gbc);
		gbc.gridx = 1;
		gbc.gridy = 2;
		topPane.add(fSpn_FontIndex, gbc);
		
		//CMAPパス
		fLbl_CmapPath = new JLabel("CMAP:");
		initGridBagConstraints(gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 3;
		topPane.add(fLbl_CmapPath, gbc);

		fTxtFld_CmapPath = new JTextField();
		fTxtFld_CmapPath.setToolTipText("input cmap path");
		fTxtFld_CmapPath.setPreferredSize(new Dimension(250, 25));
		//CMAPフィールドフォーカス
		fTxtFld_CmapPath.addFocusListener(new FocusAdapter()
				{
					public void focusGained(FocusEvent event)
					{
						selectAll((JTextField)event.getSource());
					}
				});
				
		initGridBagConstraints(gbc);
		gbc.gridx = 1;
		gbc.gridy = 3;
		topPane.add(fTxtFld_CmapPath, gbc);

		fBtn_CmapPath = new JButton("...");
		fBtn_CmapPath.addActionListener(this);
		fBtn_CmapPath.setToolTipText("select cmap file...");
		initGridBagConstraints(gbc);
		gbc.gridx = 2;
		gbc.gridy = 3;
		topPane.add(fBtn_CmapPath, gbc);

		//ロケール
		fLbl_Locale = new JLabel("Locale:");
		initGridBagConstraints(gbc);
		gbc.anchor = GridBagConstraints.EAST;
		gbc.gridx = 0;
		gbc.gridy = 4;
		topPane.add(fLbl_Locale, gbc);
		
		// Items come from the SupportEncoding key of a bundled properties resource; if the key is
		// missing, the combo box is empty.
		fCmb_Locale = new JComboBox<>(getDefaultSupportFontLocale());
		fCmb_Locale.setToolTipText("select font locale...");
		initGridBagConstraints(gbc);
		gbc.gridx = 1;
		gbc.gridy = 4;
		topPane.add(fCmb_Locale, gbc);
		
		//CENTERにトップペインを登録
		super.add(topPane, BorderLayout.CENTER);
		
		JPanel bottomPane = new JPanel();
		//OKボタン
		fBtn_Ok = new JButton("OK");
		fBtn_Ok.setMnemonic(KeyEvent.VK_O);
		fBtn_Ok.addActionListener(this);
		fBtn_Ok.setToolTipText("output...");
		bottomPane.add(fBtn_Ok);
		
		//SOUTHにボトムペインを登録
		super.add(bottomPane, BorderLayout.SOUTH);
	}

	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event)
	{

		if (event.getSource() == fBtn_Ok)
		{
			// actionOk returns as soon as the worker thread is started. The button stays disabled
			// until the input check fails or the worker finishes.
			fBtn_Ok.setEnabled(false);
			actionOk();
		}
		else if (event.getSource() == fBtn_FontPath)
		{
			// The font path and CMAP path share actionSelecFile, which writes the chosen file into
			// the field passed in.
			actionSelecFile(fTxtFld_FontPath);
		}
		else if (event.getSource() == fBtn_OutDir)
		{
			actionSelectOutDirectory();
		}
		else if (event.getSource() == fBtn_CmapPath)
		{
			actionSelecFile(fTxtFld_CmapPath);
		}
	}

	/**
	 * OKボタン押下時のアクション
	 */
	private void actionOk()
	{
		//入力チェック
		if (! checkUserInput())
		{
			fBtn_Ok.setEnabled(true);
			return;
		}
		
		//別スレッドで処理をする
		new CreateVftThread(this).start();
	}
	
	/**
	 * ユーザ入力値のチェック
	 * @return
	 */
	private boolean checkUserInput()
	{
		//フォントパスチェック
		if (! VftUtilityAppFrame.checkInputPathLength(fTxtFld_FontPath.getText(), this, null))
		{
			// Checks run in the order font path, output directory, CMAP, and stop at the first
			// failure, moving focus to that field.
			fTxtFld_FontPath.requestFocus();
			return false;
		}

		if (! VftUtilityAppFrame.checkFileCanRead(fTxtFld_FontPath.getText(), this, null))
		{
			fTxtFld_FontPath.requestFocus();
			return false;
		}
		//出力ディレクトリチェック
		if (! VftUtilityAppFrame.checkInputPathLength(fTxtFld_OutDir.getText(), this, null))
		{
			fTxtFld_OutDir.requestFocus();
			return false;
		}
		if (! VftUtilityAppFrame.checkDirCanWrite(fTxtFld_OutDir.getText(), this, null))
		{
			fTxtFld_OutDir.requestFocus();
			return false;
		}
		//CMAPチェック
		String cmap = fTxtFld_CmapPath.getText();
		// The CMAP path is optional: an empty field skips the check, and the worker later passes
		// null for it.
		if (cmap != null && cmap.length() > 0)
		{
			if (! VftUtilityAppFrame.checkFileCanRead(cmap, this, null))
			{
				fTxtFld_CmapPath.requestFocus();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * ファイル選択ボタン押下時のアクション
	 */
	private void actionSelecFile(JTextField fld)
	{
		if (fFileChooser == null)
		{
			fFileChooser = new JFileChooser();
			fFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		
		//初期ディレクトリの設定
		String fontDir = fProps.getFontDir();
		// The configured font directory is applied on each opening only when it names a readable
		// directory; otherwise the chooser shows the folder it showed last.
		if (fontDir != null && fontDir.length() > 0)
		{
			File dir = new File(fontDir);
			if (dir.isDirectory() && dir.canRead())
			{
				fFileChooser.setCurrentDirectory(dir);
			}
		}
		
		//ダイアログを表示
		int ret = fFileChooser.showDialog(this, null);
		// Cancelling or closing leaves the field unchanged; only an approved choice overwrites it
		// with the absolute path.
		if (ret == JFileChooser.APPROVE_OPTION)
		{
			//選択結果をフィールドに出力
			fld.setText(fFileChooser.getSelectedFile().getAbsolutePath());
		}
	}
	
	/**
	 * 出力ディレクトリ選択時ボタンを押下時のアクション
	 */
	private void actionSelectOutDirectory()
	{
		if (fDirChooser == null)
		{
			fDirChooser = new JFileChooser();
			fDirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		//ダイアログを表示
		int ret = fDirChooser.showDialog(this, null);
		if (ret == JFileChooser.APPROVE_OPTION)
		{
			//選択結果をフィールドに出力
			fTxtFld_OutDir.setText(fDirChooser.getSelectedFile().getAbsolutePath());
		}
	}
	
	/**
	 * サポートされているロケールをプロパティから取得
	 * @return String[] サポートされているロケール
	 * @throws Throwable 異常発生
	 */
	protected static String[] getDefaultSupportFontLocale()
		throws Throwable
	{
		// Reads the resource as MS932 text; any failure to load it is thrown out of
		// initialization.
		PropertyFile propFile =
			new PropertyFile(
				ResourceLoader.load("jp/galnovo/documentparser/pdf/resource/pdfparser.Lang.properties"), 
				"MS932"
			);
		
		return propFile.getProperty("SupportEncoding", new String[0]);
	}
	
	/**
	 * 仮想フォント生成の呼び出しを行うスレッド
	 */
	class CreateVftThread extends Thread
	{
		/**
		 * The pane whose private fields the worker reads directly and whose console and cursor
		 * helpers it calls.
		 */
		private CreateVftPane fParent = null;
		
		public CreateVftThread(CreateVftPane parent)
		{
			fParent = parent;
		}
		
		public void run()
		{
			// Every path, success or Throwable, ends by restoring the default cursor and
			// re-enabling the frame and the OK button, which actionPerformed disabled separately.
			try
			{
				//各々の設定パラメータを取得
				fParent.getVftUtilityAppFrame().setAllComponentEnabled(false);
				// The wait cursor and an emptied console mark the start of a run, so the console
				// shows only this run's output.
				fParent.setWaitCursor();
				fParent.clearConsole();
				
				String fontPath = fParent.fTxtFld_FontPath.getText();
				// The spinner value is 1-based for the user; subtracting 1 gives the 0-based
				// index, e.g. 3 becomes 2.
				int fontIndex = ((Integer)fParent.fSpn_FontIndex.getModel().getValue()).intValue() - 1;
				String cmap = fParent.fTxtFld_CmapPath.getText();
				if (cmap == null || cmap.length() == 0)
				{
					// Empty CMAP text becomes null, so the console shows cmap =[null] and
					// createVirtualFont receives null instead of an empty path.
					cmap = null;
				}
				String locale = (String)fParent.fCmb_Locale.getSelectedItem();
				String outDir = fParent.fTxtFld_OutDir.getText();
				
				//オプション情報のコンソール表示
				fParent.insertConsole("font path=[" + fontPath + "]\r\n");
				fParent.insertConsole("font index=[" + String.valueOf(fontIndex) + "]\r\n");
				fParent.insertConsole("cmap =[" + cmap + "]\r\n");
				fParent.insertConsole("locale=[" + locale + "]\r\n");
				fParent.insertConsole("out dir=[" + outDir + "]\r\n");
				
				//仮想フォント生成呼び出し
				String vftPath = VftUtility.createVirtualFont(
					"dummy", 
					fontPath, 
					fontIndex, 
					cmap, 
					locale, 
					outDir, 
					false);
				
				// Reached only when createVirtualFont returns; vftPath is the path it returned.
				fParent.insertConsole("Virtual Font Version:1.4\r\n");
				fParent.insertConsole("\"" + vftPath + "\" is success full.\r\n");
				//カーソルをデフォルトに戻す
				fParent.setDefaultCursor();
				fParent.getVftUtilityAppFrame().setAllComponentEnabled(true);
				fParent.fBtn_Ok.setEnabled(true);
			}
			catch (Throwable th)
			{
				// Errors go to the console as a stack trace instead of escaping the thread.
				fParent.insertStackTrace(th);
				fParent.setDefaultCursor();
				fParent.getVftUtilityAppFrame().setAllComponentEnabled(true);
				fParent.fBtn_Ok.setEnabled(true);
			}
		}
	}
}
