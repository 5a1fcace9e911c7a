/*
 * Represents one CFF DICT entry, which is a run of operands followed by an operator, and keeps its
 * encoded bytes in fRaw. The byte-array constructor decodes each operand into an Integer, Long or
 * Double, then takes the next byte, or the byte pair after 12, as _operator. The other constructor
 * builds an entry from integers and encodes it again, writing every operand in the five-byte 29
 * form. The constants name the operand encoding bytes and the operator codes.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.structure;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import jp.galnovo.documentparser.fonts.BaseType;

public class Dict extends BaseType {

	//************************************************************
	// メンバ
	//************************************************************

	public int _operator;
	/**
	 * The boxed type depends on the operand's encoding, so readers must not assume a single Number
	 * subclass.
	 */
	public Object[] _operand;

	//************************************************************
	// 定数宣言
	//************************************************************
	
	public static final int DICT_NOTFOUND			= 0x8f8f8f8f;	// あり得ない値であればなんでも

	public static final int DICT_escape				= 0x000C;
	
	public static final int DICT_numShort			= 0x001C;  //      28
	public static final int DICT_numLong			= 0x001D;  //      29
	public static final int DICT_numBCD				= 0x001E;  //      30
	public static final int DICT_num1Begin			= 0x0020;  //      32
	public static final int DICT_num1End			= 0x00F6;  //     246
	public static final int DICT_num2pBegin			= 0x00F7;  //     247
	public static final int DICT_num2pEnd			= 0x00FA;  //     250
	public static final int DICT_num2nBegin			= 0x00FB;  //     251
	public static final int DICT_num2nEnd			= 0x00FE;  //     254

	/**
	 * Single-byte operator codes; 12 is absent because it is the escape byte.
	 */
	public static final int DICT_version			= 0x0000;
	public static final int DICT_Notice				= 0x0001;
	public static final int DICT_FullName			= 0x0002;
	public static final int DICT_FamilyName			= 0x0003;
	public static final int DICT_Weight				= 0x0004;
	public static final int DICT_FontBBox			= 0x0005;
	public static final int DICT_BlueValues			= 0x0006;
	public static final int DICT_OtherBlues			= 0x0007;
	public static final int DICT_FamilyBlues		= 0x0008;
	public static final int DICT_FamilyOtherBlues	= 0x0009;
	public static final int DICT_StdHW				= 0x000A;
	public static final int DICT_StdVW				= 0x000B;
	public static final int DICT_UniqueID			= 0x000D;
	public static final int DICT_XUID				= 0x000E;
	public static final int DICT_charset			= 0x000F;
	public static final int DICT_Encoding			= 0x0010;
	public static final int DICT_CharStrings		= 0x0011;
	public static final int DICT_Private			= 0x0012;
	public static final int DICT_Subrs				= 0x0013;
	public static final int DICT_defaultWidthX		= 0x0014;
	public static final int DICT_nominalWidthX		= 0x0015;
    
    // 2バイトは12の時のみ。1バイトをLeftShiftする
	public static final int DICT_Copyright			= 0x0C00;
	public static final int DICT_isFixedPitch		= 0x0C01;
	public static final int DICT_ItalicAngle		= 0x0C02;
	public static final int DICT_UnderlinePosition	= 0x0C03;
	public static final int DICT_UnderlineThickness	= 0x0C04;
	public static final int DICT_PaintType			= 0x0C05;
	public static final int DICT_CharstringType		= 0x0C06;
	public static final int DICT_FontMatrix			= 0x0C07;
	public static final int DICT_StrokeWidth		= 0x0C08;
	public static final int DICT_BlueScale			= 0x0C09;
	public static final int DICT_BlueShift			= 0x0C0A;
	public static final int DICT_BlueFuzz			= 0x0C0B;
	public static final int DICT_StemSnapH			= 0x0C0C;
	public static final int DICT_StemSnapV			= 0x0C0D;
	public static final int DICT_ForceBold			= 0x0C0E;
	public static final int DICT_LanguageGroup		= 0x0C11;
	public static final int DICT_ExpansionFactor	= 0x0C12;
	public static final int DICT_initialRandomSeed	= 0x0C13;
	public static final int DICT_SyntheticBase		= 0x0C14;
	public static final int DICT_PostScript			= 0x0C15;
	public static final int DICT_BaseFontName		= 0x0C16;
	public static final int DICT_BaseFontBlend		= 0x0C17;
	public static final int DICT_ROS				= 0x0C1E;
	public static final int DICT_CIDFontVersion		= 0x0C1F;
	public static final int DICT_CIDFontRevision	= 0x0C20;
	public static final int DICT_CIDFontType		= 0x0C21;
	public static final int DICT_CIDCount			= 0x0C22;
	public static final int DICT_UIDBase			= 0x0C23;
	public static final int DICT_FDArray			= 0x0C24;
	public static final int DICT_FDSelect			= 0x0C25;
	public static final int DICT_FontName			= 0x0C26;
	
	//************************************************************
	// コンストラクタ
	//************************************************************

	public Dict(int operator, int[] operand) {
		// Operands are boxed as Long, which is what the decoder yields for the 29 form.
		_operator = operator;
		_operand = new Object[operand.length]; 
		for (int i=0; i<operand.length; i++) {
			_operand[i] = new Long(operand[i]);
		}
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(os);
		try {
			// Every operand takes five bytes, byte 29 followed by a big-endian int, whatever its
			// size; for example, 5 becomes 1D 00 00 00 05.
			for (int i=0; i<operand.length; i++) {
				dos.writeByte(DICT_numLong);
				dos.writeInt(operand[i]);
			}
			// Operators below 0x100 take one byte; escaped ones take two big-endian bytes, so
			// 0x0C24 becomes 0C 24.
			if (operator < 0x100) {
				dos.writeByte((byte)operator);
			}
			else {
				dos.writeShort((short)operator);
			}
			fRaw = os.toByteArray();
		} catch (Exception e) {
			// If the write fails, the entry keeps its fields but has no raw bytes.
			fRaw = null;
		}
	}
	/**
	 * Decodes the entry at data[offset] and keeps i as the count of bytes consumed. Operands are
	 * read until a byte appears that is no operand encoding, and that byte starts the operator.
	 * data must hold the whole entry.
	 */
	public Dict(byte[] data, int offset) {
		int i = 0;
		Vector operand = new Vector();
		while (true) {
			
			if (toUnsigned(data[offset+i]) == Dict.DICT_numShort) {		// 2 byte signed
				i++;
	            // 28 introduces a signed 16-bit value, high byte first, and the short cast
	            // restores its sign: FF FE gives -2.
	            operand.addElement(new Integer((short)((toUnsigned(data[offset+i]) << 8) | toUnsigned(data[offset+i+1]))));
	            i+=2;
			}
			else if (toUnsigned(data[offset+i]) == Dict.DICT_numLong) {		// 4 byte signed
				i++;
	            // 29 introduces four bytes, high byte first; the int arithmetic gives the signed
	            // 32-bit value, which is then boxed as Long, so FF FF FF FF gives -1.
	            operand.addElement(new Long((toUnsigned(data[offset+i]) << 24) | (toUnsigned(data[offset+i+1]) << 16) | (toUnsigned(data[offset+i+2]) << 8) | toUnsigned(data[offset+i+3])));
	            i+=4;
			}
			else if (toUnsigned(data[offset+i]) == Dict.DICT_numBCD) {		// floating signed
				i++;
		        int j = 0;
	            int n0,n1;
	            StringBuffer result = new StringBuffer();
	            // 30 introduces a real number packed as nibbles, high nibble first: 0-9 append the
	            // digit, 10 appends '.', 11 'E', 12 'E-' and 14 '-', 15 ends the number and 13
	            // adds nothing. For example, 1E 2A 5F gives "2.5" and uses two bytes after the 30.
	            while ( true ) {
	                n0 = ((toUnsigned(data[offset+i+j]) >> 4) & 0x00F);
	                n1 = (toUnsigned(data[offset+i+j]) & 0x00F);
	                j++;
	                if ( (n0 >= 0 ) && (n0 <= 9) ) {
	                    result.append("" + n0);
	                } else if (n0 == 10) {
	                    result.append(".");
	                } else if (n0 == 11) {
	                    result.append("E");
	                } else if (n0 == 12) {
	                    result.append("E-");
	                } else if (n0 == 14) {
	                    result.append("-");
	                } else if (n0 == 15) {
	                    break;
	                }
	                if ( (n1 >= 0 ) && (n1 <= 9) ) {
	                    result.append("" + n1);
	                } else if (n1 == 10) {
	                    result.append(".");
	                } else if (n1 == 11) {
	                    result.append("E");
	                } else if (n1 == 12) {
	                    result.append("E-");
	                } else if (n1 == 14) {
	                    result.append("-");
	                } else if (n1 == 15) {
	                    break;
	                }
	            }
	            operand.addElement(new Double(result.toString()));
	            // j counts the nibble bytes read, including the byte that holds the 15.
	            i += j;
			}
			else if ((toUnsigned(data[offset+i]) >= Dict.DICT_num1Begin) && (toUnsigned(data[offset+i]) <= Dict.DICT_num1End)) {
				// Bytes 32 to 246 encode a single byte minus 139, which covers -107 to 107; for
				// example, 139 gives 0.
				operand.addElement(new Integer(toUnsigned(data[offset+i]) - 139));
				i++;
			}
			else if ((toUnsigned(data[offset+i]) >= Dict.DICT_num2pBegin) && (toUnsigned(data[offset+i]) <= Dict.DICT_num2pEnd)) {
				// Bytes 247 to 250 encode (b0-247)*256 + b1 + 108, which covers 108 to 1131; for
				// example, F8 00 gives 364.
				operand.addElement(new Integer(((toUnsigned(data[offset+i])-247)*256) + toUnsigned(data[offset+i+1]) + 108));
				i += 2;
			}
			else if ((toUnsigned(data[offset+i]) >= Dict.DICT_num2nBegin) && (toUnsigned(data[offset+i]) <= Dict.DICT_num2nEnd)) {
				// Bytes 251 to 254 are the negative mirror, covering -108 to -1131; for example,
				// FB 05 gives -113.
				operand.addElement(new Integer(0 - ((toUnsigned(data[offset+i])-251)*256) - toUnsigned(data[offset+i+1]) - 108));
				i += 2;
			}
			else {
				// Any other byte (0 to 27, 31 or 255) is no operand, so it ends the loop without
				// being consumed.
				break;
			}
		}
		
		// ここまでの時点で 12 か それ以外ならば 12 以外のオペコードか予約オペコード
		if (toUnsigned(data[offset+i]) == 12) {
			// The escape byte and the byte after it form the operator; for example, 0C 24 gives
			// 0x0C24, which is DICT_FDArray.
			_operator = ((toUnsigned(data[offset+i]) << 8) | toUnsigned(data[offset+i+1]));
			i+=2;
			
			_operand = new Object[operand.size()];
			for (int j=0; j<_operand.length; j++) {
				_operand[j] = operand.get(j);
			}
		}
		else {
			// Any other byte is taken as the operator itself and stored unchanged, reserved values
			// included.
			_operator = toUnsigned(data[offset+i]);
			i ++;
			
			_operand = new Object[operand.size()];
			for (int j=0; j<_operand.length; j++) {
				_operand[j] = operand.get(j);
			}
		}
		
		// fRaw covers both the operands and the operator, so its length is the size of this entry
		// in the buffer.
		fRaw = new byte[i];
		System.arraycopy(data, offset, fRaw, 0, fRaw.length);
	}
	/**
	 * Widens a signed byte to its 0 to 255 value; for example, -117 becomes 139.
	 */
	private int toUnsigned(byte val) {
		int result = val;
		if (result < 0) {
			result += 256;
		}
		return result;
	}
	
	public static void main(String args[]) {
		byte[] data = {0x1e,
						0x0a,
						0x14,
						0x05, 0x41, (byte)0xc3, (byte)0xff,
						0x01
				};
		// Decodes a hard-coded sample entry that starts at offset 0.
		Dict dict = new Dict(data, 0);
		String test = "";
	}
}
