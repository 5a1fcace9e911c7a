/*
 * Reads a resource into bytes through the class loader of the class named Resource in the
 * resource's own package.
 */
package jp.galnovo.documentparser.util;

/*
 * 
 * クラスローダーでロードしたリソースのバイト配列を返す
 * 
 */
public class ResourceLoader {
	public static byte[] load(String className) {
		try {
			if (className.startsWith("jar://")) {
				className = className.substring("jar://".length());
			}
			String suffix = ".Resource";
			String name = className.substring(0, className.lastIndexOf('/')).replace('/', '.');
			return DocumentParserImplements.loadBytes(
			        Class.forName(name + suffix).getClassLoader().getResourceAsStream(className));
		} catch (Exception e) {
			return null;
		}
	}
}
