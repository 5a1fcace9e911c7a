package jp.galnovo.documentparser.xaml.xps;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import jp.galnovo.documentparser.xaml.XAML;
import jp.galnovo.documentparser.xaml.XAMLPackageManager;
import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.util.FixedInternalResourceManager;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSJobTicket;

import org.w3c.dom.Element;

/**
 * <p>パッケージの各エントリを管理します。</p>
 */
public class XPSPackageManager extends XAMLPackageManager {
	/**
	 * [Content_Types].xml をつくるための ByteArrayOutputStream
	 */
	private ByteArrayOutputStream fContentTypesStream = new ByteArrayOutputStream();
	/**
	 * [Content_Types].xml をつくるための XMLWriter
	 */
	private XMLWriter fContentTypesWriter = null;
	/**
	 * FixedDocSeq.fdseq をつくるための ByteArrayOutputStream
	 */
	private ByteArrayOutputStream fFixedDocDeqStream = new ByteArrayOutputStream();
	/**
	 * FixedDocSeq.fdseq をつくるための XMLWriter
	 */
	private XMLWriter fFixedDocSeqWriter = null;
	/**
	 * 使用した画像ファイルの数
	 */
	private int fImageCount = 0;
	/**
	 * 使用したフォントファイルの数
	 */
	private int fFontCount = 0;
	/**
	 * しおりのIDをつくるカウンタ
	 */
	private int fOutLineLinkCount = 0;
	/**
	 * Relationship Id をつくるカウンタ
	 */
	private int fRelationshipId = 0;
	/**
	 * コンストラクタ
	 * @param xps XPS
	 */
	public XPSPackageManager(XAML xps) {
		super(xps);
	}
	/**
	 * 新しい Relationship Id を作成します。
	 * @return	Relationship Id
	 */
	public int createRelationshipId() {
		// The counter starts at 0 and is incremented before it is returned, so the first id is 1.
		// Both createRelationshipId overloads draw from this one counter.
		fRelationshipId++;
		return fRelationshipId;
	}
	/**
	 * プレフィックスとサフィックスを伴なった Relationship Id を作成して返します。
	 * @param aPrefix プレフィックス
	 * @param aSuffix サフィックス
	 * @return Relationship Id
	 */
	public String createRelationshipId(String aPrefix, String aSuffix) {
		// With the prefix "R" and an empty suffix, the first call gives "R1". Numbers are unique
		// across the package, not per rels part.
		return aPrefix + String.valueOf(createRelationshipId()) + aSuffix;
	}
	/**
	 * 新しい画像の名前を作成して返します。
	 * @return 画像の名前
	 */
	public String createImageName() {
		// The first name is "I1". getImageCount() equals the number of names handed out so far.
		fImageCount++;
		return "I" + String.valueOf(fImageCount);
	}
	/**
	 * 画像のエントリ数を返します。
	 * @return 画像のエントリ数
	 */
	public int getImageCount() {
		return fImageCount;
	}
	/**
	 * 新しいフォントの名前を作成して返します。
	 * @return フォントの名前
	 */
	public String createFontName() {
		// The first name is "F1". getFontCount() equals the number of names handed out so far.
		fFontCount++;
		return "F" + String.valueOf(fFontCount);
	}
	/**
	 * フォントのエントリ数を返します。
	 * @return フォントのエントリ数
	 */
	public int getFontCount() {
		return fFontCount;
	}
	/**
	 * しおりの新しい ID を作成して返します。
	 * @return しおりの ID
	 */
	public int createOutlineLinkID() {
		// The first ID is 1, and IDs only ever increase.
		fOutLineLinkCount++;
		return fOutLineLinkCount;
	}

	/**
	 * 初期化します。
	 * @throws XAMLException
	 */
	@Override
	public void initialize() throws XAMLException {
		// This must run before close(), because close() writes through the two writers set here.
		// The parent must be an XPS, or the casts throw.
		try {
			setContentTypesWriter(createXMLWriter(
					new BufferedOutputStream(getContentTypesStream()), 
					getParent().getXMLEncoding(),
					(XPS) getParent()
			));
			setFixedDocumentSequenceWriter(createXMLWriter(
					new BufferedOutputStream(getFixedDocumentSequenceStream()), 
					getParent().getXMLEncoding(), 
					(XPS) getParent()
			));
		} catch (Exception e) {
			// An exception here is passed on to the caller as an XPSException.
			throw new XPSException(e);
		}
	}
	/**
	 * FixedDocumentSequence 用の ByteArrayOutputStream を返します。
	 * @return FixedDocumentSequence 用の ByteArrayOutputStream 
	 */
	private ByteArrayOutputStream getFixedDocumentSequenceStream() {
		return fFixedDocDeqStream;
	}
	/**
	 * FixedDocumentSequence 用の XMLWriter を設定します。
	 * @param aWriter FixedDocumentSequence 用の XMLWriter
	 */
	private void setFixedDocumentSequenceWriter(XMLWriter aWriter) {
		fFixedDocSeqWriter = aWriter;
	}
	/**
	 * FixedDocumentSequence 用の XMLWriter を返します。
	 * @return FixedDocumentSequence 用の XMLWriter
	 */
	private XMLWriter getFixedDocumentSequenceWriter() {
		return fFixedDocSeqWriter;
	}
	/**
	 * [Content_Types].xml 用の ByteArrayOutputStream を返します。
	 * @return [Content_Types].xml 用の ByteArrayOutputStream
	 */
	private ByteArrayOutputStream getContentTypesStream() {
		return fContentTypesStream;
	}
	/**
	 * [Content_Types].xml 用の XMLWriter を設定します。
	 * @param aWriter [Content_Types].xml 用の XMLWriter
	 */
	private void setContentTypesWriter(XMLWriter aWriter) {
		fContentTypesWriter = aWriter;
	}
	/**
	 * [Content_Types].xml 用の XMLWriter を返します。
	 * @return [Content_Types].xml 用の XMLWriter
	 */
	private XMLWriter getContentTypesWriter() {
		return fContentTypesWriter;
	}
	/**
	 * パッケージ管理情報をパッケージに格納して、クローズします。 
	 * @throws XAMLException
	 */
	@Override
	protected void close() throws XAMLException {
		// _rels/.rels
		createAndEntryRootRels();
		// FixedDocSeq.fdseq
		createAndEntryFixedDocumentSequence();
		// _rels/FixedDocSeq.fdseq.rels
		createAndEntryFixedDocumentSequenceRels();
		// [Content_Types].xml
		createAndEntryContentTypes();
		// docProps/core.xml
		createCoreXml();
	}
	/**
	 * docProps/core.xml をつくってエントリします。
	 * @throws XPSException
	 */
	private void createCoreXml() throws XPSException {
		// The core properties are built with their own writer at close time. Unlike the other
		// writers, this one writes straight into the byte array with no BufferedOutputStream.
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			XMLWriter writer = createXMLWriter(fos, getParent().getXMLEncoding(), (XPS) getParent());
			Element root = writer.getDocument().createElement("cp:coreProperties");
			// Each row of CORE_PROPERTIES is a {attribute name, value} pair set on the root
			// element.
			for(int i=0; i < XPSDef.CORE_PROPERTIES.length; i++) {
				root.setAttribute(XPSDef.CORE_PROPERTIES[i][0], XPSDef.CORE_PROPERTIES[i][1]);
			}
			Element e = null;
			// title
			e = writer.getDocument().createElement("dc:title");
			e.appendChild(writer.getDocument().createTextNode(getTitle()));
			root.appendChild(e);
			// subject
			e = writer.getDocument().createElement("dc:subject");
			e.appendChild(writer.getDocument().createTextNode(getSubject()));
			root.appendChild(e);
			// creator
			e = writer.getDocument().createElement("dc:creator");
			e.appendChild(writer.getDocument().createTextNode(getCreator()));
			root.appendChild(e);
			// created
			e = writer.getDocument().createElement("dcterms:created");
			e.setAttribute("xsi:type", "dcterms:W3CDTF");
			// The date part is formatted in the JVM default time zone. The offset is appended
			// separately because the "Z" pattern gives "+0900" and W3CDTF needs "+09:00".
			SimpleDateFormat dfmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat tfmt = new SimpleDateFormat("Z");
			String tz = tfmt.format(getCreated());
			StringBuffer timestamp = new StringBuffer();
			timestamp.append(dfmt.format(getCreated()));
			if(tz.length() > 0) {
				// Splitting off the last two characters turns "+0900" into "+09" + ":" + "00".
				timestamp.append(tz.substring(0, tz.length() -2) + ":" + tz.substring(tz.length() -2));
			}
			e.appendChild(writer.getDocument().createTextNode(timestamp.toString()));
			root.appendChild(e);
			writer.getDocument().appendChild(root);
			// The writer is flushed and closed before toByteArray() so the XML is complete in fos.
			writer.flush();
			writer.close();
			fos.flush();
			fos.close();
			((XPS) getParent()).getZipWriter().add("docProps/core.xml", new ByteArrayInputStream(fos.toByteArray()));
		} catch (Throwable t) {
			throw new XPSException(t);
		}
	}
	/**
	 * [Content_Types].xml をつくってエントリします。
	 * @throws XPSException
	 */
	private void createAndEntryContentTypes() throws XPSException {
		XMLWriter w = getContentTypesWriter();
		Element root = w.getDocument().createElement("Types");
		root.setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");
		Element e = null;
		// Default
		for(int j=0; j < XPSDef.SUPPORT_CONTENT_TYPES.length; j++) {
			e = w.getDocument().createElement("Default");
			e.setAttribute("ContentType", XPSDef.SUPPORT_CONTENT_TYPES[j][0]);
			e.setAttribute("Extension", XPSDef.SUPPORT_CONTENT_TYPES[j][1]);
			root.appendChild(e);
		}
		// Override
		e = w.getDocument().createElement("Override");
		// PARTNAME_ENTRY stores the part name at [1] and the content type at [0], the reverse of
		// the order of the attributes.
		e.setAttribute("PartName", XPSDef.PARTNAME_ENTRY[1]);
		e.setAttribute("ContentType", XPSDef.PARTNAME_ENTRY[0]);
		root.appendChild(e);
		// build
		w.getDocument().appendChild(root);
		try {
			// The flush and close push the BufferedOutputStream contents into the byte array
			// before it is read below.
			w.flush();
			w.close();
			// ZipWriter に格納
			((XPS) getParent()).getZipWriter().add("[Content_Types].xml", new ByteArrayInputStream(getContentTypesStream().toByteArray()));
		} catch (Exception e1) {
			throw new XPSException(e1);
		}
	}
	/**
	 * FixedDocumentSequence をつくって格納します。
	 * @throws XPSException
	 */
	private void createAndEntryFixedDocumentSequence() throws XPSException {
		XPS xps = (XPS) getParent();
		XMLWriter w = getFixedDocumentSequenceWriter(); 
		Element root = w.getDocument().createElement("FixedDocumentSequence");
		root.setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
		Element e = null;
		// Documents are numbered from 1 to getDocumentCount() inclusive. With zero documents the
		// sequence element is empty.
		for(int i=1; i <= xps.getDocumentCount(); i++) {
			// DocumentReference
			e = w.getDocument().createElement("DocumentReference");
			// The leading '/' makes the part name absolute, for example
			// "/Documents/1/FixedDoc.fdoc".
			e.setAttribute("Source", '/' + getFixedDocumentEntryPath(i));
			root.appendChild(e);
		}
		// build
		w.getDocument().appendChild(root);
		try {
			w.flush();
			w.close();
			// ZipWriter に格納
			xps.getZipWriter().add("FixedDocSeq.fdseq", new ByteArrayInputStream(getFixedDocumentSequenceStream().toByteArray()));
		} catch (Exception e1) {
			throw new XPSException(e1);
		}
	}
	/**
	 * FixedDocSeq.fdseq.rels をつくって格納します。 
	 * @throws XPSException
	 */
	private void createAndEntryFixedDocumentSequenceRels() throws XPSException {
		XPS xps = (XPS) getParent();
		// PrintTicket がなければ何もしない
		if(xps.getPrintTicket() == null) {
			return;
		}
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		XMLWriter writer = null;
		// declaration entry
		try {
			writer = createXMLWriter(new BufferedOutputStream(fos), getParent().getXMLEncoding(), (XPS) getParent());
		} catch (Exception e) {
			throw new XPSException(e);
		}
		Element root = writer.getDocument().createElement("Relationships");
		root.setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
		// Relationship
		Element e = writer.getDocument().createElement("Relationship");
		XPSJobTicket ticket = (XPSJobTicket) xps.getPrintTicket();
		// The ticket is closed before its path and bytes are read, so the stored part holds its
		// final content.
		ticket.close();
		e.setAttribute("Target", '/' + ticket.getPackageEntryPath());
		// The Id comes from the shared counter, for example "R1".
		e.setAttribute("Id", createRelationshipId("R", ""));
		e.setAttribute("Type", "http://schemas.microsoft.com/xps/2005/06/printticket");
		try {
			// The ticket part is stored without the leading '/', while the relationship Target
			// above carries it.
			xps.getZipWriter().add(ticket.getPackageEntryPath(), new ByteArrayInputStream(ticket.toByteArray()));
		} catch (Exception e1) {
			// 委任
			throw new XPSException(e1);
		}
		root.appendChild(e);
		// build
		writer.getDocument().appendChild(root);
		try {
			writer.flush();
			writer.close();
			// ZipWriter に格納
			xps.getZipWriter().add("_rels/FixedDocSeq.fdseq.rels", new ByteArrayInputStream(fos.toByteArray()));
		} catch (Exception e1) {
			throw new XPSException(e1);
		}
	}
	/**
	 * _rels/.rels エントリをつくります。
	 * @throws XPSException
	 */
	private void createAndEntryRootRels() throws XPSException {
		byte[] b = null;
		try {
			// The root relationships come from a fixed resource on the classpath, identical for
			// every package.
			b = FixedInternalResourceManager.getResource("jar://jp/galnovo/documentparser/xaml/xps/resource/.rels");
			((XPS) getParent()).getZipWriter().add("_rels/.rels", new ByteArrayInputStream(b));
		} catch (IOException e) {
			// 委任
			throw new XPSException(e);
		}
	}
	/**
	 * パッケージ内の FixedDocument のエントリパスを返します。 
	 * 例:「Documents/2/FixedDoc.fdoc」
	 * @param aDocumentIndex ドキュメントの順番
	 * @return パッケージ内の FixedDocument のエントリパス
	 */
	public static String getFixedDocumentEntryPath(int aDocumentIndex) {
		// For example, 2 gives "Documents/2/FixedDoc.fdoc".
		StringBuffer path = new StringBuffer(getDocumentRootEntryPath(aDocumentIndex));
		path.append('/');
		path.append("FixedDoc.fdoc");
		return path.toString();
	}
	/**
	 * パッケージ内のドキュメントのルートディレクトリのエントリパスを返します。 
	 * 例:「Documents/2」
	 * @param aDocumentIndex ドキュメントの順番
	 * @return パッケージ内のドキュメントのルートディレクトリのエントリパス
	 */
	public static String getDocumentRootEntryPath(int aDocumentIndex) {
		StringBuffer path = new StringBuffer();
		path.append("Documents");
		path.append('/');
		// The index is written as given, with no range check.
		path.append(String.valueOf(aDocumentIndex));
		return path.toString();
	}
	/**
	 * パッケージ内の画像ファイルのエントリパスを返します。 
	 * 例:「Resources/Images/I1.png」
	 * @param aImageFilename	画像ファイル名
	 * @return パッケージ内の画像ファイルのエントリパス
	 */
	public static String getImageResourceEntryPath(String aImageFilename) {
		StringBuffer path = new StringBuffer();
		path.append("Resources");
		path.append('/');
		path.append("Images");
		path.append('/');
		path.append(aImageFilename);
		return path.toString();
	}
	/**
	 * パッケージ内のフォントファイルのエントリパスを返します。
	 * 例:「Resources/Fonts/F1.ttf」
	 * @param aFontFilename フォントファイル名
	 * @return パッケージ内のフォントファイルのエントリパス
	 */
	public static String getFontResourceEntryPath(String aFontFilename) {
		StringBuffer path = new StringBuffer();
		path.append("Resources");
		path.append('/');
		path.append("Fonts");
		path.append('/');
		path.append(aFontFilename);
		return path.toString();
	}
	/**
	 * パッケージ内の FixedPage のエントリパスを返します。
	 * 例:「Documents/2/Pages/Page0.fpage」
	 * @param aDocumentIndex ドキュメントの順番
	 * @param aPageIndex ページのインデックス
	 * @return パッケージ内の FixedPage のエントリパス
	 */
	public static String getPageEntryPath(int aDocumentIndex, int aPageIndex) {
		// For example, (2, 0) gives "Documents/2/Pages/Page0.fpage".
		StringBuffer path = new StringBuffer();
		path.append("Documents");
		path.append('/');
		path.append(String.valueOf(aDocumentIndex));
		path.append('/');
		path.append("Pages");
		path.append('/');
		path.append("Page");
		path.append(String.valueOf(aPageIndex));
		path.append(".fpage");
		return path.toString();
	}
	/**
	 * パッケージ内の FixedPage の rels エントリパスを返します。
	 * 例:「Documents/0/Pages/_rels/Page0.fpage.rels」
	 * @param aDocumentIndex ドキュメントの順番
	 * @param aPageIndex ページのインデックス
	 * @return パッケージ内の FixedPage の rels エントリパス
	 */
	public static String getPageRelsEntryPath(int aDocumentIndex, int aPageIndex) {
		// The rels part sits in a "_rels" folder beside the page, named after it: (0, 0) gives
		// "Documents/0/Pages/_rels/Page0.fpage.rels".
		StringBuffer path = new StringBuffer();
		path.append("Documents");
		path.append('/');
		path.append(String.valueOf(aDocumentIndex));
		path.append('/');
		path.append("Pages");
		path.append('/');
		path.append("_rels");
		path.append('/');
		path.append("Page");
		path.append(String.valueOf(aPageIndex));
		path.append(".fpage");
		path.append(".rels");
		return path.toString();
	}
	/**
	 * 出力ストリームから XML を構成する XMLWriter を作成して返します。 
	 * @param aOutputStream	XMLの出力先 OutputStream
	 * @param aXMLEncoding	XMLエンコーディング
	 * @param aXPS XPS
	 * @throws Exception
	 */
	public static XMLWriter createXMLWriter(OutputStream aOutputStream, String aXMLEncoding, XPS aXPS) throws Exception {
		String comment = null;
		// The header comment is built only when XML comments are enabled. Otherwise it stays null
		// and no comment node is written.
		if(aXPS.isXmlComment()) {
			comment = 
				XPS.class.getName() + ": version[" + aXPS.getVersion() + "] build[" + aXPS.getBuildID() + "] descripton[" + aXPS.getDescription() + "] application comment[" + aXPS.getApplicationComment() + "]";
		}
		// Writers made through this overload always keep the XML declaration.
		return createXMLWriter(aOutputStream, aXMLEncoding, aXPS.isXmlIndent(), aXPS.getXmlIndentSize(), comment, false);
	}
	/**
	 * 出力ストリームから XML を構成する XMLWriter を作成して返します。 
	 * @param aOutputStream	XMLの出力先 OutputStream
	 * @param aXMLEncoding	XMLエンコーディング
	 * @param aIndentFlag インデントのありなし
	 * @param aIndentBlankLen インデントの空白数
	 * @param aXMLComment XMLコメント文字列
	 * @param aOmitXmlDecl XML宣言を省略するかどうかのフラグ
	 * @throws Exception
	 */
	private static XMLWriter createXMLWriter(OutputStream aOutputStream, String aXMLEncoding, boolean aIndentFlag, int aIndentBlankLen, String aXMLComment, boolean aOmitXmlDecl) throws Exception {
		XMLWriter writer = new XMLWriter(aOutputStream, aXMLEncoding);
		writer.isIndent(aIndentFlag);
		// A size of 0 or less leaves XMLWriter's own indent size in place.
		if(aIndentBlankLen > 0) {
			writer.setIndentSize(aIndentBlankLen);
		}
		writer.omitXmlDeclaration(aOmitXmlDecl);
		// Options are set before initialize() and the comment is added after it. Keep this order.
		writer.initialize();
		// A null or empty comment adds no comment node.
		if(aXMLComment != null && aXMLComment.length() > 0) {
			writer.createComment(aXMLComment);
		}
		return writer;
	}
}
