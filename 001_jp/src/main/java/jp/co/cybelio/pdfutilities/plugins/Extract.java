/*
 * Builds a new PDF holding only the chosen pages, in the order given. Each page is copied into its
 * own PDF, the copies are merged into the first one, and the result is rebuilt and parsed again.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.util.List;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.ExtractUI;

public class Extract extends PDFUtilPlugin{

	public Extract() throws NoSuchMethodException {
		super();
	}

	public String getPluginVersion(){
		return "1.0.0";
	}

	public PDFUtilPluginUI getPanel(){

		return new ExtractUI(getPluginName() , getPluginVersion());
	}

	public PDF exec(PDF pdf , PropertyFile propertyFile) throws Exception {

		// The default page list {0} is out of range, so it selects every page.
		return exec(
				pdf ,
				propertyFile.getProperty("Page" , new int[]{0})
			);

	}

	public PDF exec(PDF pdf , int[] pages) throws Exception {

		//対象ID
		if(pages == null){
			pages = new int[pdf.getLastPageNumber()];
			for(int i = 0 , j = 1 ; i < pages.length ; i++ , j++){
				pages[i] = j;
			}
		}else{
			 // A single out-of-range number replaces the whole list with all pages.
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

		PDF[] pdfs = new PDF[pages.length];

		List<PDFObject> targetPages = pdf.getAllPageList();

		for(int i = 0 ; i < pages.length ; i++){
			PDFObject page = targetPages.get(pages[i] - 1);
			pdfs[i] = pdf.getPageCopy(new PDFDataIndirect(page.getObjectNumber() , page.getGenerateNumber()));
		}

		PDF retPdf = pdfs[0];
		for(int i = 1 ; i < pdfs.length ; i++){
			retPdf.mergePDF(pdfs[i]);
		}

		// Merging adds pages to pdfs[0] itself; the rebuilt bytes are parsed into a fresh PDF,
		// which is returned.
		return new PDF(retPdf.rebuildPDF());

	}

}
