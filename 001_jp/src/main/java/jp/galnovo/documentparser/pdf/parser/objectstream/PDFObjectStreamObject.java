/*
 * Packs the bodies of several PDF objects into one object stream, and the static getPDFObject
 * splits an existing object stream back into standalone objects. When writing, setXRefObject must
 * be called first. Each addObject call then appends a body to the shared buffer, records its
 * number and running offset for the header table, and registers a cross-reference entry. getBytes
 * joins the header table and the bodies, optionally Flate-encodes and encrypts them, and wraps the
 * result as an indirect object with /Type /ObjStm.
 */
package jp.galnovo.documentparser.pdf.parser.objectstream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizer;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.util.ErrorParser;

/**
 * PDFオブジェクトストリームクラス
 * 
 * 
 * 　ＰＤＦからＰＤＦオブジェクトストリームオブジェクトの部分の内容を抜き出して、自分のストリームデータを作成します。
 * 
 * 
 */
public class PDFObjectStreamObject extends PDFObject
{
    // 自分のストリームデータ(ストリーム部の設定値を除く)
    private ByteArrayOutputStream fObjectStream = new ByteArrayOutputStream();
    
    // オブジェクトストリームに含まれるデータ部へのオフセット位置
    private int fObjOffset = 0;
    
    // オフセットテーブル用のデータ(数値の組み合わせとして出力)
    private ArrayList fOffsetInfo = new ArrayList();
    
    // 当オブジェクトストリームに含まれるオブジェクトの数
    private int fObjectCount = 0;
    
    // フラットエンコードを行う(デバッグ用)
    private boolean fIsFlateEncode = true;
    
    // フラットエンコード
    private static final String FLATE_FILTER_NAME = "/FlateDecode";
    
    // XREFストリームオブジェクト
    private PDFXRefObject fXRefObj = null;
    
    // オブジェクト番号のリスト
    private ArrayList fObjectNumberList = new ArrayList();
    
    // 暗号操作クラス
    private PDFEncrypter fEncrypter = null;
    
    // デバッグフラグ
    private boolean fIsDebug = false;
    
    /**
     * コンストラクタ
     * @param parent
     * @param objectNumber
     * @param generateNumber
     */
    public PDFObjectStreamObject(PDF parent, int objectNumber, int generateNumber)
    {
        // Starts with an empty body buffer and no entries; objects are supplied later through
        // addObject, and setXRefObject must be called before the first one.
        super(parent, objectNumber, generateNumber);
    }
    
    /**
     * コンストラクタ
     * @param parent
     * @param objectNumber
     * @param generateNumber
     */
    public PDFObjectStreamObject(byte[] resource, PDF parent, int objectNumber, int generateNumber)
    {
    	// The resource bytes go to the base class, but this class's getBytes still serializes only
    	// what addObject has collected into this instance.
    	super(resource, parent, objectNumber, generateNumber);
    }    
    
    /**
     * デバッグ判断用
     * @return
     */
    private boolean isDebug()
    {
    	return fIsDebug;
    }
    
    /**
     * フラットエンコードを行う
     */
    public void isFlateEncode(boolean isFlateEncode)
    {
        // Turning this off writes the stream uncompressed and also drops /Filter from the
        // dictionary, because getResource checks the same flag in both places.
        fIsFlateEncode = isFlateEncode;
    }
    
    /**
     * フラットエンコードを行うかを返します。
     * @return
     */
    public boolean isFlateEncode()
    {
        return fIsFlateEncode;
    }
    
    /**
     * クロスリファレンスストリームオブジェクトのセット
     * @param xrefObj
     */
    protected void setXRefObject(PDFXRefObject xrefObj)
    {
        fXRefObj = xrefObj;
    }
    
    /**
     * クロスリファレンスストリームオブジェクトの取得
     */    
    protected PDFXRefObject getXRefObject()
    {
        return fXRefObj;
    }
    
    /**
     * データバイトを返します。
     */
    public byte[] getBytes()
    {
    	// Returns null when building the object fails with an IOException; the exception is also
    	// recorded through setError.
    	byte[] result = null;
    	
        try
        {
            result = getResource();
        } catch (IOException e)
        {
            e.printStackTrace();
            setError(new ErrorParser(-1, getClass().getName(), e));
        }
        
        return result;
    }    
    
    /**
     * 暗号化クラスのセット
     * 
     * @param encrypter
     */
    public void setEncrypter(final PDFEncrypter encrypter)
    {
        
    	// Once set, getResource encrypts the already compressed stream data with this object's
    	// number and generation number.
    	fEncrypter = encrypter;
    }
    
    /**
     * 暗号化クラスの取得
     * 
     * @return
     */
    private PDFEncrypter getEncrypter()
    {
        
    	return fEncrypter;
    }    

    /**
     * ＰＤＦオブジェクトを当オブジェクトストリームに追加します。
     * 
     * @param object
     */
    protected void addObject(PDFObject object)
    	throws IOException
    {
        // ストリームから、データ部の抜き出し
        byte[] objData = object.getBytes( false, false );
        // Objects whose base serialization is null or empty are skipped entirely. They get no
        // offset entry and no cross-reference entry, and they do not raise the object count.
        if( objData == null )
        {
            return;
        }
        
        if( objData.length == 0 )
        {
            return;
        }
        
        // 辞書部の有無の判断
        // 　minimum 4バイトの長さ("<<xx>>"。何バイト持つかによって、スタート、エンドを付加する
        boolean isNoDic = false;
        // Data shorter than the dictionary start marker MRK_DIC_S, or whose first two bytes both
        // differ from it, is treated as having no dictionary and is wrapped in start and end
        // markers. The marker bytes are added to fObjOffset so that later offsets stay aligned
        // with the buffer.
        if( objData.length < MRK_DIC_S.length )
        {
            isNoDic = true;
        }
        else if( objData.length >= MRK_DIC_S.length
            && ( objData[0] != MRK_DIC_S[0] && objData[1] != MRK_DIC_S[1] ) )
        {
            isNoDic = true;
        }
        
        if( isNoDic == true )
        {
            // トップに辞書開始記号を付加
            // 　値の途中で改行がある
            //　　　例　/Title
            //        　　(xxx)
            // 　　　　　xxx
            // 　　　　　xxx
            // 　　　　　xxx)
            // 　　　　　/Creater
            fObjOffset += write( MRK_DIC_S, fObjectStream );
        }
        
        // オフセットテーブル内容の作成
        addOffsetEntry( object.getObjectNumber(), fObjOffset );        
        
        // データ部分の設定
        fObjOffset += write( objData, fObjectStream );
        
        // The end marker is written only when the start marker was, so each body stays balanced.
        // After that the object becomes a type 2 cross-reference entry. Its second field is this
        // stream's object number and its third is the zero-based index taken from fObjectCount
        // before the increment. This goes through getXRefObject(), so setXRefObject must have been
        // called.
        if( isNoDic == true )
        {
            // 末尾に辞書終了記号を付加
            fObjOffset += write( MRK_DIC_E, fObjectStream );
        }
        
        // クロスリファレンスストリームオブジェクトへの追加
        getXRefObject().addEntry( object.getObjectNumber(), 2, getObjectNumber(), fObjectCount );
        
        // オブジェクト数の加算
        fObjectCount = fObjectCount + 1;
        
        // オブジェクト番号のリストに追加
        fObjectNumberList.add( new Integer(object.getObjectNumber()) );
    }
    
    /**
     * オブジェクト数
     */
    public int getObjectCount()
    {
        // Counts only objects actually appended by addObject; this value is written as /N.
        return fObjectCount;
    }
    
    /**
     * オブジェクト番号のリストを返します。
     * @return
     */
    protected ArrayList getObjectNumberList()
    {
        // Returns the live list rather than a copy, so changes made through it affect
        // existsObject.
        return fObjectNumberList;
    }
    
    /**
     * 指定したオブジェクト番号が存在するかを返します。
     * @param objectNumber
     */
    public boolean existsObject(int objectNumber)
    {
        boolean result = false;
        
        ArrayList list = getObjectNumberList();
        
        // Linear scan over the numbers added so far. A duplicate number matches at its first
        // occurrence, and an empty list yields false.
        for( int i = 0 ; i < list.size() ; i++ )
        {
            int objNum = ((Integer)list.get(i)).intValue();
            
            if( objectNumber == objNum )
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * オフセット情報テーブルにオブジェクト番号、オブジェクトオフセットを追加します。
     * 
     * @param objectNumber　オブジェクト番号
     * @param offset オブジェクトオフセット
     */
    private void addOffsetEntry(int objectNumber, int offset)
    {
     	// Entries stay in insertion order, which is the order getOffsetResource writes the pairs
     	// and the order of the bodies in the buffer.
     	fOffsetInfo.add( new HeaderTableEntry( objectNumber, offset) );
     	
     	if( isDebug() == true )
     	{
     		System.out.println( "PDFObjectStreamObject#addOffsetEntry(): Object Number[" + objectNumber
     				+ "],Offset[" + offset + "]");
     	}
    }
    
    /**
     * 内包のヘッダ部のオフセットテーブル生成。
     * (各オブジェクトのデータ呼び込み位置取得)
     * 
     * @return
     * @throws IOException
     */
    private byte[] getOffsetResource()
    	throws IOException
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();   
        
        // Produces space-separated number/offset pairs with no leading or trailing space; for
        // example, entries (5,0) and (7,42) give "5 0 7 42". With no entries the result is empty,
        // and its length is written as /First.
        for( int i = 0 ; i < fOffsetInfo.size() ; i++ )
        {
            HeaderTableEntry entry = (HeaderTableEntry)fOffsetInfo.get( i );
            
            if( i != 0 )
            {
                // 最初のスペースを外す為、２つめ以降から付加
                write( MRK_SPACE, result );
            }
            
            // テーブルエントリの内容
            write( String.valueOf(entry.getObjectNumber()), result );
            
            write( MRK_SPACE, result );
            
            write( String.valueOf(entry.getOffset()), result );
        }
        
        result.flush();
        result.close();
        
        return result.toByteArray();        
    }
    
    /**
     * オブジェクトの暗号化。
     * 
     * @param encrypter 暗号オブジェクト
     */
    public void encryptObject( PDFEncrypter encrypter )
    {
    	// Keeps the encrypter so getResource can encrypt the stream data later, then leaves the
    	// rest to the base class.
    	setEncrypter( encrypter );
    	
    	super.encryptObject( encrypter );
    }
    
    /**
     * 内包リソースの取得
     * 
     * @return
     * @throws IOException
     */
    private byte[] getResource()
    	throws IOException
    {
        byte[] result = null;
        
        ByteArrayOutputStream indirectObject = new ByteArrayOutputStream();
        
        // オフセットテーブルのバイトデータ
        byte[] headerTable = getOffsetResource();
        
        // オブジェクトデータ(オブジェクトストリームを解決)
        byte[] objStream = fObjectStream.toByteArray();
        
        // オブジェクトストリームデータ
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        
        // バイトデータを１つに
        write( headerTable, stream );
        // The content is the header table followed directly by the bodies. The first body
        // therefore starts exactly headerTable.length bytes in, which is the value written as
        // /First, and the recorded offsets count from there. The CRLF marker ends the content.
        write( objStream, stream );
        write( MRK_CRLF, stream );
        
        stream.flush();
        stream.close();
        
        if( isDebug() )
        {
            // Debug output only: the uncompressed content is decoded as MS932 for display and the
            // result is unaffected.
            System.out.println( new String(stream.toByteArray(), "MS932") );
        }

        // ストリームデータの設定
        byte[] streamData = stream.toByteArray();
        
        // フラットエンコード
        if( isFlateEncode() == true )
        {
            // Compression comes before encryption, so a reader must decrypt first and then
            // inflate.
            streamData = PDFFilter.getFilter(FLATE_FILTER_NAME).encode( streamData );
        }
        
        // 暗号化
        if( getEncrypter() != null )
        {
            streamData = getEncrypter().encryptData( streamData, getObjectNumber(), getGenerateNumber() );
        }
        
        // 1 0 obj
        // <</Type /ObjStm /N 1 /First 9 /Length 33  /Filter /FlateDecode>>
        // stream <goodbye!> endstream
        // endobj
        // オブジェクト番号、世代番号
        write( String.valueOf(super.getObjectNumber()), indirectObject );
        write( " ", indirectObject );
        write( String.valueOf(super.getGenerateNumber()), indirectObject );
        writeLine( " obj", indirectObject );

        // ディクショナリの開始
        write( "<<", indirectObject );
        
        // 当オブジェクトがタイプ
        write( "/Type /ObjStm", indirectObject );
        
        // オブジェクト配列数
        write( " /First ", indirectObject );
        // /First is the header table length and /N the object count. /Length is taken from the
        // final, possibly compressed and encrypted, data so it matches the bytes written below.
        write( String.valueOf(headerTable.length), indirectObject );
        write( " /N ", indirectObject );
        write( String.valueOf(getObjectCount()), indirectObject );
        
        // ストリーム長
        write( " /Length ", indirectObject );
        write( String.valueOf(streamData.length), indirectObject );
        
        if( isFlateEncode() == true )
        {
            // The filter is declared only when the data was actually encoded above.
            write( " /Filter /FlateDecode", indirectObject );
        }
        
        // ディクショナリの終了
        writeLine( ">>", indirectObject );
        
        // ストリーム部
        writeLine( "stream", indirectObject );
        
        // データ部を書き込み
        write( streamData, indirectObject );

        writeLine( "endstream", indirectObject );
        
        writeLine( "endobj", indirectObject );
        
        indirectObject.flush();
        indirectObject.close();
        
        result = indirectObject.toByteArray();
        
        return result;
    }
    
    /**
     * そのオブジェクトがオブジェクトストリームオブジェクトかを判断します。
     * 
     * @param pdfObject
     * @return
     */
    public static boolean isObjectStreamObject( PDFObject pdfObject )
    {
        // True only when /Type is present and its text is exactly /ObjStm. The value is cast to
        // PDFDataName, so a /Type of another data type raises ClassCastException.
        boolean result = false;
        
        // /Typeパラメータを取得
        PDFDataName type = (PDFDataName)pdfObject.getParameter( "/Type" );
        
        if( type == null )
        {
            return result;
        }
        
        String typeStr = type.toString();
        
        // 当ストリームオブジェクトはオブジェクトストリームオブジェクト
        if( typeStr.equals("/ObjStm") == true )
        {
            result = true;
        }
        
        return result;        
    }
    
    /**
     * オブジェクトストリームオブジェクトに含まれるオブジェクトを返します。
     * 
     * @param pdfObjectStreamObject オブジェクトストリームオブジェクト
     * @return
     * @throws java.io.IOException
     */
    public static PDFObject[] getPDFObject(PDFObject pdfObjectStreamObject)
        throws IOException
    {
        PDFObject[] readObjects = null;
        
        // Anything that is not an object stream yields null rather than an empty array.
        if( isObjectStreamObject(pdfObjectStreamObject) == false )
        {
            // オブジェクトストリームオブジェクトではない
            return readObjects;
        }
        
        // 辞書の取得
        // 1 0 obj
        // <</Type /ObjStm /N 1 /First 9 /Length 33  /Filter /FlateDecode>>
        // stream
        PDFDataDecimal first = (PDFDataDecimal)pdfObjectStreamObject.getParameter( "/First" );
        PDFDataDecimal n = (PDFDataDecimal)pdfObjectStreamObject.getParameter( "/N" );
        int length = ((PDFDataDecimal)pdfObjectStreamObject.getParameter( "/Length" )).getInt();
        // Only the presence of a non-empty /Filter name is checked; the data is then always
        // decoded as FlateDecode.
        String filter = ( pdfObjectStreamObject.getParameter("/Filter") == null ) ?
                        null : ((PDFDataName)pdfObjectStreamObject.getParameter("/Filter")).toString();
        
        // ストリームデータの取得
        byte[] streamData = pdfObjectStreamObject.getStream().get();
        // streamDataLen is replaced by the decoded length below, since the header and offsets
        // describe the decoded content.
        int streamDataLen = streamData.length;
        
        if( filter != null && filter.length() > 0 )
        {
            // フィルタをかけていた場合は解読
            streamData = PDFFilter.getFilter("/FlateDecode").decode(streamData);
            streamDataLen = streamData.length;
        }
        
        // ストリームの先頭～ /First までにオブジェクト情報が含まれる
        ByteArrayInputStream stream = new ByteArrayInputStream( streamData );
        
        if( first == null || n == null )
        {
            throw new IOException( "Invalid object stream header" );
        }
        
        int firstLen = first.getInt();
        int count = (int)n.getInt();
        
        // Rejects a header length that is negative or runs past the data, and a count larger than
        // /First, before any array is sized from these values.
        if( firstLen < 0 || firstLen > streamDataLen || count < 0 || count > firstLen )
        {
            throw new IOException( "Invalid object stream header" );
        }
        
        // オブジェクト番号、オフセットを取得
        // 1 0 123 345  
        byte[] table = new byte[ firstLen ];
        // After this read the reader sits exactly at /First, where the first body begins, so the
        // loop below reads bodies one after another without seeking.
        stream.read( table );
        // Cp1252 maps each byte to one character, so the digits and white space of the table
        // survive unchanged.
        String tableStr = new String( table, "Cp1252" );
        
        // テーブルを解析
        StringTokenizer st = new StringTokenizer( tableStr, " \t\n\f\r\0" );
        
        // If the table holds fewer pairs than /N, the remaining slots stay zero.
        int[] objNum = new int[ count ];
        int[] objOffset = new int[ count ];
        
        int idx = 0;
        // Tokens are split on any PDF white space (NUL, HT, LF, FF, CR, SP). A token
        // that is not a decimal number throws NumberFormatException. Pairs beyond count are
        // ignored.
        while( st.hasMoreElements() == true && idx < count )
        {
            objNum[idx] = Integer.parseInt( st.nextToken() );
            if( st.hasMoreTokens() == false )
            {
                throw new IOException( "Invalid object stream offset table" );
            }
            objOffset[idx] = Integer.parseInt( st.nextToken() );
            idx++;
        }
        
        // オブジェクトを取得
        byte[] prevObj = null;
        int offset = -1;
        readObjects = new PDFObject[ count ];

        for( int i = 0 ; i < count ; i++ )
        {
            // 最後のオブジェクトの場合は全体のバイト数から「-第１オフセット」までの長さ
            // 最後以外は、［オブジェクトＯ＋１］　－　［オブジェクト０］で求められる
            int gotLength = 0;
            
            // The last body runs to the end of the data, and every other body ends where the next
            // one starts. Example: with 100 decoded bytes, /First 9 and offsets 0 and 40, the
            // first body is 40 - 0 = 40 bytes and the last is 100 - 40 - 9 = 51. Together, 9 + 40
            // + 51 covers all 100 bytes. Reading is sequential, so the bodies must appear in
            // offset order.
            if( i == count - 1 )
            {
                gotLength = streamDataLen - objOffset[i] - table.length;
                
            } else
            {
                gotLength = objOffset[i+1] - objOffset[i];
            }
            
            // A negative length, from offsets out of order, or one larger than the unread bytes
            // raises an IOException before any array is allocated or read.
            if( gotLength < 0 || gotLength > stream.available() )
            {
                throw new IOException( "Invalid object stream offset" );
            }
            
            // 間のデータをすべて読み取る
            byte[] data = new byte[ gotLength ];
            stream.read( data );
            
            // オブジェクトを生成
            ByteArrayOutputStream temp = new ByteArrayOutputStream();
            
            // 1 0 obj
            write( String.valueOf( objNum[i] ), temp );
            write( MRK_SPACE, temp );
            // Each rebuilt object takes the stream object's generation number and is wrapped as
            // "num gen obj … endobj", giving it the textual shape of a standalone indirect object.
            write( String.valueOf( pdfObjectStreamObject.getGenerateNumber() ), temp );
            write( MRK_SPACE, temp );
            
            writeLine( KWD_OBJ, temp );
            
            write( data, temp );
            
            writeLine( KWD_ENDOBJ, temp );
            
            temp.flush();
            temp.close();
            
            // データリストに追加
            readObjects[i] = new PDFObject( temp.toByteArray(), pdfObjectStreamObject.getParent(),
                    	objNum[i], pdfObjectStreamObject.getGenerateNumber() );
            
            temp.reset();
        }
        
        // ストリームを閉じる
        stream.close();
        
        prevObj = null;
        
        ByteArrayOutputStream temp = new ByteArrayOutputStream();
        for( int xx = 0 ; xx < readObjects.length ; xx ++ )
        {
        	temp.write(readObjects[ xx ].getBytes());
        }
        temp.flush();
        temp.close();
        
        return readObjects;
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
        // Delegates to PDFLinearizer and returns the number of bytes written, which addObject adds
        // to the running offset.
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
        // Same delegation, but PDFLinearizer also appends the PDF line separator.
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
        // Byte-array form of write; the returned count also feeds fObjOffset in addObject.
        return PDFLinearizer.write( bytes, stream );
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
     * オフセットテーブルのエントリクラス
     */
    class HeaderTableEntry
    {
        /**
         * Holds one pair of object number and body offset, counted from the start of the body
         * buffer, which is position /First in the written stream.
         */
        private int fNumber = 0;
        private int fOffset = 0;
        
        public HeaderTableEntry(int objNumber, int offset)
        {
            fNumber = objNumber;
            fOffset = offset;
        }
        
        public int getObjectNumber()
        {
            return fNumber;
        }
        
        public int getOffset()
        {
            return fOffset;
        }
    }    
}
