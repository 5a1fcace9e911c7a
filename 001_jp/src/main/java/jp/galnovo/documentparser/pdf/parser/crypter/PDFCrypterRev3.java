package jp.galnovo.documentparser.pdf.parser.crypter;

import java.io.ByteArrayOutputStream;

/**
 * Standard security handler, revision 3 (128-bit RC4) and revision 2 (40-bit RC4). The key length
 * set by setRevisionNumber chooses the algorithm; other lengths make every key method throw.
 */
public class PDFCrypterRev3 extends PDFCrypterImplements
{
	// ----------------------------------------------------------------------
	// バージョン 
	private static final String VERSION = "1.0";
	// ----------------------------------------------------------------------
	// RC4 の暗号化bit 数
	public static int STRENGTH_OF_ENCRYPTION = 128;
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
		System.arraycopy(p_userPassword, 0, baPassword, 0, p_userPassword.length);                                                      // ユーザ指定パスワード
		System.arraycopy(SEED_DATA, 0, baPassword, p_userPassword.length, baPassword.length - p_userPassword.length);  // パディング値

		// ２ - 2. パスワードに続けてオーナーキーを指定
		baos.write(baPassword);
		baos.write(p_ownerKey);

		// ２ - 3. ４バイトのアクセス許可を指定(下位バイトから)
		baKeyData = new byte[4];
		baKeyData[0] = (byte)(p_Permission & 0xff); 
		baKeyData[1] = (byte)((p_Permission >> 8) & 0xff); 
		baKeyData[2] = (byte)((p_Permission >> 16) & 0xff); 
		baKeyData[3] = (byte)((p_Permission >> 24) & 0xff); 
		baos.write(baKeyData);

		// ２ - 4. 最後にファイル固有 ID を指定する
		baos.write(p_fileid);

		// ２ - 5. RC4 の場合は、これを MD5 にかける
		baKeyData = MD5(baos.toByteArray());

		// 鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// MD5の結果から鍵の長さ分をそのまま取り出す
			byte[] baRet  = new byte[5];
			System.arraycopy(baKeyData, 0, baRet, 0, baRet.length);
			return baRet;
		}else if(p_nKeyLength == KEY_128BIT){
			// ２ - 6. MD5 の結果を更に 50 回 MD5 にかけ、鍵の長さ分(16バイト)を取り出す
			byte[] baRet  = new byte[16];
			for(int i=0; i<50; i++){
				baKeyData = MD5(baKeyData);
			}
			System.arraycopy(baKeyData, 0, baRet, 0, baRet.length);
			return baRet;
		}else{
			throw new Exception("Revision3 or greater encryption Not supported.");
		}
	}
	/**
	 * オーナー鍵を生成するメソッド
	 * // ３ - オーナー暗号鍵の生成
	 */
	@Override
	protected byte[] makeOwnerKey(byte[] p_ownerPassword, byte[] p_userPassword, int p_nKeyLength) throws Exception
	{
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
			// オーナーパスワードが指定してないならユーザーパスワードを暗号鍵とする
			System.arraycopy(p_userPassword, 0, baPassword, 0, p_userPassword.length);
			System.arraycopy(SEED_DATA, 0, baPassword, p_userPassword.length, baPassword.length - p_userPassword.length);
		}

		// ３ - 6.ユーザ指定パスワードとSEED
		baKeyData = new byte[32];
		System.arraycopy(p_userPassword, 0, baKeyData, 0, p_userPassword.length);
		System.arraycopy(SEED_DATA, 0, baKeyData, p_userPassword.length, baKeyData.length - p_userPassword.length);

		// ３ - 3.鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// ３ - 5.MD5の結果から鍵の長さ分をそのまま取り出す
			byte[] baMD5Data   = MD5(baPassword);
			byte[] baRC4key    = new byte[5];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// ３ - 7.暗号されたユーザ指定パスワードとSEEDの配列を返して終了
			return RC4(baRC4key, baKeyData);

		}else if(p_nKeyLength == KEY_128BIT){
			// ３ - 4.MD5の結果を更に 50 回 MD5 にかけ、鍵の長さ分を取り出す
			byte[] baMD5Data   = MD5(baPassword);
			for(int i=0; i<50; i++){
				baMD5Data = MD5(baMD5Data);
			}
			byte[] baRC4key    = new byte[16];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// ３ - 6.ユーザ指定パスワードとSEEDをRC4する
			baKeyData = RC4(baRC4key, baKeyData);
			// ３ - 7.鍵の各バイトを 1～19 で XOR した鍵で、更に 19 回 RC4 する
			for(int i=1; i<=19; i++){
				baKeyData = RC4(XOR(baRC4key, i), baKeyData);
			}
			return baKeyData;

		}else{
			throw new Exception("Revision3 or greater encryption Not supported.");
		}
	}

	/**
	 * ユーザー用パスワードを生成するメソッド
	 * // ３ - ユーザー暗号鍵の生成
	 */
	@Override
	protected byte[] makeUserPassword(byte[] p_ownerPassword, byte[] p_ownerKey, int p_nKeyLength) throws Exception
	{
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
			System.arraycopy(SEED_DATA, 0, baPassword, p_ownerKey.length, baPassword.length - p_ownerKey.length);
		}

		// オーナー鍵とSEED
		baKeyData = new byte[32];
		System.arraycopy(p_ownerKey, 0, baKeyData, 0, p_ownerKey.length);
		System.arraycopy(SEED_DATA, 0, baKeyData, p_ownerKey.length, baKeyData.length - p_ownerKey.length);

		// 鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// MD5の結果から鍵の長さ分を取り出す
			byte[] baMD5Data   = MD5(baPassword);
			byte[] baRC4key    = new byte[5];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// オーナー鍵とSEEDをRC4して終了
			return RC4(baRC4key, baKeyData);

		}else if(p_nKeyLength == KEY_128BIT){
			// MD5の結果を更に 50 回 MD5 にかけ、鍵の長さ分を取り出す
			byte[] baMD5Data   = MD5(baPassword);
			for(int i=0; i<50; i++){
				baMD5Data = MD5(baMD5Data);
			}
			byte[] baRC4key    = new byte[16];
			System.arraycopy(baMD5Data, 0, baRC4key, 0, baRC4key.length);

			// 鍵の各バイトを 19～0 で XOR した鍵で、オーナー鍵を 20 回 RC4 して終了
			for(int i=19; i>=0; i--){
				baKeyData = RC4(XOR(baRC4key, i), baKeyData);
			}
			return baKeyData;

		}else{
			throw new Exception("Revision3 or greater encryption Not supported.");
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
		byte[] baKeyData  = null;

		// 鍵ビット数毎の処理
		if(p_nKeyLength == KEY_40BIT){
			// 暗号鍵でSEEDをRC4して終了
			return RC4(p_cryptKey, SEED_DATA);

		}else if(p_nKeyLength == KEY_128BIT){
			// ５ - 2. SEED とファイル固有 ID を MD5 にかける
			baos.write(SEED_DATA);
			baos.write(p_fileid);
			baKeyData = MD5(baos.toByteArray());

			// ５ - 4. 暗号鍵で RC4 し、鍵の各バイトを 1～19 で XOR した鍵で更に 19 回 RC4 する
			baKeyData = RC4(p_cryptKey, baKeyData);
			for(int i=1; i<=19; i++){
				baKeyData = RC4(XOR(p_cryptKey, i), baKeyData);
			}

			// ５ - 6. 後ろ 16 バイトは任意の値(SEED)で埋めて 32 バイトとする
			byte[] baRet = new byte[32];
			System.arraycopy(baKeyData, 0, baRet, 0, baKeyData.length);
			System.arraycopy(SEED_DATA, 0, baRet, baKeyData.length, baRet.length - baKeyData.length);
			return baRet;

		}else{
			throw new Exception("Revision3 or greater encryption Not supported.");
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
			baos.write(fKey);
			// オブジェクト番号(下位3バイト)と世代番号(下位2バイト)
			baos.write((byte)(objNumber  & 0xFF));
			baos.write((byte)((objNumber >> 8) & 0xFF));
			baos.write((byte)((objNumber >> 16) & 0xFF));
			baos.write((byte)(genNumber & 0xFF));
			baos.write((byte)((genNumber >> 8) & 0xFF));
			byte[] baHash = MD5(baos.toByteArray());
			// バージョンでキーサイズ変化(鍵の長さ+5バイト、最大16バイト)
			if(fKeyLength == KEY_40BIT){
				baMD5Data   = new byte[10];
			}else if(fKeyLength == KEY_128BIT){
				baMD5Data   = new byte[16];
			}else{
				throw new Exception("Revision3 or greater encryption Not supported.");
			}
			System.arraycopy(baHash, 0, baMD5Data, 0, baMD5Data.length);
		}
		catch(Exception e){
			return null;
		}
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
