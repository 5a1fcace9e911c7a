/*
 * Wraps failures in print ticket writing, such as creating, flushing or closing the writer, and
 * every constructor only delegates to XPSException.
 */
package jp.galnovo.documentparser.xaml.xps.printticket;

import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

public class XPSPrintTicketException extends XPSException {

	public XPSPrintTicketException() {
	}

	public XPSPrintTicketException(String message) {
		super(message);
	}

	public XPSPrintTicketException(Throwable t) {
		super(t);
	}

	public XPSPrintTicketException(String message, Throwable t) {
		super(message,t);
	}
}
