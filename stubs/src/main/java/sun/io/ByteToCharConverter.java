/*
 * Replacement for sun.io.ByteToCharConverter, a JDK class removed after Java 7.
 * Only the members this project calls are here; the charset work is done by the JDK's
 * java.nio.charset through InputStreamReader, which still answers the historical
 * encoding names (MS932, UTF8, ...) that the removed class gave.
 */
package sun.io;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ByteToCharConverter {

	private final String fEncoding;

	private ByteToCharConverter(String encoding) {
		fEncoding = encoding;
	}

	/** The converter of the platform's default encoding. */
	public static ByteToCharConverter getDefault() {
		return new ByteToCharConverter(
				new InputStreamReader(new ByteArrayInputStream(new byte[0]), Charset.defaultCharset()).getEncoding());
	}

	/** The converter of the named encoding; an unknown name throws. */
	public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
		return new ByteToCharConverter(new InputStreamReader(new ByteArrayInputStream(new byte[0]), encoding).getEncoding());
	}

	/** The historical name of this converter's encoding. */
	public String getCharacterEncoding() {
		return fEncoding;
	}
}
