/*
 * Text area used as a console; getScrollableComponent wraps it in a JScrollPane on the first call
 * and returns that same pane on later calls.
 */
package jp.galnovo.documentparser.fonts.vftutility.ui;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * コンソールウィンドウ
 * @see JTextArea
 */
public class ConsolePane extends JTextArea
{
	public static final String CAPTION = "Console";
	
	private JScrollPane fScrollPane = null;
	
	public ConsolePane()
	{
		super();
	}
	
	public JComponent getScrollableComponent()
	{
		if (fScrollPane == null)
		{
			fScrollPane = new JScrollPane(this);
		}
		return fScrollPane;
	}

}
