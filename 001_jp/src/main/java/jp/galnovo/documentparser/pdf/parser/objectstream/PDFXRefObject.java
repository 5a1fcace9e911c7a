/*
 * Builds a cross-reference stream of fixed-width binary entries that locate objects, for example
 * those packed into object streams. Each addEntry call encodes three fields as a 9-byte big-endian
 * record, appends it, and adds the object number to a parallel list; replaceEntry rewrites a
 * record in place. getBytes emits an indirect object with /Type /XRef and derives /Index from runs
 * of consecutive numbers in insertion order. It also writes the widths as /W, a /Size covering the
 * highest number, and the Flate-encoded records as the stream. isXRefObject recognizes such
 * objects by /Type.
 */
package jp.galnovo.documentparser.pdf.parser.objectstream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizer;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.util.ErrorParser;

/**
 * PDFクロスリファレンスストリームオブジェクトクラス。
 * 　　PDFオブジェクトストリームの情報用
 * 
 */
public class PDFXRefObject extends PDFObject
{
    // フィールド幅情報
    private static final int XREF_F1_SIZE = 1;
    private static final int XREF_F2_SIZE = 4;
    private static final int XREF_F3_SIZE = 4;
    
    // フィールドの幅
    private ArrayList fEntryFieldsWidth = new ArrayList();
    
    // エントリの個数
    private int fEntrySize = 0;
    
    // エントリ情報
    private ArrayList fXRefEntry = new ArrayList();
    
    // オブジェクト番号のリスト
    private ArrayList fObjectNumberList = new ArrayList();
    
    // 圧縮方法
    private static final String FLATE_ENCODE_NAME = "/FlateDecode";
    
    // フラットエンコードを行う(デバッグ用)
    private boolean fUseFlateEncode = true;
    
    /**
     * コンストラクタ
     * 
     * @param parent
     * @param objectNumber
     * @param generateNumber
     */
    public PDFXRefObject(PDF parent, int objectNumber, int generateNumber)
    {
        // Both constructors call init, so the widths list is filled once per instance.
        super(parent, objectNumber, generateNumber);
        
        init();
    }
    
    /**
     * コンストラクタ
     * 
     * @param resource
     * @param parent
     * @param objectNumber
     * @param generateNumber
     */
    public PDFXRefObject(byte[] resource, PDF parent, int objectNumber, int generateNumber)
    {
        super(resource, parent, objectNumber, generateNumber);
        
        init();
    }
    
    /**
     * フラットエンコードを行うか。
     * @return
     */
    private boolean isFlateEncode()
    {
        return fUseFlateEncode;
    }
    
    /**
     * 初期化
     *
     */
    private void init()
    {
        // The same constants are written into /W and used by getEntryData, so changing them
        // changes both the record size and the dictionary together.
        setFieldsWidth(XREF_F1_SIZE, XREF_F2_SIZE, XREF_F3_SIZE);
    }
    
    /**
     * Xrefエントリに追加しているオブジェクト(ストリームオブジェクト含む)の番号を追加します。
     * @param objectNumber
     */
    private void addObjectNumber(int objectNumber)
    {
        // Grows in step with fXRefEntry, which lets getIndexString describe the records in the
        // order they are stored.
        fObjectNumberList.add( new Integer(objectNumber) );
    }
    
    /**
     * Xrefストリームオブジェクトに追加されているオブジェクト番号の一覧を返します。
     * @return
     */
    private ArrayList getObjectNumberList()
    {
        return fObjectNumberList;
    }
    
    /**
     * FieldsWidthを設定します。
     * 
     * @param f1
     * @param f2
     * @param f3
     */
    private void setFieldsWidth(int f1, int f2, int f3)
    {
        // Widths are appended in field order 1, 2, 3, which is the order /W lists them.
        fEntryFieldsWidth.add( new Integer(f1) );
        
        fEntryFieldsWidth.add( new Integer(f2) );

        fEntryFieldsWidth.add( new Integer(f3) );
    }
    
    /**
     * エントリ数を設定します。
     * 
     * @param size エントリ数
     */
    public void setEntrySize(int size)
    {
        // Acts as a lower bound for /Size. addEntry increments it, replaceEntry does not.
        fEntrySize = size;
    }
    
    /**
     * エントリ数を返します。
     * 
     * @return エントリ数
     */
    public int getEntrySize()
    {
        return fEntrySize;
    }    
    
    /**
     * エントリ情報を追加します。
     * 
     * @param f1 タイプ(1バイト)
     * @param f2 値1
     * @param f3 値2
     */
    public int addEntry(int objectNumber, int f1, int f2, int f3)
    	throws IOException
    {
        // Example: addEntry(7, 2, 12, 0) stores 02 00 00 00 0C 00 00 00 00 for object 7, which is
        // a compressed object at index 0 of object stream 12. The return value is the new record's
        // zero-based position.
        XRefEntryRecord record = new XRefEntryRecord( objectNumber, getEntryData( f1, f2, f3 ) );
        
        fXRefEntry.add( record );
        
        setEntrySize( getEntrySize() + 1);
        
        // オブジェクト番号を追加
        addObjectNumber(objectNumber);
        
        return fXRefEntry.size() - 1;
    }
    
    /**
     * エントリ情報を置き換えます。
     * 
     * @param objectNumber
     * @param f1
     * @param f2
     * @param f3
     */
    public void replaceEntry(int objectNumber, int f1, int f2, int f3)
    	throws IOException
    {
        XRefEntryRecord found = null;
        
        // Only the first record with a matching number is replaced, and it keeps its position so
        // /Index stays valid. If nothing matches, nothing changes, and the number list and entry
        // count are never touched.
        for( int i = 0 ; i < fXRefEntry.size() ; i++ )
        {
            XRefEntryRecord record = (XRefEntryRecord)fXRefEntry.get(i);
            
            if( objectNumber == record.getObjectNumber() )
            {
                fXRefEntry.set( i, new XRefEntryRecord( objectNumber, getEntryData( f1, f2, f3 ) ) );
                break;
            }
        }
    }    
    
    /**
     * エントリバイト数を返します。
     * 
     * @param f1
     * @param f2
     * @param f3
     * @return エントリバイト数
     * @throws java.io.IOException
     */
    private byte[] getEntryData(int f1, int f2, int f3)
        throws IOException
    {
        // Each record is exactly 1 + 4 + 4 = 9 bytes. A value too large for its field keeps only
        // its low-order bytes, because intToBytes drops the rest.
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        
        entry.write( intToBytes( f1, XREF_F1_SIZE ) );
        
        entry.write( intToBytes( f2, XREF_F2_SIZE ) );
        
        entry.write( intToBytes( f3, XREF_F3_SIZE ) );
        
        entry.flush();
        entry.close();
        
        return entry.toByteArray();
    }
    
    /**
     * データストリームの内容を返します。
     * 
     * @return
     */
    private byte[] getStreamData()
    	throws IOException
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();    
        
        Object table = null;
        
        // Records are concatenated in insertion order with no separators, since /W fixes the
        // length of each one.
        for( int i = 0 ; i < fXRefEntry.size() ; i++ )
        {
            XRefEntryRecord entry = (XRefEntryRecord)fXRefEntry.get(i);
            if( entry != null ) write( entry.getBytes(), stream );
        }
        
        stream.flush();
        stream.close();
        
        byte[] result = stream.toByteArray();
        
        // The same flag decides whether getObjectResource declares /Filter, so the dictionary
        // matches the data.
        if( isFlateEncode() == true )
        {
            result = PDFFilter.getFilter(FLATE_ENCODE_NAME).encode( result );
        }
        
        return result;
    }
    
    /**
     * インデックス文字列を作成します。
     * 
     * [ 11 4 15 8 ]
     * 
     * 　　≪使い方≫
     * 　　[最小のオブジェクト番号、その連続数、次のオブジェクト番号、その連続数…]
     * 　　各オブジェクト番号の連続したペアになっている。
     * @return
     */
    private String getIndexString()
    {
        StringBuffer result = new StringBuffer();
        
        ArrayList objectNumberList = getObjectNumberList();
        
        int connectCount = 0;
        
        int preObjectNumber = -1;
        
        int startObjectNumber = -1;
        
        // オブジェクト番号のリストを調査(オブジェクト番号は連続のものは連続としてカウントする様、作成する)
        for( int i = 0 ; i < objectNumberList.size(); i++ )
        {
            int objectNumber = ((Integer)objectNumberList.get(i)).intValue();
            
            // A new run starts at the first number or whenever a number is not the previous one
            // plus one, and the finished run is written as start and count. Example: 3, 4, 5, 9,
            // 10 give "3 3 9 2". Runs follow insertion order, not sorted order, so 5, 3, 4 gives
            // "5 1 3 2".
            if( ( i == 0 ) || ( objectNumber != ( preObjectNumber + 1 ) ) )
            {
                // 別のオブジェクト番号のエントリとして作成
                if( i != 0 )
                {
                    // 最初の場合以外
                    result.append(startObjectNumber);
                    result.append(" ");
                    result.append(connectCount);
                    result.append(" ");
                }
                
                startObjectNumber = objectNumber;
                connectCount = 0;
            }
            
            connectCount = connectCount + 1;
            preObjectNumber = objectNumber;
        }
        
        // 最後のエントリの開始オブジェクト番号と、その連続回数を追加
        result.append(startObjectNumber);
        // The last run is only appended after the loop; with no numbers at all the result is "-1
        // 0".
        result.append(" ");
        result.append(connectCount);
        
        return result.toString();
    }
    
    /**
     * エントリの内容を返します。
     * 
     * @return
     * @throws java.io.IOException
     */
    private byte[] getObjectResource()
    	throws IOException
    {
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        
        // オブジェクト番号、世代番号
        // 1 0 obj
        // <</Type /XRef /Index [1 3] /W [1 4 4] /Size 3 /Length 33 /Filter /FlateDecode>>
        // stream
        // <goodbye!>
        // endstream
        // endobj
        write( String.valueOf(super.getObjectNumber()), entry );
        write( " ", entry );
        write( String.valueOf(super.getGenerateNumber()), entry );
        writeLine( " obj", entry );

        // ディクショナリの開始
        write( "<<", entry );
        
        // 当オブジェクトがタイプ
        write( "/Type /XRef ", entry );
        
        // インデックス
        write( "/Index [", entry );
        // The /Index pairs must describe the records in the order getStreamData writes them. This
        // holds because addEntry appends to both lists together.
        write( getIndexString(), entry );
        write( "] ", entry );
        
        // フィールドの幅
        write( "/W [", entry );
        for( int i = 0 ; i < fEntryFieldsWidth.size() ; i++ )
        {
            if( i != 0 )
            {
                write( " ", entry );
            }
            
            write( ((Integer)fEntryFieldsWidth.get(i)).toString(), entry );
        }
        write( "] ", entry );
        
        // エントリ数
        write( "/Size ", entry );
        // /Size is at least one greater than the highest object number added through addEntry.
        int size = getEntrySize();
        // Example: entries for objects 3, 4, 5, 9 and 10 give an entry count of 5 but a highest
        // number of 10, so /Size is 11.
        for( int i = 0 ; i < fObjectNumberList.size() ; i++ )
        {
            size = Math.max( size, ((Integer)fObjectNumberList.get(i)).intValue() + 1 );
        }
        write( String.valueOf( size ), entry );
        
        // ストリームデータ
        byte[] streamData = getStreamData();
        
        // ストリーム長
        write( " /Length ", entry );
        // The stream data is built before /Length is written, so the length is that of the encoded
        // bytes.
        write( String.valueOf( streamData.length ), entry );
        
        if( isFlateEncode() == true )
        {
            write( " /Filter /FlateDecode", entry );
        }
        
        // ディクショナリの終了
        writeLine( ">>", entry );
        
        // ストリーム部
        writeLine( "stream", entry );
        // writeLine appends a line separator after the data, and that separator is not counted in
        // /Length.
        writeLine( streamData, entry );
        
        writeLine( "endstream", entry );
        
        writeLine( "endobj", entry );        
        
        entry.flush();
        
        entry.close();
        
        return entry.toByteArray();
    }
    
    /**
     * エントリの内容を返します。
     * 
     * @return
     */
    public byte[] getBytes()
    {
    	// Returns null if building the object fails; the IOException is recorded through setError.
    	byte[] result = null;
    	
        try
        {
            result = getObjectResource();
        } catch (IOException e)
        {
            e.printStackTrace();
            setError(new ErrorParser(-1, getClass().getName(), e));
        }
        
        return result;
    }
    
    /**
     * 文字列を出力します。
     * 
     * @param str
     * @param stream
     * @return 出力したバイト数
     * @throws java.io.IOException
     */
    private static int write(String str, OutputStream stream)
        throws IOException
    {
        return PDFLinearizer.write( str, stream );
    }
    
    /**
     * ＰＤＦ行区切りで文字列を出力します。
     * 
     * @param str
     * @param stream
     * @return 出力したバイト数
     * @throws java.io.IOException
     */
    private static int writeLine(String str, OutputStream stream)
        throws IOException
    {
        return PDFLinearizer.writeLine( str, stream );
    }
    
    /**
     * バイトデータを出力します。
     * 
     * @param bytes
     * @param stream
     * @throws java.io.IOException
     */
    private static int write(byte[] bytes, OutputStream stream)
        throws IOException
    {
        return PDFLinearizer.write(bytes, stream);
    }
    
    /**
     * ＰＤＦ行区切りで、バイトデータを出力します。
     * 
     * @param bytes
     * @param stream
     * @throws java.io.IOException
     */
    private static int writeLine(byte[] bytes, OutputStream stream)
        throws IOException
    {
        return PDFLinearizer.writeLine( bytes, stream );
    }
    
    /**
     * 数値を指定した長さのバイト配列(ビッグエンディアン)に変換します。
     * 
     * @param value 数値
     * @param maxLength バイト配列の長さ
     * @return バイト配列
     */
    protected static byte[] intToBytes(int value, int maxLength)
    {
        // Example: 300 gives "12c", padded to "012c". Digit pairs are taken from the right and
        // stored from the end of the array, so with maxLength 4 the result is 00 00 01 2C.
        // Unfilled leading bytes stay zero. When more bytes are needed than maxLength allows, only
        // the low-order ones are kept, so 300 with length 1 gives 2C. A negative value yields its
        // two's complement bytes, for example FF FF FF FF for -1.
        String temp = Integer.toHexString(value);
        
        // 16進数の桁数が奇数の場合は先頭に"0"を付加
        if( (temp.length() % 2) != 0 )
        {
            temp = "0" + temp;
        }
        
        // バイト配列に展開
        byte[] result = new byte[maxLength];
        
        int start = temp.length() - 2;
        int end = -1;
        int idx = result.length - 1;
        
        while( (start >= 0) && (idx >= 0) )
        {
            // 2文字ずつ切り取り、バイトに変換
            end = start + 2;
            
            // parseInt yields 0 to 255, and the byte cast keeps the same bit pattern.
            result[idx] = (byte)Integer.parseInt(temp.substring(start, end), 16);
            
            start = start - 2;
            idx--;
        }
        
        return result;        
    }
    
    /**
     * そのオブジェクトがクロスリファレンスストリームオブジェクト(XREF)かを判断します。
     * 
     * @param pdfObject
     * @return
     */
    public static boolean isXRefObject( PDFObject pdfObject )
    {
        // True only when /Type is present and its text is exactly /XRef. The value is cast to
        // PDFDataName, so a /Type of another data type raises ClassCastException.
        boolean result = false;
        
        // /Typeパラメータを取得
        PDFDataName type = (PDFDataName)pdfObject.getParameter( "/Type" );
        
        if( type == null )
        {
            return result;
        }
        
        String typeStr = type.toString();
        
        // 当ストリームオブジェクトはXrefストリームオブジェクト
        if( typeStr.equals("/XRef") == true )
        {
            result = true;
        }
        
        return result;
    }    
    
    // -----------------------------------------------------------------
    // 　　　　　　　　XRefエントリクラス
    // -----------------------------------------------------------------
    /**
     * エントリクラス
     */
    class XRefEntryRecord
    {
        /**
         * Pairs an object number with its encoded record so replaceEntry can find the record by
         * number; the byte array is kept as passed in.
         */
        private int fObjectNumber = -1;
        
        private byte[] fRecord = null;
        
        /**
         * コンストラクタ
         */
        public XRefEntryRecord(int objectNumber, byte[] record)
        {
            fObjectNumber = objectNumber;
            fRecord = record;
        }
        
        /**
         * レコードを返します。
         * 
         * @return
         */
        public byte[] getBytes()
        {
            return fRecord;
        }
        
        public int getObjectNumber()
        {
            return fObjectNumber;
        }
    }
}
