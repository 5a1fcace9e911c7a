/*
 * A DeflaterOutputStream built with a caller-supplied Deflater; it adds nothing beyond the
 * superclass constructor.
 */
package jp.galnovo.documentparser.util;

import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/*
 * 
 * Deflater Output Streamを拡張
 * 
 */
public class DeflaterOutputStreamEx extends DeflaterOutputStream {
	public DeflaterOutputStreamEx(OutputStream out, Deflater def) {
		super(out, def);
	}
}
