/*
 * Placeholder plugin with version 1.0.0 that offers no settings panel and does no processing:
 * getPanel and exec both return null, so callers get no PDF back.
 */
package jp.co.cybelio.pdfutilities.plugins;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

public class EnableGui extends PDFUtilPlugin{

	public EnableGui() throws NoSuchMethodException {
		super();
	}
	
	public String getPluginVersion(){
		return "1.0.0";
	}			
		
	public PDFUtilPluginUI getPanel(){

		return null;
		
	}					
	
	public PDF exec(PDF pdf , PropertyFile propertyFile) throws Exception {
		
		return null;
		
	}								

}
