/*
 * Holds a PDF document in memory as a Vector of indirect objects indexed by object number,
 * together with its header, cross-reference table and trailer, and writes it back out as bytes.
 * Loading reads all input into a byte array, ObjectReader cuts it line by line into header,
 * object, xref and trailer elements, and load(Vector) puts the active objects at their numbers and
 * resolves catalog, pages and info objects through the trailer. For version 1.5 and later,
 * analysysObjectStream then replaces object streams with the objects packed inside them. Editing
 * methods change fElements in place, and rebuildPDF serialises it with freshly counted byte
 * offsets. Failures while loading, rebuilding or encrypting are recorded through setError instead
 * of being thrown.
 */
package jp.galnovo.documentparser.pdf.parser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFDecrypter;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizedException;
import jp.galnovo.documentparser.pdf.parser.linearized.PDFLinearizer;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFObjectStream;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFObjectStreamException;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFObjectStreamObject;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFXRefObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataXref;
import jp.galnovo.documentparser.pdf.util.TrueTypeScripter;
import jp.galnovo.documentparser.util.ByteArrayInputStreamEx;
import jp.galnovo.documentparser.util.ErrorParser;

public class PDF extends PDFImplements {
	/**
	 * Leading comment lines of the file; rebuildPDF writes a default header when this is null.
	 */
	private PDFHeader fHeader;

	private PDFTrailer fTrailer;

	private PDFXref fXref;

	/**
	 * Index is the object number and unused or deleted numbers hold null. The loops that write,
	 * encrypt, decrypt and renumber start at index 1, so slot 0 is never written as an object.
	 */
	private Vector fElements;

	/**
	 * Cached catalog, resolved from the trailer's /Root on load or on first use.
	 */
	private PDFObject fCatalogDic;

	/**
	 * Root node of the page tree, taken from the catalog's /Pages; page lookup, page copying and
	 * merging all start here.
	 */
	private PDFObject fPagesDic;

	private PDFObject fDocInfoDic;

	/**
	 * First object of the file when it carries /Linearized; load(Vector) clears its slot so it is
	 * not written again.
	 */
	private PDFObject fLinearizeDic;

	/**
	 * Object referenced by the trailer's /Encrypt; decryptPDF reads /O, /U, /P and /R from it.
	 */
	private PDFObject fEncryptDic;

	/**
	 * True only when a trailer was loaded without /Encrypt; encrypt() sets it back to false.
	 */
	private boolean fIsParsable;

	/**
	 * Makes rebuildPDF hand the output to a PDFLinearizer instead of the plain writer.
	 */
	private boolean fIsLinearized;

	/**
	 * Set once object streams have been unpacked; makes rebuildPDF try a PDFObjectStream first.
	 */
	private boolean fIsObjStm;

	private boolean fIsEncrypted;

	/**
	 * Counts input lines that match no element type, leaving out blank lines and lines starting
	 * with "##".
	 */
	private int fErrorObject;

	/**
	 * Page count from the pages node's /Count, refreshed by getLastPageNumber only after that node
	 * is modified.
	 */
	private int fLastPageNum;

	/**
	 * First entry of the trailer /ID array; also serves as the file id given to the encrypter and
	 * decrypter.
	 */
	private PDFDataString fDocCreateID;

	private PDFDataString fDocModifyID;

	private PDFDecrypter fDecrypter;

	private PDFEncrypter fEncrypter;

	private PDFLinearizer fLinearizer;

	private PDFObjectStream fObjectStream;

	/**
	 * Set when analysysObjectStream postpones unpacking because the file is encrypted; decryptPDF
	 * then runs the unpacking after the objects are decrypted.
	 */
	private boolean fDecryptObjectStream;

	/**
	 * Written as /Producer by setInfoData and as the comment line in page copies.
	 */
	public static final PDFDataString CREATOR_STRING = new PDFDataString(
			PRODUCT_NAME + " " + PRODUCT_VERSION + "(" + PRODUCT_BUILD + ")");

	/**
	 * Static, so it is shared by every instance; setInfoData honours it for one call and then
	 * resets it to false.
	 */
	public static boolean REBUILD_FOR_SVF = false;

	/**
	 * Created on first use by makeFontObject and reused afterwards.
	 */
	private TrueTypeScripter fTrueTypeScripter;

	/**
	 * Creates an empty document: load() leaves fElements with one null slot, so the first object
	 * added gets number 1.
	 */
	public PDF() {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load();
	}

	/**
	 * Builds a document from elements already split into header, objects, xref and trailer, as
	 * getPageCopy does.
	 */
	public PDF(Vector elements) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fDocInfoDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(elements);
	}

	/**
	 * Strings starting with file:, http:, https: or ftp: are opened as URLs; any other string is
	 * taken as a file path.
	 */
	public PDF(String location) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(location);
	}

	public PDF(URL url) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(url);
	}

	/**
	 * Reads the file through its absolute path, so it follows the same route as the String
	 * constructor.
	 */
	public PDF(File file) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(file);
	}

	/**
	 * Reads the stream to its end and closes it before parsing.
	 */
	public PDF(InputStream inputstream) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(inputstream);
	}

	public PDF(byte bytes[]) {
		fHeader = null;
		fTrailer = null;
		fXref = null;

		fCatalogDic = null;
		fPagesDic = null;

		fDocInfoDic = null;

		fLinearizeDic = null;
		fEncryptDic = null;
		fIsParsable = false;
		fIsLinearized = false;
		fIsObjStm = false;
		fIsEncrypted = false;

		fDecrypter = null;
		fEncrypter = null;
		fLinearizer = null;
		fObjectStream = null;

		fDecryptObjectStream = false;

		load(bytes);
	}

	/**
	 * Plain index into fElements: returns null for a deleted or unused number and throws
	 * ArrayIndexOutOfBoundsException for a number at or beyond size().
	 */
	public PDFObject getObject(int objectNumber) {
		return (PDFObject) fElements.get(objectNumber);
	}

	/**
	 * A null reference gives null, so an absent optional key can be passed straight in.
	 */
	public PDFObject getObject(PDFDataIndirect pdfdataindirect) {
		if (pdfdataindirect == null) {
			return null;
		} else {
			return getObject(pdfdataindirect.getObjectNumber());
		}
	}

	/**
	 * Resolved lazily from the trailer's /Root and cached afterwards.
	 */
	public PDFObject getCatalogObject() {
		if (fCatalogDic == null) {
			fCatalogDic = getObject((PDFDataIndirect) fTrailer
					.getParameter("/Root"));
		}
		return fCatalogDic;
	}

	/**
	 * The cached node is looked up again from the catalog whenever it reports itself modified, so
	 * a /Pages entry pointing to a different object is picked up.
	 */
	public PDFObject getPagesObject() {
		if (fPagesDic == null) {
			fPagesDic = getObject((PDFDataIndirect) getCatalogObject()
					.getParameter("/Pages"));
		}

		if (fPagesDic.isModified()) {
			fPagesDic = getObject((PDFDataIndirect) getCatalogObject()
					.getParameter("/Pages"));
		}

		return fPagesDic;
	}

	public PDFObject getDocumentInfoObject() {
		return fDocInfoDic;
	}

	/**
	 * The scripter is made once per document; its result is returned as produced for the given
	 * font name, style flags and startindex.
	 */
	public Vector makeFontObject(String fontname, boolean isBold, boolean isItalic, int startindex) {
		if (fTrueTypeScripter == null) {
			fTrueTypeScripter = new TrueTypeScripter();
		}
		return fTrueTypeScripter.getFontObject(fontname, isBold, isItalic, startindex);
	}

	/**
	 * Page numbers are 1-based and counted through the whole page tree, so pages under nested
	 * /Pages nodes are found. Returns null when there is no pages node, no /Kids, or /Kids is
	 * neither an array nor a reference.
	 */
	public PDFObject getPageObject(int pageNumber) {
		if (fPagesDic != null) {
			PDFData kids = fPagesDic.getParameter("/Kids");

			if (kids == null) {
				return null;
			}
			if (kids.isArray()) {
				((PDFDataArray) kids).get(pageNumber - 1);
			} else if (!kids.isIndirect()) {
				return null;
			}
			// Page 1 is list index 0, so pageNumber 0 or a number past the last page throws
			// IndexOutOfBoundsException.
			List list = getAllPageList();

			return (PDFObject) list.get(pageNumber - 1);
		} else {
			return null;
		}
	}

	/**
	 * Returns the leaf /Page objects in depth-first document order, starting from the cached pages
	 * node.
	 */
	public List getAllPageList() {
		List list = new ArrayList();
		getAllPageObject(fPagesDic, list);
		return list;
	}

	/**
	 * Any kid whose /Type is missing or is not /Page is treated as an intermediate node and walked
	 * recursively; kids that are not references, or whose object is gone, are skipped, and a /Kids
	 * that is not an array adds nothing.
	 */
	private void getAllPageObject(PDFObject pdfobject, List list) {
		PDFData kids = pdfobject.getParameter("/Kids");

		if (kids == null) {
			return;
		}

		if (kids.isArray()) {
			for (int i = 0; i < ((PDFDataArray) kids).size(); i++) {
				PDFData kid = ((PDFDataArray) kids).get(i);

				if (kid != null && kid.isIndirect()) {
					PDFObject kidObject = getObject((PDFDataIndirect) kid);

					if (kidObject != null) {
						if (kidObject.getParameter("/Type") == null
								|| !"/Page".equals(kidObject.getParameter(
										"/Type").toString())) {
							getAllPageObject(kidObject, list);
						} else {
							list.add(kidObject);
						}
					}

				}
			}
		}

	}

	public PDFHeader getHeader() {
		return fHeader;
	}

	public PDFTrailer getTrailer() {
		return fTrailer;
	}

	public PDFXref getXref() {
		return fXref;
	}

	/**
	 * Same as setObject: an object whose number is already in use replaces the one there.
	 */
	public void addObject(PDFObject pdfobject) {
		setObject(pdfobject);
	}

	/**
	 * Grows the vector to fit: object 12 stored into a vector of size 10 gives size 13, with slots
	 * 10 and 11 left null.
	 */
	public void setObject(PDFObject pdfobject) {
		int objectNumber = pdfobject.getObjectNumber();
		if (objectNumber >= fElements.size()) {
			fElements.setSize(objectNumber + 1);
		}
		fElements.setElementAt(pdfobject, objectNumber);
	}

	/**
	 * Null entries are skipped, so a sparse vector from getObjectTree or a font builder can be
	 * passed in as it is.
	 */
	public void setObject(Vector objects) {
		for (int i = 0; i < objects.size(); i++) {
			PDFObject pdfobject = (PDFObject) objects.get(i);

			if (pdfobject != null) {
				setObject(pdfobject);
			}
		}

	}

	/**
	 * Only nulls the slot; the vector keeps its size so every other object keeps its number, and
	 * rebuildPDF writes a free xref entry for the hole.
	 */
	public void deleteObject(int objectNumber) {
		fElements.setElementAt(null, objectNumber);
	}

	public void deleteObject(PDFDataIndirect pdfdataindirect) {
		deleteObject(pdfdataindirect.getObjectNumber());
	}

	public void setHeader(PDFHeader pdfheader) {
		fHeader = pdfheader;
	}

	public void setTrailer(PDFTrailer pdftrailer) {
		fTrailer = pdftrailer;
	}

	public void setXref(PDFXref pdfxref) {
		fXref = pdfxref;
	}

	/**
	 * Slots run from 0 to size()-1, so size() is the first unused number: with 8 slots the next
	 * object is 8.
	 */
	public int getNextObjectNumber() {
		return size();
	}

	public int getMaxObjectNumber() {
		return size() - 1;
	}

	public int size() {
		return fElements.size();
	}

	/**
	 * Reads /Count again only when the pages node is modified; otherwise the value captured at
	 * load is returned.
	 */
	public int getLastPageNumber() {
		if (getPagesObject().isModified()) {
			fLastPageNum = ((PDFDataDecimal) getPagesObject()
					.getParameter("/Count")).getInt();
		}

		return fLastPageNum;
	}

	public Vector getObjectTree(PDFDataIndirect pdfdataindirect) {
		return getObjectTree(pdfdataindirect.getObjectNumber());
	}

	/**
	 * Returns the object first, followed by every object reachable from it through references,
	 * each one once.
	 */
	public Vector getObjectTree(int objectNumber) {
		Vector tree = new Vector();
		getObjectTree(objectNumber, tree);
		return tree;
	}

	/**
	 * Depth-first walk over the flattened items from absorb(); the k++ assumes a name is directly
	 * followed by its value in that list. Absent objects end their branch without error.
	 */
	private void getObjectTree(int objectNumber, Vector tree) {
		PDFObject pdfobject = getObject(objectNumber);
		if (pdfobject == null) {
			return;
		}
		tree.addElement(pdfobject);

		Vector items = pdfobject.absorb();
		for (int k = 0; k < items.size(); k++) {
			PDFData pdfdata = (PDFData) items.get(k);

			if (pdfdata.isName()) {
				PDFDataName pdfdataname = (PDFDataName) pdfdata;

				// skip the value following /Parent so the tree is not walked upwards
				if (pdfdataname.toString().equals("/Parent")) {
					k++;
				}
			} else if (pdfdata.isIndirect()) {
				PDFDataIndirect pdfdataindirect = (PDFDataIndirect) pdfdata;
				boolean inTree = false;

				// Linear search of what has been collected so far, so objects shared by several
				// branches are added once and reference cycles end.
				for (int l = 0; l < tree.size(); l++) {
					PDFObject treeObject = (PDFObject) tree.get(l);

					if (treeObject.getObjectNumber() == pdfdataindirect
							.getObjectNumber()) {
						inTree = true;
						break;
					}
				}

				if (!inTree) {
					getObjectTree(pdfdataindirect.getObjectNumber(), tree);
				}
			}
		}
	}

	public void setEncrypter(PDFEncrypter pdfencrypter) {
		fEncrypter = pdfencrypter;
	}

	public PDFEncrypter getEncrypter() {
		return fEncrypter;
	}

	public void setDecrypter(PDFDecrypter pdfdecrypter) {
		fDecrypter = pdfdecrypter;
	}

	public boolean isEncrypted() {
		return fIsEncrypted;
	}

	/**
	 * Appends every page of pdf to this document and changes pdf itself on the way: pdf is
	 * renumbered to start at this document's next number, so no numbers collide. For example, if
	 * this document has 20 slots, pdf's objects become 20, 21, and so on. Only the direct kids of
	 * pdf's root pages node are linked in, and its /Kids must be an array of references.
	 */
	public void mergePDF(PDF pdf) {
		pdf.renumberPDF(getNextObjectNumber());

		PDFObject otherPages = pdf.getPagesObject();
		PDFDataArray otherKids = (PDFDataArray) otherPages
				.getParameter("/Kids");

		PDFObject pages = getPagesObject();
		PDFDataArray kids = (PDFDataArray) pages
				.getParameter("/Kids");
		PDFDataIndirect pagesRef = new PDFDataIndirect(
				pages.getObjectNumber(), pages.getGenerateNumber());
		for (int j = 0; j < otherKids.size(); j++) {
			PDFDataIndirect kidRef = (PDFDataIndirect) otherKids
					.get(j);

			PDFObject kidObject = pdf.getObject(kidRef
					.getObjectNumber());

			// Each moved kid is pointed at this document's pages node before copying, so the
			// copied bytes already carry the new parent.
			kidObject.setParameter("/Parent", pagesRef);

			kids.add(new PDFDataIndirect(
					kidRef.getObjectNumber(), kidRef
							.getGenerateNumber()));
		}

		// The new /Count is the sum of both documents' page counts, for example 3 + 5 = 8.
		pages.setParameter("/Count", new PDFDataDecimal(getLastPageNumber()
				+ pdf.getLastPageNumber()));

		Vector otherTree = pdf.getObjectTree(otherPages.getObjectNumber());

		// Element 0 is pdf's own pages node, which getObjectTree puts first; its kids now hang
		// under this document's pages node.
		otherTree.removeElementAt(0);
		PDFObject copy;
		// The update clause stores each copy after the body builds it. Copies are parsed again
		// from the source bytes, owned by this document and given generation 0.
		for (Iterator iterator = otherTree.iterator(); iterator.hasNext(); setObject(copy)) {
			PDFObject otherObject = (PDFObject) iterator.next();

			copy = new PDFObject(otherObject.getBytes(), this,
					otherObject.getObjectNumber(), 0);
		}

		mergeOutlines(pdf);
	}

	/**
	 * Joins pdf's outline list to this document's outline list. It does nothing unless pdf's
	 * catalog has an /Outlines reference to an existing root with /First and /Last references. It
	 * relies on mergePDF having renumbered pdf already, so outline numbers do not clash with this
	 * document's objects.
	 */
	private void mergeOutlines(PDF pdf) {
		PDFData pdfdata = pdf.getCatalogObject().getParameter("/Outlines");
		if (pdfdata == null || !(pdfdata instanceof PDFDataIndirect)) {
			return;
		}

		PDFObject objOutlineRoot = pdf
				.getObject(((PDFDataIndirect) pdfdata).getObjectNumber());
		if (objOutlineRoot == null) {
			return;
		}

		PDFData firstData = objOutlineRoot.getParameter("/First");
		if (firstData == null || !(firstData instanceof PDFDataIndirect)) {
			return;
		}
		PDFData lastData = objOutlineRoot.getParameter("/Last");
		if (lastData == null || !(lastData instanceof PDFDataIndirect)) {
			return;
		}
		PDFData countData = objOutlineRoot.getParameter("/Count");

		// outline要素をコレクション
		Vector outlineItems = new Vector();
		getOutlineElements(outlineItems, pdf, (PDFDataIndirect) firstData);

		// ２．要素の設定
		// ２－１．PDFリナンバリング済の上設定する.
		for (int i = 0; i < outlineItems.size(); i++) {
			PDFObject obj = (PDFObject) outlineItems.get(i);

			// When getBytes hands back the object's own raw buffer, it is copied so the new object
			// does not share that array with pdf.
			byte[] rawData = obj.getBytes();
			if (rawData == obj.fRaw) {
				rawData = new byte[rawData.length];
				System.arraycopy(obj.fRaw, 0, rawData, 0, rawData.length);
			}
			setObject(new PDFObject(rawData, this, obj.getObjectNumber(), obj
					.getGenerateNumber()));
		}

		// ３．ルート設定.
		PDFData pdfRootData = null;
		PDFData pdfLastData = null;
		PDFData pdfCountData = null;
		// Reference to this document's outline root; it is reused below as the /Parent value for
		// the moved top-level items.
		PDFData catalog = getCatalogObject().getParameter("/Outlines");
		PDFObject outlineRoot = null;
		if (catalog == null || !(catalog instanceof PDFDataIndirect)) {
		} else {
			outlineRoot = getObject(((PDFDataIndirect) catalog)
					.getObjectNumber());
			// /Last and /Count are read only when the root has a /First entry.
			if (null != (pdfRootData = outlineRoot.getParameter("/First"))) {
				pdfLastData = outlineRoot.getParameter("/Last");
				pdfCountData = outlineRoot.getParameter("/Count");
			}
		}

		// This document has no usable outline list, so pdf's outline root is copied in and the
		// catalog is pointed at it.
		if (pdfRootData == null || !(pdfRootData instanceof PDFDataIndirect)
				|| pdfLastData == null
				|| !(pdfLastData instanceof PDFDataIndirect)) {
			byte[] rawData = objOutlineRoot.getBytes();
			if (rawData == objOutlineRoot.fRaw) {
				rawData = new byte[rawData.length];
				System.arraycopy(objOutlineRoot.fRaw, 0, rawData, 0, rawData.length);
			}
			setObject(new PDFObject(rawData, this, objOutlineRoot.getObjectNumber(), objOutlineRoot.getGenerateNumber()));
			getCatalogObject().setParameter("/Outlines", new PDFDataIndirect(objOutlineRoot.getObjectNumber(), objOutlineRoot.getGenerateNumber()));
		} else {
			// The joined list now ends at pdf's last top-level item.
			outlineRoot.setParameter("/Last", new PDFDataIndirect(
					((PDFDataIndirect) lastData).getObjectNumber(),
					((PDFDataIndirect) lastData).getGenerateNumber()));

			// ＣＯＵＮＴの合計を「/Count」キーに設定する
			if (countData != null && countData instanceof PDFDataDecimal
					|| (pdfCountData != null && pdfCountData instanceof PDFDataDecimal)) {
				// A count that is missing or not a number counts as 0: root counts 4 and 6 give
				// /Count 10, while 4 and none give 4.
				int sumCount = 0;
				int currentCount = 0;
				int mergeCount = 0;

				// マージ元のROOT直下の要素の合計
				sumCount = countData instanceof PDFDataDecimal ? ((PDFDataDecimal) countData).getInt() : 0;

				// マージ先のROOT直下の要素の合計
				currentCount = pdfCountData instanceof PDFDataDecimal ? ((PDFDataDecimal) pdfCountData)
						.getInt() : 0;

				// マージした後のTotal Count
				mergeCount = sumCount + currentCount;
				outlineRoot.setParameter("/Count",
						new PDFDataDecimal(mergeCount));
			} else {
				// Neither side had a numeric count, so no /Count is written for the joined list.
				outlineRoot.deleteParameter("/Count");
			}

			// ４．周辺設定
			PDFObject oldLastObject = getObject(((PDFDataIndirect) pdfLastData)
					.getObjectNumber());
			oldLastObject.setParameter("/Next", new PDFDataIndirect(
					((PDFDataIndirect) firstData).getObjectNumber(),
					((PDFDataIndirect) firstData).getGenerateNumber()));

			PDFObject nextObject = getObject(((PDFDataIndirect) firstData)
					.getObjectNumber());
			nextObject.setParameter("/Prev", pdfLastData);
			nextObject.setParameter("/Parent", catalog);
			// Walks only pdf's top-level siblings along /Next and reparents them to this root;
			// deeper items keep their own parents, which were copied over under unchanged numbers.
			while (true) {
				// ５．残った要素の親を設定
				PDFData nextData = nextObject.getParameter("/Next");
				if (nextData != null && nextData instanceof PDFDataIndirect) {
					nextObject = getObject(((PDFDataIndirect) nextData)
							.getObjectNumber());
					nextObject.setParameter("/Parent", catalog);
				} else {
					break;
				}
			}
		}
	}

	/**
	 * Pre-order traversal: each item, then its /First subtree, then its /Next sibling. Because
	 * /Next is also followed by recursion, the call depth grows with the length of a sibling
	 * chain. A reference to a missing object ends that branch.
	 */
	public static void getOutlineElements(Vector outlineItems, PDF pdf,
			PDFDataIndirect objectRef) {
		// 参照先を取得
		PDFObject obj = pdf.getObject(objectRef.getObjectNumber());
		if (obj == null) {
			return;
		}

		// 自身をカレントのVectorにadd
		outlineItems.add(obj);

		// 子を展開
		PDFData childItem = obj.getParameter("/First");
		if (childItem != null && childItem instanceof PDFDataIndirect) {
			getOutlineElements(outlineItems, pdf, (PDFDataIndirect) childItem);
		}

		// 次
		PDFData nextItem = obj.getParameter("/Next");
		if (nextItem != null && nextItem instanceof PDFDataIndirect) {
			getOutlineElements(outlineItems, pdf, (PDFDataIndirect) nextItem);
		}
	}

	/**
	 * pageNumber is 1-based, as in getPageObject.
	 */
	public PDF getPageCopy(int pageNumber) {
		return getPageCopy(new Integer(pageNumber), false, false);
	}

	public PDF getPageCopy(PDFData pdfdata) {
		return getPageCopy(pdfdata, false, false);
	}

	/**
	 * page must be a PDFDataIndirect or an Integer page number. The result is a separate document
	 * holding the page, everything it references, a cloned pages node listing only that page, a
	 * new catalog and a trailer.
	 */
	public PDF getPageCopy(Object page, boolean flag, boolean flag2) {
		PDFDataIndirect pageRef;

		if (page instanceof PDFDataIndirect) {
			pageRef = (PDFDataIndirect) page;
		} else {
			int pageNumber = ((Integer) page).intValue();
			List list = getAllPageList();

			PDFObject pageObject = (PDFObject) list.get(pageNumber - 1);

			pageRef = new PDFDataIndirect(
					pageObject.getObjectNumber(), pageObject
							.getGenerateNumber());
		}
		// The clone keeps the original pages node's object number, so the page's /Parent can
		// reference that number in the copy.
		PDFObject pages = fPagesDic.getClone();
		PDFDataArray kids = new PDFDataArray();

		kids.add(pageRef);
		pages.setParameter("/Kids", kids);

		pages.setParameter("/Count", new PDFDataDecimal(1));

		Vector tree = getObjectTree(pageRef);
		Vector elements = new Vector();
		byte header[] = fHeader.getBytes();
		int lineCount = 0;
		// insert the creator comment after the second header line
		for (int k = 0; k < header.length; k++) {
			// A CR LF pair counts as one line end. After the second line end the header is cut and
			// the creator comment is appended, so a third comment line is dropped; a header with
			// fewer than two line ends stays unchanged.
			if (header[k] == 13 || header[k] == 10) {
				if (k + 1 < header.length
						&& (header[k + 1] == 13 || header[k + 1] == 10)) {
					k++;
				}

				if (++lineCount > 1) {
					byte creatorComment[] = ("% Created by " + CREATOR_STRING + "\r")
							.getBytes();

					byte newHeader[] = new byte[k + 1 + creatorComment.length];
					System.arraycopy(header, 0, newHeader, 0, k + 1);

					System.arraycopy(creatorComment, 0, newHeader, k + 1, creatorComment.length);

					header = newHeader;

					break;
				}
			}
		}

		elements.addElement(new PDFHeader(header, this));

		// Tracks the highest object number in the copy so that the new catalog takes the next free
		// one.
		int maxTreeNumber = 0;

		for (int m = 0; m < tree.size(); m++) {
			PDFObject treeObject = (PDFObject) tree.get(m);

			if (treeObject != null) {
				// Only /Page objects are re-parented; the original page object is changed before
				// its clone is taken.
				if (treeObject.getParameter("/Type") != null
						&& "/Page".equals(treeObject.getParameter("/Type")
								.toString())) {
					treeObject.setParameter("/Parent", new PDFDataIndirect(
							pages.getObjectNumber(), pages
									.getGenerateNumber()));
				}

				maxTreeNumber = treeObject.getObjectNumber() <= maxTreeNumber ? maxTreeNumber : treeObject
						.getObjectNumber();

				elements.addElement(treeObject.getClone());
			}
		}

		// The catalog number goes above both the tree and the pages node: tree maximum 40 and
		// pages node 3 give catalog 41 and /Size 42.
		int maxObjectNumber = pages.getObjectNumber() <= maxTreeNumber ? maxTreeNumber : pages
				.getObjectNumber();

		elements.addElement(pages);

		byte catalogBytes[] = ("" + (maxObjectNumber + 1) + " 0 obj\r<<\r/Type /Catalog\r/Pages "
				+ pages.getObjectNumber() + " "
				+ pages.getGenerateNumber() + " R\r>>\rendobj\r").getBytes();

		// Owner is left null; load(Vector) in the new document sets the parent of every element.
		elements.addElement(new PDFObject(catalogBytes, null, maxObjectNumber + 1, 0));

		// startxref 0 is written here; rebuildPDF on the copy fills in the real offset.
		byte trailerBytes[] = ("trailer\r<<\r/Size " + (maxObjectNumber + 2) + "\r/Root "
				+ (maxObjectNumber + 1) + " 0 R\r>>\rstartxref\r0\r%%EOF\r").getBytes();

		elements.addElement(new PDFTrailer(trailerBytes, null));

		return new PDF(elements);
	}

	public void removePage(int i) {
	}

	/**
	 * Three passes: give the non-null objects consecutive numbers from firstNumber in index order,
	 * rewrite every reference through the old-to-new table, then rebuild the vector. Objects 1, 2
	 * and 5 with firstNumber 20 become 20, 21 and 22 in a vector of size 23 whose slots 0 to 19
	 * are null.
	 */
	public void renumberPDF(int firstNumber) {
		Vector renumbered = new Vector();

		// Indexed by old object number; an entry that was never assigned stays 0, so a reference
		// to a deleted object becomes a reference to 0.
		int newNumbers[] = new int[fElements.size()];

		int nextNumber = firstNumber;

		for (int k = 1; k < fElements.size(); k++) {
			PDFObject pdfobject = (PDFObject) fElements.get(k);

			if (pdfobject != null) {
				newNumbers[pdfobject.getObjectNumber()] = nextNumber;

				pdfobject.setObjectNumber(nextNumber++);
			}
		}

		for (int l = 1; l < fElements.size(); l++) {
			PDFObject pdfobject = (PDFObject) fElements.get(l);

			if (pdfobject != null) {
				Vector items = pdfobject.absorb();

				for (int m = 0; m < items.size(); m++) {
					PDFData pdfdata = (PDFData) items.get(m);

					if (pdfdata.isIndirect()) {
						PDFDataIndirect pdfdataindirect = (PDFDataIndirect) pdfdata;

						// The object's numbers must all be changed in the first pass, before any
						// reference is rewritten, or the table would be incomplete.
						pdfdataindirect.setObjectNumber(newNumbers[pdfdataindirect
								.getObjectNumber()]);

						// Flags the object as changed once one of its references has been
						// rewritten.
						pdfobject.notifyModified();
					}
				}

			}
		}

		renumbered.setSize(nextNumber);

		for (int n = 1; n < fElements.size(); n++) {
			PDFObject pdfobject = (PDFObject) fElements.get(n);

			if (pdfobject != null) {
				renumbered.setElementAt(pdfobject, pdfobject.getObjectNumber());
			}
		}

		fElements = renumbered;
	}

	/**
	 * Convenience form that collects the whole output in memory.
	 */
	public byte[] rebuildPDF() {
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		rebuildPDF(bytearrayoutputstream);
		return bytearrayoutputstream.toByteArray();
	}

	/**
	 * Chooses one writer: linearized output if the file was linearized, otherwise object-stream
	 * output if streams were unpacked. The plain writer runs after that, or when object-stream
	 * output returns false or fails. Only the plain path updates /ModDate and /Producer and
	 * applies a pending encrypter.
	 */
	public void rebuildPDF(OutputStream outputstream) {
		PDFObject docinfo = null;
		PDFDataIndirect infoRef = null;
		infoRef = getTrailer() != null ? (PDFDataIndirect) getTrailer().getParameter("/Info") : null;
		if (infoRef != null) {
			docinfo = getObject(infoRef.getObjectNumber());
		}

		if (fIsLinearized && fLinearizer == null) {
			linearizedPDF();
		}
		if (fIsObjStm && fObjectStream == null) {
			objectStreamPDF();
		}

		if (fLinearizer != null) {
			try {
				rebuildLinearizedPDF(outputstream);
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
				setError(new ErrorParser(
						-1,
						(new StringBuilder())
								.append("in ").append(getClass().getName())
								.toString(),
						exception));
			}
			// After the linearizer path, whether it succeeded or failed, nothing else is written.
			return;
		}
		if (fObjectStream != null) {
			try {
				if (rebuildObjectStreamPDF(outputstream))
					return;
			} catch (Exception pdfobjectstreamexception) {
				pdfobjectstreamexception.printStackTrace();
				setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
						.append(getClass().getName()).toString(),
						pdfobjectstreamexception));
			}
		} else if (getEncrypter() != null) {
			if (docinfo != null)
				setInfoData(docinfo);
			encrypt();
		} else if (docinfo != null) {
			setInfoData(docinfo);
		}
		// Running count of bytes written so far; it becomes the xref offset of each object written
		// next.
		int offset = 0;
		fXref = new PDFXref(this);

		// Entry 0 is the head of the free list and has generation 65535.
		fXref.addXref(new PDFDataXref(0, 0L, 65535, false));

		try {
			if (fHeader != null) {
				byte headerBytes[] = fHeader.getBytes();
				offset += headerBytes.length;
				outputstream.write(headerBytes);
			} else {
				fHeader = new PDFHeader(PDF_HEADER_DEFAULT, this);
				byte headerBytes[] = fHeader.getBytes();
				offset += headerBytes.length;
				outputstream.write(headerBytes);
			}
			// Starts at 1 to match entry 0 above; each null slot gets a free entry, so xref
			// entries stay in step with object numbers.
			int k = 1;
			do {
				if (k >= fElements.size()) {
					break;
				}
				PDFObject pdfobject;
				if ((pdfobject = (PDFObject) fElements.get(k)) != null) {
					fXref.addXref(new PDFDataXref(pdfobject
							.getObjectNumber(), offset, pdfobject
							.getGenerateNumber(), true));
					byte objectBytes[] = pdfobject.getBytes();
					offset += objectBytes.length;
					outputstream.write(objectBytes);
				} else {
					fXref.addXref(new PDFDataXref(0, 0L, 65535, false));
				}
				k++;
			} while (true);
			byte xrefBytes[] = fXref.getBytes();
			// Taken before the xref length is added, so startxref points at the first byte of the
			// xref section.
			int xrefOffset = offset;
			offset += xrefBytes.length;
			outputstream.write(xrefBytes);
			if (fTrailer != null) {
				fTrailer.setStartXref(xrefOffset);
				// /Size is the highest object number plus 1, which equals the vector size.
				fTrailer.setParameter("/Size", new PDFDataDecimal(
						getMaxObjectNumber() + 1));
				fTrailer.setParameter("/Root", new PDFDataIndirect(
						getCatalogObject().getObjectNumber(),
						getCatalogObject().getGenerateNumber()));
				// The first /ID string is kept from load, or made once if absent; the second is
				// made again on every rebuild.
				PDFDataArray fileIds = new PDFDataArray();
				PDFDataString modifyID = new PDFDataString(
						PDFEncrypter.makeFileId(1.7320508));
				if (fDocCreateID == null)
					fDocCreateID = new PDFDataString(
							PDFEncrypter.makeFileId(1.7320508));
				byte createIdHex[] = fDocCreateID.getHexValue();
				byte modifyIdHex[] = modifyID.getHexValue();
				fileIds.add(new PDFDataString(createIdHex));
				fileIds.add(new PDFDataString(modifyIdHex));
				fTrailer.setParameter("/ID", fileIds);
				byte trailerBytes[] = fTrailer.getBytes();
				offset += trailerBytes.length;
				outputstream.write(trailerBytes);
			} else {
				// Without a loaded trailer this literal is written as it stands, so its /Size,
				// /Root and startxref are not filled in.
				fTrailer = new PDFTrailer("trailer\r<<\r/Size 000\r/Root 000 0 R\r>>\rstartxref\r000\r%%EOF".getBytes(), this);
				byte trailerBytes[] = fTrailer.getBytes();
				offset += trailerBytes.length;
				outputstream.write(trailerBytes);
			}
			outputstream.flush();
			// The stream is closed here, so callers cannot append to it after rebuilding.
			outputstream.close();
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
			exception.printStackTrace();
		}
	}

	/**
	 * The file id must be set before makeKeys because the keys are built from it. If neither owner
	 * nor user authorization succeeds, nothing is encrypted and an error is recorded.
	 */
	private void encrypt() {
		PDFEncrypter pdfencrypter = getEncrypter();
		try {
			if (fDocCreateID == null)
				fDocCreateID = new PDFDataString(
						PDFEncrypter.makeFileId(1.7320508));
			pdfencrypter.setFileId(fDocCreateID.get());
			pdfencrypter.makeKeys();
			if (!pdfencrypter.ownerAuthorization()
					&& !pdfencrypter.userAuthorization()) {
				setError(new ErrorParser(-1, "Cannot encrypt this PDF.", null));
				return;
			} else {
				fEncrypter = pdfencrypter;
				// Every existing object is encrypted in place before the encrypt dictionary is
				// created, so the dictionary itself stays in plain text.
				for (int i = 1; i < fElements.size(); i++) {
					PDFObject pdfobject = (PDFObject) fElements.get(i);
					if (pdfobject != null)
						pdfobject.encryptObject(fEncrypter);
				}
				fIsEncrypted = true;
			}
			PDFObject encryptDic = new PDFObject(this, getNextObjectNumber(), 0);
			encryptDic.add(new PDFDataDictionary());
			encryptDic.addParameter("/R", new PDFDataDecimal(pdfencrypter
					.getRevisionNumber()));
			encryptDic.addParameter("/Length", new PDFDataDecimal(pdfencrypter
					.getKeyLength()));
			encryptDic.addParameter("/Filter", new PDFDataName(pdfencrypter
					.getFilter()));
			encryptDic.addParameter("/O", new PDFDataString(pdfencrypter
					.getOwnerKey(), DEFAULT_PDF_ENCODING));
			encryptDic.addParameter("/U", new PDFDataString(pdfencrypter
					.getUserKey(), DEFAULT_PDF_ENCODING));
			encryptDic.addParameter("/P", new PDFDataDecimal(pdfencrypter
					.getPermission()));
			encryptDic.addParameter("/V", new PDFDataDecimal(pdfencrypter
					.getAlgorhythmVersion()));
			// getNextObjectNumber() is read before setObject stores the dictionary, so this
			// reference and the dictionary's own number agree.
			fTrailer.addParameter("/Encrypt", new PDFDataIndirect(
					getNextObjectNumber(), 0));
			setObject(encryptDic);
			fIsEncrypted = true;
			fIsParsable = false;
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
		}
	}

	/**
	 * Only records the encrypter; the objects are encrypted later by rebuildPDF on the plain
	 * output path.
	 */
	public void encryptPDF(PDFEncrypter pdfencrypter) {
		setEncrypter(pdfencrypter);
	}

	/**
	 * Loads file id, /O, /U, /P and /R into the decrypter and proceeds only when owner
	 * authorization succeeds; otherwise it returns silently and the document stays encrypted.
	 * Afterwards /Encrypt and its dictionary are removed, and object streams left packed at load
	 * are unpacked.
	 */
	public void decryptPDF(PDFDecrypter pdfdecrypter) {
		try {
			pdfdecrypter.setFileId(fDocCreateID.get());
			pdfdecrypter
					.setOwnerKey(((PDFDataString) fEncryptDic
							.getParameter("/O")).get());
			pdfdecrypter
					.setUserKey(((PDFDataString) fEncryptDic
							.getParameter("/U")).get());
			pdfdecrypter
					.setPermission(((PDFDataDecimal) fEncryptDic
							.getParameter("/P")).getInt());
			pdfdecrypter.setRevisionNumber(((PDFDataDecimal) fEncryptDic
					.getParameter("/R")).getInt());
			pdfdecrypter.judgeKeys();
			if (pdfdecrypter.ownerAuthorization()) {
				fDecrypter = pdfdecrypter;
			} else {
				return;
			}
			// The encrypt dictionary's slot is also in this range; it is decrypted with the rest
			// and then cleared below.
			for (int i = 1; i < fElements.size(); i++) {
				PDFObject pdfobject = (PDFObject) fElements.get(i);
				if (pdfobject != null)
					pdfobject.decryptObject(fDecrypter);
			}

			fTrailer.deleteParameter("/Encrypt");
			fElements.setElementAt(null, fEncryptDic.getObjectNumber());
			fIsEncrypted = false;
			if (fDecryptObjectStream)
				analysysObjectStream(fElements);
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
		}
	}

	/**
	 * Removes filters in place from every stream whose filters can all be decoded and whose object
	 * has no /DecodeParms; other streams are left as they are.
	 */
	public void decodePDF() {
		for (int i = 1; i < fElements.size(); i++) {
			PDFObject pdfobject = (PDFObject) fElements.get(i);
			if (pdfobject != null) {
				PDFDataStream pdfdatastream = pdfobject.getStream();
				if (pdfdatastream != null && isDecodable(pdfdatastream) && pdfobject.getParameter("/DecodeParms") == null)
					pdfdatastream.doUnfilter();
			}
		}
	}

	// A stream with a filter that cannot be decoded here (e.g. /DCTDecode) stays as it is.
	private static boolean isDecodable(PDFDataStream pdfdatastream) {
		// An empty filter list returns true, and a filter name PDFFilter does not know returns
		// false.
		Vector filters = pdfdatastream.getFilter();
		for (int i = 0; i < filters.size(); i++) {
			PDFFilter pdffilter = PDFFilter.getFilter(filters.get(i).toString());
			if (pdffilter == null || !pdffilter.isDecodable())
				return false;
		}
		return true;
	}

	/**
	 * Flate-compresses every stream that currently has no filter.
	 */
	public void encodePDF() {
		for (int i = 1; i < fElements.size(); i++) {
			PDFObject pdfobject = (PDFObject) fElements.get(i);
			if (pdfobject != null) {
				PDFDataStream pdfdatastream = pdfobject.getStream();
				// A stream left filtered by decodePDF() keeps its data.
				if (pdfdatastream != null && pdfdatastream.getFilter().isEmpty()) {
					pdfdatastream.addFilter("/FlateDecode");
					pdfdatastream.doFilter();
				}
			}
		}
	}

	private void load(String location) {
		try {
			// The scheme test is case-insensitive, so "HTTP:" and "File:" are also opened as URLs.
			if (location.toLowerCase().startsWith("file:")
					|| location.toLowerCase().startsWith("http:")
					|| location.toLowerCase().startsWith("https:")
					|| location.toLowerCase().startsWith("ftp:")) {
				load(new URL(location));
			} else {
				// The buffered wrapper keeps the byte-by-byte reads in load(InputStream) cheap for
				// files.
				load(new BufferedInputStream(
						new DataInputStream(new FileInputStream(location))));
			}
		} catch (Exception exception) {
			setError(new ErrorParser(-1, "Cannot load PDF.", exception));
		}
	}

	private void load(URL url) {
		try {
			load(url.openStream());
		} catch (Exception exception) {
			setError(new ErrorParser(-1, "Cannot load PDF.", exception));
		}
	}

	private void load(File file) {
		load(file.getAbsolutePath());
	}

	/**
	 * Reads the whole stream, one byte at a time, into memory before any parsing starts.
	 */
	private void load(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();

			load(out.toByteArray());
		} catch (Exception ex) {
			setError(new ErrorParser(-1, "Cannot load PDF.", ex));
		}
	}

	/**
	 * Splits the bytes into elements until ObjectReader returns null, meaning end of input or a
	 * parse error that was recorded, then places them and unpacks object streams.
	 */
	private void load(byte[] bytes) {
		ByteArrayInputStreamEx bais = new ByteArrayInputStreamEx(bytes);
		Vector elements = new Vector();
		PDFElement pdfelement = null;

		while ((pdfelement = ObjectReader(bais)) != null) {
			elements.addElement(pdfelement);
		}

		load(elements);

		// ObjectStreamの解析
		try {
			analysysObjectStream(fElements);
		} catch (Exception ex) {
			ex.printStackTrace();
			setError(new ErrorParser(-1, "Analysys ObjectStream Error!!", ex));
		}
	}

	/**
	 * A first pass sorts elements by kind and finds the highest object number; a second pass
	 * places the objects by number. Catalog, pages node, page count and info are resolved only
	 * when a trailer exists.
	 */
	private void load(Vector elements) {
		try {
			PDFHeader pdfheader = null;
			PDFXref pdfxref = null;
			PDFTrailer pdftrailer = null;
			PDFObject xrefstm = null;
			Vector objects = new Vector();
			boolean firstObjectSeen = false;
			int i = 0;

			for (int j = 0; j < elements.size();) {
				PDFElement pdfelement = (PDFElement) elements.get(j);
				if (pdfelement.isObject()) {
					pdfelement.setParent(this);

					// Only the first object in the file is checked for /Linearized.
					if (!firstObjectSeen) {
						if (((PDFObject) pdfelement).getParameter("/Linearized") != null) {
							fIsLinearized = true;

							fLinearizeDic = (PDFObject) pdfelement;
						}

						firstObjectSeen = true;
					}
					if (PDFXRefObject.isXRefObject((PDFObject) pdfelement))
						xrefstm = (PDFObject) pdfelement;
					// Running maximum of object numbers; after the increment below it becomes the
					// vector size, so a largest number of 57 gives 58 slots.
					i = ((PDFObject) pdfelement).getObjectNumber() <= i ? i
							: ((PDFObject) pdfelement).getObjectNumber();

					objects.addElement(pdfelement);
				} else if (pdfelement.isXref()) {
					pdfelement.setParent(this);

					// Further xref sections are merged into the first one, and further trailers
					// into the first trailer's dictionary.
					if (pdfxref == null) {
						pdfxref = (PDFXref) pdfelement;
					} else {
						pdfxref.mergeEntry((PDFXref) pdfelement);
					}
				} else if (pdfelement.isTrailer()) {
					pdfelement.setParent(this);

					if (pdftrailer == null) {
						pdftrailer = (PDFTrailer) pdfelement;
					} else {
						pdftrailer.getDictionary().mergeDictionary(
								((PDFTrailer) pdfelement).getDictionary());
					}
				} else if (pdfelement.isHeader()) {
					pdfelement.setParent(this);

					if (pdfheader == null)
						pdfheader = (PDFHeader) pdfelement;
				} else {
					setError(new ErrorParser(-1,
							(new StringBuilder()).append("in ")
									.append(getClass().getName()).toString(),
							null));
				}
				j++;
			}

			// PDF 1.5: with no trailer keyword the trailer entries are in the cross-reference stream
			if (pdftrailer == null && xrefstm != null) {
				pdftrailer = new PDFTrailer("trailer\r<<\r>>\rstartxref\r0\r%%EOF\r".getBytes(), this);
				String trailerKeys[] = { "/Root", "/Info", "/ID", "/Encrypt" };
				for (int k = 0; k < trailerKeys.length; k++)
					if (xrefstm.getParameter(trailerKeys[k]) != null)
						pdftrailer.setParameter(trailerKeys[k], xrefstm.getParameter(trailerKeys[k]));
			}

			i++;

			fElements = new Vector();

			fElements.setSize(i);

			for (int k = 0; k < objects.size(); k++) {
				PDFElement pdfelement = (PDFElement) objects.get(k);
				if (pdfelement != null) {
					// With an xref, an object is kept only if its entry is in use or it is an
					// object stream. Objects placed later overwrite earlier ones with the same
					// number, so the last occurrence in the file wins.
					if (pdfxref != null) {
						PDFDataXref pdfdataxref = (PDFDataXref) pdfxref
								.get(((PDFObject) pdfelement)
										.getObjectNumber());

						if (pdfdataxref.getActive()
								|| PDFObjectStreamObject
										.isObjectStreamObject((PDFObject) pdfelement)) {
							fElements.setElementAt(pdfelement,
									((PDFObject) pdfelement).getObjectNumber());
						}
					} else {
						fElements.setElementAt(pdfelement,
								((PDFObject) pdfelement).getObjectNumber());
					}
				}
			}

			fHeader = pdfheader;

			fXref = pdfxref;

			fTrailer = pdftrailer;

			if (fTrailer != null) {
				// /Size is reset from the objects actually found rather than taken from the file.
				fTrailer.setParameter("/Size", new PDFDataDecimal(i));

				// The linearization dictionary and /Prev describe the file layout being read, so
				// they are dropped before anything is rewritten.
				if (fIsLinearized) {
					fElements.setElementAt(null, fLinearizeDic
							.getObjectNumber());

					fTrailer.deleteParameter("/Prev");
				}

				// Expects an array of two strings; when /ID is absent, two new file ids are made.
				PDFData ids = fTrailer.getParameter("/ID");
				if (ids != null && ids.isArray()) {
					PDFDataArray idArray = (PDFDataArray) ids;

					PDFDataString createID = (PDFDataString) idArray
							.get(0);

					PDFDataString modifyID = (PDFDataString) idArray
							.get(1);

					fDocCreateID = createID;

					fDocModifyID = modifyID;
				} else {
					PDFDataString createID = new PDFDataString(
							PDFEncrypter.makeFileId(3.14159265));
					PDFDataString modifyID = new PDFDataString(
							PDFEncrypter.makeFileId(1.41421356));

					fDocCreateID = createID;

					fDocModifyID = modifyID;
				}

				PDFData encryptRef = fTrailer.getParameter("/Encrypt");

				if (encryptRef != null) {
					fIsEncrypted = true;

					fEncryptDic = getObject((PDFDataIndirect) encryptRef);

					fIsParsable = false;
				} else {
					fIsParsable = true;
				}

				// Missing /Root, /Pages or /Count makes a cast or call fail, and the exception is
				// recorded through setError.
				fCatalogDic = getObject((PDFDataIndirect) fTrailer
						.getParameter("/Root"));

				fPagesDic = getObject((PDFDataIndirect) fCatalogDic
						.getParameter("/Pages"));

				fLastPageNum = ((PDFDataDecimal) fPagesDic
						.getParameter("/Count")).getInt();

				fDocInfoDic = getObject((PDFDataIndirect) fTrailer
						.getParameter("/Info"));
			}
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
		}
	}

	/**
	 * Resets everything to an empty document whose first free object number is 1.
	 */
	private void load() {
		try {
			fElements = new Vector();

			fElements.addElement(null);

			fHeader = null;

			fXref = null;

			fTrailer = null;

			fDocCreateID = null;

			fDocModifyID = null;

			fIsEncrypted = false;

			fEncryptDic = null;

			fIsParsable = false;

			fCatalogDic = null;

			fPagesDic = null;

			fLastPageNum = 0;

			fDocInfoDic = null;
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
		}
	}

	/**
	 * Reads one element starting at the current line. Comment lines become a header, "N G obj" an
	 * object, an xref line an xref section, and trailer a trailer. Any other line gives an empty
	 * header, so the loading loop goes on. Returns null at end of input or after any exception,
	 * which ends loading.
	 */
	private PDFElement ObjectReader(ByteArrayInputStreamEx byteArrayInputStreamEx) {
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();

			byteArrayInputStreamEx.getPos();

			byte line[];

			if ((line = byteArrayInputStreamEx.readLine()) == null) {
				return null;
			}
			String lineText = new String(line);
			StringTokenizer stringtokenizer = new StringTokenizer(lineText);
			String thirdToken;
			// The third token must start with obj, so both "12 0 obj" and "12 0 obj<<" begin an
			// object.
			if (stringtokenizer.countTokens() >= 3) {
				stringtokenizer.nextToken();
				stringtokenizer.nextToken();
				thirdToken = stringtokenizer.nextToken();
			} else {
				thirdToken = "";
			}

			// Consecutive % lines are grouped into one header; the position is rewound so the
			// first other line starts the next element.
			if (lineText.startsWith("%")) {
				bytearrayoutputstream.write(line);
				do {
					int pos = byteArrayInputStreamEx.getPos();

					byte nextLine[];

					if ((nextLine = byteArrayInputStreamEx.readLine()) == null) {
						break;
					}
					if (!(new String(nextLine)).startsWith("%")) {
						byteArrayInputStreamEx.setPos(pos);
						break;
					}
					bytearrayoutputstream.write(nextLine);
				} while (true);
				return new PDFHeader(bytearrayoutputstream.toByteArray(), null);
			}

			if (thirdToken.startsWith("obj")) {
				StringTokenizer objTokens = new StringTokenizer(lineText);

				// A non-numeric number such as "a 0 obj" throws here, which is recorded and ends
				// loading.
				int objectNumber = Integer.parseInt(objTokens.nextToken());

				int generateNumber = Integer.parseInt(objTokens.nextToken());

				bytearrayoutputstream.write(line);

				byte nextLine[];

				while ((nextLine = byteArrayInputStreamEx.readLine()) != null) {
					String nextText = new String(nextLine);

					StringTokenizer lineTokens = new StringTokenizer(nextText,
							" \r\n<>");

					while (lineTokens.hasMoreTokens()) {
						if (lineTokens.nextToken().equals("/Type")) {
							if (lineTokens.hasMoreTokens())
								lineTokens.nextToken();

							break;
						}
					}
					// The object ends at the first line whose trimmed text ends with endobj;
					// stream data lines are copied as read.
					if (nextText.trim().endsWith("endobj")) {
						bytearrayoutputstream.write(nextLine);

						break;
					}
					bytearrayoutputstream.write(nextLine);
				}

				return new PDFObject(bytearrayoutputstream.toByteArray(), null,
						objectNumber, generateNumber);
			}

			// The startxref check keeps the trailer's startxref line from being read as an xref
			// section.
			if (lineText.trim().endsWith("xref") && !lineText.trim().endsWith("startxref")) {
				bytearrayoutputstream.write(line);
				do {
					int pos = byteArrayInputStreamEx.getPos();

					byte nextLine[];
					if ((nextLine = byteArrayInputStreamEx.readLine()) == null) {
						break;
					}
					// Rewinds so that the trailer line starts the next element.
					if ((new String(nextLine)).startsWith("trailer")) {
						byteArrayInputStreamEx.setPos(pos);
						break;
					}
					bytearrayoutputstream.write(nextLine);
				} while (true);

				return new PDFXref(bytearrayoutputstream.toByteArray(), null);
			}

			if (lineText.trim().startsWith("trailer")) {
				bytearrayoutputstream.write(line);
				do {
					byte nextLine[];

					if ((nextLine = byteArrayInputStreamEx.readLine()) == null) {
						break;
					}

					String nextText = new String(nextLine);

					// A second trailer keyword restarts the buffer, so only the last trailer in
					// this run is kept.
					if (nextText.trim().startsWith("trailer")) {
						bytearrayoutputstream.reset();
					}
					if (nextText.trim().endsWith("startxref")) {
						bytearrayoutputstream.write(nextLine);
						// The line after startxref must parse as an integer; if it does not, the
						// exception ends loading.
						if ((nextLine = byteArrayInputStreamEx.readLine()) != null) {
							Integer.parseInt((new String(nextLine)).trim());

							bytearrayoutputstream.write(nextLine);

						} else {
							break;
						}
					} else if (nextText.startsWith("%%EOF")) {
						bytearrayoutputstream.write(nextLine);
						break;
					} else {
						bytearrayoutputstream.write(nextLine);
					}
				} while (true);

				return new PDFTrailer(bytearrayoutputstream.toByteArray(), null);
			}

			// Only non-blank lines that do not start with "##" are counted.
			if (!(new String(line)).trim().equals("")
					&& !(new String(line)).trim().startsWith("##")) {
				fErrorObject++;
			}

			// load(Vector) keeps the first header it meets, so this empty header is kept if it
			// comes before the real one.
			return new PDFHeader(null, null);
		} catch (Exception exception) {
			setError(new ErrorParser(-1, (new StringBuilder()).append("in ")
					.append(getClass().getName()).toString(), exception));
		}
		return null;
	}

	/**
	 * rebuildPDF also creates this lazily when the file was loaded as linearized.
	 */
	public void linearizedPDF() {
		fLinearizer = new PDFLinearizer(this);
	}

	public void objectStreamPDF() {
		fObjectStream = new PDFObjectStream(this);
	}

	public PDFObjectStream getPDFObjectStream() {
		return fObjectStream;
	}

	/**
	 * The false result lets rebuildPDF fall back to the plain writer; exceptions are wrapped so
	 * that rebuildPDF records them.
	 */
	private boolean rebuildObjectStreamPDF(OutputStream outputstream)
			throws Exception {
		try {
			return fObjectStream.restructuringPDF(outputstream);
		} catch (Exception exception) {
			throw new PDFObjectStreamException(exception);
		}
	}

	private void rebuildLinearizedPDF(OutputStream outputstream)
			throws PDFLinearizedException {
		try {
			fLinearizer.restructuringPDF(outputstream);
			return;
		} catch (Exception exception) {
			throw new PDFLinearizedException(exception);
		}
	}

	public PDFDataString getDocCreateID() {
		return fDocCreateID;
	}

	/**
	 * Runs only for header version 1.5 or above. On an encrypted file the first call only sets
	 * fDecryptObjectStream and returns, because packed objects cannot be read before decryption;
	 * decryptPDF calls it again once that flag is set. Object streams and xref streams are deleted
	 * and their contents added, then catalog, pages node, count and info are resolved again.
	 */
	private void analysysObjectStream(Vector elements) throws IOException {
		if (Double.parseDouble(getHeader().getVersion()) < 1.5D) {
			return;
		}
		if (!fDecryptObjectStream
				&& (PDFDataIndirect) getTrailer().getParameter("/Encrypt") != null) {
			fDecryptObjectStream = true;
			return;
		}
		ArrayList containerNumbers = new ArrayList();
		ArrayList containedObjects = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			PDFElement pdfelement = (PDFElement) elements.get(i);
			if (pdfelement != null) {
				PDFObject pdfobject = (PDFObject) pdfelement;
				if (pdfobject != null) {
					PDFObject contents[] = PDFObjectStreamObject
							.getPDFObject(pdfobject);
					if (contents != null) {
						containerNumbers.add(new Integer(pdfobject.getObjectNumber()));
						for (int j = 0; j < contents.length; j++) {
							containedObjects.add(contents[j]);
						}

					} else if (PDFXRefObject.isXRefObject(pdfobject))
						containerNumbers.add(new Integer((pdfobject.getObjectNumber())));
				}
			}
		}

		// Containers are removed before contents are added, so a contained object that reuses a
		// container's number stays in place.
		for (int k = 0; k < containerNumbers.size(); k++) {
			deleteObject(((Integer) containerNumbers.get(k)).intValue());
		}

		for (int l = 0; l < containedObjects.size(); l++) {
			PDFObject pdfobject = (PDFObject) containedObjects.get(l);
			if (pdfobject != null)
				addObject(pdfobject);
		}

		// fIsObjStm is set only when at least one packed object was found.
		if (containedObjects.size() > 0)
			fIsObjStm = true;
		fCatalogDic = getObject((PDFDataIndirect) fTrailer.getParameter("/Root"));
		fPagesDic = getObject((PDFDataIndirect) fCatalogDic.getParameter("/Pages"));
		fLastPageNum = ((PDFDataDecimal) fPagesDic.getParameter("/Count")).getInt();
		fDocInfoDic = getObject((PDFDataIndirect) fTrailer.getParameter("/Info"));
		return;
	}

	/**
	 * Stores /ModDate and /Producer as hex strings unless REBUILD_FOR_SVF is set; the flag is
	 * cleared on every call, so it suppresses exactly one update.
	 */
	public static void setInfoData(PDFObject pdfobject) {
		if (!REBUILD_FOR_SVF) {
			pdfobject.setParameter("/ModDate", new PDFDataString(
					getNowDateToInfoData().getHexValue()));
			pdfobject.setParameter("/Producer", new PDFDataString(
					CREATOR_STRING.getHexValue()));
		}
		REBUILD_FOR_SVF = false;
	}

	/**
	 * Builds a PDF date string: a quote is inserted before the last two digits of the zone and one
	 * is appended, so an offset of +0900 becomes +09'00'.
	 */
	public static PDFDataString getNowDateToInfoData() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyyMMddHHmmssZ");

		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("D:");
		stringbuffer.append(simpledateformat.format(new Date()));
		stringbuffer.insert((new StringBuilder()).append(stringbuffer)
				.toString().length() - 2, "'");
		stringbuffer.append("'");
		return new PDFDataString(stringbuffer.toString());
	}

	public static void main(String args[]) {
		System.out.println("");

		System.out.println((new StringBuilder()).append(PRODUCT_NAME)
				.append(" ").append(PRODUCT_VERSION).append(" - ").append(
						PRODUCT_BUILD).toString());

		System.out.println(PRODUCT_COPYRIGHT);

		System.out.println("");

		System.out.println((new StringBuilder())
				.append("Strength of encryption : ").append(
						PDFCrypter.getLevelToEncryptionString()).append("bits")
				.toString());

		System.out.println("");

		System.out.println("System Information :");

		System.out
				.println((new StringBuilder())
						.append("- Operating System Name          : ")
						.append(String.valueOf(System.getProperty("os.name")))
						.toString());

		System.out
				.println((new StringBuilder())
						.append("- Operating System Version       : ")
						.append(
								String.valueOf(System.getProperty("os.version")))
						.toString());

		System.out
				.println((new StringBuilder())
						.append("- Operating System Architecture  : ")
						.append(String.valueOf(System.getProperty("os.arch")))
						.toString());

		System.out
				.println((new StringBuilder())
						.append("- Java Version                   : ")
						.append(
								String.valueOf(System
										.getProperty("java.version")))
						.toString());

		System.out.println((new StringBuilder()).append(
				"- Java Vendor                    : ").append(
				String.valueOf(System.getProperty("java.vendor"))).toString());

		System.out.println((new StringBuilder()).append(
				"- Java Class Path                : ").append(
				String.valueOf(System.getProperty("java.class.path")))
				.toString());

		System.out.println((new StringBuilder()).append(
				"- Java Installation Directory    : ").append(
				String.valueOf(System.getProperty("java.home"))).toString());

		System.out.println((new StringBuilder()).append(
				"- Character Encoding             : ").append(
				String.valueOf(System.getProperty("file.encoding"))).toString());

		System.out.println((new StringBuilder()).append(
				"- Free / Total Memory            : ").append(
				MessageFormat.format("{0,number}/{1,number} bytes", new Object[] {
						new Long(Runtime.getRuntime().freeMemory()),
						new Long(Runtime.getRuntime().totalMemory()) }))
				.toString());

		System.out.println("");
	}
}
