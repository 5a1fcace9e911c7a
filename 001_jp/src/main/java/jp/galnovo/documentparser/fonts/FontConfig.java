/*
 * Shows a small centred window while a chosen folder is scanned for font files, and its main
 * method drives the whole flow. main reads messages and a font name list from a settings file,
 * asks the user for a folder, builds an in-memory font map through createFontMapForInstaller and
 * FontMapper, then looks up each listed name. The two static labels are shared: the constructor
 * creates them and the scan writes the current file and Postscript name into them, so a FontConfig
 * must exist before the scan runs.
 */
package jp.galnovo.documentparser.fonts;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;

/**
 * 選択したフォントフォルダ以下のフォントファイルを解析するユーティリティ・クラス。<br>
 * 解析中のフォントファイルとフォント名をウィンドウに表示する。<br>
 */
public class FontConfig extends JFrame {
	
	/**
	 * Shows the path of the font file being parsed. It is static so the static scan method can
	 * update it.
	 */
	public static JLabel cLabel1;
	public static JLabel cLabel2;
	
	/**
	 * フォントアイテムを列挙する状態を表示する
	 */
	public FontConfig() {
        Dimension winSize = new Dimension(400,120);
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();

        getContentPane().setLayout(null);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(
			(scrSize.width / 2 - winSize.width / 2), 
			(scrSize.height / 2 - winSize.height / 2), 
			winSize.width, winSize.height
		);
		setResizable(false);
	    // This later call replaces the EXIT_ON_CLOSE set above, so closing the window does
	    // nothing; main disposes of it itself.
	    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	    setTitle("Font Parsing...");

		cLabel1= new JLabel("Font Path");
	    cLabel1.setBounds(30,15,340,30);
	    getContentPane().add(cLabel1);

		cLabel2= new JLabel("Font Name");
	    cLabel2.setBounds(30,45,340,30);
	    getContentPane().add(cLabel2);

	}
	
	/**
	 * Differs from FontMapper.createFontMap in three ways: .vft files are not scanned, the header
	 * carries no version, and an exception from one font is swallowed so the scan carries on.
	 */
	private static byte[] createFontMapForInstaller(String directory) {
		String[] directories = {directory};
		
		// initial properties
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("## \r\n");
		stringBuffer.append("## FontMapper\r\n");
		stringBuffer.append("## \r\n");
		
		String[] fontFiles = DocumentParserImplements.getFileList(directories, new String[]{".ttf" ,".otf" ,".tte" ,".ttc"}); 

		int index = 0;
		for (int i = 0; i < fontFiles.length; i++) {
			if (fontFiles[i].toLowerCase().endsWith(".ttc")) {
				// Collection files are probed by increasing index, and the loop ends at the first
				// index whose font does not load.
				for (int fi = 0; fi<777; fi++) {
					try {
						FontParser font = new FontParser(fontFiles[i], fi);
						// The labels are updated before the load check, so they also show an index
						// that then fails.
						cLabel1.setText(fontFiles[i]);
						cLabel2.setText(font.getPostscriptName());
						if (!font.isLoaded()) break;
						stringBuffer.append(FontMapper.createFontProperty(font, index++));
					} catch (Exception e) { 
					}
				}
			} else	{
				try {
					FontParser font = new FontParser(fontFiles[i]);
					cLabel1.setText(fontFiles[i]);
					cLabel2.setText(font.getPostscriptName());
					if (font.isLoaded()) stringBuffer.append(FontMapper.createFontProperty(font, index++));
				} catch (Exception e) {
				}
			}
		}
			
		// Entry holds the number of written fonts, which FontMapper reads as its entry count.
		stringBuffer.append("Entry=" + index + "\r\n");
	   	return stringBuffer.toString().getBytes();
	}


	/**
	 * 設定ファイルを読み込み、選択したディレクトリ以下のフォントファイルを解析して、FontListのフォントを生成する。
	 * @param args 未使用
	 */
	public static void main(String args[]) {

		String fPathS = "D:/Works/Eclipse/DocumentParser/test/";
		String SettingS = "D:/Works/Eclipse/DocumentParser/test/fontconfig.properties.ja";
		String[] settings = new String[] {fPathS, SettingS};

		String fontPathS = settings[0];
		String settingS = settings[1];
		PropertyFile p = new PropertyFile(settingS);
		
		// A Locale of ja gives the suffix .ja, which is appended to the XPS, PDF and VFREPORT
		// values.
		String l = "." + p.getProperty("Locale", ""); 

		// documentparser global settings.
		String XFileType = p.getProperty("XPS", "") + l;
		String PFileType = p.getProperty("PDF", "") + l;
		String VFileType = p.getProperty("VFREPORT", "") + l;
		String MessageDialogPrompt = p.getProperty("Message.DialogPrompt", "");
		String MessageFileNotFound = p.getProperty("Message.FileNotFound", "");
		String MessageUnknownError = p.getProperty("Message.UnknownError", "");
		String MessageFontParsing = p.getProperty("Message.FontParsing", "");
		String[] FontList = p.getProperty("FontList", new String[]{});
		
		FontConfig aFrame = new FontConfig();

		FontMapper fontmap = null;

		try {

			String currentDirectory = "";
			String fontDirectory = null;
			
			String sRoot = "C:/Windows/";
			if (sRoot == null || sRoot.length() == 0) {
				sRoot = "./";
			} else {
				sRoot += "Fonts/";
			}
			JFileChooser chooser = new JFileChooser(sRoot);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int returnVal = chooser.showDialog(null, MessageDialogPrompt);
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				if (chooser.getSelectedFile() != null) {
					fontDirectory = chooser.getSelectedFile().getAbsolutePath();
				}
			}
						
			// If the user cancels the chooser, fontDirectory stays null, no map is built, and the
			// not-found message is shown below.
			if (fontDirectory != null) {
				aFrame.setTitle(MessageFontParsing);
				aFrame.show();
				aFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				fontmap = new FontMapper(new PropertyFile(createFontMapForInstaller(fontDirectory)));
			} 
			
			if (fontmap != null && fontmap.numOfFonts() > 0) {
				
				for (int i=0; i<FontList.length; i++) {
					// createFont returns null for a name not in the map. Such a name is
					// skipped.
					FontParser myfont = fontmap.createFont(FontList[i]);
					if (myfont == null) continue;
					myfont.getFontUri();
					myfont.getFontNumber();
				}
			} else {
				JOptionPane.showMessageDialog(null, MessageFileNotFound, "", JOptionPane.INFORMATION_MESSAGE);
			}
		
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(null, MessageUnknownError, "", JOptionPane.INFORMATION_MESSAGE);
			ex.printStackTrace();
		}

		// Reached after success, after the not-found message and after the error message, so the
		// window is released on each of these paths.
		aFrame.dispose();
	}
	
}
