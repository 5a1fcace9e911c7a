/*
 * XAMLException subclass that only forwards constructor arguments; being a Throwable but not an
 * Exception, it is not caught by catch (Exception e).
 */
package jp.galnovo.documentparser.xaml.exception;

public class XAMLUnsupportedEncodingException extends XAMLException {

    public XAMLUnsupportedEncodingException() {
        super();
    }

    /**
     * @param pMessage
     */
    public XAMLUnsupportedEncodingException(String pMessage) {
        super(pMessage);
    }

    /**
     * @param pCause
     */
    public XAMLUnsupportedEncodingException(Throwable pCause) {
        super(pCause);
    }

    /**
     * @param pMessage
     * @param pCause
     */
    public XAMLUnsupportedEncodingException(String pMessage, Throwable pCause) {
        // Message and cause are both kept as given; neither is checked for null.
        super(pMessage, pCause);
    }

}
