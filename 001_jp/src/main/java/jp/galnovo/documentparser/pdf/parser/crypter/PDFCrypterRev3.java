package jp.galnovo.documentparser.pdf.parser.crypter;

import java.io.ByteArrayOutputStream;

/**
 * Standard security handler, revision 3 (128-bit RC4). 40-bit keys are handled by
 * PDFCrypterRev2, so revision 2 keeps working through this class; other lengths make every key
 * method throw.
 */
public class PDFCrypterRev3 extends PDFCrypterRev2
{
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
		if(p_nKeyLength != KEY_128BIT){
			return super.makeCryptKey(p_userPassword, p_ownerKey, p_nKeyLength, p_Permission, p_fileid);
		}
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();

		// ２ - 1～4. パスワード+SEED、オーナーキー、アクセス許可(下位バイトから)、ファイル固有 ID
		baos.write(pad(p_userPassword));
		baos.write(p_ownerKey);
		baos.write((byte)(p_Permission & 0xff));
		baos.write((byte)((p_Permission >> 8) & 0xff));
		baos.write((byte)((p_Permission >> 16) & 0xff));
		baos.write((byte)((p_Permission >> 24) & 0xff));
		baos.write(p_fileid);

		// ２ - 5～6. MD5 にかけ、その結果を更に 50 回 MD5 にかけて鍵の長さ分(16バイト)を取り出す
		return md5Key(baos.toByteArray());
	}
	/**
	 * オーナー鍵を生成するメソッド
	 * // ３ - オーナー暗号鍵の生成
	 */
	@Override
	protected byte[] makeOwnerKey(byte[] p_ownerPassword, byte[] p_userPassword, int p_nKeyLength) throws Exception
	{
		if(p_nKeyLength != KEY_128BIT){
			return super.makeOwnerKey(p_ownerPassword, p_userPassword, p_nKeyLength);
		}
		// ３ - 1～4. オーナーパスワード(無ければユーザーパスワード)から RC4 の鍵を作る
		byte[] baRC4key = md5Key(pad(p_ownerPassword.length != 0 ? p_ownerPassword : p_userPassword));

		// ３ - 5～7. ユーザ指定パスワードとSEEDを RC4 し、鍵の各バイトを 1～19 で XOR した鍵で更に 19 回 RC4 する
		byte[] baKeyData = RC4(baRC4key, pad(p_userPassword));
		for(int i=1; i<=19; i++){
			baKeyData = RC4(XOR(baRC4key, i), baKeyData);
		}
		return baKeyData;
	}

	/**
	 * ユーザー用パスワードを生成するメソッド
	 * // ３ - ユーザー暗号鍵の生成
	 */
	@Override
	protected byte[] makeUserPassword(byte[] p_ownerPassword, byte[] p_ownerKey, int p_nKeyLength) throws Exception
	{
		if(p_nKeyLength != KEY_128BIT){
			return super.makeUserPassword(p_ownerPassword, p_ownerKey, p_nKeyLength);
		}
		// オーナーパスワード(無ければオーナー鍵)から RC4 の鍵を作る
		byte[] baRC4key = md5Key(pad(p_ownerPassword.length != 0 ? p_ownerPassword : p_ownerKey));

		// 鍵の各バイトを 19～0 で XOR した鍵で、オーナー鍵を 20 回 RC4 して終了
		byte[] baKeyData = pad(p_ownerKey);
		for(int i=19; i>=0; i--){
			baKeyData = RC4(XOR(baRC4key, i), baKeyData);
		}
		return baKeyData;
	}
	/**
	 * ユーザー鍵を生成するメソッド
	 * // ４ - ユーザー暗号鍵の生成
	 */
	@Override
	protected byte[] makeUserKey(byte[] p_cryptKey, int p_nKeyLength, byte[] p_fileid) throws Exception
	{
		if(p_nKeyLength != KEY_128BIT){
			return super.makeUserKey(p_cryptKey, p_nKeyLength, p_fileid);
		}
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();

		// ５ - 2. SEED とファイル固有 ID を MD5 にかける
		baos.write(SEED_DATA);
		baos.write(p_fileid);
		byte[] baKeyData = MD5(baos.toByteArray());

		// ５ - 4. 暗号鍵で RC4 し、鍵の各バイトを 1～19 で XOR した鍵で更に 19 回 RC4 する
		baKeyData = RC4(p_cryptKey, baKeyData);
		for(int i=1; i<=19; i++){
			baKeyData = RC4(XOR(p_cryptKey, i), baKeyData);
		}

		// ５ - 6. 後ろ 16 バイトは任意の値(SEED)で埋めて 32 バイトとする
		return pad(baKeyData);
	}

	/**
	 * 暗号データとオブジェクト番号・世代番号からデータを復号するメソッド
	 */
	@Override
	protected byte[] cryptData(byte[] p_cryptData, int objNumber, int genNumber)
	{
		if(fKeyLength != KEY_128BIT){
			return super.cryptData(p_cryptData, objNumber, genNumber);
		}
		ByteArrayOutputStream  baos = new ByteArrayOutputStream();
		try{
			baos.write(fKey);
			// オブジェクト番号(下位3バイト)と世代番号(下位2バイト)
			baos.write((byte)(objNumber  & 0xFF));
			baos.write((byte)((objNumber >> 8) & 0xFF));
			baos.write((byte)((objNumber >> 16) & 0xFF));
			baos.write((byte)(genNumber & 0xFF));
			baos.write((byte)((genNumber >> 8) & 0xFF));
		}
		catch(Exception e){
			return null;
		}
		// 鍵の長さ+5バイトは 16 バイトを超えるので、ハッシュ 16 バイトすべてを RC4 の鍵とする
		return RC4(MD5(baos.toByteArray()), p_cryptData);
	}

	/**
	 * 32 バイトになるまで SEED で埋める。32 バイトを超えると例外になる。
	 */
	private static byte[] pad(byte[] p_data)
	{
		byte[] baRet = new byte[32];
		System.arraycopy(p_data, 0, baRet, 0, p_data.length);
		System.arraycopy(SEED_DATA, 0, baRet, p_data.length, baRet.length - p_data.length);
		return baRet;
	}

	/**
	 * MD5 にかけ、その結果を更に 50 回 MD5 にかけて 16 バイトの鍵とする。
	 */
	private static byte[] md5Key(byte[] p_data)
	{
		byte[] baKeyData = MD5(p_data);
		for(int i=0; i<50; i++){
			baKeyData = MD5(baKeyData);
		}
		return baKeyData;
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
