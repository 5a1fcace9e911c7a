/*
 * Builds a new PDF from scratch that shows the glyphs of one font, using only the plugin settings
 * and not the pages of the input PDF. The short exec reads the settings and hands them to the long
 * exec. The long exec writes a catalog and a page tree with placeholder values, then calls the
 * selected page builders: font information, sample strings, code chart and test string. Each
 * builder appends a content stream and a page object and adds the page's object number to a shared
 * Vector. After all pages exist, exec writes the font objects, patches every page's font
 * resources, and fills in the page tree. The doflate field is set at the start of exec and read by
 * every builder.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFHeader;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.pdf.util.PDFFont;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.FontChartUI;

/**
 * 「FontChart」は、フォント文字表を作るプラグインです。
 * <p>
 * フォントに存在する文字（グリフ）を収録したPDFを作成する機能です。<br/>
 */
public class FontChart extends PDFUtilPlugin
{

	// flate
	private boolean doflate;

	/**
	 * コンストラクタです。
	 * @throws NoSuchMethodException
	 */
	public FontChart() throws NoSuchMethodException
	{
		super();
	}

	/**
	 * Always reports the plugin as enabled; no condition is checked.
	 */
	public boolean isEnable()
	{
		return true;
	}

	public String getPluginVersion()
	{
		return "1.0.0";
	}

	/**
	 * 「PluginPanel」オブジェクトを返します。
	 * @return PluginPanel
	 */
	public PDFUtilPluginUI getPanel()
	{
		return new FontChartUI(this.getPluginName(),this.getPluginVersion());
	}

	/**
	 * 「exec」プラグイン実行メソッドです。
	 * @param temp 入力PDF
	 * @param pf プラグイン設定ファイル
	 * @return PDF
	 * @exception Exception 何らかの例外が発生した場合
	 * @see PDFUtilPlugin#exec(PDF,PropertyFile)
	 */
	public PDF exec(PDF temp,PropertyFile pf) throws Exception
	{
		// Maps each setting to the long exec, with these defaults: empty font URI, face 0,
		// information, sample, chart and Flate all on, and an empty test string. GID mode, reverse
		// Unicode lookup and width labels default to off, and the locale defaults to "Embed".
		return exec(
				temp,
				pf.getProperty("FontURI",""),
				pf.getProperty("FontNum",0),
				pf.getProperty("FontInformation",true),
				pf.getProperty("SampleStrings",true),
				pf.getProperty("CharacterChart",true),
				pf.getProperty("FlateEncode",true),
				pf.getProperty("TestString",""),
				pf.getProperty("GIDOrigin",false),
				pf.getProperty("UTF16ReverseReference",false),
				pf.getProperty("WidthPrint",false),
				pf.getProperty("Locale","Embed")
		);
	}

	/**
	 * 「exec」プラグイン実行メソッドです。
	 * @param temp 入力PDF
	 * @param pf_FontURI フォントファイル
	 * @param pf_FontNumber フォント番号
	 * @return PDF
	 * @exception Exception 何らかの例外が発生した場合
	 */
	public PDF exec(
			PDF temp,
			String pf_FontURI,
			int pf_FontNumber,
			boolean pf_FontInformation,
			boolean pf_SampleStrings,
			boolean pf_CharacterChart,
			boolean pf_FlateEncode,
			String pf_TestString,
			boolean pf_GIDOrigin,
			boolean pf_UTF16ReverseReference,
			boolean pf_WidthPrint,
			String pf_Locale) throws Exception
	{
		// Stored in a field because every page builder reads it when it writes its content stream,
		// and exec also passes it to getFontResource.
		this.doflate = pf_FlateEncode;

		int n;
		PDF output_pdf = new PDF();

		// Loads the font from the URI and face number with the chosen locale; every page builder
		// draws through this one PDFFont instance.
		PDFFont f = new PDFFont(null,pf_FontURI,pf_FontNumber,null,pf_Locale,1033);
		String fontname = f.getPostscriptName();
		// When the font has no PostScript name, the label becomes the file name, "#", and the face
		// number, such as a face 1 label ending in "#1".
		if(fontname == null)
		{
			fontname = f.getFontFileName() + "#" + f.getFontNumber();
		}
		// The font name becomes the plugin's return code, so callers can see which face was
		// charted.
		setReturnCode(new String(fontname));

		___DEBUG___("-----");
		___DEBUG___("FontManager New done.");
		___DEBUG___("Font is \"" + f.getPostscriptName() + "\"");

		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		// ****** PDF File Header ******
		output_pdf.setHeader(new PDFHeader(PDFImplements.PDF_HEADER_DEFAULT,output_pdf));
		// ****** PDF File Header ******

		// ****** Catalog ******
		bo.reset();
		// write object header
		n = output_pdf.getNextObjectNumber();
		// Kept so the trailer's /Root can point back to this catalog.
		int root = n;
		bo.write((""+n+" 0 obj\r").getBytes());
		// write object contents
		bo.write("<<\r".getBytes());
		bo.write("/Type /Catalog\r".getBytes());
		bo.write("/Pages 2 0 R\r".getBytes());
		bo.write(">>\r".getBytes());
		// write object "endobj"
		bo.write("endobj\r".getBytes());
		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,n,0));
		// ****** Catalog ******

		// ****** Page List ******
		bo.reset();
		// write object header
		n = output_pdf.getNextObjectNumber();
		// Kept for two uses: builders write it as each page's /Parent, and exec later reopens this
		// object to set /Count and /Kids.
		int toppage = n;
		bo.write((""+n+" 0 obj\r").getBytes());
		// write object contents
		bo.write("<<\r".getBytes());
		bo.write("/Type /Pages\r".getBytes());
		// /Count 0 and the dummy /Kids entry are placeholders that are overwritten after every
		// page has been built.
		bo.write("/Count 0\r".getBytes());
		bo.write("/Kids [ 0 0 R ]\r".getBytes());
		bo.write(">>\r".getBytes());
		// write object "endobj"
		bo.write("endobj\r".getBytes());
		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,n,0));
		// ****** Page List ******

		Vector pagelist = new Vector();

		// フォント埋め込みテスト_フォント情報
		if(pf_FontInformation)
		{
			// Each page builder writes toppage, the page tree's object number, as the page's /Parent.
			フォント埋め込みテスト_フォント情報(output_pdf,f,toppage,pagelist);
			___DEBUG___("Font Information done.");
		}

		// フォント埋め込みテスト_サンプル文字列
		if(pf_SampleStrings)
		{
			フォント埋め込みテスト_サンプル文字列(output_pdf,f,toppage,pagelist);
			___DEBUG___("Sample String done.");
		}

		// フォント埋め込みテスト_文字コード表
		if(pf_CharacterChart)
		{
			フォント埋め込みテスト_文字コード表(output_pdf,f,toppage,pagelist,pf_GIDOrigin,pf_UTF16ReverseReference,pf_WidthPrint);
			___DEBUG___("Code Chart done.");
		}

		// TestString
		if(pf_TestString != null && pf_TestString.length() != 0)
		{
			// テストグリフ指定
			フォント埋め込みテスト_グリフ指定(output_pdf,f,toppage,pagelist,pf_TestString);
		}

		// フォントを出力する
		int xid = output_pdf.getNextObjectNumber();
		Vector v = f.getFontResource(xid,doflate,null);
		// フォントオブジェクトを書き出す
		for(int i=0;i<v.size();i++)
		{
			output_pdf.setObject(new PDFObject((byte[])v.get(i),output_pdf,xid+i,0));
		}
		// フォント書き込み完了
		___DEBUG___("Font Build done.");

		// ****** Font Resource for Page ******
		bo.reset();
		// write object header
		n = output_pdf.getNextObjectNumber();
		// A Type1 Courier font with a flat width of 600 for each listed code; every caption,
		// heading and fallback line is drawn with it as /F1.
		bo.write((""+n+" 0 obj\r").getBytes());
		// write object contents
		bo.write("<<\r".getBytes());
		bo.write("/Type /Font\r".getBytes());
		bo.write("/Subtype /Type1\r".getBytes());
		bo.write("/BaseFont /Courier\r".getBytes());
		bo.write("/Widths [ 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 600\r".getBytes());
		bo.write("600 600 600 600 600 600 600 600 600 600 600 600 600 600 600 ]\r".getBytes());
		bo.write("/FirstChar 0\r".getBytes());
		bo.write("/LastChar 255\r".getBytes());
		bo.write(">>\r".getBytes());
		// write object "endobj"
		bo.write("endobj\r".getBytes());
		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,n,0));
		// ****** Font Resource for Page ******

		// ****** insert Font(PageResource) into Pages ******
		for(int i=0;i<pagelist.size();i++)
		{
			// Each builder writes an empty /Font dictionary into the page's /Resources; here both
			// fonts are added to it. A builder that left out that dictionary would cause a failure
			// at this point.
			PDFDataDictionary d = (PDFDataDictionary)output_pdf.getObject(((Integer)pagelist.get(i)).intValue()).getParameter("/Resources");
			PDFDataDictionary fonts = (PDFDataDictionary)d.getParameter("/Font");
			fonts.addParameter("/TT1",new PDFDataIndirect(xid,0));
			fonts.addParameter("/F1",new PDFDataIndirect(n,0));
		}

		PDFObject p = output_pdf.getObject(toppage);
		// Replaces the placeholders with the real page count and an array of references to each
		// page, in the order the builders created them.
		p.setParameter("/Count",new PDFDataDecimal(pagelist.size()));
		PDFDataArray kids = new PDFDataArray();
		for(int i=0;i<pagelist.size();i++)
		{
			kids.add(new PDFDataIndirect(((Integer)pagelist.get(i)).intValue(),0));
		}
		p.setParameter("/Kids",kids);
		// ****** insert Font(PageResource) into Pages ******

		// ****** ◎ Trailer ******
		bo.reset();
		bo.write("trailer\r".getBytes());
		bo.write("<<\r".getBytes());
		bo.write("/Size 0\r".getBytes());	// 仮の値
		// The /Size and startxref values above are not final.
		bo.write(("/Root " + root + " 0 R").getBytes());
		bo.write(">>\r".getBytes());
		bo.write("startxref\r".getBytes());
		bo.write("0\r".getBytes());			// 仮の値
		bo.write("%%EOF\r".getBytes());
		output_pdf.setTrailer(new PDFTrailer(bo.toByteArray(),output_pdf));
		// ****** ◎ Trailer ******

		return output_pdf;
	}

	/**
	 * Splits the test string into pages of 32 × 16 = 512 characters, charted as Unicode codes
	 * rather than glyph IDs. For example, 1000 characters give one full page of 512 and a second
	 * page of 488. An empty string is never passed in, because exec checks for it.
	 */
	private void フォント埋め込みテスト_グリフ指定(PDF output_pdf,PDFFont f,int toppageobj,Vector pagelist,String strgid) throws Exception
	{
		Vector array = new Vector();
		int	字数 = 32;	// １行に表示するグリフ数
		int	行数 = 16;	//	１ページに表示する行数

		int n;
		for(n=0;n<strgid.length();n++)
		{
			array.addElement(new Character(strgid.charAt(n)));
			if(array.size() >= (字数 * 行数))
			{
				フォント埋め込みテスト_文字コード表Sub(output_pdf,f,toppageobj,pagelist,array,false,false,false);
				array.clear();
				continue;
			}
		}
		// Charts the leftover characters that did not fill a whole page.
		if(array.size() != 0)
		{
			フォント埋め込みテスト_文字コード表Sub(output_pdf,f,toppageobj,pagelist,array,false,false,false);
		}
	}

	/**
	 * Charts a range of codes at 512 per page. In GID mode the range is every glyph ID from 0 to
	 * the glyph count minus 1. In Unicode mode it runs from the font's first to last character,
	 * keeping only the codes for which hasGlyph is true. If the start is past the end, no page is
	 * built.
	 */
	private void フォント埋め込みテスト_文字コード表(PDF output_pdf,PDFFont f,int toppageobj,Vector pagelist,boolean gidorigin,boolean unirev,boolean disp_width) throws Exception
	{
		int	先頭 = (gidorigin ? 0x0000 : (int)f.getFirstChar());	// 先頭文字
		// The char cast keeps only the low 16 bits. A font with 70000 glyphs would end the range
		// at 69999 − 65536 = 4463.
		int	末尾 = (gidorigin ? (int)(char)(f.getNumGlyphs()-1) : (int)f.getLastChar());	// 末尾文字
		int	現在 = 先頭;		// 現在処理中の文字
		Vector array = new Vector();
		int	字数 = 32;	// １行に表示するグリフ数
		int	行数 = 16;	//	１ページに表示する行数

		while(現在 <= 末尾)
		{
			int		行 = 0;		// 現在処理中の行
			array.clear();
			// Fills one page. The code counter advances even for skipped codes, so the next page
			// resumes right after the last code checked.
			while(現在 <= 末尾)
			{
				if(gidorigin)
				{
					array.addElement(new Character((char)現在));
					行++;
				}
				else if(f.hasGlyph((char)現在))
				{
					array.addElement(new Character((char)現在));
					行++;
				}
				現在++;
				if(array.size() >= (字数 * 行数))
				{
					break;
				}
			}
			フォント埋め込みテスト_文字コード表Sub(output_pdf,f,toppageobj,pagelist,array,gidorigin,unirev,disp_width);
		}
	}

	/**
	 * Draws one landscape page of up to 32 × 16 cells, each showing the glyph in /TT1 at 15 points
	 * with small /F1 captions beneath it. Cells step 25 units right and 35 units down per row.
	 * Starting at y 565, the sixteenth row lands at 565 − 15 × 35 = 40.
	 */
	private void フォント埋め込みテスト_文字コード表Sub(PDF output_pdf,PDFFont f,int toppageobj,Vector pagelist,Vector array,boolean gidorigin,boolean unirev,boolean disp_width) throws Exception
	{
		double	基準文字位置X = 23.0;
		double	基準文字位置Y = 565.0;
		double	基準UCS文字列位置X = 20.0;
		double	基準UCS文字列位置Y = 556.0;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		BaseFont bf = f.getFontInstance();

		// テーブル文字書き込み
		bo.reset();
		bo.write("q 1 0 0 1 0 0 cm\r".getBytes());
		bo.write("0 0 0 rg\r".getBytes());	// 文字色
		bo.write("0 0 0 RG\r".getBytes());
		char[] ugids = null;
		// In GID mode with reverse lookup, builds a table from each Unicode code in the font's
		// range to its glyph ID. The table is then searched backwards for every cell.
		if((unirev & gidorigin))
		{
			ugids = new char[65536];
			for(int _i = bf.getFirstChar();_i <= bf.getLastChar();_i++)
			{
				ugids[_i] = bf.getGlyphID((char)_i);
			}
		}
		for(int cnt = 0;cnt < array.size();cnt++)
		{
			char	glyphid = ((Character)array.get(cnt)).charValue();

			String	str1cpu;
			{
				// Pads the hex value to four digits and adds a G+ or U+ prefix, so glyph 0x41 in
				// GID mode reads "G+0041".
				str1cpu = Integer.toHexString((int)glyphid).toUpperCase();
				while(str1cpu.length() < 4)
				{
					str1cpu = "0" + str1cpu;
				}
				if(gidorigin)
				{
					str1cpu = "G+" + str1cpu;
				}
				else
				{
					str1cpu = "U+" + str1cpu;
				}
			}

			char	ucs = 0;
			// Scans the codes from low to high, so the lowest code that maps to this glyph is
			// shown. Code 0 is treated as "no match" and prints "------". With reverse lookup on
			// but GID mode off, ucs stays 0, so that caption is always "------".
			if((unirev & gidorigin))
			{
				for(int _i = bf.getFirstChar();_i <= bf.getLastChar();_i++)
				{
					if(glyphid == ugids[_i])
					{
						ucs = (char)_i;
						break;
					}
				}
			}
			String str2ucs;
			if(ucs == 0)
			{
				str2ucs = "------";
			}
			else
			{
				str2ucs = Integer.toHexString((int)ucs).toUpperCase();
				while(str2ucs.length() < 4)
				{
					str2ucs = "0" + str2ucs;
				}
				if(gidorigin)
				{
					str2ucs = "U+" + str2ucs;
				}
				else
				{
					str2ucs = "U+" + str2ucs;
				}
			}

			int		char_width;
			if(gidorigin)
			{
				// Scales the glyph's width from font units to units per 1000. For example, a width
				// of 1024 with getUnit() of 2048 gives 500.
				char_width = (int)(((double)bf.getWidthByGlyphID(glyphid) / (double)bf.getUnit()) * 1000);
			}
			else
			{
				char_width = f.getWidth(glyphid);
			}

			// Right-aligns the width to four places and then wraps it in spaces, so 500 becomes "
			// 500 " and is captioned "[  500 ]".
			String	str3width = "" + char_width;
			while(str3width.length() < 4)
			{
				str3width = " " + str3width;
			}
			str3width = " " + str3width + " ";

			PDFDataString charstr;
			if(gidorigin)
			{
				// /TT1 is written with glyph IDs as codes. GID mode uses the value as it is, and
				// Unicode mode first maps it through getGlyphId.
				charstr = new PDFDataString(new char[]{glyphid});
			}
			else
			{
				charstr = new PDFDataString(new char[]{f.getGlyphId(glyphid)});
			}

			String	cs1 = new String("["+str1cpu+"]");
			String	cs2 = new String("["+str2ucs+"]");
			String	cs3 = new String("["+str3width+"]");

			// 文字位置調整

			double slide;
			// Shifts narrow glyphs right within the cell. A width of 500 gives (1000 − 500) / 2 /
			// 70 ≈ 3.57 units; a width of 1000 gives no shift.
			slide = (1000.0-char_width)/2;
			slide = slide/70.0;

			if(gidorigin)
			{
				// In GID mode the glyph ID is registered on the font instance directly, before
				// exec asks for the font resource.
				bf.registGlyphByGlyphID(glyphid);
			}

			// Bodyに書き込み
			bo.write("BT\r/TT1 15.0 Tf 100 Tz 0 Tr\r".getBytes());
			bo.write((""+(double)(基準文字位置X+slide)+" "+基準文字位置Y+" Td\r").getBytes());
			bo.write(charstr.getHexValue());
			bo.write(" Tj\rET\r".getBytes());
			bo.write(textCommand("/F1",4.0,基準UCS文字列位置X,基準UCS文字列位置Y,cs1,100,0,"","","").getBytes());
			double slide2 = 0.0;
			// Captions stack 4.7 units apart. The reverse-lookup line comes first when enabled,
			// and the width line takes the next free slot.
			if(unirev)
			{
				slide2 += 4.7;
				bo.write(textCommand("/F1",4.0,基準UCS文字列位置X,基準UCS文字列位置Y-slide2,cs2,100,0,"","","").getBytes());
			}
			if(disp_width)
			{
				bo.write(textCommand("/F1",4.0,基準UCS文字列位置X,基準UCS文字列位置Y-(slide2 + 4.7),cs3,100,0,"","","").getBytes());
			}

			// After every 32nd cell (indices 31, 63 and so on) the cursors return to the left
			// margin and drop one 35-unit row.
			if((((cnt + 1) % (32)) == 0 && cnt != 0))
			{
				// 改行
				基準文字位置X = 23;
				基準UCS文字列位置X = 20;
				基準文字位置Y = 基準文字位置Y - 35;
				基準UCS文字列位置Y = 基準UCS文字列位置Y - 35;
			}
			else
			{
				基準文字位置X += 25;
				基準UCS文字列位置X += 25;
			}
		}

		bo.write("Q\r".getBytes());

		byte[] t = bo.toByteArray();
		bo.reset();

		// contents出力
		int contentsobj = output_pdf.getNextObjectNumber();
		// The stream is compressed before the header is written, so /Length counts the encoded
		// bytes.
		if(doflate)
		{
			// Flate
			t = PDFFilter.getFilter("/FlateDecode").encode(t);
		}
		// write object header
		bo.write((""+contentsobj+" 0 obj\r<<\r").getBytes());
		bo.write(("/Length "+t.length+"\r").getBytes());
		if(doflate)
		{
			bo.write("/Filter /FlateDecode\r".getBytes());
		}
		bo.write(">>\r".getBytes());
		// write contents
		bo.write("stream\r\n".getBytes());
		bo.write(t);
		bo.write("endstream\r".getBytes());
		// write object "endobj"
		bo.write("endobj\r".getBytes());

		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,contentsobj,0));

		// write PageObject
		bo.reset();

		int pageobj = output_pdf.getNextObjectNumber();
		// write object header
		bo.write((""+pageobj+" 0 obj\r").getBytes());
		// write object header
		bo.write("<<\r".getBytes());
		bo.write("/Type /Page\r".getBytes());
		bo.write(("/Parent " + toppageobj + " 0 R\r").getBytes());
		// A4横で固定
		bo.write("/MediaBox [ 0 0 842 595 ]\r".getBytes());
		// The empty /Font dictionary is a slot that exec fills with /TT1 and /F1 once the font
		// objects exist.
		bo.write("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>\r".getBytes());
		bo.write("/ProcSet [ /PDF /Text ]\r".getBytes());
		bo.write(("/Contents " + contentsobj + " 0 R\r").getBytes());
		bo.write(">>".getBytes());
		bo.write("endobj".getBytes());
		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,pageobj,0));
		// Recording the page here is how exec learns which pages to patch and list in /Kids.
		pagelist.addElement(new Integer(pageobj));
	}

	/**
	 * Draws a string in the embedded font /TT1, giving each character its own BT…ET block at an
	 * explicitly computed x. The x advances by the font's width / 1000 × size; for example, a
	 * width of 500 at size 20 moves it 10 units. When tm is given, it is used as the first four
	 * values of a Tm matrix with x and y as the translation, so "1 0 0.2 1" slants the text.
	 */
	private String textCommand(PDFFont f,double size,double sx,double sy,String str,double zt,int tr,String tm,String before,String after)
	{
		StringBuffer cmd = new StringBuffer();

		// before precedes the text. For example, "1.5 w" sets the stroke width used by render
		// modes 1 (stroke) and 2 (fill and stroke) in the outline and bold samples.
		cmd.append(before+"\r");

		double x = sx;

		for(int i=0;i<str.length();i++)
		{
			cmd.append("BT\r/TT1 "+size+" Tf "+zt+" Tz "+tr+" Tr\r");
			if(tm != null && tm.length() != 0)
			{
				cmd.append(tm+" "+x+" "+sy+" Tm\r");
			}
			else
			{
				cmd.append(""+x+" "+sy+" Td\r");
			}
			cmd.append("<");
			// A font that is neither CID nor embedded is shown by single Cp1252 byte codes. A
			// character without a one-byte Cp1252 form only prints a message and is left out, but
			// the cursor still advances past it. Other fonts are addressed by glyph ID.
			if(!f.isCid() && !f.isEmbed())
			{
				byte[] b = null;
				try
				{
					b = (""+str.charAt(i)).getBytes("Cp1252");
				}
				catch(Exception e)
				{
					System.out.println("Cp1252!!");
				}
				if(b.length != 1)
				{
					System.out.println("Cp1252!!");
				}
				else
				{
					cmd.append(DocumentParserImplements.toHexString(b[0],2));
				}
			}
			else
			{
				cmd.append(DocumentParserImplements.toHexString(f.getGlyphId(str.charAt(i))));
			}
			cmd.append(">");
			cmd.append(" Tj\r");
			cmd.append("ET\r");
			x += ((double)f.getWidth(str.charAt(i)) / 1000) * size;
		}
		cmd.append(after+"\r");
		return cmd.toString();
	}

	/**
	 * Draws the whole string in one text block in the named font, as a hex string from
	 * PDFDataString. The hex bytes are turned back into a String through Cp1252 so they can be
	 * appended to the buffer. If encoding fails, the stack trace is printed and the Tj is written
	 * without its string.
	 */
	private String textCommand(String fontname,double size,double sx,double sy,String str,double zt,int tr,String tm,String before,String after)
	{
		StringBuffer cmd = new StringBuffer();

		cmd.append(before+"\r");
		cmd.append("BT\r"+fontname+" "+size+" Tf "+zt+" Tz "+tr+" Tr\r");
		cmd.append(""+sx+" "+sy+" Td\r");
		try
		{
			PDFDataString t = new PDFDataString(str);
			cmd.append(new String(t.getHexValue(),"Cp1252"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		cmd.append(" Tj\rET\r");
		cmd.append(after+"\r");
		return cmd.toString();
	}

	/**
	 * Returns true when any character has no glyph in the font, meaning "missing", and false for
	 * an empty string. Callers use a true result to fall back to Courier or to English text.
	 */
	private boolean bakeChk(PDFFont f,String str)
	{
		boolean missing = false;

		for(int i=0;i<str.length();i++)
		{
			if(f.hasGlyph(str.charAt(i)) == false)
			{
				missing = true;
				break;
			}
		}

		return missing;
	}

	/**
	 * Builds one page of samples. A pangram appears at 15, 20, 30 and 40 points. A Japanese
	 * sentence, or the pangram again when any of its glyphs is missing, appears at the same four
	 * sizes. The page ends with two style columns, English at x 20 and Japanese (falling back per
	 * line to English) at x 350.
	 */
	private void フォント埋め込みテスト_サンプル文字列(PDF output_pdf,PDFFont f,int toppageobj,Vector pagelist) throws Exception
	{
		String str1 = "Sample Strings";
		String ts2_1 = "The quick brown fox jumps over the lazy dog.";
		String ts2_2 = "Windowsでコンピュータの世界が広がります。";

		String str3 = ( bakeChk(f,ts2_2) ? ts2_1 : ts2_2);

		String str4_1 = "This is Regular.";
		String str4_2 = "This is Bold.";
		String str4_3 = "This is Italic.";
		String str4_4 = "This is BoldItalic.";
		String str4_5 = "This is Outline.";

		String str5_1 = "これは標準です。";
		String str5_2 = "これは太字です。";
		String str5_3 = "これは斜体です。";
		String str5_4 = "これは太字斜体です。";
		String str5_5 = "これは中抜きです。";

		String str5_1_ = ( bakeChk(f,str5_1) ? str4_1 : str5_1);
		String str5_2_ = ( bakeChk(f,str5_2) ? str4_2 : str5_2);
		String str5_3_ = ( bakeChk(f,str5_3) ? str4_3 : str5_3);
		String str5_4_ = ( bakeChk(f,str5_4) ? str4_4 : str5_4);
		String str5_5_ = ( bakeChk(f,str5_5) ? str4_5 : str5_5);

		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		// テーブル文字書き込み
		bo.reset();
		bo.write("q 1 0 0 1 0 0 cm\r".getBytes());
		bo.write("0 0 0 rg\r".getBytes());	// 文字色
		bo.write("0 0 0 RG\r".getBytes());

		bo.write(textCommand("/F1",20.0f,20.0f,530.0f,str1,100,0,"","","").getBytes());		// str1
		bo.write(textCommand(f,15.0f,20.0f,310.0f,ts2_1,100,0,"","","").getBytes());
		bo.write(textCommand(f,20.0f,20.0f,290.0f,ts2_1,100,0,"","","").getBytes());
		bo.write(textCommand(f,30.0f,20.0f,260.0f,ts2_1,100,0,"","","").getBytes());
		bo.write(textCommand(f,40.0f,20.0f,220.0f,ts2_1,100,0,"","","").getBytes());

		bo.write(textCommand(f,15.0f,20.0f,160.0f,str3,100,0,"","","").getBytes());
		bo.write(textCommand(f,20.0f,20.0f,140.0f,str3,100,0,"","","").getBytes());
		bo.write(textCommand(f,30.0f,20.0f,110.0f,str3,100,0,"","","").getBytes());
		bo.write(textCommand(f,40.0f,20.0f,70.0f,str3,100,0,"","","").getBytes());

		// The styles are made from render mode and matrix alone. Regular uses mode 0. Bold uses
		// mode 2 with a 1.5 stroke. Italic uses a 0.2 shear in the Tm matrix. Outline uses mode 1
		// with a 0.3 stroke.
		bo.write(textCommand(f,25.0f,20.0f,480.0f,str4_1,100,0,"1 0 0 1","1 w","").getBytes());
		bo.write(textCommand(f,25.0f,20.0f,450.0f,str4_2,100,2,"1 0 0 1","1.5 w","").getBytes());
		bo.write(textCommand(f,25.0f,20.0f,420.0f,str4_3,100,0,"1 0 0.2 1","1 w","").getBytes());
		bo.write(textCommand(f,25.0f,20.0f,390.0f,str4_4,100,2,"1 0 0.2 1","1.5 w","").getBytes());
		bo.write(textCommand(f,25.0f,20.0f,360.0f,str4_5,100,1,"1 0 0 1","0.3 w","").getBytes());

		bo.write(textCommand(f,25.0f,350.0f,480.0f,str5_1_,100,0,"1 0 0 1","1 w","").getBytes());
		bo.write(textCommand(f,25.0f,350.0f,450.0f,str5_2_,100,2,"1 0 0 1","1.5 w","").getBytes());
		bo.write(textCommand(f,25.0f,350.0f,420.0f,str5_3_,100,0,"1 0 0.2 1","1 w","").getBytes());
		bo.write(textCommand(f,25.0f,350.0f,390.0f,str5_4_,100,2,"1 0 0.2 1","1.5 w","").getBytes());
		bo.write(textCommand(f,25.0f,350.0f,360.0f,str5_5_,100,1,"1 0 0 1","0.3 w","").getBytes());

		bo.write("Q\r".getBytes());

		byte[] t = bo.toByteArray();
		bo.reset();

		// contents出力
		int contentsobj = output_pdf.getNextObjectNumber();
		if(doflate)
		{
			// Flate
			t = PDFFilter.getFilter("/FlateDecode").encode(t);
		}
		// write object header
		bo.write((""+contentsobj+" 0 obj\r<<\r").getBytes());
		bo.write(("/Length "+t.length+"\r").getBytes());
		if(doflate)
		{
			bo.write("/Filter /FlateDecode\r".getBytes());
		}
		bo.write(">>\r".getBytes());
		// write contents
		bo.write("stream\r\n".getBytes());
		bo.write(t);
		bo.write("endstream\r".getBytes());
		// write object "endobj"
		bo.write("endobj\r".getBytes());

		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,contentsobj,0));

		// write PageObject
		bo.reset();

		int pageobj = output_pdf.getNextObjectNumber();
		// write object header
		bo.write((""+pageobj+" 0 obj\r").getBytes());
		// write object header
		bo.write("<<\r".getBytes());
		bo.write("/Type /Page\r".getBytes());
		bo.write(("/Parent " + toppageobj + " 0 R\r").getBytes());
		// A4横で固定
		bo.write("/MediaBox [ 0 0 842 595 ]\r".getBytes());
		bo.write("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>\r".getBytes());
		bo.write("/ProcSet [ /PDF /Text ]\r".getBytes());
		bo.write(("/Contents " + contentsobj + " 0 R\r").getBytes());
		bo.write(">>".getBytes());
		bo.write("endobj".getBytes());
		output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,pageobj,0));
		pagelist.addElement(new Integer(pageobj));
	}

	/**
	 * Prints the font's debug log as pages of text, split into lines on CR and LF. The first page
	 * carries the "Font Information: " heading plus the font name; later pages carry "--- Continue
	 * ---". If the log holds no lines, no page is made.
	 */
	private void フォント埋め込みテスト_フォント情報(PDF output_pdf,PDFFont f,int toppageobj,Vector pagelist) throws Exception
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		String s1 = "Font Information: ";
		String fontname = f.getPostscriptName();
		StringTokenizer st = new StringTokenizer(f.getDebugLog(),"\r\n");
		while(st.hasMoreTokens())
		{
			// Lines start at y 520 and drop 14 units each. The page closes once y falls below 40,
			// which gives 35 lines (the last at y 44).
			int y = 520;

			bo.reset();
			bo.write("q 1 0 0 1 0 0 cm\r".getBytes());
			bo.write("0 0 0 rg\r".getBytes());	// 文字色
			bo.write("0 0 0 RG\r".getBytes());

			// Only the first page still holds the heading text; after each page s1 is replaced by
			// the continuation marker.
			if(s1.startsWith("Font Information"))
			{
				bo.write(textCommand("/F1",10.0f,20.0f,550.0f,s1,100,0,"","","").getBytes());
				if(fontname == null)
				{
					// Unlike exec's fallback, this label uses "-#" between the file name and the
					// face number.
					fontname = f.getFontFileName() + "-#" + f.getFontNumber();
				}
				// The name is shown in the charted font only when all of its characters have
				// glyphs; otherwise Courier at the same size is used.
				boolean flag = bakeChk(f,fontname);
				if(flag)
				{
					bo.write(textCommand("/F1",25.0f,130.0f,550.0f,fontname,100,0,"","","").getBytes());
				}
				else
				{
					bo.write(textCommand(f,25.0f,130.0f,550.0f,fontname,100,0,"","","").getBytes());
				}
			}
			else
			{
				bo.write(textCommand("/F1",10.0f,20.0f,550.0f,s1,100,0,"","","").getBytes());
			}

			while(true)
			{
				String s = st.nextToken();
				// Lines not starting with "<<" or "--" are indented two spaces.
				if(!s.startsWith("<<") && !s.startsWith("--"))
				{
					s = "  " + s;
				}
				// For lines that began with "*", the asterisk is dropped. The rest is drawn in the
				// charted font when it covers every character, so names in the font's own script
				// can be read.
				if(s.startsWith("  *"))
				{
					boolean flag = bakeChk(f,s.substring(3));
					if(flag)
					{
						bo.write(textCommand("/F1",10.0f,20.0f,y,"  "+s.substring(3),100,0,"","","").getBytes());
					}
					else
					{
						bo.write(textCommand(f,10.0f,20.0f,y,"  "+s.substring(3),100,0,"","","").getBytes());
					}
				}
				else
				{
					bo.write(textCommand("/F1",10.0f,20.0f,y,s,100,0,"","","").getBytes());
				}
				y = y - 14;
				if(y < 40)
				{
					break;
				}
				if(!st.hasMoreTokens())
				{
					break;
				}
			}

			bo.write("Q\r".getBytes());

			byte[] t = bo.toByteArray();
			bo.reset();

			// contents出力
			int contentsobj = output_pdf.getNextObjectNumber();
			if(doflate)
			{
				// Flate
				t = PDFFilter.getFilter("/FlateDecode").encode(t);
			}
			// write object header
			bo.write((""+contentsobj+" 0 obj\r<<\r").getBytes());
			bo.write(("/Length "+t.length+"\r").getBytes());
			if(doflate)
			{
				bo.write("/Filter /FlateDecode\r".getBytes());
			}
			bo.write(">>\r".getBytes());
			// write contents
			bo.write("stream\r\n".getBytes());
			bo.write(t);
			bo.write("endstream\r".getBytes());
			// write object "endobj"
			bo.write("endobj\r".getBytes());

			output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,contentsobj,0));

			// write PageObject
			bo.reset();

			int pageobj = output_pdf.getNextObjectNumber();
			// write object header
			bo.write((""+pageobj+" 0 obj\r").getBytes());
			// write object header
			bo.write("<<\r".getBytes());
			bo.write("/Type /Page\r".getBytes());
			bo.write(("/Parent " + toppageobj + " 0 R\r").getBytes());
			// A4横で固定
			bo.write("/MediaBox [ 0 0 842 595 ]\r".getBytes());
			bo.write("/Resources << /ProcSet [ /PDF /Text ] /Font <<  >> >>\r".getBytes());
			bo.write("/ProcSet [ /PDF /Text ]\r".getBytes());
			bo.write(("/Contents " + contentsobj + " 0 R\r").getBytes());
			bo.write(">>".getBytes());
			bo.write("endobj".getBytes());
			output_pdf.setObject(new PDFObject(bo.toByteArray(),output_pdf,pageobj,0));
			pagelist.addElement(new Integer(pageobj));

			if(!st.hasMoreTokens())
			{
				break;
			}
			else
			{
				s1 = "--- Continue ---";
			}
		}
	}

		/**
		 * Writes a ".vft" file for each face, named by joining outdir directly to the PostScript
		 * name, so outdir must end with a separator. For a .ttc file (extension checked
		 * case-insensitively), it tries faces 0 to 554 in turn. The first
		 * ArrayIndexOutOfBoundsException ends the loop, and the exception is swallowed. Any other
		 * file is treated as a single face 0.
		 */
		private void バーチャルフォント作成(String fileuri,String option,String outdir) throws Exception
		{
			try
			{
				if( fileuri.toLowerCase().endsWith(".ttc") )
				{
					for(int fnum=0;fnum<555;fnum++)
					{
						PDFFont f = new PDFFont(null,fileuri,fnum,option,"Embed",1033);
						String outfile = outdir + f.getPostscriptName() + ".vft";
						DocumentParserImplements.saveimg(outfile,f.createVirtualFontFile());
						System.out.println("## Create : " + outfile);
					}
				}
				else
				{
					PDFFont f = new PDFFont(null,fileuri,0,option,"Embed",1033);
					String outfile = outdir + f.getPostscriptName() + ".vft";
					DocumentParserImplements.saveimg(outfile,f.createVirtualFontFile());
					System.out.println("## Create : " + outfile);
				}
			}
			catch(ArrayIndexOutOfBoundsException e)
			{	// フォント番号が範囲外になったら終了
			}
		}

	// デバグ用。
	private static void ___DEBUG___(String msg)
	{
		// Prints unconditionally to standard output; there is no switch to silence it.
		System.out.println(msg);
	}

}
