/*
 * Reads the sfnt header at index. The first four bytes decide whether _ottoTag or _sfntVersion is
 * set, then four USHORT fields follow, and fRaw copies everything consumed.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.Fixed;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;

/** [SfntHeader] Sfntヘッダ 複数のフォント情報が格納されている場合、TTC ヘッダが存在する. */
public class SfntHeader extends BaseType
{

	public Fixed _sfntVersion;

	public Tag _ottoTag;

	public USHORT _numTables;

	public USHORT _searchRange;

	public USHORT _entrySelector;

	public USHORT _rangeShift;

	public SfntHeader(byte[] data, int index)
	{
		int offset = 0;
		ULONG value = new ULONG(data, index + offset);
		offset += ULONG.length();
		// When the bytes match neither constant, both fields stay null, but parsing goes on
		// because offset has already moved past the four bytes.
		if (value.equals(new byte[]
			{ 0x4f, 0x54, 0x54, 0x4f }))
		{
			_ottoTag = new Tag(value.getBytes());
		}
		else if (value.equals(new byte[]
			{ 0x00, 0x01, 0x00, 0x00 }))
		{
			_sfntVersion = new Fixed(value.getBytes());
		}

		_numTables = new USHORT(data, index + offset);
		offset += USHORT.length();

		_searchRange = new USHORT(data, index + offset);
		offset += USHORT.length();

		_entrySelector = new USHORT(data, index + offset);
		offset += USHORT.length();

		_rangeShift = new USHORT(data, index + offset);
		offset += USHORT.length();

		// With four-byte ULONG and two-byte USHORT, fRaw holds 12 bytes.
		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
	}

}
