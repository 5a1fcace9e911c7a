/*
 * Restricts viewing of a PDF by embedding JavaScript actions and a grid of white form fields that
 * cover every page until a script hides them. The main exec builds one script inside an if
 * (!this.loaded) block. In it, optional checks for viewer version, browser viewing, document path
 * prefix and time limit each run only while restrict is still false. If all of them pass, the
 * script may jump to a start page, then hides the masks and sets this.loaded. embedScript writes
 * the script into the page and catalog /AA actions, may prepend a blank page, sets the layout and
 * creates the AcroForm with its mask widgets.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.util.List;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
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
import jp.co.cybelio.pdfutilities.ui.RestrictUI;

/***
 <P>&nbsp;</P>
 <H3>閲覧制限プラグイン</H3>
 <P>PDF文書に次の項目を設定します。</P>
 <B>■文書のバージョン</B>
 <UL>
 <LI>1.1.2</LI>
 </UL>
 <B>■設定できる項目</B>
 <P>以下の項目を閲覧の制限を行っている場合は、表示するアラートメッセージを設定します。<BR />
 表示するアラートメッセージは、設定された項目以外は表示させることができません。</P>
 <UL>
 <LI>許可するURI<BR />
 <P>PDF文書の絶対パスの先頭が、設定された文字列と一致する場合に閲覧を許可します。<BR />
 複数のURLがあればユーザーが設定できます。</P>
 </LI>
 <LI>閲覧有効期限<BR />
 <P>PDF文書の閲覧を許可する有効期限。YYYYMMDDHHMM で入力します。</P>
 </LI>
 <LI>閲覧可能なバージョンのAcrobat<BR />
 <P>このPDF文書を閲覧できるバージョンのAcrobatを設定します。</P>
 </LI>
 <LI>Webブラウザでの閲覧制限<BR />
 <P>制限を設定すると、PDF文書をWebブラウザで閲覧できなくなります。</P>
 </LI>
 <LI>挿入ページ数<BR />
 <P>既存のページに挿入する白紙のページを設定します。<BR /></P>
 </LI>
 <LI>初期表示ページ<BR />
 <P>PDFを開いたときに自動的に表示されるページの番号です。<BR />
 初期表示ページが「先頭ページ」の場合は既存の設定が維持され変更されません。</P>
 </LI>
 <LI>初期ページレイアウト<BR />
 <P>PDFを開いたときのページレイアウトを選択します。<BR />
 初期表示ページレイアウトが「なし」の場合は既存の設定が維持され変更されません。</P>
 </LI>
 <LI>アラートメッセージ<BR />
 <P>閲覧制限をしている理由に応じたアラートメッセージを設定します。</P>
 </LI>
 </UL>
 *
 ***/

public class Restrict extends PDFUtilPlugin {

	/**
	 * Number of mask columns. Together with panelyd it sets both the $Maskx-y$ names the scripts
	 * show and hide and the fields embedScript creates, so the two stay in step.
	 */
	private int panelxd=4;
	private int panelyd=4;

	public Restrict() throws NoSuchMethodException {
		super();
	}
    
	//	バージョン取得
	public String getPluginVersion() {
  		return("1.1.2");
    }

	//	オプションパネル取得
	public PDFUtilPluginUI getPanel() {
  		return(new RestrictUI(getPluginName(),getPluginVersion()));
	}

	//	パラメータ取得
    public PDF exec(PDF pdf,PropertyFile props) throws Exception {
		// The defaults (no URIs, no time limit, viewer 0, browser allowed, no blank page, start
		// page 1, layout 0, no alerts) turn every check off, yet the masks and the script that
		// hides them are still embedded.
		return(exec(
			pdf,
			props.getProperty("AcceptURI",new String[0]),
			props.getProperty("TimeLimit",""),
			props.getProperty("AcceptViewer",0),
			props.getProperty("AdmitBrowser",true),
			props.getProperty("InsertBlankPage",false),
			props.getProperty("InitialViewPage",1),
			props.getProperty("PageLayout",0),
			props.getProperty("Alerts",new String[0])));
	}

	public PDF exec(
		PDF pdf,
		String[] takeurls,
		String timelimit,
		int takeviewer,
		boolean take_browser,
		boolean insertblank,
		int initialviewpage,
		int pagelayout) {
			// Null alerts make every check use its built-in default message.
			return(exec(pdf,takeurls,timelimit,takeviewer,take_browser,insertblank,initialviewpage,pagelayout,null));
	}

	public PDF exec(
		PDF pdf,
		String takeurl,
		String timelimit,
		int takeviewer,
		boolean take_browser,
		boolean insertblank,
		int initialviewpage,
		int pagelayout) {
			// Wraps the single URI in a one-element array; a null or empty takeurl leaves the path
			// check off, because the main exec tests only the first element for that.
			return(exec(pdf,new String[]{takeurl},timelimit,takeviewer,take_browser,insertblank,initialviewpage,pagelayout,null));
	}

	public PDF exec(
		PDF pdf,
		String takeurl,
		String timelimit,
		int takeviewer,
		boolean take_browser,
		boolean insertblank,
		int initialviewpage,
		int pagelayout,
		String[] alerts) {
			return(exec(pdf,new String[]{takeurl},timelimit,takeviewer,take_browser,insertblank,initialviewpage,pagelayout,alerts));
	}

	public PDF exec(
		PDF pdf,
		String[] takeurls,
		String timelimit,
		int takeviewer,
		boolean take_browser,
		boolean insertblank,
		int initialviewpage,
		int pagelayout,
		String[] alerts) {
		// embedScript takes a page count, so the flag becomes 0 or 1 blank pages.
		int insert_blankpage=insertblank?1:0;
		StringBuffer openscript=new StringBuffer();
		StringBuffer closescript=new StringBuffer();
		// With a 4x4 grid each script gets 16 lines, e.g. x=1, y=2 targets "$Mask1-2$"; the open
		// script hides every mask and the close script shows them again.
		for ( int y=0; y<panelyd; y++ )
			for ( int x=0; x<panelxd; x++ ) {
				openscript.append("this.getField(\"$Mask"+x+"-"+y+"$\").display=display.hidden;\r\n");
				closescript.append("this.getField(\"$Mask"+x+"-"+y+"$\").display=display.visible;\r\n");
			}
		
		// Setting this.loaded makes the guard at the top of the main script skip the checks on
		// later page-open actions; clearing dirty keeps the field changes from counting as an
		// edit.
		String loadedscript=openscript.toString()+"this.dirty=false;\r\nthis.loaded=true; \r\n";
		String unloadedscript=closescript.toString()+"this.dirty=false;\r\nthis.loaded=false; \r\n"+"this.closeDoc(); \r\n";
		// Runs when a check fails: goes back to the first page, sets restrict so the later checks
		// in the same script are skipped, and closes the document.
		String restrict_unloadedscript="this.pageNum=0; \r\n"+
									   "this.dirty=false; \r\n"+
									   "restrict=true; \r\n"+
									   "this.loaded=false; \r\n"+
									   "this.closeDoc(); \r\n";
		// In embedScript these become catalog actions: save_unloadedscript goes to /WS,
		// var_unloadedscript to /WC and noops_unloadedscript to /O.
		String save_unloadedscript=unloadedscript;
		String var_unloadedscript="this.loaded=false; \r\n";
		String noops_unloadedscript="var this.loaded=false; \r\n";


		StringBuffer buf=new StringBuffer();
		// Index 0 is the URI message, 1 the time limit, 2 the viewer and 3 the browser; a null
		// slot gets a default text below. Copying into a fresh four-slot array keeps those
		// defaults out of the caller's array; more than four alerts make arraycopy throw.
		if ( alerts==null || alerts.length==0 )
			alerts=new String[4];
		String[] _alerts=new String[4];
		System.arraycopy(alerts,0,_alerts,0,alerts.length);

		// The whole script sits inside this block, closed by the final brace appended at the end.
		// restrict starts false, and each failing check sets it to true.
		buf.append("if ( !this.loaded ) { \r\n");
		buf.append("var restrict=false; \r\n");


		//	閲覧可能なAcrobatバージョン
		String accepted_viewer=null;
		// Odd codes require a non-Reader viewer of at least that version; even codes also accept
		// Reader; any other value adds no check. Each case opens two blocks with an empty true
		// branch, and the shared code below adds the else that alerts and closes.
		switch ( takeviewer ) {
		case 1: //	Adobe Acrobat 5.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 5.0 && app.viewerType != \"Reader\" ) { \r\n");
			accepted_viewer="Adobe Acrobat 5.0以降";
			break;
		case 2: //	Adobe Acrobat(Reader) 5.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 5.0 ) { \r\n");
			accepted_viewer="Adobe Acrobat(Reader) 5.0以降";
			break;
		case 3: //	Adobe Acrobat 6.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 6.0 && app.viewerType != \"Reader\" ) { \r\n");
			accepted_viewer="Adobe Acrobat 6.0以降";
			break;
		case 4: //	Adobe Acrobat(Reader) 6.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 6.0 ) { \r\n");
			accepted_viewer="Adobe Acrobat(Reader) 6.0以降";
			break;
		case 5: //	Adobe Acrobat 7.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 7.0 && app.viewerType != \"Reader\" ) { \r\n");
			accepted_viewer="Adobe Acrobat 7.0以降";
			break;
		case 6: //	Adobe Acrobat(Reader) 7.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 7.0 ) { \r\n");
			accepted_viewer="Adobe Acrobat(Reader) 7.0以降";
			break;
		case 7: //	Adobe Acrobat 8.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 8.0 && app.viewerType != \"Reader\" ) { \r\n");
			accepted_viewer="Adobe Acrobat 8.0以降";
			break;
		case 8: //	Adobe Acrobat(Reader) 8.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 8.0 ) { \r\n");
			accepted_viewer="Adobe Acrobat(Reader) 8.0以降";
			break;
		case 9: //	Adobe Acrobat 9.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 9.0 && app.viewerType != \"Reader\" ) { \r\n");
			accepted_viewer="Adobe Acrobat 9.0以降";
			break;
		case 10: //	Adobe Acrobat(Reader) 9.0以降
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( app.viewerVersion >= 9.0 ) { \r\n");
			accepted_viewer="Adobe Acrobat(Reader) 9.0以降";
			break;
		default: //	なし
		}
		
		// Runs only when a case matched, so the braces it closes always have their openers.
		if ( accepted_viewer!=null ) {
			if ( _alerts[2]==null )
				_alerts[2]="この文書は「"+accepted_viewer+"」のみで閲覧を許可されています。";

			buf.append("} \r\n");
			buf.append("else { \r\n");
			buf.append("app.alert(\""+RestrictByLocation.escapeScriptString(_alerts[2])+"\"); \r\n");
			buf.append(restrict_unloadedscript);
			buf.append("} \r\n");
			buf.append("} \r\n");
		}


		//	Webでの閲覧許可なし
		if ( take_browser==false ) {
			if ( _alerts[3]==null )
				_alerts[3]="この文書はWebブラウザでの閲覧を許可されていません。";

			// The true branch is empty; a document opened in a browser (this.external true) gets
			// the alert and is closed.
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( this.external==false ) { \r\n");
			buf.append("} \r\n");
			buf.append("else { \r\n");
			buf.append("app.alert(\""+RestrictByLocation.escapeScriptString(_alerts[3])+"\"); \r\n");
			buf.append(restrict_unloadedscript);
			buf.append("} \r\n");
			buf.append("} \r\n");
		}


		//	許可するURIあり
		if ( takeurls!=null && takeurls.length!=0 && takeurls[0]!=null && takeurls[0].length()!=0 ) {
			// The default text lists every URI, joined by commas.
			if ( _alerts[0]==null ) {
				String urls="";
				for ( int i=0; i<takeurls.length; i++ ) {
					if ( i!=0 )
						urls+=",";
					urls+=takeurls[i];
				}
				_alerts[0]="この文書は「"+urls+"」からの閲覧のみを許可されています。";
			}

			// A URI of 10 characters becomes this.path.substr(0,10) == "<URI>"; several URIs are
			// ORed. Lengths count UTF-16 units in both Java and JavaScript. Every entry must be
			// non-null, because its length is read.
			buf.append("if ( !restrict ) { \r\n");
			buf.append("if ( ");
			for ( int i=0; i<takeurls.length; i++ ) {
				if ( i!=0 )
					buf.append(" || ");
				// Prefix match on the document path. Each URL is escaped for a JavaScript string
				// literal.
				buf.append("this.path.substr(0,"+takeurls[i].length()+") == \""+RestrictByLocation.escapeScriptString(takeurls[i])+"\"");
			}
			buf.append(" ) { \r\n");
			buf.append("} \r\n");
			buf.append("else { \r\n");
			buf.append("app.alert(\""+RestrictByLocation.escapeScriptString(_alerts[0])+"\"); \r\n");
			buf.append(restrict_unloadedscript);
			buf.append("} \r\n");
			buf.append("} \r\n");
		}


		//	有効期限あり
		if ( timelimit!=null && timelimit.length()!=0 ) {
			// The default message slices timelimit at fixed offsets into year, month, day, hour
			// and minute, so timelimit needs at least 12 characters here or substring throws.
			if ( _alerts[1]==null )
				_alerts[1]="この文書の閲覧有効期限は「"+
						   timelimit.substring(0,4)+"年"+
						   timelimit.substring(4,6)+"月"+
						   timelimit.substring(6,8)+"日"+
						   timelimit.substring(8,10)+"時"+
						   timelimit.substring(10,12)+"分」までです。";

			buf.append("if ( !restrict ) { \r\n");
			// util.printd gives the current time as a 12-digit yyyymmddHHMM string. Equal-width
			// digit strings compare in the same order as the times they encode, so viewing is
			// allowed up to and including the limit minute.
			buf.append("var s=util.printd(\"yyyymmddHHMM\",new Date()); \r\n");
			buf.append("if ( s<=\""+timelimit+"\" ) { \r\n");
			buf.append("} \r\n");
			buf.append("else { \r\n");
			buf.append("app.alert(\""+_alerts[1]+"\"); \r\n");
			buf.append(restrict_unloadedscript);
			buf.append("} \r\n");
			buf.append("} \r\n");
		}

		//	初期表示ページ
		if ( initialviewpage!=1 ) {
			buf.append("if ( !restrict ) { \r\n");
			buf.append("this.pageNum="+(initialviewpage-1)+"; \r\n");
			buf.append("} \r\n");
		}

		// Reached only when no check set restrict.
		buf.append("if ( !restrict ) { \r\n");
		buf.append(loadedscript);
		buf.append("} \r\n");
		buf.append("} \r\n");

		// The same restriction script goes to every page's open action and to the catalog /WP
		// entry.
		embedScript(pdf,noops_unloadedscript,buf.toString(),var_unloadedscript,buf.toString(),save_unloadedscript,pagelayout,insert_blankpage);
		return(pdf);
	}


	//	閲覧制限スクリプト埋め込み
	private void embedScript(
					PDF pdf,
					String mainscript,
					String openscript,
					String unloadscript,
					String closescript,
					String printscript,
					int pagelayout,
					int insert_blankpage) {
		// One buffer is reused for every raw object body and is reset with setLength(0) before
		// each.
		StringBuffer buf=new StringBuffer();

    	//	■空白ページ追加
		PDFObject pagesobject=pdf.getPagesObject();
		{
			Object allkids=null;
			PDFData obj=pagesobject.getParameter("/Kids");
			// A single /Kids entry that is not an array is wrapped, so the code below can treat
			// the kids as an array.
			if ( !obj.isArray() ) {
				allkids=new PDFDataArray();
				((PDFDataArray)allkids).add((PDFDataIndirect)obj);
			} else {
				allkids=obj;
			}

			Vector pagelist=new Vector();
			// The first page's /MediaBox, or the nearest ancestor's, sizes both the blank pages
			// and the mask grid, so one must exist somewhere up the /Parent chain.
			PDFObject mbobject=(PDFObject)pdf.getAllPageList().get(0);
			PDFDataArray mediabox=(PDFDataArray)mbobject.getParameter("/MediaBox");
			// /MediaBox may be inherited from an ancestor pages node.
			while ( mediabox==null && mbobject.getParameter("/Parent")!=null ) {
				mbobject=pdf.getObject(((PDFDataIndirect)mbobject.getParameter("/Parent")).getObjectNumber());
				mediabox=(PDFDataArray)mbobject.getParameter("/MediaBox");
			}
			// All blank pages share one content stream that holds only the n operator, which draws
			// nothing; its /Length is its byte count, 1.
			if ( insert_blankpage>0 ) {
				//	空白ページ追加
				int content_num=pdf.getNextObjectNumber();
				buf.setLength(0);
				buf.append("n");
				String content=buf.toString();
				buf.setLength(0);
				buf.append(""+content_num+" 0 obj\r");
				buf.append("<< /Length "+content.getBytes().length+" >>\r");
				buf.append("stream\r\n");
				buf.append(content+"\r");
				buf.append("endstream\r\n");
				buf.append("endobj\r");
				pdf.addObject(new PDFObject(buf.toString().getBytes(),pdf,pdf.getNextObjectNumber(),0));

				//	設定枚数のページ追加
				for ( int i=0; i<insert_blankpage; i++ ) {
					buf.setLength(0);
					int page_num=pdf.getNextObjectNumber();
					pagelist.addElement(new PDFDataIndirect(page_num,0));
					buf.append(""+page_num+" 0 obj\r");
					buf.append("<<\r");
					buf.append("/Type /Page\r");
					buf.append("/Parent "+pagesobject.getObjectNumber()+" "+pagesobject.getGenerateNumber()+" R\r");
					buf.append("/MediaBox [ "+((PDFDataDecimal)mediabox.get(0)).getInt()+" "+
												((PDFDataDecimal)mediabox.get(1)).getInt()+" "+
												((PDFDataDecimal)mediabox.get(2)).getInt()+" "+
												((PDFDataDecimal)mediabox.get(3)).getInt()+" ]\r");
					buf.append("/ProcSet [ /PDF /Text ]\r");
					buf.append("/Contents [ "+content_num+" 0 R ]\r");
					buf.append(">>\r");
					buf.append("endobj\r");
					pdf.addObject(new PDFObject(buf.toString().getBytes(),pdf,pdf.getNextObjectNumber(),0));
				}

				// The existing kids follow the new pages; /Kids is replaced and /Count is raised
				// by the number of pages inserted.
				for ( int i=0; i<((PDFDataArray)allkids).size(); i++ ) {
					pagelist.addElement(((PDFDataArray)allkids).get(i));
				}
				allkids=new PDFDataArray();
				for ( int i=0; i<pagelist.size(); i++ ) {
					((PDFDataArray)allkids).add((PDFDataIndirect)pagelist.get(i));
				}
				pagesobject.setParameter(new PDFDataName("/Kids"),(PDFDataArray)allkids);
				pagesobject.setParameter(new PDFDataName("/Count"),new PDFDataDecimal(pdf.getLastPageNumber()+insert_blankpage));
			}

			//	全ページのオブジェクト取得
			List allpages=pdf.getAllPageList();
			// Gives every page an /AA /O action that runs openscript, so the restriction script
			// runs whenever a page opens; the this.loaded guard limits the checks to the first
			// run.
			PDFObject _pageobject[]=new PDFObject[(int)pdf.getLastPageNumber()];
			for ( int i=0; i<_pageobject.length; i++ ) {
				PDFDataDictionary _pagedict=new PDFDataDictionary();
				PDFDataDictionary _aadict=new PDFDataDictionary();
				_pagedict.addParameter("/S",new PDFDataName("/JavaScript"));
				_pagedict.addParameter("/JS",new PDFDataString(openscript,"UTF-16"));
				_aadict.addParameter("/O",_pagedict);
	
				_pageobject[i]=(PDFObject)allpages.get(i);
				_pageobject[i].addParameter("/AA",_aadict);
			}
	
	
	
	
			//	■Catalog print指定処理
			PDFObject catalogobject=pdf.getCatalogObject();
	
			//	ドキュメント
			PDFDataDictionary unloadaction=null;
			PDFDataDictionary print=null;
			PDFDataDictionary save=null;
			// Catalog actions: /O runs mainscript, /WP (before print) closescript, /WS (before
			// save) printscript and /WC (before close) unloadscript. With the arguments from exec,
			// /WS shows the masks again and closes the document.
			PDFDataDictionary aa=new PDFDataDictionary();
			PDFDataDictionary load=new PDFDataDictionary();
			load.addParameter("/S",new PDFDataName("/JavaScript"));
			load.addParameter("/JS",new PDFDataString(mainscript,"UTF-16"));
			print=new PDFDataDictionary();
			print.addParameter("/S",new PDFDataName("/JavaScript"));
			print.addParameter("/JS",new PDFDataString(closescript,"UTF-16"));
			save=new PDFDataDictionary();
			save.addParameter("/S",new PDFDataName("/JavaScript"));
			save.addParameter("/JS",new PDFDataString(printscript,"UTF-16"));
	
			//	アンロード設定
			unloadaction=new PDFDataDictionary();
			unloadaction.addParameter("/S",new PDFDataName("/JavaScript"));
			unloadaction.addParameter("/JS",new PDFDataString(unloadscript,"UTF-16"));
	
			aa.addParameter("/O",load);
			aa.addParameter("/WP",print);
			aa.addParameter("/WS",save);
			aa.addParameter("/WC",unloadaction);
			catalogobject.addParameter("/AA",aa);
	
	
			//	初期ページレイアウト指定
			String _pagelayout=null;
			// Codes 1 to 4 map to PDF page-layout names; any other value leaves the catalog's
			// existing /PageLayout.
			switch ( pagelayout ) {
			case 1:	_pagelayout="/SinglePage";			break;
			case 2:	_pagelayout="/OneColumn";			break;
			case 3:	_pagelayout="/TwoColumnLeft";		break;
			case 4:	_pagelayout="/TwoColumnRight";		break;
			}
			if ( _pagelayout!=null )
				catalogobject.addParameter("/PageLayout",new PDFDataName(_pagelayout));
	
	
	
	
			// Each mask cell is a quarter of the box on each axis: for [0 0 612 792] the cell is
			// 153 wide and 198 high.
			int mlx=((PDFDataDecimal)mediabox.get(0)).getInt();
			int mly=((PDFDataDecimal)mediabox.get(1)).getInt();
			int mrx=((PDFDataDecimal)mediabox.get(2)).getInt();
			int mry=((PDFDataDecimal)mediabox.get(3)).getInt();
			double width=(mrx-mlx)/((double)panelxd);
			double height=(mry-mly)/((double)panelyd);
	
			//	AP空オブジェクトの番号
			int ap_num=pdf.getNextObjectNumber();
	
			//	AcroForm作成
			int acroform=pdf.getNextObjectNumber()+1;
	
			//	Field
			int[] limitfield=new int[panelyd*panelxd];
			for ( int i=0; i<limitfield.length; i++ )
				limitfield[i]=pdf.getNextObjectNumber()+2+i;
			
			//	Catalogにフォーム参照を追加
			catalogobject.addParameter("/AcroForm",new PDFDataIndirect(acroform,0));
	
			//	AP空オブジェクトの追加
			buf.setLength(0);
			// 1 g sets a white fill and re f fills a rectangle the size of one cell, so each
			// visible mask hides what lies beneath it.
			buf.append("1 g\r\n");
			buf.append("0.0 0.0 "+width+" "+height+" re f\r\n");
			String content=buf.toString();
	
			buf.setLength(0);
			buf.append(""+ap_num+" 0 obj\r");
			buf.append("<< /Length "+content.length()+" /Subtype /Form "+
					   "/BBox [ "+0.0+" "+0.0+" "+width+" "+height+" ] "+
					   "/Resources << /ProcSet [ /PDF ] >> "+
					   ">>\r\n");
			buf.append("stream\r\n");
			buf.append(content);
			buf.append("\rendstream\r\n");
			buf.append("endobj\r");
			pdf.addObject(new PDFObject(buf.toString().getBytes(),pdf,ap_num,0));
	
			//	AcroForm空オブジェクトの追加
			buf.setLength(0);
			// The AcroForm lists every mask field by reference.
			buf.append(""+acroform+" 0 obj\r");
			buf.append("<<\r");
			buf.append("/Fields [ ");
			for ( int i=0; i<limitfield.length; i++ )
				buf.append(""+limitfield[i]+" 0 R ");
			buf.append("]\r");
			buf.append(">>\r");
			buf.append("endobj\r");
			pdf.addObject(new PDFObject(buf.toString().getBytes(),pdf,acroform,0));
	
			//	Field空オブジェクトの追加
			int limitno=0;
			// Rows run from y=0 and columns from x=0; cell x,y spans mlx+width*x, mly+height*y,
			// plus width and height. With the box above, cell 1-2 spans 153 396 306 594. /F 4 sets
			// the print flag and /Ff 1 makes the field read-only. All widgets share the one white
			// appearance.
			for ( int y=0; y<panelyd; y++ )
				for ( int x=0; x<panelxd; x++ ) {
					buf.setLength(0);
					buf.append(""+limitfield[limitno]+" 0 obj\r");
					buf.append("<<\r");
					buf.append("/Type /Annot\r");
					buf.append("/Subtype /Widget\r");
					buf.append("/FT /Tx\r");
					buf.append("/Rect [ "+(mlx+width*x)+" "+(mly+height*y)+" "+
										  (mlx+width*x+width)+" "+(mly+height*y+height)+" ]\r");
					buf.append("/P [ ");
					for ( int i=0; i<_pageobject.length; i++ )
						buf.append(""+_pageobject[i].getObjectNumber()+" 0 R ");
					buf.append("]\r");
					buf.append("/T ($Mask"+x+"-"+y+"$)\r");
					buf.append("/F 4\r");
					buf.append("/Ff 1\r");
					buf.append("/AP << /N "+ap_num+" 0 R >>\r");
					buf.append(">>\r");
					buf.append("endobj\r");
					pdf.addObject(new PDFObject(buf.toString().getBytes(),pdf,limitfield[limitno],0));
					limitno++;
				}
	
	
			PDFDataArray annots=null;
	
			// Every page gets references to all 16 masks. A missing /Annots gets a new array; an
			// indirect one has its referenced array extended and its object marked modified; a
			// direct array is extended in place. Other types are left as they are.
			for ( int i=0; i<_pageobject.length; i++ ) {
				PDFData annotsObj=_pageobject[i].getParameter("/Annots");
				if ( annotsObj==null ) {
					PDFDataArray _annots=new PDFDataArray();
					for ( int j=0; j<limitfield.length; j++ ) {
						_annots.add(new PDFDataIndirect(limitfield[j],0));
					}
					_pageobject[i].addParameter("/Annots",_annots);
				} else {
					if ( annotsObj.isIndirect() ) {
						PDFDataArray _annots=(PDFDataArray)pdf.getObject(((PDFDataIndirect)annotsObj).getObjectNumber()).get(0);
						for ( int j=0; j<limitfield.length; j++ ) {
							_annots.add(new PDFDataIndirect(limitfield[j],0));
						}
						pdf.getObject(((PDFDataIndirect)annotsObj).getObjectNumber()).notifyModified();
					} else if ( annotsObj.isArray() ) {
						PDFDataArray _annots=(PDFDataArray)annotsObj;
						for ( int j=0; j<limitfield.length; j++ ) {
							_annots.add(new PDFDataIndirect(limitfield[j],0));
						}
					}
				}
			}
		}
	}
}
