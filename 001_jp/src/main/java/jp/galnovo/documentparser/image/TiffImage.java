package jp.galnovo.documentparser.image;

import jp.galnovo.documentparser.util.DocumentParserImplements;

public class TiffImage {
	private byte img[];
	private boolean isLittleEndian;
	private java.util.ArrayList ifdList;

	private final int ENDIAN_MARK = 2;
	private final int TIFF_MARK = 2;
	private final int IFD_COUNT = 2;
	private final int IFD_RECORD = 12;
	private final int END_OF_IFD = 4;

	public int _____asciilen = 0;

	/**
	 * TIFF から画像情報を生成します。
	 * @param filepath TIFF のファイルパス
	 * @throws Exception TIFF の内容に問題があった場合に発生します
	 */
	public TiffImage(String filepath) throws Exception {
		img = DocumentParserImplements.loadBytes(filepath);
		if (img == null) {
			throw new java.io.FileNotFoundException("\"" + filepath + "\" not fount.") ;
		}
		if (img[0] == 'I' && img[1] == 'I') {
			isLittleEndian = true;
		} else {
			if (img[0] == 'M' && img[1] == 'M') {
				isLittleEndian = false;
			} else {
				throw new Exception("\"" + filepath + "\" is not tiff format.(byte order is not specified)");
			}
		}
		if (42 != get(TIFF_MARK, (short)0)) {
			throw new Exception("\"" + filepath + "\" is not tiff format.(tiff mark)");
		}
		int offset = get(END_OF_IFD, 0);
		ifdList = new java.util.ArrayList();
		IFD ifd;
		do {
			ifd = new IFD(offset);
			ifdList.add(ifd);
		} while (0 < (offset = ifd.getNextIfdOffset()));
	}

	/**
	 * 指定された順番の IFD を返します
	 * @param ix 順番 ０オリジン
	 * @return IFD 領域
	 */
	public IFD getIFD(int ix) { return (IFD)ifdList.get(ix); }

	public byte[] getBytes() { return img; }

	/**
	 * 画像の枚数を返します
	 * @return 枚数
	 */
	public int numberOfImages() { return ifdList.size(); }

	public int[] get(int offset, int[] rt) {
		if (img.length >= offset + 8) {
			rt[0] = get(offset, 0);
			rt[1] = get(offset + 4, 0);
		}
		return rt;
	}

	public byte[] get(int offset, byte[] rt) {
		if (img.length >= offset + rt.length) {
			for (int ix = 0; ix < rt.length; ++ix) {
				rt[ix] = img[offset + ix];
			}
		}
		return rt;
	}

	public byte get(int offset, byte dmy) {
		byte rt = (byte)0;
		if (img.length > offset) {
			rt = (byte)img[offset];
		}
		return rt;
	}

	public short get(int offset, short dmy) {
		byte tmp[] = new byte[2];
		if (img.length >= offset + tmp.length) {
			if (isLittleEndian) {
				tmp[1] = img[offset];
				tmp[0] = img[offset + 1];
			} else {
				tmp[0] = img[offset];
				tmp[1] = img[offset + 1];
			}
		}
		return getShort(tmp);
	}

	public int get(int offset, int dmy) {
		byte tmp[] = new byte[4];
		if (img.length >= offset + tmp.length) {
			if (isLittleEndian) {
				tmp[3] = img[offset];
				tmp[2] = img[offset + 1];
				tmp[1] = img[offset + 2];
				tmp[0] = img[offset + 3];
			} else {
				tmp[0] = img[offset];
				tmp[1] = img[offset + 1];
				tmp[2] = img[offset + 2];
				tmp[3] = img[offset + 3];
			}
		}
		return getInt(tmp);
	}

	/**
	 * byte[] から int へのデータ変換を行います
	 *
	 * @param ba int へ変換するbyte配列
	 * @return 変換された int
	 * @exception NumberFormatException int の表現範囲を超えたとき
	 */
	private static int getInt(final byte ba[]) throws NumberFormatException {
		if (ba.length > 4) {
			throw new NumberFormatException() ;
		}
		return (new java.math.BigInteger(ba)).intValue() ;
	}

	/**
	 * byte[] から short へのデータ変換を行います
	 *
	 * @param ba short へ変換するbyte配列
	 * @return 変換された short
	 * @exception NumberFormatException short の表現範囲を超えたとき
	 */
	private static short getShort(final byte ba[]) throws NumberFormatException {
		if (ba.length > 2) {
			throw new NumberFormatException() ;
		}
		return (new java.math.BigInteger(ba)).shortValue() ;
	}


	//====================================================
	// IFD の定義
	//====================================================
	public class IFD {
		private short count;
		private Dir ifddir[];
		private int next;
		private int asciilen;
		public IFD(int offset) {
			int before = _____asciilen;
			count = get(offset, (short)0);
			ifddir = new Dir[count];
			for (int ix = 0; ix < ifddir.length; ++ix) {
				ifddir[ix] = new Dir(offset + IFD_COUNT + ix * IFD_RECORD);
			}
			next = get(offset + IFD_COUNT + count * IFD_RECORD, 0);
			asciilen = _____asciilen - before;
		}

		/**
		 * タグに対応する Dir 領域を取り出します
		 *
		 * @param tag 取り出すタグ名
		 * @return Dir 領域、存在しない場合はnullを返す
		 */
		public Dir getDir(int tag) {
			for (int ix = 0; ix < ifddir.length; ++ix) {
                if (ifddir[ix].tag == tag) {
                	return ifddir[ix];
                }
			}
			return null;
		}

		/**
		 * IFD 領域のサイズを得ます
		 */
		public int size() { return IFD_COUNT + count * IFD_RECORD + END_OF_IFD + asciilen; }

		/**
		 * 次のIFD領域のアドレスを返します
		 */
		public int getNextIfdOffset() { return next; }

		/**
		 * TIFF の画像幅を得ます
		 * @return 画像幅
		 */
		public int getWidth() { return getValue(256); }

		/**
		 * TIFF の画像高さを得ます
		 * @return 画像高さ
		 */
		public int getHeight() { return getValue(257); }

		public double getXResolution() { int[] tmp = getRational(282); return (double)tmp[0] / tmp[1]; }

		public double getYResolution() { int[] tmp = getRational(283); return (double)tmp[0] / tmp[1]; }

		/**
		 * データのストリップ枚数を取り出します
		 *
		 * @return ストリップ枚数
		 */
		public int getStripCount() { return getCount(273); }

		/**
		 * データのストリップのオフセット定義を取り出します
		 *
		 * @return オフセット配列
		 */
		public int[] getStripOffset() { return getValues(273); }

		/**
		 * データのストリップのバイトカウント定義を取り出します
		 *
		 * @return バイトカウント配列
		 */
		public int[] getStripByteCount() { return getValues(279); }

		/**
		 * X,Y値の単位を返す（1:単位指定無し,2:インチ,3:cm）
		 * @return X,Y値の単位
		 */
		public int getPhysicalDimension() { return getValue(296); }

		/**
		 * 画像の１ピクセル当たりbitデータ幅を返します
		 * @return 画像の１ピクセル当たりのデータ幅、定義が無い場合は 1
		 */
		public int[] getBitPerPixel() { return (getDir(258) != null ? getValues(258) : new int[] { 1 }); }

		/**
		 * データの圧縮方式を返します
		 * @return 圧縮方式
		 */
		public int getCompressionType() { return getValue(259); }

		/**
         * データのイメージ種別を返します
		 * @return 0 ... 0bit と表現される色は、白 <BR> 1 ... 0bit と表現される色は、黒
		 */
		public int getRepresentWhite() { return getValue(262); }

		/**
		 * データの各biteデータのフィルを行う方向を返します
		 * @return フィル方向、定義が無い場合は 1
		 */
		public int getFillOrder() { return getValue(266,1); }

		public int getValue(int tag, int dflt) {
			Dir tmp = getDir(tag);
			return (tmp != null ? tmp.value : dflt);
		}

		/**
		 * タグ種別からデータ値を取り出します<BR>
		 * データ存在しない場合は、画像生成エラーとします。
		 * @param tag タグ種別
		 * @return データ値
		 */
		private int getValue(int tag) {
			return getDir(tag).value;
		}

		/**
		 * データ領域を取り出します
		 *
		 * @param tag 取り出すタグ
		 * @return データ値、タグが存在しない場合はnull
		 */
		public int[] getValues(int tag) {
            Dir tmp = getDir(tag);
            return (tmp != null ? tmp.getValues() : null);
		}

		/**
		 * asciiデータを取り出します
		 *
		 * @param tag 取り出す型
		 * @return データ値
		 */
		private byte[] getAscii(final int tag) {
			return getDir(tag).ascii;
		}

		/**
		 * タグから値数を取り出します
		 *
		 * @param tag 取り出す型
		 * @return 件数
		 */
		private int getCount(final int tag) {
			return getDir(tag).count;
		}

		/**
		 * タグから値型を取り出します
		 *
		 * @param tag 取り出す型
		 * @return 値型
		 */
		private int getType(final int tag) {
			return getDir(tag).type;
		}

		/**
		 * タグから有理数データを取り出します
		 *
		 * @param tag 取り出す型
		 * @return 有理数データ、タグが存在しない場合は { 0, 1 }
		 */
		private int[] getRational(final int tag) {
			Dir tmp = getDir(tag);
			if (tmp == null) {
				return new int[] { 0, 1 };
			} else {
				return tmp.rational;
			}
		}

	} // end of class IFD


	//====================================================
	// Dir の定義
	//====================================================
	public class Dir {
	    short tag;		/* tag id */
	    short   type;		/* data type */
	    int   count;		/* number of items; length in spec */
		int value;          /* 8bit/byte,16bit/short,32bit/long(packed directory) */
		byte[] ascii;       /* ascii data of ascii type or type not specified */
		int[] rational;     /* rational data */
		int valofs;			/* value offset [non tiff spec] */
		public Dir(int offset) {
			tag = get(offset, (short)0);
			type = get(offset + 2, (short)0);
			count = get(offset + 4, 0);
			switch (type) {
			case 1:			//BYTE
				value = get(offset + 8, (byte)0);
				break;
			case 2:			//ASCII
				if (count <= 4) {
					value = offset + 8;
				} else {
					value = get(offset + 8, 0);
				}
				ascii = new byte[count];
				get(value, ascii);
				_____asciilen += count;
				break;
			case 3:			//SHORT
				value = get(offset + 8, (short)0) & 0xFFFF;
				break;
			case 8:			//SSHORT
				value = get(offset + 8, (short)0);
				break;
			case 4:			//LONG
				value = get(offset + 8, 0);
				break;
			case 5:			//RATIONAL
				value = get(offset + 8, 0);
				rational = new int[2];
				get(value, rational);
				_____asciilen += 8;
				break;
			default:
				System.out.println("Unknown Symbol Type.:" + type);
			}
			// strip offsets / strip byte counts
			if (tag == 273 || tag == 279) {
				_____asciilen += 4 * count;
			}
			valofs = offset + 8;
		}
		public int[] getValues() {
			int ix;
			int[] rt = new int[count];
			int rsize;
			if (type == 1 || type == 2) {
				rsize = 1;
			} else if (type == 3 || type == 8) {
				rsize = 2;
			} else if (type == 4) {
				rsize = 4;
			} else if (type == 5) {
				rsize = 8;
            } else {
            	System.out.println("Unknown Symbol Type.:" + type);
            	return null;
            }
			if (rsize * count <= 4) {
				if (rsize == 4) {
					rt[0] = value;
				} else if (rsize == 2) {
					rt[0] = value;
					if (count > 1) {
						rt[1] = get(valofs + 2, (short)0) & (type == 8 ? -1 : 0xFFFF);
					}
				} else if (rsize == 1) {
					rt[0] = value;
					for (ix = 1; ix < count; ++ix) {
						rt[ix] = get(valofs + ix,(byte)0);
					}
				}
			} else {
				int offset = get(valofs, 0);
				for (ix = 0; ix < count; ++ix) {
					if (rsize == 4) {
						rt[ix] = get(offset, 0);
					} else if (rsize == 2) {
						rt[ix] = get(offset, (short)0) & (type == 8 ? -1 : 0xFFFF);
					} else if (rsize == 1) {
						rt[ix] = get(offset, (byte)0);
					}
					offset += rsize;
				}
			}
			return rt;
		}
	} // end of class Dir

}
