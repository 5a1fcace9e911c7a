/*
 * Wraps one PDFCrypterImplements created by each constructor, loads it with owner and user
 * passwords, a revision number and a permission value, and exposes that state through getters. The
 * calls must come in order: construct, then setFileId, then makeKeys. makeKeys derives the owner
 * key, the encryption key and the user key for the /Standard filter and sets both authorization
 * flags. encryptData then passes each object's bytes to the crypter with its object and generation
 * numbers. The static getPermission overloads build the permission int that the constructors take.
 */
package jp.galnovo.documentparser.pdf.parser.crypter;

public class PDFEncrypter {

	public static final int PERM_MODIFY_NOT = 0x0000;
	public static final int PERM_MODIFY_ASSEMBLE = 0x0001;
	public static final int PERM_MODIFY_INPUT = 0x0002;
	public static final int PERM_MODIFY_ANNOTATION = 0x0003;
	public static final int PERM_MODIFY_ALL = 0x0004;

	public static final int PERM_PRINT_NOT = 0x0000;
	public static final int PERM_PRINT_LOW_RESOLUTION = 0x0001;
	public static final int PERM_PRINT_ALL = 0x0002;

	/**
	 * Set by init, which each constructor calls first because every later step goes through this
	 * crypter.
	 */
	private PDFCrypterImplements fPdfCrypter = null;

	private void init() throws Exception {
		setPDFCrypter(PDFCrypterImplements.createInstance());
	}

	private void setPDFCrypter(PDFCrypterImplements inObj) {
		fPdfCrypter = inObj;
	}

	private PDFCrypterImplements getPDFCrypter() {
		return fPdfCrypter;
	}

	/**
	 * Null passwords become empty arrays so the crypter always receives a value; the bytes are
	 * passed on as given, with no encoding step.
	 */
	public PDFEncrypter(byte[] ownerPass, byte[] userPass, int versionNum, int permission) throws Exception {
		init();
		if (ownerPass == null) {
			ownerPass = new byte[0];
		}
		if (userPass == null) {
			userPass = new byte[0];
		}
		getPDFCrypter().setOwnerPassword(ownerPass);
		getPDFCrypter().setUserPassword(userPass);
		getPDFCrypter().setRevisionNumber(versionNum);
		getPDFCrypter().setPermission(permission);
	}

	public PDFEncrypter(String ownerPass, String userPass, int versionNum, int permission) throws Exception {
		init();
		if (ownerPass == null) {
			ownerPass = new String("");
		}
		if (userPass == null) {
			userPass = new String("");
		}
		getPDFCrypter().setOwnerPassword(ownerPass);
		getPDFCrypter().setUserPassword(userPass);
		getPDFCrypter().setRevisionNumber(versionNum);
		getPDFCrypter().setPermission(permission);
	}

	/**
	 * Works like the String constructor, but the passwords become bytes in the given encoding; a
	 * null encoding falls back to the crypter's ENV_DEFAULT_ENCODING.
	 */
	public PDFEncrypter(String ownerPass, String userPass, int versionNum, int permission, String encoding) throws Exception {
		init();
		if (ownerPass == null) {
			ownerPass = new String("");
		}
		if (userPass == null) {
			userPass = new String("");
		}
		if (encoding == null) {
			encoding = getPDFCrypter().ENV_DEFAULT_ENCODING;
		}
		getPDFCrypter().setOwnerPassword(ownerPass, encoding);
		getPDFCrypter().setUserPassword(userPass, encoding);
		getPDFCrypter().setRevisionNumber(versionNum);
		getPDFCrypter().setPermission(permission);
	}

	public void makeKeys() {
		try {
			// Returns without deriving anything, and leaves the authorization flags unchanged,
			// while an input is missing: a null password or file ID, or a key length or permission
			// still at -1. This is why setFileId must run first.
			if(getPDFCrypter().fOwnerPassword == null
			|| getPDFCrypter().fUserPassword == null
			|| getPDFCrypter().fKeyLength == -1
			|| getPDFCrypter().fPermission == -1
			|| getPDFCrypter().fFileId == null) {
				return;
			}
			getPDFCrypter().fFilter = "/Standard";
			// The order matters: the owner key comes from both passwords, the encryption key needs
			// that owner key plus the permission and file ID, and the user key is made from the
			// encryption key.
			getPDFCrypter().fOwnerKey = getPDFCrypter().makeOwnerKey(
					getPDFCrypter().fOwnerPassword,
					getPDFCrypter().fUserPassword,
					getPDFCrypter().fKeyLength
				);
			getPDFCrypter().fKey =
					getPDFCrypter().makeCryptKey(
						getPDFCrypter().fUserPassword,
						getPDFCrypter().fOwnerKey,
						getPDFCrypter().fKeyLength,
						getPDFCrypter().fPermission,
						getPDFCrypter().fFileId
					);
			getPDFCrypter().fUserKey =
					getPDFCrypter().makeUserKey(
						getPDFCrypter().fKey,
						getPDFCrypter().fKeyLength,
						getPDFCrypter().fFileId
					);
		} catch(Exception e) {
			// Any failure in the three steps clears both flags, and PDFLinearizedMainHintObject
			// checks those flags before it calls encryptData.
			getPDFCrypter().fOwnerAuthorization = false;
			getPDFCrypter().fUserAuthorization = false;
			return;
		}
		getPDFCrypter().fOwnerAuthorization = true;
		getPDFCrypter().fUserAuthorization = true;
	}

	public byte[] encryptData(byte[] data, int objNum, int generationNum) {
		return getPDFCrypter().cryptData(data, objNum, generationNum);
	}

	public static int getPermission(
		boolean disabilitiesAccess,
    boolean copyContentsAccess,
		int modifyType,
		int printAccess
	) {
		// The base sets bits 6, 7 and 12-31 (0-based shifts), and each argument ORs in more bits.
		// Example: no disability flag, copy allowed, PERM_MODIFY_NOT and PERM_PRINT_ALL give
		// 0xfffff0c0 | 0x10 | 0x4 | 0x800 = 0xfffff8d4.
		int permission = 0xfffff0c0;
    if (disabilitiesAccess) {
			permission |= 1 << 9;
		}
    if (copyContentsAccess) {
			permission |= 1 << 4;
		}
		if (modifyType == PERM_MODIFY_INPUT) {
			// The base value already sets bits 6 and 7, so in this group only bit 8 changes the
			// result.
			permission |= (1 << 6)
							| (1 << 7)
							| (1 << 8);
		} else if (modifyType == PERM_MODIFY_ANNOTATION) {
			permission |= (1 << 5)
							| (1 << 6)
							| (1 << 7)
							| (1 << 8);
		} else if (modifyType == PERM_MODIFY_ALL) {
			permission |= (1 << 3)
							| (1 << 5)
							| (1 << 6)
							| (1 << 7)
							| (1 << 8);
		} else if (modifyType == PERM_MODIFY_ASSEMBLE) {
			permission |= (1 << 6)
							| (1 << 7)
							| (1 << 10);
		}
		if (printAccess == PERM_PRINT_LOW_RESOLUTION) {
			permission |= 1 << 2;
		}
		if (printAccess == PERM_PRINT_ALL) {
			permission |= (1 << 2)
							| (1 << 11);
		}
		return permission & 0xffffffff;
	}
	
	public static int getPermission(
		boolean print,
		boolean modify,
		boolean copyContent,
		boolean annotation
	) {
		// Bits 6-31 start set and bits 0-1 stay clear; the four flags add bits 2-5. Example: print
		// and copyContent only give 0xffffffc0 | 0x4 | 0x10 = 0xffffffd4.
		int permission = 0xffffffc0;
		if (print) {
			permission |= 1 << 2;
		}
		if(modify) {
			permission |= 1 << 3;
		}
		if(copyContent) {
			permission |= 1 << 4;
		}
		if(annotation) {
			permission |= 1 << 5;
		}
		return permission & 0xffffffff;
	}
	
	
	public boolean ownerAuthorization() {
		return getPDFCrypter().ownerAuthorization();
	}
	
	public boolean userAuthorization() {
		return getPDFCrypter().userAuthorization();
	}
	
	public static byte[] makeFileId(double seed) {
		return PDFCrypterImplements.makeFileId(seed);
	}
	
	public void setFileId(byte[] id) {
		getPDFCrypter().setFileId(id);
	}

  public int getRevisionNumber() {
    return getPDFCrypter().getRevisionNumber();
  }

  public int getKeyLength() {
    return getPDFCrypter().getKeyLength();
  }

  public String getFilter() {
    return getPDFCrypter().getFilter();
  }

  public byte[] getOwnerKey() {
    return getPDFCrypter().getOwnerKey();
  }

  public byte[] getUserKey() {
    return getPDFCrypter().getUserKey();
  }

  public int getPermission() {
    return getPDFCrypter().getPermission();
  }

  public int getAlgorhythmVersion() {
    return getPDFCrypter().getAlgorhythmVersion();
  }

  public byte[] getFileId() {
    return getPDFCrypter().getFileId();
  }

}
