/*
 * Packs the objects of a PDF into one PDFObjectStreamObject and can rewrite the whole document
 * around it. parse screens the object list and adds the eligible objects to the stream object,
 * which must first be set with setPDFObjectStreamObject. restructuringPDF builds the stream and
 * PDFXRefObject, writes the header, each object that was not packed, a classic xref and a short
 * trailer. It then writes an empty xref section and the original trailer, which points to the
 * earlier sections through /Prev and /XRefStm. Every offset comes from summing the byte counts the
 * write helpers return.
 */
package jp.galnovo.documentparser.pdf.parser.objectstream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.PDFXref;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizedEncryptObject;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizer;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataXref;

public class PDFObjectStream {

	/**
	 * PDF Version 1.5
	 */
	public static final double VERSION = 1.5;

	/**
	 * Stays null after the no-argument constructor or a null or empty Vector, and addObject or
	 * addObjects then throw until setObjects is called.
	 */
	private ArrayList fObjects = null;

	private PDFObjectStreamObject fObjStmObj = null;

	private PDFXRefObject fXRefObj = null;

	/**
	 * Set only by the PDF constructor; restructuringPDF reads the document from here.
	 */
	private PDF fInputPdf = null;

	public PDFObjectStream() {
		// NOP
	}

	public PDFObjectStream(PDF pPdf) {
		setPDF(pPdf);
	}

	/**
	 * Copies the Vector into a new ArrayList, casting each element to PDFObject.
	 */
	public PDFObjectStream(Vector pObjects) {
		getObjects(pObjects);
	}

	public PDFObjectStream(ArrayList pObjects) {
		setObjects(pObjects);
	}

	public void setObjects(ArrayList pObjects) {
		fObjects = pObjects;
	}

	public void addObject(PDFObject pObj) {
		fObjects.add(pObj);
	}

	private void setPDF(PDF pPdf) {
		fInputPdf = pPdf;
		getObjects(pPdf);
	}

	private PDF getPDF() {
		return fInputPdf;
	}

	private ArrayList getObjects() {
		return fObjects;
	}

	public void addObjects(ArrayList pObjects) {
		for (int i = 0; i < pObjects.size(); i++) {
			fObjects.add(pObjects.get(i));
		}
	}

	public void addObjects(PDFObject pObject) {
		fObjects.add(pObject);
	}

	/**
	 * Walks numbers 1 to getMaxObjectNumber and skips missing ones, so the list ends up ordered by
	 * object number.
	 */
	private void getObjects(PDF pPdf) {
		PDFObject lObject = null;
		if (pPdf == null) {
			return;
		}
		ArrayList lLsit = new ArrayList();
		int lObjectCount = pPdf.getMaxObjectNumber();
		for (int i = 1; i <= lObjectCount; i++) {
			lObject = pPdf.getObject(i);
			if (lObject == null) {
				continue;
			}
			lLsit.add(lObject);
		}
		setObjects(lLsit);
	}

	private void getObjects(Vector pList) {
		if (pList == null) {
			return;
		}
		if (pList.size() == 0) {
			return;
		}
		ArrayList lLsit = new ArrayList();
		for (int i = 0; i < pList.size(); i++) {
			lLsit.add((PDFObject) pList.get(i));
		}
		setObjects(lLsit);
	}

	public void setPDFXRefObject(PDFXRefObject pObj) {
		fXRefObj = pObj;
	}

	public PDFXRefObject getPDFXRefObject() {
		return fXRefObj;
	}

	public void setPDFObjectStreamObject(PDFObjectStreamObject pObj) {
		fObjStmObj = pObj;
	}

	public PDFObjectStreamObject getPDFObjectStreamObject() {
		return fObjStmObj;
	}

	/**
	 * Uses the object list captured at construction; getPDFObjectStreamObject must be non-null or
	 * parse fails at setXRefObject.
	 */
	public PDFObjectStreamObject parse() throws IOException {
		return parse(getObjects(), false);
	}

	/**
	 * ArrayList で保持されている PDFObject クラスの集まりを、PDF オブジェクトストリーム、
	 * /Type /ObjStm を持つ PDFObject クラスにセットします。 PDF オブジェクトストリームの仕様 <OBJECT_NUMBER>
	 * <START_POSITION> <OBJECT_NUMBER> <START_POSITION> <OBJECT_NUMBER>
	 * <START_POSITION> <OBJECT_NUMBER> <START_POSITION> ... <OBJECT>...1 <OBJECT>...1
	 * <OBJECT>...1 <OBJECT>...1 ... 1 つのオブジェクトは START_POSITION を持ちます。 <OBJECT>
	 * というオブジェクトが格納されています。 /Flate でエンコードしてたり、/Length を持っているオブジェクトは 出来ないと思われます。
	 *
	 * @param pObjects
	 * @param pDelete
	 * @throws IOException
	 */
	public PDFObjectStreamObject parse(ArrayList pObjects, boolean pDelete)
			throws IOException {
		PDFObjectStreamObject lObjectStream = getPDFObjectStreamObject();
		lObjectStream.setXRefObject(getPDFXRefObject());

		PDFObject lObj = null;
		Object lObject = null;

		// Stream objects cannot be stored inside an object stream under the PDF standard. Anything
		// with /Length or a stream body is therefore skipped, as are the stream and xref objects
		// themselves.
		for (int i = 0; i < pObjects.size(); i++) {
			lObject = pObjects.get(i);
			// 以下のオブジェクトは除外
			if (lObject == null) {
				continue;
			}
			if (lObject instanceof PDFObjectStreamObject) {
				continue;
			}
			if (lObject instanceof PDFXRefObject) {
				continue;
			}

			lObj = (PDFObject) lObject;
			if (lObj.getParameter("/Length") != null) {
				continue;
			}
			if (lObj.getStream() != null) {
				continue;
			}
			lObjectStream.addObject(lObj);

		}
		// Deleting replaces entries with null instead of removing them, so indexes in the caller's
		// list stay valid.
		if (pDelete) {
			deleteObjects(lObjectStream, pObjects);
		}
		return lObjectStream;
	}

	/**
	 * Matches by object number against each number the stream reports, nulling the first list slot
	 * found per list element.
	 */
	private void deleteObjects(PDFObjectStreamObject pObjectStream,
			ArrayList pObjects) {
		ArrayList lObjectNumbers = pObjectStream.getObjectNumberList();
		PDFObject lObj = null;
		int lObjectNumber = -1;
		for (int i = 0; i < pObjects.size(); i++) {
			lObj = (PDFObject) pObjects.get(i);
			if (lObj == null) {
				continue;
			}

			for (int j = 0; j < lObjectNumbers.size(); j++) {
				lObjectNumber = ((Integer) lObjectNumbers.get(j)).intValue();
				if (lObj.getObjectNumber() == lObjectNumber) {
					pObjects.set(i, null);
					break;
				}
			}
		}
	}

	public boolean restructuringPDF(OutputStream pOut) throws Exception {
		int lOffset = 0;
		PDF lPdf = getPDF();

		// 情報辞書 (/Info キーで参照されている辞書) の実態を取得します。
		PDFTrailer lTrailer = lPdf.getTrailer();
		PDFDataIndirect lInfoIndirect = (PDFDataIndirect) lTrailer
				.getParameter("/Info");
		// トレーラから辞書の実態の持ちオブジェクト番号を取得します。
		// トレーラにあるオブジェクト番号から辞書の実態を取得します。
		// 辞書情報をセットします。(/Info の無い文書では何もしません)
		if (lInfoIndirect != null) {
			PDF.setInfoData(lPdf
					.getObject(lInfoIndirect.getObjectNumber()));
		}

		// PDF オブジェクトストリームの ObjectNumber が lObjectNumber
		int lObjectNumber = lPdf.getNextObjectNumber();

		setPDFObjectStreamObject(new PDFObjectStreamObject(lPdf,
				lObjectNumber, 0));

		// XRef の ObjectNumber
		lObjectNumber++;
		setPDFXRefObject(new PDFXRefObject(lPdf,
				lObjectNumber, 0));

		lTrailer = lPdf.getTrailer();

		int lEncryptObjectNumber = -1;
		PDFEncrypter lEncrypter = lPdf.getEncrypter();
		if (lEncrypter != null) {
			lObjectNumber++;
			lEncryptObjectNumber = lObjectNumber;
			lPdf.addObject(PDFLinearizer.getEncryptObject(lPdf, lTrailer,
					lObjectNumber, lEncrypter));
		}

		// fObjects was captured at construction, so the encrypt, stream and xref objects added to
		// lPdf are not in it. Returning false here happens before anything is written to pOut.
		PDFObjectStreamObject lStm = parse(getObjects(), false);
		if (lStm.getObjectCount() <= 0) {
			return false;
		}
		PDFXRefObject lXRef = lStm.getXRefObject();
		// The -1 placeholders are replaced in the write loop once the real offsets of these two
		// objects are known.
		lXRef.addEntry(lStm.getObjectNumber(), -1, -1, -1);
		lXRef.addEntry(lXRef.getObjectNumber(), -1, -1, -1);

		lPdf.addObject(lStm);
		lPdf.addObject(lXRef);

		// Object streams need version 1.5, so the header is raised before it is written.
		double lVersion = Double.parseDouble(lPdf.getHeader().getVersion());
		if (lVersion < 1.5) {
			lPdf.getHeader().setVersion(1.5);
		}

		// ファイルヘッダの出力
		lOffset += write(lPdf.getHeader().getBytes(), pOut);

		// XREF の出力
		PDFXref lXref = new PDFXref(lPdf);
		// Object 0 heads the free list, with generation 65535.
		lXref.add(new PDFDataXref(0, 0L, 65535, false));
		PDFObject lObj = null;
		int lXRefOffset = -1;
		// Packed objects, the stream object and the xref object all get free entries in the
		// classic table. The stream and xref object have their offsets recorded in the xref object
		// instead, with replaceEntry and type 1.
		for (int i = 1; i <= lPdf.getMaxObjectNumber(); i++) {
			lObj = lPdf.getObject(i);
			if (lObj == null) {
				lXref.addXref(new PDFDataXref(0, 0L, 65535, false));
			} else {
				if (getPDFObjectStreamObject().existsObject(
						lObj.getObjectNumber())) {
					lObj = null;
				}

				if (lObj == null) {
					lXref.addXref(new PDFDataXref(0, 0L, 65535, false));
				} else {
					if (lObj instanceof PDFObjectStreamObject) {
						((PDFObjectStreamObject) lObj).setEncrypter(lEncrypter);
						lXRef.replaceEntry(lObj.getObjectNumber(),
								1, lOffset, 0);
						lXref.addXref(new PDFDataXref(0, 0L, 65535, false));
					} else if (lObj instanceof PDFXRefObject) {
						// Kept for /XRefStm; it stays -1 if no xref object is reached.
						lXRefOffset = lOffset;
						((PDFXRefObject) lObj).replaceEntry(
								lObj.getObjectNumber(), 1,
								lXRefOffset, 0);
						lXref.addXref(new PDFDataXref(0, 0L, 65535, false));
					} else if (lObj instanceof PDFLinearizedEncryptObject) {
						lXref.addXref(new PDFDataXref(lObj.getObjectNumber(),
								lOffset, lObj.getGenerateNumber(), true));
					} else {
						// Ordinary objects are encrypted in place just before serialization; the
						// encrypt dictionary branch above skips this.
						if (lEncrypter != null) {
							lObj.encryptObject(lEncrypter);
						}

						lXref.addXref(new PDFDataXref(lObj.getObjectNumber(),
								lOffset, lObj.getGenerateNumber(), true));

					}
					// lOffset sums every byte written since the header, so each recorded offset is
					// that object's first byte in the output.
					lOffset += write(lObj.getBytes(), pOut);
				}

			}
		}
		// XREF が出力される Offset を保持しておきます。
		// このあとの lofffset で XREF が上書きされるためです。

		int lStartXref = lOffset;
		lOffset += write(lXref.getBytes(), pOut);

		// トレーラ辞書を作成します。
		PDFTrailer lTrailerStm = new PDFTrailer(lPdf);
		lTrailerStm.add(new PDFDataDictionary());
		// /Size is one more than the highest object number, for example 23 when the highest is 22.
		lTrailerStm.setParameter("/Size", new PDFDataDecimal(lPdf
				.getMaxObjectNumber() + 1));
		lOffset += write(lTrailerStm.getBytes(true, false), pOut);

		// 空の XREF が出力される Offset を startxref とします。
		int lEmptyXref = lOffset;
		// An empty "0 0" subsection. The original trailer's startxref points here and reaches the
		// full classic xref through /Prev and the xref stream through /XRefStm.
		lOffset += write("xref\r\n", pOut);
		lOffset += write("0 0\r\n", pOut);
		lTrailer.setStartXref(lEmptyXref);
		lTrailer.setParameter("/Size", new PDFDataDecimal(lPdf
				.getMaxObjectNumber() + 1));
		lTrailer.setParameter("/Prev", new PDFDataDecimal(lStartXref));
		lTrailer.setParameter("/XRefStm", new PDFDataDecimal(
				lXRefOffset));
		// /Encrypt is added only when an encrypter was present and an encrypt object was numbered
		// above.
		if (lEncryptObjectNumber != -1) {
			lTrailer.setParameter("/Encrypt", new PDFDataIndirect(
					lEncryptObjectNumber, 0));
		}
		lOffset += write(lTrailer.getBytes(), pOut);

		return true;
	}

	/**
	 * String.valueOf turns a missing /Type into "null", so such objects return false. A match
	 * needs the value's text form to be exactly "/ObjStm".
	 */
	public static boolean isObjectStreamObject(PDFObject pObject) {
		boolean lObjStm = false;
		if ("/ObjStm".equals(String.valueOf(pObject.getParameter("/Type")))) {
			lObjStm = true;
		}
		return lObjStm;
	}

	/**
	 * 引数で取得したテキストをパラメータの OutputStream オブジェクトに書き込みます。
	 *
	 * @param pLine
	 * @param pOut
	 * @return 書き込まれたバイト数
	 * @throws IOException
	 */
	private static int write(String pLine, OutputStream pOut) throws IOException {
		// Each helper returns the byte count from PDFLinearizer, which the callers sum into
		// offsets.
		return PDFLinearizer.write(pLine, pOut);
	}

	/**
	 * 引数で取得したテキストをパラメータの OutputStream オブジェクトに書き込みます。
	 *
	 * @param pLine
	 * @param pOut
	 * @return 書き込まれたバイト数
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private static int writeLine(String pLine, OutputStream pOut)
			throws IOException {
		return PDFLinearizer.writeLine(pLine, pOut);
	}

	/**
	 * 引数で取得したバイト列をパラメータの OutputStream オブジェクトに書き込みます。
	 *
	 * @param pLine
	 * @param pOut
	 * @return 書き込まれたバイト数
	 * @throws IOException
	 */
	private static int write(byte[] pLine, OutputStream pOut) throws IOException {
		return PDFLinearizer.write(pLine, pOut);
	}

	/**
	 * 引数で取得したバイト列をパラメータの OutputStream オブジェクトに書き込みます。
	 *
	 * @param pLine
	 * @param pOut
	 * @return 書き込まれたバイト数
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	private static int writeLine(byte[] pLine, OutputStream pOut)
			throws IOException {
		return PDFLinearizer.writeLine(pLine, pOut);
	}

}
