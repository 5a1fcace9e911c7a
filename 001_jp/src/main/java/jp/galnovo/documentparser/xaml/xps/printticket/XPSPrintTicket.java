/*
 * Holds the shared machinery for building XPS print ticket XML as DOM elements through an
 * XMLWriter. The constructor binds the writer to an in-memory buffer. The page-level setters build
 * psf:Feature elements for orientation, media size, output color and scaling and keep them in
 * fields, while addElement collects any extra elements. A subclass's close() assembles these into
 * the root and flushes the writer, and toByteArray() then returns the buffered bytes, so calls run
 * setters, then close(), then toByteArray(). getString builds every prefixed name by plain
 * concatenation.
 */
package jp.galnovo.documentparser.xaml.xps.printticket;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;

import org.w3c.dom.Element;

public abstract class XPSPrintTicket {

    public static final String XML_JOB_TICKET_TYPE = "http://schemas.microsoft.com/xps/2005/06/printticket";

    protected static final String PRINTTICKET="PrintTicket";
    /**
     * Attribute name and value pairs that XPSJobTicket.close() sets on the root. They declare the
     * psf, xsi, xsd and psk namespace prefixes and set version "1".
     */
    protected static final String ROOT_ELEMENT_AND_VALUES[][] = {
        {"xmlns:psf","http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework"},
        {"xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance"},
        {"xmlns:xsd","http://www.w3.org/2001/XMLSchema"},
        {"version","1"},
        {"xmlns:psk","http://schemas.microsoft.com/windows/2003/08/printing/printschemakeywords"},
    };

    /**
     * Each prefix ends in a colon, so getString(KEY_PSF, FEATURE) gives "psf:Feature" with nothing
     * added in between.
     */
    protected static final String KEY_PSF = "psf:";
    protected static final String KEY_PSK = "psk:";
    protected static final String KEY_XSD = "xsd:";
    protected static final String KEY_XSI = "xsi:";

    protected static final String PARAMETERINIT = "ParameterInit";
    protected static final String VALUE = "Value";
    protected static final String TYPE = "type";
    protected static final String NAME = "name";
    protected static final String FEATURE = "Feature";
    protected static final String PAGE_ORIENTATION = "PageOrientation";
    protected static final String OPTION = "Option";
    protected static final String INTEGER = "integer";
    protected static final String SCORE_PROPERTY = "ScoredProperty";

    public static final String PORTRAIT = "Portrait";
    public static final String LANDSCAPE = "Landscape";

    // Color

    public static final String GRAYSCALE = "Grayscale";
    public static final String COLOR = "Color";

    public static final String CUSTOM = "Custom";
    public static final String AUTO_SELECT = "AutoSelect";

    protected static final String PAGE_MEDIA_SIZE = "PageMediaSize";
    protected static final String MEDIA_SIZE_WIDTH = "MediaSizeWidth";
    protected static final String MEDIA_SIZE_HEIGHT = "MediaSizeHeight";
    protected static final String PAGE_OUTPUT_COLOR="PageOutputColor";
    protected static final String PAGE_SCALING="PageScaling";

    // Scaling

    public static final String CUSTOM_SQUARE = "CustomSquare";
    public static final String FIT_APP_BLEED_SIZE_TO_PAGE_IMAGEABLE_SIZE = "FitApplicationBleedSizeToPageImageableSize";
    public static final String FIT_APP_CONTENT_SIZE_TO_PAGE_IMAGEABLE_SIZE = "FitApplicationContentSizeToPageImageableSize";
    public static final String FIT_APP_MEDIA_SIZE_TO_PAGE_IMAGEABLE_SIZE = "FitApplicationMediaSizeToPageImageableSize";
    public static final String FIT_APP_MEDIA_SIZE_TO_PAGE_MEDIA_SIZE = "FitApplicationMediaSizeToPageMediaSize";
    public static final String NONE = "None";
    public static final String SCORED_PROPERTY = "ScoredProperty";
    public static final String PARAMETER_REF = "ParameterRef";
    public static final String OFFSET_WIDTH = "OffsetWidth";
    public static final String OFFSET_HEIGHT = "OffsetHeight";
    public static final String SCALE_WIDTH = "ScaleWidth";
    public static final String SCALE_HEIGHT = "ScaleHeight";
    public static final String PAGE_SCALING_OFFSET_WIDTH = "PageScalingOffsetWidth";
    public static final String PAGE_SCALING_OFFSET_HEIGHT = "PageScalingOffsetHeight";
    public static final String PAGE_SCALING_SCALE_WIDTH = "PageScalingScaleWidth";
    public static final String PAGE_SCALING_SCALE_HEIGHT = "PageScalingScaleHeight";


    /**
     * The writer reaches fOutStream through a BufferedOutputStream, so bytes arrive in fOutStream
     * only as that wrapper is flushed.
     */
    private XMLWriter fXmlWriter = null;
    private ByteArrayOutputStream fOutStream = null;

    /**
     * Raw list of Element, created on the first addElement call. It stays null if nothing was
     * added, and close() checks for that.
     */
    private ArrayList fElementArray = null;
    private Element fPageOrientationElement = null;
    private Element fPageMediaSizeElement = null;
    private Element fPageOutputColorElement = null;
    private Element fPageScalingElement = null;

    /**
     * コンストラクタ
     * @param xps
     * @throws XPSPrintTicketException
     */
    public XPSPrintTicket(XPS xps) throws XPSPrintTicketException {

        // The buffer is created first so the writer can be bound to it; toByteArray later reads
        // from this same instance.
        setOutStream(new ByteArrayOutputStream());
        try {
            // Any exception from creating the writer is wrapped in XPSPrintTicketException,
            // including a NullPointerException when xps is null.
            setXMLWriter(XPSPackageManager.createXMLWriter(new BufferedOutputStream(getOutStream()), xps.getXMLEncoding(), xps));
        } catch (Exception e) {
            throw new XPSPrintTicketException(e);
        }
    }

    /**
     * Null elements are accepted here but skipped when the root is assembled. Adding the same
     * element twice leaves it in the output once, at the later position, because a DOM node that
     * is appended again is moved rather than copied.
     */
    public void addElement(Element element) {
        if (fElementArray == null) {
            fElementArray = new ArrayList();
        }
        fElementArray.add(element);
    }

    protected ArrayList getElementArrayList() {
        return fElementArray;
    }

    /**
     * Only CUSTOM is written as given. Every other value is written as "psk:None", including null,
     * CUSTOM_SQUARE and the fit constants. CUSTOM.equals(src) keeps a null src from throwing.
     */
    public void setPageScaling(String src) {

        fPageScalingElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, FEATURE));
        fPageScalingElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, PAGE_SCALING));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF,XPSPrintTicket.OPTION));
        fPageScalingElement.appendChild(optionElement);

        if (CUSTOM.equals(src)) {
            optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, src));
            Element scoredPropertyElements[] = new Element[4];
            Element parameterRefElements[] = new Element[4];
            // Index i pairs parameterRefNames[i] with scoredPropertyNames[i]. So ScoredProperty
            // "psk:OffsetWidth" holds ParameterRef "psk:PageScalingOffsetWidth", and likewise for
            // the other three. Only these references are written, with no parameter values.
            String parameterRefNames[] = {PAGE_SCALING_OFFSET_WIDTH, PAGE_SCALING_OFFSET_HEIGHT, PAGE_SCALING_SCALE_WIDTH, PAGE_SCALING_SCALE_HEIGHT};
            String scoredPropertyNames[] = {OFFSET_WIDTH, OFFSET_HEIGHT, SCALE_WIDTH, SCALE_HEIGHT};

            for(int i = 0; i < 4; i++) {
                scoredPropertyElements[i] = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, SCORED_PROPERTY));
                scoredPropertyElements[i].setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, scoredPropertyNames[i]));
                parameterRefElements[i] = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, PARAMETER_REF));
                parameterRefElements[i].setAttribute(NAME, XPSPrintTicket.getString(KEY_PSK, parameterRefNames[i]));
                optionElement.appendChild(scoredPropertyElements[i]);
                scoredPropertyElements[i].appendChild(parameterRefElements[i]);
            }
        } else {
            optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK,XPSPrintTicket.NONE));
            fPageScalingElement.appendChild(optionElement);
        }
    }

    protected Element getPageScalingElement() {
        return fPageScalingElement;
    }

    /**
     * Writes src unchecked as the option name. For example, LANDSCAPE gives a psf:Option named
     * "psk:Landscape" under the Feature "psk:PageOrientation", and null becomes "psk:null".
     */
    public void setPageOrientation(String src) {
        fPageOrientationElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.FEATURE));
        fPageOrientationElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSPrintTicket.PAGE_ORIENTATION));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,src));
        fPageOrientationElement.appendChild(optionElement);
    }

    protected Element getPageOrientationElement() {
        return fPageOrientationElement;
    }

    /**
     * Follows the same pattern as orientation; GRAYSCALE or COLOR become "psk:Grayscale" or
     * "psk:Color".
     */
    public void setPageOutputColor(String color) {
        fPageOutputColorElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF, XPSPrintTicket.FEATURE));
        fPageOutputColorElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK, XPSPrintTicket.PAGE_OUTPUT_COLOR));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,color));
        fPageOutputColorElement.appendChild(optionElement);
    }

    protected Element getPageOutputColorElement() {
        return fPageOutputColorElement;
    }


    /**
     * Unpacks the holder's name, width and height, and throws NullPointerException when pageMedia
     * is null.
     */
    public void setPageMediaSize(XPSPrintTicketPageMedia pageMedia) {
        setPageMediaSize(pageMedia.name(), pageMedia.width(), pageMedia.height());
    }

    /**
     * Builds the Feature "psk:PageMediaSize" with the option "psk:"+src, which holds two
     * ScoredProperty elements, MediaSizeWidth then MediaSizeHeight, each with an xsd:integer
     * Value. For src "A", width 100 and height 200, the values are the texts "100" and "200". The
     * numbers are written as given, with no range check.
     */
    public void setPageMediaSize(String src, int width, int height) {

        fPageMediaSizeElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, FEATURE));
        fPageMediaSizeElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, PAGE_MEDIA_SIZE));

        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK,src));

        Element widthScorePropertyElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, SCORE_PROPERTY));
        widthScorePropertyElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, MEDIA_SIZE_WIDTH));
        Element widthValueElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, VALUE));
        widthValueElement.setAttribute(XPSPrintTicket.getString(KEY_XSI, TYPE), XPSPrintTicket.getString(KEY_XSD,INTEGER));
        widthValueElement.appendChild(getXMLWriter().getDocument().createTextNode(String.valueOf(width)));
        widthScorePropertyElement.appendChild(widthValueElement);
        optionElement.appendChild(widthScorePropertyElement);

        Element heightScorePropertyElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, SCORE_PROPERTY));
        heightScorePropertyElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(KEY_PSK, MEDIA_SIZE_HEIGHT));
        Element heightValueElement = getXMLWriter().createElement(XPSPrintTicket.getString(KEY_PSF, VALUE));
        heightValueElement.setAttribute(XPSPrintTicket.getString(KEY_XSI, TYPE), XPSPrintTicket.getString(KEY_XSD,INTEGER));
        heightValueElement.appendChild(getXMLWriter().getDocument().createTextNode(String.valueOf(height)));
        heightScorePropertyElement.appendChild(heightValueElement);
        optionElement.appendChild(heightScorePropertyElement);

        fPageMediaSizeElement.appendChild(optionElement);
    }

    protected Element getPageMediaSizeElement() {
        return fPageMediaSizeElement;
    }

    private void setOutStream(ByteArrayOutputStream outStream) {
        this.fOutStream = outStream;
    }

    private ByteArrayOutputStream getOutStream() {
        return fOutStream;
    }

    private void setXMLWriter(XMLWriter writer) {
        this.fXmlWriter = writer;
    }

    protected XMLWriter getXMLWriter() {
        return fXmlWriter;
    }

    /**
     * Subclasses assemble the root from the stored elements here and flush the writer; this must
     * run before toByteArray().
     */
    public abstract void close() throws XPSPrintTicketException;

    /**
     * Closing a ByteArrayOutputStream has no effect, so this returns only the bytes already pushed
     * through the BufferedOutputStream wrapper, which is why close() must run first. It can be
     * called more than once, and each call returns a newly allocated array.
     */
    public byte[] toByteArray() throws XPSPrintTicketException {
        try {
            getOutStream().close();
        } catch (Exception e) {
            throw new XPSPrintTicketException(e);
        }
        return getOutStream().toByteArray();
    }

    @Override
    public abstract String toString();
    /**
     * Returns the path of this part inside the XPS package; XPSJobTicket returns
     * "Metadata/Job_PT.xml".
     */
    public abstract String getPackageEntryPath();

    /**
     * Joins the two strings by plain concatenation with no separator, and a null argument is
     * appended as "null".
     */
    protected static String getString(String s1,String s2) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(s1);
        buffer.append(s2);
        return buffer.toString();
    }
}
