/*
 * Static helpers for character encoding names and conversions. Two fixed tables hold lowercase
 * encoding names as keys, one for Unicode forms and one for the Shift JIS family. The is-checks
 * lowercase their input and look it up in a table. getAppropriateEncoding uses the Shift JIS check
 * to choose between two names and falls back to getDefaultEncodingName for null or empty input.
 * The encode and decode pairs wrap String.getBytes and the String constructor.
 */
package jp.galnovo.documentparser.util;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;

import sun.io.ByteToCharConverter;

public class CharacterEncoding {

	/**
	 * Private, so the class is used only through its static members.
	 */
	private CharacterEncoding() {
    }


    /*** Unicode関連メソッド ***/
    /**
     * 本クラスに登録済みのUnicode系Encodingテーブル。
     */
    private static final Hashtable UNICODE_ENCODING_NAMES = getUnicodeEncodingNames();

    /**
     * 本クラスに登録済みのUnicode系Encodingテーブルを
     * 構築するメソッド。
     */
    private static Hashtable getUnicodeEncodingNames() {
      // Only the keys matter; lookups use containsKey and never read the stored values.
      Hashtable table = new Hashtable();
      table.put("utf8",  "");
      table.put("utf-8",  "");
      table.put("utf16",  "");
      table.put("utf-16",  "");
      table.put("utf-16be",  "");
      table.put("utf-16le",  "");
      table.put("x-utf-16be",  "");
      table.put("x-utf-16le",  "");
      table.put("unicode",  "");
      table.put("unicodebig",  "");
      table.put("unicodebigunmarked",  "");
      table.put("unicodelittle",  "");
      table.put("unicodelittleunmarked", "");
      table.put("unicode-1-1", "");
      table.put("unicode-1-1-utf-8", "");
      table.put("iso-10646-ucs-2", "");

      return table;
    }

    /**
     * 指定された文字列encodingが本クラス内でUnicodeだと
     * 手動登録されているEncoding名かどうかを判別するメソッド。
     * <br>判定にjava.nio.charsetパッケージは利用していない。
     */
    public static boolean isUnicodeEncoding(String encoding) {
        // Lowercasing with a fixed locale makes "UTF-8" and "utf-8" hit the same key. A null
        // encoding throws NullPointerException.
        return UNICODE_ENCODING_NAMES.containsKey(encoding.toLowerCase(Locale.US));
    }


    /*** シフトJIS系Encoding関連メソッド ***/

    /**
     * 本クラスに登録済みのシフトJIS系Encodingテーブル。
     */
    private static final Hashtable SHIFTJIS_ENCODING_NAMES = getShiftJISEncodingNames();

    /**
     * 本クラスに登録済みのシフトJIS系Encodingテーブルを
     * 構築するメソッド。
     */
    private static Hashtable getShiftJISEncodingNames() {
        Hashtable table = new Hashtable();
        table.put("sjis", "");
        table.put("ms932", "");
        table.put("cp942", "");
        table.put("cp942c", "");
        table.put("cp943", "");
        table.put("cp943c", "");
        table.put("windows-31j", "");
        table.put("cswindows31j", "");
        table.put("shift_jis", "");
        table.put("csshiftjis", "");
        table.put("x-sjis", "");
        table.put("ms_kanji", "");
        table.put("\u30b7\u30d5\u30c8\u7b26\u53f7\u5316\u8868\u73fe", "");
        table.put("pck", "");
        return table;
    }

    /**
     * 指定された文字列encodingが本クラス内でShiftJIS系だと
     * 手動登録されているEncoding名かどうかを判別するメソッド。
     * 判定にjava.nio.charsetパッケージは利用していない。
     */
    public static boolean isShiftJISEncoding(String encoding) {
        // Same lookup against the Shift JIS table, lowercased with the Japanese locale;
        // "Shift_JIS" and "MS932" both match.
        return SHIFTJIS_ENCODING_NAMES.containsKey(encoding.toLowerCase(Locale.JAPAN));
    }


    /*** このクラスの利用を想定した汎用メソッド ***/

    /**
     * 指定されたEncoding名を比較し、どちらもシフトJIS系
     * とみなすことができるかを判別するメソッド
     */
    public static boolean equalsCodeSystemType(String encoding1, String encoding2) {
        // True only when both names are in the Shift JIS table; two identical Unicode names give
        // false.
        return isShiftJISEncoding(encoding1) && isShiftJISEncoding(encoding2);
    }

    /**
     * 2つのエンコーディングのうち用いる方を選択するメソッド。
     * 両者がシフトJIS系ならencodingを、それ以外はappropriateEncodingを返す。
     * @param encoding
     * @param appropriateEncoding
     * @return 選択したエンコーディング
     */
    public static String getAppropriateEncoding(String encoding, String appropriateEncoding) {
        //引数がnullや長さ0の場合はデフォルトのエンコーディングを用いる
        if (encoding == null || encoding.length() == 0) {
            encoding = getDefaultEncodingName();
        }
        if (appropriateEncoding == null || appropriateEncoding.length() == 0) {
            appropriateEncoding = getDefaultEncodingName();
        }

        //両者がシフトJIS系だった場合はencodingを用いる
        if (equalsCodeSystemType(encoding, appropriateEncoding)) {
            appropriateEncoding = encoding;
        }

        return appropriateEncoding;
    }


    //note:String -> byte...procedure

    /**
     * 指定の文字列をそのまま(システム=プラットフォームの持つ)デフォルトエンコーディングを
     * 用いてbyte配列に変換するメソッド
     */
    public static byte[] encode(String string) {
        // Uses the platform default charset, so the same string can yield different bytes on
        // machines with different defaults.
        return string.getBytes();
    }

    /**
     * 指定の文字列を指定のエンコーディングでbyte配列に変換するメソッド
     */
    public static byte[] encode(String string,  String encode) throws UnsupportedEncodingException {
        // An encoding name the JVM does not support throws UnsupportedEncodingException.
        return string.getBytes(encode);
    }

    //note:byte[] -> String...procedure

    /**
     * 指定のbyte配列値をそのままプラットフォームのデフォルトエンコーディングを用いて
     * 文字列に変換するメソッド
     */
    public static String decode(byte[] bytes) {
        return new String(bytes);
    }

    /**
     * 指定のbyte配列値を指定のエンコーディングを用いて文字列に変換するメソッド
     */
    public static String decode(byte[] bytes, String encode) throws UnsupportedEncodingException {
        return new String(bytes, encode);
    }

    public static String getDefaultEncodingName() {
        // Asks the JDK's internal default byte-to-char converter for its encoding name.
        return ByteToCharConverter.getDefault().getCharacterEncoding();
    }

    public static String getCanonicalEncodingName(String encoding) throws UnsupportedEncodingException{
        // Maps an alias to the converter's own encoding name; an unknown name throws
        // UnsupportedEncodingException.
        return ByteToCharConverter.getConverter(encoding).getCharacterEncoding();
    }


}
