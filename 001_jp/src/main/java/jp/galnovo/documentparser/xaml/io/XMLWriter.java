/*
 * Builds an in-memory DOM document and writes it as XML to the OutputStream given to the
 * constructor. Callers set the indent and declaration options first, then call initialize, which
 * creates the document and a Transformer that carries those options. After that they build nodes
 * with createElement, createComment and getDocument, write with flush and finish with close.
 * Options changed after initialize do not reach the Transformer until initialize runs again.
 * Before initialize, the document and Transformer are null, so node creation and flush throw a
 * NullPointerException.
 */
package jp.galnovo.documentparser.xaml.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**********************************************************
 * 
 * XMLファイルを出力するクラス。
 */
public class XMLWriter {

	/** クラスバージョン。 **/
	public static final String CLASS_VERSION = "1.0.0";
	
	/** デフォルトの出力ファイルエンコーディング。 **/
	public static final String DEFAULT_FILE_ENCODING = "UTF-8";
	
	/** デフォルトのコメント文字列。 **/
	public static final String DEFAULT_COMMENT = XMLWriter.class.getName() + ":" + CLASS_VERSION;
	
	/** コンストラクタ。 **/
	public XMLWriter(OutputStream pOut) {
		this(pOut, DEFAULT_FILE_ENCODING);
	}
	
	/** コンストラクタ。 **/
	public XMLWriter(OutputStream pOut, String pEncoding) {
		setOutputStream(pOut);
		setEncoding(pEncoding);
	}
	
	/** エレメントを作成します。 **/
	public Element createElement(String pName) {
		// The element is created by the current document but not attached, so the caller must
		// append it, for example with getDocument().appendChild. A document accepts only one
		// element at its top level.
		return getDocument().createElement(pName);
	}
	
	/** コメントを作成し、ドキュメントに追加します。 **/
	public void createComment(String pComment) {
		Comment commentNode = getDocument().createComment(pComment);
		// Comments are appended directly under the document, so their place relative to the root
		// element follows call order: a comment made before the root element is appended is
		// written before it.
		getDocument().appendChild(commentNode);
	}
	
	/** OutputStream。 **/
	private void setOutputStream(OutputStream pValue) {
		fOutStm = pValue;
	}
	private OutputStream fOutStm = null;
	private OutputStream getOutputStream() {
		return fOutStm;
	}

	/** Document。 **/
	private void setDocument(Document pValue) {
		fDoc = pValue;
	}
	public Document getDocument() {
		return fDoc;
	}
	private Document fDoc  = null;
	
	/** DocumentBuilder。 **/
	private void setDocumentBuilder(DocumentBuilder pValue) {
		fDocBuilder = pValue;
	}
	private DocumentBuilder getDocumentBuilder() {
		return fDocBuilder;
	}
	private DocumentBuilder fDocBuilder = null;
	
	/** DocumentBuilderFactory。 **/
	private void setDocumentBuilderFactory(DocumentBuilderFactory pValue) {
		fDocBuilderFactory = pValue;
	}
	private DocumentBuilderFactory getDocumentBuilderFactory() {
		return fDocBuilderFactory;
	}
	private DocumentBuilderFactory fDocBuilderFactory = null;
	
	/** TransformerFactory。 **/
	private void setTransformerFactory(TransformerFactory pValue) {
		fTransformerFactory = pValue;
	}
	private TransformerFactory getTransformerFactory() {
		return fTransformerFactory;
	}
	private TransformerFactory fTransformerFactory = null;
	
	/** Transformer。 **/
	private void setTransformer(Transformer pValue) {
		fTransformer = pValue;
	}
	private Transformer getTransformer() {
		return fTransformer;
	}
	private Transformer fTransformer = null;
	
	/** 出力エンコーディング。 **/
	private void setEncoding(String pValue) {
		fEncoding = pValue;
	}
	public String getEncoding() {
		return fEncoding;
	}
	/**
	 * Set only by the constructor, then passed to the Transformer as the output encoding in
	 * initialize.
	 */
	private String fEncoding = DEFAULT_FILE_ENCODING;
	
	/** ドキュメントをストリームへ出力します。 **/
	public void flush() throws TransformerException {
		// Each call serializes the whole current document again, so two calls write two copies to
		// the stream. The stream itself is not flushed or closed here.
		getTransformer().transform(new DOMSource(getDocument()), new StreamResult(getOutputStream()));
	}
	
	/** ストリームを閉じ、保持している資源を解放します。 **/
	public void close() throws IOException {
		// Flushes and closes the stream passed to the constructor, then drops every JAXP object,
		// so later flush or node creation throws a NullPointerException.
		getOutputStream().flush();
		getOutputStream().close();
		
		setDocumentBuilderFactory(null);
		setDocumentBuilder(null);
		setDocument(null);
		setTransformerFactory(null);
		setTransformer(null);
	}
	
	/** インデントの有無。 **/
    public void isIndent(boolean pValue) {
    	fIsIndent = pValue;
    }
    public boolean isIndent() {
    	return fIsIndent;
    }
    private boolean fIsIndent = false;
    
	/** インデントサイズ。 **/
    public void setIndentSize(int pIndentSize) {
    	fIndentSize = pIndentSize;
    }
    public int getIndentSize() {
    	return fIndentSize;
    }
    /**
     * Used only when indenting is on and the value is above zero; 0 leaves the Transformer's own
     * default amount.
     */
    private int fIndentSize = 0;
    
	/** XML宣言を省略するかどうか（omit-xml-declaration="yes"）。 **/
    public void omitXmlDeclaration(boolean pIsOmit) {
    	fOmitXmlDeclaration = pIsOmit;
    }
    public boolean omitXmlDeclaration() {
    	return fOmitXmlDeclaration;
    }
    private boolean fOmitXmlDeclaration = false;
    
	/** 初期化します。 **/
    public void initialize() throws ParserConfigurationException, TransformerConfigurationException {

    	// setting document.
    	setDocumentBuilderFactory(DocumentBuilderFactory.newInstance());
    	// A fresh factory, builder and empty document are made on each call, so calling initialize
    	// again discards any nodes already built.
    	setDocumentBuilder(getDocumentBuilderFactory().newDocumentBuilder());
    	setDocument(getDocumentBuilder().newDocument());
    	
		// setting transformer.
    	setTransformerFactory(TransformerFactory.newInstance());
    	setTransformer(getTransformerFactory().newTransformer());
		getTransformer().setOutputProperty(OutputKeys.ENCODING,getEncoding());
		if (isIndent()) {
			getTransformer().setOutputProperty(OutputKeys.INDENT, "yes");
		}
		if (isIndent() && getIndentSize() > 0) {
			// This key is in the Xalan namespace, the processor behind the JDK's default
			// TransformerFactory, and another factory may ignore it.
			getTransformer().setOutputProperty("{http://xml.apache.org/xalan}indent-amount", String.valueOf(getIndentSize()));
		}
		if (omitXmlDeclaration()) {
			getTransformer().setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");				
		}
    }
}
