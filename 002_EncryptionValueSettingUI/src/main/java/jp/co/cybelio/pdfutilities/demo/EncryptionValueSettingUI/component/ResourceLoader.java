package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component;

import java.io.InputStream;
import java.net.URL;

/**
 * リソースをクラスパスまたはURLより取得するクラス
 */
public class ResourceLoader 
{
	public static InputStream getResourceStream(String locate) throws Exception {
		InputStream rc = null;
		URL url = null;

		if(locate.startsWith("jar://")) {
			locate = locate.substring("jar://".length());
			String classPath = new StringBuffer(locate.substring(0, locate.lastIndexOf('/'))).append("/Resource").toString();
			classPath = classPath.replaceAll("/", ".");
			Class c = Class.forName(classPath);
			// Null when the class loader finds no such resource.
			rc = c.getClassLoader().getResourceAsStream(locate);
		}
		else {
			url = new URL(locate);
            rc = url.openStream();
		}
		return rc;
	}
}
