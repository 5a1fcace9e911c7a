/*
 * Makes XPS the concrete XAML output. A static block loads version, description and supported
 * encodings from a bundled properties resource when the class loads. XAML.createInstance then sets
 * the zip writer, XML formatting flags and managers that close relies on. Documents are created
 * here as XPSDocument, while pages and drawing go through the inherited XAML methods.
 */
package jp.galnovo.documentparser.xaml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.DocumentParserInfo;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.io.ZIPWriter;
import jp.galnovo.documentparser.xaml.util.FixedInternalResourceManager;
import jp.galnovo.documentparser.xaml.xps.XPSDocument;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSJobTicket;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSPrintTicket;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSPrintTicketException;

/**
 * XPS Format main class.
 * 
 */
public class XPS extends XAML {
    
    /** Format type. */
    public static final String TYPE = "XPS";
    
    /** Document parser version. */
    private static String VERSION = "";
    
    /** Document parser build. */
    private static String BUILD_ID = "";

    /** Document parser description. **/
    private static String DESCRIPTION = "";
    
    /**
     * Built by XAML.createInstance over the same output stream that the base class later flushes
     * and closes.
     */
    private ZIPWriter fZipWriter = null;
    
    /**
     * XAML.createInstance replaces this default only when it gets a non-null, non-empty comment.
     */
    private String fAppComment = "none.";
    
    private boolean fIsXmlComment = false;
    
    private boolean fIsXmlIndent = false;
    
    private int fXmlIndentSize = 0;
    
    /**
     * Stays null until setPrintTicket accepts a job ticket.
     */
    private XPSPrintTicket fPrintTicket = null;
    
    static {
        // VERSION starts empty, so this branch runs on the first class load and fills VERSION,
        // BUILD_ID, DESCRIPTION and the inherited encoding list.
        if (VERSION.length()==0) {
            try {
                byte[] b = FixedInternalResourceManager.getResource("jar://jp/galnovo/documentparser/xaml/xps/resource/XPS.properties");
                Properties prop = new Properties();
                prop.load(new ByteArrayInputStream(b));
                // Missing keys fall back to "none."; double quotes are removed from the version
                // value.
                VERSION = prop.getProperty("Product.Version", "none.").replaceAll("\"", "");
                BUILD_ID = DocumentParserInfo.PACKAGE_BUILD;
                DESCRIPTION = prop.getProperty("Product.Description", "none.");
                String enc = prop.getProperty("XML.SupportedEncoding", "UTF-8");
                // Splits the encoding value on commas and keeps each token as written.
                // "UTF-8,UTF-16" gives two entries, but a space after a comma stays part of the
                // name, and isSupportedXMLEncoding compares whole names ignoring case.
                StringTokenizer token = new StringTokenizer(enc, ",");
                ArrayList<String> encList = new ArrayList<String>();
                while (token.hasMoreElements()) {
                    encList.add((String)token.nextToken());
                }
                // Replaces the list declared in XAML, which from then on limits what
                // setXMLEncoding accepts.
                SUPPORT_XML_ENCODINGS = new String[encList.size()];
                for (int i = 0; i < SUPPORT_XML_ENCODINGS.length; i++) {
                    SUPPORT_XML_ENCODINGS[i] = encList.get(i);
                }
            } catch (Exception e) {
                // Any failure is only printed; fields not yet assigned keep their defaults, and
                // the encoding list stays UTF-8 and UTF-16 if the failure comes before this point.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * XML Paper Specification initialize.
     * 
     * @param outStm XPS output stream.
     * @throws XAMLException
     */
    public XPS(OutputStream outStm) throws XAMLException {
        super(outStm);
    }
    
    /**
     * XML Paper Specification initialize.
     * 
     * @param outStm XPS output stream.
     * @throws XAMLException
     */
    public XPS(OutputStream outStm, String encoding, File tmpDir) throws XAMLException {
        super(outStm, encoding, tmpDir);
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#createDocument()
     */
    public void createDocument() {
        // createDocId increments the shared counter first, so the first document gets ID 1. This
        // replaces the current document reference without closing the previous one.
        Document doc = new XPSDocument(createDocId(), this);
        setDocument(doc);
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#getVersion()
     */
    public String getVersion() {
        return VERSION;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#getType()
     */
    public String getType() {
        return TYPE;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAMLInterface#getName()
     */
    public String getName() {
        // Returns the fully qualified class name, not the short TYPE string.
        return XPS.class.getName();
    }
    
    /**
     * Gets build id. 
     * 
     * @return Document parser build id.
     */
    public String getBuildID() {
        return BUILD_ID;
    }

    /**
     * Gets document description. 
     * 
     * @return Document description.
     */
    public String getDescription() {
        return DESCRIPTION;
    }
    
    /**
     * Gets XPS application comment.
     * 
     * @return XPS application comment.
     */
    public String getApplicationComment() {
        return fAppComment;
    }
    
    /**
     * Defines XPS application comment.
     * 
     * @param appComment XPS application comment.
     */
    public void setApplicationComment(String appComment) {
        fAppComment = appComment;
    }
    
    /* (非 Javadoc)
     * @see jp.galnovo.documentparser.xaml.XAML#initialize(java.io.OutputStream, java.lang.String, java.io.File)
     */
    @Override
    protected void initialize(OutputStream outStm, String encoding, File tmpDir)
            throws XAMLException {
        super.initialize(outStm, encoding, tmpDir);
    }
    
    protected void setZipWriter(ZIPWriter writer) {
        fZipWriter = writer;
    }
    
    public ZIPWriter getZipWriter() {
        return fZipWriter;
    }
    
    @Override
    public void close() throws XAMLException {
        // The package and font managers are closed first, then the zip writer, and only then does
        // the base close flush and close the output stream and remove the temporary directory. All
        // three objects must already be set, as XAML.createInstance does.
        getPackageManager().close();
        getFontManager().close();
        try {
            getZipWriter().close();
        } catch (Exception e) {
            // Any failure while closing the zip writer is wrapped, and the base close is then
            // skipped.
            throw new XAMLException(e);
        }
        super.close();
    }
    
    public void isXmlComment(boolean b) {
        fIsXmlComment = b;
    }
    
    public boolean isXmlComment() {
        return fIsXmlComment;
    }

    public void isXmlIndent(boolean b) {
        fIsXmlIndent = b;
    }
    
    public boolean isXmlIndent() {
        return fIsXmlIndent;
    }
    
    public void setXmlIndentSize(int size) {
        fXmlIndentSize = size;
    }
    
    public int getXmlIndentSize() {
        return fXmlIndentSize;
    }
    
    public void setPrintTicket(XPSPrintTicket printTicket) throws XPSPrintTicketException {
        // Only XPSJobTicket instances are accepted. A null argument fails this test, then throws
        // NullPointerException when the message is built.
        if (printTicket instanceof XPSJobTicket) {
            fPrintTicket = printTicket;
        } else {
            throw new XPSPrintTicketException("'" + printTicket.toString() + "' is unsupported xps print ticket.");
        }
    }
    
    public XPSPrintTicket getPrintTicket() {
        return fPrintTicket;
    }
    
    /**
     * Prints the description, version and build values that the static block loaded.
     */
    public static void main(String[] args) {
        try {
            System.out.println();
            System.out.println("[" + DESCRIPTION + "]");
            System.out.println("  version     : " + VERSION);
            System.out.println("  build       : " + BUILD_ID);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
