/*
 * Decryption plugin: the property-file entry point reads the password and delegates to the
 * overloads, which fill in defaults and run a PDFDecrypter over the document in place.
 */
package jp.co.cybelio.pdfutilities.plugins;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.DecryptUI;

import sun.io.ByteToCharConverter;

public class Decrypt extends PDFUtilPlugin {

  public Decrypt() throws NoSuchMethodException {
  }

  public String getPluginVersion() {
    return "1.0.0";
  }

  /**
   * パネル
   */
  public PDFUtilPluginUI getPanel() {
    return new DecryptUI(getPluginName(), getPluginVersion());
  }

  /**
   * 復号化処理
   */
  public PDF exec(final PDF pdf, final PropertyFile prop) throws Exception {
    // An absent Password property is treated as an empty password.
    final String password = prop.getProperty("Password", "");
    return exec(pdf, password);
  }

  public PDF exec(final PDF pdf, final String password) throws Exception {
    // Without an explicit encoding, the JVM's default character encoding is used for the password.
    return exec(pdf, password, ByteToCharConverter.getDefault().getCharacterEncoding());
  }

  public PDF exec(final PDF pdf, String password, final String encoding) throws Exception {
    if (password == null) {
      password = "";
    }
    final PDFDecrypter decrypter = new PDFDecrypter(password, "", encoding);
    pdf.decryptPDF(decrypter);
    // The return code is set before the check, so callers see false even when the exception below
    // is thrown.
    setReturnCode(new Boolean(decrypter.ownerAuthorization()));

    if (!decrypter.ownerAuthorization()) {
      throw new Exception("このパスワードでは復号化できませんでした");
    }
    return pdf;
  }
}
