package jp.galnovo.documentparser.fonts;

/**
 * 各フォントパーサクラスのスーパークラス
 */
public abstract class BaseFont {

	/**
	 * fFamilyNames and fFamilyNamesLanguages are parallel arrays. The language at index i belongs
	 * to the name at index i, so a subclass must fill names at least as long as languages.
	 */
	protected String[] fFamilyNames;
	protected int[] fFamilyNamesLanguages;
	protected char fFirstChar;
	protected char fLastChar;
	protected String fPostscriptName;
	protected int fNumGlyphs;

	/**
	 * Starts empty, so the first setError leaves the text with a leading CRLF.
	 */
	private String fError = "";

	/**
	 * フォントファミリ名の取得
	 * 
	 * @return フォントファミリ名
	 */
	public String[] getFamilyNames() {
		// Returns the field itself, so changes a caller makes to the array are seen by this font.
		return fFamilyNames;
	}

	/**
	 * フォントファミリ名の言語の取得
	 * 
	 * @return フォントファミリ名の言語
	 */
	public int[] getFamilyNamesLanguages() {
		return fFamilyNamesLanguages;
	}

	/**
	 * 指定言語と一致する最初のフォントファミリ名を取得
	 * 
	 * @param language 言語
	 * @return フォントファミリ名（一致しない場合はPostscript名）
	 */
	public String getFamilyName(int language) {
		// Needs fFamilyNamesLanguages to be set. Only the first matching index is used, so later
		// entries for the same language are never returned.
		for (int i = 0; i < fFamilyNamesLanguages.length; i++) {
			if (language == fFamilyNamesLanguages[i]) {
				return fFamilyNames[i];
			}
		}
		// This fallback is null if the subclass never set a PostScript name.
		return getPostscriptName();
	}

	/**
	 * フォントの開始文字コードを取得
	 * 
	 * @return フォントの開始文字コード
	 */
	public char getFirstChar() {
		return fFirstChar;
	}

	/**
	 * フォントの終了文字コードを取得
	 * 
	 * @return フォントの終了文字コード
	 */
	public char getLastChar() {
		return fLastChar;
	}

	/**
	 * フォントのPostscript名を取得
	 * 
	 * @return フォントのPostscript名
	 */
	public String getPostscriptName() {
		return fPostscriptName;

	}

	/**
	 * フォントのグリフ数を取得
	 * 
	 * @return フォントのグリフ数
	 */
	public int getNumGlyphs() {
		return fNumGlyphs;
	}

	/**
	 * Set error if there's a problem.
	 * 
	 * @param error
	 */
	public void setError(String error) {
		// Messages accumulate and are never cleared here. For example, setError("a") then
		// setError("b") gives "\r\na\r\nb".
		fError += "\r\n" + error;
	}

	/**
	 * get error if there's a problem.
	 * 
	 * @return error string.
	 */
	public String getError() {
		return fError;
	}

	/**
	 * 指定文字コードの幅を取得
	 * 
	 * @param charCode 文字コード
	 * @return 幅
	 */
	public abstract int getWidth(char charCode);

	/**
	 * 指定グリフIDの幅を取得
	 * 
	 * @param glyphId グリフID
	 * @return 幅
	 */
	public abstract int getWidthByGlyphID(char glyphId);

	/**
	 * 文字コードからグリフIDを取得
	 * 
	 * @param charCode 文字コード
	 * @param mapToGlyph グリフIDへの対応付け方法の指定
	 * @return 指定文字コードと一致する指定フォントのグリフID
	 */
	public abstract char getGlyphID(char charCode, boolean mapToGlyph);

	/**
	 * 文字コードからグリフIDを取得
	 * 
	 * @param charCode 文字コード
	 * @return 指定文字コードと一致するグリフID
	 */
	public abstract char getGlyphID(char charCode);

	/**
	 * 単位を取得
	 * 
	 * @return 単位
	 */
	public abstract int getUnit();

	/**
	 * 該当する文字が存在するかの判定
	 * 
	 * @param charCode 文字コード
	 * @return 該当する文字が存在する場合はtrue
	 */
	public abstract boolean hasGlyph(char charCode);

	/**
	 * GlyphIdを登録する。
	 * 
	 * @param glyphId 指定グリフID
	 */
	public abstract void registGlyphByGlyphID(char glyphId);

	/**
	 * 基準線から上の部分の値
	 * 
	 * @return 基準線から上の部分の値
	 */
	public abstract int getAscent();

	/**
	 * 基準線から下の部分の値
	 * 
	 * @return 基準線から下の部分の値
	 */
	public abstract int getDescent();

	/**
	 * FONTBBOX LEFT
	 * 
	 * @return XMin
	 */
	public abstract int getXMin();

	/**
	 * FONTBBOX BOTTOM
	 * 
	 * @return YMin
	 */
	public abstract int getYMin();

	/**
	 * FONTBBOX RIGHT
	 * 
	 * @return XMax
	 */
	public abstract int getXMax();

	/**
	 * FONTBBOX TOP
	 * 
	 * @return YMax
	 */
	public abstract int getYMax();

	/**
	 * ItalicAngle
	 * 
	 * @return ItalicAngle
	 */
	public abstract double getItalicAngle();

	/**
	 * 標準の幅を返す
	 * 
	 * @return 標準の幅
	 */
	public abstract int getDefaultWidth();

	/**
	 * 太さの判定に使用されるウエイトクラス
	 * 
	 * @return ウエイトクラス
	 */
	public abstract int getWeightClass();

	/**
	 * CapHeight 基準線から大文字上部までの高さ
	 * 
	 * @return CapHeight値
	 */
	public abstract int getCapHeight();

	/**
	 * panoseNumberを返す
	 * 
	 * @return panose番号
	 */
	public abstract int[] getPanose();

	/**
	 * PDF用フォント定義値getFamilyClassを返す
	 * 
	 * @return familyClass
	 */
	public abstract int getFamilyClass();

	/**
	 * PDF用フォント定義値getSubFamilyClassを返す
	 * 
	 * @return subFamilyClass
	 */
	public abstract int getFamilySubClass();

	/**
	 * 固定ピッチか否かの判定
	 * 
	 * @return 固定ピッチの場合true
	 */
	public abstract boolean isFixPitch();

	/**
	 * 太字か否かの判定
	 * 
	 * @return 太字の場合true
	 */
	public abstract boolean isBold();

	/**
	 * 斜体か否かの判定
	 * 
	 * @return 斜体の場合true
	 */
	public abstract boolean isItalic();

	/**
	 * セリフ付きか否かの判定
	 * 
	 * @return セリフ付きの場合true
	 */
	public abstract boolean isSerif();

	/**
	 * アウトライン形式名を取得
	 * 
	 * @return 形式名
	 */
	public abstract String getOutlineFormat();

}
