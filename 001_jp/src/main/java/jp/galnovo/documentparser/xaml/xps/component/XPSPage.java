/*
 * Holds one fixed page while it is being built. initialize creates an in-memory XML writer plus a
 * detached FixedPage and Canvas, and draw hands each component that canvas and writer. close
 * attaches the canvas, serializes the page and writes it and its relationships part into the
 * package zip. Components reach back through the parent link set by draw to add to the shared
 * relationship list, which close emits in insertion order. The page's parent must be an
 * XPSDocument whose parent is an XPS, and calls run initialize, then any number of draw calls,
 * then close.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.component.Component;
import jp.galnovo.documentparser.xaml.component.Page;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.exception.XAMLUnsupportedComponentException;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSDocument;
import jp.galnovo.documentparser.xaml.xps.XPSOutLine;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.XPSRelationship;
import jp.galnovo.documentparser.xaml.xps.XPSTransform;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;
import jp.galnovo.documentparser.xaml.xps.graphics.XPSGraphicsComponent;
import jp.galnovo.documentparser.xaml.xps.structure.XPSDocumentStructure;

import org.w3c.dom.Element;

public class XPSPage extends Page {
	/**
	 * Relationships collected from drawn components, unique by id, target and type together, and
	 * written as the page's relationships part on close.
	 */
	private ArrayList fRelationshipsList = new ArrayList();
	
	private ByteArrayOutputStream fPageOutStm = null;
	private XMLWriter fPageXmlWriter = null;
	private Element fFixedPageElement = null;
	private Element fCanvasElement = null;
	/**
	 * Optional; when set, close runs its transform() and writes its string form as the canvas
	 * RenderTransform.
	 */
	private XPSTransform fCanvasTransform = null;

	public XPSPage() {
		super();
	}
	
	public XPSPage(Object owner) {
		super(owner);
	}
		
	/**
	 * Transform applied to the page canvas as its RenderTransform.
	 * @param transform
	 */
	public void setCanvasTransform(XPSTransform transform) {
		this.fCanvasTransform = transform;
	}

	/**
	 * Transform applied to the page canvas as its RenderTransform.
	 */
	public XPSTransform getCanvasTransform() {
		return this.fCanvasTransform;
	}

	/**
	 * Null components are ignored; the parent is set before drawing because component draw methods
	 * walk up from it to the document and package.
	 */
	public void draw(Component component) throws XAMLException {
		if(component == null) {
			return;
		}
		
		component.setParent(this);
		
		Element canvasElement = getCanvasElement();
		XMLWriter pageXmlWriter = getPageXmlWriter();
		
		if(component.getOutline() != null) {
			XPSOutLine outline = (XPSOutLine)component.getOutline();

			XPSDocument xpsDocument = (XPSDocument)this.getParent();
			XPS xps = (XPS)xpsDocument.getParent();
			XPSPackageManager packageManager = (XPSPackageManager)xps.getPackageManager();
			
			// Each outline gets a link id from the package manager, combined with the document id
			// and page number into its name. The structure entry points at the fixed document path
			// plus "#" and that name. The component takes the same name so its Path carries a
			// matching Name attribute.
			int aid = packageManager.createOutlineLinkID();
			outline.setName(XPSDocumentStructure.createLinkName(xpsDocument.getID(), this.getPageNumber(), aid));
			
			outline.setTarget(null);
			
			// The document structure is created lazily, on the first outlined component of the
			// document.
			if(xpsDocument.getDocumentStructure() == null) {
				try {
					xpsDocument.createDocumentStructure();
				} catch(Exception e) {
					throw new XAMLException(e);
				}
			}
			xpsDocument.getDocumentStructure().addOutline(
				outline.getLevel(), 
				outline.getDescription(), 
				"/" + xpsDocument.getFixedDocumentPath() + "#" + outline.getName(), outline.getName(), getPageNumber());
			
			component.setName(outline.getName());
		}
		// Only the first matching type handles the component; anything unmatched raises
		// XAMLUnsupportedComponentException with the component's name.
		if(component instanceof XPSLine) {
			XPSLine line = (XPSLine)component;
			line.draw(canvasElement, pageXmlWriter);
		} else if(component instanceof XPSImageComponent) {
			XPSImageComponent imageComp = (XPSImageComponent)component;
			imageComp.draw(canvasElement, pageXmlWriter);
		} else if(component instanceof XPSBox) {
			XPSBox box = (XPSBox)component;
			box.draw(canvasElement, pageXmlWriter);
		} else if(component instanceof XPSTextComponent) {
			XPSTextComponent textComp = (XPSTextComponent)component;
			textComp.draw(canvasElement, pageXmlWriter);
		} else if(component instanceof XPSGraphicsComponent) {
			XPSGraphicsComponent graphicsComp = (XPSGraphicsComponent)component;
			graphicsComp.draw(canvasElement, pageXmlWriter);
		} else {
			throw new XAMLUnsupportedComponentException(component.getName());
		}
	}
	
	public void initialize() throws XAMLException {		
		super.initialize();

		XPSDocument xpsDocument = (XPSDocument)this.getParent();
		XPS xps = (XPS)xpsDocument.getParent();

		// A fresh buffer and writer mean drawing starts from an empty canvas; FixedPage and Canvas
		// stay detached from the document until close.
		this.setPageOutputStream(new ByteArrayOutputStream());
		try {
			setPageXmlWriter(XPSPackageManager.createXMLWriter(getPageOutputStream(), xps.getXMLEncoding(), xps));
		} catch(Exception e) {
			throw new XPSException(e);
		}
				
		setFixcedPageElement(getPageXmlWriter().getDocument().createElement("FixedPage"));
		setCanvasElement(getPageXmlWriter().getDocument().createElement("Canvas"));
	}
	
	private void setFixcedPageElement(Element fixedPageElement) {
		this.fFixedPageElement = fixedPageElement;
	}
	
	private Element getFixcedPageElement() {
		return this.fFixedPageElement;
	}
	
	private void setCanvasElement(Element canvasElement) {
		this.fCanvasElement = canvasElement;
	}
	
	private Element getCanvasElement() {
		return this.fCanvasElement;
	}
	
	private void setPageOutputStream(ByteArrayOutputStream out) {
		this.fPageOutStm = out;
	}
	
	private ByteArrayOutputStream getPageOutputStream() {
		return this.fPageOutStm;
	}
	
	private void setPageXmlWriter(XMLWriter xmlwriter) {
		this.fPageXmlWriter = xmlwriter;
	}
	
	private XMLWriter getPageXmlWriter() {
		return this.fPageXmlWriter;
	}
	
	/**
	 * Writes the page and its relationships into the package.
	 *
	 */
	public void close() throws XAMLException {
		try {
			XPSDocument xpsDocument = (XPSDocument)this.getParent();
			XPS xps = (XPS)xpsDocument.getParent();
			
			writePageResourceAndEntryZip(xps, xpsDocument);
			
			writePageRelsResourceAndEntryZip(xps, xpsDocument);
		} catch(Exception e) {
			throw new XPSException(e);
		}
	}
	
	private void writePageResourceAndEntryZip(XPS xps, XPSDocument xpsDocument) throws Exception {
		// The page name is "Page" plus the number, e.g. "Page3" for page 3.
		getFixcedPageElement().setAttribute("Name", "Page" + String.valueOf(getPageNumber()));
		getFixcedPageElement().setAttribute("Height", String.valueOf(getHeight()));
		getFixcedPageElement().setAttribute("Width", String.valueOf(getWidth()));
		getFixcedPageElement().setAttribute("xml:lang", "und");
		getFixcedPageElement().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
		
		if(getCanvasTransform() != null) {
			getCanvasTransform().transform();
			getCanvasElement().setAttribute("RenderTransform", getCanvasTransform().toString());
		}
		
		// The canvas, already filled by draw, goes under FixedPage, which then becomes the
		// document root before flushing.
		getFixcedPageElement().appendChild(getCanvasElement());
		getPageXmlWriter().getDocument().appendChild(getFixcedPageElement());
		getPageXmlWriter().flush();
		getPageXmlWriter().close();
		// Closing a ByteArrayOutputStream keeps its contents, so toByteArray still returns the
		// serialized page.
		getPageOutputStream().close();
		
		xps.getZipWriter().add(XPSPackageManager.getPageEntryPath(xpsDocument.getID(), this.getPageNumber()), new ByteArrayInputStream(getPageOutputStream().toByteArray()));	
	}
	
	private void writePageRelsResourceAndEntryZip(XPS xps, XPSDocument xpsDocument) throws Exception {
		ByteArrayOutputStream pageRelsOutput = new ByteArrayOutputStream();
		XMLWriter xmlWriter = XPSPackageManager.createXMLWriter(pageRelsOutput, xps.getXMLEncoding(), xps);
		
		Element pageRelsElement = xmlWriter.getDocument().createElement("Relationships");
		pageRelsElement.setAttribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
		// One Relationship per recorded entry; with none, an empty Relationships root is written.
		for(int j = 0; j < getRelationshipList().size(); j++) {
			XPSRelationship link = (XPSRelationship)getRelationshipList().get(j);
			
			Element relationshipElement = xmlWriter.getDocument().createElement("Relationship");
			relationshipElement.setAttribute("Id", link.getId());
			relationshipElement.setAttribute("Target", link.getTarget());
			relationshipElement.setAttribute("Type", link.getType());
			
			pageRelsElement.appendChild(relationshipElement);
		}
		
		xmlWriter.getDocument().appendChild(pageRelsElement);
		xmlWriter.flush();
		xmlWriter.close();
		pageRelsOutput.close();
		
		xps.getZipWriter().add(XPSPackageManager.getPageRelsEntryPath(xpsDocument.getID(), this.getPageNumber()), new ByteArrayInputStream(pageRelsOutput.toByteArray()));
	}
	
	public void addRelationship(String id, String target, String type) {
		// A null or empty id or target is silently dropped; type is not checked here.
		if(id == null || target == null || id.length() == 0 || target.length() == 0) {
			return;
		}

		// Only an exact repeat of all three values is skipped, so the same id with a different
		// target is added as a second entry.
		if(isRelationship(id, target, type) == false) {
			getRelationshipList().add(new XPSRelationship(id, target, type));
		}
	}
	
	private ArrayList getRelationshipList() {
		return this.fRelationshipsList;
	}
	
	private boolean isRelationship(String id, String target, String type) {
		boolean b = false;
		for(int i = 0; i < getRelationshipList().size(); i++) {
			XPSRelationship r = (XPSRelationship)getRelationshipList().get(i);
			if(r.getId().equals(id) == true
					&& r.getTarget().equals(target) == true
					&& r.getType().equals(type) == true) {
				b = true;
				break;
			}
		}
		return b;
	}
}
