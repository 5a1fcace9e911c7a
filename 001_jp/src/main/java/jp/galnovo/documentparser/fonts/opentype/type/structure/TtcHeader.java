/*
 * Reads a TTC header at index: a tag, the version, a font count and one ULONG offset per font.
 * Only a version equal to 2.0 adds the signature tag, length and offset and loads the signature
 * bytes.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;

/** [TtcHeader] TTC ヘッダ TTC ヘッダの後に実際のフォント情報が続く. */
public class TtcHeader extends BaseType
{

	public Tag _TTCTag;

	public Fixed _version;

	public ULONG _numFonts;

	public ULONG[] _OffsetTable;

	public Tag _uIDsigTag;

	public ULONG _uIDsigLength;

	public ULONG _uIDsigOffset;

	public byte[] _uIDsignature;

	public TtcHeader(byte[] data, int index)
	{
		int offset = 0;
		_TTCTag = new Tag(data, index + offset);
		offset += Tag.length();

		_version = new Fixed(data, index + offset);
		offset += Fixed.length();

		_numFonts = new ULONG(data, index + offset);
		offset += ULONG.length();

		_OffsetTable = new ULONG[(int)_numFonts.get()];
		for (int i = 0; i < _OffsetTable.length; i++) {
			_OffsetTable[i] = new ULONG(data, index + offset);
			offset += ULONG.length();
		}

		if (_version.get() == 2.0) {
			_uIDsigTag = new Tag(data, index + offset);
			offset += Tag.length();

			_uIDsigLength = new ULONG(data, index + offset);
			offset += ULONG.length();

			_uIDsigOffset = new ULONG(data, index + offset);
			offset += ULONG.length();

			// readBytes is passed _uIDsigOffset directly, without adding index. Offset does not
			// advance over the signature, so fRaw ends after the signature offset field.
			_uIDsignature = readBytes(data, (int)_uIDsigOffset.get(),
					(int)_uIDsigLength.get());
		}

		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
	}

}
