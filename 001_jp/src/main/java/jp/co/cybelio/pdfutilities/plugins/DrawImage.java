/*
 * Stamps one image onto selected pages of a PDF by adding new objects and a new content stream to
 * each page. The property-based exec reads its settings and passes them to the typed exec. The
 * typed exec builds the image XObject, then an optional-content group (createOCGObject), a
 * transparency graphics state (createExtGStateObject) and a tiling pattern where needed. For each
 * page it writes a q…Q content stream, links it before or after the existing contents, and
 * registers the resource names through setPageResources. Every label joins a fixed prefix, the
 * current time in milliseconds and an object number, and the same PDF instance is modified and
 * returned.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.util.List;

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
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.DrawImageUI;

/**********************************************************************************************************************************************************************
 * DrawImage<BR>
 *  Draw image
 */
public class DrawImage extends PDFUtilPlugin {
	/**********************************************************************************************************************************************************************
	 * constructor
	 *  @throws NoSuchMethodException
	 */
	public DrawImage() throws NoSuchMethodException {
	}
	/**********************************************************************************************************************************************************************
	 * get Version
	 *  @return
	 */
	@Override
	public String getPluginVersion() {
		// Returned unchanged; getPanel passes it to the panel together with the plugin name.
		return "1.1.1";
	}
	/**********************************************************************************************************************************************************************
	 * get Panel
	 *  @return
	 */
	@Override
	public PDFUtilPluginUI getPanel() {
		// A new panel is built on every call.
		return new DrawImageUI(this.getPluginName(), this.getPluginVersion());
	}
	/**********************************************************************************************************************************************************************
	 * execute
	 *  @param inpdf
	 *  @param info
	 *  @return
	 *  @throws Exception
	 */
	@Override
	public PDF exec(PDF inpdf, PropertyFile info) throws Exception {
		// Missing settings fall back to these defaults: zero position and size, an empty path, and
		// the new stream placed first. The page default {0} is out of range, so it selects every
		// page. Action 0 makes the image visible in both view and print, so no optional content is
		// created. Transparency 100 means opaque, so no graphics state is created.
		return this.exec(inpdf,
			info.getProperty("X", 0.d),
			info.getProperty("Y", 0.d),
			info.getProperty("HSize", 0.d),
			info.getProperty("VSize", 0.d),
			info.getProperty("Path", ""),
			info.getProperty("LastLayer", true),
			info.getProperty("FitPage", false),
			info.getProperty("TilePage", false),
			info.getProperty("Page", new int[] { 0 }),
			info.getProperty("Action", 0),
			info.getProperty("Transparency", 100));
	}
	/**********************************************************************************************************************************************************************
	 * execute
	 *  @param inpdf
	 *  @param x
	 *  @param y
	 *  @param hsize
	 *  @param vsize
	 *  @param path
	 *  @param lastLayer
	 *  @param fitPage
	 *  @param tilePage
	 *  @param pages
	 *  @param action
	 *  @param transparency
	 *  @return
	 *  @throws Exception
	 */
	public PDF exec(PDF inpdf, double x, double y, double hsize, double vsize, String path, boolean lastLayer, boolean fitPage, boolean tilePage, int[] pages, int action, int transparency) throws Exception {
		// Fit takes precedence over tiling. When both are set, tiling is dropped.
		if (tilePage == true && fitPage == true) {
			tilePage = false;
		}
		// Check page numbers
		if (pages != null) {
			// A single out-of-range entry discards the whole list instead of skipping that entry,
			// so the image goes on every page. Duplicate entries are kept, so a page listed twice
			// gets two stamps.
			int lastPageNumber = inpdf.getLastPageNumber();
			for (int i = 0; i < pages.length; i++) {
				if (pages[i] < 1 || pages[i] > lastPageNumber) {
					pages = null;
					break;
				}
			}
		}
		if (pages == null) {
			// With three pages this builds {1, 2, 3}.
			pages = new int[inpdf.getLastPageNumber()];
			for (int i = 0; i < pages.length; i++)
				pages[i] = i + 1;
		}
		// Object number of the image XObject. It is reused in the page resources and in the
		// pattern's own resources.
		int objNum = inpdf.getNextObjectNumber(); // Image Xobject
		// With time T and objNum 42 the label is "/im" followed by T and then 42.
		String imageResourceName = new StringBuffer("/im").append(System.currentTimeMillis()).append(objNum).toString();
		PDFObject Xobject = getImageXObject(inpdf, path, imageResourceName, objNum, hsize, vsize);
		// Piece info
		PDFDataDictionary pieceInfo = new PDFDataDictionary();
		// Marks the image XObject as a background piece before it is stored in the document.
		pieceInfo.addParameter("/ADBE_CompoundType", new PDFDataName("/Background"));
		Xobject.addParameter("/PieceInfo", pieceInfo);
		inpdf.setObject(Xobject); // Add Image Xobject to PDF
		String optionalContentLabel = null;
		String extGStateLabel = null;
		String patternLabel = null;
		// Returns 0 when the action keeps the image visible for both view and print. Otherwise it
		// returns the number of the new group.
		int ocObjNum = createOCGObject(inpdf, action); // OptionalContent group
		if (ocObjNum > 0) {
			// In tiling mode the group is applied by a BDC/EMC marked-content block in the page
			// stream, named through the page's /Properties resource. Otherwise an OCMD that
			// references the group is attached to the image XObject via /OC, so every Do of that
			// image depends on the group.
			if (tilePage == true) {
				optionalContentLabel = new StringBuffer("/oc").append(System.currentTimeMillis()).append(ocObjNum).toString();
			} else {
				int num = inpdf.getNextObjectNumber(); // OCMD
				PDFObject ocmdObj = new PDFObject(inpdf, num, 0); 
				PDFDataDictionary ocmdDic = new PDFDataDictionary();
				ocmdDic.addParameter("/Type", new PDFDataName("/OCMD"));
				ocmdDic.addParameter("/OCGs", new PDFDataIndirect(ocObjNum, 0));
				ocmdObj.add(ocmdDic);
				inpdf.addObject(ocmdObj);
				Xobject.addParameter("/OC", new PDFDataIndirect(num, 0));
			}
		}
		// Returns 0 unless transparency is between 0 and 99.
		int extGStateObjNum = createExtGStateObject(inpdf, transparency);
		if (extGStateObjNum > 0) {
			extGStateLabel = new StringBuffer("/TransOn").append(System.currentTimeMillis()).append(extGStateObjNum).toString();
		}
		// Optional content needs PDF 1.5 and transparency needs 1.4, so the higher requirement
		// wins.
		if (ocObjNum > 0) {
			inpdf.getHeader().setVersion(1.5);
		} else if (extGStateObjNum > 0) {
			inpdf.getHeader().setVersion(1.4);
		}
		int patternObjNum = 0;
		if (tilePage == true) {
			// The pattern object is written as raw text. Its cell is hsize by vsize, the image is
			// scaled to fill it, and the steps equal the cell size so copies touch without gaps.
			// With hsize 100 and vsize 50 the cell stream is "100.0 0 0 50.0 0 0 cm" followed by
			// the Do.
			patternObjNum = inpdf.getNextObjectNumber(); // Pattern
			patternLabel = new StringBuffer("/Ptn").append(System.currentTimeMillis()).append(patternObjNum).toString();
			StringBuffer sb = new StringBuffer();
			sb.append(hsize).append(" 0 0 ").append(vsize).append(" 0 0 cm\r");
			sb.append(imageResourceName).append(" Do\r");
			String content = sb.toString();
			sb = new StringBuffer();
			sb.append(patternObjNum).append(" 0 obj\r<<");
			sb.append("/Type /Pattern\r/PatternType 1\r/PaintType 1\r/TilingType 1\r");
			sb.append("/BBox [0 0 ").append(hsize).append(' ').append(vsize).append("]\r");
			sb.append("/XStep ").append(hsize).append("\r/YStep ").append(vsize).append('\r');
			sb.append("/Resources <</ProcSet [/PDF /ImageB /ImageC] /XObject <<").append(imageResourceName).append(' ').append(objNum).append(" 0 R>> >>\r");
			// /Length is the character count of the content that follows the "stream\r\n" marker.
			sb.append("/Length ").append(content.length()).append("\r>>\rstream\r\n");
			sb.append(content);
			sb.append("endstream\rendobj\r");
			inpdf.addObject(new PDFObject(sb.toString().getBytes(), inpdf, patternObjNum, 0));
		}
		// Draw image to each page
		List pgList = inpdf.getAllPageList();
		for (int i = 0; i < pages.length; i++) {
			// Page numbers are 1-based, while the page list is 0-based.
			PDFObject page = (PDFObject) pgList.get(pages[i] - 1);
			// If the page has no /MediaBox array of its own, all four values stay 0. Fit then
			// scales to 0 by 0, and tiling fills an empty rectangle. Elements 2 and 3 serve as
			// width and height, which assumes the box starts at the origin.
			double[] mediabox = new double[4];
			{
				PDFData media = page.getParameter("/MediaBox");
				if (media != null && media.isArray() == true) {
					for (int j = 0; j < 4; j++) {
						mediabox[j] = ((PDFDataDecimal)((PDFDataArray) media).get(j)).get();
					}
				}
			}
			// q…Q keeps this stream's cm and gs changes from reaching the streams painted after
			// it.
			StringBuffer sb = new StringBuffer("q\r");
			if (extGStateObjNum > 0) {
				sb.append(extGStateLabel).append(" gs\r");
			}
			if (fitPage == true) {
				// Scales the image's unit square to the page size. For example, a 595 by 842 box
				// gives "595.0 0 0 842.0 0 0 cm".
				sb.append(mediabox[2]).append(" 0 0 ").append(mediabox[3]).append(" 0 0 cm\r");
				sb.append(imageResourceName).append(" Do\r");
			} else if (tilePage == true) {
				if (optionalContentLabel != null) {
					sb.append("/OC ").append(optionalContentLabel).append(" BDC\r");
				}
				// Selects the pattern colour space and this pattern, then fills a page-sized
				// rectangle with it. The fill is wrapped in BDC/EMC when a group exists.
				sb.append("/Pattern cs\r");
				sb.append(patternLabel).append(" scn\r");
				sb.append("0 0 ").append(mediabox[2]).append(' ').append(mediabox[3]).append(" re\r");
				sb.append("f\r");
				if (optionalContentLabel != null) {
					sb.append("EMC\r");
				}
			} else {
				// First translates to (x, y), then scales the unit square to hsize by vsize. With
				// x 10, y 20 and a 100 by 50 size, the image covers 10 to 110 horizontally and 20
				// to 70 vertically.
				sb.append("1 0 0 1 ").append(x).append(" ").append(y).append(" cm\r");
				sb.append(hsize).append(" 0 0 ").append(vsize).append(" 0 0 cm\r");
				sb.append(imageResourceName).append(" Do\r");
			}
			sb.append("Q\r");
			String content = sb.toString();
			// Each page gets its own content object, even though the stream text is identical for
			// every page with the same box.
			int num = inpdf.getNextObjectNumber(); // Content
			// Write content object
			sb = new StringBuffer();
			sb.append(num).append(" 0 obj\r<< /Length ").append(content.length()).append(" >>\r");
			sb.append("stream\r\n");
			sb.append(content);
			sb.append("endstream\rendobj\r");
			inpdf.setObject(new PDFObject(sb.toString().getBytes(), inpdf, num, 0));
			// When the new stream goes after the existing content, one of the inherited
			// fixSvf6StreamBugs routines runs on the page first. The routine is chosen by
			// PDFImplements.FIX_SVF6_STREAM_BUGS, and any value other than 1 or 2 runs neither.
			if(lastLayer == false){
				if (PDFImplements.FIX_SVF6_STREAM_BUGS == 1) {
					fixSvf6StreamBugs2(page, inpdf);
				} else if (PDFImplements.FIX_SVF6_STREAM_BUGS == 2) {
					fixSvf6StreamBugs3(page, inpdf);
				}
			}
			// Add content object
			PDFData cont = page.getParameter("/Contents");
			if (cont == null) {
				page.addParameter("/Contents", new PDFDataIndirect(num, 0));
			} else if (cont.isArray() == true) {
				PDFDataArray array = new PDFDataArray();
				// Streams paint in array order, so placing the new stream first draws the image
				// beneath the existing page content.
				if (lastLayer == true) {
					array.add(new PDFDataIndirect(num, 0));
					for (int j = 0; j < ((PDFDataArray) cont).size(); j++) {
						array.add(((PDFDataArray) cont).get(j));
					}
				} else {
					for (int j = 0; j < ((PDFDataArray) cont).size(); j++) {
						array.add(((PDFDataArray) cont).get(j));
					}
					array.add(new PDFDataIndirect(num, 0));
				}
				page.setParameter("/Contents", array);
			} else if (cont.isIndirect() == true) {
				PDFDataArray array = new PDFDataArray();
				if (lastLayer == true) {
					array.add(new PDFDataIndirect(num, 0));
					array.add(cont);
				} else {
					array.add(cont);
					array.add(new PDFDataIndirect(num, 0));
				}
				page.setParameter("/Contents", array);
			}
			// Add resources
			this.setPageResources(inpdf, page, imageResourceName, objNum, extGStateLabel, extGStateObjNum, patternLabel, patternObjNum, optionalContentLabel, ocObjNum);
		}
		// Returns the same PDF instance that was passed in, now modified.
		return inpdf;
	}
	/**********************************************************************************************************************************************************************
	 * @param inpdf
	 * @param action
	 * @return
	 */
	private int createOCGObject(PDF inpdf, int action) {
		// Action 1 gives view only, action 2 gives print only, and every other value leaves both
		// on and creates no group.
		boolean view = (action != 2);
		boolean print = (action != 1);
		// Visible in both view and print: no optional content needed
		if (view == true && print == true) {
			return 0;
		}
		// The group object is built and added at the end, after the catalog has been updated to
		// reference it.
		int ocgObjNum = inpdf.getNextObjectNumber(); // OCG
		PDFObject catlog = inpdf.getCatalogObject();
		PDFDataDictionary ocps = (PDFDataDictionary) catlog.getParameter("/OCProperties");
		// With no /OCProperties in the catalog, this builds one that lists this group as the only
		// OCG. The group is turned ON in the default configuration, and /AS entries for the View,
		// Print and Export events make viewers apply the group's /Usage states.
		if (ocps == null) {
			ocps = new PDFDataDictionary();
			PDFDataDictionary d = new PDFDataDictionary();
			d.addParameter("/Order", new PDFDataArray());
			d.addParameter("/RBGroups", new PDFDataArray());
			PDFDataArray array = new PDFDataArray();
			// view on
			PDFDataDictionary dicON = new PDFDataDictionary();
			PDFDataArray array2 = new PDFDataArray();
			array2.add(new PDFDataIndirect(ocgObjNum, 0));
			dicON.addParameter("/OCGs", array2);
			array2 = new PDFDataArray();
			array2.add(new PDFDataName("/View"));
			dicON.addParameter("/Category", array2);
			dicON.addParameter("/Event", new PDFDataName("/View"));
			array.add(dicON);
			// print on
			dicON = new PDFDataDictionary();
			array2 = new PDFDataArray();
			array2.add(new PDFDataIndirect(ocgObjNum, 0));
			dicON.addParameter("/OCGs", array2);
			array2 = new PDFDataArray();
			array2.add(new PDFDataName("/Print"));
			dicON.addParameter("/Category", array2);
			dicON.addParameter("/Event", new PDFDataName("/Print"));
			array.add(dicON);
			// export on
			dicON = new PDFDataDictionary();
			array2 = new PDFDataArray();
			array2.add(new PDFDataIndirect(ocgObjNum, 0));
			dicON.addParameter("/OCGs", array2);
			array2 = new PDFDataArray();
			array2.add(new PDFDataName("/Export"));
			dicON.addParameter("/Category", array2);
			dicON.addParameter("/Event", new PDFDataName("/Export"));
			array.add(dicON);
			d.addParameter("/AS", array);
			PDFDataArray onArray = new PDFDataArray();
			onArray.add(new PDFDataIndirect(ocgObjNum, 0));
			d.addParameter("/ON", onArray);
			ocps.addParameter("/D", d);
			array = new PDFDataArray();
			array.add(new PDFDataIndirect(ocgObjNum, 0));
			ocps.addParameter("/OCGs", array);
			catlog.addParameter("/OCProperties", ocps);
		} else {
			// An existing /OCProperties must hold direct /OCGs, /D, /D/AS and /D/ON, each /AS entry
			// with an /OCGs array. Otherwise a cast throws.
			PDFDataArray array = (PDFDataArray) ocps.getParameter("/OCGs");
			array.add(new PDFDataIndirect(ocgObjNum, 0));
			PDFDataDictionary d = (PDFDataDictionary) ocps.getParameter("/D");
			PDFDataArray array1 = (PDFDataArray) d.getParameter("/AS");
			// Each existing /AS entry receives the new group, so its usage state is applied for
			// that entry's event. The group is also added to the default /ON list.
			for (int i = 0; i < array1.size(); i++) {
				PDFDataDictionary dic = (PDFDataDictionary) array1.get(i);
				array = (PDFDataArray) dic.getParameter("/OCGs");
				array.add(new PDFDataIndirect(ocgObjNum, 0));
			}
			array1 = (PDFDataArray) d.getParameter("/ON");
			array1.add(new PDFDataIndirect(ocgObjNum, 0));
		}
		PDFObject ocgObj = new PDFObject(inpdf, ocgObjNum, 0);
		PDFDataDictionary ocgDic = new PDFDataDictionary();
		PDFDataDictionary usage = new PDFDataDictionary();
		ocgDic.addParameter("/Type", new PDFDataName("/OCG"));
		ocgDic.addParameter("/Name", new PDFDataString("Background"));
		PDFDataDictionary dic = new PDFDataDictionary();
		dic.addParameter("/ExportState", new PDFDataName("/ON"));
		usage.addParameter("/Export", dic);
		dic = new PDFDataDictionary();
		// Print is OFF for view-only and view is OFF for print-only, while export is always ON.
		// /PageElement /BG marks the group as a background.
		dic.addParameter("/PrintState", new PDFDataName((print == true)? "/ON": "/OFF"));
		usage.addParameter("/Print", dic);
		dic = new PDFDataDictionary();
		dic.addParameter("/ViewState", new PDFDataName((view == true)? "/ON": "/OFF"));
		usage.addParameter("/View", dic);
		dic = new PDFDataDictionary();
		dic.addParameter("/Subtype", new PDFDataName("/BG"));
		usage.addParameter("/PageElement", dic);
		ocgDic.addParameter("/Usage", usage);
		ocgObj.add(ocgDic);
		inpdf.addObject(ocgObj);
		return ocgObjNum;
	}
	/**********************************************************************************************************************************************************************
	 * @param inpdf
	 * @param transparency
	 * @return
	 */
	private int createExtGStateObject(PDF inpdf, int transparency) {
		// A negative value, or 100 and above, creates nothing and returns 0. For a value of 40,
		// both fill alpha (ca) and stroke alpha (CA) become 0.4.
		if (transparency < 0 || transparency >= 100) {
			return 0;
		}
		double tm = (double) transparency / 100.d;
		int objNum = inpdf.getNextObjectNumber();
		PDFObject gstateObj = new PDFObject(inpdf, objNum, 0);
		PDFDataDictionary gstateDic = new PDFDataDictionary();
		gstateDic.addParameter("/Type", new PDFDataName("/ExtGState"));
		gstateDic.addParameter("/ca", new PDFDataDecimal(tm));
		gstateDic.addParameter("/CA", new PDFDataDecimal(tm));
		gstateObj.add(gstateDic);
		inpdf.addObject(gstateObj);
		return objNum;
	}
	/**********************************************************************************************************************************************************************
	 * @param inpdf
	 * @param page
	 * @param imageResourceName
	 * @param objNum
	 * @param extGStateLabel
	 * @param extGStateObjNum
	 * @param patternLabel
	 * @param patternObjNum
	 * @param optionalContentLabel
	 * @param ocObjNum
	 */
	private void setPageResources(PDF inpdf, PDFObject page, String imageResourceName, int objNum, 
							String extGStateLabel, int extGStateObjNum, 
							String patternLabel, int patternObjNum, 
							String optionalContentLabel, int ocObjNum) {
		// Resources
		PDFData res = page.getParameter("/Resources");
		// Only the page's own /Resources entry is consulted. If it is missing, a direct dictionary
		// is created on the page, and an indirect one is resolved through the document.
		PDFDataDictionary resDic = null;
		if (res == null) {
			resDic = new PDFDataDictionary();
			page.addParameter("/Resources", resDic);
		} else if (res.isDictionary() == true) {
			resDic = (PDFDataDictionary) res;
		} else if (res.isIndirect() == true) {
			resDic = inpdf.getObject((PDFDataIndirect) res).getDictionary();
		}
		// /XObject is looked up the same way as /Resources: created when missing, used directly,
		// or resolved when indirect. The /ExtGState, /Pattern and /Properties blocks below follow
		// the same three-way pattern.
		res = resDic.getParameter("/XObject");
		PDFDataDictionary dic = null;
		if (res == null) {
			dic = new PDFDataDictionary();
			resDic.addParameter("/XObject", dic);
		} else if (res.isDictionary() == true) {
			dic = (PDFDataDictionary) res;
		} else if (res.isIndirect() == true) {
			dic = inpdf.getObject((PDFDataIndirect) res).getDictionary();
		}
		// This registers the name used by the Do operator in the page stream.
		dic.addParameter(imageResourceName, new PDFDataIndirect(objNum, 0));
		// This runs only when transparency produced a graphics state, and the name matches the gs
		// operator in the stream.
		if (extGStateLabel != null) {
			res = resDic.getParameter("/ExtGState");
			dic = null;
			if (res == null) {
				dic = new PDFDataDictionary();
				resDic.addParameter("/ExtGState", dic);
			} else if (res.isDictionary() == true) {
				dic = (PDFDataDictionary) res;
			} else if (res.isIndirect() == true) {
				dic = inpdf.getObject((PDFDataIndirect) res).getDictionary();
			}
			dic.addParameter(extGStateLabel, new PDFDataIndirect(extGStateObjNum, 0));
		}
		// This applies in tiling mode only. The pattern's own resources already reference the
		// image, so the page needs only the pattern name.
		if (patternLabel != null) {
			res = resDic.getParameter("/Pattern");
			dic = null;
			if (res == null) {
				dic = new PDFDataDictionary();
				resDic.addParameter("/Pattern", dic);
			} else if (res.isDictionary() == true) {
				dic = (PDFDataDictionary) res;
			} else if (res.isIndirect() == true) {
				dic = inpdf.getObject((PDFDataIndirect) res).getDictionary();
			}
			dic.addParameter(patternLabel, new PDFDataIndirect(patternObjNum, 0));
		}
		// This applies only in tiling mode with a group, and it supplies the name used by the BDC
		// operator.
		if (optionalContentLabel != null) {
			res = resDic.getParameter("/Properties");
			dic = null;
			if (res == null) {
				dic = new PDFDataDictionary();
				resDic.addParameter("/Properties", dic);
			} else if (res.isDictionary() == true) {
				dic = (PDFDataDictionary) res;
			} else if (res.isIndirect() == true) {
				dic = inpdf.getObject((PDFDataIndirect) res).getDictionary();
			}
			dic.addParameter(optionalContentLabel, new PDFDataIndirect(ocObjNum, 0));
		}
	}
}
