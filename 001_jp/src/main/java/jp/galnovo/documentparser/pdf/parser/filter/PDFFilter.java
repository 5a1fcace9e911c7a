/*
 * Base for PDF stream filters: each subclass stores its filter name and a decodable flag and
 * supplies decode and encode, while the static getFilter maps a filter name to an instance.
 */
package jp.galnovo.documentparser.pdf.parser.filter;

import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.util.ErrorParser;

public abstract class PDFFilter extends PDFImplements {

	public String fFilterName = null;
	protected boolean fDecodable = false;

	public abstract byte[] decode(byte[] b);

	public abstract byte[] encode(byte[] b);

	public String getFilterName() {
		return fFilterName;
	}

	public boolean isDecodable() {
		return fDecodable;
	}
	
	/**
	 * Only /FlateDecode and /CCITTFaxDecode produce a filter. Every other name, /ASCIIHexDecode
	 * included, records an ErrorParser through setError and returns null, so callers must check
	 * for null. A null name throws at the first equals.
	 */
	public static PDFFilter getFilter(String filterName) {
		if(filterName.equals("/FlateDecode")) {
			return new PDFFlateFilter(filterName);
		}
		if(filterName.equals("/LZWDecode")) {
			setError(new ErrorParser(-1, "Filter " + filterName + " is not supported.", new Exception()));
			return null;
		}
		if(filterName.equals("/ASCIIHexDecode")) {
			setError(new ErrorParser(-1, "Filter " + filterName + " is not supported.", new Exception()));
			return null;
		}
		if(filterName.equals("/ASCII85Decode")) {
			setError(new ErrorParser(-1, "Filter " + filterName + " is not supported.", new Exception()));
			return null;
		}
		if(filterName.equals("/RunLengthDecode")) {
			setError(new ErrorParser(-1, "Filter " + filterName + " is not supported.", new Exception()));
			return null;
		}
		if(filterName.equals("/CCITTFaxDecode")) {
			return new PDFCCITTFaxFilter(filterName);
		}
		if(filterName.equals("/DCTDecode")) {
			setError(new ErrorParser(-1, "Filter " + filterName + " is not supported.", new Exception()));
			return null;
		}
		setError(new ErrorParser(-1, "Filter " + filterName + " is unknown filter.", new Exception()));
		return null;
	}
}
