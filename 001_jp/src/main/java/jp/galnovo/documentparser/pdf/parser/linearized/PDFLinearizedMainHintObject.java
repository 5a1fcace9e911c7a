/*
 * Builds the main hint stream object of a linearized file. getStreamData joins the page offset
 * hint table and the shared object hint table, notes where the shared table starts and
 * flate-compresses the result. getObjectResource wraps that data as an obj with a dictionary and
 * stream, encrypting the stream when the encrypter is authorized. getBytes pads the output with
 * spaces and a CRLF to a buffer size that is computed once and cached, so both tables must be
 * filled before that size is first computed.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.util.ErrorParser;

public class PDFLinearizedMainHintObject extends PDFObject {

  private static final int DEFAULT_BUFFER_SIZE = 128;

  /**
   * Cached result of getBufferSize, -1 until first computed and reused once positive.
   */
  private int fBufferSize = -1;
  /**
   * Written as /S; it stays -1, and /S is left out, when the shared table yields no data.
   */
  private int fSharingObjectHintTableOffset = -1;

  private boolean fIsEncodeToStraem = true;
  private String fFlateEncodeName = "/FlateDecode";

  private PDFLinearizedPageOffsetHintTable fPageOffsetHintTable = new PDFLinearizedPageOffsetHintTable();
  private PDFLinearizedShareObjectHintTable fShareObjectHintTable = new PDFLinearizedShareObjectHintTable();

  /** byte[]からPDFのオブジェクトを作成する
   * @param data PDFオブジェクトのデータ
   */
  public PDFLinearizedMainHintObject(byte[] data, PDF parent, int objNum, int genNum) {

    super(data, parent, objNum, genNum);

  }

  public PDFLinearizedMainHintObject(PDF parent, int objNum, int genNum) {

    super(parent, objNum, genNum);

  }

  protected PDFLinearizedPageOffsetHintTable getPageOffsetHintTable() {
    return fPageOffsetHintTable;
  }

  protected PDFLinearizedShareObjectHintTable getShareObjectHintTable() {
    return fShareObjectHintTable;
  }

  protected void setSharingObjectHintTableOffset(int offset) {
    fSharingObjectHintTableOffset = offset;
  }

  private int getSharingObjectHintTableOffset() {
    return fSharingObjectHintTableOffset;
  }

  private byte[] getStreamData() throws IOException {

  	ByteArrayOutputStream aOutputStream = null;
  	aOutputStream = new ByteArrayOutputStream();

    int offset = 0;
		int written = 0;
		byte[] dataTable = null;

    dataTable = getPageOffsetHintTable().getResource();
    if (dataTable!=null) {
      written = write(dataTable, aOutputStream);
      offset+=written;
      dataTable = null;
    }

    dataTable = getShareObjectHintTable().getResource();
    if (dataTable!=null) {
      // The offset is the page offset table's write result taken before compression, so /S points
      // into the decoded stream data.
      setSharingObjectHintTableOffset(offset);
      written = write(dataTable, aOutputStream);
      offset+=written;
      dataTable = null;
    }

    byte[] rtnByte = aOutputStream.toByteArray();

    if (isFlateEncode()) {
      rtnByte = PDFFilter.getFilter(getFlateEncodeName()).encode(rtnByte);
    }

    return rtnByte;

  }

  private boolean isFlateEncode() {
  	return fIsEncodeToStraem;
  }

  private byte[] getObjectResource(
  		PDFEncrypter encrypter) throws IOException {

  	ByteArrayOutputStream aOutputStream = new ByteArrayOutputStream();

  	write(String.valueOf(super.getObjectNumber()), aOutputStream);
  	write(MRK_SPACE, aOutputStream);
  	write(String.valueOf(super.getGenerateNumber()), aOutputStream);
  	write(MRK_SPACE, aOutputStream);
  	writeLine(KWD_OBJ, aOutputStream);
  	write(MRK_DIC_S, aOutputStream);
    // Called before /S is written because this call is what sets the shared table offset.
    byte[] dat = getStreamData();

    if (getSharingObjectHintTableOffset()>-1) {
      write("/S ", aOutputStream);
      write(String.valueOf(getSharingObjectHintTableOffset()), aOutputStream);
    }

    if (dat != null && dat.length > 0 ) {
      write(" /Length ", aOutputStream);
      write(String.valueOf(dat.length), aOutputStream);
      if (isFlateEncode()) {
        write(
            " /Filter " + getFlateEncodeName(),
		  			aOutputStream);
      }
      writeLine(MRK_DIC_E, aOutputStream);
      writeLine(KWD_STREAM,
          aOutputStream);
      // Encrypts only when makeKeys succeeded, using this object's number and generation number;
      // /Length was already written from the unencrypted size.
      if (encrypter!=null
          && (encrypter.ownerAuthorization() || encrypter.userAuthorization())) {
        dat = encrypter.encryptData(dat, getObjectNumber(), getGenerateNumber());
      }
      writeLine(dat, aOutputStream);
      writeLine(KWD_ENDSTREAM,
          aOutputStream);
    } else {
      // An empty stream writes just the dictionary, with no stream section.
      writeLine(MRK_DIC_E,
          aOutputStream);
    }
    writeLine(KWD_ENDOBJ,
        aOutputStream);

  	return aOutputStream.toByteArray();

  }

  private String getFlateEncodeName() {
    return fFlateEncodeName;
  }

  public byte[] getBytes(PDFEncrypter encrypter) {

    ByteArrayOutputStream aByteArrayOutputStream = new ByteArrayOutputStream();

    try {

    	byte[] dat = getObjectResource(encrypter);
      if (dat==null) {
        dat = new byte[0];
      }
      aByteArrayOutputStream.write(dat);

  		// The object bytes are already written, so after this throw the caller gets them without
  		// padding or CRLF.
  		if(dat.length>length()) {
  			throw new IOException("Data exceeded the size of the buffer. ");
  		}
  		// pad with spaces up to the buffer size, leaving room for the trailing CRLF
  		for(int i=dat.length; i<(getBufferSize() - 2); i++) {
  			// Example: a buffer of 464 and 400 object bytes give 62 spaces plus CRLF, exactly 464.
  			// The output matches the buffer size only when the object is at least two bytes
  			// shorter than it.
  			aByteArrayOutputStream.write(MRK_SPACE);
  		}
    	aByteArrayOutputStream.write(MRK_CRLF);
    	aByteArrayOutputStream.flush();
   		aByteArrayOutputStream.close();

    } catch (IOException ioe) {

      ioe.printStackTrace();
      // Failures are printed and recorded with setError, and the caller still receives the bytes
      // produced so far.
      setError(new ErrorParser(-1, getClass().getName(), ioe));

    }

    return aByteArrayOutputStream.toByteArray();

  }

  private int getBufferSize() throws IOException {
    if (fBufferSize>0) {
      return fBufferSize;
    } else {
      // Size = 128 + the page offset table's length for the chosen filter + 24 + 4 per shared
      // object group; a 300-byte table with 3 groups gives 128 + 300 + 24 + 12 = 464.
      int num = DEFAULT_BUFFER_SIZE;
      // PageOffset
      num+= fPageOffsetHintTable
          .length((isFlateEncode()?getFlateEncodeName():null));
      num+= 6 * 2 + 6 + 6;
      // ShareObjectHintTable
      num+= 4 * getShareObjectGroupCount();
      fBufferSize = num;
      return fBufferSize;
    }
  }

  protected int getShareObjectGroupCount() {
    return fShareObjectHintTable.getEntryCount();
  }

  protected int length() throws IOException {
    return getBufferSize();
  }

  /**
   * These helpers delegate to PDFLinearizer and return its int result, which getStreamData adds
   * into the running offset.
   */
  private static int write(String str, OutputStream obj) throws IOException {
    return PDFLinearizer.write(str, obj);
  }
  private static int writeLine(String str, OutputStream obj) throws IOException {
    return PDFLinearizer.writeLine(str, obj);
  }
  private static int write(byte[] str, OutputStream obj) throws IOException {
    return PDFLinearizer.write(str, obj);
  }
  private static int writeLine(byte[] str, OutputStream obj) throws IOException {
    return PDFLinearizer.writeLine(str, obj);
  }

}
