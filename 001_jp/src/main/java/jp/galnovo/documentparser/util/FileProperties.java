/*
 * Properties table with its own plain-text file format. Load reads lines through a FileLocator in
 * a chosen encoding, skips comment lines, splits each line at the first '=' and keeps only pairs
 * whose trimmed key and value are both non-empty. Store writes a '#' header, a '#' date line and
 * one key=value line per non-empty value. The encoding is resolved lazily to the platform default,
 * and any encoding passed to load or store replaces it first. The getters strip matching quotes or
 * parse typed values with fallbacks, and the section forms join section and key with a dot.
 */
package jp.galnovo.documentparser.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.io.ByteToCharConverter;

public class FileProperties extends Properties {
	/**
	 *
	 * modified properties load/save methods.
	 *
	 */

	private static final boolean RECONVERT = false;
	private static final String IOENCODING = "8859_1";
	/**
	 * Characters that getProperty(String) strips when the same one both opens and closes a value.
	 */
	private static final String QUOTECHARS = "\"'";
	/**
	 * A trimmed line whose first character is in this set is skipped on load; the first one, '#',
	 * prefixes the lines that store writes.
	 */
	private static final String COMMENTS = "#!";
	/**
	 * Only the first occurrence splits a line, so values may themselves contain '='.
	 */
	private static final char SEPARATOR = '=';

	/**
	 * Set to the locator's text by each locator-based load or store, and returned by toString.
	 */
	private String fileName = "";
	/**
	 * Canonical encoding name; null until it is first read or set.
	 */
	private String encoding = null;

	public FileProperties() {
	}

	public FileProperties(Properties defaultProperties) {
		super(defaultProperties);
	}

	public String toString() {
		return fileName;
	}

	/**
	 * Resolves the platform default only on the first call and caches it, so later changes to the
	 * default are not seen.
	 */
	public String getCharacterEncoding() {
		if (encoding == null) {
			encoding = ByteToCharConverter.getDefault().getCharacterEncoding();
		}
		return encoding;
	}

	/**
	 * Stores the converter's canonical name; an unknown name throws and leaves the current
	 * encoding unchanged.
	 */
	public void setCharacterEncoding(String characterEncoding)
	        throws UnsupportedEncodingException {
		this.encoding =
		        ByteToCharConverter.getConverter(characterEncoding)
		                .getCharacterEncoding();
	}

	/**
	 * Re-reads each stored key and value by taking its bytes in the old encoding and decoding them
	 * in the new one. Nothing happens when the names are equal or
	 * CharacterEncoding.isUnicodeEncoding accepts the new one. Only entries of this table are
	 * converted, not its defaults.
	 */
	public void changeCharacterEncoding(String characterEncoding)
	        throws UnsupportedEncodingException {
		String newEncoding =
		        ByteToCharConverter.getConverter(characterEncoding)
		                .getCharacterEncoding();
		String oldEncoding = getCharacterEncoding();
		if (!CharacterEncoding.isUnicodeEncoding(newEncoding)) {
			if (!newEncoding.equals(oldEncoding)) {
				// Converted pairs are collected apart because the table cannot be rewritten while
				// its keys are enumerated; if two keys convert to the same text, only one
				// survives.
				Properties tmpProp = new Properties();
				for (Enumeration enm = keys(); enm.hasMoreElements();) {
					String key = String.valueOf(enm.nextElement());
					String value = String.valueOf(super.get(key));
					try {
						// If a conversion fails, the trace is printed and the original text is
						// kept.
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
				// The table is emptied only after every pair has been converted, then refilled
				// from the copy.
				clear();
				for (Enumeration enm = tmpProp.keys(); enm.hasMoreElements();) {
					String key = String.valueOf(enm.nextElement());
					put(key, String.valueOf(tmpProp.get(key)));
				}
				encoding = newEncoding;
			}
		}
	}

	public static FileProperties getInstance(String fileName)
	        throws IOException {
		return getInstance(fileName, null);
	}

	public static FileProperties getInstance(String fileName,
	        String characterEncoding) throws IOException {
		return getInstance(new FileLocator(fileName), characterEncoding);
	}

	public static FileProperties getInstance(FileLocator locator)
	        throws IOException {
		return getInstance(locator, null);
	}

	/**
	 * Each getInstance form ends here, creating a fresh table and filling it through load.
	 */
	public static FileProperties getInstance(FileLocator locator,
	        String characterEncoding) throws IOException {
		FileProperties prop = new FileProperties();
		prop.load(locator, characterEncoding);
		return prop;
	}

	public void load(String fileName) throws IOException {
		load(fileName, null);
	}

	public void load(String fileName, String characterEncoding)
	        throws IOException {
		load(new FileLocator(fileName), characterEncoding);
	}

	public void load(FileLocator locator) throws IOException {
		load(locator, null);
	}

	/**
	 * Any given encoding replaces the stored one before the reader is opened, so the reader and
	 * later store calls use the same encoding.
	 */
	public void load(FileLocator locator, String characterEncoding)
	        throws IOException {
		if (characterEncoding != null) {
			setCharacterEncoding(characterEncoding);
		}
		String enc = getCharacterEncoding();

		// The name is recorded before the file is opened, so it changes even when opening fails.
		this.fileName = locator.toString();
		BufferedReader reader = locator.getBufferedReader(enc);
		try {
			load(reader, enc);
		} finally {
			reader.close();
		}
	}

	/**
	 * Unlike Properties.load, no escapes or continuation lines are handled. Example: "  a = b=c "
	 * gives key "a" and value "b=c". The lines "x=" and "text" are ignored, and a later duplicate
	 * key overwrites an earlier one.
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
	 * Overrides Properties.load so the stream is decoded with this table's encoding and parsed by
	 * the rules above; the stream is left open.
	 */
	public void load(InputStream inStream) throws IOException {
		load(new BufferedReader(
		        new InputStreamReader(inStream, getCharacterEncoding())),
		        getCharacterEncoding());
	}

	public void store(String fileName, String header) throws IOException {
		store(fileName, header, null);
	}

	public void store(String fileName, String header, String characterEncoding)
	        throws IOException {
		store(new FileLocator(fileName), header, characterEncoding);
	}

	public void store(FileLocator locator, String header) throws IOException {
		store(locator, header, null);
	}

	/**
	 * Handles the encoding as load does, and closes the writer in finally.
	 */
	public void store(FileLocator locator, String header,
	        String characterEncoding) throws IOException {
		if (characterEncoding != null) {
			setCharacterEncoding(characterEncoding);
		}
		String enc = getCharacterEncoding();
		this.fileName = locator.toString();
		final PrintWriter writer = locator.getPrintWriter(enc);
		try {
			store(writer, header);
		} finally {
			writer.close();
		}
	}

	/**
	 * Keys and values must be Strings or the casts throw. Values are written as stored, so quotes
	 * stay, and empty values and defaults are left out. Line order follows the table's enumeration
	 * order.
	 */
	private synchronized void store(PrintWriter writer, String header)
	        throws IOException {
		char comment = COMMENTS.charAt(0);
		if (header != null) {
			writer.println(comment + header);
		}
		writer.println(comment + new Date().toString());
		for (Enumeration e = keys(); e.hasMoreElements();) {
			String key = (String)e.nextElement();
			String val = (String)get(key);
			if (val != null && val.length() > 0) {
				writer.println(key + SEPARATOR + val);
			}
		}
		// Flushed here because save never closes its writer.
		writer.flush();
	}

	/**
	 * Writes in the platform default encoding rather than this table's, leaves the stream open and
	 * drops any exception.
	 */
	public void save(OutputStream stream, String header) {
		try {
			store(
			        new PrintWriter(new OutputStreamWriter(stream)),
			        header);
		} catch (Exception e) {
		}
	}

	/**
	 * Strips one pair of matching quotes: "'abc'" gives abc, "\"abc'" is returned as is, and "''"
	 * gives an empty string. Values found in the defaults are stripped too.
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
	 * Keeps quotes; the typed getters read through this form, so they see quotes too.
	 */
	public String getProperty(String key, String defaultValue) {
		return super.getProperty(key, defaultValue);
	}

	/**
	 * Splits on any delimiter character and drops empty tokens: "a,,b" with "," gives {"a","b"}. A
	 * missing or empty value returns defaultValue itself.
	 */
	public String[] getProperty(String key, String[] defaultValue,
	        String delimitor) {
		String[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			StringTokenizer st = new StringTokenizer(values, delimitor);
			Vector v = new Vector();
			while (st.hasMoreTokens()) {
				v.addElement(st.nextToken());
			}
			value = new String[v.size()];
			v.copyInto(value);
		}
		return value;
	}

	/**
	 * Tokens that are not integers are skipped: "1,x,3" gives {1,3}, and "x" alone gives an empty
	 * array, not the default.
	 */
	public int[] getProperty(String key, int[] defaultValue, String delimitor) {
		int[] value = defaultValue;
		String values = getProperty(key, "");
		if (values.length() > 0) {
			StringTokenizer st = new StringTokenizer(values, delimitor);
			Vector v = new Vector();
			while (st.hasMoreElements()) {
				try {
					v.addElement(new Integer(st.nextToken()));
				} catch (Exception e) {
				}
			}
			value = new int[v.size()];
			for (int i = 0; i < value.length; i++) {
				value[i] = ((Integer)v.elementAt(i)).intValue();
			}
		}
		return value;
	}

	/**
	 * A missing, empty or non-integer value returns the default.
	 */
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
	 * Any non-empty value other than "true" in any case gives false, not the default; "yes"
	 * returns false.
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

	/**
	 * Section forms use the key "section.key": section "db" with key "host" reads "db.host".
	 */
	public String[] getProperty(String section, String key, String[] defaultValue,
	        String delimitor) {
		return getProperty(section + '.' + key, defaultValue, delimitor);
	}

	public String getProperty(String section, String key, String defaultValue) {
		return super.getProperty(section + '.' + key, defaultValue);
	}

	public int getProperty(String section, String key, int defaultValue) {
		return getProperty(section + '.' + key, defaultValue);
	}

	public boolean getProperty(String section, String key, boolean defaultValue) {
		return getProperty(section + '.' + key, defaultValue);
	}

	/**
	 * Returns the previous value under "section.key", or null.
	 */
	public Object setProperty(String section, String key, String value) {
		return put(section + '.' + key, value);
	}
}
