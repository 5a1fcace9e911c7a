/*
 * Classifies a character as half width when the chosen charset encodes it in one byte.
 * getEncodingDependence must run before isHalfWidth, because it creates the encoder.
 */
package jp.galnovo.documentparser.util;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/*
 * 
 * 指定したエンコーディングでの文字の幅(半角/全角)を判定する
 * 半角 = そのエンコーディングで1バイトになる文字
 * 
 */
public class UnicodeCharacter {
	private String fEncoding;
	private CharsetEncoder fEncoder;

	public UnicodeCharacter(String encoding) {
		fEncoding = encoding;
	}

	/**
	 * エンコーディングに依存した判定を行うインスタンスを返す。
	 */
	public UnicodeCharacter getEncodingDependence() {
		fEncoder = Charset.forName(fEncoding).newEncoder();
		return this;
	}

	public boolean isHalfWidth(char c) {
		// Characters the charset cannot encode are never half width; in Shift_JIS, 'A' counts and
		// 'あ' does not.
		return fEncoder.canEncode(c) && String.valueOf(c).getBytes(fEncoder.charset()).length == 1;
	}
}
