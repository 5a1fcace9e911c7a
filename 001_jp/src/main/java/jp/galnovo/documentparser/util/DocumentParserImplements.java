/*
 * Shared base for the document parser. It holds a class-wide error slot with an optional printed
 * report, byte-array matching and hex/octal conversion helpers, whole-file load and save routines,
 * and a file lister that expands local directories. fError, fErrorReport and DEBUG are static, so
 * setError from any caller replaces the single error for everyone, and debugOn or debugOff on any
 * instance switches reporting for all. The load and save routines return null or false instead of
 * throwing, so callers must check the result.
 */
package jp.galnovo.documentparser.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import sun.io.ByteToCharConverter;

public class DocumentParserImplements{
	/**
	 * Program Name	: DocumentParserImplements
	 *				: DocumentParser共通クラス
	 *				: エラー処理、便利メソッドなど共通の処理を記述する
	 */


	/** Product information */
	public static String PRODUCT_NAME = "";			//プロダクト名
	public static String PRODUCT_COPYRIGHT = "";	//コピーライト表記
	public static String PRODUCT_VERSION = "";			//バージョン
	public static String PRODUCT_BUILD = "";		//ビルド情報

	/** デフォルトのエンコード文字セット */
	public static final String ENV_DEFAULT_ENCODING = ByteToCharConverter.getDefault().getCharacterEncoding();

	/** Error information and Parameters */
	protected static boolean DEBUG = true;					//デバッグ処理の実施
	/**
	 * Shared across all instances and threads; setError and reportError are synchronized on the
	 * class so this and fErrorReport change together.
	 */
	protected static ErrorParser fError = null;			//エラー情報
			/** デバッグ結果保持変数 */
	protected static String fErrorReport = null;			//エラーレポート
	protected Vector debug;


	/**
	 * エラー情報のゲッター
	 */
	public ErrorParser getError() {
		return fError;
	}

	/**
	 * エラー情報のセッター
	 * デバッグ時はエラーレポートを出力する
	 */
	public static synchronized void setError(ErrorParser objError) {
		// The report is rebuilt only in debug mode; otherwise fErrorReport keeps the text of the
		// last report.
		fError = objError;
		if (DEBUG == true) {
			// エラーレポートを生成して出力
			reportError();
			System.out.print(fErrorReport);
		}
	}

	/**
	 *	debugのセット
	 */
	public void debugOn(){
		DEBUG = true;
	}

	/**
	 *	debugの解除
	 */
	public void debugOff(){
		DEBUG = false;
	}

	/**
	* エラー情報からエラーレポートを生成するメソッド
	*/
	public static synchronized void reportError() {
		// Builds a CRLF-separated report of the number, message and stack trace. When the error
		// holds no exception, getStackTrace returns null and "null" is appended.
		if (fError != null) {
			StringBuffer obj = new StringBuffer();
			String ln = "\r\n";
			obj.append("------------------------------------" + ln);
			obj.append("Error Number  : " + fError.getErrorFlag() + ln);
			obj.append("Error Message : " + fError.getErrorMessage() + ln);
			obj.append("Stack Trace   : " + ln );
			obj.append(fError.getStackTrace());
			obj.append(ln);
			fErrorReport = obj.toString();
		} else {
			fErrorReport = "No Error.";
		}
	}


	////////////////////////////////////////////////////////
	//	便利メソッド
	//	便利便利便利便利便利便利便利便利便利便利便利便利便利便利便利便利便利
	//	いつでも流用できる使い捨ての便利メソッドを記述していく
	////////////////////////////////////////////////////////

	public static boolean bMatch(int b, byte[] bytes) {
		// Only the low byte of b is compared, so b = 0xFF matches an element of -1.
		boolean res = false;
		for (int i = 0; i < bytes.length; i++) {
			if ((byte)b == bytes[i]){
				res = true;
				break;
			}
		}
		return res;
	}
	/**
	 * True when every byte of bytes appears somewhere in match; an empty bytes array gives true.
	 */
	public static boolean bMatchAll(byte[] bytes, byte[] match) {
		boolean tmp = false;
		for (int i = 0; i < bytes.length; i++) {
			tmp = false;
			for (int tmpi = 0; tmpi < match.length; tmpi++) {
				if (bytes[i] == match[tmpi]){
					tmp = true;
					break;
				}
			}
			if (tmp == false) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Arrays of different lengths are unequal without comparing contents.
	 */
	public static boolean bCompare(byte[] src, byte[] dest) {
		boolean res = true;
		if (src.length != dest.length) {
			return false;
		}
		for (int i = 0; i < src.length; i++) {
			if (src[i] != dest[i]){
				res = false;
				break;
			}
		}
		return res;
	}
	/**
	 * True when src is a prefix of dest, so the shorter array goes first; an empty src always
	 * matches.
	 */
	public static boolean bCompareStartsWith(byte[] src, byte[] dest) {
		boolean res = true;
		if (src.length > dest.length) {
			return false;
		}
		for (int i = 0; i < src.length; i++) {
			if (src[i] != dest[i]){
				res = false;
				break;
			}
		}
		return res;
	}
	/**
	 * Compares from the last byte backward, so this is true when src is a suffix of dest.
	 */
	public static boolean bCompareEndsWith(byte[] src, byte[] dest) {
		boolean res = true;
		if (src.length > dest.length) {
			return false;
		}
		for (int si = src.length - 1, ti = dest.length - 1; si >= 0; si--, ti--) {
			if (src[si] != dest[ti]) {
				res = false;
				break;
			}
		}
		return res;
	}

	// 1バイトを16進数2文字に変換
	public static byte[] ByteToHex(byte b4) {
		// Produces two uppercase ASCII hex digits. For b4 = -85 the value becomes 171; the high
		// nibble 10 maps to 10 + 55 = 'A' and the low nibble 11 maps to 'B', giving "AB".
		int src = (int)b4;
		byte[] dst = new byte[2];

		// マイナス変換
		if (src < 0) {
			src += 256;
		}

		int tmpsrc = src >>> 4;			// 上位4bit
		int tmpdst = src & 0x0f;		// 下位4bit

		if (tmpsrc <= 9) {
			dst[0] = (byte)(tmpsrc + 48);
		} else {
			dst[0] = (byte)(tmpsrc + 55);
		}

		if (tmpdst <= 9) {
			dst[1] = (byte)(tmpdst + 48);
		} else {
			dst[1] = (byte)(tmpdst + 55);
		}

		return dst;

	}

	// 16進数2文字を1バイトに変換
	public static byte HexToByte(byte[] b2) {
		// Returns -1 for null or a length other than 2; the result for "FF" is also -1. Characters
		// outside 0-9, A-F, a-f count as 0.
		byte res = -1;
		int tmp0 = 0;
		int tmp1 = 0;
		if (b2 == null
			|| b2.length != 2) {
			return res;
		}

		//文字の範囲ごとに値へ変換
		if (b2[0] >= '0'
			&& b2[0] <= '9') {
			tmp0 = (b2[0] - 48);
		} else if (b2[0] >= 'A'
			&& b2[0] <= 'F') {
			tmp0 = (b2[0] - 55);
		} else if (b2[0] >= 'a'
			&& b2[0] <= 'f') {
			tmp0 = (b2[0] - 87);
		}

		if (b2[1] >= '0'
			&& b2[1] <= '9') {
			tmp1 = (b2[1] - 48);
		} else if (b2[1] >= 'A'
			&& b2[1] <= 'F') {
			tmp1 = (b2[1] - 55);
		} else if (b2[1] >= 'a'
			&& b2[1] <= 'f') {
			tmp1 = (b2[1] - 87);
		}

		res = (byte)((tmp0 << 4) | tmp1);

		return res;

	}

	// 1バイトを8進数3文字に変換
	public static byte[] ByteToOct(byte b4) {
		// Produces three ASCII octal digits, most significant first; -1 becomes 255, whose digits
		// are 3, 7, 7, giving "377".
		int src = (int)b4;
		byte[] dst = new byte[3];

		// マイナス変換
		if (src < 0) {
			src += 256;
		}

		dst[2] = (byte)((src % 8) + 48);
		dst[1] = (byte)(((src / 8) % 8) + 48);
		dst[0] = (byte)((((src / 8) / 8) % 8) + 48);
		return dst;

	}

	// 8進数3文字を1バイトに変換
	public static byte OctToByte(byte[] b3) {
		// Digits are not checked. "377" gives 255, which casts to -1, the same value returned for
		// null or a length other than 3.
		byte res = -1;
		if (b3 == null
			|| b3.length != 3) {
			return res;
		}

		res = (byte)((b3[2] - 48) + (b3[1] - 48) * 8 + (b3[0] - 48) * 8 * 8);

		return res;

	}

	// 指定ビットが立っているかを判定
	public static boolean isSetBit(byte target_byte, int shift_bit) {
		// Bit 0 is the least significant; isSetBit((byte)5, 2) is true because 5 is binary 101. In
		// the byte and short overloads the value is sign-extended, so bits above its width follow
		// its sign bit.
		if ((target_byte & (1 << shift_bit)) == (1 << shift_bit)) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isSetBit(short target_byte, int shift_bit) {
		if ((target_byte & (1 << shift_bit)) == (1 << shift_bit)) {
			return true;
		} else {
			return false;
		}

	}
	public static boolean isSetBit(int target_byte, int shift_bit) {
		if ((target_byte & (1 << shift_bit)) == (1 << shift_bit)) {
			return true;
		} else {
			return false;
		}
	}
	public static boolean isSetBit(long target_byte, int shift_bit) {
		if ((target_byte & (1L << shift_bit)) == (1L << shift_bit)) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String argv[]) {
		DocumentParserImplements.isSetBit(1, 0);
		String st = "";
	}


	////////////////////////////////////////////////////////
	//	IO処理
	//	IOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIOIO
	//	IO　RandomAccessFileじゃなくてDataInputStreamとDataOutputStreamを使う
	////////////////////////////////////////////////////////
	public static byte[] loadBytes(String filename) {
		byte[] res = null;
		try {
			if (DocumentParserImplements.isJarResource(filename)) {
				res = ResourceLoader.load(filename);
			} else if (DocumentParserImplements.isUri(filename)) {
				res = loadBytes(new URL(filename));
			} else {
				BufferedInputStream bis = new BufferedInputStream(
					new DataInputStream(
						new FileInputStream(filename)));
				res = loadBytes(bis);
			}
		} catch (Exception e) {
			//なにもしねぇ。
		}
		return res;
	}

	public static byte[] loadBytes(URL url) {
		try {
			return loadBytes(url.openStream());
		} catch (Exception ex) {
			return null;
		}
	}


	/**
	 * Copies the stream in 16 KiB chunks and closes it, even when reading fails, which also closes
	 * the stream opened by loadBytes(String). An IOException gives null.
	 */
	public static byte[] loadBytes(InputStream input) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				InputStream bufin = new BufferedInputStream(input);
				try {
					int n;
					byte[] buffer = new byte[16384];
					while ((n = bufin.read(buffer)) != -1) {
						baos.write(buffer, 0, n);
					}
				} finally {
					try {
						bufin.close();
					} catch (IOException ignoreE) {
					}
				}
			} finally {
				try {
					baos.close();
				} catch (IOException ignoreE) {
				}
			}
			return baos.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}


	public static byte[] loadimg(String filename) {
		byte[] res = null;
		try {
			File f = new File(filename);
			// The array is sized from the file's length and filled by one read call; any failure,
			// including a missing file, gives null.
			res = new byte[(int) f.length()];
			BufferedInputStream bis = new BufferedInputStream(
				new DataInputStream(
					new FileInputStream(f)));
			bis.read(res);
			bis.close();
		} catch (Exception e) {
			res = null;
		}
		return res;
	}

	/**
	 * Creates or truncates the file and writes img as its entire content.
	 */
	public static boolean saveimg(String filename, byte[] img) {
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
				new DataOutputStream(
					new FileOutputStream(filename)));
			bos.write(img);
			bos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean addimg(String filename, byte[] img) {
		try {
			// The old content must be loaded before the FileOutputStream below truncates the file.
			// It is then written back followed by img, so the call appends. A file that does not
			// exist yet just receives img.
			byte[] tmpImg = DocumentParserImplements.loadimg(filename);
			BufferedOutputStream bos = new BufferedOutputStream(
				new DataOutputStream(
					new FileOutputStream(filename)));
			if (tmpImg != null) {
				bos.write(tmpImg);
			}
			bos.write(img);
			bos.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Zero-pads to four uppercase digits, so 'A' gives "0041".
	 */
	public static String toHexString(char ch) {
		String res = Integer.toHexString(ch).toUpperCase();
		while (res.length() < 4) {
			res = "0" + res;
		}
		return res;
	}
	/**
	 * Pads to at least nbit hex digits: toHexString(10, 2) gives "0A". A negative int always gives
	 * eight digits, such as "FFFFFFFF".
	 */
	public static String toHexString(int ch, int nbit) {
		String res = Integer.toHexString(ch).toUpperCase();
		while (res.length() < nbit) {
			res = "0" + res;
		}
		return res;
	}
	/**
	 * Written in lowercase because startWiths lowercases only the candidate string.
	 */
	private static final String[] fAcceptProtocols= {"file://", "http://", "ftp://", "https://"};
	public static boolean isUri(String filename) {
		return startWiths(filename, fAcceptProtocols);
	}

	public static boolean isJarResource(String filename) {
		boolean res = false;
		if (filename.toLowerCase().startsWith("jar://")) {
			res = true;
		}
		return res;
	}

	////////////////////////////////////////////////////////
	//	String
	//	SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS
	////////////////////////////////////////////////////////
	private static boolean startWiths(String src, String[] dst) {
		// Only src is lowercased, so entries in dst must be lowercase to ever match.
		boolean res = false;
		for (int i = 0; i < dst.length; i++) {
			if (src.toLowerCase().startsWith(dst[i])) {
				res = true;
				break;
			}
		}
		return res;
	}
	private static boolean endWiths(String src, String[] dst) {
		// As in startWiths, only src is lowercased, so a suffix written as ".XML" can never match.
		boolean res = false;
		for (int i = 0; i < dst.length; i++) {
			if (src.toLowerCase().endsWith(dst[i])) {
				res = true;
				break;
			}
		}
		return res;
	}


	////////////////////////////////////////////////////////
	//	File
	//	FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF
	////////////////////////////////////////////////////////
	// ローカルのパスはディレクトリ以下を展開し、JARリソース・URIと合わせて
	// 指定の末尾で終わるものだけを返す
	public static String[] getFileList(String[] filelist, String[] endwith) {
		Vector normalFileVec = new Vector();
		Vector jarResourceVec = new Vector();
		Vector resultVec = new Vector();

		for (int i = 0; i < filelist.length; i++) {
			if (!isJarResource(filelist[i]) && !isUri(filelist[i])) {
				normalFileVec.addElement(filelist[i]);
			} else {
				jarResourceVec.addElement(filelist[i]);
			}
		}
		String[] normalFiles = new String[normalFileVec.size()];
		for (int i = 0; i < normalFiles.length; i++) {
			normalFiles[i] = (String)normalFileVec.get(i);
		}

		// Appends absolute paths to the vector that already holds the jar and URI entries.
		digDirectory(normalFiles, jarResourceVec);
		String tmp = null;
		for (int i = 0; i < jarResourceVec.size(); i++) {
			tmp = (String)jarResourceVec.get(i);
			if (DocumentParserImplements.endWiths(tmp, endwith)) {
				resultVec.addElement(tmp);
			}
		}

		String[] res = new String[resultVec.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (String)resultVec.get(i);
		}

		return res;
	}
	private static void digDirectory(String[] search, Vector fileVec) {
		File[] res = new File[search.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = new File(search[i]);
		}
		digDirectory(res, fileVec);
	}
	private static void digDirectory(String search, Vector fileVec) {
		File[] res = new File[1];
		res[0] = new File(search);
		digDirectory(res, fileVec);
	}
	private static void digDirectory(File search, Vector fileVec) {
		File[] res = new File[1];
		res[0] = search;
		digDirectory(res, fileVec);
	}
	/**
	 * Walks directories depth first. Each non-directory, including a path that does not exist, is
	 * added as its absolute path. A directory whose listing returns null is skipped, and children
	 * come in whatever order listFiles gives.
	 */
	private static void digDirectory(File[] search, Vector fileVec) {
		String filePath = null;
		for (int i = 0; i < search.length; i++) {
			if (search[i].isDirectory()) {
				File[] children = search[i].listFiles();
				if (children != null) {
					digDirectory(children, fileVec);
				}
			} else {
				filePath = search[i].getAbsolutePath();
				fileVec.addElement(filePath);
			}
		}
	}
}
