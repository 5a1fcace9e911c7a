/*
 * A PDFObject subclass that adds no behavior; both constructors pass the parent, the object and
 * generation numbers and, optionally, raw data to PDFObject.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;

public class PDFLinearizedEncryptObject extends PDFObject {

  public PDFLinearizedEncryptObject(PDF parent, int objNum, int genNum) {
    super(parent, objNum, genNum);
  }

  public PDFLinearizedEncryptObject(byte[] data, PDF parent, int objNum, int genNum) {

    super(data, parent, objNum, genNum);

  }

}
