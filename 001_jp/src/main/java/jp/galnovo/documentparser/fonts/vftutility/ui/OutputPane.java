/*
 * Provides a single Console tab that wraps a read-only ConsolePane. The print methods replace the
 * whole text and set the text colour, while the insert methods put text at offset 0, so newer
 * messages appear above older ones.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import java.awt.Color;

import javax.swing.JTabbedPane;

import jp.galnovo.documentparser.fonts.vftutility.VftUtility;

/**
 *  Console などの利用しているタブを提供。
 *<p>
 *  なにも特別なものはOutputPaneはない。
 */
public class OutputPane extends JTabbedPane {

	/** コンソールパネル */
	private ConsolePane fConsolePane = null;

	/** Consoleで利用する標準の色 */
	private Color fDefaultConsoleTextColor = null;

	/**
	 *  構築子
	 */
	public OutputPane() {
		super();

		setTabPlacement(TOP);

		fConsolePane = new ConsolePane();

		super.addTab("Console", fConsolePane.getScrollableComponent());

		// The foreground at construction is kept so that printConsole(String), and through it
		// clearConsole(), can restore the default colour after red error output.
		fDefaultConsoleTextColor = fConsolePane.getForeground();

		fConsolePane.setEditable(false);
	}

	/**
	 *  ConsolePaneを獲得する。
	 */
	public ConsolePane getConsolePane() {
		return fConsolePane;
	}

	/**
	 * コンソールに出力する。
	 */
	public void printConsole(String msg) {
		fConsolePane.setForeground(fDefaultConsoleTextColor);
		fConsolePane.setText(msg);
	}

	/**
	 * コンソールに出力(赤色)
	 */
	public void printErrorConsole(String msg) {
		printConsole(msg, Color.RED);
	}

	/**
	 * コンソールに出力
	 */
	public void printConsole(String msg, Color c) {
		fConsolePane.setForeground(c);
		fConsolePane.setText(msg);
	}

	/**
	 *  Throwable Stack を出力する。
	 */
	public void stackTrace(Throwable t) {
		printConsole(VftUtility.getStackTrace(t), Color.RED);
	}

	/**
	 * コンソールに出力する。
	 */
	public void insertConsole(String msg) {
		// The text is inserted at the top and the colour is left as it is, so inserts made after
		// insertStackTrace stay red until a print call resets the colour.
		fConsolePane.insert(msg, 0);
	}

	/**
	 * Throwable StackTrace を出力する。
	 */
	public void insertStackTrace(Throwable t) {
		fConsolePane.setForeground(Color.RED);
		fConsolePane.insert(VftUtility.getStackTrace(t), 0);
	}

	/**
	 *  コンソールをクリアする。
	 */
	public void clearConsole() {
		printConsole("");
	}
}
