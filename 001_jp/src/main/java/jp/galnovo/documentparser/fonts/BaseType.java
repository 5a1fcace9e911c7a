package jp.galnovo.documentparser.fonts;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.util.DocumentParserImplements;

/**
 * ベースタイプクラス
 */
public class BaseType {
	protected static final int BYTE_LENGTH=Byte.SIZE;
	/**
	 * Stays null under the protected constructor until setRawData runs. getBytes callers such as
	 * size, toString and isSetBit need it set.
	 */
	protected byte[] fRaw = null;
	public String fError = "";
	
	/**
     * コンストラクタ
     */
	protected BaseType() {
	}
	
	/**
	 * コンストラクタ。
	 * <pre>
	 * {@link #setRawData(byte[], int, int) setRawData(byte[] buf, int offset, int length)}
	 * </pre>
	 * 
	 * @param buff バイトデータ.
	 * @param offset ゼロから始まる offset.
	 * @param length buff から読み取るバイト数.
	 */
	public BaseType(byte[] buff, int offset, int length) {
		setRawData(buff, offset, length);
	}
    
    /**
     * バイトデータを設定
     * 
     * @param buff バイトデータ.
     * @param offset ゼロから始まる offset.
     * @param length buff から読み取るバイト数.
     */
	public void setRawData(byte[] buff, int offset, int length) {
		// readBytes copies the bytes, so later changes to buff do not reach this instance.
		fRaw = readBytes(buff, offset, length);
	}
    
	/**
	 * 設定されたバイトデータを取得。
	 *
	 * @return バイトデータ
	 */
	public byte[] getBytes() {
		return fRaw;
	}

	/**
	 * <pre>
     * バイトデータを既定の文字セットで文字列にして返す。
     * 例)
     * バイトデータ [65, 66, 67, 68] の場合 "ABCD"
     * </pre>
	 */
	public String toString() {
		// Decodes with the platform default charset.
		return new String(getBytes());
    }
    
    /**
     * Fixed16Dot16型をdouble値にして返す。
     *
     * @return <br>
     * （tag length = 4）double型の値。<br>
     * 但し、（tag length ≠ 4）-1を返す。<br>
     */ 
    public double toFixed16DOT16() {
    	// Only a 4-byte value is read. Any other length returns -1.
    	if (getBytes().length != 4) {
    		return -1d;
    	}
        return Fixed.getFixed16Dot16VersionValue(fRaw, 0);
    }
	
	/**
	 * BaseType が表すバイト列のバイト数を返す。{@link #getBytes()}.length と同義
	 * @return BaseType.getBytes().length と同じ値
	 */
	public int size() {
		return getBytes().length;
	}
	
	/**
	 * @param bytes 比較対象の byte 列
	 * @return this のバイト列と bytes が等しければ true
	 */
	public boolean equals(byte[] bytes){
		return Arrays.equals(bytes, getBytes());
	}
	
	/**
	 * 指定したビットが立っているかを判定する。
	 * ビット番号は最後のバイトの最下位ビットを0として数える。
	 *  
	 * @param bitNo [0--]
	 * @return ビットが立っていればtrue
	 */
	public boolean isSetBit(int bitNo) {
		byte[] b = getBytes();
		// bitNo must be in 0 to 8*length-1. For 4 bytes, bitNo 9 reads bit 1 of byte index 2.
		return DocumentParserImplements.isSetBit(b[b.length - 1 - bitNo / BYTE_LENGTH], bitNo % BYTE_LENGTH);
	}
    
    /**
     * 
     * @param buff バイトデータ.
     * @param offset ゼロから始まる offset.
     * @param length buff から読み取るバイト数.
     * @return 新しい buff
     */
	public static byte[] readBytes(byte[] buff, int offset, int length) {
		byte[] f = new byte[length];
		// Throws IndexOutOfBoundsException when offset+length runs past buff.
		System.arraycopy(buff, offset, f, 0, f.length);
		return f;
	}
    
    /**
     * 渡されたバイト列(Big Endian)からなる値を符号付きのロングの値として計算して返す。8バイトを超える場合、Exceptionを投げる。
     *
     * @param fRaw バイト配列
	 * @return バイト配列からなる値
	 * @exception NumberFormatException
     */
	protected static long getSignedValue(byte[] fRaw)
	throws NumberFormatException {
		
		// Accepts 1 to 8 bytes.
		if (fRaw.length < 1 || 8 < fRaw.length) throw new NumberFormatException();
		
		
        int bytes=fRaw.length;
        if (bytes == 2) {
            return getBE2Signed(fRaw, 0);
        }
        else if (bytes == 4) {
    		return getBE4Signed(fRaw, 0);
        }
        // The first byte is kept signed so its sign extends across the long. For example,
        // {0xFF,0x00,0x01} gives -65535.
        long answer = (long) fRaw[0]<<(bytes-1)*BYTE_LENGTH;
		for (int i = 1; i < bytes; ++i) answer |= ((long) (fRaw[i]&0xFF)<<(bytes-1-i)*BYTE_LENGTH);
        return answer;
	}

	/**
	 * 渡されたバイト列(Big Endian)からなる値を符号なしのロングの値として計算して返す。4バイトを超える場合、Exceptionを投げる。
	 * 
	 * @param buffer バイト配列
	 * @return バイト配列からなる値
	 * @exception NumberFormatException
	 */
	protected static long getUnsignedValue(byte[] buffer) throws NumberFormatException {
		
		// Accepts 1 to 4 bytes.
		if (buffer.length < 1 || 4 < buffer.length) throw new NumberFormatException();
		
        int bytes=buffer.length;
		if (bytes == 2) {
        	return getBE2Unsigned(buffer,0);
        }
        else if (bytes == 4) {
    		return getBE4Unsigned(buffer,0);
        }
        long answer = 0;
		// Only 1 or 3 bytes reach this loop, so the int shift stays at 16 or less and cannot turn
		// negative.
		for (int i = 0; i < bytes; ++i) answer |=((buffer[i]&0xFF)<<(bytes-1-i)*BYTE_LENGTH);
    	return answer;
	}
	
	
	/**
	 * Set error if there's a problem.
	 * 
	 * @param error
	 */
	public void setError(String error) {
		fError += "\r\n" + error;
	}
	
	/**
	 * get error if there's a problem.
	 * 
	 * @return error string.
	 */
	public String getError() {
		return fError;
	}
	
    /**
     * 渡されたバイト列からなる値を short(2byte値)の値として計算して返す。<br>
     * バイト列の格納されている順序は Big Endian の順序であるとする。<br>
     * @param b バイト配列
     * @param i オフセット
     * @return short の値として読み替えた値
     */
	public static short getBE2Signed(byte[] b, int i) {
		// The high byte stays signed to carry the sign, and the short cast drops the extra bits.
		// For example, {0xFF,0xFE} gives -2.
		return (short) (b[i]<<BYTE_LENGTH | (b[i+1]&0xFF));
    }
    

	public static int getBE2Unsigned(byte[] b, int i) {
        // Both bytes are masked, so the result is 0 to 65535. For example, {0xFF,0xFE} gives
        // 65534.
        return (b[i]&0xFF)<<BYTE_LENGTH | (b[i+1]&0xFF);
    }
    
    
	/**
     * 渡されたバイト列からなる値をintの値として計算して返す。
     * バイト列の格納されている順序は Big Endian の順序であるとする。
     *
     * @param b バイト配列
     * @param i オフセット
     * @return int の値として読み替えた値
     */
	public static int getBE4Signed(byte[] b, int i) {
        // b[i] is left unmasked. Its sign-extended bits shift out past bit 31, and its own top bit
        // becomes the sign.
        return (b[i]<<3*BYTE_LENGTH | ((b[i+1]&0xFF)<<2*BYTE_LENGTH) | ((b[i+2]&0xFF)<<BYTE_LENGTH) | (b[i+3]&0xFF));
	}

	
	/**
     * <pre>
     * 渡されたバイト列(Big Endian)からなる値を符号なしとしてlongの値で返す。
     * ex.
     * byte[0]==0x4D'M', byte[1]==0x41'A', byte[2]==0x49'I', byte[3]==0x4E'N'
     * group=getBE4Unsigned(byte, 0);
     * 結果
     * group(hex)=4D41494E
     * group(long)=1296124238
     *
     * @param b バイト配列
     * @param i オフセット
     * @return long の値として読み替えた値
     </pre>
     */
	public static long getBE4Unsigned(byte[] b, int i) {
		// long は signed なので byte との論理和をとる際に [b[max]] の byte値が 0x80 を超えると b[max] を加えた時点で最上位に1が付くために
		// 後続の buff値との桁合わせが失敗し、値が不正になる。そのために一旦[b[max]]をlongに変換してからシフト、論理和を計算させる必要がある
		
        return (b[i]&0xFFL) <<3*BYTE_LENGTH | (b[i+1]&0xFF)<<2*BYTE_LENGTH | (b[i+2]&0xFF)<<BYTE_LENGTH | (b[i+3]&0xFF);
    }
    
	

	/**
     * 渡されたintの下位2バイトを Big Endian の順序で出力する。
     *
     * @param out OutputStream.
     * @param v 出力する値.
     * @throws IOException
     */
	public static void writeBE2Bytes(OutputStream out, int v) throws IOException
	{
		// OutputStream.write keeps only the low 8 bits, so bits of v above the low 16 are ignored.
		out.write(v>>>BYTE_LENGTH);
		out.write(v);
	}
	
	/**
	 * 渡されたintを Big Endian の順序で4バイト出力する。
	 * 
	 * @param out OutputStream
	 * @param v 出力する値.
	 * @throws IOException
	 */
	public static void writeBE4Bytes(OutputStream out, int v) throws IOException
	{
		out.write(v>>>3*BYTE_LENGTH);
		out.write(v>>>2*BYTE_LENGTH);
		out.write(v>>>BYTE_LENGTH);
		out.write(v);
	}

	/**
	 * intの下位2バイトを Big Endian の順序でバイト配列に格納する。
	 * 
	 * @param buff バイト配列
	 * @param i バイト配列のオフセットバイト数
	 * @param v 格納する値.
	 * @return i + 2 を返す
	 */
	public static int putBE2Bytes(byte[] buff, int i, int v)
		{
		// Returns the next free offset, so successive puts can be chained.
		buff[i++]=(byte)(v>>>BYTE_LENGTH);
		buff[i++]=(byte)(v);
		return i;
	}
	
	
    /**
     * intを Big Endian の順序で4バイト、バイト配列に格納する。
     * 
     * @param buff バイト配列
     * @param i バイト配列のオフセットバイト数.
     * @param v 格納する値.
     * @return i + 4を返す
     */
	public static int putBE4Bytes(byte[] buff, int i, int v)
	{
		buff[i++]=(byte)(v>>>3*BYTE_LENGTH);
		buff[i++]=(byte)(v>>>2*BYTE_LENGTH);
		buff[i++]=(byte)(v>>>BYTE_LENGTH);
		buff[i++]=(byte)(v);
		return i;
	}
	
	/**
	 * long の下位 bigBW バイトを Big Endian の順序でバイト配列にして返す。
	 * 
	 * @param combined 格納する long値
	 * @param bigBW バイト数
	 * @return bigBW バイト長のバイト配列
	 */
	public static byte[] getBEBytes(long combined, int bigBW) {
		byte[] as = new byte[bigBW];

		// Other widths use the loop. For example, bigBW 3 with 0x123456 gives {0x12,0x34,0x56}.
		if (bigBW == 2) putBE2Bytes(as, 0, (int) combined);
		else if (bigBW == 4) putBE4Bytes(as, 0, (int) combined);
		else {

			int bytes = as.length;
			for (int j = 0; j < bytes; ++j) {
				as[j] = (byte) (combined >>> ((bytes - 1 - j) * BYTE_LENGTH));
			}
		}
		return as;
	}
	
	/**
	 * val の下位 sigBW バイトを16進数文字列にして buff に追加する。
	 *
	 * @param buff 追加先
	 * @param isLower 小文字で出力する場合はtrue
	 * @param val 値
	 * @param sigBW バイト数
	 */
	public static void appendAsHex(StringBuffer buff, boolean isLower, long val, int sigBW) {
		// Two hex digits per byte. Bits of val above the low sigBW bytes are dropped.
		int turn = sigBW << 1;

		// 10 + 0x57 is 'a' and 10 + 0x37 is 'A', while digits add 0x30 ('0'). For example, val
		// 0xAB with sigBW 1 gives "ab" or "AB".
		int cond = isLower ? 0x57 : 0x37;
		for (int i = 1; i <= turn; ++i) {
			int nibble = (int) (val >>> ((turn - i) << 2)) & 0xF;
			buff.append((char) (nibble + (nibble < 10 ? 0x30 : cond)));
		}
	}

}
