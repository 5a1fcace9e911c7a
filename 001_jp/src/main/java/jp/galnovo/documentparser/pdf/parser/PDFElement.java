package jp.galnovo.documentparser.pdf.parser;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataBoolean;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataComment;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataNull;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataRoot;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataUnknown;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataXref;
import jp.galnovo.documentparser.util.ErrorParser;

/**
 * pdf element.
 */
public abstract class PDFElement extends PDFImplements
{
  /**
   * raw data.
   */
  protected byte[] fRaw = null;

  /**
   * parent pdf data.
   */
  protected PDF fParent = null;

  /**
   * this data is parsed, if this value is true.
   */
  protected boolean fIsParsed = false;
  
  /**
   * <pre>
   * pdf element data is modified, if this value is true.
   * when
   * getDictionary() is called,
   * setParameter() is called,
   * addParameter() is called,
   * getParameter(of array, of dictionary) is called,
   * set() is called,
   * add() is called,
   * shuold be set true.
   * 
   * when
   * getParameter(of numeric or boolean or string) is called,
   * get() is called,
   * should be set false.
   * </pre>
   */
  protected boolean fIsModified = false;

  
  
  /**
   * true, if this pdf element has active contents.
   */
  protected boolean fIsActive = false;
  
  /**
   * pdf root data.
   */
  protected PDFDataRoot fPDFDataRoot = null;


  
  /**
   * There are no raw bytes, so parse() returns at once and fIsParsed stays false. The element
   * starts from an empty root.
   */
  public PDFElement(PDF parent)
  {
    fParent = parent;
    fPDFDataRoot = new PDFDataRoot();
  }
  
  
  
  /**
   * コンストラクタ
   * @param raw 元になるbyte列
   */
  public PDFElement(byte[] raw, PDF parent)
  {
    fRaw = raw;
    fParent = parent;

    // With on-demand parsing the tree stays null until the first accessor calls parse().
    if (!ON_DEMAND_PARSING)
    {
      parse();
    }
  }
  
  

  /**
   * get parent
   * @return parent data object.
   */
  public PDF getParent()
  {
    return fParent;
  }

  
  
  /**
   * set parent
   * @param parent parent data object.
   */
  public void setParent(PDF parent)
  {
    fParent = parent;
  }

  
  
  /*******************************************************************
   *
   *  method for dictionary
   *
   *******************************************************************/
  /**
   * get dictionary.
   * @return null, if data is not dictionary type.
   */
  public PDFDataDictionary getDictionary()
  {
    if (!isParsed())
    {
      parse();
    }
    
    PDFDataDictionary result = null;
    PDFData dic = fPDFDataRoot.get(0);
    if (dic != null && dic.isDictionary())
    {
      result = (PDFDataDictionary)dic;
      // The caller gets the live dictionary and may change it, so the element is flagged to be
      // rebuilt from the tree.
      fIsModified = true;
    }
    
    return result;
  }

  
  
  /**
   * get parameter
   * @param name parameter name
   * @return parameter, or null
   */
  public PDFData getParameter(String name)
  {
    if (!isParsed())
    {
      parse();
    }
    
    PDFData result = null;
    PDFData dic = fPDFDataRoot.get(0);
    if (dic != null && dic.isDictionary())
    {
      result = ((PDFDataDictionary)dic).getParameter(name);
      if (result == null)
      {
        // ない場合はnull
        return null;
      }
      // Arrays and dictionaries come back by reference and may be edited, so only they set the
      // flag.
      if (result.isArray() || result.isDictionary())
      {
        // 親の設定
        fIsModified = true;
      }
    }

    return result;
  }

  public PDFData getParameter(PDFDataName name)
  {
    return getParameter(name.toString());
  }


  /**
   * set parameter
   * @param name parameter name
   * @param val parameter value
   */
  public void setParameter(String name, PDFData val)
  {
    if (!isParsed())
    {
      parse();
    }
    
    PDFData dic = fPDFDataRoot.get(0);
    if (dic != null && dic.isDictionary())
    {
      ((PDFDataDictionary)dic).setParameter(name, val);
      fIsModified = true;
    }
  }
  public void setParameter(PDFDataName name, PDFData val)
  {
    setParameter(name.toString(), val);
  }
  

  
  /**
   * delete parameter
   * @param name parameter name
   */
  public void deleteParameter(String name)
  {
    if (!isParsed())
    {
      parse();
    }

    PDFData dic = fPDFDataRoot.get(0);
    if (dic != null && dic.isDictionary())
    {
      ((PDFDataDictionary)dic).deleteParameter(name);
      fIsModified = true;
    }
  }
  public void deleteParameter(PDFDataName name)
  {
    deleteParameter(name.toString());
  }
  
  

  /**
   * add parameter
   * @param name parameter name
   * @param val parameter value
   */
  public void addParameter(String name, PDFData val)
  {

    if (!isParsed())
    {
      parse();
    }

    PDFData dic = fPDFDataRoot.get(0);
    if (dic != null && dic.isDictionary())
    {
      ((PDFDataDictionary)dic).addParameter(name, val);
      fIsModified = true;
    }
  }
  public void addParameter(PDFDataName name, PDFData val)
  {
    addParameter(name.toString(), val);
  }
  
  
  
  /**
   * 本オブジェクトの子DOXを吸い上げる
   * @return 子DOXのerator
   */
  public Vector absorb()
  {
    if (!isParsed())
    {
      parse();
    }

    Vector result = new Vector();
    PDFDataRoot root = fPDFDataRoot;
    root.absorb(result);

    return result;
  }


  /**
   * 本オブジェクトの子DOXをまとめたオブジェクトを返す。
   * @return 本オブジェクトの全DOXを所持したオブジェクト
   */
  public Vector collect()
  {
    if (!isParsed())
    {
      parse();
    }

    Vector result = new Vector();
    PDFDataRoot root = fPDFDataRoot;
    root.collect(result);
    
    // Unlike absorb(), this sets the modified flag, so getBytes() rebuilds from the tree
    // afterwards.
    fIsModified = true;
    return result;
  }


  
  /**
   * get element
   * @param index index
   * @return element
   */
  public PDFData get(int index)
  {
    if (!isParsed())
    {
      parse();
    }

    return fPDFDataRoot.get(index);
  }


  
  /**
   * set element
   * @param elem element
   * @param index index
   */
  public void set(PDFData elem, int index)
  {
    if (!isParsed())
    {
      parse();
    }

    fPDFDataRoot.set(elem, index);
    fIsModified = true;
  }


  
  /**
   * add element
   * @param elem element
   */
  public void add(PDFData elem)
  {
    if (!isParsed())
    {
      parse();
    }

    fPDFDataRoot.add(elem);
    fIsModified = true;
  }


  
  /**
   * notify pdf data is modified.
   */
  public void notifyModified()
  {
    fIsModified = true;
  }
  
  
  
  /**
   * <pre>
   * when
   * getDictionary() is called,
   * setParameter() is called,
   * addParameter() is called,
   * getParameter(of array, of dictionary) is called,
   * set() is called,
   * add() is called,
   * shuold must be true.
   * </pre>
   * @return true, if pdf element is modified.
   */
  public boolean isModified()
  {
    return fIsModified;
  }
  
  
  /**
   * PDFElementのbyte配列を得る
   * @return byte配列
   */
  public byte[] getBytes()
  {
    // An unmodified element returns fRaw itself, so its original formatting is kept.
    if (!isModified())
    {
      return fRaw;
    }
    
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      out.write(getBytesPrefix());
      out.write(fPDFDataRoot.getRawData());
      out.write(getBytesSurfix());
    }
    catch (Exception e)
    {
      // The error is recorded, and the bytes written so far are still returned.
      ErrorParser error = new ErrorParser(
        -1, "in " + getClass().getName(), e);
      setError(error);
    }
    
    return out.toByteArray();
  }

  
  
  /**
   * 所持するbyte配列を得る
   * @param isprefix prefixを付加するか(ex.「obj」等)
   * @param issurfix surfixを付加するか(ex.「endobj」等)
   * @return byte配列
   */
  public byte[] getBytes(boolean isprefix, boolean issurfix)
  {
    // This always rebuilds from the tree, even when unmodified. It does not call parse(), so the
    // tree must already exist.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      if (isprefix)
      {
        out.write(getBytesPrefix());
      }
      out.write(fPDFDataRoot.getRawData());
      if (issurfix)
      {
        out.write(getBytesSurfix());
      }
    }
    catch (Exception e)
    {
      ErrorParser error = new ErrorParser(-1, 
          "in " + getClass().getName(), e);
      setError(error);
    }
    
    return out.toByteArray();
  }
  
  
  
  /**
   * PDFElementの先頭につけるbyte配列を得る
   * @return byte配列
   */
  protected abstract byte[] getBytesPrefix();
  
  /**
   * PDFElementの末尾につけるbyte配列を得る
   * @return byte配列
   */
  protected abstract byte[] getBytesSurfix();
  

  /**
   * ヘッダか否か
   * @return true:ヘッダ、false:非ヘッダ
   */
  public boolean isHeader()
  {
    boolean isHeader = false;
    if (this instanceof PDFHeader)
    {
      isHeader = true;
    }
    return isHeader;
  }
  
  

  /**
   * オブジェクトか否か
   * @return true:オブジェクト、false:非オブジェクト
   */
  public boolean isObject()
  {
    boolean isObject = false;
    if (this instanceof PDFObject)
    {
      isObject = true;
    }
    return isObject;
  }
  
  

  /**
   * 参照テーブルか否か
   * @return true:参照テーブル、false:非参照テーブル
   */
  public boolean isXref()
  {
    boolean isXref = false;
    if (this instanceof PDFXref)
    {
      isXref = true;
    }
    return isXref;
  }
  

  /**
   * トレイラか否か
   * @return true:トレイラ、false:非トレイラ
   */
  public boolean isTrailer()
  {
    boolean isTrailer = false;
    if (this instanceof PDFTrailer)
    {
      isTrailer = true;
    }
    return isTrailer;
  }

  
  /**
   * PDFElementを解析済みか否か
   * @return true:済み、false:未
   */
  public boolean isParsed()
  {
    return fIsParsed;
  }
  
  

  /**
   * 生データを解析してPDFDataListを生成する
   */
  protected void parse()
  {
    // fIsParsed stays false here, so every accessor calls parse() again and returns at this point.
    if (fRaw == null)
    {
      return;
    }

    Vector tokens = null;
    try
    {
      tokens = PDFTokenizer(fRaw);
    }
    catch (Exception e)
    {
      ErrorParser error = new ErrorParser(
        -1, "in " + getClass().getName(), e);
      setError(error);
      // fIsParsed stays false and the previous tree is kept, so the next accessor retries the
      // parse. An empty root stands in when there is no tree yet.
      if (fPDFDataRoot == null)
      {
        fPDFDataRoot = new PDFDataRoot();
      }
      return;
    }

    // デバッグ用
    if (DEBUG)
    {
      Vector buf = new Vector();
      for (int i=0;i<tokens.size();i++)
      {
        buf.addElement(new String((byte[])tokens.get(i)));
      }
      debug.addElement(buf);
    }

    // A fresh root replaces the old one, so parsing again drops any in-memory edits.
    fPDFDataRoot = new PDFDataRoot();
    Vector list = fPDFDataRoot.getArray();
    arrange(list, tokens, 0);
    
    fIsParsed = true;
  }


  
  /**
   * Recursive descent over the token list. It fills data up to a closing marker and returns that
   * marker's index, and the caller's i++ then steps past it. Only the first matching test applies
   * to a token, so reordering the tests changes the type a token gets.
   */
  private int arrange(Vector data, Vector token, int index)
  {
    int i = index;
    for (;i<token.size();i++)
    {
      byte[] raw = (byte[])token.get(i);
  
      if (bCompare(raw, MRK_DIC_S))
      {
        // 辞書
        int indexsub = i + 1;
        PDFDataDictionary dic = new PDFDataDictionary();
        indexsub = arrange(dic.getArray(), token, indexsub);
        data.addElement(dic);
        i = indexsub;
        continue;
      }
      if (bCompare(raw, MRK_DIC_E))
      {
        // 辞書
        return i;
      }
      if (bCompare(raw, MRK_DIM_S))
      {
        // 配列
        int indexsub = i + 1;
        PDFDataArray arr = new PDFDataArray();
        indexsub = arrange(arr.getArray(), token, indexsub);
        data.addElement(arr);
        i = indexsub;
        continue;
      }
      if (bCompare(raw, MRK_DIM_E))
      {
        // 配列
        return i;
      }
      if (bCompareStartsWith(MRK_NAME, raw))
      {
        // 名称
        data.addElement(new PDFDataName(raw));
        continue;
      }
      if (bCompareStartsWith(MRK_STR_S, raw))
      {
        // 文字列
        data.addElement(new PDFDataString(raw));
        continue;
      }
      if (bCompareStartsWith(MRK_HEX_S, raw))
      {
        // 16進文字列
        data.addElement(new PDFDataString(raw));
        continue;
      }
      if (bCompareStartsWith(MRK_COMMENT, raw))
      {
        // コメント
        data.addElement(new PDFDataComment(raw));
        continue;
      }
      if (bCompareEndsWith(MRK_INDIRECT, raw))
      {
        // 間接参照
        data.addElement(new PDFDataIndirect(raw));
        continue;
      }
      // The object header token is dropped; only the object body goes into the tree.
      if (bCompareEndsWith(MRK_OBJ, raw))
      {
        // 間接オブジェクト
        continue;
      }
      if (bCompare(raw, KWD_ENDOBJ))
      {
        // 間接オブジェクト終了
        i = 0x00FFFFFF;
        break;
      }
      if (bCompare(raw, KWD_STREAM))
      {
        // ストリーム
        byte[] stream = (byte[])token.get(i+1);
        data.addElement(new PDFDataStream(stream));
        i++;
        continue;
      }
      if (bCompare(raw, KWD_ENDSTREAM))
      {
        // ストリーム終了
        continue;
      }
      if (bCompare(raw, KWD_TRUE))
      {
        // 論理値
        data.addElement(new PDFDataBoolean(raw));
        continue;
      }
      if (bCompare(raw, KWD_FALSE))
      {
        // 論理値
        data.addElement(new PDFDataBoolean(raw));
        continue;
      }
      if (bCompare(raw, KWD_NULL))
      {
        // NULL
        data.addElement(new PDFDataNull(raw));
        continue;
      }
      if (bCompare(raw, KWD_XREF))
      {
        // 参照テーブル
        int ix = i+1;
        // Each subsection is "start count", followed by count triples of offset, generation and
        // flag. Every token read here must be numeric apart from the flag, or parseInt/parseLong
        // throws.
        while (ix + 1 < token.size())
        {
          String stmp = new String((byte[])token.get(ix));
          int start = Integer.parseInt(stmp);
          stmp = new String((byte[])token.get(ix+1));
          int stop = Integer.parseInt(stmp);
          // Rejects negative values, a count whose triples do not fit in the remaining tokens, and
          // start+count overflowing int. For example, 9 tokens after the count allow at most 9/3 =
          // 3 entries.
          if ((start < 0) || (stop < 0)
              || (stop > (token.size() - ix - 2) / 3)
              || (start > Integer.MAX_VALUE - stop))
          {
            break;
          }
          // The list grows so that entry j lands at index j, its object number. Indexes below
          // start that were not filled stay null.
          data.setSize(start + stop);
          // ix moves onto the count, and each ++ix below reads one field. The ix++ after the loop
          // lands on the next subsection's start.
          ix++;
          for (int j=start;j<(start + stop);j++)
          {
            stmp = new String((byte[])token.get(++ix));
            long _offset = Long.parseLong(stmp);
            stmp = new String((byte[])token.get(++ix));
            int _gen = Integer.parseInt(stmp);
            stmp = new String((byte[])token.get(++ix));
            // Any flag other than "f" counts as in use.
            boolean _used = !stmp.equals("f");
            
            data.setElementAt(
                new PDFDataXref(j, _offset, _gen, _used), j);
          }
          // 次のサブセクションの先頭へ
          ix++;
        }
        
        // This uses the same sentinel as endobj, so nothing after the table is parsed.
        i = 0x00FFFFFF;
        break;
      }
      // startxref and trailer are skipped, so the trailer dictionary and the offset number become
      // ordinary elements.
      if (bCompare(raw, KWD_STARTXREF))
      {
        // 参照テーブル開始
        continue;
      }
      if (bCompare(raw, KWD_TRAILER))
      {
        // Trailerのみの場合あり
        continue;
      }
      // Integers are tried before decimals; both become PDFDataDecimal.
      if (bMatchAll(raw, CHR_INT))
      {
        // Integer
        data.addElement(new PDFDataDecimal(raw));
        continue;
      }
      if (bMatchAll(raw, CHR_DOUBLE))
      {
        // Double
        data.addElement(new PDFDataDecimal(raw));
        continue;
      }
      
      // 上記以外
      data.addElement(new PDFDataUnknown(raw));
    }
    
    return i;
  }
  

}
