/*
 * Builds two Acrobat JavaScript snippets and embeds them in the PDF through the inherited
 * embedRestrictScript. The open script checks that the document's own path starts with a given
 * prefix: on a match it hides the "$Mask$" field, and otherwise it shows an alert and closes the
 * document. The close script makes the mask visible again. The profile-based exec reads three
 * settings and passes them to the four-argument exec. That method quotes every user string with
 * escapeScriptString before putting it into the script.
 */
package jp.co.cybelio.pdfutilities.plugins;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.RestrictByLocationUI;

public class RestrictByLocation extends PDFUtilPlugin{
	public RestrictByLocation() throws NoSuchMethodException {
		super();
	}
	
	/**
	 * プラグインのバージョンを返します。
	 */
	public String getPluginVersion() { return "1.0.2"; }
	/**
	 * プラグインの設定画面のオブジェクトを返します。
	 */
	public PDFUtilPluginUI getPanel() { return new RestrictByLocationUI(this.getPluginName(),this.getPluginVersion()); }
	/**
	 * プラグイン情報から実行パラメータを取り出し、実行します。
	 */
	public PDF exec(PDF pdf,PropertyFile uiProf) throws Exception {
		// Missing keys read as empty strings. An empty Alert2 therefore skips the viewer-version
		// block, which is only emitted for a non-empty versionAlert.
		return exec(pdf,
				uiProf.getProperty("RestrictURI",""),
				uiProf.getProperty("Alert",""),
				uiProf.getProperty("Alert2","") );
	}
	
	/**
	 * Passing null for versionAlert means no viewer-version check is added to the open script.
	 */
	public PDF exec( PDF pdf, String restrictURI,String pathAlert ) {
		return exec(pdf,restrictURI,pathAlert,null);
	}
	
	/**
	 * restrictURI must not be null, because its length is read to build the prefix check, while
	 * either alert text may be null.
	 */
	public PDF exec( PDF pdf, String restrictURI,String pathAlert,String versionAlert ) {
		StringBuffer openScript = new StringBuffer();
		if ( versionAlert!=null && versionAlert.length()!=0 ) {
			// Viewers reporting version 5.0 or lower are alerted and closed before the path check
			// runs.
			openScript.append("if ( app.viewerVersion <=5.0 ) { \r\n");
			openScript.append("app.alert(\""+escapeScriptString(versionAlert)+"\"); \r\n");
			openScript.append("this.closeDoc(); \r\n");
			openScript.append("} \r\n");
		}
		// The prefix length is counted on the raw URI, and the escaped literal evaluates back to
		// those same characters, so the lengths agree; for "/srv/docs", this gives substr(0,9).
		openScript.append(
				"var okPath="
				+"this.path.substr(0,"+restrictURI.length()+");" );
		openScript.append("if ( okPath == \""+escapeScriptString(restrictURI)+"\" ) { \r\n");
		openScript.append("this.layout=\"SinglePage\"; \r\n");
		openScript.append("this.pageNum=1; \r\n");
		openScript.append("f=this.getField(\"$Mask$\");\r\n");
		openScript.append("f.display=display.hidden;\r\n");
		// Clears the modified flag that hiding the field sets, so the viewer does not prompt to
		// save.
		openScript.append("this.dirty=false;\r\n");
		openScript.append("} \r\n");
		openScript.append("else { \r\n");
		openScript.append("app.alert(\""+escapeScriptString(pathAlert)+"\"); \r\n");
		openScript.append("this.closeDoc(); \r\n");
		openScript.append("} \r\n");
		String openScriptText = openScript.toString();
		
		
		// The open text was already copied by toString, so the buffer can be emptied and reused.
		openScript.setLength(0);
		openScript.append("f=this.getField(\"$Mask$\");\r\n");
		openScript.append("f.display=display.visible;\r\n");
		openScript.append("this.closeDoc(); \r\n");
		String closeScriptText = openScript.toString();
		
		embedRestrictScript(pdf,openScriptText,openScriptText,closeScriptText);
		
		return pdf;
	}
	
	/**
	 * Escapes the characters that would end or break a double-quoted JavaScript literal, so a"b
	 * becomes a\"b; U+2028 and U+2029 are line terminators there too; null returns null.
	 */
	static String escapeScriptString(String s) {
		if ( s == null ) return null;
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt(i);
			switch ( c ) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
