/*
 * Properties table built from a resource or a byte array. The constructor keeps the whole decoded
 * text for toString and rewrites the bytes so each "{ ... }" block becomes one line. It then
 * parses the result with trimmed key=value rules, skipping '#' and '!' comments and dropping empty
 * keys or values. Typed getters read ints, chars, doubles, booleans and arrays, and fall back to
 * the given default when a key is missing or empty.
 */
package jp.galnovo.documentparser.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.io.ByteToCharConverter;

public class PropertyFile extends Properties {
	/**
	 * 
	 * modified properties load/save methods.
	 * 
	 */

	private static final boolean RECONVERT = false;
	private static final String IOENCODING = "8859_1";
	private static final String QUOTECHARS = "\"'";
	private static final String COMMENTS = "#!";
	private static final char SEPARATOR = '=';

	private String fileName = "";
	private String encoding = null;
	/**
	 * The whole document decoded with the given encoding; it stays null if decoding fails.
	 */
	private String propStr = null;

	public PropertyFile(String resource) {
		this(resource, ByteToCharConverter.getDefault().getCharacterEncoding());
	}

	public PropertyFile(String resource, String characterEncoding) {
		this(DocumentParserImplements.loadBytes(resource), characterEncoding);
	}

	public PropertyFile(byte[] doc) {
		this(doc, ByteToCharConverter.getDefault().getCharacterEncoding());
	}

	/**
	 * Any exception, such as an unknown encoding, is swallowed, leaving the table with whatever
	 * was parsed so far, possibly nothing.
	 */
	public PropertyFile(byte[] doc, String characterEncoding) {
		this.encoding = characterEncoding;
		try {
			this.propStr = new String(doc, characterEncoding);
			ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(doc);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] line = null;
			while ((line = bais.readLine()) != null) {
				String str = new String(line, characterEncoding).trim();
				// A line ending in "{" starts a block. The text before the "{" and each following
				// trimmed line, up to one starting with "}", are joined without separators, so
				// "list = {", " 1,", " 2", "}" become "list = 1,2". Text after the "}" is dropped,
				// and a block without a "}" runs to the end.
				if (str.endsWith("{")) {
					// join the lines of a "{ ... }" block into a single line
					StringBuffer sb = new StringBuffer();
					sb.append(str.substring(0, str.length() - 1));
					while ((line = bais.readLine()) != null) {
						str = new String(line, characterEncoding).trim();
						if (str.startsWith("}")) {
							break;
						}
						sb.append(str);
					}
					sb.append("\r\n");
					baos.write(sb.toString().getBytes(characterEncoding));
				} else {
					// Other lines keep their original untrimmed bytes and end with CRLF.
					baos.write(line);
					baos.write("\r\n".getBytes(characterEncoding));
				}
			}
			// Canonicalises the encoding before load, which decodes with getCharacterEncoding.
			setCharacterEncoding(characterEncoding);
			load(
			        new ByteArrayInputStream(baos.toByteArray()));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the original text, with comments and unjoined blocks, rather than the parsed table.
	 */
	public String toString() {
		return this.propStr;
	}

	/**
	 * Resolves the platform default on the first call and caches it.
	 */
	public String getCharacterEncoding() {
		if (encoding == null) {
			encoding = ByteToCharConverter.getDefault().getCharacterEncoding();
		}
		return encoding;
	}

	public void setCharacterEncoding(String characterEncoding)
	        throws UnsupportedEncodingException {
		this.encoding =
		        ByteToCharConverter.getConverter(characterEncoding)
		                .getCharacterEncoding();
	}

	/**
	 * Re-reads each stored key and value by taking its bytes in the old encoding and decoding them
	 * in the new one. It runs whenever the canonical names differ, and a failed conversion keeps
	 * the original text.
	 */
	public void changeCharacterEncoding(String characterEncoding)
	        throws UnsupportedEncodingException {
		String newEncoding =
		        ByteToCharConverter.getConverter(characterEncoding)
		                .getCharacterEncoding();
		String oldEncoding = getCharacterEncoding();
		if (!newEncoding.equals(oldEncoding)) {
			// Converted pairs are collected apart while the keys are enumerated; keys that convert
			// to the same text collapse into one.
			Properties tmpProp = new Properties();
			for (Enumeration enm = keys(); enm.hasMoreElements();) {
				String key = String.valueOf(enm.nextElement());
				String value = String.valueOf(super.get(key));
				try {
					key = new String(key.getBytes(oldEncoding), newEncoding);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					value = new String(value.getBytes(oldEncoding), newEncoding);
				} catch (Exception e) {
					e.printStackTrace();
				}
				tmpProp.put(key, value);
			}
			clear();
			for (Enumeration enm = tmpProp.keys(); enm.hasMoreElements();) {
				String key = String.valueOf(enm.nextElement());
				put(key, String.valueOf(tmpProp.get(key)));
			}
			encoding = newEncoding;
		}
	}

	/**
	 * Lines are trimmed, comments are skipped, each line splits at the first '=', and pairs with
	 * an empty key or value are dropped.
	 */
	private synchronized void load(BufferedReader reader, String characterEncoding)
	        throws IOException {
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.length() > 0) {
				if (COMMENTS.indexOf(line.charAt(0)) >= 0) {
					continue;
				}
				int sepPos = line.indexOf(SEPARATOR);
				if (sepPos >= 0) {
					try {
						String key = line.substring(0, sepPos).trim();
						String value = line.substring(sepPos + 1).trim();
						if (key.length() > 0 && value.length() > 0) {
							put(key, value);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Decodes with this table's encoding; the stream is left open.
	 */
	public void load(InputStream inStream) throws IOException {
		load(new BufferedReader(
		        new InputStreamReader(inStream, getCharacterEncoding())),
		        getCharacterEncoding());
	}

	/**
	 * Strips one pair of matching quotes, so "'abc'" gives abc and "''" gives an empty string.
	 */
	public String getProperty(String key) {
		String value = super.getProperty(key);
		if (value != null) {
			int len = value.length();
			if (len >= 2) {
				final char q = value.charAt(0);
				if (q == value.charAt(len - 1)) {
					if (QUOTECHARS.indexOf(q) >= 0) {
						value = value.substring(1, len - 1);
					}
				}
			}
		}
		return value;
	}

	/**
	 * Keeps quotes; every typed getter reads through this form.
	 */
	public String getProperty(String key, String defaultValue) {
		return super.getProperty(key, defaultValue);
	}

	/**
	 * Splits on commas and spaces; a bad token throws NumberFormatException out of the getter
	 * instead of returning the default.
	 */
	public int[] getProperty(String key, int[] defaultValue) {
		int[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			value = parseIntDimension(values);
		}
		return value;
	}

	/**
	 * Tokens are numeric character codes, so "65, 66" gives {'A','B'}.
	 */
	public char[] getProperty(String key, char[] defaultValue) {
		char[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			value = parseCharDimension(values);
		}
		return value;
	}

	/**
	 * "1.5, 2" gives {1.5, 2.0}.
	 */
	public double[] getProperty(String key, double[] defaultValue) {
		double[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			value = parseDoubleDimension(values);
		}
		return value;
	}

	/**
	 * Splits with Tokenizer; a missing or empty value returns the default array itself.
	 */
	public String[] getProperty(String key, String[] defaultValue) {
		String[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			Tokenizer st = new Tokenizer(values);
			Vector v = new Vector();
			while (st.hasMoreTokens()) {
				v.addElement(st.nextToken());
			}
			value = new String[v.size()];
			v.copyInto(value);
		}
		return value;
	}

	public int getProperty(String key, int defaultValue) {
		try {
			String value = getProperty(key, "");
			if (value.length() > 0) {
				defaultValue = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * The value is a numeric code, not a literal character: "65" gives 'A', while "A" fails and
	 * gives the default. Codes above 65535 wrap, so "65601" also gives 'A'.
	 */
	public char getProperty(String key, char defaultValue) {
		try {
			String value = getProperty(key, "");
			if (value.length() > 0) {
				defaultValue = (char)Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	public double getProperty(String key, double defaultValue) {
		try {
			String value = getProperty(key, "");
			if (value.length() > 0) {
				defaultValue = Double.parseDouble(value);
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Any non-empty value other than "true" in any case gives false, not the default.
	 */
	public boolean getProperty(String key, boolean defaultValue) {
		try {
			String value = getProperty(key, "");
			if (value.length() > 0) {
				defaultValue = Boolean.valueOf(value).booleanValue();
			}
		} catch (Exception e) {
		}
		return defaultValue;
	}

	private double parseDouble(String str) {
		return Double.parseDouble(str);
	}

	private double parseInt(String str) {
		return Integer.parseInt(str);
	}

	private double[] parseDoubleDimension(String str) {
		// countTokens sizes the array before any token is consumed; space is a delimiter, so "1,
		// 2" and "1 2" both give two elements.
		StringTokenizer st = new StringTokenizer(str, ", ");
		double[] result = new double[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			String token = st.nextToken();
			result[i] = Double.parseDouble(token);
		}
		return result;
	}

	private int[] parseIntDimension(String str) {
		StringTokenizer st = new StringTokenizer(str, ", ");
		int[] result = new int[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			String token = st.nextToken();
			result[i] = (int)Integer.parseInt(token);
		}
		return result;
	}

	private char[] parseCharDimension(String str) {
		StringTokenizer st = new StringTokenizer(str, ", ");
		char[] result = new char[st.countTokens()];
		for (int i = 0; i < result.length; i++) {
			String token = st.nextToken();
			result[i] = (char)(Integer.parseInt(token));
		}
		return result;
	}

}
