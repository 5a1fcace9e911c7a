/*
 * Wraps one crypter from PDFCrypterImplements.createInstance and drives password checking and
 * object decryption. Callers construct it with the passwords, then set the revision, permission,
 * file ID and expected owner and user key values, and then call judgeKeys. judgeKeys runs the user
 * check and then the owner check, and each successful check stores its document key in the
 * crypter's fKey. The owner check runs last, so when both succeed its key is the one decryptData
 * uses.
 */
package jp.galnovo.documentparser.pdf.parser.crypter;

public class PDFDecrypter
{
	// ユーザー鍵(ジャッジ用)
	private byte[] fUserKeyForJudge  = null;
	// オーナー鍵(ジャッジ用)
	private byte[] fOwnerKeyForJudge = null;
	private byte[] fUserPasswordByOwnerKey = null;
	private PDFCrypterImplements fPdfCrypter = null;

	private void init() throws Exception
	{
		// Any failure from createInstance propagates out of the constructor.
		setPDFCrypter(PDFCrypterImplements.createInstance());
	}

	private void setPDFCrypter(PDFCrypterImplements p_obj)
	{
		fPdfCrypter = p_obj;
	}

	private PDFCrypterImplements getPDFCrypter()
	{
		return fPdfCrypter;
	}

	/**
	 * コンストラクタ
	 */
	public PDFDecrypter(byte[] p_ownerPassword, byte[] p_userPassword) throws Exception
	{
		// 初期化
		init();

		// オーナーパスワード未指定の場合はユーザーパスワードを使用する
		if (p_ownerPassword == null){
			// Both fields then refer to the same array.
			p_ownerPassword = p_userPassword;
		}
		// オーナーパスワードを設定
		getPDFCrypter().setOwnerPassword(p_ownerPassword);
		// ユーザパスワードを設定
		getPDFCrypter().setUserPassword(p_userPassword);
	}
	public PDFDecrypter(String p_ownerPassword, String p_userPassword) throws Exception
	{
		// 初期化
		init();

		// オーナーパスワード未指定の場合はユーザーパスワードを使用する
		if (p_ownerPassword == null){
			// If both strings are null, both setters catch the failed getBytes and store null
			// passwords.
			p_ownerPassword = p_userPassword;
		}
		// オーナーパスワードを設定
		getPDFCrypter().setOwnerPassword(p_ownerPassword);
		// ユーザパスワードを設定
		getPDFCrypter().setUserPassword(p_userPassword);
	}
	public PDFDecrypter(String p_ownerPassword, String p_userPassword, String p_encoding) throws Exception
	{
		// 初期化
		init();

		// オーナーパスワード未指定の場合はユーザーパスワードを使用する
		if (p_ownerPassword == null){
			p_ownerPassword = p_userPassword;
		}

		// オーナーパスワードを設定
		getPDFCrypter().setOwnerPassword(p_ownerPassword, p_encoding);
		// ユーザパスワードを設定
		getPDFCrypter().setUserPassword(p_userPassword, p_encoding);
	}

	/**
	 * ユーザー鍵・オーナー鍵の判定
	 */
	public void judgeKeys()
	{
		// ユーザーキーの判定
		judgeUserPassword();
		// オーナーキーの判定
		judgeOwnerPassword();
	}

	/**
	 * オーナー鍵の比較
	 */
	private void judgeOwnerPassword()
	{
		// 比較用バッファ
		byte[] u8t_w_key   = new byte[16];
		byte[] u8t_temp_u8 = new byte[16];
		byte[] u8_temp_fbit_key = null;
		try{
			// オーナーパスワードとオーナー鍵を利用し、暗号を解読するためのユーザーパスワードを取得
			u8_temp_fbit_key = getPDFCrypter().makeUserPassword(getPDFCrypter().fOwnerPassword, fOwnerKeyForJudge, getPDFCrypter().fKeyLength);
			byte[] u8t_crypt_key = getPDFCrypter().makeCryptKey(u8_temp_fbit_key, fOwnerKeyForJudge, getPDFCrypter().fKeyLength, getPDFCrypter().fPermission, getPDFCrypter().fFileId);
			// fUserKey is overwritten with the computed value whether or not the comparison below
			// succeeds.
			getPDFCrypter().fUserKey  = getPDFCrypter().makeUserKey(u8t_crypt_key, getPDFCrypter().fKeyLength, getPDFCrypter().fFileId);

			// Ｔｅｍｐへコピーし、比較対象をＰＤＦファイル内の同じ値を比較
			System.arraycopy(getPDFCrypter().fUserKey, 0,  u8t_temp_u8, 0, 16);
			// Only the first 16 bytes are compared. An expected key shorter than 16 bytes, or one
			// left null, throws and counts as a failed check.
			System.arraycopy(fUserKeyForJudge, 0,  u8t_w_key, 0, 16);
			// 鍵の比較
			if(getPDFCrypter().bCompare(u8t_temp_u8, u8t_w_key)){
				getPDFCrypter().setOwnerAuthorization(true);
				// The owner check's document key replaces any key the user check stored earlier.
				getPDFCrypter().fKey = u8t_crypt_key;
			}
			else{
				getPDFCrypter().setOwnerAuthorization(false);
			}
		}
		catch(Exception e){
			getPDFCrypter().setOwnerAuthorization(false);
		}
	}

	/**
	 * ユーザー鍵の比較
	 */
	private void judgeUserPassword()
	{
		// 比較用バッファ
		byte[] u8t_w_key   = new byte[16];
		byte[] u8t_temp_u8 = new byte[16];
		byte[] u8_temp_fbit_key = null;

		try{
			// ユーザーパスワードとオーナー鍵を利用し、暗号を解読するための暗号鍵を取得
			u8_temp_fbit_key = getPDFCrypter().makeCryptKey(getPDFCrypter().fUserPassword, fOwnerKeyForJudge, getPDFCrypter().fKeyLength, getPDFCrypter().fPermission, getPDFCrypter().fFileId);
			getPDFCrypter().fUserKey = getPDFCrypter().makeUserKey(u8_temp_fbit_key, getPDFCrypter().fKeyLength, getPDFCrypter().fFileId);

			System.arraycopy(getPDFCrypter().fUserKey, 0,  u8t_temp_u8, 0, 16);
			System.arraycopy(fUserKeyForJudge, 0,  u8t_w_key, 0, 16);
			// 鍵の比較
			if(getPDFCrypter().bCompare(u8t_temp_u8, u8t_w_key)){
				getPDFCrypter().setUserAuthorization(true);
				// On success this key becomes the one decryptData uses.
				getPDFCrypter().fKey = u8_temp_fbit_key;
			}
			else{
				getPDFCrypter().setUserAuthorization(false);
			}
		}
		catch(Exception e){
			getPDFCrypter().setUserAuthorization(false);
		}
	}

	/**
	 * オーナー鍵のセットメソッド
	 */
	public void setOwnerKey(byte[] p_u8baOwnerKey)
	{
		// Stores the expected owner key value; the judge methods read it, so set it before calling
		// judgeKeys.
		fOwnerKeyForJudge = p_u8baOwnerKey;
	}
	/**
	 * ユーザー鍵のセットメソッド
	 */
	public void setUserKey(byte[] p_u8baUserKey)
	{
		fUserKeyForJudge = p_u8baUserKey;
	}

	/**
	 * byte配列レベルの復号化
	 */
	public byte[] decryptData(byte[] p_crypter, int objNumber, int genNumber)
	{
		// With the Rev2 crypter, the result is null if no password check has succeeded yet,
		// because fKey is then null.
		return getPDFCrypter().cryptData(p_crypter, objNumber, genNumber);
	}
	/**
	 * オーナー権限があるかどうか
	 */
	public boolean ownerAuthorization()
	{
		return getPDFCrypter().ownerAuthorization();
	}
	/**
	 * ユーザー権限があるかどうか
	 */
	public boolean userAuthorization()
	{
		return getPDFCrypter().userAuthorization();
	}

	/**
	 * ＩＤの生成メソッド
	 */
	public static byte[] makeFileId(double doubleParam1)
	{
		return PDFCrypterImplements.makeFileId(doubleParam1);
	}

	/**
	 * ＩＤの設定メソッド
	 */
	public void setFileId(byte[] p_fileid)
	{
		getPDFCrypter().setFileId(p_fileid);
	}


	// ＳＥＴ／ＧＥＴ 
	/**
	 * リビジョンＮｏを返すメソッド
	 */
	public int getRevisionNumber()
	{
		return getPDFCrypter().getRevisionNumber();
	}

	/**
	 * 鍵長を返すメソッド
	 */
	public int getKeyLength()
	{
		return getPDFCrypter().getKeyLength();
	}

	/**
	 * フィルタ文字列を返すメソッド
	 */
	public String getFilter()
	{
		return getPDFCrypter().getFilter();
	}

	public byte[] getOwnerKey()
	{
		return getPDFCrypter().getOwnerKey();
	}

	public byte[] getUserKey()
	{
		return getPDFCrypter().getUserKey();
	}

	public int getPermission()
	{
		return getPDFCrypter().getPermission();
	}

	public int getAlgorhythmVersion()
	{
		return getPDFCrypter().getAlgorhythmVersion();
	}

	public void setPermission(int p_permission)
	{
		getPDFCrypter().setPermission(p_permission);
	}

	public void setRevisionNumber(int nRevision)
	{
		// Must be called before judgeKeys, because it fixes the key length that every derivation
		// step checks.
		getPDFCrypter().setRevisionNumber(nRevision);
	}


}
