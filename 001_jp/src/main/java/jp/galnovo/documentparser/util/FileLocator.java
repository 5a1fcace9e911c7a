/*
 * Points at one local file or one URL and opens streams, readers and writers on it. The String
 * constructor tries to parse the path as a URL and falls back to a canonical File; each stream
 * method then branches on which of the two locater holds. Temporary instances get their file from
 * TemporaryFile and delete it in cleanup, which finalize also calls. Equality and hashing both use
 * the location's string form.
 */
package jp.galnovo.documentparser.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * リモート/ローカルのInputStreamを指定するためのクラス。
 */
public class FileLocator {

	/** java.io.File または java.net.URL に対応する */
	private Object locater;

	/** 一時ファイルかどうか */
	private boolean temporary = false;


	/**
	 * 一時ファイルを指すFileLocatorを生成する。
	 */
	public FileLocator() throws IOException {
		this("file", ".tmp");
	}

	/**
	 * 一時ファイルを指すFileLocatorを生成する。
	 */
	public FileLocator(String prefix, String suffix) throws IOException {
		// The temp file's path goes through the String constructor first, so temporary is set only
		// after locater points at it.
		this(TemporaryFile.createTempFile(prefix, suffix).toString());
		temporary = true;
	}

	/**
	 * 指定されたファイル位置を保持して取得元とする{@link FileLocator}を生成する。
	 */
	public FileLocator(String path) {
		try
		{
			locater = new URL(path);
		}
		catch(MalformedURLException mex)
		{
			locater = getCanonicalFile(path);
		}
	}

	//////////////////////////////////////////////////////////////////

	/** 指定されたファイルオブジェクトよりキャノニカルなFileオブジェクトを取得する。 */
	public File getCanonicalFile(String path) {
		return getCanonicalFile(new File(path));
	}

	/** 指定されたファイルオブジェクトよりキャノニカルなFileオブジェクトを取得する。 */
	public File getCanonicalFile(File f) {
		// Falls back to the path as given when the canonical path cannot be computed.
		String canonical = null;
		try
		{
			//シンボリック・リンク等によるエイリアス部を削除
			canonical = f.getCanonicalPath();
		}
		catch (Exception ig)
		{
			canonical = f.getPath();
		}

		return new File(canonical);
	}

	//////////////////////////////////////////////////////////////////

	/** ライブラリ・パスを取得する。現状は常にnullを返す。 */
	public static String getJavaLibraryPath(String path, Class anyClass) throws IOException {
		return null;
	}

	//////////////////////////////////////////////////////////////////

	/** 指定されたクラスを基準にリソースのURLを取得する */
	public static URL getResource(
			String realPath, Class anyClass)
	{
		// Class.getResource resolves a relative path against the class's package and a leading "/"
		// against the classpath root; it gives null when nothing is found.
		return anyClass.getResource(realPath);
	}


	/**
	 * リソースを検索する。現状は常にnullを返す。
	 */
	public static String findResource(Object objLevelArg, String path, Locale locale) throws FileNotFoundException {
		return null;
	}

	/**
	 * リソースを検索する。現状は常にnullを返す。
	 */
	public static String findResource(String majorPath, String majorExt, String path, Class levelBasePathClass, Locale locale) throws FileNotFoundException {
		return null;
	}

	public static String getResource(String path, Class bundleBasePathClass, String ext) throws FileNotFoundException {
		// Delegates to the five-argument findResource with the default locale, so the result is
		// null as well.
		return findResource(path, null, ext, bundleBasePathClass, java.util.Locale.getDefault());
	}

	//////////////////////////////////////////////////////////////////

	/**
	 * 文字列表現が等しいかを比較する。
	 * @see #toString()
	 */
	@Override
	public boolean equals(Object o) {
		// Any object with the same string form counts as equal, even one that is not a
		// FileLocator; o must not be null.
		return (toString().equals(o.toString()));
	}

	/**
	 * 文字列表現のハッシュ値を返す。
	 * @see #toString()
	 */
	@Override
	public int hashCode() {
		return (toString().hashCode());
	}

	/**
	 * 保持している位置の文字列表現を返す。
	 */
	@Override
	public String toString() {
		return locater.toString();
	}

	/**
	 * 破棄時に{@link #cleanup()}を呼ぶ。
	 */
	@Override
	protected void finalize() {
		cleanup();
	}

	//////////////////////////////////////////////////////////////////

	/**
	 * 一時ファイルであれば削除する。
	 * <p>{@link FileLocator#finalize}から呼ばれる。<br>
	 * 本メソッドは削除が成功したかの判定結果を返す。
	 */
	public boolean cleanup() {
		// Deletes only when locater is a File and the instance came from a temporary-file
		// constructor. Returns true when nothing needed deleting. temporary is cleared either way,
		// so a second call never deletes again.
		boolean res = true;
		if (locater instanceof File && temporary)
		{
			res = ((File)locater).delete();
		}

		temporary = false;
		return res;
	}

	//////////////////////////////////////////////////////////////////

	/** ローカルファイルを指しているかを返す */
	public boolean isLocalFile() {
		return (locater instanceof File);
	}

	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	//ダウンロード(現状は常にnullを返す)
	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	public FileLocator download(String localFilePath, String remoteAbsoluteUri) throws IOException
	{
		return null;
	}

	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	//コピー(現状は常にnullを返す)
	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	public FileLocator copy(String sourcePath, String destPath) throws IOException
	{
		return null;
	}

	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	//コピー(現状は常にnullを返す)
	//▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲▲//
	public FileLocator copy(FileLocator dest) throws IOException
	{
		return null;
	}

	//////////////////////////////////////////////////////////////////

	/**
	 * {@link InputStream}インタフェースを取得する。<br>
	 * 保持位置に応じ、ローカルファイルからは{@link FileInputStream}、<br>
	 * WAN越しからは{@link java.net.URLConnection#getInputStream}を{@link InputStream}として取得する。
	 */
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream, which the caller must close.
		InputStream res = null;
		if (locater instanceof File)
		{
			res = new FileInputStream((File)locater);
		}
		else if (locater instanceof URL)
		{
			URLConnection conn = ((URL)locater).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(false);

			//URLからストリームを開く
			res = conn.getInputStream();
		}
		else
		{
			//ファイルでもURLでもない
			throw new FileNotFoundException(toString());
		}

		return res;
	}

	/** {@link OutputStream}インタフェースを取得する。 */
	public OutputStream getOutputStream() throws IOException {
		OutputStream res = null;
		if (locater instanceof File)
		{
			res = new FileOutputStream((File)locater);
		}
		else if (locater instanceof URL)
		{
			// For a URL, the protocol's URLConnection decides whether writing works; the default
			// URLConnection.getOutputStream throws UnknownServiceException.
			URLConnection conn = ((URL)locater).openConnection();
			conn.setDoInput(false);
			conn.setDoOutput(true);

			//URLからストリームを開く
			res = conn.getOutputStream();
		}
		else
		{
			//ファイルでもURLでもない
			throw new FileNotFoundException(toString());
		}

		return res;
	}

	/**
	 * デフォルトエンコーディングの{@link Reader}を取得する。
	 * @see #getReader(String)
	 */
	public Reader getReader() throws IOException {
		return getReader(null);
	}

	/** 指定エンコーディングの{@link Reader}を取得する。 */
	public Reader getReader(String encoding) throws IOException {
		InputStream in = getInputStream();

		try
		{
			InputStreamReader res;
			// A null or empty encoding means the platform default.
			if (encoding != null && encoding.length() != 0)
			{
				res = new InputStreamReader(in, encoding);
			}
			else
			{
				//バイトを文字に変換する際に、デフォルト文字エンコーディングを使用する。
				res = new InputStreamReader(in);
			}

			return res;
		}
		catch (UnsupportedEncodingException ex)
		{
			// The stream is already open at this point, so it is closed before rethrowing.
			// Otherwise a bad encoding name would leave a file handle or connection open.
			in.close();	//接続開放を明示
			throw ex;
		}
	}

	/**
	 * デフォルトエンコーディングの{@link Writer}を取得する。
	 * @see #getWriter(String)
	 */
	public Writer getWriter() throws IOException {
		return getWriter(null);
	}

	/**
	 * 指定エンコーディングの{@link Writer}を取得する。
	 * @see #getWriter()
	 */
	public Writer getWriter(String encoding) throws IOException {
		OutputStream out = getOutputStream();

		try
		{
			OutputStreamWriter res;
			if (encoding != null && encoding.length() != 0)
			{
				res = new OutputStreamWriter(out, encoding);
			}
			else
			{
				//文字を各プラットフォームのデフォルトの文字エンコーディングを使用してバイトに符号化
				res = new OutputStreamWriter(out);
			}

			return res;
		}
		catch (UnsupportedEncodingException ex)
		{
			// Closes the opened output before rethrowing. For a file, the FileOutputStream has
			// already truncated it by this point.
			out.close();	//接続開放を明示
			throw ex;
		}
	}

	/**
	 * デフォルトエンコーディングの{@link BufferedReader}を取得する。
	 * @see #getReader()
	 */
	public BufferedReader getBufferedReader() throws IOException {
		return getBufferedReader(null);
	}

	/** 指定エンコーディングの{@link BufferedReader}を取得する。 */
	public BufferedReader getBufferedReader(String encoding) throws IOException {
		return new BufferedReader(this.getReader(encoding));
	}

	/**
	 * {@link BufferedWriter}オブジェクトを生成して取得する
	 * @see #getWriter(String)
	 */
	public BufferedWriter getBufferedWriter() throws IOException {
		return getBufferedWriter(null);
	}

	/**
	 * {@link BufferedWriter}オブジェクトを生成して取得する
	 * @see #getWriter()
	 */
	public BufferedWriter getBufferedWriter(String encoding) throws IOException {
		return new BufferedWriter(this.getWriter(encoding));
	}

	/**
	 * {@link PrintWriter}オブジェクトを生成して取得する
	 * @see #getWriter(String)
	 */
	public PrintWriter getPrintWriter() throws IOException {
		return getPrintWriter(null);
	}

	/**
	 * {@link PrintWriter}オブジェクトを生成して取得する
	 * @see #getWriter()
	 */
	public PrintWriter getPrintWriter(String encoding) throws IOException {
		// Stacks PrintWriter over BufferedWriter over the encoding writer, so output reaches the
		// target only after flush or close.
		return new PrintWriter(this.getBufferedWriter(encoding));
	}

	//////////////////////////////////////////////////////////////////
}
