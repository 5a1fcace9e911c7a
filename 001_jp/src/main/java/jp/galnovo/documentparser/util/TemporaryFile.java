/*
 * Creates an empty temporary file in the default temporary directory through File.createTempFile.
 */
package jp.galnovo.documentparser.util;

import java.io.File;
import java.io.IOException;

/*
 * 
 * 一時ファイルを作成する
 * 
 */
public class TemporaryFile {
	public static File createTempFile(String prefix, String suffix) throws IOException {
		return File.createTempFile(prefix, suffix);
	}
}
