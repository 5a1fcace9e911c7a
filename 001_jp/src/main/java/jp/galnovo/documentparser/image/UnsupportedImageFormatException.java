/*
 * An IOException for image bytes that fail a format check, optionally carrying the file name as
 * its message.
 */
package jp.galnovo.documentparser.image;

import java.io.IOException;

/**
 * サポートされていないイメージ形式が指定された場合の例外です。
 */
public class UnsupportedImageFormatException extends IOException {
	public UnsupportedImageFormatException() {
		super();
	}

    public UnsupportedImageFormatException(String fileName) {
        super(fileName);
    }

}
