/*
 * Builds name-sorted {name, value} rows from the JVM's system properties, one row per property
 * name, for showing in a table.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component;

import java.util.Properties;
import java.util.TreeSet;

/**
 * System properties as table rows.
 */
public class SystemProperty {
	/**
	 * システムプロパティを名前順に {名前, 値} の配列で返す。
	 */
	public static String[][] getSystemProperties() {
		Properties props = System.getProperties();
		// The TreeSet orders names alphabetically, and its size fixes the array length exactly.
		TreeSet names = new TreeSet(props.stringPropertyNames());
		String[][] rows = new String[names.size()][];
		int i = 0;
		for (Object name : names) {
			rows[i++] = new String[] { (String)name, props.getProperty((String)name) };
		}
		return rows;
	}
}
