/*
 * Parses a CFF font program that starts at a given offset in a byte array into its component
 * tables and keeps each one for the getters. The header, Name, Top DICT, String and Global Subr
 * tables are read back to back, each starting where the previous one's size() ends. The remaining
 * tables are found through offsets stored in the Top DICT, which count from the start of the CFF
 * data, and tableLength bounds each one by the next known table start. FDSelect and FDArray, and
 * the Private DICT and local subrs reached through FDArray, are read only when the Top DICT
 * carries the matching operators; otherwise their fields stay null.
 */
package jp.galnovo.documentparser.fonts.opentype.cff;

import jp.galnovo.documentparser.fonts.opentype.cff.type.structure.Dict;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.CharStringsTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.CharsetsTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FDSelectTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.FontDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.GlobalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.Header;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.LocalSubrTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.NameTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.PrivateDictTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.StringTable;
import jp.galnovo.documentparser.fonts.opentype.cff.type.table.TopDictTable;
import jp.galnovo.documentparser.util.DocumentParserImplements;

public class CompactFontFormat {
	
	//************************************************************
	// メンバ
	//************************************************************
	
	private Header						fHeader;
	private NameTable					fNameTable;
	private TopDictTable				fTopDictTable;
	private StringTable					fStringTable;
	private GlobalSubrTable				fGlobalSubrTable;
	private CharsetsTable				fCharsetsTable;
	/**
	 * Null unless the Top DICT has an FDSelect entry.
	 */
	private FDSelectTable				fFDSelectTable;
	private CharStringsTable			fCharStringsTable;
	/**
	 * Like fPrivateDictTable and fLocalSubrTable, set only when the Top DICT has an FDArray entry
	 * and null otherwise.
	 */
	private FontDictTable				fFontDictTable;
	private PrivateDictTable			fPrivateDictTable;
	private LocalSubrTable				fLocalSubrTable;
	

	//************************************************************
	// コンストラクタ
	//************************************************************

	public CompactFontFormat(byte[] data, int offset, int length) {
		// Running sum of the sizes of the tables read so far; only the first five reads use it as
		// their start position.
		int next = 0;
		
		fHeader						= new Header(data, offset+next);
		next += fHeader.size();
        fNameTable                  = new NameTable(data, offset+next);
        next += fNameTable.size();
        fTopDictTable               = new TopDictTable(data, offset+next);
        next += fTopDictTable.size();
        fStringTable                = new StringTable(data, offset+next);
        next += fStringTable.size();
        fGlobalSubrTable            = new GlobalSubrTable(data, offset+next); 
        next += fGlobalSubrTable.size();
        
        // These operands are positions relative to offset, not to next; the FDSelect and FDArray
        // results are compared with Dict.DICT_NOTFOUND below to detect an absent operator.
        int _pos_fCharsetsTable     = fTopDictTable._dictionary.getInteger(Dict.DICT_charset);
        int _pos_fFDSelectTable     = fTopDictTable._dictionary.getInteger(Dict.DICT_FDSelect);
        int _pos_fCharStringsTable  = fTopDictTable._dictionary.getInteger(Dict.DICT_CharStrings);
        int _pos_fFontDictTable     = fTopDictTable._dictionary.getInteger(Dict.DICT_FDArray);

        // End of the buffer expressed relative to offset; it becomes the length limit for
        // whichever located table lies last.
        int _end                    = data.length - offset;
        fCharsetsTable              = new CharsetsTable(data, offset+_pos_fCharsetsTable, tableLength(_pos_fCharsetsTable, _end, _pos_fFDSelectTable, _pos_fCharStringsTable, _pos_fFontDictTable));
        next += fCharsetsTable.size();
        // A name-keyed (non-CID) font has no FDSelect and no FDArray: those tables stay null.
        if (_pos_fFDSelectTable != Dict.DICT_NOTFOUND) {
            fFDSelectTable              = new FDSelectTable(data, offset+_pos_fFDSelectTable, tableLength(_pos_fFDSelectTable, _end, _pos_fCharsetsTable, _pos_fCharStringsTable, _pos_fFontDictTable));
            next += fFDSelectTable.size();
        }
        fCharStringsTable           = new CharStringsTable(data, offset+_pos_fCharStringsTable, tableLength(_pos_fCharStringsTable, _end, _pos_fCharsetsTable, _pos_fFDSelectTable, _pos_fFontDictTable));
        next += fCharStringsTable.size();
        
        // FDSelect is decoded only after CharStrings has been read, because parse needs the glyph
        // count.
        if (fFDSelectTable != null) fFDSelectTable.parse(fCharStringsTable.getNumGlyphs());
        
        if (_pos_fFontDictTable != Dict.DICT_NOTFOUND) {
            // The Font DICT table gets no length bound; it is read from its own start.
            fFontDictTable              = new FontDictTable(data, offset+_pos_fFontDictTable);
            next += fFontDictTable.size();
            // The Private DICT table is found through the Font DICT table, and the local subrs
            // through the Private DICT table, so these three must be built in this order; the last
            // two receive the CFF base offset rather than a table position.
            fPrivateDictTable           = new PrivateDictTable(data, offset, fFontDictTable);
            next += fPrivateDictTable.size();
            fLocalSubrTable             = new LocalSubrTable(data, offset, fPrivateDictTable);
            next += fLocalSubrTable.size();
        }
        
        // In debug mode, writes each table's raw bytes to a separate file.
        if (fHeader._DEBUG_) {
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fHeader.dat", fHeader.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fNameTable.dat", fNameTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fTopDictTable.dat", fTopDictTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fStringTable.dat", fStringTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fGlobalSubrTable.dat", fGlobalSubrTable.getBytes());
		    
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fCharsetsTable.dat", fCharsetsTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fFDSelectTable.dat", fFDSelectTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fCharStringsTable.dat", fCharStringsTable.getBytes());
		    
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fFontDictTable.dat", fFontDictTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fPrivateDictTable.dat", fPrivateDictTable.getBytes());
		    DocumentParserImplements.saveimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/fLocalSubrTable.dat", fLocalSubrTable.getBytes());
		}
	}
	
	/**
	 * Returns the distance from pos to the nearest of a, b and c that lies after it, or to end if
	 * none does. DICT_NOTFOUND is negative as an int, so an absent table is never picked. Example:
	 * pos 100, end 1000, a 400, b 300, c DICT_NOTFOUND gives next 300 and a length of 200.
	 */
	private static int tableLength(int pos, int end, int a, int b, int c) {
		int next = end;
		if (a > pos && a < next) next = a;
		if (b > pos && b < next) next = b;
		if (c > pos && c < next) next = c;
		return next - pos;
	}
	
	/**
	 * These getters return the parsed tables; the FDSelect, FontDict, PrivateDict and LocalSubr
	 * getters return null when the Top DICT lacks the matching entries.
	 */
	public Header getHeader() {
		return fHeader;
	}
	public NameTable getNameTable() {
		return fNameTable;
	}
	public TopDictTable getTopDictTable() {
		return fTopDictTable;
	}
	public StringTable getStringTable() {
		return fStringTable;
	}
	public GlobalSubrTable getGlobalSubrTable() {
		return fGlobalSubrTable;
	}
	public CharsetsTable getCharsetsTable() {
		return fCharsetsTable;
	}
	public FDSelectTable getFDSelectTable() {
		return fFDSelectTable;
	}
	public CharStringsTable getCharStringsTable() {
		return fCharStringsTable;
	}
	public FontDictTable getFontDictTable() {
		return fFontDictTable;
	}
	public PrivateDictTable getPrivateDictTable() {
		return fPrivateDictTable;
	}
	public LocalSubrTable getLocalSubrTable() {
		return fLocalSubrTable;
	}
    
	/**
	 * Loads a sample CFF file from disk and parses it from offset 0.
	 */
	public static void main(String args[]) {
		byte[] data = DocumentParserImplements.loadimg("D:/Works/Eclipse/PDFParser/$Test/embedtest/pdf/WORD_あいロダン抜き出し.cff");
		CompactFontFormat tmp = new CompactFontFormat(data, 0, 0);
	}
}
