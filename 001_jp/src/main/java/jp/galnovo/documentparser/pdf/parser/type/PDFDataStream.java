package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.util.ErrorParser;

/**
 * Holds the bytes of a stream object as they sit between the "stream" and "endstream" keywords.
 * /Filter and /Length live in the separate stream dictionary, which must be set before any method
 * that reads or writes them is used.
 */
public class PDFDataStream extends PDFData {
  
  //////////////////////////////////////////////////////////////////////
  // fields

  // stream dictionary
  private PDFObject fStreamDic = null;
  
  // encoded stream
  private byte[] fValueStream;

  // flag for fix SVF6 bugs
  private boolean fFixedSVF6Bugs = false;

  //////////////////////////////////////////////////////////////////////
  // ctor
  public PDFDataStream(byte[] pRaw) {
    super(pRaw);
  }
  
  //////////////////////////////////////////////////////////////////////
  // get/set

  /** get encoded stream as byte array */
  public byte[] get() {
    return fValueStream;
  }

  /** set encoded stream from byte array */
  public void set(byte[] pEncStream) {
    // /Length is written from the new byte count before parse() runs, so the dictionary matches
    // the bytes just given.
    reset();
    setLength(pEncStream.length);
    fValueStream=pEncStream;
    parse();
  }

  /** get decoded stream as byte array */
  public byte[] doUnfilter() {
    byte[] unencStream = get();
    
    // Empty when the dictionary has no /Filter, so the bytes pass through unchanged.
    Vector filter = getFilter();
    if(filter==null) {
      return unencStream;
    }
    // unencode
    for(int i=0; i<filter.size(); ++i) {
      String filterAlias = (((PDFDataName)filter.get(i))).toString(); // contains '/'
      unencStream = PDFFilter.getFilter(filterAlias).decode(unencStream);
    }
    
    // remove filter
    fStreamDic.deleteParameter("/Filter");
    
    // set
    set(unencStream);
    // /Filter has been removed and /Length now counts the decoded bytes, so the dictionary
    // describes the returned data.
    return unencStream;
  }
  
  /** get encoded stream as byte array */
  public byte[] doFilter() {
    byte[] encStream = get();
    
    Vector filter = getFilter();
    if(filter==null) {
      return encStream;
    }
    // encode
    for(int i=filter.size()-1; i>=0; --i) {
      String filterAlias = (((PDFDataName)filter.get(i))).toString(); // contains '/'
      encStream = PDFFilter.getFilter(filterAlias).encode(encStream);
    }
    // set
    set(encStream);
    return encStream;
    
  }

  /** get flag for fix SVF6 bugs */
  public boolean isFixedSVF6Bugs() {
    return fFixedSVF6Bugs;
  }

  /** set flag for fix SVF6 bugs */
  public void setFixedSVF6Bugs(boolean pFlag) {
    fFixedSVF6Bugs = pFlag;
  }
  
  //////////////////////////////////////////////////////////////////////
  // access methods
  
  /** set dictionary */
  public void setStreamDictionary(PDFObject pStreamDic) {
    fStreamDic = pStreamDic;
    parse();
  }

  /** get /Filter value from dictionary (null if neither name nor array). */
  public Vector getFilter() {
    Vector retVec = new Vector();
    PDFData valueFilter = fStreamDic.getParameter("/Filter"); // bytes including '/'
    if(valueFilter!=null) {
      
      // if indirect, replace by object
      if(valueFilter.isIndirect()) {
        // An indirect /Filter is replaced by the first item of the object it refers to.
        valueFilter = fStreamDic.getParent().getObject((PDFDataIndirect)valueFilter).get(0);
      }
      
      if(valueFilter.isName()) {
        retVec.addElement((PDFDataName)valueFilter);
      } else if(valueFilter.isArray()) {
        ((PDFDataBaseArray)valueFilter).absorb(retVec);
      } else {
        // null, not an empty vector, so callers can tell an unexpected /Filter type from a missing
        // one.
        return null;
      }
    }
    
    return retVec;
    
  }

  /** set /Filter value */
  public void setFilter(Vector pNames) {
    // A single filter is stored as a bare name. Any other count, including zero, is stored as an
    // array.
    if(pNames.size()==1) {
      fStreamDic.setParameter("/Filter", (PDFDataName)pNames.get(0));
    } else {
      // array needed
      PDFDataArray newArray = new PDFDataArray();
      for(int i=0; i<pNames.size(); ++i) {
        newArray.add((PDFDataName)pNames.get(i));
      }
      fStreamDic.setParameter("/Filter", newArray);
    }
  }

  /** add filter (to the end) */
  public void addFilter(PDFDataName pName) {
    PDFData valueFilter = fStreamDic.getParameter("/Filter"); // bytes including '/'
    if(valueFilter==null) {
      // name only
      fStreamDic.addParameter("/Filter", pName);  
    } else {
      // if name, then change to array
      if(valueFilter.isName()) {
        // An existing single name becomes the first array element, so the new filter is decoded
        // after it.
        PDFDataArray newFilter = new PDFDataArray();
        newFilter.add(valueFilter);
        newFilter.add(pName);
        fStreamDic.setParameter("/Filter",newFilter);
      } else if(valueFilter.isArray()) {
        ((PDFDataArray)valueFilter).add(pName);
        fStreamDic.setParameter("/Filter",valueFilter);
      }
    }
    
  }

  /** add filter (to the end) */
  public void addFilter(String pFilterAlias) {
    addFilter(new PDFDataName(pFilterAlias));
  }

  /** get /Length (-1 if neither indirect nor decimal) */
  public int getLength() {
    PDFData data = fStreamDic.getParameter("/Length");
    int retVal = -1;
    if(data.isIndirect()) {
      // An indirect /Length is resolved to the first item of the referenced object, which must be
      // a PDFDataDecimal.
      retVal = ((PDFDataDecimal)fStreamDic.getParent().getObject((PDFDataIndirect)data).get(0)).getInt();
    } else if(data.isDecimal()) {
      retVal = ((PDFDataDecimal)data).getInt();
    }
    return retVal;
  }

  /** set /Length */
  public void setLength(int intValue) {
    fStreamDic.setParameter("/Length", new PDFDataDecimal(intValue));
  }
  
  //////////////////////////////////////////////////////////////////////
  // implements PDFData

  /** encode */
  protected void encode() {

    // Rebuilds the raw form with "stream" CRLF before the bytes and CR "endstream" CR after them.
    byte[] retStream = fValueStream;

    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      out.write((new PDFDataKeyword("stream\r\n")).getRawData());
      out.write(retStream);
      out.write((new PDFDataKeyword("\rendstream\r")).getRawData());
    } catch (Exception e) {
      setError(new ErrorParser(-1,"in "+this.getClass().getName(),e));
    }
    fRaw = out.toByteArray();
  }

  /** decode */
  protected void decode() {
    // /Length is needed to find the end of the data. setStreamDictionary parses again once the
    // dictionary is set.
    if(fStreamDic==null) {
      // stream dictionary is not set
      return;
    }
    byte[] retStream;
    byte[] rawstream = fRaw;
    
    int streamLength = this.getLength();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // skip the "stream" keyword and the following CRLF
    int start = KWD_STREAM.length+2;
    int end = rawstream.length;
    // /Length only shortens the copy when it fits. For example, a 100-byte raw, start s and
    // /Length 50 copies bytes s to s+49. A larger /Length copies everything after start. A /Length
    // of -1 also copies everything after start.
    if(streamLength >= 0 && streamLength <= end-start) {
      end = start+streamLength;
    }
    for(int i = start; i < end; ++i) {
      out.write(rawstream[i]);
    }
    retStream = out.toByteArray();
    fValueStream = retStream;
    // /Length is rewritten to the number of bytes actually copied.
    this.setLength(fValueStream.length);
    
  }
  
  /** reset */
  public void reset() {
    super.reset();
    fValueStream = null;
  }
  
} // end of class
