/*
 * Loads a font from a web URI, a jar resource or a local path into one byte array, picks the
 * parser from the first four bytes (collection, CFF OpenType, TrueType or virtual font) and
 * exposes the parsed BaseFont through metric, glyph-lookup, name and style queries. All loading
 * happens in the constructor, and isLoaded reports whether it worked. Widths are rescaled from the
 * font's own units to the settable UNIT_PER_EM. rebuildSubsetOpenType writes a new sfnt file
 * holding the glyphs flagged in the font's GID map, and calls rebuildSubsetCFF for CFF outlines.
 * debugLog builds a text report once and caches it.
 */
package jp.galnovo.documentparser.fonts;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;

import jp.galnovo.documentparser.fonts.opentype.OpenType;
import jp.galnovo.documentparser.fonts.opentype.cff.CompactFontFormat;
import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dict;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.CharStringsTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FDSelectTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FontDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.GlobalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.Header;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.LocalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.NameTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.PrivateDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.StringTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.TopDictTable;
import jp.galnovo.documentparser.fonts.opentype.type.Tag;
import jp.galnovo.documentparser.fonts.opentype.type.structure.TtcHeader;
import jp.galnovo.documentparser.fonts.opentype.type.table.BaseTable;
import jp.galnovo.documentparser.fonts.opentype.type.table.CFF;
import jp.galnovo.documentparser.fonts.opentype.type.table.OS_2;
import jp.galnovo.documentparser.fonts.opentype.type.table.cmap;
import jp.galnovo.documentparser.fonts.opentype.type.table.glyf;
import jp.galnovo.documentparser.fonts.opentype.type.table.head;
import jp.galnovo.documentparser.fonts.opentype.type.table.hhea;
import jp.galnovo.documentparser.fonts.opentype.type.table.maxp;
import jp.galnovo.documentparser.fonts.opentype.type.table.name;
import jp.galnovo.documentparser.fonts.virtualfont.VirtualFont;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.ErrorParser;
import jp.galnovo.documentparser.util.ResourceLoader;

/**
 * Wraps one parsed font. Every delegating getter dereferences fFont, which stays null when loading
 * fails, so callers should check isLoaded first.
 */
public class FontParser extends DocumentParserImplements {
	
	/**
	 * Parsed font from loadFontFile; an OpenType for TTC, OTTO and TrueType input, a VirtualFont
	 * for the virtual format.
	 */
	private BaseFont	fFont;
	private String		fFontUri;			// Input Font File Path
	private int			fFontNum;
	private String		fFamilyName;
	private String		fPostscriptName;
	
	/**
	 * Set by loadFontFile(byte[]) to one of the FORMAT_ constants below; debugLog reads it to
	 * label the file and to decide whether the OpenType sections are printed.
	 */
	private int			fFontFileFormat;
	private static final int FORMAT_TTF		= 0;
	private static final int FORMAT_TYPE1	= 1;
	private static final int FORMAT_OTF		= 2;
	private static final int FORMAT_TTC		= 3;
	private static final int FORMAT_VFT		= 100;
	private static final int FORMAT_UNKNOWN	= -1;
	
	/**
	 * Target em size for getWidth. It is public and mutable, so a change affects every later width
	 * this instance returns.
	 */
	public int UNIT_PER_EM = 1000;
	
	/**
	 * Cache for debugLog; once set, later calls return the same text even if the font's state has
	 * changed since.
	 */
	private String		fDebugLog;				// Debug Log String
	
	/**
	 * Becomes true only after loadFontFile returns a non-null font without throwing.
	 */
	private boolean		fIsLoaded = false;
	/**
	 * Set by getGlyphId when a lookup finds a non-zero glyph ID.
	 */
	private boolean 	fIsUsed = false;		// Used Font for Document(Page)
	
	public FontParser(String fontUri) {
		this(null, fontUri, 0);
	}
	
	public FontParser(String fontUri, int fontNum) {
		this(null, fontUri, fontNum);
	}
	
	/**
	 * familyName is stored as given and is not read from the font. On any exception or a null
	 * result the constructor returns early, leaving fIsLoaded false and the name, URI and number
	 * fields unset.
	 */
	public FontParser(String familyName, String fontUri, int fontNum) {
		
		// Load Font File
		try {
			// The String overload sets an ErrorParser before rethrowing an IOException; the catch
			// here swallows it, so the error is kept only through setError.
			fFont = loadFontFile(fontUri, fontNum);
			
			// Load Failed
			if ( fFont == null ) return;
			
		} catch ( Exception ex ) {
			return;
		}
		
		// These fields are assigned only after a successful load, so getFontUri and getFontNumber
		// return null and 0 for a failed instance.
		fIsLoaded = true;
		fFamilyName = familyName;
		fFontUri = fontUri;
		fFontNum = fontNum;
		
		fPostscriptName = fFont.getPostscriptName();
		
	}
	
	public String getFontUri() {
		return fFontUri;
	}
	
	public int getFontNumber() {
		
		return fFontNum;
		
	}
	
	public boolean isLoaded() {
		return fIsLoaded;
	}
	
	/**
	 * Serialises the loaded font into the virtual-font byte format through VirtualFont.
	 */
	public byte[] createVirtualFontFile() {
		return VirtualFont.createVirtualFontFile(fFont);
	}

	public String getFamilyName() {
		return fFamilyName;
	}
	
	public String getFamilyName(int id) {
		return fFont.getFamilyName(id);
	}
	
	public String[] getFamilyNames() {
		return fFont.getFamilyNames();
	}
	
	public int[] getFamilyNamesLanguages() {
		return fFont.getFamilyNamesLanguages();
	}
	
	public int[] getPanoseNumber() {
		return fFont.getPanose();
	}
	
	public int getFamilyClass() {
		return fFont.getFamilyClass();
	}
	
	public int getFamilySubClass() {
		return fFont.getFamilySubClass();
	}
	
	public String getOutlineFormat() {
		return fFont.getOutlineFormat();
	}
	
	/**
	 * Returns the scaling target, not the font's own units per em; that value comes from
	 * fFont.getUnit.
	 */
	public int getUnitPerEm() {
		return UNIT_PER_EM;
	}
	
	public void setUnitPerEm(int upem) {
		UNIT_PER_EM = upem;
	}
	
	
	/**
	 * Converts the advance width from font units to UNIT_PER_EM units. The cast truncates toward
	 * zero: 600 in a 2048-unit font with UNIT_PER_EM 1000 gives 600 / 2048 * 1000 = 292.97,
	 * returned as 292.
	 */
	public int getWidth(char ch) {
		int widthByte = 0;
		return (int) ( (double) fFont.getWidth(ch) / fFont.getUnit() * UNIT_PER_EM );
	}
	
	/**
	 * One scaled width per char, in input order; an empty array gives an empty result.
	 */
	public int[] getWidth(char[] chs) {
		int[] width = new int[chs.length];
		for (int c = 0; c<chs.length; c++ ) {
			width[c] = getWidth(chs[c]);
		}
		return width;
	}
	
	/**
	 * Each UTF-16 unit is measured on its own, so a surrogate pair yields two separate widths.
	 */
	public int[] getWidth(String str) {
		char[] chs = new char[str.length()];
		str.getChars(0, str.length(), chs, 0);
		return getWidth(chs);
	}
	
	/**
	 * A glyph ID of 0 is not counted as use, so looking up a character the font cannot map leaves
	 * fIsUsed unchanged.
	 */
	public char getGlyphId(char ch) {
		char glyphid = fFont.getGlyphID(ch);
		if ( glyphid != (char)0 ) fIsUsed = true;
		return glyphid;
	}
	
	public char[] getGlyphId(char[] chs) {
		char[] glyphids = new char[chs.length];
		for (int g = 0; g < chs.length; g++) {
			glyphids[g] = getGlyphId(chs[g]);
		}
		return glyphids;
	}
	
	/**
	 * As with widths, surrogate pairs are looked up as two separate char values.
	 */
	public char[] getGlyphId(String str) {
		char[] chs = new char[str.length()];
		str.getChars(0, str.length(), chs, 0);
		return getGlyphId(chs);
	}
	
	public char getFirstChar() {
		return fFont.getFirstChar();
	}
	
	public char getLastChar() {
		return fFont.getLastChar();
	}
	
	public int getNumGlyphs() {
		return fFont.getNumGlyphs();
	}
	
	public boolean hasGlyph(char ch) {
		return fFont.hasGlyph(ch);
	}
	
	public boolean isFixPitch() {
		return fFont.isFixPitch();
	}
	
	public boolean isBold() {
		return fFont.isBold();
	}
	
	public boolean isItalic() {
		return fFont.isItalic();
	}
	
	public boolean isSerif() {
		return fFont.isSerif();
	}
	
	/**
	 * Builds a CID-keyed CFF holding glyph 0 plus each glyph flagged in the GID map, in two
	 * passes. The first pass writes offset operands as zero placeholders so every section can be
	 * sized and its absolute start recorded. The second pass rewrites the Top DICT, Font DICTs and
	 * Private DICTs with the real offsets, then all sections are joined in the order their offsets
	 * were summed. Any exception, including the FDSelect checks and a failed cast, is printed and
	 * turns into a null result.
	 */
	private byte[] rebuildSubsetCFF() {
		
		try {
			
			// The cast throws ClassCastException when fFont is not an OpenType; the catch below
			// then returns null.
			OpenType ot = (OpenType) fFont;
			CompactFontFormat cff = ((CFF)ot.getTable(Tag.CFF))._cff;
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			Vector itemv = new Vector();
			byte[] item = null;
			
			int insertOffset = 0;
			int offset = 0;
			
			// Get Used Glyph ID List
			boolean[] gids = ot.getGIDMap();
			// Collects, in ascending order, each glyph ID whose GID map entry is true; these IDs
			// become glyphs 1..n of the subset, behind glyph 0.
			Vector vecGlyphId = new Vector();
			for (int g=0; g < gids.length; g++) {
				if (gids [g]) {
					vecGlyphId.addElement(new Character((char)g));
				}
			}
			
			Header header = cff.getHeader();
			NameTable nameTable = cff.getNameTable();
			TopDictTable topDict = cff.getTopDictTable();
			StringTable stringTable = cff.getStringTable();
			GlobalSubrTable globalSubrTable = cff.getGlobalSubrTable();
			// The charset table is fetched but not used: a new charset is written below from the
			// kept glyph IDs.
			cff.getCharsetsTable();
			FDSelectTable fdSelectTable = cff.getFDSelectTable();
			CharStringsTable charStringsTable = cff.getCharStringsTable();
			FontDictTable fontDictTable = cff.getFontDictTable();
			PrivateDictTable privateDictTable = cff.getPrivateDictTable();
			LocalSubrTable localSubrTable = cff.getLocalSubrTable();
			
			// Create Output Data
			byte[] hdr = header.getBytes();
			// offset is the running absolute position in the output CFF; each section's start is
			// captured from it before the section's size is added.
			offset += hdr.length;		// Header size
			byte[] name = nameTable.getBytes();
			offset += name.length;		// Name Table size
			byte[] tdict = null;
			
			itemv.setSize(0);
			// First pass: the five offset or count operators are written with zero operands only
			// so the Top DICT can be sized; the real values are filled in by the second pass
			// below.
			for (int t=0; t<topDict._dictionary._dict.length; t++) {
				Dict dict = topDict._dictionary._dict[t];
				if (dict._operator == 0x000f) {			// charset
					dict = new Dict (0x000f, new int[] {0});
				} else if (dict._operator == 0x0C25) {	// FDSelect
					dict = new Dict (0x0C25, new int[] {0});
				} else if (dict._operator == 0x0011) {	// CharString
					dict = new Dict (0x0011, new int[] {0});
				} else if (dict._operator == 0x0C24) {	// FDArray
					dict = new Dict (0x0C24, new int[] {0});
				} else if (dict._operator == 0x0C22) {	// CIDCount
					dict = new Dict (0x0C22, new int[] {0});
				} 
				itemv.addElement(dict.getBytes());
			}
			
			// Wraps the Top DICT in a one-item CFF INDEX: count 1, offset size 4, then offsets 1
			// and length+1 because INDEX offsets are 1-based. For 40 bytes of DICT data the
			// offsets are 1 and 41, behind an 11-byte INDEX header.
			int offsetTemp = 0;
			buf.reset();
			DataOutputStream datos = new DataOutputStream(buf);
			datos.writeShort(1);							// count
			datos.writeByte(4);								// offset size
			datos.writeInt(1);								// offset[0]
			for (int o = 0; o < itemv.size(); o++) {
				offsetTemp += ((byte[])itemv.get(o)).length;
			}
			datos.writeInt(offsetTemp+1);					// offset[1]
			byte[] indexTopdict = buf.toByteArray();

			buf.reset();
			buf.write(indexTopdict);
			for (int o = 0; o < itemv.size(); o++) {
				buf.write((byte[])itemv.get(o));
			}
			tdict = buf.toByteArray();		// create Top Dict with offset[0]
			// This size is only used to advance offset to the start of the String INDEX; the final
			// Top DICT is rebuilt later with real operands.
			offset += tdict.length;			// temp set..
			
			// The String and Global Subr INDEXes are copied unchanged, so SIDs in the dictionaries
			// and global subroutine numbers in the charstrings keep their meaning.
			byte[] stringIndex = stringTable.getBytes();	// Nothing Changes..
			offset += stringIndex.length;
			
			byte[] globalIndex = globalSubrTable.getBytes();	// Nothing Changes..
			offset += globalIndex.length;
			
			// Format 0 charset: a zero format byte, then a 2-byte value for each kept glyph, which
			// is its original glyph ID. Glyph i+1 of the subset therefore keeps its original ID as
			// its CID.
			int offsetCharsetsTable = offset;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeByte(0);
			for (int c = 0; c < vecGlyphId.size(); c++) {
				datos.writeChar(((Character)vecGlyphId.get(c)).charValue());
			}
			byte[] charset = buf.toByteArray();
			offset += charset.length;
			
			// Format 0 FDSelect: a zero format byte, then one Font DICT index per subset glyph, so
			// it has one more entry than vecGlyphId.
			int offsetFDSelectTable = offset;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeByte(0);
			int fdCount = fdSelectTable._fds.length;
			if (fdCount == 0) throw new IOException("Invalid FDSelect Table.");
			// The entry for subset glyph 0 comes from original glyph 0.
			datos.writeByte(fdSelectTable._fds[0]);
			// Each kept glyph keeps the Font DICT index it had in the original font; a glyph ID at
			// or past the end of _fds throws, which ends the rebuild with null.
			for (int f = 0; f < vecGlyphId.size(); f++) {
				char fdGlyphId = ((Character)vecGlyphId.get(f)).charValue();
				if (fdGlyphId >= fdCount) throw new IOException("Invalid FDSelect Table.");
				datos.writeByte(fdSelectTable._fds[fdGlyphId]);
			}
			byte[] fdSelect = buf.toByteArray();
			offset += fdSelect.length;
			
			// The CharStrings INDEX holds glyph 0 first and then each kept glyph, matching the
			// charset and FDSelect order.
			int offsetCharStringsTable = offset;
			itemv.setSize(0);
			itemv.addElement(charStringsTable.getCharString((char) 0));
			for (int c = 0; c < vecGlyphId.size(); c++) {
				itemv.addElement(charStringsTable.getCharString(((Character)vecGlyphId.get(c)).charValue()));
			}
			// Offsets are cumulative from 1 with 4-byte entries, one more entry than items. For
			// charstrings of 10, 20 and 30 bytes the offsets written are 1, 11, 31 and 61.
			offsetTemp = 1;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeShort(itemv.size());
			datos.writeByte(4);
			datos.writeInt(offsetTemp);
			for (int o = 0; o < itemv.size(); o++) {
				offsetTemp += ((byte[])itemv.get(o)).length;
				datos.writeInt(offsetTemp);
			}
			byte[] charstrindex = buf.toByteArray();
			
			buf.reset();
			buf.write(charstrindex);
			for (int o = 0; o < itemv.size(); o++) {
				buf.write((byte[])itemv.get(o));
			}
			
			byte[] indexCharString = buf.toByteArray();
			offset += indexCharString.length;
			
			// Font DICTs (the FDArray) are first written with a [0,0] Private operand; only the
			// INDEX size matters here, because Private DICT positions are not known yet.
			int offsetFontDictTable = offset;
			itemv.setSize(0);
			for (int f = 0; f < fontDictTable._fontdict.length; f++) {
				buf.reset();
				for (int d = 0; d < fontDictTable._fontdict[f]._dict.length; d++) {
					Dict dict = fontDictTable._fontdict[f]._dict[d];
					if (dict._operator == 0x0012) {		// Private
						dict = new Dict (0x0012, new int[] {0,0});
					}
					buf.write(dict.getBytes());
				}
				itemv.addElement(buf.toByteArray());
			}
			offsetTemp = 1;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeShort(itemv.size());
			datos.writeByte(4);
			datos.writeInt(offsetTemp);
			for (int o = 0; o < itemv.size(); o++) {
				offsetTemp += ((byte[])itemv.get(o)).length;
				datos.writeInt(offsetTemp);
			}
			byte[] fontdictindex = buf.toByteArray();
			
			buf.reset();
			buf.write(fontdictindex);
			for (int o = 0; o < itemv.size(); o++) {
				buf.write((byte[])itemv.get(o));
			}
			
			item = buf.toByteArray();
			offset += item.length;
			
			// Both arrays are indexed by Font DICT number and are read in the second pass to fill
			// each Private operand with size and absolute offset.
			int privateDictSize [] = new int [privateDictTable._privatedict.length];
			int privateDictOffset [] = new int [privateDictTable._privatedict.length];
			
			itemv.setSize(0);
			// Private DICTs are written with a zero Subrs operand in this pass; only their sizes
			// are used so the local subroutine INDEXes can be placed after them.
			for (int p = 0; p < privateDictTable._privatedict.length; p++) {
				buf.reset();
				for (int d = 0; d < privateDictTable._privatedict[p]._dict.length; d++) {
					Dict dict = privateDictTable._privatedict[p]._dict[d];
					if (dict._operator == 0x0013) {		// Local Subr
						dict = new Dict (0x0013, new int[] {0});
					}
					buf.write(dict.getBytes());
				}
				itemv.addElement(buf.toByteArray());
			}
			
			buf.reset();
			
			for (int p = 0; p < itemv.size(); p++) {
				// Private DICTs are laid out back to back, and each one's absolute start and byte
				// length are recorded.
				privateDictOffset [p] = offset;
				item = (byte[]) itemv.get(p);
				buf.write(item);
				offset += item.length;
				privateDictSize [p] = item.length;
			}
			
			byte[] privateDict = buf.toByteArray();
			
			// Local subroutine INDEXes are copied unchanged and placed after all Private DICTs.
			int [] localSubrsOffset = new int[localSubrTable._localsubr.length];
			
			itemv.setSize(0);
			for (int l = 0; l < localSubrTable._localsubr.length; l++) {
				itemv.addElement(localSubrTable._localsubr[l].getBytes());
			}
			
			buf.reset();
			for (int l = 0; l < itemv.size(); l++) {
				// CFF measures a Subrs offset from the start of its own Private DICT, so the
				// absolute position is reduced by that DICT's start, pairing entry l with Private
				// DICT l. Example: Private DICTs at 5000 (40 bytes) and 5040 (30 bytes) put the
				// first local INDEX at 5070, giving 70; if it is 200 bytes long the second gives
				// 5270 - 5040 = 230.
				localSubrsOffset [l] = offset - privateDictOffset [l];
				item = (byte[]) itemv.get(l);
				buf.write(item);
				offset += item.length;
			}
			
			byte[] localSubrs = buf.toByteArray();
			
			// [Create Output Data]
			// 		Header
			// 		Name Table
			// 		Top Dict Table
			// 		String Table
			// 		Global Subrs
			// 		Charsets Table
			// 		FDSelect Table
			// 		Char Strings Table
			// 		Font Dict Table
			// 		Private Dict Table
			// 		Local Subrs
			
			// Re-Convert ToptDict
			itemv.setSize(0);
			// Second pass: the same operators now receive the absolute offsets computed above, and
			// CIDCount becomes one more than the highest kept glyph ID.
			for (int t=0; t<topDict._dictionary._dict.length; t++) {
				Dict dict = topDict._dictionary._dict[t];
				if (dict._operator == 0x000f) {			// charset
					dict = new Dict (0x000f, new int[] {offsetCharsetsTable});
				} else if (dict._operator == 0x0C25) {	// FDSelect
					dict = new Dict (0x0C25, new int[] {offsetFDSelectTable});
				} else if (dict._operator == 0x0011) {	// CharString
					dict = new Dict (0x0011, new int[] {offsetCharStringsTable});
				} else if (dict._operator == 0x0C24) {	// FDArray
					dict = new Dict (0x0C24, new int[] {offsetFontDictTable});
				} else if (dict._operator == 0x0C22) {	// CIDCount
					// Example: kept glyph IDs 3, 17 and 250 give a CIDCount of 251; with no kept
					// glyphs the count is 1, covering glyph 0 alone.
					dict = new Dict (0x0C22, new int[] {vecGlyphId.isEmpty() ? 1 : ((Character)vecGlyphId.lastElement()).charValue() + 1});
				} 
				itemv.addElement(dict.getBytes());
			}
			
			// The Top DICT INDEX is rebuilt the same way as in the first pass, now around the
			// final operands.
			offsetTemp = 0;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeShort(1);							// count
			datos.writeByte(4);								// offset size
			datos.writeInt(1);								// offset[0]
			for (int o = 0; o < itemv.size(); o++) {
				offsetTemp += ((byte[])itemv.get(o)).length;
			}
			datos.writeInt(offsetTemp+1);					// offset[1]
			indexTopdict = buf.toByteArray();

			buf.reset();
			buf.write(indexTopdict);
			for (int o = 0; o < itemv.size(); o++) {
				buf.write((byte[])itemv.get(o));
			}
			byte[] topdict = buf.toByteArray();		// create Top Dict with offset[0]
			
			itemv.setSize(0);
			for (int f = 0; f < fontDictTable._fontdict.length; f++) {
				buf.reset();
				for (int d = 0; d < fontDictTable._fontdict[f]._dict.length; d++) {
					Dict dict = fontDictTable._fontdict[f]._dict[d];
					if (dict._operator == 0x0012) {		// Private
						// CFF gives the Private operator its size first and then its absolute
						// offset, which is the order used here.
						dict = new Dict (0x0012, new int[] {privateDictSize[f],privateDictOffset[f]});
					}
					buf.write(dict.getBytes());
				}
				itemv.addElement(buf.toByteArray());
			}
			offsetTemp = 1;
			buf.reset();
			datos = new DataOutputStream(buf);
			datos.writeShort(itemv.size());
			datos.writeByte(4);
			datos.writeInt(offsetTemp);
			for (int o = 0; o < itemv.size(); o++) {
				offsetTemp += ((byte[])itemv.get(o)).length;
				datos.writeInt(offsetTemp);
			}
			fontdictindex = buf.toByteArray();
			
			buf.reset();
			buf.write(fontdictindex);
			for (int o = 0; o < itemv.size(); o++) {
				buf.write((byte[])itemv.get(o));
			}
			
			byte[] fontDict = buf.toByteArray();
			
			itemv.setSize(0);
			for (int p = 0; p < privateDictTable._privatedict.length; p++) {
				buf.reset();
				for (int d = 0; d < privateDictTable._privatedict[p]._dict.length; d++) {
					Dict dict = privateDictTable._privatedict[p]._dict[d];
					if (dict._operator == 0x0013) {		// Local Subr
						// Fills in the Subrs offset relative to this Private DICT, as computed
						// when the local INDEXes were laid out.
						dict = new Dict (0x0013, new int[] {localSubrsOffset[p]});
					}
					buf.write(dict.getBytes());
				}
				itemv.addElement(buf.toByteArray());
			}
			
			buf.reset();
			
			for (int p = 0; p < itemv.size(); p++) {
				item = (byte[]) itemv.get(p);
				buf.write(item);
			}
			
			privateDict = buf.toByteArray();
			
			// Sections are joined in exactly the order their offsets were accumulated; reordering
			// any of them breaks every offset that follows.
			buf.reset();
			buf.write(hdr);
			buf.write(name);
			buf.write(topdict);
			buf.write(stringIndex);
			buf.write(globalIndex);
			buf.write(charset);
			buf.write(fdSelect);
			buf.write(indexCharString);
			buf.write(fontDict);
			buf.write(privateDict);
			buf.write(localSubrs);
			
			byte[] b = buf.toByteArray();
			
			// When the header's debug flag is set, the whole result and each section are also
			// written out as separate files.
			if ( header._DEBUG_ ) {
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_Parser\u30d3\u30eb\u30c9\u629c\u304d\u51fa\u3057.cff", b);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_Header.dat",hdr);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_NameTable.dat",name);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_TopDictTable.dat",topdict);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_StringTable.dat",stringIndex);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_GlobalSubrTable.dat",globalIndex);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_CharsetsTable.dat",charset);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_FDSelectTable.dat",fdSelect);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_CharStringsTable.dat",indexCharString);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_FontDictTable.dat",fontDict);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_PrivateDictTable.dat",privateDict);
				saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/re_LocalSubrTable.dat",localSubrs);
			}
			
			return b;
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
		// Reached after any exception; rebuildSubsetOpenType then omits the CFF table when this is
		// null.
		return null;
		
	}
	
	// Re-Build Subset TrueType/OpenType Font
	public byte[] rebuildSubsetOpenType() {
		
		// Writes a complete sfnt file. It copies the shared tables, rebuilds glyf and loca
		// (TrueType) or CFF (CFF outlines) from the GID map, writes a table directory sorted by
		// tag, appends the table data, and finally patches head's checkSumAdjustment. Any
		// exception is printed and gives a null result.
		try {
			
			OpenType ot = (OpenType) fFont;
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] item = null;
			
			int offset = 0;
			byte[] b = null;
			
			// Create Output Data
			byte[] cvttable = null;
			byte[] fpgmtable = null;
			byte[] hheatable = null;
			byte[] maxptable = null;
			byte[] preptable = null;
			byte[] hmtxtable = null;
			byte[] cmaptable = null;
			byte[] os2table = null;
			byte[] nametable = null;
			byte[] posttable = null;
			byte[] vorgtable = null;
			byte[] glyftable = null;
			byte[] loca = null;
			byte[] cff = null;
			
			int headindex = 0;
			int numtable = 0;
			
			byte[] head = ot.getTableBytes(Tag.head);
			// Each table is passed through BaseTable.getBytes4Boundary, and the running offsets
			// below advance by the length of the array it returns.
			head = BaseTable.getBytes4Boundary(head);
			// Clear checkSumAdjustment
			byte[] tmp = new byte[] { (byte)0x00,(byte)0x00,(byte)0x00,(byte)0x00 };
			// Byte 8 of the head table is checkSumAdjustment; it must be zero while the head
			// checksum and the whole-file checksum are computed, and it is patched at the end.
			System.arraycopy(tmp, 0, head, 8, tmp.length);
			// numtable counts the tables actually present; it sizes the directory and drives the
			// binary-search fields.
			if ( head != null ) numtable++;
			
			cvttable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.cvt));
			if ( cvttable != null ) numtable++;
			
			fpgmtable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.fpgm));
			if ( fpgmtable != null ) numtable++;
			
			hheatable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.hhea));
			if ( hheatable != null ) numtable++;
			
			maxptable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.maxp));
			if ( maxptable != null ) numtable++;
			
			preptable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.prep));
			if ( preptable != null ) numtable++;
			
			hmtxtable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.hmtx));
			if ( hmtxtable != null ) numtable++;
			
			cmaptable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.cmap));
			if ( cmaptable != null ) numtable++;
			
			os2table = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.OS_2));
			if ( os2table != null ) numtable++;
			
			nametable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.name));
			if ( nametable != null ) numtable++;
			
			posttable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.post));
			if ( posttable != null ) numtable++;
			
			vorgtable = BaseTable.getBytes4Boundary(ot.getTableBytes(Tag.VORG));
			if ( vorgtable != null ) numtable++;
			
			// TrueType outlines get new glyf and loca tables; CFF outlines get a rebuilt CFF
			// table. Only one branch runs.
			if (ot.hasTrueTypeOutline()) {
				glyf table = (glyf) ot.getTable(Tag.glyf);
				buf.reset();
				int locaOffset = 0;
				// loca needs numGlyphs + 1 entries, the last marking the end of the final glyph.
				int[] loofset = new int[ot.getNumGlyphs() + 1];
				// Glyph 0 is always copied, whether or not the GID map flags it.
				byte[] glyph = table.getGlyphData((char)0);		// index 0
				buf.write(glyph);
				loofset [0] = locaOffset;
				locaOffset += glyph.length;
				boolean[] gids = ot.getGIDMap();
				// Glyphs not flagged in the map, or beyond the map's length, become zero-length
				// entries, so every glyph keeps its original ID and cmap and hmtx need no changes.
				for (int g = 1; g < ot.getNumGlyphs() + 1; g++) {
					glyph = new byte[0];
					if (g < gids.length && gids [g]) {
						glyph = table.getGlyphData ((char) g);
						buf.write(glyph);
					}
					// loca entry g is the running offset before glyph g. Example: glyph 0 of 60
					// bytes, glyph 1 dropped, glyph 2 of 44 bytes give offsets 0, 60, 60, 104; an
					// empty glyph has equal neighbouring offsets.
					loofset [g] = locaOffset;
					locaOffset += glyph.length;
				}
				byte[] glyf = BaseTable.getBytes4Boundary(buf.toByteArray());
				glyftable = glyf;
				numtable++;
				
				buf.reset();
				DataOutputStream datos = new DataOutputStream(buf);
				for (int l = 0; l < ot.getNumGlyphs() + 1; l++) {
					// indexToLocFormat 0 is the short loca form, which stores each offset divided
					// by 2, so 60 becomes 30; format 1 stores full 32-bit offsets.
					if (ot.getIndexToLocFormat() == 0) { // int16
						datos.writeShort(loofset [l] / 2);
					} else { // int32
						datos.writeInt(loofset [l]);
					}
				}
				glyf = BaseTable.getBytes4Boundary(buf.toByteArray());
				loca = glyf;
				numtable++;
			} else if (ot.hasCFFOutline()) {
				// A null result from rebuildSubsetCFF leaves cff null, so no CFF table is counted
				// or written.
				cff = BaseTable.getBytes4Boundary(rebuildSubsetCFF());	// CFF Table
				if ( cff != null ) numtable++;
			}
			
			// Create Table Directory
			int dirOffset = 0;
			// Computes the sfnt binary-search fields: entrySelector is log2 of the largest power
			// of two not above numtable, searchRange is that power times 16, and rangeShift is
			// numtable * 16 - searchRange.
			int searchRange = 2;
			int entrySelector = 1;
			int rangeShift = 0;
			int numTbl = numtable;
			while ((numTbl /= 2) >= 2) entrySelector++;
			// Example with 13 tables: halving gives 6 then 3, so entrySelector ends at 3;
			// searchRange doubles from 2 to 8, becomes 128 after the multiply by 16, and
			// rangeShift is 13 * 16 - 128 = 80.
			for (int e=1; e<entrySelector; e++) {
				searchRange *= 2;
			}
			searchRange *= 16;
			rangeShift = numtable * 16 - searchRange;
			buf.reset();
			DataOutputStream datos = new DataOutputStream(buf);
			// sfnt version is 'OTTO' for CFF outlines and 0x00010000 for TrueType.
			datos.write(cff != null ? new byte[]{(byte)'O',(byte)'T',(byte)'T',(byte)'O'} : new byte[]{(byte)0x00,(byte)0x01,(byte)0x00,(byte)0x00});
			datos.writeShort(numtable);
			datos.writeShort(searchRange);
			datos.writeShort(entrySelector);
			datos.writeShort(rangeShift);
			byte[] theader = buf.toByteArray();
			
			bout.reset();
			// Table data starts right after the 12-byte offset table and one 16-byte directory
			// record per table.
			offset = 12 + numtable * 16;
			bout.write(theader);
			
			if ( head != null ) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.head);
				datos.writeInt(BaseTable.calcSum(head));
				// Points at byte 8 of the head table's data, the checkSumAdjustment field patched
				// once the whole file exists.
				headindex = offset + 4 + 4;
				datos.writeInt(offset);
				// Each record holds tag, checksum of the padded bytes, absolute offset and length;
				// for head through hmtx the length comes from the parsed table's size(), for the
				// tables below from the array length.
				datos.writeInt(ot.getTable(Tag.head).size());
				bout.write(buf.toByteArray());
				offset += head.length;
			}
			
			if (cvttable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.cvt);
				datos.writeInt(BaseTable.calcSum(cvttable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.cvt).size());
				bout.write(buf.toByteArray());
				offset += cvttable.length;
			}
			
			if (fpgmtable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.fpgm);
				datos.writeInt(BaseTable.calcSum(fpgmtable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.fpgm).size());
				bout.write(buf.toByteArray());
				offset += fpgmtable.length;
			}
			
			if (hheatable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.hhea);
				datos.writeInt(BaseTable.calcSum(hheatable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.hhea).size());
				bout.write(buf.toByteArray());
				offset += hheatable.length;
			}
			
			if (maxptable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.maxp);
				datos.writeInt(BaseTable.calcSum(maxptable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.maxp).size());
				bout.write(buf.toByteArray());
				offset += maxptable.length;
			}

			if (preptable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.prep);
				datos.writeInt(BaseTable.calcSum(preptable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.prep).size());
				bout.write(buf.toByteArray());
				offset += preptable.length;
			}
			if (hmtxtable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.hmtx);
				datos.writeInt(BaseTable.calcSum(hmtxtable));
				datos.writeInt(offset);
				datos.writeInt(ot.getTable(Tag.hmtx).size());
				bout.write(buf.toByteArray());
				offset += hmtxtable.length;
			}


			if (cmaptable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.cmap);
				datos.writeInt(BaseTable.calcSum(cmaptable));
				datos.writeInt(offset);
				datos.writeInt(cmaptable.length);
				bout.write(buf.toByteArray());
				offset += cmaptable.length;
			}

			if (os2table != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.OS_2);
				datos.writeInt(BaseTable.calcSum(os2table));
				datos.writeInt(offset);
				datos.writeInt(os2table.length);
				bout.write(buf.toByteArray());
				offset += os2table.length;
			}

			if (nametable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.name);
				datos.writeInt(BaseTable.calcSum(nametable));
				datos.writeInt(offset);
				datos.writeInt(nametable.length);
				bout.write(buf.toByteArray());
				offset += nametable.length;
			}

			if (posttable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.post);
				datos.writeInt(BaseTable.calcSum(posttable));
				datos.writeInt(offset);
				datos.writeInt(posttable.length);
				bout.write(buf.toByteArray());
				offset += posttable.length;
			}

			if (vorgtable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.VORG);
				datos.writeInt(BaseTable.calcSum(vorgtable));
				datos.writeInt(offset);
				datos.writeInt(vorgtable.length);
				bout.write(buf.toByteArray());
				offset += vorgtable.length;
			}

			if (glyftable != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.glyf);
				datos.writeInt(BaseTable.calcSum(glyftable));
				datos.writeInt(offset);
				datos.writeInt(glyftable.length);
				bout.write(buf.toByteArray());
				offset += glyftable.length;
			}

			if (loca != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.loca);
				datos.writeInt(BaseTable.calcSum(loca));
				datos.writeInt(offset);
				datos.writeInt(loca.length);
				bout.write(buf.toByteArray());
				offset += loca.length;
			}

			if (cff != null) {
				buf.reset();
				datos = new DataOutputStream(buf);
				datos.writeInt(Tag.CFF);
				datos.writeInt(BaseTable.calcSum(cff));
				datos.writeInt(offset);
				datos.writeInt(cff.length);
				bout.write(buf.toByteArray());
				offset += cff.length;
			}

			// The directory entries are put in ascending tag order, as the sfnt format requires.
			byte[] dir = bout.toByteArray();
			// Keys decode each tag byte as one ISO-8859-1 char, so string order equals byte order;
			// each tag is written once, so no record is overwritten. Offsets are absolute, so
			// sorting the records leaves them valid.
			TreeMap<String, byte[]> records = new TreeMap<String, byte[]>();
			for (int r = theader.length; r < dir.length; r += 16) {
				records.put(new String(dir, r, 4, "ISO-8859-1"), Arrays.copyOfRange(dir, r, r + 16));
			}
			bout.reset();
			bout.write(theader);
			for (byte[] record : records.values()) {
				bout.write(record);
			}

			// Table data goes out in the order the offsets were summed above. Changing one order
			// without the other breaks every offset.
			if (head != null) {
				bout.write(head);
			}
			
			if (cvttable != null) {
				bout.write(cvttable);
			}
			
			if (fpgmtable != null) {
				bout.write(fpgmtable);
			}
			
			if (hheatable != null) {
				bout.write(hheatable);
			}
			
			if (maxptable != null) {
				bout.write(maxptable);
			}
			
			if (preptable != null) {
				bout.write(preptable);
			}
			
			if (hmtxtable != null) {
				bout.write(hmtxtable);
			}
			
			if (cmaptable != null) {
				bout.write(cmaptable);
			}
			
			if (os2table != null) {
				bout.write(os2table);
			}
			
			if (nametable != null) {
				bout.write(nametable);
			}
			
			if (posttable != null) {
				bout.write(posttable);
			}
			
			if (vorgtable != null) {
				bout.write(vorgtable);
			}
			
			if (glyftable != null) {
				bout.write(glyftable);
			}
			
			if (loca != null) {
				bout.write(loca);
			}
			
			if (cff != null) {
				bout.write(cff);
			}
			
			// The complete file is assembled before the final checksum because checkSumAdjustment
			// covers every byte, directory included.
			b = bout.toByteArray();
			
			// checkSumAdjustment = 0xB1B0AFBA - whole font checksum
			buf.reset();
			datos = new DataOutputStream(buf);
			// The difference is written big-endian through DataOutputStream, and int arithmetic
			// wraps modulo 2^32 as the checksum requires.
			datos.writeInt((0xB1B0AFBA - BaseTable.calcSum(b)));
			tmp = buf.toByteArray();
			// The four bytes overwrite the zeroed field inside the head data at the position saved
			// while writing the directory.
			System.arraycopy(tmp, 0, b, headindex, 4);
			
			return b;
			
		} catch ( Exception ex ) {
			
			ex.printStackTrace();
		}
		
		return null;
		
	}
	
	public String getPostscriptName() {
		return fPostscriptName;
	}
	
	/**
	 * Dispatches on the kind of location: web URI, jar resource, or a path opened as a local file.
	 * An IOException, including a malformed URL, is recorded with setError and rethrown for the
	 * constructor to swallow.
	 */
	private BaseFont loadFontFile(String fontUri, int fontNum) throws IOException {
		
		try {
		if ( isUri(fontUri) ) {
			
			// Web URI
			return loadFontFile(new URL(fontUri), fontNum);
			
		} else if ( isJarResource(fontUri) ) {
			
			// Jar Resource
			return loadFontFile(ResourceLoader.load(fontUri), fontNum);
			
		} else {
			
			// Local File
			return loadFontFile(new BufferedInputStream(new DataInputStream(new FileInputStream(fontUri))), fontNum);
			
		}
		} catch ( IOException ex ) {
			setError( new ErrorParser ( -1 , "Cannot load Font File." , ex ) );
			throw ex;
		}
		
	}
	
	/**
	 * Loading From URL
	 *
	 */
	private BaseFont loadFontFile(URL url, int fontNum) {
		
		try {
			// Failures in this overload are recorded and turned into null instead of being thrown.
			return loadFontFile(url.openStream(), fontNum);
		} catch ( Exception ex ) {
			setError( new ErrorParser ( -1 , "Cannot load Font File.", ex ) );
			return null;
		}
		
	}
	
	
	/**
	 * Loading From InputStream
	 *
	 */
	private BaseFont loadFontFile(InputStream is, int fontNum) {
		
		// Working Buffer
		ByteArrayOutputStream bb = new ByteArrayOutputStream();		// Byte Buffer

		try {
			// The initial value is overwritten by the first read; the loop stops at the -1
			// end-of-stream marker.
			int by = -100000;
			// The whole stream is read into memory because the format parsers below take one
			// complete byte array. The stream is closed whether or not reading succeeds.
			while ( (by=is.read()) != -1 ) {
				bb.write(by);
			}
			
			// A stream that cannot be parsed gives null from the byte-array overload without an
			// ErrorParser being set.
			return loadFontFile(bb.toByteArray(), fontNum);
		} catch ( Exception ex ) {
			setError( new ErrorParser ( -1 , "Cannot load Font File." , ex ) );
			return null;
		} finally {
			try {
				if ( is != null ) is.close ();
			} catch ( IOException ex ) {
			}
		}
		
	}

	/**
	 * Loading Font File
	 *
	 */
	private BaseFont loadFontFile(byte[] buffer, int fontNum) {
		
		// At least four bytes are needed to read the format tag; shorter input is marked unknown.
		if ( buffer == null || buffer.length < 4 ) {
			fFontFileFormat = FORMAT_UNKNOWN;
			return null;
		}
				
		// The first four bytes decide the format, both as text (ttcf, OTTO, the virtual-font tag)
		// and as a 16.16 fixed number.
		BaseType head = new BaseType(buffer, 0, 4);
		
		// Check Font Format
		if (head.toString().equals("ttcf") ) {
			
			// In a collection fontNum selects a member font; every out-of-range case returns null
			// and leaves the format as TTC.
			fFontFileFormat = FORMAT_TTC;
			
			// TrueType Collection
			TtcHeader ttc = new TtcHeader( buffer , 0 );
			
			// The index must be below both the header's font count and the length of its offset
			// table.
			if ( fontNum < 0 || ttc._numFonts.get() <= fontNum ) return null;
			if ( fontNum >= ttc._OffsetTable.length ) return null;
			
			long fontOffset = ttc._OffsetTable[fontNum].get();
			// The member's offset must fall inside the buffer before OpenType parsing starts
			// there.
			if ( fontOffset < 0 || fontOffset >= buffer.length ) return null;
			
			// The member is parsed in the same buffer at its own offset, so table offsets inside
			// it stay absolute to the collection.
			return new OpenType(buffer, (int) fontOffset);
			
		} else if (head.toString().equals("OTTO") ) {
			
			fFontFileFormat = FORMAT_OTF;
			
			// OpenType Font Offset Table
			return new OpenType(buffer, 0);
			
		} else if (head.toFixed16DOT16() == 1.0) {
			
			// Bytes 00 01 00 00 read as 16.16 fixed give 1.0, the TrueType sfnt version.
			fFontFileFormat = FORMAT_TTF;
			
			// TrueType Font Offset Table
			return new OpenType(buffer, 0);
			
		} else if (head.toString().equals("%% V") ) {
			
			// The virtual format is handed whole to VirtualFont; fontNum is ignored for every
			// format except collections.
			fFontFileFormat = FORMAT_VFT;
			
			return new VirtualFont(buffer);
			
		} else {
			
			// Anything else is unrecognised; the caller sees null and isLoaded stays false.
			fFontFileFormat = FORMAT_UNKNOWN;
			return null;
			
		}
		
	}
	
	
	/**
	 * Manual check: loads a font from a fixed working folder, looks up one character, builds a
	 * subset and saves it beside the source.
	 */
	public static void main(String args[]) {
		
		String src = "D:/Works/Eclipse/DocumentParser/$Test/embedtest/font/";				// Source
		
		try {
			
			// Rebuild Format Test.
			
			// Source Font File
			FontParser font = new FontParser(src + "FOT-RodinPro-DB.otf" ,0);
			
			// The subset is built from whatever glyph map the font holds after this lookup.
			font.getGlyphId('W');

			// A null result here, from any failure during the rebuild, is passed straight to
			// saveimg.
			byte[] b = font.rebuildSubsetOpenType();
			
			saveimg(src + "subset.ttf", b);
			
		} catch ( Exception ex ) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Build Font Debug Log String.
	 * 
	 * @return debug log
	 */
	public String debugLog() {
		
		// Already Exists
		if ( fDebugLog != null ) return fDebugLog;
		
		// String Buffer
		StringBuffer buf = new StringBuffer();
		
		// Font Base Information
		buf.append("\r\n--- Font Metrics --------------------------------\r\n\r\n\r\n");
		
		// Source File
		buf.append("\r\n \r\n<< Font File Path >>\r\n\r\n" + fFontUri + "\r\n");
		// FORMAT_UNKNOWN and any other value fall through to "Unknown Format".
		buf.append("\r\n \r\n<< Font File Format >>\r\n\r\n");
		if ( fFontFileFormat == FORMAT_TTC ) buf.append("TrueType Collection");
		else if ( fFontFileFormat == FORMAT_TTF ) buf.append("TrueType ( or TrueType Compatible OpenType )");
		else if ( fFontFileFormat == FORMAT_OTF ) buf.append("OpenType");
		else if ( fFontFileFormat == FORMAT_TYPE1 ) buf.append("Type1");
		else if ( fFontFileFormat == FORMAT_VFT ) buf.append("VirtualFont");
		else buf.append("Unknown Format");
		buf.append("\r\n");
		buf.append("\r\n");
		buf.append("\r\n");
		
		
		// BaseFont Members
		buf.append("\r\n \r\n<< BaseFont Parameter >>\r\n\r\n");
		// These lines dereference fFont, so the report needs a loaded font.
		buf.append("Postscript Name    : " + fFont.getPostscriptName() + "\r\n");
		buf.append("Outline Format     : " + fFont.getOutlineFormat() + "\r\n");
        buf.append("Number of Glyphs   : " + fFont.getNumGlyphs() + "\r\n");
        buf.append("Default Width      : " + fFont.getDefaultWidth() + "\r\n");
        buf.append("Unit Per EM        : " + fFont.getUnit() + "\r\n");
        buf.append("First Char Index   : " + (int)fFont.getFirstChar() + "\r\n");
        buf.append("Last Char Index    : " + (int)fFont.getLastChar() + "\r\n");
		buf.append("\r\n");
		buf.append("\r\n");
		
		// OpenType Metrics
		if ( fFontFileFormat == FORMAT_OTF ||
			 fFontFileFormat == FORMAT_TTF ||
			 fFontFileFormat == FORMAT_TTC ) {
			
			// The cast is safe only because loadFontFile returns an OpenType for all three of
			// these formats.
			OpenType ot = (OpenType)fFont;
			
		   	maxp maxp 		= (maxp) ot.getTable(Tag.maxp);
		   	hhea hhea 		= (hhea) ot.getTable(Tag.hhea);
		   	head head 		= (head) ot.getTable(Tag.head);
		   	OS_2 os2 		= (OS_2) ot.getTable(Tag.OS_2);
		   	name name 		= (name) ot.getTable(Tag.name);
		   	glyf glyf 		= (glyf) ot.getTable(Tag.glyf);
		   	CFF cff 		= (CFF)  ot.getTable(Tag.CFF);
		   	
		   	// Lists every parsed table's tag, breaking the line after every 12 tags.
		   	BaseTable[] table = ot.getTables();
			
			// Supported Table
		   	buf.append("\r\n \r\n<< Tables >>\r\n\r\n");
		   	buf.append("Number of Tables   : " + table.length + "\r\n" );
		   	buf.append("Tables are         : ");
		   	for (int n = 0; n < table.length; n++) {
		   		buf.append(table[n]._tag.toString() + ", ");
		   		if ((n + 1) % (12) == 0) buf.append("\r\n                     ");
		   	}
		   	buf.append("\r\n");
		   	buf.append("\r\n");
		   	
		   	// Name Strings
		   	buf.append("\r\n \r\n<< Name Strings >>\r\n\r\n");
		   	
		   	buf.append("name_t._count/_platformID/_nameID is private for tuning. ignore... \r\n\r\n");
		   	
		   	// CFF Metrics
		   	if ( cff != null ) {
		   		
		   		buf.append("\r\n \r\n<< CFF Metrics >>\r\n\r\n");
		   		
			   	Object obj;
			   	int[] integers;
			   	
			   	// Only the first name in the CFF Name INDEX is printed.
			   	buf.append("Name               : " + cff._cff.getNameTable()._name[0].toString());
			   	buf.append("\r\n");
			   	
			   	Dict [] dicts = cff._cff.getTopDictTable()._dictionary._dict;
			   	
			   	for (int d=0; d < dicts.length; d++) {
			   		// Operator codes follow the DICT encoding used in rebuildSubsetCFF: one-byte
			   		// operators as their value, two-byte ones as 12 in the high byte, so 3106 is
			   		// the same 0x0C22 CIDCount code.
			   		switch (dicts[d]._operator) {
					   	case 1:		// Notice
					   		// Notice, FullName, FamilyName, Weight and BaseFontName hold SIDs, so
					   		// each is resolved through the String INDEX before printing.
					   		buf.append("Notice             : " + cff._cff.getStringTable().getString(
					   				cff._cff.getTopDictTable()._dictionary.getInteger(1)));
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 2:		// FullName
					   		buf.append("FullName           : " + cff._cff.getStringTable().getString(
					   				cff._cff.getTopDictTable()._dictionary.getInteger(2)));
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 3:		// FamilyName
					   		buf.append("FamilyName         : " + cff._cff.getStringTable().getString(
					   				cff._cff.getTopDictTable()._dictionary.getInteger(3)));
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 4:		// Weight
					   		buf.append("Weight             : " + cff._cff.getStringTable().getString(
					   				cff._cff.getTopDictTable()._dictionary.getInteger(4)));
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 5:		// FontBBox
					   		integers = cff._cff.getTopDictTable()._dictionary.getIntegerArray(5);
					   		buf.append("FontBBox           : [ " + integers [0] + " " + integers [1] + " " + integers [2] + " " + integers [3]);
					   		buf.append(" ]\r\n");
					   		break;
					   		
					   	case 14:	// XUID
					   		integers = cff._cff.getTopDictTable()._dictionary.getIntegerArray(14);
					   		buf.append("XUID               : ");
					   		for (int j=0; j<integers.length; j++) {
					   			buf.append("" + integers[j] + " , ");
					   		}
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 17:	// CharStrings
					   		
					   		buf.append("CharString         : " + cff._cff.getTopDictTable()._dictionary.getInteger(17));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3094:	// BaseFontName
					   		buf.append("BaseFont           : " + cff._cff.getStringTable().getString(
					   				cff._cff.getTopDictTable()._dictionary.getInteger(3094)));
					   		buf.append("\r\n");
					   		break;
					   		
					   	case 3102:	// ROS
					   		
					   		// ROS holds two SIDs (registry and ordering), resolved through the
					   		// String INDEX, followed by a plain integer supplement.
					   		obj = cff._cff.getTopDictTable()._dictionary.getDictionary(3102);
					   		
					   		buf.append("ROS                : ");
					   		buf.append(cff._cff.getStringTable().getString(((Integer)((Object[])obj)[0]).intValue()) + " , ");
					   		buf.append(cff._cff.getStringTable().getString(((Integer)((Object[])obj)[1]).intValue()) + " , ");
					   		buf.append("" + ((Integer)((Object[])obj)[2]).intValue());
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3103:	// CIDFontVersion
					   		
					   		buf.append("CIDVersion         : " + cff._cff.getTopDictTable()._dictionary.getDouble(3103));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3106:	// CIDCount
					   		
					   		buf.append("CIDCount           : " + cff._cff.getTopDictTable()._dictionary.getInteger(3106));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3107:	// UIDBase
					   		
					   		buf.append("UIDBase            : " + cff._cff.getTopDictTable()._dictionary.getInteger(3107));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3108:	// FDArray
					   		
					   		buf.append("FDArray            : " + cff._cff.getTopDictTable()._dictionary.getInteger(3108));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	case 3109:	// FDSelect
					   		
					   		buf.append("FDSelect           : " + cff._cff.getTopDictTable()._dictionary.getInteger(3109));
					   		buf.append("\r\n");
					   		
					   		break;
					   		
					   	default:
					   		break;
					   	
					}
			   	}
		   	}
		   	
		   	buf.append("\r\n");
		   	buf.append("\r\n");
		   	
		   	
		   	// Support CMAP Formats
		   	buf.append("\r\n \r\n<< Support Cmap Format >>\r\n\r\n");
		   	cmap cmap = (cmap) ot.getTable(Tag.cmap);
		   	
		   	buf.append("cmap_t._subtables/_platformID/_encodingID is private for tuning. ignore... \r\n\r\n");
		   	
		   	buf.append("\r\n");
            buf.append("\r\n");
		   	
		   	// Embeddable Flags
		   	buf.append("\r\n \r\n<< Embeddable Flags >>\r\n\r\n");
		   	
		   	// fsType from OS/2; a value of 0 means installable embedding, and the bits tested
		   	// below follow the OpenType fsType bit positions.
		   	int flag = os2._fsType.get();
		   	
		   	buf.append(((flag == 0) ? "Installable Embedding\r\n" : ""));
		   	buf.append(((isSetBit(flag, 1)) ? "Restricted License Embedding\r\n" : ""));
		   	buf.append(((isSetBit(flag, 2)) ? "Preview and Print Embedding\r\n" : ""));
		   	buf.append(((isSetBit(flag, 3)) ? "Editable Embedding\r\n" : ""));
		   	buf.append(((isSetBit(flag, 8)) ? "No Subsetting\r\n" : ""));
		   	buf.append(((isSetBit(flag, 9)) ? "Bitmap Embedding Only\r\n" : ""));
		   	
		   	buf.append("\r\n");
            buf.append("\r\n");
            
            
         	// PANOSE Numbers
            buf.append("\r\n \r\n<< PANOSE Numbers >>\r\n\r\n");
            
            // Prints the ten PANOSE bytes as hex with no separator.
            for(int n=0; n < 10; n++) {
            	
               buf.append(new String(ByteToHex((byte)os2._panose[n].get())));
               
            }
            
            buf.append("\r\n");
            buf.append("\r\n");
            
         	
            // Support Code Pages
            buf.append("\r\n \r\n<< Support Code Page (Bit) >>\r\n\r\n");
            
            long CodePageRange1 = 0;
            long CodePageRange2 = 0;
            // When reading either code-page field throws, a note is printed and both ranges stay
            // 0, so no bits are listed below.
            try {
            	
            	CodePageRange1 = os2._ulCodePageRange1.get();
            	CodePageRange2 = os2._ulCodePageRange2.get();
            	
            } catch (Exception ex) {
            	
            	buf.append("No Supported.(ulCodePageRange)");
            	
            }
            
            // Bit 0 to 31
            for(int n=0; n < 32; n++) {
            	
               // Range 1 lists bits 0 to 31 as they are; range 2 lists its bits offset by 32,
               // giving 32 to 63.
               if ( isSetBit(CodePageRange1, n) ) buf.append("" + n + ", ");
               
            }
            
            // Bit 32 to 63
            for(int n=0; n < 32; n++) {
            	
               if ( isSetBit(CodePageRange2, n) ) buf.append("" + (n+32) + ", ");
               
            }
            
            buf.append("\r\n");
            buf.append("\r\n");
            
            
            // Parse Error
            buf.append("\r\n \r\n<< Parse Errors >>\r\n\r\n");
            
            // The parser's accumulated error text is printed as is; an empty string is reported as
            // no error.
            if (ot.getError().equals("")) {
            	
               buf.append("No Error.\r\n");
               
            } else {
            	
               buf.append(ot.getError());
               
            }
           
            buf.append("\r\n");
			
		}
		
		buf.append("\r\n \r\n--- End of Font ---------------------------------\r\n\r\n\r\n");
		
		// Save this.
		fDebugLog = buf.toString();
		
	   	// The same text was just stored in fDebugLog, so later calls return it without rebuilding.
	   	return buf.toString();
	   	
	}
	
	/**
	 * @param debugfile : Debug Log Save File Name (+Path)
	 *
	 */
	public void debugLog(String debugfile) {
		
		// Converts the report with getBytes() and no argument, so the platform default charset
		// decides the encoding, and passes it to addimg under the given name.
		addimg(debugfile, debugLog().getBytes());
		
	}
	
	/**
	 * getDebugLog
	 *
	 */
	public String getDebugLog() {
		
		// Same cached report as debugLog().
		return debugLog();
		
	}
	
	/**
	 * registGlyph2
	 *
	 */
	public void registGlyph2(char id) {
		
		// Throws ClassCastException when the loaded font is not an OpenType; otherwise the glyph
		// ID is handed to registGlyphByGlyphID2.
		OpenType ot = (OpenType) fFont;
		
		ot.registGlyphByGlyphID2(id);
		
	}
}
