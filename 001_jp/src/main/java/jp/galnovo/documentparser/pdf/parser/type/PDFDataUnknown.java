package jp.galnovo.documentparser.pdf.parser.type;

/**
 * Carries bytes not recognised as any other type. get and set pass the raw bytes through
 * unchanged, and encode and decode do nothing, so the bytes are written back exactly as read.
 */
public class PDFDataUnknown extends PDFData {
  
  //////////////////////////////////////////////////////////////////////
  // ctor
  /** from byte array */
  public PDFDataUnknown(byte[] pRaw) {
    super(pRaw);
  }
  
  //////////////////////////////////////////////////////////////////////
  // get/set
  
  /** get byte array */
  public byte[] get() {
    return fRaw;
  }
  
  /** set byte array */
  public void set(byte[] pRaw) {
    fRaw = pRaw;
  }
  
  //////////////////////////////////////////////////////////////////////
  // implements PDFData
  
  /** encode */
  protected void encode() {
    // N/A
  }

  /** decode */
  protected void decode() {
    // N/A
  }
  
} // end of class
