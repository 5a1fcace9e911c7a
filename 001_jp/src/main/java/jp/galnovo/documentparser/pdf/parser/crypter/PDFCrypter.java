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
	 * callers then call a method on that null.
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
		return getCrypter().getStrengthOfEncryptionString();
	}

	/**
	 * Each call loads a fresh instance just to read its fixed strength value.
	 */
	public static int getLevelToEncryption()
	{
		int ret = -1;
		return getCrypter().getStrengthOfEncryption();
	}


}
