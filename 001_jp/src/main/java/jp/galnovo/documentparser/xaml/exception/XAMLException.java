/*
 * Checked throwable shared by the XAML exception types; it extends Throwable directly and adds
 * nothing, each constructor handing its message and cause to the superclass.
 */
package jp.galnovo.documentparser.xaml.exception;

public class XAMLException extends Throwable {

    public XAMLException() {
        super();
    }

    /**
     * @param pMessage
     */
    public XAMLException(String pMessage) {
        super(pMessage);
    }

    /**
     * @param pCause
     */
    public XAMLException(Throwable pCause) {
        super(pCause);
    }

    /**
     * @param pMessage
     * @param pCause
     */
    public XAMLException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}
