/*
 * Checked exception for linearization errors, with the four usual Exception constructors, each
 * delegating to the superclass.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

public class PDFLinearizedException extends Exception {

	public PDFLinearizedException() {
		super();
	}

	public PDFLinearizedException(String message) {
		super(message);
	}

	public PDFLinearizedException(Throwable t) {
		super(t);
	}

	public PDFLinearizedException(String message, Throwable t) {
		super(message, t);
	}
}
