/*
 * Inflating stream that delegates read, skip and available to InflaterInputStream; only close
 * differs, because it also ends the inflater.
 */
package jp.galnovo.documentparser.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/*
 * 
 * Inflater Input Streamを拡張
 * 
 */
public class InflaterInputStreamEx extends InflaterInputStream {
	public InflaterInputStreamEx(InputStream in, Inflater inf, int size) {
		super(in, inf, size);
	}

	public InflaterInputStreamEx(InputStream in, Inflater inf) {
		super(in, inf);
	}

	public InflaterInputStreamEx(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		return super.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return super.read(b, off, len);
	}

	public int available() throws IOException {
		return super.available();
	}

	public long skip(long n) throws IOException {
		return super.skip(n);
	}

	public void close() throws IOException {
		super.close();
		// Ends the inflater even when the caller supplied it, freeing its native memory, so a
		// passed-in Inflater cannot be used after close.
		this.inf.end();
	}
}
