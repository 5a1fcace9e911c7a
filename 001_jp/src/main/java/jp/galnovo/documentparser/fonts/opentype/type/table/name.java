/*
 * Decodes the name table's record directory and keeps each record's ids in parallel arrays indexed
 * by record, with the string bytes wrapped in NameString. Parsing stops at the first record whose
 * header or string would run past src. It logs an error and lowers _recCount so every later loop
 * only visits complete records. Lookups scan those records for the Microsoft Unicode BMP platform
 * and encoding and decode matches as UTF-16.
 */
package jp.galnovo.documentparser.fonts.opentype.type.table;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.structure.NameString;

public class name extends BaseTable {
	// =======================================================================
	// Fields
	// =======================================================================
	private int _recCount;
	private int[] _i_platformID;
	private int[] _i_encodingID;
	private int[] _i_languageID;
	private int[] _i_nameID;
	private NameString[] _nameString;

	public static final int PLATFORM_ID_UNICODE = 0;
	public static final int PLATFORM_ID_MACINTOSH = 1;
	public static final int PLATFORM_ID_ISO = 2;
	public static final int PLATFORM_ID_MICROSOFT = 3;

	public static final int ENCODING_ID_MICROSOFT_SYMBOL = 0;
	public static final int ENCODING_ID_MICROSOFT_UNICODEBMP = 1;
	public static final int ENCODING_ID_MICROSOFT_SHIFTJIS = 2;
	public static final int ENCODING_ID_MICROSOFT_PRC = 3;
	public static final int ENCODING_ID_MICROSOFT_BIG5 = 4;
	public static final int ENCODING_ID_MICROSOFT_WANSUNG = 5;
	public static final int ENCODING_ID_MICROSOFT_JOHAB = 6;
	public static final int ENCODING_ID_MICROSOFT_UNICODEFULL = 10;

	public name(byte[] src, int startpoint, int tablelength) {
		_tag = new Tag(Tag.get("name"));
		if(!needParse()) {
			setRawData(src, startpoint, tablelength);
			return;
		}

		int pos = 0;
		pos += 2; //version
		// The header holds the version, the record count, then the offset from the table start to
		// string storage. Records of 12 bytes each follow at byte 6.
		_recCount = getBE2Unsigned(src, (startpoint + pos));
		pos += 2;
		int offset = getBE2Unsigned(src, (startpoint + pos));
		pos += 2;

		_i_platformID = new int[_recCount];
		_i_encodingID = new int[_recCount];
		_i_languageID = new int[_recCount];
		_i_nameID = new int[_recCount];
		_nameString = new NameString[_recCount];
		for (int i = 0; i < _recCount; i++) {
			if(startpoint + pos + 12 > src.length) {
				setError("Invalid name record : " + _tag.get() + " table.");
				_recCount = i;
				break;
			}
			_i_platformID[i] = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			_i_encodingID[i] = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			_i_languageID[i] = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			_i_nameID[i] = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			int nLength = getBE2Unsigned(src, (startpoint + pos)); //Length
			pos += 2;
			int nOffset = getBE2Unsigned(src, (startpoint + pos));
			pos += 2;
			// A string sits at the table start plus the storage offset plus its own offset. For
			// example, storage offset 70, record offset 10 and length 20 cover table bytes 80 to
			// 99.
			if(startpoint + offset + nOffset + nLength > src.length) {
				setError("Invalid name record : " + _tag.get() + " table.");
				_recCount = i;
				break;
			}
			_nameString[i] = new NameString(src, startpoint + offset + nOffset, nLength);
		}
		
		// The full tablelength is copied, string storage included, because pos only reaches the
		// end of the record directory.
		fRaw = new byte[tablelength];
		System.arraycopy(src, startpoint, fRaw, 0, fRaw.length);

	}

	/**
	 * Returns the first record matching the Microsoft platform, Unicode BMP encoding, language
	 * 1033 and name id 6. If none matches or decoding fails, it records an error and returns null.
	 */
	public String getPostscriptName() {
		String strName = null;
		
		Exception objException = null;
		
		for (int idx = 0; idx < _recCount; idx++) {
			if ((_i_platformID[idx] == PLATFORM_ID_MICROSOFT)
					&& (_i_encodingID[idx] == ENCODING_ID_MICROSOFT_UNICODEBMP)
					&& (_i_languageID[idx] == 1033)
					&& (_i_nameID[idx] == 6) ) {
				try {
					// Java's UTF-16 decoder reads big-endian when no byte order mark is present.
					strName = new String(_nameString[idx].getBytes(), "UTF-16");
				} catch (UnsupportedEncodingException e) {
					objException = e;
				}
				break;
			}
		}
		
		if(strName == null) {
			setError("Postscript name not found." + ((objException != null) ? objException.toString() : ""));
		}
		
		return strName;
	}

	/**
	 * The PostScript name comes first, even when it is null. It is followed by every name id 4
	 * string from Microsoft Unicode BMP records, in record order and in any language.
	 */
	public String[] getFamilyNames() {
		ArrayList list = new ArrayList();
		// add ps name
		list.add(getPostscriptName());
		for (int i = 0; i < _recCount; i++) {
			if(_i_platformID[i] == PLATFORM_ID_MICROSOFT){
				switch (_i_encodingID[i]) {
					case ENCODING_ID_MICROSOFT_UNICODEBMP:
						switch (_i_nameID[i]) {
							case 4:
								try {
									list.add(new String(_nameString[i].getBytes(),"UTF-16"));
								}catch (UnsupportedEncodingException e){
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}
		
		String[] ret = new String[list.size()];
		for(int i=0; i<ret.length; i++) {
			ret[i] = (String)list.get(i);
		}
		
		return ret;
	}

	/**
	 * Parallel to getFamilyNames: 1033 pairs with the PostScript name, then each name id 4 record
	 * adds its language id in the same order.
	 */
	public int[] getFamilyNamesLanguages() {
		ArrayList list = new ArrayList();
		//TODO English language code is always first?
		list.add(new Integer(1033));//english
		for (int i = 0; i < _recCount; i++) {
			if(_i_platformID[i] == PLATFORM_ID_MICROSOFT){
				switch (_i_encodingID[i]) {
					case ENCODING_ID_MICROSOFT_UNICODEBMP:
						switch (_i_nameID[i]) {
							case 4:
								list.add(new Integer(_i_languageID[i]));
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
			}
		}

		int[] certainLangs = new int[list.size()];
		for(int i=0; i<certainLangs.length; i++) {
			certainLangs[i] = ((Integer)list.get(i)).intValue();
		}
		return certainLangs;
	}



	public String toString(int i) {
		return toString(i, false);
	}
	
	/**
	 * With detail set, the text is prefixed like "P3:E1:L1033:N4: ". Only Microsoft Unicode BMP
	 * records are decoded; other records give an empty string after any prefix.
	 */
	public String toString(int i, boolean detail) {
		String ret;
		StringBuffer buf = new StringBuffer();

		if(detail) {
			buf.append("P").append(_i_platformID[i]);
			buf.append(":E").append(_i_encodingID[i]);
			buf.append(":L").append(_i_languageID[i]);
			buf.append(":N").append(_i_nameID[i]);
			buf.append(": ");
		}
			
		ret = "";
		switch (_i_platformID[i]) {
			case PLATFORM_ID_MICROSOFT:
				switch (_i_encodingID[i]) {
					case ENCODING_ID_MICROSOFT_UNICODEBMP:
						try {
							ret = new String(_nameString[i].getBytes(),"UTF-16");
						}catch(Exception e) {
							ret = "Exception";
						}
					default:
				}
			default:
		}
		
		buf.append(ret);
		
		return buf.toString();
	}

}
