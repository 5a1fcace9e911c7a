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
	 * 未対応のエンコーディングでは既定のエンコーディングを使う。
	 */
	public UnicodeCharacter getEncodingDependence() {
		Charset charset;
		try {
			charset = Charset.forName(fEncoding);
		} catch (Exception e) {
			charset = Charset.defaultCharset();
		}
		fEncoder = charset.newEncoder();
		return this;
	}

	public boolean isHalfWidth(char c) {
		if (fEncoder == null) {
			getEncodingDependence();
		}
		synchronized (fEncoder) {
			return fEncoder.canEncode(c) && String.valueOf(c).getBytes(fEncoder.charset()).length == 1;
		}
	}
}
