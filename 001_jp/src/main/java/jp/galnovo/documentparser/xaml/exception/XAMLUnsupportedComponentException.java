/*
 * Subclass of XAMLException with no state of its own, so any handler for XAMLException also
 * catches it; its constructors forward message and cause unchanged.
 */
package jp.galnovo.documentparser.xaml.exception;

public class XAMLUnsupportedComponentException extends XAMLException {

    public XAMLUnsupportedComponentException() {
        super();
    }

    /**
     * @param pMessage
     */
    public XAMLUnsupportedComponentException(String pMessage) {
        super(pMessage);
    }

    /**
     * @param pCause
     */
    public XAMLUnsupportedComponentException(Throwable pCause) {
        // With a null cause the message stays null, since Throwable builds it from
        // cause.toString() only when a cause is given.
        super(pCause);
    }

    /**
     * @param pMessage
     * @param pCause
     */
    public XAMLUnsupportedComponentException(String pMessage, Throwable pCause) {
        super(pMessage, pCause);
    }

}
