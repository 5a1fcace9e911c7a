package jp.galnovo.documentparser.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Holds one error's flag, message and exception; set only in the constructor.
 */
public class ErrorParser {
	/**
	 * ErrorParser.java
	 *	エラー処理のための変数・定数・メソッドを集約した
	 *		クラス
	 */

	/** Error Parameters */
	private int fErrorFlag = 0;												//エラーフラグ
	private Exception fErrorException = null;								//エラー例外
	private String fErrorMessage = null;									//エラーメッセージ

	/**
	 * ErrorParser	コンストラクタ
	 * @param flag
	 * @param message
	 * @param exception
	 */
	public ErrorParser(int flag, String message, Exception exception) {
		fErrorFlag = flag;					//エラーフラグ
		fErrorMessage = message;			//エラーメッセージ
		fErrorException = exception;		//例外エラー
	}

	/**
	 * fErrorフラグのゲッター
	 * @return fErrorFlag
	 */
	public int getErrorFlag() {
		return fErrorFlag;
	}

	/**
	 * fErrorメッセージゲッター
	 * @return fErrorMessage
	 */
	public String getErrorMessage() {
		return fErrorMessage;
	}

	/**
	 * fError例外エラーのゲッター
	 * @return fErrorException
	 */
	public Exception getErrorException() {
		return fErrorException;
	}

	/**
	 * エラートレースのゲッター
	 * @return String (StackTrace)
	 */
	public String getStackTrace() {
		// Returns null rather than an empty string when no exception was given.
		StringWriter sw = new StringWriter();
		if (fErrorException != null) {
			fErrorException.printStackTrace(new PrintWriter(sw));
			return sw.toString();
		}
		return null;
	}

}
