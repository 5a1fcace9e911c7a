/*
 * Another XAMLException subclass with no added members, so it is checked and caught by any handler
 * for XAMLException; all four constructors just delegate upward.
 */
package jp.galnovo.documentparser.xaml.exception;

public class XAMLUnsupportedDocumentTypeException extends XAMLException {

    public XAMLUnsupportedDocumentTypeException() {
        super();
    }

    /**
     * @param pMessage
     */
    public XAMLUnsupportedDocumentTypeException(String pMessage) {
        super(pMessage);
    }

    /**
     * @param pCause
     */
    public XAMLUnsupportedDocumentTypeException(Throwable pCause) {
        // With no message given, getMessage() returns pCause.toString(), or null when pCause is
        // null.
        super(pCause);
    }

    /**
     * @param pMessage
     * @param pCause
     */
    public XAMLUnsupportedDocumentTypeException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}
