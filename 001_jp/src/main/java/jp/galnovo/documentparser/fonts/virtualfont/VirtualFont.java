/*
 * Reads and writes a text virtual font description that begins with "%% VFNT" and holds key=value
 * lines and braced blocks. The constructor parses such bytes through PropertyFile as MS932 into
 * metric fields, a glyph-presence bit set and a width table. getGlyphID returns its argument
 * unchanged, so both tables are indexed directly by the UTF-16 code unit. The static
 * createVirtualFontFile variants serialize any BaseFont into the same key names. They share
 * writeWidthByGlyphIDInfo, which run-length encodes widths as start,end,width triples that
 * getWidthsInfo expands back. HasGlyph is packed 32 code points per int, most significant bit
 * first, on both the write and read side.
 */
package jp.galnovo.documentparser.fonts.virtualfont;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.pdf.util.PDFFont;
import jp.galnovo.documentparser.util.ByteArrayInputStreamEx;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;

/**
 * 仮想フォント対応クラス。vft 形式の仮想フォントを扱う。
 * 
 */
public class VirtualFont extends BaseFont {
	public static final String VERSION = "1.4";
	/**
	 * Width per code unit. When built by getWidthsInfo it has 0xFFFF entries, so index 65535 is
	 * out of range and getWidth reports 0 for it.
	 */
	private int[] fWidths;
	/**
	 * A set bit marks a code point from 0 to 65535 that has a glyph. It is built only when the
	 * HasGlyph property array is non-null.
	 */
	private BitSet fHasGlyph;

	private String fName; // ファイル内の名前
	private int fUnit; // 単位 (em に対する値)
	private int fAscent;
	private int fDescent;
	private int fXMin;
	private int fYMin;
	private int fXMax;
	private int fYMax;
	private double fItalicAngle;
	private int fDefaultWidth;
	private int fWeightClass;
	private int fCapHeight;
	private int[] fPanose; // PANOSE-1 classification numbers
	private int fFamilyClass; // 詳細分類ID
	private int fFamilySubClass; // 詳細分類ID
	private boolean fIsFixPitch; // 等幅フォントか ?
	private boolean fIsBold; // Bold 情報
	private boolean fIsItalic; // Italic 情報
	private boolean fIsSerif; // Serif 情報
	private String fOutlineFormat;

	/**
	 * コンストラクタ
	 */
	public VirtualFont(byte[] data) {
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(data);
		// The whole file is decoded as MS932 text. The keys read below are the ones
		// createVirtualFontFile writes.
		PropertyFile prop = new PropertyFile(data, "MS932");

		fName = prop.getProperty("Name", "");
		fOutlineFormat = prop.getProperty("OutlineFormat", "");
		fPostscriptName = prop.getProperty("PostscriptName", "");
		fFamilyNames = prop.getProperty("FamilyNames", new String[] {});
		// Only entries starting with '<' are decoded, so plain names are kept as they are. A
		// decoded entry must hold four hex digits per character between the brackets, or
		// decodeFromHex throws out of the constructor.
		for (int ii = 0; ii < fFamilyNames.length; ii++)
			if (fFamilyNames[ii].startsWith("<"))
				fFamilyNames[ii] = decodeFromHex(fFamilyNames[ii]); // HEX 文字列になっているのでデコードする

		fFamilyNamesLanguages = prop.getProperty("FamilyNamesLanguage", new int[] {});
		fNumGlyphs = prop.getProperty("NumberOfGlyphs", 0);
		// The stored decimal is cast back to char, so 65 restores 'A'. Values above 65535 keep
		// only their low 16 bits.
		fFirstChar = (char) prop.getProperty("FirstChar", 0);
		fLastChar = (char) prop.getProperty("LastChar", 0);
		fUnit = prop.getProperty("Unit", 0);
		fAscent = prop.getProperty("Ascent", 0);
		fDescent = prop.getProperty("Descent", 0);
		fXMin = prop.getProperty("XMin", 0);
		fYMin = prop.getProperty("YMin", 0);
		fXMax = prop.getProperty("XMax", 0);
		fYMax = prop.getProperty("YMax", 0);
		fItalicAngle = prop.getProperty("ItalicAngle", 0.0);
		fDefaultWidth = prop.getProperty("DefaultWidth", 0);
		fWeightClass = prop.getProperty("WeightClass", 0);
		fCapHeight = prop.getProperty("CapHeight", 0);
		// Ten zeros are used when no Panose key is present.
		fPanose = prop.getProperty("Panose", new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }); // PANOSE-1 classification numbers
		fFamilyClass = prop.getProperty("FamilyClass", 0); // 詳細分類ID
		fFamilySubClass = prop.getProperty("FamilySubClass", 0); // 詳細分類ID
		fIsFixPitch = prop.getProperty("FixPitch", false); // 等幅フォントか ?
		fIsBold = prop.getProperty("Bold", false); // Bold 情報
		fIsItalic = prop.getProperty("Italic", false); // Italic 情報
		fIsSerif = prop.getProperty("Serif", false); // Serif 情報

		// The default of 2048 ints (65536 / 32) covers every code point with no bit set. A shorter
		// stored array makes the loop below throw ArrayIndexOutOfBoundsException out of the
		// constructor.
		int[] aint = prop.getProperty("HasGlyph", new int[65536 / 32]);
		if (aint != null) {
			fHasGlyph = new BitSet();
			for (int ii = 0; ii <= 65535; ii++) {
				// ビットオンの判定
				boolean flag = (aint[ii / 32] & 1 << 31 - ii % 32) != 0;
				if (flag)
					fHasGlyph.set(ii & ~0);
			}
		}

		// Run triples are tried first. If that parse throws, for example NumberFormatException on
		// a non-number or NoSuchElementException when a triple is incomplete, Widths is read again
		// as a plain int array.
		try {
			fWidths = getWidthsInfo(prop);
		} catch (Exception e) {
			fWidths = prop.getProperty("Widths", new int[0]);
		}
	}

	@Override
	public String getOutlineFormat() {
		return fOutlineFormat;
	}

	@Override
	public int getWidth(char unicode) {
		try {
			// Since getGlyphID is identity, this indexes fWidths by the code unit. Any
			// out-of-range index is caught and reported as width 0.
			return fWidths[getGlyphID(unicode)];
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 引数のユニコードに対するグリフを保持しているかを返す。
	 * @param unicode
	 * @return
	 */
	@Override
	public boolean hasGlyph(char unicode) {
		// Reads the bit unpacked from HasGlyph in the constructor.
		return fHasGlyph.get(unicode & 0xFFFF);
	}

	@Override
	public int getWidthByGlyphID(char glyphID) {
		// Prints a marker line to standard output and returns 0 for every ID. Widths are served by
		// getWidth instead.
		System.out.println("##### Error #####");
		return 0;
	}

	/**
	 * unicode をそのまま GID として返す。
	 * 
	 */
	@Override
	public char getGlyphID(char unicode) {
		// Identity mapping is what lets fWidths and fHasGlyph be indexed by the code unit.
		return unicode;
	}

	/**
	 * unicode をそのまま GID として返す。
	 * 
	 */
	@Override
	public char getGlyphID(char unicode, boolean isEntry) {
		// isEntry has no effect here; the result matches the one-argument overload.
		return unicode;
	}

	/**
	 * Does nothing; this font keeps no record of registered glyphs.
	 */
	@Override
	public void registGlyphByGlyphID(char glyphID) {
	}

	@Override
	public int getUnit() {
		return fUnit;
	}

	@Override
	public int getAscent() {
		return fAscent;
	}

	@Override
	public int getDescent() {
		return fDescent;
	}

	@Override
	public int getXMin() {
		return fXMin;
	}

	@Override
	public int getYMin() {
		return fYMin;
	}

	@Override
	public int getXMax() {
		return fXMax;
	}

	@Override
	public int getYMax() {
		return fYMax;
	}

	@Override
	public double getItalicAngle() {
		return fItalicAngle;
	}

	@Override
	public int getDefaultWidth() {
		return fDefaultWidth;
	}

	@Override
	public int getWeightClass() {
		return fWeightClass;
	}

	@Override
	public int getCapHeight() {
		return fCapHeight;
	}

	@Override
	public int[] getPanose() {
		// Returns the stored array itself, so a caller that changes it changes this font's data.
		return fPanose;
	}

	@Override
	public int getFamilyClass() {
		return fFamilyClass;
	}

	@Override
	public int getFamilySubClass() {
		return fFamilySubClass;
	}

	@Override
	public boolean isFixPitch() {
		return fIsFixPitch;
	}

	@Override
	public boolean isBold() {
		return fIsBold;
	}

	@Override
	public boolean isItalic() {
		return fIsItalic;
	}

	@Override
	public boolean isSerif() {
		return fIsSerif;
	}

	/**
	 * フォントインスタンス情報から仮想フォントファイルの情報を作る
	 * 
	 * @param fi
	 * @return 仮想フォントファイルの byte 列
	 */
	public static byte[] createVirtualFontFile(BaseFont fi) {
		// Writes the fields in the key names the constructor reads, each line ending CRLF.
		// getBytes() uses the platform default charset while the reader decodes MS932, so family
		// names go through encodeToHex to keep them ASCII. Any exception prints a stack trace and
		// yields null instead of partial bytes.
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			fos.write("%% VFNT\r\n".getBytes());
			fos.write(("%% Version " + VERSION + "\r\n\r\n").getBytes());

			fos.write("PostscriptName=".getBytes());
			// String concatenation turns a null name into the text "null".
			fos.write(("" + fi.getPostscriptName() + "\r\n").getBytes());
			int[] langs = fi.getFamilyNamesLanguages();
			fos.write("FamilyNamesLanguage=".getBytes());
			if (langs != null) {
				// Each value is followed by a comma, the last one included, e.g. "1041,".
				for (int kk = 0; kk < langs.length; kk++)
					fos.write(("" + langs[kk] + ",").getBytes());
			}
			fos.write("\r\n".getBytes());

			String[] name = fi.getFamilyNames();
			fos.write("FamilyNames=".getBytes());
			if (name != null) {
				for (int kk = 0; kk < name.length; kk++)
					fos.write((encodeToHex(name[kk]) + ",").getBytes()); // HEX 文字列で書く
			}
			fos.write("\r\n".getBytes());

			fos.write("OutlineFormat=".getBytes());
			fos.write((fi.getOutlineFormat() + "\r\n").getBytes());

			fos.write("NumberOfGlyphs=".getBytes());
			fos.write((fi.getNumGlyphs() + "\r\n").getBytes());

			fos.write("FirstChar=".getBytes());
			// The char is written as its decimal code, e.g. 'A' as 65, which the constructor casts
			// back.
			fos.write(("" + (int) fi.getFirstChar() + "\r\n").getBytes());

			fos.write("LastChar=".getBytes());
			fos.write(("" + (int) fi.getLastChar() + "\r\n").getBytes());

			fos.write("Unit=".getBytes());
			fos.write((fi.getUnit() + "\r\n").getBytes());

			fos.write("Ascent=".getBytes());
			fos.write(("" + fi.getAscent() + "\r\n").getBytes());

			fos.write("Descent=".getBytes());
			fos.write(("" + fi.getDescent() + "\r\n").getBytes());

			fos.write("XMin=".getBytes());
			fos.write(("" + fi.getXMin() + "\r\n").getBytes());

			fos.write("YMin=".getBytes());
			fos.write(("" + fi.getYMin() + "\r\n").getBytes());

			fos.write("XMax=".getBytes());
			fos.write(("" + fi.getXMax() + "\r\n").getBytes());

			fos.write("YMax=".getBytes());
			fos.write(("" + fi.getYMax() + "\r\n").getBytes());

			fos.write("ItalicAngle=".getBytes());
			fos.write(("" + fi.getItalicAngle() + "\r\n").getBytes());

			fos.write("DefaultWidth=".getBytes());
			fos.write(("" + fi.getDefaultWidth() + "\r\n").getBytes());

			fos.write("WeightClass=".getBytes());
			fos.write(("" + fi.getWeightClass() + "\r\n").getBytes());

			fos.write("CapHeight=".getBytes());
			fos.write(("" + fi.getCapHeight() + "\r\n").getBytes());

			fos.write("Panose=".getBytes());
			if (fi.getPanose() != null) {
				for (int kk = 0; kk < fi.getPanose().length; kk++)
					fos.write(("" + fi.getPanose()[kk] + ",").getBytes());
			}
			fos.write("\r\n".getBytes());

			fos.write("FamilyClass=".getBytes());
			fos.write(("" + fi.getFamilyClass() + "\r\n").getBytes());

			fos.write("FamilySubClass=".getBytes());
			fos.write(("" + fi.getFamilySubClass() + "\r\n").getBytes());

			fos.write("FixPitch=".getBytes());
			fos.write(("" + fi.isFixPitch() + "\r\n").getBytes());

			fos.write("Bold=".getBytes());
			fos.write(("" + fi.isBold() + "\r\n").getBytes());

			fos.write("Italic=".getBytes());
			fos.write(("" + fi.isItalic() + "\r\n").getBytes());

			fos.write("Serif=".getBytes());
			fos.write(("" + fi.isSerif() + "\r\n").getBytes());
			fos.write("\r\n".getBytes());

			fos.write("HasGlyph={\r\n".getBytes());
			// ii advances inside the inner loop, 32 times per word, so the outer loop writes
			// exactly 2048 ints. Code points 0..31 form the first int, with code point 0 at bit
			// 31. A word whose bit 31 is set prints as a negative decimal, which the reader's bit
			// test still handles.
			for (int ii = 0; ii <= 65535;) {
				int val = 0;
				for (int jj = 31; jj >= 0; jj--) { // 優位から 1 ビットずつ足していくこと
					char unicode = (char) ii;
					boolean flag = fi.hasGlyph(unicode);
					if (flag)
						val |= 1 << jj;
					ii++;
				}
				fos.write(("" + val + ",").getBytes());
				// 512 code points are 16 ints, so a line break follows every 16 values.
				if (ii % 512 == 0 && ii != 0) { // 64 bytes ごとに改行
					fos.write("\r\n".getBytes());
				}
			}
			fos.write("\r\n}\r\n".getBytes());

			// 幅情報を書き出す
			fos.write("Widths={\r\n".getBytes());
			// Emits start,end,width runs for code units 0 to 65534.
			writeWidthByGlyphIDInfo(fi, fos);
			fos.write("\r\n}\r\n".getBytes());

			fos.write("\r\n%% End Of VFNT.\r\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fos.toByteArray();
	}

	/**
	 * フォントインスタンス情報から HasGlyph を含まない仮想フォントファイルの情報を作る
	 * 
	 * 
	 * @param fi
	 * @return 仮想フォントファイルの byte 列
	 */
	public static byte[] createVirtualFontFile_P2SWAT_Temp(BaseFont fi) {
		// Produces the same output as createVirtualFontFile minus the HasGlyph block. A file from
		// this method is read with the constructor's default HasGlyph array.
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			fos.write("%% VFNT\r\n".getBytes());
			fos.write(("%% Version " + VERSION + "\r\n\r\n").getBytes());

			fos.write("PostscriptName=".getBytes());
			fos.write(("" + fi.getPostscriptName() + "\r\n").getBytes());
			int[] langs = fi.getFamilyNamesLanguages();
			fos.write("FamilyNamesLanguage=".getBytes());
			if (langs != null) {
				for (int kk = 0; kk < langs.length; kk++)
					fos.write(("" + langs[kk] + ",").getBytes());
			}
			fos.write("\r\n".getBytes());

			String[] name = fi.getFamilyNames();
			fos.write("FamilyNames=".getBytes());
			if (name != null) {
				for (int kk = 0; kk < name.length; kk++)
					fos.write((encodeToHex(name[kk]) + ",").getBytes()); // HEX 文字列で書く
			}
			fos.write("\r\n".getBytes());

			fos.write("OutlineFormat=".getBytes());
			fos.write((fi.getOutlineFormat() + "\r\n").getBytes());

			fos.write("NumberOfGlyphs=".getBytes());
			fos.write((fi.getNumGlyphs() + "\r\n").getBytes());

			fos.write("FirstChar=".getBytes());
			fos.write(("" + (int) fi.getFirstChar() + "\r\n").getBytes());

			fos.write("LastChar=".getBytes());
			fos.write(("" + (int) fi.getLastChar() + "\r\n").getBytes());

			fos.write("Unit=".getBytes());
			fos.write((fi.getUnit() + "\r\n").getBytes());

			fos.write("Ascent=".getBytes());
			fos.write(("" + fi.getAscent() + "\r\n").getBytes());

			fos.write("Descent=".getBytes());
			fos.write(("" + fi.getDescent() + "\r\n").getBytes());

			fos.write("XMin=".getBytes());
			fos.write(("" + fi.getXMin() + "\r\n").getBytes());

			fos.write("YMin=".getBytes());
			fos.write(("" + fi.getYMin() + "\r\n").getBytes());

			fos.write("XMax=".getBytes());
			fos.write(("" + fi.getXMax() + "\r\n").getBytes());

			fos.write("YMax=".getBytes());
			fos.write(("" + fi.getYMax() + "\r\n").getBytes());

			fos.write("ItalicAngle=".getBytes());
			fos.write(("" + fi.getItalicAngle() + "\r\n").getBytes());

			fos.write("DefaultWidth=".getBytes());
			fos.write(("" + fi.getDefaultWidth() + "\r\n").getBytes());

			fos.write("WeightClass=".getBytes());
			fos.write(("" + fi.getWeightClass() + "\r\n").getBytes());

			fos.write("CapHeight=".getBytes());
			fos.write(("" + fi.getCapHeight() + "\r\n").getBytes());

			fos.write("Panose=".getBytes());
			if (fi.getPanose() != null) {
				for (int kk = 0; kk < fi.getPanose().length; kk++)
					fos.write(("" + fi.getPanose()[kk] + ",").getBytes());
			}
			fos.write("\r\n".getBytes());

			fos.write("FamilyClass=".getBytes());
			fos.write(("" + fi.getFamilyClass() + "\r\n").getBytes());

			fos.write("FamilySubClass=".getBytes());
			fos.write(("" + fi.getFamilySubClass() + "\r\n").getBytes());

			fos.write("FixPitch=".getBytes());
			fos.write(("" + fi.isFixPitch() + "\r\n").getBytes());

			fos.write("Bold=".getBytes());
			fos.write(("" + fi.isBold() + "\r\n").getBytes());

			fos.write("Italic=".getBytes());
			fos.write(("" + fi.isItalic() + "\r\n").getBytes());

			fos.write("Serif=".getBytes());
			fos.write(("" + fi.isSerif() + "\r\n").getBytes());
			fos.write("\r\n".getBytes());

			StringBuffer sb = new StringBuffer();
			sb.setLength(0);

			// 幅情報を書き出す
			fos.write("Widths={\r\n".getBytes());
			writeWidthByGlyphIDInfo(fi, fos);
			fos.write("\r\n}\r\n".getBytes());

			fos.write("\r\n%% End Of VFNT.\r\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fos.toByteArray();
	}

	/**
	 * CMAP 情報を含む仮想フォントファイルの情報を作る
	 * 
	 * @param f
	 * @return 仮想フォントファイルの byte 列
	 */
	public static byte[] createVirtualFontFile_Old_DependGID(BaseFont f) {
		// Produces the same output as createVirtualFontFile, but a CMAP block of 65536 glyph IDs
		// replaces HasGlyph, placed before Widths. The constructor here reads no CMAP key.
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			fos.write("%% VFNT\r\n".getBytes());
			fos.write(("%% Version " + VERSION + "\r\n\r\n").getBytes());

			fos.write("PostscriptName=".getBytes());
			fos.write(("" + f.getPostscriptName() + "\r\n").getBytes());
			int[] langs = f.getFamilyNamesLanguages();
			fos.write("FamilyNamesLanguage=".getBytes());
			if (langs != null)
				for (int kk = 0; kk < langs.length; kk++)
					fos.write(("" + langs[kk] + ",").getBytes());
			
			fos.write("\r\n".getBytes());

			String[] name = f.getFamilyNames();
			fos.write("FamilyNames=".getBytes());
			if (name != null) {
				for (int kk = 0; kk < name.length; kk++)
					fos.write((encodeToHex(name[kk]) + ",").getBytes()); // HEX 文字列で書く
			}
			fos.write("\r\n".getBytes());

			fos.write("OutlineFormat=".getBytes());
			fos.write((f.getOutlineFormat() + "\r\n").getBytes());

			fos.write("NumberOfGlyphs=".getBytes());
			fos.write((f.getNumGlyphs() + "\r\n").getBytes());

			fos.write("FirstChar=".getBytes());
			fos.write(("" + (int) f.getFirstChar() + "\r\n").getBytes());

			fos.write("LastChar=".getBytes());
			fos.write(("" + (int) f.getLastChar() + "\r\n").getBytes());

			fos.write("Unit=".getBytes());
			fos.write((f.getUnit() + "\r\n").getBytes());

			fos.write("Ascent=".getBytes());
			fos.write(("" + f.getAscent() + "\r\n").getBytes());

			fos.write("Descent=".getBytes());
			fos.write(("" + f.getDescent() + "\r\n").getBytes());

			fos.write("XMin=".getBytes());
			fos.write(("" + f.getXMin() + "\r\n").getBytes());

			fos.write("YMin=".getBytes());
			fos.write(("" + f.getYMin() + "\r\n").getBytes());

			fos.write("XMax=".getBytes());
			fos.write(("" + f.getXMax() + "\r\n").getBytes());

			fos.write("YMax=".getBytes());
			fos.write(("" + f.getYMax() + "\r\n").getBytes());

			fos.write("ItalicAngle=".getBytes());
			fos.write(("" + f.getItalicAngle() + "\r\n").getBytes());

			fos.write("DefaultWidth=".getBytes());
			fos.write(("" + f.getDefaultWidth() + "\r\n").getBytes());

			fos.write("WeightClass=".getBytes());
			fos.write(("" + f.getWeightClass() + "\r\n").getBytes());

			fos.write("CapHeight=".getBytes());
			fos.write(("" + f.getCapHeight() + "\r\n").getBytes());

			fos.write("Panose=".getBytes());
			if (f.getPanose() != null)
				for (int kk = 0; kk < f.getPanose().length; kk++)
					fos.write(("" + f.getPanose()[kk] + ",").getBytes());

			fos.write("\r\n".getBytes());

			fos.write("FamilyClass=".getBytes());
			fos.write(("" + f.getFamilyClass() + "\r\n").getBytes());

			fos.write("FamilySubClass=".getBytes());
			fos.write(("" + f.getFamilySubClass() + "\r\n").getBytes());

			fos.write("FixPitch=".getBytes());
			fos.write(("" + f.isFixPitch() + "\r\n").getBytes());

			fos.write("Bold=".getBytes());
			fos.write(("" + f.isBold() + "\r\n").getBytes());

			fos.write("Italic=".getBytes());
			fos.write(("" + f.isItalic() + "\r\n").getBytes());

			fos.write("Serif=".getBytes());
			fos.write(("" + f.isSerif() + "\r\n").getBytes());
			fos.write("\r\n".getBytes());

			StringBuffer sb = new StringBuffer();
			sb.setLength(0);
			fos.write("CMAP={\r\n".getBytes());
			// Each entry is getGlyphID(unicode, false) in decimal followed by a comma. The buffer
			// is flushed with CRLF as soon as it exceeds 60 characters.
			for (int ii = 0; ii <= 65535; ii++) { // 全てのグリフの状態をチェック
				char unicode = (char) ii;
				sb.append("" + (int) f.getGlyphID(unicode, false) + ",");
				if (sb.toString().length() > 60) { // 約 60 文字ごとに書く
					sb.append("\r\n");
					fos.write(sb.toString().getBytes());
					sb.setLength(0);
				}
			}
			// Writes whatever is left after the last flush, which has no trailing CRLF.
			fos.write(sb.toString().getBytes());
			fos.write("\r\n}\r\n".getBytes());

			// 幅情報を書き出す
			sb.setLength(0);
			fos.write("Widths={\r\n".getBytes());
			writeWidthByGlyphIDInfo(f, fos);
			fos.write("\r\n}\r\n".getBytes());

			fos.write("\r\n%% End Of VFNT.\r\n".getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return fos.toByteArray();
	}

	/**
	 * 'AB' という文字列を "<00410042>" という HEX 文字列に変換する
	 * 
	 * @param str
	 * @return HEX 文字列
	 */
	private static String encodeToHex(String str) {
		// Every UTF-16 unit becomes four upper-case hex digits, e.g. 'a' gives "61", padded to
		// "0061". A surrogate pair yields two groups. A null name is written as
		// "<006E0075006C006C>".
		StringBuffer sb = new StringBuffer();
		if (str == null)
			str = "null"; // null の場合は "null" という文字列を書く
		sb.append("<");
		for (int ii = 0; ii < str.length(); ii++) {
			String hex = Integer.toHexString(str.charAt(ii));
			while (hex.length() < 4) {
				hex = "0" + hex;
			}
			sb.append(hex.toUpperCase());
		}
		sb.append(">");
		return sb.toString();
	}

	/**
	 * "<00410042>" という HEX 文字列を "AB" という文字列にデコード (変換) する
	 * 
	 * @param hex
	 * @return デコードされた文字列
	 */
	private static String decodeFromHex(String hex) {
		// Four digits are read starting after '<', stopping before the last character. For
		// "<00410042>", length 10, ii = 1 gives "0041" and ii = 5 gives "0042", and ii = 9 ends
		// the loop. If the digit count is not a multiple of four, substring or parseInt throws.
		StringBuffer sb = new StringBuffer();
		for (int ii = 1; ii < hex.length() - 1; ii += 4) {
			char ch = (char) Integer.parseInt(hex.substring(ii, ii + 4), 16);
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * ちょっとテスト
	 * 
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		// Round trip check: a TrueType font loaded via PDFFont is serialized, saved, reloaded as a
		// VirtualFont, and every code point's presence is dumped to a text file.
		byte[] bb = VirtualFont.createVirtualFontFile(new PDFFont("", "D:/Works/Font/$$$SupportFontsMaster$$$/SUFont/SUJPGBF.TTF", 0, null, "Embed", 1041).getFontInstance());
		DocumentParserImplements.saveimg("D:/SuGothic.vft", bb);
		VirtualFont vf = new VirtualFont(DocumentParserImplements.loadimg("D:/SuGothic.vft"));
		StringBuffer res = new StringBuffer();
		// The bound is exclusive, so 0xFFFF itself is not listed.
		for (int ii = 0; ii < 0xFFFF; ii++) {
			if (vf.hasGlyph((char) ii)) {
				res.append(Integer.toHexString(ii) + " : " + (char) ii + "\r\n");
			} else {
				res.append(Integer.toHexString(ii) + " : " + "Missing" + "\r\n");
			}
		}
		DocumentParserImplements.saveimg("D:/aaa.txt", res.toString().getBytes("MS932"));
	}

	/**
	 * 幅情報を出力する
	 * 
	 * @param bf
	 * @param fos
	 * @throws IOException
	 */
	private static void writeWidthByGlyphIDInfo(BaseFont bf, ByteArrayOutputStream fos) throws IOException {
		StringBuffer sb = new StringBuffer();
		// Starting from the width of code 0 keeps the first comparison from closing an empty run.
		int lastWidth = bf.getWidth((char) 0); // ループ時の事前用意
		int startValue = 0;
		int lastValue = -1;
		int count = 0;
		// Example: widths 0 for 0..31 and 250 for 32..126. At ii = 32 the width differs, so
		// "0,31,0," is appended and start becomes 32. At ii = 127, "32,126,250," follows.
		for (int ii = 0; ii <= 65535; ii++) {
			char id = (char) ii;
			int currentWidth = bf.getWidth(id);
			// At 65535 the open run is closed regardless of width, as start,65534,width. Code unit
			// 65535 never gets a run of its own, which matches the 0xFFFF-entry table
			// getWidthsInfo builds.
			if (currentWidth != lastWidth || (char) ii == (char)65535) { // 65535 のときの対策-
				// 違う幅のときだけ次へ移る
				lastValue = ii - 1;
				sb.append(startValue);
				sb.append(",");
				sb.append(lastValue);
				sb.append(",");
				sb.append(lastWidth);
				// The final triple gets no trailing comma, so the reader sees no empty token after
				// it.
				if (ii < 65535) // 65535 のときの対策-
					sb.append(",");
				startValue = ii;
				count++;
				// Every five triples form one CRLF-terminated line. The forced close at 65535
				// flushes the remainder without a line break.
				if (count > 4 || (char) ii == (char)65535) { // 65535 のときの対策-
					if (ii < 65535) // 65535 のときの対策-
						sb.append("\r\n");
					
					fos.write(sb.toString().getBytes());
					sb.setLength(0);
					count = 0;
				}
			}
			lastWidth = currentWidth;
		}
	}

	/**
	 * 幅情報を読み込む
	 * 
	 * @param prop
	 * @return 幅情報が Glyph ID 単位に展開された [int] 型
	 * @throws Exception
	 */
	private static int[] getWidthsInfo(PropertyFile prop) throws Exception {
		// Positions are filled by a running counter and start is only used for the run length. The
		// triples must therefore cover code units from 0 upward with no gaps, as
		// writeWidthByGlyphIDInfo writes them.
		String str = prop.getProperty("Widths", "");

		StringTokenizer st = new StringTokenizer(str, ",");
		int start = -1;
		int end = -1;
		int val = -1;
		// 0xFFFF entries hold indices 0..65534. Values from runs beyond that are dropped by the
		// count check.
		int[] result = new int[0xFFFF];
		int count = 0;
		while (st.hasMoreTokens()) {
			// A triple missing a token makes nextToken throw NoSuchElementException. The
			// constructor catches it and falls back to a plain array.
			start = Integer.parseInt(st.nextToken());
			end = Integer.parseInt(st.nextToken());
			val = Integer.parseInt(st.nextToken());
			for (int ii = start; ii <= end; ii++, count++)
				if (count < result.length)
					result[count] = val;
		}
		return result;
	}
}
