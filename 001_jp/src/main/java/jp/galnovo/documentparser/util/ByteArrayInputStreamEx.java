/*
 * Wraps a byte array as a ByteArrayInputStream and adds peeking, line reading and pattern search.
 * readNext and readBefore read through the inherited pos and then restore it, so they never move
 * the stream, while readLine advances pos past one line. The two searches work on the whole array
 * kept in objbuffer, from index 0 or from its end, regardless of pos or of any offset and length
 * given to the constructor.
 */
package jp.galnovo.documentparser.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ByteArrayInputStreamEx extends ByteArrayInputStream {
	/**
	 * Program Name	: ByteArrayInputStreamEx
	 *				: バッファを独自に保持するようにした ByteArrayInputStream
	 */

	/** 独自変数 */
	private byte[] objbuffer;
	private static final int EOF = -1;
	private static final int BUFFER_LENGTH =  1024 * 1024; //1M byte

	/** Constructor specifier */
	public ByteArrayInputStreamEx(byte[] buffer) {
		super(buffer);
		objbuffer = buffer;
	}

	public ByteArrayInputStreamEx(byte[] buffer, int offset, int length) {
		super(buffer, offset, length);
		objbuffer = buffer;
	}

	/** Getter specifier */
	public int getPos() {
		return this.pos;
	}

	/** Setter specifier */
	public void setPos(int pos) {
		this.pos = pos;
	}

	/** Methods specifier */
	public int readNext() {
		int res = EOF;
		int pos = getPos();
		// 読めなければEOF
		try {
			res = read();
		} catch (Exception e) {
			res = EOF;
		}
		// 読込位置を元に戻す
		setPos(pos);
		return res;
	}
	/**
	 * Returns the byte just before the one last read and then restores pos. When pos is below 2
	 * the index goes negative, the array access throws, and the catch turns that into EOF.
	 */
	public int readBefore() {
		int res = EOF;
		int pos = getPos();
		// 直前に読んだバイトの一つ前を読む
		setPos(pos - 2);
		// 読めなければEOF
		try {
			res = read();
		} catch (Exception e) {
			res = EOF;
		}
		// 読込位置を元に戻す
		setPos(pos);
		return res;
	}
	/**
	 * Returns the next line with its terminator (CR LF, lone CR or lone LF), or null when already
	 * at the end. At most BUFFER_LENGTH bytes are taken per call. For "ab\r\ncd" the calls return
	 * "ab\r\n", then "cd", then null.
	 */
	public byte[] readLine() throws IOException {
		ByteArrayOutputStream objBuf = new ByteArrayOutputStream();
		for (int cnt = 0; cnt < BUFFER_LENGTH; cnt++) {
			int now = read();
			if (now == EOF) {
				// 何も読めずに終端に達した場合はnull
				if (cnt == 0) {
					return null;
				}
				break;
			}
			if (now == '\r') {
				// 忘れずに出力ストリームにも書き込む
				objBuf.write(now);
				cnt++;
				// CR+LF or CR or LFのいずれかのみで終端を表す。
				// 検索ポインタをマークする。
				int bSf = getPos();
				// 次が改行コードか確認する。
				int nxt = read();
				// If the byte after a CR is not LF, pos is rewound to bSf so that byte starts the
				// next line.
				if (nxt != '\n') {
					// 改行ではないため、バッファを元に戻しておく
					setPos(bSf);
				} else {
					// 出力ストリームに書き込む
					objBuf.write(nxt);
					cnt++;
				}
				break;
			}
			if (now == '\n') {
				// 忘れずに出力ストリームにも書き込む
				objBuf.write(now);
				cnt++;
				break;
			}
			// 単純に出力ストリームに書き込む
			objBuf.write(now);
		}
		return objBuf.toByteArray();
	}


	/**
	 * Returns the index just past the first match; searching {2,3} in {1,2,3,4} gives 1 + 2 = 3.
	 * When a candidate runs past the array's end, the index access throws and the catch returns
	 * -1. An empty pattern never sets flg and also gives -1.
	 */
	public int bSearch(byte[] b) {
		boolean flg = false;
		int res = -1;
		try {
			for (int si = 0; si < objbuffer.length; si++) {
				for (int ti = 0; ti < b.length; ti++) {
					if (objbuffer[si + ti] != b[ti]){
						flg = false;
						break;
					}
					flg = true;
				}
				if (flg == true){
					return si + b.length;
				}
			}
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}


	/**
	 * Gives the same result form as bSearch, but starts at the last position where b fits and
	 * moves toward 0, so the last occurrence wins.
	 */
	public int bSearchReverse(byte[] b) {
		boolean flg = false;
		int res = -1;
		for (int si = objbuffer.length - b.length; si >= 0; si--) {
			for (int ti = 0; ti < b.length; ti++) {
				if (objbuffer[si + ti] != b[ti]){
					flg = false;
					break;
				}
				flg = true;
			}
			if (flg == true){
				return si + b.length;
			}
		}
		return res;
	}

}
