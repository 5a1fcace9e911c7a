/*
 * Splits a string on one delimiter character, moving a cursor forward one token per call. For
 * example, "a,,b" yields "a", "", "b", while "a," yields only "a".
 */
package jp.galnovo.documentparser.util;

/*
 * 
 * 区切り文字(既定はカンマ)で文字列を分割する
 * 空白は区切りとせず、末尾の空のトークンは返さない
 * 
 */
public class Tokenizer {
	private String fString;
	private char fDelimiter;
	private int fPosition = 0;

	public Tokenizer(String str) {
		this(str, ',');
	}

	public Tokenizer(String str, char delimiter) {
		fString = str;
		fDelimiter = delimiter;
	}

	public boolean hasMoreTokens() {
		return fPosition < fString.length();
	}

	public String nextToken() {
		int end = fString.indexOf(fDelimiter, fPosition);
		if (end < 0) {
			end = fString.length();
		}
		String token = fString.substring(fPosition, end);
		// Skips past the delimiter, so when no delimiter remains the cursor lands beyond the end.
		fPosition = end + 1;
		return token;
	}
}
