/*
 * Runs a queue of profiles (property files) against one PDF. command() appends profiles to
 * fCommandList. exec() loads the PDF, turns each profile's Method value into a plugin class under
 * PLUGIN_PATH, and passes the PDF returned by one plugin to the next, then writes the result.
 * execCommandLine() builds profiles from arguments, expanding Profile lists and one level of
 * TaskPanel, before calling exec(). Nothing in this class empties the list, so profiles stay
 * queued across exec() calls on the same instance.
 */
package jp.co.cybelio.pdfutilities;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;

/**
 * プロファイルの実行をコントロールするクラス <br>
 *
 *  <p>
 *  登録されたプロファイルを順に実行する。<br>
 *  プロファイルのＭｅｔｈｏｄの指定に従って <br>
 *  jp.co.cybelio.pdfutilities.plugins 以下の同名クラスがプラグインとしてロードされ、<br>
 *  ＰＤＦに対して実行される。<br>
 *  </p>
 *
 */

public class  ProfileExecutor	{

	/**
	 * Plugin class names are this prefix plus "." plus Method, e.g. Method=RestrictByLocation
	 * loads jp.co.cybelio.pdfutilities.plugins.RestrictByLocation.
	 */
	public static final String PLUGIN_PATH = "jp.co.cybelio.pdfutilities.plugins";

	//PropertyFileのVectorを保持して、実行時に参照する
	Vector fCommandList = new Vector();

	/**
	 * ＰＤＦに対してコマンドの処理を行い上書き保存をする。<br>
	 * 内部では exec(infile,infile) を呼び出す。<br>
	 * @param infile ソースＰＤＦファイルフルパス名
	 * @return String 処理結果をstring として返す。
	 */

	public String exec(String infile) {
		// Source and target are the same path, so the result overwrites the input; the PDF is read
		// before any write starts.
		return exec(infile, infile);
	}



	/**
	 * ＰＤＦに対して登録されたコマンドの処理を行う。
	 * <br>
	 * @param infile  処理対象となるＰＤＦファイル
	 * @param targetPath ＰＤＦの処理後の出力フルパス名
	 * @return String 処理状況メッセージ
	 */
	public String exec(String infile, String targetPath) {

		// Taken once, so each logged ms value is total time since exec began, not time per plugin.
		long startTime = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();
		sb.append("ProfileExecutor 処理開始:\r\n");
		// This single reference is replaced by each plugin's return value, so the order of
		// profiles matters.
		PDF pdf = new PDF(infile);
		/*
		 * Method が空のプロファイルは実行しない
		 */
		for(int i = 0 ; i < fCommandList.size() ; i++){
			PropertyFile p = (PropertyFile)fCommandList.get(i);
			String sMethod = p.getProperty("Method", "");
			try {
				if( 0 < sMethod.length()){
					sb.append("プラグイン "+sMethod+"処理開始:\r\n");
					sb.append("--- プロファイル ---\r\n");
					sb.append(p.toString());
					sb.append("--------------------\r\n");
					// A class that is missing, has no public no-argument constructor, or is not a
					// PDFUtilPlugin throws here; the catch below logs it and only this profile is
					// skipped.
					Class clsPlugin = Class.forName(PLUGIN_PATH+"."+sMethod);
					PDFUtilPlugin elm = (PDFUtilPlugin)clsPlugin.newInstance();
					pdf = elm.exec(pdf,p);
					long executeTime = System.currentTimeMillis() - startTime;
					sb.append(executeTime+" ms.\r\n");
					sb.append("プラグイン "+sMethod+"処理終了:\r\n");
				}else{
					sb.append("Method は必須パラメタです。実行されませんでした\r\n");
				}
			}catch(Exception e){
				sb.append("Method "+ sMethod+ " はエラーにより実行されませんでした\r\n");
				sb.append("Stack Trace : \r\n");
				// The stack trace is captured as text so failures show up in the returned log
				// instead of being thrown.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(baos,true));
				sb.append(new String(baos.toByteArray())+"\r\n");
			}

		}

		try {
			// When the target is null or empty, the processed PDF is dropped and only the log is
			// returned.
			if(( targetPath != null) && (targetPath.length() != 0)){
				BufferedOutputStream output = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(targetPath)));
				try {
					pdf.rebuildPDF(output);
				} finally {
					// Closing in finally releases the file even when rebuildPDF throws.
					output.close();
				}
			}else{
				sb.append("出力ファイルが指定されていません\r\n");
				sb.append("書き込みは行われません\r\n");
			}
		} catch (Exception e) {
			// Only a fixed message is logged; the exception details are not kept.
			sb.append("ファイル書き込みエラー\r\n");
		}

		sb.append("ProfileExecutor 処理終了:\r\n");

		return sb.toString();
	}





	/**
	 * コマンドラインからのPDFファイル指定と、実行 <br>
	 * 第１引数にソースＰＤＦ、第２引数に出力先、
	 * 第３引数以後にプロファイルを指定し、
	 * 順にルールを実行していく。<br>
	 * @param args ソースＰＤＦ、出力先、プロファイル指定
	 * @return String プロファイル実行結果
	 * @exception Exception
	 * 実行上エラーがあった場合
	 */
	public String execCommandLine(String[] args) throws Exception {

		StringBuffer buff = new StringBuffer();
		// At least two arguments are required, otherwise an ArrayIndexOutOfBoundsException is
		// thrown.
		String sourcePath = args[0];
		String targetPath = args[1];
		//第３引数以後のコマンドをすべてつなげる
		for(int i = 2 ; i < args.length ; i++){
			// Each extra argument becomes one property line, e.g. "Method=X" "Key=Y" gives
			// "Method=X\r\nKey=Y\r\n".
			buff.append(args[i]+"\r\n");
		}
		PropertyFile pFile = new PropertyFile(buff.toString().getBytes("MS932"),"MS932");
		// When Profile is present, only the listed files are queued and the inline properties are
		// not.
		String[] sArrayProfile = pFile.getProperty("Profile", new String[0]);
		if(sArrayProfile.length > 0){

			for(int i = 0 ; i < sArrayProfile.length ; i++){
				//フルパスでプロファイルを読み込む
				PropertyFile p = new PropertyFile(DocumentParserImplements.loadBytes(sArrayProfile[i]),"MS932");
				// A TaskPanel profile is not queued itself; the profiles it lists are. A TaskPanel
				// nested inside those would be queued as a plain Method.
				if( p.getProperty("Method","").equals("TaskPanel")){
					String[] sArrayProfile2 = p.getProperty("Profile", new String[0]);
					for(int ii = 0 ; ii < sArrayProfile2.length ; ii++){
						//フルパスでプロファイルを読み込む
						command(new PropertyFile(DocumentParserImplements.loadBytes(sArrayProfile2[ii]),"MS932"));
					}
				}else{
					command(p);
				}
			}
		}else{
			//プロファイル直指定の場合
			command(pFile);
		}
		return exec(sourcePath,targetPath);
	}


	/**
	 * プロファイルをＰＤＦユーテリティＬＩＢＲＡＲＹに実行命令する。<br>
	 * <br>
	 * 与えられたプロファイルを順次処理して、PDFを生成する。<br>
	 * @see  void command(PropertyFile)
	 * @param profile
	 *            String
	 * @param messageId プロファイルの文字コード
	 */
	public void command( String profile, String messageId){
		PropertyFile pf;
		try {
			// messageId is used as a charset name; if it is unknown, the bytes fall back to the
			// platform default.
			pf = new PropertyFile(profile.getBytes(messageId),messageId);
		} catch (UnsupportedEncodingException e) {
			pf = new PropertyFile(profile.getBytes(),messageId);
		}
		command( pf );
	}



	/**
	 * プロファイルをＰＤＦユーテリティＬＩＢＲＡＲＹに実行命令する。
	 * 与えられたプロファイルを順次処理して、PDFを生成する。
	 * @see  void command(String,String messageId)
	 * @param profile
	 *            プロファイル
	 */
	public void command( PropertyFile profile ) {
		// Duplicates are allowed, and a profile queued twice runs twice.
		fCommandList.addElement(profile);
	}
}
