/*
 * Maps font names to font files through a properties text of numbered entries. createFontMap scans
 * folders, turns each loaded font into a Font[n] block with createFontProperty, and ends with an
 * Entry count. The constructors take that text or a saved file and index every listed name to its
 * entry number in a Hashtable. createFont then turns a name into a FontParser from the entry's
 * file URI and bundle number. Names and URIs holding characters outside a small safe set are
 * stored hex-escaped and are decoded when indexed.
 */
package jp.galnovo.documentparser.fonts;

import java.util.Hashtable;

import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;

/**
 * フォント名とフォントファイルを対応付けるクラス
 */
public class FontMapper extends DocumentParserImplements {
	
	static final public String VERSION="1.0";
	static final public String MAP_NAME="fontmapper.properties";

	/**
	 * These are slot indexes into map. setHashByNames fills only the _byName slot, so the other
	 * slots stay null.
	 */
	private int _byName=0, _byPanose=1, _byFamily=2, _bySubstitute=3;
	private int[] fMethodPriority= {
		_byName,
		_byPanose,
		_byFamily,						
	};
	private Hashtable[] map=new Hashtable[fMethodPriority.length];
	private PropertyFile props;

	private static String[] fAcceptFontExtension = new String[]{
		".ttf" ,".otf" ,".tte" ,".ttc" ,".vft",
	};

	/**
	 * コンストラクタ。
	 * fontmapperMapFile path を指定し、解析済みのfontmapperファイルを読み込む。
	 * @param fontmapperMapFile fontmapperマップファイルのパス
	 */
	public FontMapper(String fontmapperMapFile) {
		this(new PropertyFile(fontmapperMapFile));
	}
		
	/**
	 * コンストラクタ。 指定フォルダのフォントの解析データをPropertyFile形式で作成し、メモリ上に保持しておく。
	 * @param fontDirectories 解析の対象とするフォントライブラリのフォルダ。
	 */
	public FontMapper(String[] fontDirectories) {
		// The scan text is built in memory, read back using the Cp1252 charset name, and then
		// indexed by name.
		props= new PropertyFile(createFontMap(fontDirectories), "Cp1252");
		setHashByNames();
	}
	
	
	
	/**
	 * コンストラクタ。 フォントマップ情報をpropertyファイル形式で渡す。
	 */
	public FontMapper(PropertyFile fontmap) {
		props=fontmap;
		setHashByNames();
		
	}
	
	/**
	 * コンストラクタにより読み込んだフォントリストからフォントの数を得る。
	 * @return フォントマップ内のフォント数
	 */
	public int numOfFonts() {
		return props.getProperty("Entry", 0);
	}
	
	
	private void setHashByNames() {
		map[_byName]=new Hashtable();
		// Entries Font[0] to Font[Entry-1] are read. When a name appears twice, the later entry's
		// index replaces the earlier one.
		int ent=props.getProperty("Entry",0);
    	for (int i=0; i<ent; i++) {
    		String FontAlias="Font["+i+"].";
    		String[] names=props.getProperty(FontAlias+"Names", new String[]{});
    		for (int j=0; j<names.length; j++) {
        		// Names are decoded here, so callers look fonts up by the plain name, not by the
        		// escaped form.
        		map[_byName].put(decodeFromHex(names[j]), new Integer(i));
    		}
    	}
	}
	

	/**
	 * フォントファミリ名からFontParserインスタンスを生成し値を返す。
	 * @param fontName フォント名
	 * @return FontParser（該当するフォントがない場合はnull）
	 */
	public FontParser createFont(String fontName) {
		Object n=map[_byName].get(fontName);
		if (n == null) return null;
		String FontAlias="Font["+((Integer)n).intValue()+"].";
		String uri = decodeFromHex(props.getProperty(FontAlias+"File.Uri", ""));
		// A missing bundle number defaults to 0, the index used for the first font of a .ttc.
		int number = props.getProperty(FontAlias+"File.BundleNumber", 0);
		return new FontParser(uri, number);
	}
	
	/**
	 * FontHintingInfoによるフォント生成は未対応のため、常にnullを返す。
	 * @param info フォント選択のための情報
	 * @return null
	 */
	public FontParser createFont(FontHintingInfo info) {
		System.out.println("Font Hint is no available.");
		return null;			
	}

	/**
	 * {@link #createFont(FontHintingInfo)}で指定する情報。
	 */
	public class FontHintingInfo {
	}

	/**
	 * フォントマップを取得する。
	 * 
	 * @return フォントマップ
	 */
	public PropertyFile getFontMap() {
		return props;
	}
	
	
	/**
	 * 指定したフォントライブラリ・フォルダ以下のフォントファイルを解析する。
	 * 
	 * @param fontDir フォントライブラリ・フォルダ
	 * @return フォントマップのバイト列
	 */
	public static byte[] createFontMap(String fontDir) {
		return createFontMap(new String[] {fontDir});
	}
	
	
	/**
	 * 指定したフォント・ライブラリのフォントファイルを解析し、フォントマップのデータとして返す。<br>
	 * 対象のフォントファイルはttf,otf,tte,ttc,vftのいずれか。
	 * @param fontDirectory フォント・ライブラリのリスト
	 * @return フォントマップのバイト列
	 */
	public static byte[] createFontMap(String[] fontDirectory) {

		// initial properties
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("## \r\n");
		stringBuffer.append("## FontMapper Version " + VERSION + "\r\n");
		stringBuffer.append("## \r\n");
		
		String[] fontFiles = getFileList(fontDirectory, fAcceptFontExtension); 

		int index = 0;
		for (int i = 0; i < fontFiles.length; i++) {
			if (fontFiles[i].toLowerCase().endsWith(".ttc")) {
				// Each .ttc index is parsed in turn until one fails to load. Unlike FontConfig's
				// scan, an exception here ends the whole scan.
				for (int fi = 0; fi<777; fi++) {
					FontParser font = new FontParser(fontFiles[i], fi);
					if (!font.isLoaded()) break;
					stringBuffer.append(createFontProperty(font, index++));
				}
			} else	{
				FontParser font = new FontParser(fontFiles[i]);
				if (font.isLoaded()) stringBuffer.append(createFontProperty(font, index++));
			}
		}
			
		stringBuffer.append("Entry=" + index + "\r\n");
	   	return stringBuffer.toString().getBytes();
	}
	
	
	
	/**
	 * FontParserオブジェクトからフォントマップのエントリー文字列を作成し値を返す。<br> 
	 * 英数字と一部の記号以外を含む名前やURIは、文字ごとに4桁の16進数表現にして &lt; &gt; で囲む。<br>
	 * @param font フォントパーサー.
	 * @param index エントリー番号.
	 * @return エントリー文字列.
	 */
	public static String createFontProperty(FontParser font, int index) {
		StringBuffer stringBuffer = new StringBuffer();
    	// A null Postscript name is written as empty, and this value is not hex-escaped.
    	stringBuffer.append("Font[" + index + "]=" + (font.getPostscriptName()==null ? "" : font.getPostscriptName()) + "\r\n");
    	stringBuffer.append("Font[" + index + "].File.Uri=" + encodeToHex(font.getFontUri()) + "\r\n");
    	stringBuffer.append("Font[" + index + "].File.BundleNumber=" + font.getFontNumber() + "\r\n");
    	stringBuffer.append("Font[" + index + "].File.Format=" + font.getOutlineFormat() + "\r\n");
    	
		stringBuffer.append("Font[" + index + "].Names=");
		String[] s = font.getFamilyNames();
		if (s != null) {
			for (int i = 0; i < s.length; i++) {
				// Every name is followed by a comma, the last one included; null names are
				// skipped.
				if (s[i] != null) stringBuffer.append(encodeToHex(s[i]) + ",");
			}
		}
		stringBuffer.append("\r\n");

		stringBuffer.append("Font[" + index + "].Panose=");
		int[] p = font.getPanoseNumber();
		for (int i = 0; i < p.length; i++) {
			stringBuffer.append("" + p[i] + ",");
		}
		stringBuffer.append("\r\n");

		stringBuffer.append("Font[" + index + "].FamilyClass=");
		stringBuffer.append("" +  font.getFamilyClass() + ",");
		stringBuffer.append("" +  font.getFamilySubClass() + ",");
		stringBuffer.append("\r\n");

		// The entry text ends with empty External and Substitute keys and a blank line that
		// separates it from the next block.
		stringBuffer.append("Font[" + index + "].External=\r\n");
		stringBuffer.append("Font[" + index + "].Substitute=\r\n");
		
		stringBuffer.append("\r\n");
		
		return stringBuffer.toString();
	}
	
	
	private static boolean needEscape(String hyperText) {
		boolean needsEscape = false;
		for (int j = 0; j < hyperText.length(); ++j) {
			char c = hyperText.charAt(j);
			// Space, hyphen, @, backslash, slash, $, colon, dot and ASCII letters and digits pass;
			// any other character marks the string for escaping.
			if (c == ' ' || c == '-' || c == '@' || c == '\\' || c == '/' || c == '$' || c == ':' || c == '.')
				continue;

			if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
				continue;

			needsEscape = true;
		}
		return needsEscape;
	}
	
	private static String encodeToHex(String hyperText) {
		// Null, empty or all-safe strings come back unchanged.
		if (hyperText == null || hyperText.length() == 0 || !needEscape(hyperText)) return hyperText;
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		for (int j = 0; j < hyperText.length(); ++j) {
			char c = hyperText.charAt(j);
			// Each char becomes four upper-case hex digits, so "A_B" encodes to <0041005F0042>.
			String x = Integer.toHexString(c);
			while (x.length() < 4)
				x = "0" + x;
			sb.append(x.toUpperCase());

		}
		sb.append(">");
		return sb.toString();
	}
	
	
	private static String decodeFromHex(String name) {
		// Only values starting with < are decoded, four hex digits per char between the brackets.
		// For example, <0041005F0042> reads 0041, 005F and 0042 and gives A_B.
		if (name == null || name.length() == 0 || name.charAt(0) != '<') return name;
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < name.length() - 1; i += 4) {
			String hex = name.substring(i, i + 4);
			int c = Integer.parseInt(hex, 16);
			sb.append((char) c);
		}
		return sb.toString();
	}
	

}
