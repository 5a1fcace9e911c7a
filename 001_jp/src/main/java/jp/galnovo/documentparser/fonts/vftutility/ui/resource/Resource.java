package jp.galnovo.documentparser.fonts.vftutility.ui.resource;

import java.io.InputStream;
import java.net.URL;

/**
 * リソースの取得
 * 
 */
public class Resource {
	/**
	 * リソースのストリームを取得する。<BR>
	 * "jar://" で始まっている場合は jar ファイル内のリソースを取得する。
	 * 
	 * @param path
	 *            リソースパス
	 * @return ストリーム
	 * @throws Exception
	 */
	public static InputStream getResourceStream(String path) throws Exception {
		InputStream is = null;
		URL resourcePath = null;

		if (path.startsWith("jar://")) {
			path = path.substring("jar://".length(), path.length());
			// A jar path with no '/' gives -1 here, and substring(0, -1) then throws. Any other
			// path must parse as a URL.
			int pos = path.lastIndexOf('/');
			String workClassName = path.substring(0, pos) + "/Resource";
			workClassName = workClassName.replaceAll("/", ".");
			Class cls;
			cls = Class.forName(workClassName);
			ClassLoader cl = cls.getClassLoader();
			is = cl.getResourceAsStream(path);
		} else {
			resourcePath = new URL(path);
			is = resourcePath.openStream();
		}
		return is;
	}
}
