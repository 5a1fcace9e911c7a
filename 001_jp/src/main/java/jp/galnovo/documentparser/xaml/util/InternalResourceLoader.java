package jp.galnovo.documentparser.xaml.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**********************************************************
 * 
 * 内部リソース（別JAR）を取得するためのクラス。
 */
public class InternalResourceLoader {

	/** 接頭辞。 **/
	private static final String URL_PREFIX = "jar://";

	/** java.io.InputStreamを取得します。 **/
	public static InputStream getInputStream(String pLocation) throws IOException {
		InputStream inputStream = null;

		if (pLocation.toLowerCase().startsWith(URL_PREFIX)) {
			String readPath = pLocation.substring(URL_PREFIX.length(), pLocation.lastIndexOf('/') + 1);
			String readClassName = readPath.replaceAll("/", ".") + READ_CLASS_NAME;
			String readFileName = readPath + pLocation.substring(pLocation.lastIndexOf('/') + 1);

			Class readFileClass = null;
			try {
				readFileClass = Class.forName(readClassName);
			} catch (ClassNotFoundException cnException) {
				throw new IOException("'" + readClassName + "' is not class.");
			}
			inputStream = readFileClass.getClassLoader().getResourceAsStream(readFileName);
		} else {
			throw new IOException("'" + pLocation + "' is unsupported locate.");
		}
		return inputStream;
	}

	/** リソースをバイト配列で取得します。 **/
	public static byte[] getBytes(String pLocation) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		try {
			BufferedInputStream in = new BufferedInputStream(InternalResourceLoader.getInputStream(pLocation));
			try {
				byte[] buff = new byte[READ_BUFFER_SIZE];
				int leng;
				// Reads in 16 KiB chunks until -1; the input is closed in its own finally even
				// when reading fails.
				while ((leng = in.read(buff)) != -1) {
					bos.write(buff, 0, leng);
				}
			} finally {
				in.close();
			}
		} finally {
			bos.close();
		}
		return bos.toByteArray();
	}

	private static final int READ_BUFFER_SIZE = 16 * 1024;
	private static final String READ_CLASS_NAME = "Resource";
}
