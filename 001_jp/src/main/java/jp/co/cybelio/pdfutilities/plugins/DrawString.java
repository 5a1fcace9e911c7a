/*
 * Draws one text string, or a tiled pattern of it, onto chosen pages of a parsed PDF by adding a
 * new content stream to each page. exec(PDF, PropertyFile) reads settings with defaults and passes
 * them to the main exec. That method normalizes the pages, colour and angle, then creates a font
 * object and, when requested, an optional-content group, a transparency graphics state and a
 * tiling pattern, and builds the stream bytes. The stream is placed before or after each page's
 * existing /Contents. setPageResources then registers every new resource name on the page so the
 * stream's operators resolve.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.awt.geom.AffineTransform;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.xaml.util.Utility;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.DrawStringUI;

/**
 * Plugin that stamps text onto pages, driven either by a property file or by explicit arguments.
 */
public class DrawString extends PDFUtilPlugin {

	public DrawString() throws NoSuchMethodException {

	}

	@Override
	public String getPluginVersion() {
		return "1.0.4";
	}

	@Override
	public PDFUtilPluginUI getPanel() {
		return new DrawStringUI(getPluginName(), getPluginVersion());
	}

	@Override
	public PDF exec(PDF pdf, PropertyFile prop) throws Exception {

		// The default Page value {0} is never a valid page number, so the range check in the main
		// exec replaces it with every page of the document.
		return exec(
				pdf,
				prop.getProperty("X", 0.0D),
				prop.getProperty("Y", 0.0D),
				prop.getProperty("String", ""),
				prop.getProperty("Font", "ＭＳ ゴシック"),
				prop.getProperty("Bold", false),
				prop.getProperty("Italic", false),
				prop.getProperty("Outline", false),
				prop.getProperty("Points", 60.0D),
				prop.getProperty("HRatio", 100.0D),
				prop.getProperty("Color", new double[] { 0.0D, 0.0D, 0.0D }),
				prop.getProperty("LastLayer", true),
				prop.getProperty("Page", new int[] { 0 }),
				prop.getProperty("StrokeWidth", 1.0D),
				prop.getProperty("RotationAngle", 0),
				prop.getProperty("Transparency", 100),
				prop.getProperty("Action", 0),
				prop.getProperty("TilePage", false)
				);

	}

	public PDF exec(
			PDF pdf,
			double x,
			double y,
			String str,
			String name,
			boolean bold,
			boolean italic,
			boolean outline,
			double points,
			double hRatio,
			double[] color,
			boolean lastLayer,
			int[] pageNumbers,
			double strokeWidth,
			int rotationAngle,
			int transparency,
			int action,
			boolean tilePage)
					throws Exception {

		// Any single out-of-range entry discards the whole list; for example {1, 5} on a 3-page
		// document becomes all pages {1, 2, 3} below.
		if (pageNumbers != null) {

			int lastPage = pdf.getLastPageNumber();

			for (int i = 0; i < pageNumbers.length; i++) {

				if (pageNumbers[i] < 1 || pageNumbers[i] > lastPage) {

					pageNumbers = null;
					break;

				}

			}

		}

		if (pageNumbers == null) {

			pageNumbers = new int[pdf.getLastPageNumber()];

			for (int i = 0; i < pageNumbers.length; i++) {

				pageNumbers[i] = i + 1;

			}

		}

		// Components are clamped to 0..1 in place; for example {1.2, -0.1, 0.5} becomes {1.0, 0.0,
		// 0.5}. A null array or one of the wrong length becomes black.
		if (color == null || color.length != 3) {

			color = new double[3];

		} else {

			for (int i = 0; i < color.length; i++) {

				color[i] =
					color[i] < 0.0D ? 0.0D :
					color[i] > 1.0D ? 1.0D :
					color[i];

			}

		}

		// Angles outside 0..360 degrees are reset to 0, which means no rotation.
		if (rotationAngle < 0 || 360 < rotationAngle) {

			rotationAngle = 0;

		}

		// The font object takes this number, and it is reused later both for the font resource
		// name and for the page's /Font entry.
		int number = pdf.getNextObjectNumber();

		Vector font = pdf.makeFontObject(name, bold, italic, number);

		if (font == null) {

			throw new Exception("フォント " + name + " は使用できません.");

		} else {

			pdf.setObject(font);

		}

		// Either helper returns 0 when it creates nothing, and each later step tests for a value
		// above 0 before using the result.
		int ocgNumber = createOCGObject(pdf, action);
		int egsNumber = createExtGStateObject(pdf, transparency);

		// Optional content needs PDF 1.5 and transparency needs 1.4, so the header is raised to
		// match whatever feature was created.
		if (ocgNumber > 0) {
			pdf.getHeader().setVersion(1.5);
		} else if (egsNumber > 0) {
			pdf.getHeader().setVersion(1.4);
		}

		// Resource names join the current time in milliseconds with the object number, so names
		// from separate runs differ.
		String fontRes = new StringBuffer("/T").append(System.currentTimeMillis()).append(number).toString();
		String ocRes = ocgNumber > 0 ? new StringBuffer("/oc").append(System.currentTimeMillis()).append(ocgNumber).toString() : null;
		String egsRes = egsNumber > 0 ? new StringBuffer("/TransOn").append(System.currentTimeMillis()).append(egsNumber).toString() : null;

		double scale = 1.0D;

		// 透過指定を行った場合は内容ストリームの描画を0.18倍にスケールダウンする.
		if (egsRes != null && !tilePage) {
			scale = 0.18D;
		}

		StringBuffer fontBuffer = new StringBuffer();

		// Sizes are divided by the scale because the cm operator later multiplies them back. With
		// transparency, a 60-point font is written as about 333.33, and 333.33 × 0.18 restores 60.
		// Line width is handled the same way.
		fontBuffer.append(Utility.toOrdinaryDecimalString(strokeWidth / scale)).append(" w\r");	// ライン幅
		fontBuffer.append(color[0]).append(' ').append(color[1]).append(' ').append(color[2]).append(" rg\r"); // 色
		fontBuffer.append(color[0]).append(' ').append(color[1]).append(' ').append(color[2]).append(" RG\r"); // 線の色

		// Tf selects the font and size, Tz sets horizontal scaling in percent, and Tr 1 strokes
		// the glyph outlines while Tr 0 fills them.
		fontBuffer
			.append(fontRes)
			.append(' ')
			.append(Utility.toOrdinaryDecimalString(points / scale))
			.append(" Tf ")
			.append(hRatio)
			.append(" Tz ")
			.append(outline ? 1 : 0)
			.append(" Tr\r");

		String string = fontBuffer.toString();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// q saves the graphics state, so the cm, gs and colour changes are undone by the closing Q
		// and do not leak into later page content.
		StringBuffer buffer = new StringBuffer("q\r");

		if (ocRes != null) {
			buffer.append("/OC ").append(ocRes).append(" BDC\r");
		}

		if (egsRes != null) {
			// The cm shrinks the coordinate space by the scale factor, which the divided sizes and
			// positions compensate for.
			buffer.append(scale).append(" 0 0 ").append(scale).append(" 0 0 cm\r");
			buffer.append(egsRes).append(" gs\r");
		}

		List pageList = pdf.getAllPageList();
		String pattern = null;
		int patternNumber = 0;

		if (tilePage) {

			patternNumber = createTilePatternObject(pdf, str, string, x, y, points, hRatio, rotationAngle, fontRes, number);
			pattern = new StringBuffer("/Ptn").append(System.currentTimeMillis()).append(patternNumber).toString();

			// In tile mode scale stays 1 even with transparency, so these sizes are used as they
			// are.
			double px = 0.0D;
			double py = 0.0D;
			double width;
			double height;

			for (int i = 0; i < pageNumbers.length; i++) {

				// The filled rectangle must cover every target page, so it takes the largest
				// MediaBox upper-right x and y found. Entries 2 and 3 are read as width and
				// height.
				PDFData pageData = ((PDFObject)pageList.get(pageNumbers[i] - 1)).getParameter("/MediaBox");

				if (pageData != null && pageData.isArray()) {

					width = ((PDFDataDecimal)((PDFDataArray)pageData).get(2)).get();
					height = ((PDFDataDecimal)((PDFDataArray)pageData).get(3)).get();

					if (width > px) {

						px = width;

					}

					if (height > py) {

						py = height;

					}

				}

			}

			// The Pattern colour space makes scn select the tiling pattern as the fill, and the
			// rectangle is then filled with repeated copies of the text.
			buffer.append("/Pattern cs\r").append(pattern).append(" scn\r");
			buffer.append("0 0 ").append(px).append(' ').append(py).append(" re\r");
			buffer.append("f\r");

		} else {

			buffer.append("BT\r");
			buffer.append(string);

			if (rotationAngle != 0) {

				// The matrix translates to (x, y) and then rotates, so the text turns about its
				// own start point. Tm receives cos, sin, -sin, cos, x, y; at 90 degrees that is
				// about 0 1 -1 0 x y.
				AffineTransform af = new AffineTransform(1.0D, 0.0D, 0.0D, 1.0D, x / scale, y / scale);
				af.rotate(Math.toRadians(rotationAngle));

				buffer
					.append(af.getScaleX()).append(' ').append(af.getShearY()).append(' ').append(af.getShearX()).append(' ')
					.append(af.getScaleY()).append(' ').append(af.getTranslateX()).append(' ').append(af.getTranslateY()).append(" Tm\r");

			} else {

				// Td is written only for a nonzero offset, because text otherwise starts at the
				// origin.
				if (x != 0.0D || y != 0.0D) {

					buffer
						.append(Utility.toOrdinaryDecimalString(x / scale)).append(' ').append(Utility.toOrdinaryDecimalString(y / scale)).append(" Td\r");

				}

			}

			// The text is written as a hex string of bytes rather than through the StringBuffer,
			// so the operators before it are flushed first.
			baos.write(buffer.toString().getBytes());
			baos.write(new PDFDataString(str).getHexValue());
			// The buffer is restarted so that only the operators after the string are written
			// later, followed by EMC and Q.
			buffer = new StringBuffer(" Tj\r");

			buffer.append("ET\r");

		}

		// The EMC closes the marked-content section opened by the BDC above.
		if (ocRes != null) {

			buffer.append("EMC\r");

		}

		buffer.append("Q\r");
		baos.write(buffer.toString().getBytes());

		byte[] data = baos.toByteArray();
		// The stream number is taken only after the font, optional-content, graphics-state and
		// pattern objects exist.
		int streamNumber = pdf.getNextObjectNumber();

		baos.reset();
		buffer = new StringBuffer();
		// /Length is the byte count of the content alone, excluding the obj header and the
		// endstream trailer.
		buffer.append(streamNumber).append(" 0 obj\r").append("<< /Length ").append(data.length).append(" >>\r").append("stream\r\n");
		baos.write(buffer.toString().getBytes());
		baos.write(data);
		baos.write("endstream\rendobj\r".getBytes());

		PDFObject streamObject = new PDFObject(baos.toByteArray(), pdf, streamNumber, 0);
		pdf.setObject(streamObject);

		PDFObject pdfobj;

		for (int i = 0; i < pageNumbers.length; i++) {

			pdfobj = (PDFObject)pageList.get(pageNumbers[i] - 1);

			// When the text goes on top, a page fix-up runs first. The helper is chosen by the
			// PDFImplements.FIX_SVF6_STREAM_BUGS value 1 or 2, and any other value skips it.
			if (!lastLayer) {

				// SVF のストリーム不具合に対するワークアラウンド
				if (PDFImplements.FIX_SVF6_STREAM_BUGS == 1) {
					fixSvf6StreamBugs2(pdfobj, pdf);
				} else if (PDFImplements.FIX_SVF6_STREAM_BUGS == 2) {
					fixSvf6StreamBugs3(pdfobj, pdf);
				}

			}

			PDFData pageData = pdfobj.getParameter("/Contents");

			// A page without contents gets the new stream as its only content.
			if (pageData == null) {

				pdfobj.addParameter("/Contents", new PDFDataIndirect(streamNumber, 0));

			} else if (pageData.isArray()) {

				PDFDataArray array = new PDFDataArray();

				// Content streams are painted in array order. lastLayer true puts the new stream
				// first, beneath the existing content; otherwise it is appended and painted on
				// top.
				if (lastLayer) {

					array.add(new PDFDataIndirect(streamNumber, 0));

					for (int j = 0; j < ((PDFDataArray)pageData).size(); j++) {

						array.add(((PDFDataArray)pageData).get(j));

					}

				} else {

					for (int j = 0; j < ((PDFDataArray)pageData).size(); j++) {

						array.add(((PDFDataArray)pageData).get(j));

					}

					array.add(new PDFDataIndirect(streamNumber, 0));

				}

				pdfobj.setParameter("/Contents", array);

			} else if (pageData.isIndirect()) {

				// A single indirect stream is turned into a two-element array ordered by the same
				// lastLayer rule.
				PDFDataArray array = new PDFDataArray();

				if (lastLayer) {
					array.add(new PDFDataIndirect(streamNumber, 0));
					array.add(pageData);
				} else {
					array.add(pageData);
					array.add(new PDFDataIndirect(streamNumber, 0));
				}

				pdfobj.setParameter("/Contents", array);

			}

			// Runs for every target page, so each page can resolve the names used by the shared
			// stream.
			setPageResources(pdf, pdfobj,
					fontRes, // フォントのリソース名
					number, // フォントの定義を含むオブジェクト番号
					ocRes,
					ocgNumber,
					egsRes,
					egsNumber,
					pattern,
					patternNumber
					);

		}

		return pdf;
	}

	/**
	 * オプションレイヤのオブジェクトを作成する。既にオプションレイヤがあるPDFの場合は、
	 * ここで作成したオブジェクトをオプション定義辞書に追加する。<br>
	 *
	 * オブジェクトを作成しなくてもよい場合は0を返す。
	 *
	 * @param pdf
	 * @param action
	 * @return 生成したレイヤ(オプション)のオブジェクト番号
	 */
	private int createOCGObject(PDF pdf, int action) {

		// action 0 keeps both view and print on and creates no layer. action 1 hides the text when
		// printing only, and action 2 hides it on screen only.
		boolean view = action != 2;		// 画面表示のON/OFF
		boolean print = action != 1;	// 印刷のON/OFF

		if (view && print) {

			// オプションを作成しなくてもよい場合は0を返す.
			return 0;
		}

		int number = pdf.getNextObjectNumber();

		PDFObject catalogObject = pdf.getCatalogObject();
		PDFDataDictionary dictionary = (PDFDataDictionary)catalogObject.getParameter("/OCProperties");

		// With no /OCProperties yet, a full structure is built: a default configuration /D with
		// empty /Order and /RBGroups, a /AS list with View, Print and Export usage entries, an /ON
		// list, and /OCGs. Each of these refers to the new group.
		if (dictionary == null) {

			// レイヤ情報が無い場合

			dictionary = new PDFDataDictionary(); // OCProperties

			// デフォルト構成辞書(/D)の作成
			PDFDataDictionary d = new PDFDataDictionary();
			d.addParameter("/Order", new PDFDataArray());	// /Order, /RBGroups は必要
			d.addParameter("/RBGroups", new PDFDataArray());

			PDFDataArray daArray = new PDFDataArray(); // /AS, /ON

			// View Category
			PDFDataDictionary dictionary1 = new PDFDataDictionary();
			PDFDataArray array = new PDFDataArray();
			array.add(new PDFDataIndirect(number, 0));
			dictionary1.addParameter("/OCGs", array);
			array = new PDFDataArray();
			array.add(new PDFDataName("/View"));
			dictionary1.addParameter("/Category", array);
			dictionary1.addParameter("/Event", new PDFDataName("/View"));
			daArray.add(dictionary1);

			// Print Category
			dictionary1 = new PDFDataDictionary();
			array = new PDFDataArray();
			array.add(new PDFDataIndirect(number, 0));
			dictionary1.addParameter("/OCGs", array);
			array = new PDFDataArray();
			array.add(new PDFDataName("/Print"));
			dictionary1.addParameter("/Category", array);
			dictionary1.addParameter("/Event", new PDFDataName("/Print"));
			daArray.add(dictionary1);

			// Export Category
			dictionary1 = new PDFDataDictionary();
			array = new PDFDataArray();
			array.add(new PDFDataIndirect(number, 0));
			dictionary1.addParameter("/OCGs", array);
			array = new PDFDataArray();
			array.add(new PDFDataName("/Export"));
			dictionary1.addParameter("/Category", array);
			dictionary1.addParameter("/Event", new PDFDataName("/Export"));
			daArray.add(dictionary1);

			// /AS エントリの作成
			d.addParameter("/AS", daArray);

			// /ON エントリの作成
			array = new PDFDataArray();
			array.add(new PDFDataIndirect(number, 0));
			d.addParameter("/ON", array);

			dictionary.addParameter("/D", d);

			// /OCGs エントリの作成
			PDFDataArray ocArray = new PDFDataArray();
			ocArray.add(new PDFDataIndirect(number, 0));

			dictionary.addParameter("/OCGs", ocArray);

			catalogObject.addParameter("/OCProperties", dictionary);

		} else {

			// オプション定義が存在する

			PDFDataArray ocgArray = (PDFDataArray)dictionary.getParameter("/OCGs");

			// オプションオブジェクト/OCGsに追加
			ocgArray.add(new PDFDataIndirect(number, 0));

			// With existing optional content, the new group is appended to /OCGs, to each /AS
			// entry's /OCGs, and to /D's /ON list. This code expects all of those entries to
			// exist.
			PDFDataDictionary dDictionary = (PDFDataDictionary)dictionary.getParameter("/D");
			PDFDataArray asArray = (PDFDataArray)dDictionary.getParameter("/AS");

			// 各カテゴリごとの/OCGs配列にオプションオブジェクトを追加
			for (int i = 0; i < asArray.size(); i++) {

				ocgArray = (PDFDataArray)((PDFDataDictionary)asArray.get(i)).getParameter("/OCGs");
				ocgArray.add(new PDFDataIndirect(number, 0));

			}

			PDFDataArray onArray = (PDFDataArray)dDictionary.getParameter("/ON");

			onArray.add(new PDFDataIndirect(number, 0));

		}

		// オプションオブジェクトを作成する
		PDFObject ocgObject = new PDFObject(pdf, number, 0); // 新規PDFオブジェクト

		PDFDataDictionary d = new PDFDataDictionary(); // オプション辞書
		PDFDataDictionary u = new PDFDataDictionary(); // /Usage
		d.addParameter("/Type", new PDFDataName("/OCG"));
		d.addParameter("/Name", new PDFDataString("Background"));

		PDFDataDictionary ud = new PDFDataDictionary();
		ud.addParameter("/ExportState", new PDFDataName("/ON"));
		u.addParameter("/Export", ud); // Export

		ud = new PDFDataDictionary();
		// The /Usage states carry the view and print choices, which viewers apply through the /AS
		// usage entries above. Export always stays on.
		ud.addParameter("/PrintState", new PDFDataName(print ? "/ON" : "/OFF"));
		u.addParameter("/Print", ud); // Print

		ud = new PDFDataDictionary();
		ud.addParameter("/ViewState", new PDFDataName(view ? "/ON" : "/OFF"));
		u.addParameter("/View", ud); // View

		PDFDataDictionary pe = new PDFDataDictionary();
		// The /PageElement subtype /BG marks the group's content as a background page element.
		pe.addParameter("/Subtype", new PDFDataName("/BG"));
		u.addParameter("/PageElement", pe);

		d.addParameter("/Usage", u);

		ocgObject.add(d);
		pdf.addObject(ocgObject);

		return number;
	}

	private int createExtGStateObject(PDF pdf, int transparency) {

		// Only 0..99 makes a graphics state; for example 50 gives opacity 0.5. Any value of 100 or
		// more, or below 0, means fully opaque and returns 0.
		if (transparency < 0 || transparency >= 100) {

			// 透過指定なし
			return 0;

		}

		double t = transparency / 100.0D;
		int number = pdf.getNextObjectNumber();
		PDFObject gsObject = new PDFObject(pdf, number, 0);

		PDFDataDictionary d = new PDFDataDictionary();		// ExtGState dictionary
		d.addParameter("/Type", new PDFDataName("/ExtGState"));
		d.addParameter("/ca", new PDFDataDecimal(t));	// 不透明性(α)の定数の現在値の指定
		d.addParameter("/CA", new PDFDataDecimal(t));	// ストローク時の不透明性の指定

		gsObject.add(d);
		pdf.addObject(gsObject);

		return number;

	}

	private int createTilePatternObject(
			PDF pdf,
			String string,
			String fontString,
			double x,
			double y,
			double points,
			double hRatio,
			int rotationAngle,
			String fontRes,
			int fontObjectNumber)
					throws IOException {

		StringBuffer buffer = new StringBuffer();

		buffer.append("BT\r");
		buffer.append(fontString);
		// The text is raised by 0.3 × points inside the tile; at 60 points that is 18.
		buffer.append(0).append(' ').append((points * 3.0D / 10.0D)).append(" Td\r");

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(buffer.toString().getBytes());
		baos.write(new PDFDataString(string).getHexValue());
		baos.write(" Tj\rET\r".getBytes());

		byte[] streamData = baos.toByteArray();

		// The width is in thousandths of the font size: 1000 of padding plus 500 per half-width
		// character and 1000 per other character. "AB" at 60 points with hRatio 100 gives 2000 ×
		// 60 × 100 / 100000 = 120, and the height is 2 × 60 = 120.
		int width = 1000;

		for (int i = 0; i < string.length(); i++) {

			width += (unicodeCharacter.isHalfWidth(string.charAt(i)) ? 500 : 1000);

		}

		width = (int)(width * points * hRatio / 100000.0D);
		int height = (int)(1 * points * 2);

		// The x and y offsets widen the cell only when the enlarged size would exceed points; for
		// example, x = 10 turns a width of 120 into 130.
		if (width + x > points) {
			width += x;
		}

		if (height + y > points) {
			height += y;
		}

		int number = pdf.getNextObjectNumber();
		buffer = new StringBuffer();
		buffer.append(number).append(" 0 obj\r<<");
		// PaintType 1 makes the pattern carry its own colours from the cell stream, and TilingType
		// 1 keeps the spacing constant. XStep and YStep equal the cell size, so tiles touch edge
		// to edge.
		buffer.append("/Type /Pattern\r/PatternType 1\r/PaintType 1\r/TilingType 1\r");
		buffer.append("/BBox [").append(0).append(' ').append(0).append(' ').append(width).append(' ').append(height).append("]\r");
		buffer.append("/XStep ").append(width).append("\r/YStep ").append(height).append("\r");

		// /Matrix rotates the pattern space, so the whole tiling is turned rather than each
		// string.
		if (rotationAngle != 0) {

			double sin = Math.sin(Math.toRadians(rotationAngle));
			double cos = Math.cos(Math.toRadians(rotationAngle));

			buffer
				.append("/Matrix [")
				.append(Utility.toOrdinaryDecimalString(cos)).append(' ').append(Utility.toOrdinaryDecimalString(sin)).append(' ')
				.append(Utility.toOrdinaryDecimalString(-1.0 * sin)).append(' ').append(Utility.toOrdinaryDecimalString(cos)).append(" 0 0]\r");

		}

		// The pattern cell has its own resources, so the font must be listed here under the same
		// name its stream uses.
		buffer
			.append("/Resources <</Font <<")
			.append(fontRes)
			.append(" ")
			.append(fontObjectNumber)		// フォントの定義を含むオブジェクト番号
			.append(" 0 R>> /ProcSet [/PDF /Text]>>\r");

		buffer.append("/Length ").append(streamData.length).append("\r>>\rstream\r\n");
		baos.reset();
		baos.write(buffer.toString().getBytes());
		baos.write(streamData);
		baos.write("endstream\rendobj\r".getBytes());

		PDFObject patternObject = new PDFObject(baos.toByteArray(), pdf, number, 0);

		pdf.addObject(patternObject);

		return number;

	}

	/**
	 * 指定のページオブジェクトにフォント、オプションレイヤ、透明グラフィックステート、
	 * パターンのリソースの登録を行う.
	 *
	 * @param pdf
	 * @param pdfobj
	 * @param fontName
	 * @param fontNumber
	 */
	private void setPageResources(
			PDF pdf,
			PDFObject pdfobj,
			String fontName,
			int fontNumber,
			String ocName,
			int ocNumber,
			String egsResName,
			int egsNumber,
			String patternName,
			int patternNumber
			) {

		// /Resources may be missing, stored directly, or referenced indirectly; each case yields
		// the dictionary to edit. /Font, /Properties, /ExtGState and /Pattern below are resolved
		// the same way.
		PDFData data = pdfobj.getParameter("/Resources");
		PDFDataDictionary resourcesDic = null;

		// 指定ページオブジェクトにリソースが無い場合は、空のリソース辞書を作成して登録しておく.
		if (data == null) {

			resourcesDic = new PDFDataDictionary();
			pdfobj.addParameter("/Resources", resourcesDic);

		} else if (data.isDictionary()) {

			resourcesDic = (PDFDataDictionary)data;

		} else if (data.isIndirect()) {

			resourcesDic = pdf.getObject((PDFDataIndirect)data).getDictionary();

		}

		// Fontリソース辞書を作成して登録
		data = resourcesDic.getParameter("/Font");
		PDFDataDictionary fontsDic = null;

		if (data == null) {

			fontsDic = new PDFDataDictionary();
			resourcesDic.addParameter("/Font", fontsDic);

		} else if (data.isDictionary()) {

			fontsDic = (PDFDataDictionary)data;

		} else if (data.isIndirect()) {

			fontsDic = pdf.getObject((PDFDataIndirect)data).getDictionary();

		}

		// Adding under the generated name links the stream's Tf operator to the font object.
		fontsDic.addParameter(fontName, new PDFDataIndirect(fontNumber, 0)); // フォントを登録

		// オプションレイヤの設定を行う
		if (ocName != null) {

			data = resourcesDic.getParameter("/Properties");
			PDFDataDictionary _dic = null;

			if (data == null) {
				_dic = new PDFDataDictionary();
				resourcesDic.addParameter("/Properties", _dic);
			} else if (data.isDictionary()) {
				_dic = (PDFDataDictionary)data;
			} else if (data.isIndirect()) {
				_dic = pdf.getObject((PDFDataIndirect)data).getDictionary();
			}

			// This name is the one the stream's /OC ... BDC refers to.
			_dic.addParameter(ocName, new PDFDataIndirect(ocNumber, 0));

		}

		// 透明グラフィックステートの設定を行う
		if (egsResName != null) {

			data = resourcesDic.getParameter("/ExtGState");
			PDFDataDictionary _dic = null;

			if (data == null) {
				_dic = new PDFDataDictionary();
				resourcesDic.addParameter("/ExtGState", _dic);
			} else if (data.isDictionary()) {
				_dic = (PDFDataDictionary)data;
			} else if (data.isIndirect()) {
				_dic = pdf.getObject((PDFDataIndirect)data).getDictionary();
			}

			// This name is the one the stream's gs operator refers to.
			_dic.addParameter(egsResName, new PDFDataIndirect(egsNumber, 0));

		}

		// パターンリソースを設定する
		if (patternName != null) {

			data = resourcesDic.getParameter("/Pattern");
			PDFDataDictionary _dic = null;

			if (data == null) {
				_dic = new PDFDataDictionary();
				resourcesDic.addParameter("/Pattern", _dic);
			} else if (data.isDictionary()) {
				_dic = (PDFDataDictionary)data;
			} else if (data.isIndirect()) {
				_dic = pdf.getObject((PDFDataIndirect)data).getDictionary();
			}

			// This name is the one the stream's scn operator refers to in tile mode.
			_dic.addParameter(patternName, new PDFDataIndirect(patternNumber, 0));

		}

	}

}
