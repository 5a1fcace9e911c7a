/*
 * Parses a "/{PDFU ... }/" command string of '&'-separated key=value pairs into a property file
 * and queues profiles on the inherited list, either from the files named by Profile or from the
 * inline properties. It only registers profiles; processing happens when exec() is called later.
 */
package jp.co.cybelio.pdfutilities;

import jp.co.cybelio.pdfutilities.plugins.EnableComOut;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.Tokenizer;

public class SvfConnect extends ProfileExecutor {


	/**
	 * コマンド文字列を解析してプロファイルを登録する
	 * @param inBuf コマンド文字列
	 * @param messageId 文字コード
	 * @throws Exception
	 */
	public void VrComOut(String inBuf , String messageId) throws Exception{

		// PDFUtil.main の EnableGui / EnableCommandLine と同じく、この入口の可否を確認する
		new EnableComOut();

		// This static flag stays set for every PDF rebuilt afterwards in the JVM.
		PDF.REBUILD_FOR_SVF = true;

		//先頭の "/{PDFU " と末尾の "}/" を取り除く
		inBuf = inBuf.substring(7,inBuf.length()-2);
		Tokenizer token = new Tokenizer(inBuf,'&');
		StringBuffer sb = new StringBuffer();
		while(token.hasMoreTokens()){
			// Trimming removes spaces around '&', so "A=1 & B=2" gives the lines "A=1" and "B=2".
			String property = token.nextToken().trim();
			sb.append(property);
			sb.append("\r\n");
		}
		String buff = sb.toString();
		PropertyFile pFile = new PropertyFile(buff.getBytes(messageId),messageId);
		String[] sArrayProfile = pFile.getProperty("Profile", new String[0]);
		if(sArrayProfile.length > 0){
			for(int i = 0 ; i < sArrayProfile.length ; i++){
				//フルパスでプロファイルを読み込む
				command(new PropertyFile(DocumentParserImplements.loadBytes(sArrayProfile[i]),messageId));
			}
		}else{
			command(pFile);
		}
	}

	/**
	 * Only queues the sample command; exec is never called.
	 */
	public static void main(String[] args) throws Exception{

		String op = "/{PDFU Method=RestrictByLocation & RestrictURI=http://www.restricted-site.example/ & Alert=このPDFは閲覧制限されています}/";
		SvfConnect svf = new SvfConnect();
		svf.VrComOut(op,"MS932");

	}

}
