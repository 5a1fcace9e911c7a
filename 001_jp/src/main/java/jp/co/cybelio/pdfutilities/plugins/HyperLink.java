/*
 * Adds one invisible URI link annotation to chosen pages of a PDF. The typed exec normalizes the
 * page list, registers an appearance form and then a Link annotation that points to it, and adds a
 * reference to that annotation to each chosen page's /Annots, so all those pages share one
 * annotation object. exec(PDF, PropertyFile) supplies defaults of zero size, empty URL and page
 * list {0}, which falls back to every page.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.io.ByteArrayOutputStream;
import java.util.List;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.HyperLinkUI;

public class HyperLink extends PDFUtilPlugin{

	public HyperLink() throws NoSuchMethodException {
		super();
	}

	public String getPluginVersion(){
		return "1.0.0";
	}

	public PDFUtilPluginUI getPanel(){

		return new HyperLinkUI(getPluginName() , getPluginVersion());

	}

	public PDF exec(PDF pdf , PropertyFile propertyFile) throws Exception {

		return exec(
				pdf ,
				propertyFile.getProperty("X" , 0.0) ,
				propertyFile.getProperty("Y" , 0.0) ,
				propertyFile.getProperty("HSize" , 0.0) ,
				propertyFile.getProperty("VSize" , 0.0) ,
				propertyFile.getProperty("URL" , "") ,
				propertyFile.getProperty("Page" , new int[]{0})
			);

	}

	public PDF exec(PDF pdf , double x , double y , double width , double height , String url , int[] pages) throws Exception {

		//対象ID
		if(pages == null){
			pages = new int[pdf.getLastPageNumber()];
			for(int i = 0 , j = 1 ; i < pages.length ; i++ , j++){
				pages[i] = j;
			}
		}else{
			 for(int i = 0 ; i < pages.length ; i++){
				 // If any number lies outside 1..last page, every page is used instead.
				 if(pages[i] < 1 || pages[i] > pdf.getLastPageNumber()){
					 pages = new int[pdf.getLastPageNumber()];
					 for(int j = 0 , k = 1 ; j < pages.length ; j++ , k++){
						 pages[j] = k;
					 }
					 break;
				 }
			 }
		}

		//AP用FormXObject作成
		int xobjID = pdf.getNextObjectNumber();
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		// The form's only operator is n, which paints nothing, so the link area shows no visible
		// mark.
		form.write("n\r".getBytes());
		byte[] formStrm = form.toByteArray();
		int apID = pdf.getNextObjectNumber();
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		obj.write(("" + xobjID + " 0 obj\r<<\r").getBytes());
		obj.write(("/Length " + formStrm.length + "\r").getBytes());
		obj.write("/Type /XObject\r".getBytes());
		obj.write("/Subtype /Form\r".getBytes());
		// BBox matches the width and height of the /Rect below.
		obj.write(("/BBox [ 0 0 " + width + " " + height + " ]\r").getBytes());
		obj.write("/FormType 1\r".getBytes());
		obj.write("/Matrix [ 1 0 0 1 0 0 ]\r".getBytes());
		obj.write(">>\r".getBytes());
		obj.write("stream\r\n".getBytes());
		obj.write(formStrm);
		obj.write("endstream\r".getBytes());
		obj.write("endobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , apID , 0));

		//アノテーション作成
		obj = new ByteArrayOutputStream();
		int annID = pdf.getNextObjectNumber();
		obj.write(("" + annID + " 0 obj\r<<\r").getBytes());
		obj.write("/Type /Annot\r".getBytes());
		obj.write("/Subtype /Link\r".getBytes());
		// /Rect spans (x, y) to (x+width, y+height); e.g. x=10, y=20, width=100, height=15 gives [
		// 10.0 20.0 110.0 35.0 ].
		obj.write(("/Rect [ " + x + " " + y + " " + (x + width) + " " + (y + height) + " ]\r").getBytes());
		// The URL bytes, taken in the platform default encoding, are escaped by escapeBytes before
		// being placed in a parenthesized literal string.
		obj.write(("/A << /S /URI /URI (" + new String(PDFDataString.escapeBytes(url.getBytes())) + ") >>\r").getBytes());
		// A zero border width hides the frame, and /H /I inverts the area while it is clicked.
		obj.write("/Border [ 0 0 0 ]\r".getBytes());
		obj.write("/H /I\r".getBytes());
		obj.write(("/AP << /N " + xobjID + " 0 R /R " + xobjID + " 0 R /D " + xobjID + " 0 R >>\r").getBytes());
		obj.write(">>\rendobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , annID , 0));

		//アノテーションの設定
		List<PDFObject> pageList = pdf.getAllPageList();
		for(int i = 0 ; i < pages.length ; i++){
			// Page numbers are 1-based, so page n is entry n-1 of the page list.
			PDFObject page = pageList.get(pages[i] - 1);

			PDFDataIndirect i_an;

			// A missing /Annots is created as a new array, an indirect one extends the referenced
			// array object and flags it modified, and a direct array is extended in place; any
			// other value is left unchanged.
			PDFData annots = page.getParameter("/Annots");
			if(annots == null){
				PDFDataArray annotArray = new PDFDataArray();
				annotArray.add(new PDFDataIndirect(annID , 0));
				page.addParameter("/Annots" , annotArray);
			}else{
				if(annots.isIndirect()){
					i_an = (PDFDataIndirect)annots;
					((PDFDataArray)pdf.getObject(i_an.getObjectNumber()).get(0)).add(new PDFDataIndirect(annID , 0));
					pdf.getObject(i_an.getObjectNumber()).notifyModified();
				}else if(annots.isArray()){
					((PDFDataArray)annots).add(new PDFDataIndirect(annID , 0));
				}
			}

		}

		return pdf;

	}

}
