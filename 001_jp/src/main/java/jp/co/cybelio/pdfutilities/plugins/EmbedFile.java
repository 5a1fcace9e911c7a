/*
 * Adds a file-attachment annotation to chosen pages of a PDF. The typed exec registers five new
 * objects in order: the icon image, a form that draws that image scaled to the annotation size, a
 * Flate-compressed stream of the file at path, a file spec wrapping that stream, and the
 * annotation itself. It then links the one annotation into the /Annots of each chosen page.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.EmbedFileUI;

public class EmbedFile extends PDFUtilPlugin{

	public EmbedFile() throws NoSuchMethodException {
		super();
	}

	public String getPluginVersion(){
		return "1.0.0";
	}

	public PDFUtilPluginUI getPanel(){

		return new EmbedFileUI(getPluginName() , getPluginVersion());

	}

	/**
	 * Missing properties fall back to zero size at the origin, empty paths and MIME, and page list
	 * {0}; because 0 is out of range, the default targets every page.
	 */
	public PDF exec(PDF pdf , PropertyFile propertyFile) throws Exception {

		return exec(
				pdf ,
				propertyFile.getProperty("X" , 0.0) ,
				propertyFile.getProperty("Y" , 0.0) ,
				propertyFile.getProperty("HSize" , 0.0) ,
				propertyFile.getProperty("VSize" , 0.0) ,
				propertyFile.getProperty("IconPath" , "") ,
				propertyFile.getProperty("Path" , "") ,
				propertyFile.getProperty("MIME" , "") ,
				propertyFile.getProperty("Page" , new int[]{0})
			);

	}

	public PDF exec(PDF pdf , double x , double y , double width , double height , String imgPath , String path , String mime , int[] pages) throws Exception {

		//対象ID
		if(pages == null){
			// A null list means every page, numbered from 1.
			pages = new int[pdf.getLastPageNumber()];
			for(int i = 0 , j = 1 ; i < pages.length ; i++ , j++){
				pages[i] = j;
			}
		}else{
			 // One out-of-range entry replaces the whole list with all pages, not just the bad
			 // entry; e.g. {2, 9} on a 5-page document becomes {1, 2, 3, 4, 5}.
			 for(int i = 0 ; i < pages.length ; i++){
				 if(pages[i] < 1 || pages[i] > pdf.getLastPageNumber()){
					 pages = new int[pdf.getLastPageNumber()];
					 for(int j = 0 , k = 1 ; j < pages.length ; j++ , k++){
						 pages[j] = k;
					 }
					 break;
				 }
			 }
		}

		//ファイル名取得
		String name = new File(path).getName();
		// The name is kept in two hex-string encodings: UTF-16 for the annotation's /Contents and
		// MS932 for the file spec's /F.
		byte[] name16 = new PDFDataString(name , "UTF-16").getHexValue();
		byte[] name932 = new PDFDataString(name , "MS932").getHexValue();

		//MIME情報変換
		byte[] mimeByte = new PDFDataName("/" + mime).getRawData();

		//ファイル取得日時
		long dateInt = new File(path).lastModified();

		//AP用Image登録
		int imgID = pdf.getNextObjectNumber();
		// The resource name joins the current time in milliseconds with the image's object number;
		// the form's /Resources entry and its Do operator must both use this same name.
		String name1 = "/im" + System.currentTimeMillis() + imgID;
		pdf.setObject(getImageXObject(pdf , imgPath , name1 , imgID , width , height));

		//AP用FormXObject作成
		int xobjID = pdf.getNextObjectNumber();
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		// The cm matrix scales the image, which draws in a unit square, to width by height; q and
		// Q keep that change local to this form.
		form.write(("q " + width + " 0 0 " + height + " 0 0 cm\r").getBytes());
		form.write((name1 + " Do\r").getBytes());
		form.write("Q\r".getBytes());
		byte[] formStrm = form.toByteArray();
		int apID = pdf.getNextObjectNumber();
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		obj.write(("" + xobjID + " 0 obj\r<<\r").getBytes());
		obj.write(("/Length " + formStrm.length + "\r").getBytes());
		obj.write("/Type /XObject\r".getBytes());
		obj.write("/Subtype /Form\r".getBytes());
		obj.write(("/BBox [ 0 0 " + width + " " + height + " ]\r").getBytes());
		obj.write(("/Resources << /ProcSet [ /PDF ] /XObject << " + name1 + " " + imgID + " 0 R >> >>\r").getBytes());
		obj.write("/FormType 1\r".getBytes());
		obj.write("/Matrix [ 1 0 0 1 0 0 ]\r".getBytes());
		obj.write(">>\r".getBytes());
		obj.write("stream\r\n".getBytes());
		obj.write(formStrm);
		obj.write("endstream\r".getBytes());
		obj.write("endobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , apID , 0));

		//EmbeddedFile作成
		obj = new ByteArrayOutputStream();
		apID = pdf.getNextObjectNumber();
		// The whole file is read into memory; its raw length goes into /Params /Size, while
		// /Length gets the length after Flate encoding.
		byte[] image = DocumentParserImplements.loadimg(path);
		int length = image.length;
		PDFFilter filter = PDFFilter.getFilter("/FlateDecode");
		image = filter.encode(image);
		obj.write(("" + apID + " 0 obj\r<<\r").getBytes());
		obj.write("/Type /EmbeddedFile\r".getBytes());
		obj.write("/Subtype ".getBytes());
		obj.write(mimeByte);
		obj.write("\r".getBytes());
		obj.write("/Filter /FlateDecode\r".getBytes());
		obj.write(("/Length " + image.length + "\r").getBytes());
		obj.write(("/Params << /Size " + length + " /ModDate (" + new PDFDataString(getDateToInfoData(dateInt).getHexValue()) + ") >>\r").getBytes());
		obj.write(">>\r".getBytes());
		obj.write("stream\r\n".getBytes());
		obj.write(image);
		obj.write("\rendstream\rendobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , apID , 0));

		//FileSpec作成
		obj = new ByteArrayOutputStream();
		int annID = pdf.getNextObjectNumber();
		obj.write(("" + annID + " 0 obj\r<<\r").getBytes());
		obj.write("/Type /FileSpec\r".getBytes());
		obj.write("/F ".getBytes());
		obj.write(name932);
		obj.write("\r".getBytes());
		obj.write(("/EF << /F " + apID + " 0 R >>\r").getBytes());
		obj.write(">>\rendobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , annID , 0));
		// annID is reused for the annotation below, so the file spec's number is saved here for
		// /FS.
		int fsID = annID;

		//アノテーション作成
		obj = new ByteArrayOutputStream();
		annID = pdf.getNextObjectNumber();
		obj.write(("" + annID + " 0 obj\r<<\r").getBytes());
		obj.write("/Type /Annot\r".getBytes());
		obj.write("/Subtype /FileAttachment\r".getBytes());
		// /Rect spans (x, y) to (x+width, y+height); e.g. x=100, y=200, width=50, height=30 gives
		// [ 100.0 200.0 150.0 230.0 ].
		obj.write(("/Rect [ " + x + " " + y + " " + (x + width) + " " + (y + height) + " ]\r").getBytes());
		obj.write("/Contents ".getBytes());
		obj.write(name16);
		obj.write("\r".getBytes());
		obj.write("/C [ 0 0.6 1 ]\r".getBytes());
		obj.write(("/FS " + fsID + " 0 R\r").getBytes());
		obj.write(("/AP << /N " + xobjID + " 0 R /R " + xobjID + " 0 R /D " + xobjID + " 0 R >>\r").getBytes());
		obj.write(">>\rendobj\r".getBytes());
		pdf.setObject(new PDFObject(obj.toByteArray() , pdf , annID , 0));

		//アノテーションの設定
		List<PDFObject> pageList = pdf.getAllPageList();
		for(int i = 0 ; i < pages.length ; i++){
			// Page numbers are 1-based, so page n is entry n-1 of the page list.
			PDFObject page = pageList.get(pages[i] - 1);

			PDFDataIndirect i_an;

			// A missing /Annots is created holding just this annotation, an indirect one extends
			// the referenced array object, and a direct array is extended in place; values of any
			// other type are left unchanged.
			PDFData annots = page.getParameter("/Annots");
			if(annots == null){
				PDFDataArray annotArray = new PDFDataArray();
				annotArray.add(new PDFDataIndirect(annID , 0));
				page.addParameter("/Annots" , annotArray);
			}else{
				if(annots.isIndirect()){
					// The referenced object's first element is taken as the array; after the add,
					// the object is flagged as modified.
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

	/**
	 * Builds a PDF date string: the pattern yields D:, the digits, and an offset such as +0900; an
	 * apostrophe is inserted before the last two characters and another appended, turning +0900
	 * into +09'00'.
	 */
	public static PDFDataString getDateToInfoData(long num){

		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmssZ");
		StringBuffer date = new StringBuffer("D:");
		Date d = new Date(num);

		date.append(fmt.format(d));
		date.insert(date.toString().length() - 2 , "'");
		date.append("'");

		return new PDFDataString(date.toString());

	}

}
