/*
 * Encrypts a PDF in place through three chained exec overloads. The property-file form reads owner
 * and user passwords, revision (default 2) and a permission value (default 0xfffffffc); the next
 * fills in the platform's default character encoding; the last hands everything to a PDFEncrypter.
 */
package jp.co.cybelio.pdfutilities.plugins;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.EncryptUI;

import sun.io.ByteToCharConverter;

public class Encrypt extends PDFUtilPlugin{

	public Encrypt() throws NoSuchMethodException {
		super();
	}

	public String getPluginVersion(){
		return "1.0.0";
	}

	public PDFUtilPluginUI getPanel(){

		return new EncryptUI(getPluginName() , getPluginVersion());

	}

	public PDF exec(PDF pdf , PropertyFile propertyFile) throws Exception {

		return exec(
				pdf ,
				propertyFile.getProperty("OwnerPassword" , "") ,
				propertyFile.getProperty("UserPassword" , "") ,
				propertyFile.getProperty("Revision" , 2) ,
				propertyFile.getProperty("Permission" , 0xfffffffc)
			);

	}

	public PDF exec(PDF pdf , String ownerPassword , String userPassword , int revision , int permission) throws Exception {

		// The encoding is taken from the JVM's default byte-to-char converter.
		String encoding = ByteToCharConverter.getDefault().getCharacterEncoding();

		return exec(pdf , ownerPassword , userPassword , revision , permission , encoding);

	}

	public PDF exec(PDF pdf , String ownerPassword , String userPassword , int revision , int permission , String encoding) throws Exception{

		// Input that is already encrypted is refused with an exception instead of being encrypted
		// a second time.
		if(pdf.isEncrypted()){
			throw new Exception("The input PDF file was already encrypted.");
		}

		pdf.encryptPDF(new PDFEncrypter(ownerPassword , userPassword , revision , permission , encoding));

		return pdf;

	}

}
