/*
 * Subtype of XPSException, so handlers for XPSException or XAMLException also catch it; its
 * constructors only forward message and cause to the superclass.
 */
package jp.galnovo.documentparser.xaml.xps.exception;

public class XPSUnsupportedImageTypeException extends XPSException {
  
  public XPSUnsupportedImageTypeException() { }
  
  public XPSUnsupportedImageTypeException(
    String message
  ) {
    
    super(message);
  }
  
  public XPSUnsupportedImageTypeException(
    Throwable cause
  ) {
    
    super(cause);
  }
  
  public XPSUnsupportedImageTypeException(
    String message,
    Throwable cause
  ) {
    
    super(message, cause);
  }
}
