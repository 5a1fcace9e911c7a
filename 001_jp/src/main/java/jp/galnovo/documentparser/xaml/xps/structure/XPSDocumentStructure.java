/*
 * Builds an XPS DocumentStructure XML tree in memory in the DOM document of the XMLWriter passed
 * to the constructor, and remembers which link names point at which pages. The constructor creates
 * the root element with its namespace. Each addOutline call checks its arguments, creates the
 * outline containers on first use, appends one OutlineEntry and records a name and page pair.
 * appendLinkTargetEntry later writes the recorded pairs for one page into a caller-given element,
 * using the caller's writer. close attaches the outline containers, puts the root into the
 * document, then flushes and closes the writer, so it must come after every addOutline call.
 */
package jp.galnovo.documentparser.xaml.xps.structure;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

/**
 * XPS ドキュメント情報を管理する
 ************************************************************************************************/
public class XPSDocumentStructure {

    //Document Structure
    public static final String FILE_NAME = "DocStructure.struct"; //$NON-NLS-1$
    
    /**
     * Written as a plain "xmlns" attribute on the root in init, not through a namespace-aware DOM
     * call.
     */
    public static final String V_XMLNS = "http://schemas.microsoft.com/xps/2005/06/documentstructure"; //$NON-NLS-1$
    
    public static final String T_DOCUMENT_STRUCTURE = "DocumentStructure"; //$NON-NLS-1$
    public static final String T_DOCUMENT_STRUCTURE_OUTLINE = "DocumentStructure.Outline"; //$NON-NLS-1$
    public static final String T_DOCUMENT_OUTLINE = "DocumentOutline"; //$NON-NLS-1$
    public static final String T_OUTLINE_ENTRY = "OutlineEntry"; //$NON-NLS-1$
    public static final String T_PAGECONTENT_LINKTARGETS = "PageContent.LinkTargets"; //$NON-NLS-1$
    public static final String T_LINKTARGET = "LinkTarget"; //$NON-NLS-1$
    
    public static final String E_OUTLINE_LEVEL = "OutlineLevel"; //$NON-NLS-1$
    public static final String E_DESCRIPTION = "Description"; //$NON-NLS-1$
    public static final String E_OUTLINE_TARGET = "OutlineTarget"; //$NON-NLS-1$

    /**
     * KEY_DOC, KEY_PG and KEY_LINK are the fixed parts that createLinkName puts between the
     * numbers.
     */
    public static final String KEY_DOC = "DOC"; //$NON-NLS-1$
    public static final String KEY_PG = "PG"; //$NON-NLS-1$
    public static final String KEY_LINK = "LINK"; //$NON-NLS-1$
    
    
    
    /**
     * ZIP 内親ディレクトリ名
     */
    public static final String PARENT_DIR = "Structure";     //$NON-NLS-1$
    
    
    /**
     * Supplies the DOM document for every element built from addOutline and init, and is flushed
     * and closed by close.
     */
    private XMLWriter fWriter = null;
    private Element fDocumentStructureElement = null; 
    /**
     * Stays null until the first addOutline call; close tests it to decide whether any outline is
     * written.
     */
    private Element fDocumentStructureOutlineElement = null; 
    private Element fDocumentOutlineElement = null;
    /**
     * ZIP 内部相対パス
     */
    private String fZipEntryPath = null;

    /**
     * Raw list of XPSLinkTarget in insertion order, one per successful addOutline call; it is
     * never cleared, and duplicates are kept.
     */
    private ArrayList fLinkTargetArray = new ArrayList();
    
    /**
     * The writer and its document must be non-null, since init dereferences both right away.
     */
    public XPSDocumentStructure(XMLWriter writer) {
        init(writer);
    }

    public void setZipEntryPath(String zipEntryPath) {
        fZipEntryPath = zipEntryPath;
    }

    public String getZipEntryPath() {
        return fZipEntryPath;
    }
    
    
    private void setWriter(XMLWriter writer) {
        fWriter = writer;
    }
    
    private XMLWriter getWriter() {
        return fWriter;
    }
    
    
    /**
     * 初期処理
     **********************************************************************/
    private void init(XMLWriter writer) {
        setWriter(writer);
        
        // The root is created now but only attached to the document in close.
        setDocumentStructureElement(getWriter().getDocument().createElement(T_DOCUMENT_STRUCTURE));
        getDocumentStructureElement().setAttribute("xmlns", V_XMLNS); //$NON-NLS-1$
    }
    
    
    private void setDocumentStructureElement(Element element) {
        fDocumentStructureElement = element;
    }
    
    private Element getDocumentStructureElement() {
        return fDocumentStructureElement;
    }
    
    
    private void setDocumentStructureOutlineElement(Element element) {
        fDocumentStructureOutlineElement = element;
    }
    
    private Element getDocumentStructureOutlineElement() {
        return fDocumentStructureOutlineElement;
    }
    
    
    private void setDocumentOutlineElement(Element element) {
        fDocumentOutlineElement = element;
    }
    
    private Element getDocumentOutlineElement() {
        return fDocumentOutlineElement;
    }
    
    
    /**
     * 目次情報を追加
     * @param level このエントリ階層レベル ( >= 1 )
     * @param description このエントリの説明文 ( null , 長さ == 0 の時 XPSException )
     * @param target このエントリのターゲットリンク名 ( null , 長さ == 0 の時 XPSException )
     * @param linkName 使用するリンク名
     * @param targetPageIndex ターゲットページの番号
     **********************************************************************/
    public void addOutline(int level, String description, String target, String linkName, int targetPageIndex) throws XPSException {
        
        if (level < 1) {
            throw new XPSException("level < 1"); //$NON-NLS-1$
        }
        if (description == null || description.length() == 0) {
            throw new XPSException("description null or length = 0"); //$NON-NLS-1$
        }
        if (target == null || target.length() == 0) {
            throw new XPSException("target null or length = 0"); //$NON-NLS-1$
        }
        
        // Lazy creation means a structure with no outlines is written as a bare root element.
        if (getDocumentStructureOutlineElement() == null) {
            setDocumentStructureOutlineElement(getWriter().getDocument().createElement(T_DOCUMENT_STRUCTURE_OUTLINE));
        }
        
        if (getDocumentOutlineElement() == null) {
            setDocumentOutlineElement(getWriter().getDocument().createElement(T_DOCUMENT_OUTLINE));
            // "und" is the language tag for an undetermined language.
            getDocumentOutlineElement().setAttribute("xml:lang", "und"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        Element parentE = getDocumentOutlineElement();
        
        // Entries are flat siblings under DocumentOutline; the level is stored only as an
        // attribute and does not nest elements.
        Element outlineElement = getWriter().getDocument().createElement(T_OUTLINE_ENTRY);
        
        outlineElement.setAttribute(E_OUTLINE_LEVEL, String.valueOf(level));
        outlineElement.setAttribute(E_DESCRIPTION, description);
        outlineElement.setAttribute(E_OUTLINE_TARGET, target);
        
        parentE.appendChild(outlineElement);
        
        // linkName and targetPageIndex are not validated, and this step runs only after the checks
        // above pass, so a rejected call records no link target.
        addLinkTargetEntry(new XPSLinkTarget(linkName, targetPageIndex));
    }
    
    private void addLinkTargetEntry(XPSLinkTarget linkTarget) {
        fLinkTargetArray.add(linkTarget);
    }
    
    private ArrayList getLinkTargetArray() {
        return fLinkTargetArray;
    }

    /**
     * <PageContent.LinkTargets> <LinkTarget Name="" > …… 形式でリンクエントリを追加
     * 指定ページのリンクがあれば ownerElement に追加する
     * @param currentPageIndex ページ番号
     * @param ownerElement 追加先要素
     * @param writer 要素生成に使う出力先
     **********************************************************************/
    public void appendLinkTargetEntry(int currentPageIndex, Element ownerElement, XMLWriter writer) {
        // Created only when a match is found, so a page with no recorded targets gets no empty
        // LinkTargets element.
        Element linkTargetsElement = null;
        
        for (int i = 0; i < getLinkTargetArray().size();i++) {
            XPSLinkTarget linkTarget = (XPSLinkTarget)getLinkTargetArray().get(i);
            // Linear scan over every recorded target on each call. For example, with targets
            // recorded for pages 0, 2 and 2 and currentPageIndex 2, one LinkTargets element is
            // built with two LinkTarget children, in recorded order.
            if (currentPageIndex == linkTarget.getPageNumber()) {
                
                if (linkTargetsElement == null) {
                    // Uses the writer passed in, not fWriter, so ownerElement must belong to that
                    // same document or the DOM rejects the append.
                    linkTargetsElement = writer.getDocument().createElement(T_PAGECONTENT_LINKTARGETS);
                }
                
                Element linkTargetElement = writer.getDocument().createElement(T_LINKTARGET);
                linkTargetElement.setAttribute("Name", linkTarget.getName()); //$NON-NLS-1$
                linkTargetsElement.appendChild(linkTargetElement);
            }
        }
        
        if (linkTargetsElement != null) { 
            ownerElement.appendChild(linkTargetsElement);
        }
    }
    
    /**
     * メモリ上にキャッシュしている Document structure を close
     * @throws IOException
     * @throws TransformerException 
     **********************************************************************/
    public void close() throws IOException, TransformerException {
        // addOutline creates both containers in the same call, so in practice they are either both
        // set or both null.
        if (getDocumentStructureOutlineElement() != null && getDocumentOutlineElement() != null) {
            getDocumentStructureOutlineElement().appendChild(getDocumentOutlineElement());
            getDocumentStructureElement().appendChild(getDocumentStructureOutlineElement());
        }
        // A DOM document takes only one document element, so a second close would try to add a
        // second root to the same document.
        getWriter().getDocument().appendChild(getDocumentStructureElement());
        // The finally block closes the writer even when flush throws, and the exception still
        // propagates.
        try {
            getWriter().flush();
        } finally {
            getWriter().close();
        }
    }
    
    /**
     * ドキュメント番号とページ番号とリンク番号からリンク名を生成<br>
     * @param docNumber ドキュメント番号
     * @param pageNumber ページ番号
     * @param linkNumber リンク番号
     * @return リンク名
     **********************************************************************/
    public static String createLinkName(int docNumber, int pageNumber, int linkNumber) {
        // For example, createLinkName(1, 3, 2) returns "DOC_1_PG_3_LINK_2". A negative number
        // keeps its minus sign, so docNumber -1 gives "DOC_-1_…".
        StringBuffer linkName = new StringBuffer();
        
        linkName.append(KEY_DOC);
        linkName.append("_"); //$NON-NLS-1$
        linkName.append(String.valueOf(docNumber));
        linkName.append("_"); //$NON-NLS-1$
        linkName.append(KEY_PG);
        linkName.append("_"); //$NON-NLS-1$
        linkName.append(String.valueOf(pageNumber));
        linkName.append("_"); //$NON-NLS-1$
        linkName.append(KEY_LINK);
        linkName.append("_"); //$NON-NLS-1$
        linkName.append(String.valueOf(linkNumber));
        
        return linkName.toString();
    }

}
