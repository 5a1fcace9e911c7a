/*
 * Loads package metadata once, in a static initializer, from the DocumentParser.properties
 * resource read through FixedInternalResourceManager, and exposes it as public static fields.
 * Version and build have double quotes stripped, and jar names come from a comma-separated list.
 * Any failure is printed and leaves the fields at their defaults.
 */
package jp.galnovo.documentparser;

import java.io.ByteArrayInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.xaml.util.FixedInternalResourceManager;

public class DocumentParserInfo {

	public static String PACKAGE_VERSION="";
	public static String PACKAGE_BUILD="";
	public static String PACKAGE_NAME="";
	public static String PACKAGE_DESCRIPTION="";
	public static String[] JAR_NAMES=null;
	public static String CRYPTER_JAR_NAME="";

	static {
		if (PACKAGE_VERSION.length() == 0) {
			try {
				byte[] bytes = FixedInternalResourceManager.getResource(
						"jar://jp/galnovo/documentparser/DocumentParser.properties");
				
				Properties p = new Properties();
				p.load(new ByteArrayInputStream(bytes));

				PACKAGE_VERSION = p.getProperty("Package.Version", "none.").replaceAll("\"", "");
				PACKAGE_BUILD = p.getProperty("Package.Build", "none.").replaceAll("\"", "");
				PACKAGE_NAME = p.getProperty("Package.Name", "none.");
				PACKAGE_DESCRIPTION = p.getProperty("Package.Description", "none.");
				// JAR_NAMES stays null when the key is missing or empty. "a.jar, b.jar" becomes
				// {"a.jar", "b.jar"} after trimming.
				String str=p.getProperty("Package.JarNames", "");
				if (str.length() > 0) {
					StringTokenizer t=new StringTokenizer(str, ",");
					JAR_NAMES=new String[t.countTokens()];
					for (int i=0; i<JAR_NAMES.length; i++) {
						JAR_NAMES[i]=t.nextToken().trim();
					}
				}
				CRYPTER_JAR_NAME = p.getProperty("Package.CrypterJarName", "");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
