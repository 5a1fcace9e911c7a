/*
 * Creates uniquely named temporary directories. A static initializer picks the default parent
 * directory once. createTempDirectory builds each name from the parent, a prefix, a millisecond
 * timestamp and a counter, then makes the directory with mkdir.
 */
package jp.galnovo.documentparser.xaml.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class TemporaryDirectory {
	
	/** コンストラクタ。 **/
	public TemporaryDirectory() {}

	private static String fFileSeparator = null;
	
	/** ファイルセパレータを取得します。
	 * @return ファイルセパレータ。
	 */
	public static String getFileSeparator() {
		return fFileSeparator;
	}
	
	private static File fParentDir = null;
	
	/** 親ディレクトリを設定します。
	 * @param pParentDir
	 * @throws IOException
	 */
	private static void setParentDir(File pParentDir) throws IOException {
		if (!pParentDir.isDirectory()) {
			throw new IOException("invalid directory name (" + pParentDir.getPath() + ")");
		}
		fParentDir = pParentDir;
	}
	
	/** 親ディレクトリを取得します。
	 * @return 親ディレクトリ。
	 */
	private static File getParentDir() {
		return fParentDir;
	}
	
	static {
		// Candidates are tried in the order java.io.tmpdir, user.dir, then ".". A candidate that
		// is not a directory makes setParentDir throw, which is swallowed so the next one is
		// tried. If all fail, the parent stays null and calls without a parent throw a
		// NullPointerException.
		fFileSeparator = System.getProperty("file.separator", "");

		if (getParentDir() == null) {
			try {
				String temp = System.getProperty("java.io.tmpdir", "");
				if (temp.length() > 0) {
					setParentDir(new File(temp));
				}
			} catch (Throwable t) {
				;
			}
		}
		if (getParentDir() == null) {
			try {
				String temp = System.getProperty("user.dir", "");
				if (temp.length() > 0) {
					setParentDir(new File(temp));
				}
			} catch (Throwable t) {
				;
			}
		}
		if (getParentDir() == null) {
			try {
				setParentDir(new File("."));
			} catch (Throwable t) {
				;
			}
		}
	}
	
	/** 
	 * 一時ディレクトリを作成します。
	 * 
	 * @return 一時ディレクトリ。<br>
	 * @throws IOException ディレクトリの作成に失敗したとき。 
	 */
	public static File createTempDirectory() throws IOException {
		return createTempDirectory(null, "");
	}

	/** 
	 * 一時ディレクトリを作成します。
	 * 
	 * @param pDirPrefix 作成する一時ディレクトリのPrefix。
	 * @return 一時ディレクトリ。<br>
	 * @throws IOException ディレクトリの作成に失敗したとき。 
	 */
	public static File createTempDirectory(String pDirPrefix) throws IOException {
		return createTempDirectory(null, pDirPrefix);
	}

	private static int counter = 0;

	/** 
	 * 一時ディレクトリを作成します。
	 * 
	 * @param pParentDir 作成する親の一時ディレクトリ。
	 * @param pDirPrefix 作成する一時ディレクトリのPrefix。
	 * @return 一時ディレクトリ。<br>
	 * @throws IOException ディレクトリの作成に失敗したとき。 
	 */
	public synchronized static File createTempDirectory(File pParentDir, String pDirPrefix) throws IOException {

		if (pParentDir == null) {
			pParentDir = getParentDir();
		}
		// A prefix "doc" gives the parent, the separator, "doc", 17 timestamp digits, an
		// underscore and the counter. The method is synchronized, so two calls in the same
		// millisecond still differ by counter.
		File dir = new File(pParentDir.getAbsolutePath() + getFileSeparator() + pDirPrefix + (new SimpleDateFormat("yyyyMMddHHmmssSSS_")).format(new Date()) + String.valueOf(counter++));
		if (dir.exists()) {
			throw new IOException("create temp directory error !! \"" + dir.getAbsolutePath() + "\" is exists.");
		} else {
			// mkdir creates only the last level, so the parent must already exist. An existing
			// name fails rather than being retried.
			if (!dir.mkdir()) {
				throw new IOException("create temp directory error !! \"" + dir.getAbsolutePath() + "\"");
			}
			return dir;
		}
	}

	static {
		// Runs after the counter = 0 initializer above, because static parts run in textual order.
		// The mask keeps the seed in 0 to 65535.
		counter = (new Random()).nextInt();
		counter = counter & 0x0000ffff;
	}
}
