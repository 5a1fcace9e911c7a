import jp.co.cybelio.pdfutilities.SvfConnect;

/**
 * Registers one profile with SvfConnect.VrComOut and runs it on a PDF:
 * java -cp '001_jp/target/pdfutilities.jar:001_jp/target/lib/*' examples/SvfConnectExample.java in.pdf out.pdf
 */
public class SvfConnectExample {
	public static void main(String[] args) throws Exception {
		SvfConnect svf = new SvfConnect();
		svf.VrComOut("/{PDFU Method=HyperLink & X=72 & Y=680 & HSize=200 & VSize=40 & URL=https://www.example.com/ & Page=1}/", "MS932");
		System.out.println(svf.exec(args[0], args[1]));
	}
}
