/*
 * Builds one fixed document inside an XPS package and writes its parts to the parent's ZIP writer
 * when closed. createPage sizes and initializes an XPSPage, then raises the page count, so pages
 * are numbered 1, 2, 3 in creation order. close writes FixedDoc.fdoc with one PageContent per
 * number from 1 to the count. If createDocumentStructure ran earlier, close also writes the
 * structure part and a FixedDoc.fdoc.rels that points to it. The structure and its byte buffer are
 * created together and are only turned into ZIP entries during close.
 */
package jp.galnovo.documentparser.xaml.xps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.xaml.Document;
import jp.galnovo.documentparser.xaml.PageModel;
import jp.galnovo.documentparser.xaml.XAML;
import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.component.Page;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.io.ZIPWriter;
import jp.galnovo.documentparser.xaml.xps.component.XPSPage;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;
import jp.galnovo.documentparser.xaml.xps.structure.XPSDocumentStructure;

import org.w3c.dom.Element;

/**
 * XPSDocumentクラスは、ドキュメントを作成するときのクラスです。
 *
 */
public class XPSDocument extends Document {
	
	/**
	 * Buffer that the structure's XML writer fills. It stays null until createDocumentStructure
	 * runs, and its bytes are copied into the ZIP only after it is flushed and closed.
	 */
	private ByteArrayOutputStream fXPSDocStructureStream = null;
	/**
	 * Stays null until createDocumentStructure runs. Whether it is null decides if close writes
	 * the structure part and the rels, and if each PageContent gets link targets.
	 */
	private XPSDocumentStructure fXPSDocStructure = null;
	
	public XPSDocument(int document_id,XAML parent){
		super(document_id,parent);
	}
	
	/**
	 * Documentを初期化します。<br>
	 */
	public void initialize() throws XAMLException {

	}
	
	/**
	 * このドキュメントのページクラスを作成します。<br>
	 */
	public Page createPage(PageModel model) throws XAMLException{ 
		
			XPSPage page = new XPSPage(this); 		

			page.setWidth(model.getWidth());
			
			page.setHeight(model.getHeight());
			
			// Width and height are set first, so they are in place when the page initializes.
			page.initialize();
			
			//ページの登録
			this.setPageCount(getPageCount() + 1);
			
			// The number is the count just incremented, so the first page gets 1. This matches the
			// 1-based loop that writes "Pages/Page1.fpage" and the following references.
			page.setPageNumber(getPageCount());			
			
			return page;

	}
	
	public String getype() {
		return "XPS";
	}
	/**
	 * 始末処理をします。<br>
	 * fixedDocument.fdocを作成し、xpsファイルに登録します。<br>
	 * documentstructureがあればそれと、それを参照するrelsフォルダの中のfixedDocument.fdoc.relsもエントリします。
	 * @throws XPSException
	 */
	public void close() throws XAMLException{
		try{
			// The fdoc is written first because it adds page link targets to the still-open
			// structure. The structure is closed only afterward, in entryDocumentStructure.
			createAndEntryFixedDocument();
			if(this.getDocumentStructure() != null){
				entryDocumentStructure();
				createAndEntryFixedDocumentRels();
			}
		}catch(Exception e){
			// Any failure, checked or not, reaches the caller wrapped as an XPSException.
			throw new XPSException(e);
		}
	}
	
	/**
	 * fixedDocument.fdoc.relsをエントリします。
	 * @throws Exception
	 */
	private void createAndEntryFixedDocumentRels() throws Exception{
		
		XPS xps = (XPS)getParent();
		
		XPSPackageManager packageManager = (XPSPackageManager)xps.getPackageManager();
		
		ZIPWriter zipWriter = xps.getZipWriter();
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		XMLWriter writer = XPSPackageManager.
			createXMLWriter(stream, xps.getXMLEncoding(), xps);		
			
		Element relationships = writer.getDocument().createElement(XPSDef.T_RELATIONSHIPS);

		relationships.setAttribute(XPSDef.E_XMLNS, XPSDef.V_RELATIONSHIPS_XMLNS);				
		
		Element relationship = writer.getDocument().createElement(XPSDef.T_RELATIONSHIP);
		
		relationship.setAttribute(XPSDef.E_ID, packageManager.createRelationshipId("rId","")); 

		// The target is absolute: "/" is put in front of the structure's entry path, for example
		// "/…/Structure/DocStructure.struct".
		relationship.setAttribute(XPSDef.E_TARGET,XPSDef.PACKAGE_SEPARATOR + getDocumentStructure().getZipEntryPath());
		
		relationship.setAttribute(XPSDef.E_TYPE,"http://schemas.microsoft.com/xps/2005/06/documentstructure");
		
		relationships.appendChild(relationship);
		
		writer.getDocument().appendChild(relationships);
		
		writer.flush();
			
		writer.close();
		
		stream.close();		
		
		// The entry name is the document root, then "/_rels/FixedDoc.fdoc.rels".
		zipWriter.add(XPSPackageManager.
				getDocumentRootEntryPath(getID()) +
				XPSDef.PACKAGE_SEPARATOR + 
				XPSDef.ROOT_RELS +
				XPSDef.PACKAGE_SEPARATOR +
				XPSDef.FIXED_FILE_FIX_DOCUMENT +
				XPSDef.FIXED_FILE_RELS, 
				new ByteArrayInputStream(stream.toByteArray()));		
	}
	
	/**
	 * FixedDocument.fdocをエントリします。
	 * @throws Exception
	 */
	private void createAndEntryFixedDocument() throws Exception{ 

		XPS parent = (XPS)getParent();
		
		ZIPWriter zipWriter = parent.getZipWriter();
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		XMLWriter writer = XPSPackageManager.
			createXMLWriter(stream,parent.getXMLEncoding(),parent);
		

		Element fixedDocument = writer.getDocument().createElement(XPSDef.T_FIXED_DOCUMENT);

		fixedDocument.setAttribute(XPSDef.E_XMLNS, XPSDef.V_FIXED_DOCUMENT_SEQUENCE_XMLNS);		
	
		// Runs from 1 through the page count inclusive. With zero pages, the FixedDocument element
		// has no PageContent children.
		for(int i=1;i <= this.getPageCount();i++){
			
			Element pageContent = writer.getDocument().createElement(XPSDef.T_PAGE_CONTENT);	
			
			pageContent.setAttribute(XPSDef.E_SOURCE,XPSDef.ROOT_PAGES + XPSDef.PACKAGE_SEPARATOR +  XPSDef.PAGE_FILE_NAME_PREFIX + String.valueOf(i) + XPSDef.PAGE_FILE_NAME_SUFFIX);		

				// Link target entries are added for page i only when a structure exists.
				if(this.getDocumentStructure() != null)		
					this.getDocumentStructure().appendLinkTargetEntry(i,pageContent, writer);
				
			fixedDocument.appendChild(pageContent);
		}
		
		
		writer.getDocument().appendChild(fixedDocument);
		
		// The writer is flushed and closed before toByteArray, so the ZIP entry holds the finished
		// XML.
		writer.flush();
		
		writer.close();
		
		stream.close();
		
		zipWriter.add(getFixedDocumentPath(), 
				new ByteArrayInputStream(stream.toByteArray()));
		
	}
	
	/**
	 * Returns the document root followed by "/FixedDoc.fdoc".
	 */
	public String getFixedDocumentPath(){
		return XPSPackageManager.getDocumentRootEntryPath(getID()) + XPSDef.PACKAGE_SEPARATOR + XPSDef.FIXED_FILE_FIX_DOCUMENT;	
	}
		
	
	/**
	 * ドキュメントストラクチャーをエントリします。
	 * @throws Exception
	 */
	private void entryDocumentStructure() throws Exception{
		
		ZIPWriter zipWriter = ((XPS)getParent()).getZipWriter();
		
		// Closing the structure writes its XML into the buffer before the buffer's bytes are
		// taken.
		getDocumentStructure().close();
		
		getDocumentStructureStream().flush();
		
		getDocumentStructureStream().close();
		
		zipWriter.add(getDocumentStructure().getZipEntryPath(), 
				new ByteArrayInputStream(getDocumentStructureStream().toByteArray()));		
	}
	
	/**
	 * ドキュメントストラクチャーを作成します。
	 * @throws Exception
	 */
	public void createDocumentStructure() throws Exception{
		// The buffer must exist before the writer is created, since the writer targets it.
		setDocumentStructureStream(new ByteArrayOutputStream());		
		
		XPS xps = (XPS)getParent();
		
		XMLWriter writer = XPSPackageManager.
			createXMLWriter(getDocumentStructureStream(),xps.getXMLEncoding(),xps);
		
		 XPSDocumentStructure createDocSruct = new XPSDocumentStructure(writer);
		 
		 // The same path is used as the ZIP entry name and, with a leading "/", as the rels
		 // target.
		 createDocSruct.setZipEntryPath(XPSPackageManager.
				 getDocumentRootEntryPath(this.getID()) +
				 XPSDef.PACKAGE_SEPARATOR + 
				 "Structure" + 
				 XPSDef.PACKAGE_SEPARATOR + 
				 "DocStructure.struct");
		 
		 // Calling this again replaces both the buffer and the structure. The earlier pair is
		 // dropped without being written.
		 setDocumentStructure(createDocSruct);		
	}	
		
	private void setDocumentStructure(XPSDocumentStructure structure){
		fXPSDocStructure = structure;
	}
	
	public XPSDocumentStructure getDocumentStructure(){
		return fXPSDocStructure;
	}
	
	private void setDocumentStructureStream(ByteArrayOutputStream stream){
		fXPSDocStructureStream = stream;
	}
	
	private ByteArrayOutputStream getDocumentStructureStream(){
		return fXPSDocStructureStream;
	}
	
}
