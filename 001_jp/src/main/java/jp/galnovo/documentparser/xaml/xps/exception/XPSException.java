/*
 * Exception for XPS output errors that handlers of XAMLException also catch; the constructors pass
 * any message and cause to the superclass unchanged.
 */
package jp.galnovo.documentparser.xaml.xps.exception;

import jp.galnovo.documentparser.xaml.exception.XAMLException;

public class XPSException extends XAMLException {
  
  public XPSException() { }
  
  public XPSException(
    String message
  ) {
    
    super(message);
  }
  
  public XPSException(
    Throwable cause
  ) {
    
    super(cause);
  }
  
  public XPSException(
    String message,
    Throwable cause
  ) {
    
    super(message, cause);
  }
}
