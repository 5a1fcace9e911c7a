/*
 * Holds the virtual-font utility's settings and moves them between a properties file and typed
 * fields. getInstance loads a FileProperties store from a path or stream and keeps it. It then has
 * getValues parse each key into a field, falling back to a built-in default when a key is absent.
 * Setters and getters let the UI read and change the fields. save clears the kept store, writes
 * every field back as text and stores it to the given path, so an instance made with the plain
 * constructor needs setProperties before save.
 */
package jp.galnovo.documentparser.fonts.vftutility;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.swing.UIManager;

import jp.galnovo.documentparser.fonts.vftutility.ui.VftUtilityAppFrame;
import jp.galnovo.documentparser.util.FileProperties;

/**
 *VftUtilityのプロパティクラス
 */
public class VftUtilityProperties 
{
	/**
	 * Version text appended to FILE_HEADER, which save passes to store as the file's header line.
	 */
	public static final String FILE_VERSION = "1.0.1";
	/**
	 * Encoding returned by getEncoding; nothing in this class changes fFileEncoding from this
	 * value.
	 */
	public static final String FILE_ENCODING = "MS932";
	public static final String FILE_HEADER = "PDFUtility for Font Option.(beta) Properties:" + FILE_VERSION;
	
	/**
	 * Store loaded by getInstance and reused by save; it is null until setProperties is called.
	 */
	private FileProperties fProps = null;
	//ファイルエンコーディング
	private String fFileEncoding = FILE_ENCODING;
	
	//ウィンドウのサイズ
	private static final String S_WINDOW_SIZE = "Window.Size";
	/**
	 * Index 0 is the width and index 1 is the height; getWindowSize copies both into a new
	 * Dimension.
	 */
	private int fWindowSize[] = new int[]{
			VftUtilityAppFrame.DEFAULT_FRAME_SIZE_WIDTH, 
			VftUtilityAppFrame.DEFAULT_FRAME_SIZE_HEIGHT};
	
	//仮想フォントを生成する文字範囲
	private static final String S_CHAR_RANGE = "Character.Range";
	/**
	 * Start and end codes at index 0 and 1; getValues replaces the -1 values whenever the object
	 * comes from getInstance.
	 */
	private int fCharacterRange[] = new int[]{-1, -1};

	//仮想フォントから除外する文字範囲
	private static final String S_CHAR_IGNORE_RANGE = "Character.IgnoreRange";
	private int fIgnoreCharacterRange[] = new int[]{-1, -1};
	
	//FontViewerのパス
	private static final String S_VIEWER_PATH = "Viewer.Path";
	private String fViewerPath = null;
	
	//FontViewerを実行するか否か
	private static final String S_VIEWER_RUN = "Viewer.Run";
	private boolean fIsRunViewer = false;
	
	//LookAndFeel
	private static final String S_LOOK_AND_FEEL = "Window.LookAndFeel";
	/**
	 * If the file holds "default" in any letter case, getValues swaps this for the platform's
	 * system look and feel.
	 */
	private String fLookAndFeelClassName = "javax.swing.plaf.metal.MetalLookAndFeel";
	
	//Font Dir
	private static final String S_FONT_DIR = "Font.Dir";
	private String fFontDir = "";
	
	//Create Virtual Font Paneの表示有無
	private static final String S_CREATE_VFT_PANE = "CreateVftPane";
	private boolean fShowCreateVftPane = false;
	
	
	/**
	 * ウィンドウのサイズ
	 * @param windowSize
	 */
	public void setWindowSize(int windowSize[])
	{
		// Only indexes 0 and 1 are read; an array of length 1 sets the width and then throws
		// ArrayIndexOutOfBoundsException.
		setWindowSizeWidth(windowSize[0]);
		setWindowSizeHeight(windowSize[1]);
	}
	
	public void setShowCreateVftPane(boolean showCreateVftPane)
	{
		fShowCreateVftPane = showCreateVftPane;
	}
	
	public boolean getShowCreateVftPane()
	{
		return fShowCreateVftPane;
	}
	
	public void setFontDir(String fontDir)
	{
		this.fFontDir = fontDir;
	}
	
	public String getFontDir()
	{
		return fFontDir;
	}
	
	/**
	 * ウィンドウの幅のセット
	 * @param windowWidth
	 */
	public void setWindowSizeWidth(int windowWidth)
	{
		fWindowSize[0] = windowWidth;
	}
	
	/**
	 * ウィンドウの幅のゲット
	 * @return
	 */
	public int getWindowSizeWidth()
	{
		return fWindowSize[0];
	}
	
	/**
	 * ウィンドウの高さのセット
	 * @param windowHeight
	 */
	public void setWindowSizeHeight(int windowHeight)
	{
		fWindowSize[1] = windowHeight;
	}
	
	/**
	 * ウィンドウの高さのゲット
	 * @return
	 */
	public int getWindowSizeHeight()
	{
		return fWindowSize[1];
	}
	
	/**
	 * 仮想フォントを生成する文字範囲
	 * @param range
	 */
	public void setCharacterRange(int range[])
	{
		setCharacterRange(range[0], range[1]);
	}
	
	/**
	 * 仮想フォントを生成する文字範囲
	 * @param startCode 開始位置
	 * @param endCode　終了位置
	 */
	public void setCharacterRange(int startCode, int endCode)
	{
		fCharacterRange[0] = startCode;
		fCharacterRange[1] = endCode;
	}
	
	/**
	 * 仮想フォントを生成する文字範囲
	 * @return 
	 */
	public int[] getCharacterRange()
	{
		// Returns the field array itself, so a caller that writes into it changes this object's
		// range.
		return fCharacterRange;
	}

	/**
	 * 仮想フォントに含めない文字範囲
	 * @param range
	 */
	public void setIgnoreCharacterRange(int range[])
	{
		setIgnoreCharacterRange(range[0], range[1]);
	}

	/**
	 * 仮想フォントに含めない文字範囲
	 * @param startCode 開始位置
	 * @param endCode 終了位置
	 */
	public void setIgnoreCharacterRange(int startCode, int endCode)
	{
		fIgnoreCharacterRange[0] = startCode;
		fIgnoreCharacterRange[1] = endCode;
	}

	/**
	 * 仮想フォントに含めない文字範囲
	 */
	public int[] getIgnoreCharacterRange()
	{
		// Also returns the live field array, not a copy.
		return fIgnoreCharacterRange;
	}

	/**
	 * FontViewerのパス
	 * @param viewerPath
	 */
	public void setViewerPath(String viewerPath)
	{
		fViewerPath = viewerPath;
	}
	
	/**
	 * FontViewerのパス
	 * @return
	 */
	public String getViewerPath() 
	{
		return fViewerPath;
	}
	
	/**
	 * FontViewerを起動するか否か
	 * @return
	 */
	public boolean isViewerRun()
	{
		return fIsRunViewer;
	}

	/**
	 * FontViewerを起動するか否か
	 * @param isRunViewer
	 */
	public void setViewerRun(boolean isRunViewer)
	{
		fIsRunViewer = isRunViewer;
	}
	
	/**
	 * Look and Feelのクラス名を取得.
	 * @return クラス名
	 */
	public String getLookAndFeelClassName()
	{
		return fLookAndFeelClassName;
	}
	
	/**
	 * ウィンドウのサイズを返します。
	 * @return ウインドウのサイズ
	 */
	public Dimension getWindowSize()
	{
		return new Dimension(fWindowSize[0], fWindowSize[1]);
	}

	/**
	 * プロパティファイルのセット
	 * @param fileProperties
	 */
	public void setProperties(FileProperties fileProperties)
	{
		fProps = fileProperties;
	}
	
	/**
	 * プロパティファイルのゲット
	 * @return
	 */
	public FileProperties getProperties()
	{
		return fProps;
	}
	
	/**
	 * インスタンスの取得
	 * @param propfile
	 * @return
	 * @throws Exception
	 */
	public static VftUtilityProperties getInstance(String propfile) throws Exception
	{
		FileInputStream fin = new FileInputStream(new File(propfile));
		// Throws FileNotFoundException when the path cannot be opened; otherwise parsing continues
		// in the stream overload.
		return getInstance(fin);
	}

	/**
	 * インスタンスの取得
	 * @param is
	 * @return
	 * @throws Exception
	 */
	public static VftUtilityProperties getInstance(InputStream is) throws Exception
	{
		VftUtilityProperties result = new VftUtilityProperties();
		
		FileProperties props = new FileProperties();
		props.load(is);
		
		// The store is kept before parsing so that a later save can clear it and reuse it.
		result.setProperties(props);
		// Runtime exceptions from getCodeRange, such as one from a malformed range, propagate out
		// of getInstance, and no instance is returned.
		result.getValues(result.getProperties());
			
		return result;
	}
	
	/**
	 * プロパティファイルから設定値の取得
	 * @param props
	 */
	private void getValues(FileProperties props)
	{
		String range;
		//仮想フォントの作成範囲のゲット
		range = 
			Integer.toHexString(0).toUpperCase() + 
			"-" +
			Integer.toHexString(0xFFFF).toUpperCase();
		// When the key is absent, the text "0-FFFF" built above is used, and getCodeRange turns it
		// into {0, 65535}.
		range = props.getProperty(S_CHAR_RANGE, range);
		setCharacterRange(getCodeRange(range));

		//仮想フォントから除外する範囲のゲット
		range =
			Integer.toHexString(0xF004).toUpperCase() +
			"-" +
			Integer.toHexString(0xF02C).toUpperCase();
		// The default exclusion text is "F004-F02C", which parses to {61444, 61484}.
		range = props.getProperty(S_CHAR_IGNORE_RANGE, range);
		setIgnoreCharacterRange(getCodeRange(range));
		//FontViewerのパス
		setViewerPath(props.getProperty(S_VIEWER_PATH, ""));
		//FontViewer実行の有無
		setViewerRun(props.getProperty(S_VIEWER_RUN, false));
		//ウィンドウのサイズ
		setWindowSize(props.getProperty(S_WINDOW_SIZE, VftUtilityAppFrame.DEFAULT_FRAME_SIZE, ","));
		//Look and Feelクラス名
		fLookAndFeelClassName = props.getProperty(S_LOOK_AND_FEEL, fLookAndFeelClassName);
		// The check ignores case, so "Default" or "DEFAULT" also selects the system look and feel
		// class from UIManager.
		if (fLookAndFeelClassName.toLowerCase().equals("default"))
		{
			fLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
		}
		//Font Dir
		this.setFontDir(props.getProperty(S_FONT_DIR, ""));
		//Create Virtual Font Paneの表示有無
		setShowCreateVftPane(props.getProperty(S_CREATE_VFT_PANE, false));
	}
	
	/**
	 * プロパティの保存
	 * @param propfile
	 * @throws Exception
	 */
	public void save(String propfile) throws Exception
	{
		File file = new File("vftutility.properties");
		
		// Clearing first means any key in the loaded file that is not written below is dropped
		// from the stored file.
		fProps.clear();
		
		//仮想フォントの作成範囲のセーブ
		int range[] = this.getCharacterRange();
		// Writes the range as upper-case hex joined by '-' inside double quotes, e.g. {65, 90} is
		// written as 41-5A, the same hex form getCodeRange parses.
		fProps.setProperty(S_CHAR_RANGE, 
				"\"" +
				Integer.toHexString(range[0]).toUpperCase() +
				"-" +
				Integer.toHexString(range[1]).toUpperCase() 
				+ "\"");
		
		//仮想フォントから除外する範囲のセーブ
		range = this.getIgnoreCharacterRange();
		fProps.setProperty(S_CHAR_IGNORE_RANGE,
				"\"" + 
				Integer.toHexString(range[0]).toUpperCase() +
				"-" +
				Integer.toHexString(range[1]).toUpperCase() 
				+ "\"");

		//FontViewer起動の有無のセーブ
		fProps.setProperty(S_VIEWER_RUN, String.valueOf(isViewerRun()));
		//FontViewerのパスのセーブ
		fProps.setProperty(S_VIEWER_PATH, "\"" + this.getViewerPath() + "\"");
		// Width and height are joined by a comma, e.g. 800 and 600 give 800,600.
		String winSize =
			String.valueOf(getWindowSizeWidth()) +
			"," +
			String.valueOf(getWindowSizeHeight());
		//ウィンドウサイズのセーブ
		fProps.setProperty(S_WINDOW_SIZE, "\"" + winSize + "\"");
		//LookAndFeelクラス名のセーブ
		fProps.setProperty(S_LOOK_AND_FEEL, "\"" + getLookAndFeelClassName() + "\"");
		//Font Dirのセーブ
		fProps.setProperty(S_FONT_DIR, "\"" + getFontDir() + "\"");
		//Create Virtual Font Paneの表示有無のセーブ
		fProps.setProperty(S_CREATE_VFT_PANE, String.valueOf(getShowCreateVftPane()));
		
		//プロパティファイルのセーブ
		fProps.store(propfile, FILE_HEADER);
	}
	
	/**
	 * 文字列から文字範囲を配列で返す
	 * @param range
	 * @return
	 */
	private int[] getCodeRange(String range)
	{
		// Splits on '-' and parses the first two tokens as hex, e.g. "41-5A" gives {65, 90}. Text
		// without '-' throws NoSuchElementException, non-hex digits throw NumberFormatException,
		// and any tokens after the second are ignored.
		StringTokenizer st = new StringTokenizer(range, "-");
		int rangeValue[] = new int[2];
		
		rangeValue[0] = Integer.parseInt(st.nextToken(), 16);
		rangeValue[1] = Integer.parseInt(st.nextToken(), 16);
		
		return rangeValue;
	}
	
	/**
	 * ファイルエンコーディングのゲット
	 * @return
	 */
	public String getEncoding()
	{
		return fFileEncoding;
	}
	
}
