/*
 * Finds a library on the JVM class path by file name and loads classes from a given jar through a
 * new URLClassLoader.
 */
package jp.galnovo.documentparser.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

/*
 * 
 * クラスパス上のライブラリを扱うユーティリティ
 * 
 */
public class Utility {

	/**
	 * ファイル名が jarName であるクラスパスのエントリのフルパスを返す。
	 * @return 見つからなければ null
	 */
	public static String getJavaLibraryPath(String jarName, Class anyClass) throws Exception {
		StringTokenizer s = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
		while (s.hasMoreTokens()) {
			File entry = new File(s.nextToken());
			// Matches only the last path component, exactly and case-sensitively, and returns the
			// first matching entry.
			if (entry.getName().equals(jarName)) {
				return entry.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * 指定したjarファイルからクラスをロードする。
	 */
	public static Class loadClass(String jarPath, String className) throws Exception {
		// Each call creates a new loader whose parent is the default one, so classes already
		// visible there come from the parent.
		URLClassLoader loader = new URLClassLoader(new URL[] { new File(jarPath).toURI().toURL() });
		return loader.loadClass(className);
	}
}
