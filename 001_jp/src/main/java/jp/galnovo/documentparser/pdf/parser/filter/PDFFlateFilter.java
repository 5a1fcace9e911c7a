/*
 * Compresses and decompresses with zlib streams. Both methods report a failure through setError
 * and still return whatever output had been produced.
 */
package jp.galnovo.documentparser.pdf.parser.filter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

import jp.galnovo.documentparser.util.DeflaterOutputStreamEx;
import jp.galnovo.documentparser.util.ErrorParser;
import jp.galnovo.documentparser.util.InflaterInputStreamEx;

public class PDFFlateFilter extends PDFFilter {

	protected PDFFlateFilter(String name) {
		fFilterName = name;
		fDecodable = true;
	}

	public byte[] decode(byte[] data) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		InflaterInputStreamEx inf = new InflaterInputStreamEx(new ByteArrayInputStream(data));
		try {
			int dat = -1;
			// Reads one byte at a time until end of stream, so a failure midway leaves the bytes
			// inflated so far in the result.
			while((dat = inf.read()) != -1) {
				bao.write(dat);
			}
			inf.close();
		} catch(Exception e) {
			setError(new ErrorParser(-1, "in " + this.getClass().getName(), e));
		}
		return bao.toByteArray();
	}

	public byte[] encode(byte[] data) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
		DeflaterOutputStreamEx df = new DeflaterOutputStreamEx(bao, def);
		try {
			df.write(data);
			df.finish();
			df.close();
		} catch(Exception e) {
			setError(new ErrorParser(-1, "in " + this.getClass().getName(), e));
		} finally {
			// Ends the Deflater whether writing finished or failed, which releases its native
			// memory.
			def.end();
		}
		return bao.toByteArray();
	}

}
