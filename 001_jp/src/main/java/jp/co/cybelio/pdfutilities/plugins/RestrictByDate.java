/*
 * Embeds a date check. Up to and including the given day, the generated script hides the single
 * $Mask$ field; after that day it shows the alert and closes the document. The inherited
 * embedRestrictScript gets this check as both the main and the open script, plus a close script
 * that shows the mask again and closes the document.
 */
package jp.co.cybelio.pdfutilities.plugins;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/***
 <P>&nbsp;</P>
 <H3>閲覧制限プラグイン</H3>
 <P>PDF文書に次の項目を設定します。</P>
 <B>■文書のバージョン</B>
 <UL>
 <LI>1.0.0</LI>
 </UL>
 <B>■設定できる項目</B>
 <P> 設定できる項目はありません</P>
 *
 ***/


public class RestrictByDate extends PDFUtilPlugin {

	public RestrictByDate() throws NoSuchMethodException {
		super();
	}
    
	//	バージョン取得
	public String getPluginVersion() {
  		return("1.0.0");
    }

	//	オプションパネル取得
	public PDFUtilPluginUI getPanel() {
		return(null);
	}

	//	パラメータ取得
    public PDF exec(PDF pdf,PropertyFile props) throws Exception {
		// Only Date and Alert are read, and there is no option panel.
		return(exec(
			pdf,
			props.getProperty("Date","20050101"),
			props.getProperty("Alert","")));
	}

	public PDF exec(
		PDF pdf,
		String date,
		String alert) {
		StringBuffer buf=new StringBuffer();
		buf.append("var n=new Date(); \r\n");
		buf.append("var y=n.getYear(); \r\n");
		// getYear can return years counted from 1900, so smaller values get 1900 added.
		buf.append("if ( y<1900 ) { y+=1900; } \r\n");
		buf.append("var m=n.getMonth()+1; \r\n");
		buf.append("var d=n.getDate(); \r\n");
		// A day of year Y, month M and day D becomes Y*10000+M*100+D, the same digits as yyyymmdd.
		// date is inserted as a bare number literal, so it must be in that form.
		buf.append("if ( y*10000+m*100+d <= "+date+" ) { \r\n");
		buf.append("f=this.getField(\"$Mask$\");\r\n");
		buf.append("f.display=display.hidden;\r\n");
		buf.append("this.dirty=false;\r\n");
		buf.append("} \r\n");
		buf.append("else { \r\n");
		buf.append("app.alert(\""+alert+"\"); \r\n");
		buf.append("this.closeDoc(); \r\n");
		buf.append("} \r\n");

		String mainscript=buf.toString();
		String openscript=buf.toString();


		buf.setLength(0);
		buf.append("f=this.getField(\"$Mask$\");\r\n");
		buf.append("f.display=display.visible;\r\n");
		buf.append("this.closeDoc(); \r\n");
		String closescript=buf.toString();
		embedRestrictScript(pdf,mainscript,openscript,closescript);

		return(pdf);
	}
}
