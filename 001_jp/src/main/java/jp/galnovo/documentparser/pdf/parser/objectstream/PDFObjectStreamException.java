/*
 * Checked exception for object-stream processing, with the four standard constructor forms that
 * pass message and cause to Exception.
 */
package jp.galnovo.documentparser.pdf.parser.objectstream;

public class PDFObjectStreamException extends Exception {

	public PDFObjectStreamException() {
		super();
	}

	public PDFObjectStreamException(String message) {
		super(message);
	}

	public PDFObjectStreamException(Throwable cause) {
		super(cause);
	}

	public PDFObjectStreamException(String message, Throwable cause) {
		super(message, cause);
	}

}
