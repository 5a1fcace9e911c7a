/*
 * Holds the shared state of a password-based PDF security handler and the byte-level helpers that
 * key derivation needs. The state covers the passwords, revision, key length, permission bits,
 * file ID, the owner and user key values and the resulting document key; the helpers are MD5, RC4,
 * XOR and byte comparison. Subclasses supply the derivation steps and per-object decryption
 * through the abstract make* methods and cryptData. createInstance chooses the subclass at
 * runtime. setRevisionNumber should run before any key derivation, because it is the only shown
 * code that fills fKeyLength and fAlgorhythmVersion from their initial -1.
 */
package jp.galnovo.documentparser.pdf.parser.crypter;

import java.io.File;
import java.security.MessageDigest;

import jp.galnovo.documentparser.DocumentParserInfo;
import jp.galnovo.documentparser.util.Utility;

import sun.io.ByteToCharConverter;

/**
 *
 * <p>A class to implement Document Parser.</p>
 *
 */

/**
 * <pre>
 * Memo:
 * &lt;&lt;
 *   /Encrypt &lt;except stream、string&gt;
 *   /Filter             標準セキュリティハンドラ
 *   /SubFilterName      暗号化アルゴリズム
 *   /V                  暗号化アルゴリズム ↑にでてくるやつと似てるか？
 *   /Length             暗号鍵のビット数
 *   /CF                 暗号フィルタ
 *   /OE                 ユーザパスワードに対応する暗号鍵
 *   /O                  Acrobatバージョン3以前の場合用
 *   /R                  ユーザオペレーションに対するパーミッションVer （↑でいたのと似てる？何のため？同じ値）
 *   /P                  許可するパーミッション
 *   /U                  Acrobatバージョン3以前の場合用
 *   /UE                 ユーザ暗号鍵
 *   /Perms              許可するパーミッションの数値
 *   /EncryptMetadata    メタデータでの暗号化の実施有無（URIで確認）
 *   /CFM                ファイルを暗号化するフィルタの名前
 *   /Metadata           XMPスキーマのメタデータでの暗号化の実施有無（URIで確認） （↑と同じ？）
 * &gt;&gt;
 * </pre>
 *
 */
public abstract class PDFCrypterImplements
{
	// システムデフォルトエンコーディング
	protected static final String ENV_DEFAULT_ENCODING =
							ByteToCharConverter.getDefault().getCharacterEncoding();
	// 暗号方式定数
	public static final int ACROBAT_VER3_ENCRYPT = 2;       // Acrobatのバージョン3以前の暗号方式定義
	public static final int ACROBAT_VER5_ENCRYPT = 3;       // Acrobatのバージョン5以降の暗号方式定義
	// 暗号鍵ビット数定数
	public static final int KEY_40BIT  = 40;                // 鍵ビット数=40bit
	public static final int KEY_128BIT = 128;               // 鍵ビット数=128bit
	// パスワードのパディング値
	protected static final byte[] SEED_DATA =
									{
										(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E,
										(byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
										(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56,
										(byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
										(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6,
										(byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
										(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE,
										(byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A
									};
	// オーナーパスワード
	protected byte[] fOwnerPassword = null;
	// ユーザーパスワード
	protected byte[] fUserPassword = null;
	// リビジョン
	protected int  fRevision = -1;
	// 暗号メソッド
	protected int  fAlgorhythmVersion = -1;
	// 暗号鍵ビット数
	protected int  fKeyLength = -1;
	// 許可するオペレーション
	protected int  fPermission = -1;
	// ファイル固有ID
	protected byte[] fFileId = null;
	// オーナー鍵
	protected byte[] fOwnerKey = null;
	// ユーザー鍵
	protected byte[] fUserKey = null;
	// 暗号鍵
	protected byte[] fKey = null;
	// 暗号フィルタ
	protected String fFilter = null;
	// オーナー認証済
	protected boolean fOwnerAuthorization = false;
	// ユーザー認証済
	protected boolean fUserAuthorization = false;

	/**
	 * コンストラクタ
	 */
	protected PDFCrypterImplements()
	{
		// A new instance starts with the standard handler name, while the numeric fields stay -1
		// and the arrays stay null until the setters fill them.
		fFilter = "/Standard";                          // 標準セキュリティハンドラ
	}

	/**
	 * 任意の１バイトで対象バイト配列をXOR演算するメソッド
	 * @param p_baTarget    対象データ
	 * @param p_nNumber     XOR数値(int型だが値は0-255)
	 * @return XOR演算済のデータ
	 */
	protected byte[] XOR(byte[] p_baTarget, int p_nNumber)
	{
		// The input is copied first, so the caller's array is left unchanged and only the copy is
		// XORed.
		byte[] baData = new byte[p_baTarget.length];
		System.arraycopy(p_baTarget, 0, baData, 0, p_baTarget.length);

		for(int i=0; i<baData.length; i++){
			// Casting p_nNumber to byte keeps only its low 8 bits, so 256 acts like 0 and 0x1FF
			// acts like 0xFF.
			baData[i] = (byte)((baData[i] ^ (byte)p_nNumber) & 0xFF);
		}

		return baData;
	}

	/**
	 * MD5メソッド
	 */
	public static byte[] MD5(byte[] p_baData)
	{
		try{
			// Returns the 16-byte digest. If the algorithm is unavailable or the input is null,
			// the exception is swallowed and null is returned.
			MessageDigest  md = MessageDigest.getInstance("MD5");
			md.update(p_baData);
			return md.digest();
		}
		catch(Exception e){
		}
		return null;
	}

	/**
	 * RC4メソッド
	 */
	public static byte[] RC4(byte[] p_u8baKey, byte[] p_u8baData)
	{
		// u8t_j_memory is the 256-entry RC4 state table, u8t_symbol is the key repeated out to 256
		// bytes, and p_u8s receives output of the same length as the data.
		byte[] u8t_j_memory = new byte[256];
		byte[] u8t_symbol;
		byte[] p_u8s = new byte[p_u8baData.length];
		byte[] u8s_iu = new byte[256];
		int u8c_test;
		byte u8t_t;
		int u8c_i____put_symbol, u8t_j_symbol, u8t_t_symbol;

		try{
			u8t_symbol = new byte[256];
			for (u8c_test=0; u8c_test<=255; u8c_test++){
				u8t_j_memory[u8c_test] = (byte)(u8c_test & 0xFF);
			}

			for (u8c_test=0; u8c_test<=255; u8c_test++){
				// Key byte i mod key length, so a 5-byte key repeats 51 times and then one more
				// byte. An empty key divides by zero, and that exception is caught below and gives
				// null.
				u8t_symbol[u8c_test] = p_u8baKey[(int)(u8c_test % p_u8baKey.length)];
			}

			u8c_test =  0;
			// Java bytes are signed, but adding them and masking with 0xFF gives the same index as
			// unsigned arithmetic mod 256. For example, 200 + (byte)0x90 (-112) is 88, and 200 +
			// 144 = 344 masks to 88.
			for (u8t_j_symbol=0; u8t_j_symbol<=255; u8t_j_symbol++){
				// 0～255まで(ループ回数)
				u8c_test = ((u8c_test + u8t_j_memory[u8t_j_symbol] + u8t_symbol[u8t_j_symbol])) & 0xFF;
				u8t_t = u8t_j_memory[u8t_j_symbol];
				u8t_j_memory[u8t_j_symbol] = u8t_j_memory[u8c_test];//① Aを Abで置き換える
				u8t_j_memory[u8c_test] = u8t_t;                     //② Abを Aaで置き換え
			}

			// The scheduled table is copied into u8s_iu, which the generation loop below permutes.
			for (u8c_test=0; u8c_test<256; u8c_test++){ u8s_iu[u8c_test] = u8t_j_memory[u8c_test]; }

			// The two indices and the keystream index restart at 0 before output is generated.
			u8c_test = 0;
			u8t_j_symbol = 0;
			u8t_t_symbol = 0;

			for (u8c_i____put_symbol=0; u8c_i____put_symbol<p_u8baData.length; u8c_i____put_symbol++){
				u8c_test = (u8c_test + 1) & 0xFF;
				// The signed byte is added and then masked, which gives the same result as
				// unsigned mod-256 addition.
				u8t_j_symbol = (u8t_j_symbol + u8s_iu[u8c_test]) & 0xFF;
				u8t_t        =  u8s_iu[u8c_test];
				u8s_iu[u8c_test] = u8s_iu[u8t_j_symbol];
				u8s_iu[u8t_j_symbol] = u8t_t;
				u8t_t_symbol = (u8s_iu[u8c_test] + u8s_iu[u8t_j_symbol]) & 0xFF;
				// Each data byte is XORed with one keystream byte, so the same call both encrypts
				// and decrypts with a given key.
				p_u8s[u8c_i____put_symbol] = (byte)((p_u8baData[u8c_i____put_symbol] ^ u8s_iu[u8t_t_symbol]) & 0xFF);
			}

			return p_u8s;
		}
		catch(Exception e){
		}
		// Any exception inside the try, such as an empty key, makes the method return null instead
		// of throwing.
		return null;
	}

	/**
	 * ファイル固有IDを生成するメソッド
	 * 現在時刻×引数の文字列をSEEDの先頭に上書きし、そのMD5を返す
	 */
	public static byte[] makeFileId(double p_dSeed)
	{
		byte[] baFileId = new byte[16];
		// Holds the decimal text of the current time multiplied by the seed; for example, 1000 ms
		// times 2.0 gives "2000.0". Its bytes come from the platform default charset.
		byte[] baTime   = new String("" + System.currentTimeMillis() * p_dSeed).getBytes();
		byte[] baData   = new byte[64];
		System.arraycopy(SEED_DATA, 0, baData, 0, SEED_DATA.length);
		// The time text overwrites the start of a 64-byte buffer whose first 32 bytes are
		// SEED_DATA and whose remaining bytes are zero.
		System.arraycopy(baTime, 0, baData, 0, baTime.length);
		// The 16-byte MD5 of that buffer becomes the ID, so each call with a different time gives
		// a different ID.
		System.arraycopy(MD5(baData), 0, baFileId, 0, 16);
		return baFileId;
	}

	/**
	 * オーナー鍵を生成するメソッド
	 */
	protected abstract byte[] makeOwnerKey(byte[] p_ownerPassword, byte[] p_userPassword, int p_length) throws Exception;

	/**
	 * 暗号鍵を生成するメソッド
	 */
	protected abstract byte[] makeCryptKey(byte[] p_userPassword, byte[] p_ownerKey, int p_nKeyLength, int p_Permission, byte[] p_fileid) throws Exception;

	/**
	 * ユーザー鍵を生成するメソッド
	 */
	protected abstract byte[] makeUserKey(byte[] p_cryptKey, int p_length, byte[] p_fileid) throws Exception;

	/**
	 * ユーザー用パスワードを生成するメソッド
	 */
	protected abstract byte[] makeUserPassword(byte[] p_ownerPassword, byte[] p_ownerKey, int p_length) throws Exception;

	/**
	 * 暗号データとオブジェクト番号・世代番号からデータを復号するメソッド
	 */
	protected abstract byte[] cryptData(byte[] p_cryptData, int objNumber, int genNumber);

	/**
	 * 実装のバージョンを返却する関数
	 */
	public abstract String getVersion();

	/**
	 * 暗号強度(ビット数)を文字列で返却する関数
	 */
	public abstract String getStrengthOfEncryptionString();

	/**
	 * 暗号強度(ビット数)を返却する関数
	 */
	public abstract int getStrengthOfEncryption();


	/**
	 * PDFCrypterインスタンスを生成するメソッド
	 */
	public static PDFCrypterImplements createInstance() throws Exception
	{
		PDFCrypterImplements objPdfCrypter = null;

		Class<?> pdfCrypterClass = null;
		try{
			try {
				// Each jar name is tried in turn, and PDFCrypterRev3 is loaded from the crypter
				// jar in the same directory as that jar's path. An empty path or a load failure
				// moves on to the next name, and the first class that loads ends the search.
				for(int i=0; i<DocumentParserInfo.JAR_NAMES.length; i++){
					try {
						String classPath = Utility.getJavaLibraryPath(DocumentParserInfo.JAR_NAMES[i], null);
						if ((classPath != null) && (classPath.length() != 0)) {
							File dirObj = new File(classPath);
							pdfCrypterClass = Utility.loadClass(dirObj.getParent() + File.separator + DocumentParserInfo.CRYPTER_JAR_NAME, "jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypterRev3");
						} else {
							continue;
						}
					}
					catch(Exception e) {
						continue;
					}

					if (pdfCrypterClass != null) {
						break;
					}
				}
				// If no jar yielded the class, pdfCrypterClass is still null and this line throws,
				// which hands control to the classpath lookup below.
				objPdfCrypter = (PDFCrypterImplements)(pdfCrypterClass.newInstance());
			} catch(Exception  e1){
				// Second attempt: PDFCrypterRev3 is looked up on the ordinary classpath.
				objPdfCrypter = (PDFCrypterImplements)(Class.forName("jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypterRev3").newInstance());
			}
		}catch(Exception  e ){
			PDFCrypterImplements objPdfCrypter2 = null;
			try{
				// Last resort is PDFCrypterRev2, accepted only if its getVersion returns "1.0".
				objPdfCrypter2 = (PDFCrypterImplements)(Class.forName("jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypterRev2").newInstance());
				if (!objPdfCrypter2.getVersion().equals("1.0")) {
					throw new Exception(objPdfCrypter2.getClass().getName() + " is unsupported [" + objPdfCrypter2.getVersion() + "]");
				}
				objPdfCrypter = objPdfCrypter2;
			}catch(Exception  e2 ){
				// The original Rev3 failure e is rethrown, not the Rev2 failure, so callers see
				// why Rev3 could not be created.
				throw e;
			}
			
		}
		return objPdfCrypter;
	}

	/**
	 * オーナーパスワードを文字列で取得するメソッド
	 */
	public String getOwnerPassword()
	{
		return getOwnerPassword(ENV_DEFAULT_ENCODING);
	}

	/**
	 * オーナーパスワードを指定エンコーディングの文字列で取得するメソッド
	 */
	public String getOwnerPassword(String p_encoding)
	{
		try{
			// A null password or an unknown encoding is caught and gives null.
			return new String(fOwnerPassword, p_encoding);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * ユーザーパスワードを文字列で取得するメソッド
	 */
	public String getUserPassword()
	{
		return getUserPassword(ENV_DEFAULT_ENCODING);
	}

	/**
	 * ユーザーパスワードを指定エンコーディングの文字列で取得するメソッド
	 */
	public String getUserPassword(String p_encoding)
	{
		try{
			return new String(fUserPassword, p_encoding);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * 暗号鍵のビット数を取得するメソッド
	 */
	public int getKeyLength()
	{
		return fKeyLength;
	}

	/**
	 * リビジョンを取得するメソッド
	 */
	public int getRevisionNumber()
	{
		return fRevision;
	}

	/**
	 * アルゴリズムバージョンを取得するメソッド
	 */
	public int getAlgorhythmVersion()
	{
		return fAlgorhythmVersion;
	}

	/**
	 * アクセス許可(int値)を取得するメソッド
	 */
	public int getPermission()
	{
		return fPermission;
	}

	/**
	 * 暗号フィルタ文字列を取得するメソッド
	 */
	public String getFilter()
	{
		return fFilter;
	}

	/**
	 * ファイル固有IDを取得するメソッド
	 */
	public byte[] getFileId()
	{
		// The field array itself is returned, not a copy, so a caller that writes into it changes
		// this instance's state. The same holds for the two key getters below.
		return fFileId;
	}

	/**
	 * オーナー用鍵を取得するメソッド
	 */
	public byte[] getOwnerKey()
	{
		return fOwnerKey;
	}

	/**
	 * ユーザー用鍵を取得するメソッド
	 */
	public byte[] getUserKey()
	{
		return fUserKey;
	}

	/**
	 * ユーザー認証済かどうかを返すメソッド
	 */
	public boolean userAuthorization()
	{
		return fUserAuthorization;
	}

	/**
	 * オーナー認証済かどうかを返すメソッド
	 */
	public boolean ownerAuthorization()
	{
		return fOwnerAuthorization;
	}

	// SETメソッド
	/**
	 * オーナーパスワード(byte配列)を設定するメソッド
	 */
	protected void setOwnerPassword(byte[] p_ownerPassword)
	{
		fOwnerPassword = p_ownerPassword;
	}

	/**
	 * オーナーパスワード(文字列)を設定するメソッド
	 */
	protected void setOwnerPassword(String p_ownerPassword)
	{
		setOwnerPassword(p_ownerPassword, ENV_DEFAULT_ENCODING);
	}

	/**
	 * オーナーパスワード(文字列)を指定エンコーディングで設定するメソッド
	 */
	protected void setOwnerPassword(String p_ownerPassword, String p_encoding)
	{
		try{
			// A null string or an unsupported encoding is caught and stores a null password.
			setOwnerPassword(p_ownerPassword.getBytes(p_encoding));
		}
		catch(Exception e){
			setOwnerPassword((byte[])null);
		}
	}

	/**
	 * ユーザーパスワード(byte配列)を設定するメソッド
	 */
	protected void setUserPassword(byte[] p_userPassword)
	{
		fUserPassword = p_userPassword;
	}

	/**
	 * ユーザーパスワード(文字列)を設定するメソッド
	 */
	protected void setUserPassword(String p_userPassword)
	{
		setUserPassword(p_userPassword, ENV_DEFAULT_ENCODING);
	}

	/**
	 * ユーザーパスワード(文字列)を指定エンコーディングで設定するメソッド
	 */
	protected void setUserPassword(String p_userPassword, String p_encoding)
	{
		try{
			setUserPassword(p_userPassword.getBytes(p_encoding));
		}
		catch(Exception e){
			setUserPassword((byte[])null);
		}
	}

	/**
	 * アクセス許可(int値)を設定するメソッド
	 */
	public void setPermission(int p_nPermission)
	{
		fPermission = p_nPermission;
	}

	/**
	 * ファイル固有ID(byte配列)を設定するメソッド
	 */
	public void setFileId(byte[] p_u8baFileId)
	{
		fFileId = p_u8baFileId;
	}

	/**
	 * オーナー認証済フラグを設定するメソッド
	 */
	protected void setOwnerAuthorization(boolean b)
	{
		fOwnerAuthorization = b;
	}

	/**
	 * ユーザー認証済フラグを設定するメソッド
	 */
	protected void setUserAuthorization(boolean b)
	{
		fUserAuthorization = b;
	}

	/**
	 * リビジョンを設定するメソッド
	 */
	public void setRevisionNumber(int p_nRevisionNumber)
	{
		fRevision = p_nRevisionNumber;
		// Revision 3 selects a 128-bit key and algorithm 2, and revision 2 selects a 40-bit key
		// and algorithm 1. Any other value stores only the revision and leaves the key length and
		// algorithm version unchanged.
		if(p_nRevisionNumber==ACROBAT_VER5_ENCRYPT){
			fKeyLength         = KEY_128BIT;
			fAlgorhythmVersion = 2;
		}
		else if(p_nRevisionNumber==ACROBAT_VER3_ENCRYPT){
			fKeyLength         = KEY_40BIT;
			fAlgorhythmVersion = 1;
		}
	}

	/**
	 * byte配列の比較メソッド
	 */
	protected boolean bCompare(byte[] buf1, byte[] buf2)
	{
		boolean bRet = true;

		// まずbyte[]の長さを比較する
		if (buf1.length != buf2.length){
			bRet = false;
			return bRet;
		}

		// 順番に比較していく
		for(int i=0; i<buf1.length; i++){
			if(buf1[i] != buf2[i]){
				bRet = false;
				break;
			}
		}
		return bRet;
	}

}
