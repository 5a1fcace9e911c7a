/*
 * Represents one cross-reference table entry: an offset, a generation number and an in-use flag,
 * plus an object number that is kept only in memory. encode() renders the entry as fixed-width
 * text, and decode() reads it back as whitespace-separated tokens. The object number never appears
 * in the bytes, so an entry built from raw bytes keeps -1 for it.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.util.ErrorParser;

public class PDFDataXref  extends PDFData {
  
//////////////////////////////////////////////////////////////////////
  // fields
  
  /** object number */
  private int fValueObjnum = -1;

  /** offset */
  private long fValueOffset = -1;
  
  /** gen */
  private int fValueGeneration = -1;
  
  /** active */
  private boolean fValueActive = false;
  
  //////////////////////////////////////////////////////////////////////
  // ctor

  /** from raw stream */
  public PDFDataXref(byte[] pRaw) {
    super(pRaw);
    // decode() has no catch of its own: fewer than three tokens or a non-numeric field throws from
    // it.
    this.parse();
  }
  
  /** from parts */
  public PDFDataXref(int pObjnum, long pOffset, int pGeneration, boolean pActive) {
    set(pObjnum, pOffset, pGeneration, pActive);
  }
  
  //////////////////////////////////////////////////////////////////////
  // get/set
  
  /** set parts */
  public void set(int pObjnum, long pOffset, int pGeneration, boolean pActive) {
    reset();
    fValueObjnum = pObjnum;
    fValueOffset = pOffset;
    fValueGeneration = pGeneration;
    fValueActive = pActive;
    this.parse();
  }

  /** get object number */
  public int getObjectNumber() {
    return fValueObjnum;
  }
  
  /** get Offset */
  public long getOffset() {
    return fValueOffset;
  }
  
  /** get Generation */
  public int getGenerationNumber() {
    return fValueGeneration;
  }
  
  /** get Active */
  public boolean getActive() {
    return fValueActive;
  }
  
  //////////////////////////////////////////////////////////////////////
  // implements PDFData
  
  /** encode */
  protected void encode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      StringBuffer sb = new StringBuffer();
      
      String offsetString = new String(""+fValueOffset);
      int offsetLength = offsetString.length();
      // Left-pads with zeros to ten digits, and longer values are written in full. Offset 1234,
      // generation 0, active gives 0000001234 00000 n followed by CR LF, 20 bytes in all.
      for(int j = offsetLength; j <  10; ++j) {
        sb.append("0");
      }
      sb.append(offsetString+" ");
      
      String generationString = new String(""+fValueGeneration);
      int genLength = generationString.length();
      for(int j = genLength; j <  5; ++j) {
        sb.append("0");
      }
      sb.append(generationString+" ");
      
      // n marks an in-use entry and f a free one.
      sb.append(fValueActive ?"n":"f");
      
      out.write(sb.toString().getBytes());
      out.write(0x0D); // CR
      out.write(0x0A); // LF
      
    } catch (Exception e) {
      setError(new ErrorParser(-1,"in "+this.getClass().getName(),e));
    }
    fRaw = out.toByteArray();
  }

  /** decode */
  protected void decode() {
    StringTokenizer st = new StringTokenizer(new String(fRaw));
    // Only the first three tokens are read, and fValueObjnum is left as it was.
    this.fValueOffset=Long.parseLong(st.nextToken());
    this.fValueGeneration=Integer.parseInt(st.nextToken());
    // Any third token other than f, not just n, marks the entry active.
    this.fValueActive = !(st.nextToken()).equals("f");
  }
  
} // end of class
