/*
 * Reads one table directory record at index: a tag, checksum, offset and length in that order,
 * then copies the consumed bytes into fRaw.
 */
package jp.galnovo.documentparser.fonts.opentype.type.structure;

import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.ULONG;

/** [TableDirectory] Table ディレクトリ. */
public class TableDirectory extends BaseType
{

	public Tag _tag;

	public ULONG _checkSum;

	public ULONG _offset;

	public ULONG _length;

	public TableDirectory(byte[] data, int index)
	{
		int offset = 0;
		_tag = new Tag(data, index + offset);
		offset += Tag.length();

		_checkSum = new ULONG(data, index + offset);
		offset += ULONG.length();

		_offset = new ULONG(data, index + offset);
		offset += ULONG.length();

		_length = new ULONG(data, index + offset);
		offset += ULONG.length();

		// With four-byte Tag and ULONG the record is 16 bytes, so fRaw holds 16 bytes starting at
		// index.
		fRaw = new byte[offset];
		System.arraycopy(data, index, fRaw, 0, fRaw.length);
	}

}
