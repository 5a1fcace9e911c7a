/*
 * Common base for the utility's function panes. It keeps the output pane and owning frame given at
 * construction and forwards console text, stack traces and cursor changes to them. Subclasses
 * supply a caption and build their widgets in initialization, which is separate from the
 * constructor. They share initGridBagConstraints to reset one constraints object between
 * components.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public abstract class BasicFunctionJPanel extends JPanel implements ActionListener
{
	//OutputPane
	private OutputPane fOutputPane = null;
	//VftUtilAppFrameフレーム
	private VftUtilityAppFrame fParent = null;
	
	/**
	 * コンストラクタ
	 * @param outputPane
	 * @param parent
	 */
	public BasicFunctionJPanel(OutputPane outputPane, VftUtilityAppFrame parent) throws Throwable
	{
		super();
		//OutputPaneをセット
		fOutputPane = outputPane;
		//Frameをセット
		fParent = parent;
	}
	
	/**
	 * キャプション
	 */
	public abstract String getCaption();
	
	/**
	 * 初期化
	 */
	public abstract void initialization() throws Throwable;
	
	/**
	 * VftUtilityAppFrameの取得
	 * @return
	 */
	public VftUtilityAppFrame getVftUtilityAppFrame()
	{
		return fParent;
	}
	
	/**
	 * カーソルを砂時計にする
	 */
	public void setWaitCursor()
	{
		fParent.setWaitCursor();
	}
	
	/**
	 * カーソルをデフォルトにする
	 */
	public void setDefaultCursor()
	{
		fParent.setDefaultCursor();
	}
	
	/**
	 * スタックトレースをコンソールに出力
	 * @param th
	 */
	public void printStackTrace(Throwable th)
	{
		fOutputPane.stackTrace(th);
	}
	
	/**
	 * 通常のコンソールに文字メッセージ出力
	 */
	public void printConsole(String messages)
	{
		fOutputPane.printConsole(messages);
	}

	/**
	 * エラーコンソールに文字メッセージ出力
	 */
	public void printErrorConsole(String messages)
	{
		fOutputPane.printErrorConsole(messages);
	}

	/**
	 * 通常のコンソールに文字メッセージを追加する
	 */
	public void insertConsole(String messages)
	{
		fOutputPane.insertConsole(messages);
	}
	
	/**
	 * エラーコンソールにスタックトレースを追加する。
	 * @param th
	 */
	public void insertStackTrace(Throwable th)
	{
		fOutputPane.insertStackTrace(th);
	}
	
	public void clearConsole()
	{
		fOutputPane.clearConsole();
	}
	
	/**
	 * JTextFieldの文字列を選択
	 */
	public void selectAll(Object obj)
	{
		// A null source is ignored, and a JTextField gets its whole text selected; a JSpinner or
		// any other type is left unchanged.
		if (obj == null) 
		{
			return;
		}
		else if (obj instanceof JTextField)
		{
			JTextField field = (JTextField)obj;
			field.selectAll();
		}
		else if (obj instanceof JSpinner)
		{
		}
	}
	
	/**
	 * GridBagConstraintのデフォルト化
	 */
	public static void initGridBagConstraints(GridBagConstraints gbc)
	{
		// Resets every field, so one GridBagConstraints can be reused for each component without
		// carrying over the previous one's position, anchor or fill; callers then override only
		// what differs.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.ipadx = 0;
		gbc.ipady = 0;
	}
}
