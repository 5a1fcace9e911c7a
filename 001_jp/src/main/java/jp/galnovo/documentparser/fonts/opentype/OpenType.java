/*
 * Parses an sfnt font with TrueType or CFF outlines from a byte array into per-table objects, then
 * answers font metrics and glyph lookups from them. The constructor reads the header and table
 * directory, and reorders the entries so head, maxp, hhea, loca and cmap are built before every
 * other table. It then builds each table, carrying values such as the glyph count and loca offsets
 * forward to the tables that need them. Metric getters look tables up by tag on each call. Glyph
 * ids requested through getGlyphID are recorded in a 65536-entry map; TrueType composite glyphs
 * also pull in their components recursively, and getGIDMap exposes that map.
 */
package jp.galnovo.documentparser.fonts.opentype;

import java.util.Vector;

import jp.galnovo.documentparser.fonts.BaseFont;
import jp.galnovo.documentparser.fonts.BaseType;
import jp.galnovo.documentparser.fonts.opentype.type.F2DOT14;
import jp.galnovo.documentparser.fonts.opentype.type.SHORT;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.USHORT;
import jp.galnovo.documentparser.fonts.opentype.type.structure.SfntHeader;
import jp.galnovo.documentparser.fonts.opentype.type.structure.TableDirectory;
import jp.galnovo.documentparser.fonts.opentype.type.table.BaseTable;
import jp.galnovo.documentparser.fonts.opentype.type.table.CFF;
import jp.galnovo.documentparser.fonts.opentype.type.table.OS_2;
import jp.galnovo.documentparser.fonts.opentype.type.table.cmap;
import jp.galnovo.documentparser.fonts.opentype.type.table.cvt;
import jp.galnovo.documentparser.fonts.opentype.type.table.fpgm;
import jp.galnovo.documentparser.fonts.opentype.type.table.glyf;
import jp.galnovo.documentparser.fonts.opentype.type.table.head;
import jp.galnovo.documentparser.fonts.opentype.type.table.hhea;
import jp.galnovo.documentparser.fonts.opentype.type.table.hmtx;
import jp.galnovo.documentparser.fonts.opentype.type.table.loca;
import jp.galnovo.documentparser.fonts.opentype.type.table.maxp;
import jp.galnovo.documentparser.fonts.opentype.type.table.name;
import jp.galnovo.documentparser.fonts.opentype.type.table.post;
import jp.galnovo.documentparser.fonts.opentype.type.table.prep;

public class OpenType extends BaseFont {
	private SfntHeader			fSfntHeader 		= null;
	/**
	 * Directory entries in build order: the entries for head, maxp, hhea, loca and cmap come first
	 * (only those present), then the rest in file order.
	 */
	private TableDirectory[]	fTableDirectory		= null;
	/**
	 * Parsed tables, index-aligned with fTableDirectory; an entry stays null when its directory
	 * offset or length failed the bounds check.
	 */
	private BaseTable[]			fTables				= null;
	private boolean 			fHasTrueTypeOutline = false;
	private boolean 			fHasCFFOutline		= false;
	/**
	 * fsType value copied from the OS/2 table; it stays 0 when no OS/2 table is parsed.
	 */
	private int 				fEmbeddableFlags	= 0;
	/**
	 * indexToLocFormat from head, the same value that is passed to the loca parser.
	 */
	private int 				fLocFormat			= 0;
	/**
	 * One flag per possible glyph id, so any char id from 0 to 65535 indexes in range. The regist
	 * methods set flags here; nothing in this class clears them.
	 */
	private boolean[]			fGIDMap				= new boolean[65536];

	/**
	 * Bit positions, not masks, in the flag byte of a simple glyf outline, numbered as in the
	 * TrueType format.
	 */
	public static final int ON_CURVE = 0;
	public static final int X_SHORT_VECTOR = 1;
	public static final int Y_SHORT_VECTOR = 2;
	public static final int REPEAT = 3;
	public static final int THIS_X_IS_SAME = 4;
	public static final int THIS_Y_IS_SAME = 5;
	
	/**
	 * Bit positions in a composite glyph component's flags word, as passed to isSetBit in
	 * parseComposit; position 4 has no constant here.
	 */
	public static final int ARG_1_AND_2_ARE_WORDS = 0;
	public static final int ARGS_ARE_XY_VALUES = 1;
	public static final int ROUND_XY_TO_GRID = 2;
	public static final int WE_HAVE_A_SCALE = 3;
	public static final int MORE_COMPONENTS = 5;
	public static final int WE_HAVE_AN_X_AND_Y_SCALE = 6;
	public static final int WE_HAVE_A_TWO_BY_TWO = 7;
	public static final int WE_HAVE_INSTRUCTIONS = 8;
	public static final int USE_MY_METRICS = 9;
	public static final int OVERLAP_COMPOUND = 10;
	public static final int SCALED_COMPONENT_OFFSET = 11;
	public static final int UNSCALED_COMPONENT_OFFSET = 12;
	public static final int RESERVED = -1;

	/**
	 * offset locates the sfnt header in input; the directory entries follow it back to back, each
	 * one advancing next by its size.
	 */
	public OpenType(byte[] input, int offset) {
		int next = 0;
		fSfntHeader = new SfntHeader(input, offset);
		next += fSfntHeader.size();
		// Five string placeholders reserve slots 0 to 4, so those tables land there whatever their
		// order in the directory. The build loop relies on this: head comes before loca, and maxp
		// and hhea come before hmtx.
		Vector<Object> tables = new Vector<Object>();
		tables.addElement("reserved : head");
		tables.addElement("reserved : maxp");
		tables.addElement("reserved : hhea");
		tables.addElement("reserved : loca");
		tables.addElement("reserved : cmap");
		for (int i = 0; i < fSfntHeader._numTables.get(); i++) {
			TableDirectory table = new TableDirectory(input, offset + next);
			next += table.size();
			// A repeated head, maxp, hhea, loca or cmap entry overwrites the earlier one in its
			// slot; repeats of any other tag are all kept.
			if (table._tag.getId() == Tag.head) {
				tables.setElementAt(table, 0);
			} else if (table._tag.getId() == Tag.maxp) {
				tables.setElementAt(table, 1);
			} else if (table._tag.getId() == Tag.hhea) {
				tables.setElementAt(table, 2);
			} else if (table._tag.getId() == Tag.loca) {
				tables.setElementAt(table, 3);
			} else if (table._tag.getId() == Tag.cmap) {
				tables.setElementAt(table, 4);
			} else {
				tables.addElement(table);
			}
		}
		// Drops placeholders whose table was absent, and i-- rechecks the index the removal
		// shifted into place. With no loca, the list head, maxp, hhea, "reserved : loca", cmap,
		// ... becomes head, maxp, hhea, cmap, ...
		for (int i = 0; i < tables.size(); i++) {
			if (!(tables.get(i) instanceof TableDirectory)) {
				tables.removeElementAt(i);
				i--;
			}
		}
		fTableDirectory = new TableDirectory[tables.size()];
		for (int i = 0; i < fTableDirectory.length; i++) {
			fTableDirectory[i] = (TableDirectory)tables.get(i);
		}
		
		// Values carried forward from earlier tables. Each stays 0 or null if its source table is
		// missing or skipped, and the dependent table is then built with that default.
		int maxp_numGlyphs = 0;
		int hhea_numberOfHMetrics = 0;
		int head_locFormat = 0;
		int[] loca_glyphOffsets = null;
		
		// 各テーブルの生成
		fTables = new BaseTable[fTableDirectory.length];
		for (int i = 0; i < fTableDirectory.length; i++) {
			Tag tag = fTableDirectory[i]._tag;
			int tagId = tag.getId();
			// Table offsets are used as absolute indexes into input; they are not added to offset.
			int table_offset = (int)fTableDirectory[i]._offset.get();
			int table_size = (int)fTableDirectory[i]._length.get();
			// The end check is written as offset > length - size, so no sum can overflow. For
			// example, length 1000, offset 900 and size 200 give 900 > 800, so the table is
			// reported and its slot is left null.
			if (table_offset < 0 || table_size < 0 || table_offset > input.length - table_size) {
				setError("Invalid Table : " + tag.get());
				continue;
			}
			if (tagId == Tag.cmap) {
				fTables[i] = new cmap(input, table_offset, table_size);
			} else if (tagId == Tag.head) {
				fTables[i] = new head(input, table_offset, table_size);
				// Must be read before loca, which uses head_locFormat; the fixed slot order
				// ensures this.
				head_locFormat = ((head)fTables[i])._indexToLocFormat.get();
				fLocFormat = head_locFormat;
			} else if (tagId == Tag.hhea) {
				fTables[i] = new hhea(input, table_offset, table_size);
				hhea_numberOfHMetrics = ((hhea)fTables[i])._numberOfHMetrics.get();
			} else if(tagId == Tag.hmtx) {
				// Needs hhea's metric count and maxp's glyph count, both of which are already set
				// because their slots come first.
				fTables[i] = new hmtx(input, table_offset, table_size, hhea_numberOfHMetrics, maxp_numGlyphs);
			} else if (tagId == Tag.maxp) {
				fTables[i] = new maxp(input, table_offset, table_size);
				maxp_numGlyphs = ((maxp)fTables[i])._numGlyphs.get();
				// Also stored in the inherited glyph count.
				fNumGlyphs = maxp_numGlyphs;
			} else if (tagId == Tag.name) {
				fTables[i] = new name(input, table_offset, table_size);
				// Family names, their languages and the PostScript name go into inherited fields.
				fFamilyNames = ((name)fTables[i]).getFamilyNames();
				fFamilyNamesLanguages = ((name)fTables[i]).getFamilyNamesLanguages();
				fPostscriptName = ((name)fTables[i]).getPostscriptName();
			} else if (tagId == Tag.OS_2) {
				fTables[i] = new OS_2(input, table_offset, table_size);
				fEmbeddableFlags = ((OS_2)fTables[i])._fsType.get();
				// The first and last character indexes are narrowed to char.
				fFirstChar = (char)((OS_2)fTables[i])._usFirstCharIndex.get();
				fLastChar = (char)((OS_2)fTables[i])._usLastCharIndex.get();
			} else if (tagId == Tag.post) {
				fTables[i] = new post(input, table_offset, table_size);
			} else if (tagId == Tag.cvt) {
				fTables[i] = new cvt(input, table_offset, table_size);
			} else if (tagId == Tag.fpgm) {
				fTables[i] = new fpgm(input, table_offset, table_size);
			} else if (tagId == Tag.glyf) {
				// loca has a fixed slot ahead of every appended tag, so loca_glyphOffsets is
				// already filled here when loca is present and valid; otherwise glyf receives
				// null.
				fTables[i] = new glyf(input, table_offset, table_size, loca_glyphOffsets);
				// This flag decides how getGlyphID registers glyphs.
				fHasTrueTypeOutline = true;
			} else if (tagId == Tag.loca) {
				fTables[i] = new loca(input, table_offset, table_size, maxp_numGlyphs, head_locFormat);
				loca_glyphOffsets = ((loca)fTables[i]).getGlyphOffsets();
			} else if (tagId == Tag.prep) {
				fTables[i] = new prep(input, table_offset, table_size);
			} else if (tagId == Tag.CFF) {
				fTables[i] = new CFF(input, table_offset, table_size);
				fHasCFFOutline = true;
			} else if (tagId == Tag.VORG) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.EBDT) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.EBLC) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.EBSC) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.BASE) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.GDEF) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.GPOS) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.GSUB) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.JSTF) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.DSIG) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.gasp) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.hdmx) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.kern) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.LTSH) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.PCLT) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.VDMX) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.vhea) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.vmtx) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.acnt) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.avar) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.bdat) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.bhed) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.bloc) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.bsln) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.cvar) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.fdsc) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.feat) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.fmtx) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.fvar) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.gvar) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.hsty) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.just) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.lcar) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.mort) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.morx) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.opbd) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.prop) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.trak) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.Zapf) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.edt0) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else if (tagId == Tag.MTfn) {
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
			} else {
				// Unrecognised tags are still kept raw, but they are recorded as an error.
				fTables[i] = new BaseTable(input, table_offset, table_size, tag);
				setError("Unknown Tag : " + tag.get());
			}
		}
	}
	/**
	 * Linear search by tag id: returns the first parsed table that matches, skipping null slots,
	 * or null if none matches. The getters below cast the result directly, so they expect that
	 * table to be present.
	 */
	public BaseTable getTable(int id) {
		for (int i = 0; i < fTables.length; i++) {
			if (fTables[i] == null) {
				continue;
			}
			if (fTables[i]._tag.getId() == id) {
				return (fTables[i]);
			}
		}
		return (null);
	}
	/**
	 * Same lookup as getTable, but returns the matching table's getBytes(), or null.
	 */
	public byte[] getTableBytes(int id) {
		for (int i = 0; i < fTables.length; i++) {
			if (fTables[i] == null) {
				continue;
			}
			if (fTables[i]._tag.getId() == id) {
				return (fTables[i].getBytes());
			}
		}
		return (null);
	}
	/**
	 * Returns the internal array itself, null slots included.
	 */
	public BaseTable[] getTables() {
		return (fTables);
	}
	public boolean hasCFFOutline() {
		return (fHasCFFOutline);
	}
	public boolean hasTrueTypeOutline() {
		return (fHasTrueTypeOutline);
	}
	public int getIndexToLocFormat() {
		return (fLocFormat);
	}
	public SfntHeader getHeader() {
		return (fSfntHeader);
	}
	@Override
	public int getUnit() {
		return (((head)getTable(Tag.head))._unitsPerEm.get());
	}
	@Override
	public int getAscent() {
		return (((hhea)getTable(Tag.hhea))._Ascender.get());
	}
	@Override
	public int getDescent() {
		return (((hhea)getTable(Tag.hhea))._Descender.get());
	}
	@Override
	public int getXMin() {
		return (((head)getTable(Tag.head))._xMin.get());
	}
	@Override
	public int getYMin() {
		return (((head)getTable(Tag.head))._yMin.get());
	}
	@Override
	public int getXMax() {
		return (((head)getTable(Tag.head))._xMax.get());
	}
	@Override
	public int getYMax() {
		return (((head)getTable(Tag.head))._yMax.get());
	}
	@Override
	public double getItalicAngle() {
		return (((post)getTable(Tag.post))._italicAngle.get());
	}
	@Override
	public int getDefaultWidth() {
		// Uses the hhea advanceWidthMax, the largest advance in the font, as the default width.
		return (((hhea)getTable(Tag.hhea))._advanceWidthMax.get());
	}
	@Override
	public int getWeightClass() {
		return (((OS_2)getTable(Tag.OS_2))._usWeightClass.get());
	}
	@Override
	public int getCapHeight() {
		// When OS/2 carries no sCapHeight field, the hhea ascender stands in for it.
		if (((OS_2)getTable(Tag.OS_2))._sCapHeight == null) {
			return (((hhea)getTable(Tag.hhea))._Ascender.get());
		} else {
			return (((OS_2)getTable(Tag.OS_2))._sCapHeight.get());
		}
	}
	@Override
	public int[] getPanose() {
		// Copies the ten PANOSE values into a new array on each call.
		int[] rc = new int[10];
		for (int i = 0; i < 10; i++) {
			rc[i] = ((OS_2)getTable(Tag.OS_2))._panose[i].get();
		}
		return (rc);
	}
	@Override
	public int getFamilyClass() {
		// Byte 0 of the raw sFamilyClass field is read as the class and byte 1 as the subclass;
		// each is a signed Java byte widened to int.
		return (((OS_2)getTable(Tag.OS_2))._sFamilyClass.getBytes()[0]);
	}
	@Override
	public int getFamilySubClass() {
		return (((OS_2)getTable(Tag.OS_2))._sFamilyClass.getBytes()[1]);
	}
	@Override
	public boolean isFixPitch() {
		if (((post)getTable(Tag.post))._isFixedPitch.get() != 0) {
			return (true);
		} else {
			return (false);
		}
	}
	@Override
	public boolean isBold() {
		// Bit 0 of macStyle marks bold and bit 1 marks italic.
		if ((((head)getTable(Tag.head))._macStyle.get() & 0x0001) == 1) {
			return (true);
		} else {
			return (false);
		}
	}
	@Override
	public boolean isItalic() {
		if ((((head)getTable(Tag.head))._macStyle.get() & 0x0002) == 2) {
			return (true);
		} else {
			return (false);
		}
	}
	@Override
	public boolean isSerif() {
		// For the second PANOSE value, 0, 1, 11, 12 and 13 count as not serif and any other value
		// counts as serif.
		if (((OS_2)getTable(Tag.OS_2))._panose[1].getBytes()[0] == 0) {
			return (false);
		}
		if (((OS_2)getTable(Tag.OS_2))._panose[1].getBytes()[0] == 1) {
			return (false);
		}
		if (((OS_2)getTable(Tag.OS_2))._panose[1].getBytes()[0] == 11) {
			return (false);
		}
		if (((OS_2)getTable(Tag.OS_2))._panose[1].getBytes()[0] == 12) {
			return (false);
		}
		if (((OS_2)getTable(Tag.OS_2))._panose[1].getBytes()[0] == 13) {
			return (false);
		}
		return (true);
	}
	@Override
	public String getOutlineFormat() {
		// CFF wins when a font has both outline tables; the result is null when neither was
		// parsed.
		if (hasCFFOutline()) {
			return ("CFF");
		} else if (hasTrueTypeOutline()) {
			return ("TrueType");
		} else {
			return (null);
		}
	}
	@Override
	public boolean hasGlyph(char charCode) {
		// A glyph id of 0 from cmap is taken to mean no mapping.
		if (((cmap)getTable(Tag.cmap)).getGlyphId(charCode) == '\0') {
			return (false);
		} else {
			return (true);
		}
	}
	@Override
	public int getWidth(char charCode) {
		try {
			// getGlyphID(charCode) also registers the glyph before the hmtx advance is read. Any
			// exception, including one from a missing hmtx, gives 0.
			char gid = getGlyphID(charCode);
			return (((hmtx)getTable(Tag.hmtx)).getWidth(gid));
		} catch (Exception e) {
			return (0);
		}
	}
	@Override
	public int getWidthByGlyphID(char gid) {
		// No glyph is registered here, and any exception gives width 0.
		try {
			return(((hmtx)getTable(Tag.hmtx)).getWidth(gid));
		} catch (Exception e) {
			return(0);
		}
	}
	@Override
	public char getGlyphID(char charCode) {
		return (getGlyphID(charCode, true));
	}
	@Override
	public char getGlyphID(char charCode,boolean doGIDRegist) {
		if(doGIDRegist){
			if (hasCFFOutline()) {
				registGlyphCFF(charCode);
			} else if (hasTrueTypeOutline()) {
				registGlyph(charCode);
			}
		}
		try{
		return (((cmap)getTable(Tag.cmap)).getGlyphId(charCode));
		}catch (Exception e) {
			return ('\0');
		}
	}
	@Override
	public String getError(){
		// Joins the error text of each non-null table, adding one CRLF per table. Messages passed
		// to setError in the constructor are not read here.
		String err="";
		BaseTable[] tables=getTables();
		for(int i=0;i<tables.length;i++){
			if(tables[i]==null){continue;}
			err+=tables[i].getError();
			err+="\r\n";
		}
		return(err);
	}
	/**
	 * Marks only the id that cmap gives, so a charCode with no mapping marks glyph 0.
	 */
	private void registGlyphCFF(char keyCode) {
		char gid=((cmap)getTable(Tag.cmap)).getGlyphId(keyCode);
		fGIDMap[gid]=true;
	}
	@Override
	public void registGlyphByGlyphID(char gid) {
		// Marks the id alone, without looking at glyf components.
		fGIDMap[gid]=true;
	}
	/**
	 * Registers a TrueType glyph and, if it is a composite, its components. Equal offsets for gid
	 * and gid+1 are treated as a glyph with no data, which is simply marked. Otherwise the 10-byte
	 * header (contour count plus bounding box, five SHORTs) is read, and a negative contour count
	 * means a composite whose component records start right after it. Unlike registComponentGlyph,
	 * this method does not stop when gid is already marked.
	 */
	public void registGlyphByGlyphID2(char gid) {
		int offset=((glyf)getTable(Tag.glyf)).getOffset(gid);
		byte[] bytes=((glyf)getTable(Tag.glyf)).getBytes();
		if(offset==((glyf)getTable(Tag.glyf)).getOffset((char)(gid+1))){
			fGIDMap[gid]=true;
			return;
		}
		int next=0;
		SHORT _numberOfContours=new SHORT(bytes,offset+next);
		next+=SHORT.length();
		SHORT _xMin=new SHORT(bytes,offset+next);
		next+=SHORT.length();
		SHORT _yMin=new SHORT(bytes,offset+next);
		next+=SHORT.length();
		SHORT _xMax=new SHORT(bytes,offset+next);
		next+=SHORT.length();
		SHORT _yMax=new SHORT(bytes,offset+next);
		next+=SHORT.length();
		char[] cia;
		// A simple glyph passes itself to registComponentGlyph, which marks it and stops at the
		// contour check.
		if(0<=_numberOfContours.get()){
			cia=new char[]{gid};
		}else{
			cia=parseComposit(bytes, offset+next);
		}
		for(int i=0;i<cia.length;i++){
			registComponentGlyph(cia[i]);
		}
		fGIDMap[gid]=true;
	}
	/**
	 * Maps charCode through cmap, then registers that glyph together with its components.
	 */
	private void registGlyph(char keyCode){
		registGlyphByGlyphID2(((cmap)getTable(Tag.cmap)).getGlyphId(keyCode));
	}
	/**
	 * Recursive step. A glyph is marked before the recursion descends, so reaching an already-seen
	 * glyph again, even through a cycle of composites, ends the recursion. Empty glyphs and simple
	 * glyphs (contour count at offset not negative) add nothing more; composites have their
	 * component list parsed past the five-SHORT header.
	 */
	private void registComponentGlyph(char gid){
		if(fGIDMap[gid]){return;}
		glyf g=(glyf)getTable(Tag.glyf);
		int offset=g.getOffset(gid);
		fGIDMap[gid]=true;
		if(offset==g.getOffset((char)(gid+1))||0<=new SHORT(g.getBytes(),offset).get()){return;}
		char[] cia=parseComposit(g.getBytes(), offset+5*SHORT.length());
		for(int i=0;i<cia.length;i++){
			registComponentGlyph(cia[i]);
		}
	}
	/**
	 * Returns the live array, so later registrations show through it.
	 */
	public boolean[] getGIDMap(){
		return(fGIDMap);
	}
	/**
	 * Reads component records from offset until one lacks MORE_COMPONENTS, and returns their glyph
	 * indexes in file order. Each record holds flags and index (4 bytes), then two SHORT arguments
	 * when ARG_1_AND_2_ARE_WORDS is set or one 2-byte USHORT otherwise. It then holds 0, 2, 4 or 8
	 * bytes of F2DOT14 transform, chosen by the first scale flag found. For example, word
	 * arguments with a single scale take 4+4+2 = 10 bytes. Instructions after the last record are
	 * not read.
	 */
	private char[] parseComposit(byte[] bytes,int offset){
		int next=0;
		Vector<GlyphComponent> v=new Vector<GlyphComponent>();
		GlyphComponent glyphComponent;
		do{
			glyphComponent=new GlyphComponent();
			glyphComponent._flags=new SHORT(bytes,offset+next);
			next+=SHORT.length();
			glyphComponent._glyphIndex=new SHORT(bytes,offset+next);
			next+=SHORT.length();
			if(glyphComponent._flags.isSetBit(ARG_1_AND_2_ARE_WORDS)){
				glyphComponent._argument1=new SHORT(bytes,offset+next);
				next+=SHORT.length();
				glyphComponent._argument2=new SHORT(bytes,offset+next);
				next+=SHORT.length();
			}else{
				glyphComponent._arg1and2=new USHORT(bytes,offset+next);
				next+=SHORT.length();
			}
			if(glyphComponent._flags.isSetBit(WE_HAVE_A_SCALE)){
				glyphComponent._scale=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
			}else if(glyphComponent._flags.isSetBit(WE_HAVE_AN_X_AND_Y_SCALE)){
				glyphComponent._xscale=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
				glyphComponent._yscale=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
			}else if(glyphComponent._flags.isSetBit(WE_HAVE_A_TWO_BY_TWO)){
				glyphComponent._xscale=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
				glyphComponent._scale01=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
				glyphComponent._scale10=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
				glyphComponent._yscale=new F2DOT14(bytes, offset+next);
				next+=SHORT.length();
			}
			v.add(glyphComponent);
		}while(true==glyphComponent._flags.isSetBit(MORE_COMPONENTS));
		GlyphComponent[] glyphComponents=new GlyphComponent[v.size()];
		char[] glyphIndexes=new char[glyphComponents.length];
		for(int i=0;i<v.size();i++){
			glyphComponents[i]=(GlyphComponent)v.get(i);
			glyphIndexes[i]=(char)glyphComponents[i]._glyphIndex.get();
		}
		return(glyphIndexes);
	}
	/**
	 * Fields of one composite record as read by parseComposit; fields whose flag is clear stay
	 * null, and only _glyphIndex feeds the returned array.
	 */
	class GlyphComponent{
		public SHORT _flags;
		public SHORT _glyphIndex;
		public BaseType _argument1;
		public BaseType _argument2;
		public USHORT _arg1and2;
		public F2DOT14 _scale;
		public F2DOT14 _xscale;
		public F2DOT14 _yscale;
		public F2DOT14 _scale01;
		public F2DOT14 _scale10;
	}
}
