/*
 * Writes ZIP archives to a caller's stream. An instance wraps the stream in a buffered
 * ZipOutputStream and adds single entries from InputStreams or whole files and directory trees,
 * while the static methods zip a tree in one call or deflate a byte array. Every entry goes
 * through the static add, which turns backslashes into slashes, gives stream-less entries a
 * trailing slash, copies the data and records its CRC and size. Directory trees are walked
 * recursively by entryFile, which names each entry by the path mode and rejects trees deeper than
 * the maximum depth.
 */
package jp.galnovo.documentparser.xaml.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**********************************************************
 * 
 * ZIP圧縮クラス。
 */
public class ZIPWriter {

	/** 最大格納ディレクトリの深さ。 **/
	public static final int DEFAULT_MAX_DEPTH = 255;
	
	/** 最大格納ディレクトリの深さを設定します。 
	 * @param pMaxDepth 最大格納ディレクトリの深さ。
	 */
	private void setMaxDepth(int pMaxDepth) {
		fMaxDepth = pMaxDepth;
	}
	
	/** 最大格納ディレクトリの深さを取得します。
	 * @return 最大格納ディレクトリの深さ。
	 */
	public int getMaxDepth() {
		return fMaxDepth;
	}
	
	/**
	 * Limits both the segment count checked by checkDepth and the recursion depth in entryFile.
	 * The setter is private and never called, so instances use 255.
	 */
	private int fMaxDepth = DEFAULT_MAX_DEPTH;

	/** 読込用バッファサイズ。 **/
	public static final int DEFAULT_READ_BUFFER_SIZE = 1024;
	
	/** 読込用バッファサイズを設定します。
	 * @param pReadBufferSize 読込用バッファサイズ。
	 */
	private void setReadBufferSize(int pReadBufferSize) {
		fReadBufferSize = pReadBufferSize;
	}
	
	/** 読込用バッファサイズを取得します。
	 * @return 読込用バッファサイズ。
	 */
	public int getReadBufferSize() {
		return fReadBufferSize;
	}
	
	private int fReadBufferSize = DEFAULT_READ_BUFFER_SIZE;

	/** ZipOutputStream。 **/
	private ZipOutputStream fZipOutStm = null;
	
	/** ZipOutputStreamを設定します。
	 * @param pVlaue ZipOutputStream。
	 */
	private void setZipOutputStream(ZipOutputStream pVlaue) {
		fZipOutStm = pVlaue;
	}
	
	/** ZipOutputStreamを取得します。
	 * @return ZipOutputStream。
	 */
	private ZipOutputStream getZipOutputStream() {
		return fZipOutStm;
	}

	/** 圧縮時のディレクトリ出力モード。 **/
	public  static final int PATH_NONE = 0;         // なし。
	public  static final int PATH_FULL = 1;         // フル。
	public  static final int PATH_RELATIVITY = 2;   // 相対。

	private int fPathMode = PATH_RELATIVITY;
	
	private int getPathMode() {
		return fPathMode;
	}

	/** 圧縮レベル。 **/
	private int fLevel = -1;
	
	private void setLevel(int pLevel) {
		fLevel = pLevel;
	}
	
	private int getLevel() {
		return fLevel;
	}
	
	/** コンストラクタ。 **/
	public ZIPWriter(OutputStream pOut) {
		// -1 is Deflater.DEFAULT_COMPRESSION. The level is set on the stream here and again by
		// deflate for each add(File).
		this(pOut, -1);
	}
	
	/** コンストラクタ。 **/
	public ZIPWriter(OutputStream pOut, int pLevel) {
		setZipOutputStream(new ZipOutputStream(new BufferedOutputStream(pOut)));
		getZipOutputStream().setLevel(pLevel);
		setLevel(pLevel);
	}

	/** ZipEntryを追加します。 
	 * @param pPath
	 * @param pStream
	 */
	public void add(String pPath, InputStream pStream) throws IOException {
		// Only this entry point checks the segment count. "a\b//c.txt" becomes "a/b//c.txt" and
		// counts 3 segments, since StringTokenizer skips empty tokens.
		checkDepth(replaceSeparator(pPath));
		add(getZipOutputStream(), pPath, pStream, getReadBufferSize());
	}
	
	/** ファイルまたはディレクトリを追加します。 **/
	public void add(File pFile) throws IOException {
		// With PATH_RELATIVITY, a directory top holding a.txt and sub/b.txt gives the entries
		// "a.txt" and "sub/b.txt", so the name of the directory passed is in no entry.
		deflate(pFile, getZipOutputStream(), getPathMode(), getLevel(), getMaxDepth(), getReadBufferSize());
	}

	/** 出力先のストリームを完了します。
	 */
	public void close() throws IOException {
		getZipOutputStream().close();	
	}

	/** ディレクトリと深さを調べます。
	 * @param pPath 作成するディレクトリ。
	 * @throws IOException ディレクトリの深さが最大値を超えている場合に発生します。
	 */
	private void checkDepth(String pPath) throws IOException {
		
		StringTokenizer st = new StringTokenizer(pPath, "/");
		
		int level = 0;
		while (st.hasMoreElements()) {
			st.nextToken();
			level++;
		}
		if (level > getMaxDepth()) {
			throw new IOException(pPath + " is limit depth is exceeded. max limit=" + getMaxDepth());
		}
	}
		
	/** ZipEntryを追加します。
	 * 
	 * @param pZipStream
	 * @param pPath 追加先格納パス。
	 * @param pStream
	 * @param pReadBufferSize
	 */
	public static void add( ZipOutputStream pZipStream, String pPath, InputStream pStream, int pReadBufferSize ) throws IOException {
		
		int     size = 0;
		String  path = replaceSeparator(pPath);
		
		/* ストリームがnull、and、末尾に「/」がない場合は付け足す。 */
		if (pStream == null && !path.endsWith("/")) {
			// A null stream marks a directory entry, which ZipEntry recognizes by its trailing
			// slash; for example "docs" becomes "docs/" with size 0.
			path = path + "/";
		}
		ZipEntry entry  = new ZipEntry(path);
		
		try {
			pZipStream.putNextEntry(entry);
		} catch (IOException e) {
			// From this call on the method owns the stream: it is closed here when the entry
			// cannot be opened, and through checkedIn otherwise.
			if (pStream != null) {
				pStream.close();
			}
			throw e;
		}
		if (pStream != null) {
			byte[]              buffer      = new byte[pReadBufferSize];
			CheckedInputStream  checkedIn   = null;
			int                 counter     = 0;

			checkedIn = new CheckedInputStream(new BufferedInputStream(pStream), new CRC32());
			
			try {
				while ((counter = checkedIn.read(buffer)) != -1) {
					pZipStream.write(buffer, 0, counter);
					size = size + counter;
				}
			} finally {
				checkedIn.close();
				// Set in finally, so a CRC of the bytes read so far is recorded even when reading
				// fails. Closing checkedIn also closes the caller's stream.
				entry.setCrc(checkedIn.getChecksum().getValue());
			}
		}
		entry.setSize(size);
		entry.setCompressedSize(size);
		verbose(entry);
		pZipStream.closeEntry();
	}
	
	/** ファイルまたはディレクトリを圧縮してストリームへ出力します。 */
	public static void deflate(File pFile, OutputStream out) throws IOException {
		ZipOutputStream zipStream = new ZipOutputStream(out);
		// Uses level 9, the strongest compression, with relative paths. Closing the
		// ZipOutputStream also closes out.
		deflate(pFile, zipStream, PATH_RELATIVITY, 9, DEFAULT_MAX_DEPTH, DEFAULT_READ_BUFFER_SIZE);
		zipStream.close();
	}
	
	/** ファイルまたはディレクトリを圧縮します。 */
	private static void deflate(File pFile, ZipOutputStream pZipStream, int pPathMode, int pLevel, int pMaxDepth, int pReadBufferSize) throws IOException {
		
		pZipStream.setLevel(pLevel);
			
		String basePath = null;

		// PATH_FULL starts from the absolute path with slashes, so C:\work\top gives C:/work/top;
		// the other modes start from an empty base.
		switch (pPathMode) {
			case PATH_FULL:
				basePath = replaceSeparator(pFile.getAbsolutePath());
				break;
			case PATH_RELATIVITY:
				basePath = "";
				break;
			case PATH_NONE:
				basePath = "";
				break;
			default:
				basePath = "";
				break;
		}

		if (pFile.isDirectory()) {
			File[] files = pFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				entryFile(pZipStream, files[i], 0, pMaxDepth, pPathMode, basePath, pReadBufferSize);
			}
		} else {
			entryFile(pZipStream, pFile, 0, pMaxDepth, pPathMode, basePath, pReadBufferSize);
		}
	}
	
	private static void entryFile(ZipOutputStream pZipStream, File pFile, int pDepth, int pMaxDepth, int pPathMode, String pBasePath, int pReadBufferSize) throws IOException {
		
		// Depth is 0 for the direct children of the file passed to deflate and grows by one per
		// directory level. With 255, a file inside 256 nested directories below those children is
		// rejected.
		if (pDepth > pMaxDepth) {
			throw new IOException(pFile.getAbsolutePath() + " is limit depth is exceeded. max limit=" + pMaxDepth);
		}
		
		if (pFile.isDirectory()) {
			File[] files = pFile.listFiles();
			if (files.length == 0) {
				// PATH_NONE names each file and empty directory by its own name only, so equal
				// names in different folders give duplicate entries, which ZipOutputStream rejects
				// with a ZipException.
				if (pPathMode == PATH_NONE) {
					add(pZipStream, pFile.getName(), null, pReadBufferSize);
				} else {
					if (pBasePath.length() == 0) {
						add(pZipStream, pBasePath + pFile.getName(), null, pReadBufferSize);
					} else {
						add(pZipStream, pBasePath + "/" + pFile.getName(), null, pReadBufferSize);
					}
				}
			} else {
				for (int i = 0; i < files.length; i++) {
					// The empty-base check avoids a leading slash: from base "" the child base is
					// "sub", and from "sub" it becomes "sub/deep".
					if (pBasePath.length() == 0) {
						entryFile(pZipStream, files[i], pDepth + 1, pMaxDepth, pPathMode, pBasePath + pFile.getName(), pReadBufferSize);
					} else {
						entryFile(pZipStream, files[i], pDepth + 1, pMaxDepth, pPathMode, pBasePath + "/" + pFile.getName(), pReadBufferSize);
					}
				}
			}
		} else {
			if (pPathMode == PATH_NONE) {
				add(pZipStream, pFile.getName(), new FileInputStream(pFile), pReadBufferSize);
			} else {
				if (pBasePath.length() == 0) {
					add(pZipStream, pBasePath + pFile.getName(), new FileInputStream(pFile), pReadBufferSize);
				} else {
					add(pZipStream, pBasePath + "/" + pFile.getName(), new FileInputStream(pFile), pReadBufferSize);
				}
			}
		}
	}
	
	private static void verbose(Object pObj) {
	}
	
	private static final boolean verboseMode = false;  // これが TRUE の場合は VERBOSE
	
	/** ZIP圧縮処理前にセパレータを置換します。
	 * @param pValue セパレータを含む文字列。
	 * @return 置換後文字列。
	 */
	private static String replaceSeparator( String pValue ) {
		return pValue.replace('\\', '/');
	}
	
	/** 指定バイトデータを圧縮します。 **/
	public static byte[] deflate(byte[] pData, int pLevel) throws IOException {

		// Produces zlib-format data, not a ZIP archive. end releases the Deflater's native memory
		// even when writing fails, and closing the ByteArrayOutputStream does not stop
		// toByteArray.
		ByteArrayOutputStream       bos     = new ByteArrayOutputStream();
		Deflater                    deflater = new Deflater(pLevel);
		DeflaterOutputStream        dos     = new DeflaterOutputStream(bos, deflater);
		
		try {
			dos.write(pData);    // 圧縮する。

			dos.finish();
			dos.close();
		} finally {
			deflater.end();
		}
		bos.close();
		return bos.toByteArray();
	}
}
