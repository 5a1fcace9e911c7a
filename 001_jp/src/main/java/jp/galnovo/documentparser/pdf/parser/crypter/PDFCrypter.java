package jp.galnovo.documentparser.pdf.parser.crypter;

public abstract class PDFCrypter extends PDFCrypterImplements
{

	public static void main(String[] args)
	{
		getCrypter();

		System.out.println("Strength of encryption : " + getLevelToEncryptionString() + "bit");
		System.out.println("");
	}

	/**
	 * Returns null when no implementation can be created; the exception is only printed, and
	 * callers then fall back to their default value.
	 */
	private static PDFCrypterImplements getCrypter()
	{
		PDFCrypterImplements p = null;
		try {
			p = createInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return p;
	}

	public static String getLevelToEncryptionString()
	{
		String ret = "none.";
		PDFCrypterImplements p = getCrypter();
		return p == null ? ret : p.getStrengthOfEncryptionString();
	}

	/**
	 * Each call loads a fresh instance just to read its fixed strength value.
	 */
	public static int getLevelToEncryption()
	{
		int ret = -1;
		PDFCrypterImplements p = getCrypter();
		return p == null ? ret : p.getStrengthOfEncryption();
	}


}
