/*
 * Implements 40-bit RC4 key derivation and per-object decryption. Each derivation step pads a
 * password or key to 32 bytes with SEED_DATA, takes the first 5 bytes of its MD5 as an RC4 key
 * and, where needed, RC4-processes padded data with that key. Any key length other than 40 makes
 * the make* methods throw and makes cryptData return null, so setRevisionNumber(2) must run first.
 * cryptData depends on fKey, which PDFDecrypter fills only after a password check succeeds.
 */
package jp.galnovo.documentparser.pdf.parser.crypter;

import java.io.ByteArrayOutputStream;

public class PDFCrypterRev2 extends PDFCrypterImplements
{
	// ----------------------------------------------------------------------
	// バージョン 
	private static final String VERSION = "1.0";
	// ----------------------------------------------------------------------
	// RC4 の暗号化bit 数
	public static int STRENGTH_OF_ENCRYPTION = 40;
	// ----------------------------------------------------------------------

	/**
	 * 暗号鍵を生成するメソッド
	 * // ２ - 暗号鍵の生成
	 */
	@Override
	protected byte[] makeCryptKey(byte[] p_userPassword, byte[] p_ownerKey, int p_nKeyLength, int p_Permission, byte[] p_fileid) throws Exception
	{
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		byte[] baPassword = null;
		byte[] baKeyData  = null;

		// パスワード+SEED
		baPassword = new byte[32];
		// The password fills the front and SEED_DATA fills the rest; a 5-byte password takes
		// SEED_DATA bytes 0 to 26 at offsets 5 to 31. Passwords longer than 32 bytes throw
		// IndexOutOfBoundsException.
		System.arraycopy(p_userPassword, 0, baPassword, 0, p_userPassword.length);                                                      // ユーザ指定パスワード
		System.arraycopy(SEED_DATA, 0, baPassword, p_userPassword.length, baPassword.length - p_userPassword.length);  // パディング値

		// ２ - 2. パスワードに続けてオーナーキーを指定
		baos.write(baPassword);
		// The owner key value is appended directly after the 32 padded password bytes.
		baos.write(p_ownerKey);

		// ２ - 3. ４バイトのアクセス許可を指定
		baKeyData = new byte[4];
		// Permission bits are written low byte first, so -4 (0xFFFFFFFC) becomes FC FF FF FF.
		baKeyData[0] = (byte)(p_Permission & 0xff); 
		baKeyData[1] = (byte)((p_Permission >> 8) & 0xff); 
		baKeyData[2] = (byte)((p_Permission >> 16) & 0xff); 
		baKeyData[3] = (byte)((p_Permission >> 24) & 0xff); 
		baos.write(baKeyData);

		// ２ - 4. 最後にファイル固有 ID を指定する
		baos.write(p_fileid);

		// ２ - 5. RC4 の場合は、これを MD5 にかける
		baKeyData = baos.toByteArray();

		// 鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// MD5の結果から鍵の長さ分をそのまま取り出す
			byte[] baRet  = new byte[5];
			baKeyData     = MD5(baKeyData);
			// The first 5 of the 16 digest bytes form the 40-bit document key.
			System.arraycopy(baKeyData, 0, baRet, 0, baRet.length);
			return baRet;
		}else{
			throw new Exception("Revision2 or greater encryption Not supported.");
		}
	}
	/**
	 * オーナー鍵を生成するメソッド
	 * // ３ - オーナー暗号鍵の生成
	 */
	@Override
	protected byte[] makeOwnerKey(byte[] p_ownerPassword, byte[] p_userPassword, int p_nKeyLength) throws Exception
	{
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		byte[] baPassword = null;
		byte[] baKeyData  = null;

		// パスワード+SEED
		baPassword = new byte[32];
		// パスワードのパディング
		// ３ - 1
		// １ - 1
		if(p_ownerPassword.length != 0){
			// オーナーパスワードが指定してあるならそのパスワードを暗号鍵とする
			System.arraycopy(p_ownerPassword, 0, baPassword, 0, p_ownerPassword.length);
			// An empty owner password falls back to the user password as the RC4 key source. A
			// null owner password throws on .length.
			System.arraycopy(SEED_DATA, 0, baPassword, p_ownerPassword.length, baPassword.length - p_ownerPassword.length);
		}else{
			// オーナーパスワードが指定してないならユーザーパスワードを暗号鍵とする
			System.arraycopy(p_userPassword, 0, baPassword, 0, p_userPassword.length);
			System.arraycopy(SEED_DATA, 0, baPassword, p_userPassword.length, baPassword.length - p_userPassword.length);
		}

		// ３ - 3.鍵ビット数毎の処理
		if( p_nKeyLength == KEY_40BIT){
			// ３ - 5.MD5の結果から鍵の長さ分をそのまま取り出す
			byte[] baMD5Data   = MD5(baPassword);
			byte[] baRC4key    = new byte[5];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// ３ - 6.ユーザ指定パスワードとSEEDをRC4する
			// パスワード
			// ３ - 2
			baKeyData = new byte[32];
			// The padded user password is RC4-encrypted with the owner-derived key, which produces
			// the 32-byte owner key value.
			System.arraycopy(p_userPassword, 0, baKeyData, 0, p_userPassword.length);
			System.arraycopy(SEED_DATA, 0, baKeyData, p_userPassword.length, baKeyData.length - p_userPassword.length);

			// ３ - 7.暗号されたユーザ指定パスワードとSEEDの配列を返して終了
			return RC4(baRC4key, baKeyData);

		}else{
			throw new Exception("Revision2 or greater encryption Not supported.");
		}
	}

	/**
	 * ユーザー用パスワードを生成するメソッド
	 * // ３ - ユーザー暗号鍵の生成
	 */
	@Override
	protected byte[] makeUserPassword(byte[] p_ownerPassword, byte[] p_ownerKey, int p_nKeyLength) throws Exception
	{
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		byte[] baPassword = null;
		byte[] baKeyData  = null;

		// パスワード+SEED
		baPassword = new byte[32];
		// パスワードのパディング
		if(p_ownerPassword.length != 0){
			// オーナーパスワードが指定してあるならそのパスワードを暗号鍵とする
			System.arraycopy(p_ownerPassword, 0, baPassword, 0, p_ownerPassword.length);
			System.arraycopy(SEED_DATA, 0, baPassword, p_ownerPassword.length, baPassword.length - p_ownerPassword.length);
		}else{
			// オーナーパスワードが指定してないならオーナー鍵を暗号鍵とする
			System.arraycopy(p_ownerKey, 0, baPassword, 0, p_ownerKey.length);
			// An empty owner password makes the owner key itself the key source; a 32-byte owner
			// key fills the buffer, so the SEED_DATA copy has length 0.
			System.arraycopy(SEED_DATA, 0, baPassword, p_ownerKey.length, baPassword.length - p_ownerKey.length);
		}

		// 鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// MD5の結果から鍵の長さ分を取り出す
			byte[] baMD5Data   = MD5(baPassword);
			byte[] baRC4key    = new byte[5];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// オーナー鍵とSEEDをRC4する
			baKeyData = new byte[32];
			System.arraycopy(p_ownerKey, 0, baKeyData, 0, p_ownerKey.length);
			// makeOwnerKey encrypted the padded user password with this same owner-derived key, so
			// RC4 here undoes it and returns the 32-byte padded user password.
			System.arraycopy(SEED_DATA, 0, baKeyData, p_ownerKey.length, baKeyData.length - p_ownerKey.length);

			// 終了
			return RC4(baRC4key, baKeyData);

		}else{
			throw new Exception("Revision2 or greater encryption Not supported.");
		}
	}
	/**
	 * ユーザー鍵を生成するメソッド
	 * // ４ - ユーザー暗号鍵の生成
	 */
	@Override
	protected byte[] makeUserKey(byte[] p_cryptKey, int p_nKeyLength, byte[] p_fileid) throws Exception
	{
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		byte[] baPassword = null;
		byte[] baKeyData  = null;

		// 鍵ビット数毎の処理
		if( p_nKeyLength == KEY_40BIT){
			// 暗号鍵でSEEDをRC4して終了
			return RC4(p_cryptKey, SEED_DATA);

		}else{
			throw new Exception("Revision2 or greater encryption Not supported.");
		}
	}

	/**
	 * 暗号データとオブジェクト番号・世代番号からデータを復号するメソッド
	 */
	@Override
	protected byte[] cryptData(byte[] p_cryptData, int objNumber, int genNumber)
	{
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		byte[] baMD5Data;
		try{
			// A null fKey throws here and ends in the catch, which returns null.
			baos.write(fKey);
			// オブジェクト番号(下位3バイト)と世代番号(下位2バイト)
			baos.write((byte)(objNumber  & 0xFF));
			baos.write((byte)((objNumber >> 8) & 0xFF));
			baos.write((byte)((objNumber >> 16) & 0xFF));
			baos.write((byte)(genNumber & 0xFF));
			baos.write((byte)((genNumber >> 8) & 0xFF));
			byte[] baHash = MD5(baos.toByteArray());
			// バージョンでキーサイズ変化
			if(fKeyLength != KEY_40BIT){
				// A fKeyLength of -1, left when setRevisionNumber was never called, also lands
				// here and gives null.
				throw new Exception("Revision2 or greater encryption Not supported.");
			}
			// 5 key bytes plus 5 number bytes give a 10-byte object key taken from the front of
			// the hash.
			baMD5Data   = new byte[10];
			System.arraycopy(baHash, 0, baMD5Data, 0, baMD5Data.length);
		}
		catch(Exception e){
			return null;
		}
		// RC4 is symmetric, so this both decrypts and encrypts object data.
		return RC4(baMD5Data, p_cryptData);
	}

	@Override
	public String getVersion()
	{
		return VERSION;
	}
	@Override
	public String getStrengthOfEncryptionString()
	{
		return (String.valueOf(STRENGTH_OF_ENCRYPTION));
	}
	@Override
	public int getStrengthOfEncryption()
	{
		return STRENGTH_OF_ENCRYPTION;
	}
}
