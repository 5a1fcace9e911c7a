/*
 * Builds the job-level print ticket part of an XPS package, stored at the entry path
 * Metadata/Job_PT.xml. Each job setter builds a psf:Feature or psf:ParameterInit element through
 * the writer it shares with XPSPrintTicket and keeps it in a field. A later call for the same
 * feature replaces the earlier element, so the last call wins. close() then assembles the
 * psk:PrintTicket root from those fields, the page settings held by the superclass and any extra
 * elements, and flushes the writer. The superclass's toByteArray() is read after that.
 */
package jp.galnovo.documentparser.xaml.xps.printticket;

import jp.galnovo.documentparser.xaml.XPS;

import org.w3c.dom.Element;

public class XPSJobTicket extends XPSPrintTicket {

    /**
     * getPackageEntryPath joins this name with XML_JOB_TICKET_ENTRY_PARENT to form
     * "Metadata/Job_PT.xml".
     */
    public static final String XML_JOB_TICKET_ENTRY_NAME = "Job_PT.xml";
    public static final String XML_JOB_TICKET_ENTRY_PARENT = "Metadata";
    private static final String JOB_COPIES_ALL_DOCUMENTS = "JobCopiesAllDocuments";
    private static final String JOB_DUPLEX_ALL_DOCUMENTS_CONTIGUOUSLY = "JobDuplexAllDocumentsContiguously";
    private static final String JOB_COLLATE_ALL_DOCUMENTS = "JobCollateAllDocuments";
    private static final String JOB_INPUT_BIN = "JobInputBin";

    /**
     * Option names for setJobDuplexAllDocumentsContiguously; getString prefixes them with "psk:".
     */
    public static final String TWO_SIDED_SHORT_EDGE = "TwoSidedShortEdge";
    public static final String TWO_SIDED_LONG_EDGE = "TwoSidedLongEdge";

    /**
     * Option names for setJobCollateAllDocuments, written as "psk:Collated" or "psk:Uncollated".
     */
    public static final String COLLATED = "Collated";
    public static final String UNCOLLATED = "Uncollated";

    /**
     * Each field stays null until its setter runs, and close() leaves out any element that is
     * still null.
     */
    private Element fJobCopiesElement = null;
    private Element fJobInputBinElement = null;
    private Element fJobDuplexAllDocumentsContiguouslyElement = null;
    private Element fJobCollateAllDocumentsElement = null;

    public XPSJobTicket(XPS xps) throws XPSPrintTicketException {
        super(xps);
    }

    /**
     * For COLLATED this yields a psf:Feature named "psk:JobCollateAllDocuments" holding one
     * psf:Option named "psk:Collated". The option string is not checked, and a null option becomes
     * "psk:null" because StringBuffer appends null as "null".
     */
    public void setJobCollateAllDocuments(String option) {

        fJobCollateAllDocumentsElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.FEATURE));
        fJobCollateAllDocumentsElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSJobTicket.JOB_COLLATE_ALL_DOCUMENTS));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,option));
        fJobCollateAllDocumentsElement.appendChild(optionElement);
    }

    private Element getJobCollateAllDocumentsElement() {
        return fJobCollateAllDocumentsElement;
    }

    /**
     * Builds the same shape as the collate feature, named "psk:JobDuplexAllDocumentsContiguously".
     * Pass TWO_SIDED_SHORT_EDGE or TWO_SIDED_LONG_EDGE to get one of the defined option names.
     */
    public void setJobDuplexAllDocumentsContiguously(String option) {

        fJobDuplexAllDocumentsContiguouslyElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.FEATURE));
        fJobDuplexAllDocumentsContiguouslyElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSJobTicket.JOB_DUPLEX_ALL_DOCUMENTS_CONTIGUOUSLY));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,option));
        fJobDuplexAllDocumentsContiguouslyElement.appendChild(optionElement);
    }

    private Element getJobDuplexAllDocumentsContiguouslyElement() {
        return fJobDuplexAllDocumentsContiguouslyElement;
    }

    /**
     * Uses the psk prefix, so setJobInputBin("X") gives an option named "psk:X".
     */
    public void setJobInputBin(String value) {
        setJobInputBin(value,XPSPrintTicket.KEY_PSK);
    }

    /**
     * ns is prefixed to value with no separator, so it must carry its own colon, as KEY_PSK does.
     * Only the option name uses ns; the feature name always keeps the psk prefix.
     */
    public void setJobInputBin(String value, String ns) {

        fJobInputBinElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.FEATURE));
        fJobInputBinElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSJobTicket.JOB_INPUT_BIN));
        Element optionElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.OPTION));
        optionElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(ns ,value));
        fJobInputBinElement.appendChild(optionElement);
    }

    private Element getJobInputBinElement() {
        return fJobInputBinElement;
    }

    /**
     * For 3 this produces a psf:ParameterInit named "psk:JobCopiesAllDocuments" holding a
     * psf:Value with xsi:type "xsd:integer" and the text "3". No range check is made, so zero or
     * negative counts are written as given.
     */
    public void setJobCopiesAllDocuments(int value) {

        fJobCopiesElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.PARAMETERINIT));
        fJobCopiesElement.setAttribute(XPSPrintTicket.NAME, XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSJobTicket.JOB_COPIES_ALL_DOCUMENTS));
        Element valueElement = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSF,XPSPrintTicket.VALUE));
        valueElement.setAttribute(XPSPrintTicket.getString(XPSPrintTicket.KEY_XSI,XPSPrintTicket.TYPE), XPSPrintTicket.getString(XPSPrintTicket.KEY_XSD,XPSPrintTicket.INTEGER));
        valueElement.appendChild(getXMLWriter().getDocument().createTextNode(String.valueOf(value)));
        fJobCopiesElement.appendChild(valueElement);
    }

    private Element getJobCopiesAllDocumentsElement() {
        return fJobCopiesElement;

    }

    @Override
    public void close() throws XPSPrintTicketException {

        // Children are appended below in a fixed order, whatever order the setters were called in:
        // copies, orientation, media size, output color, scaling, input bin, duplex, collate, then
        // the extra elements.
        Element root = getXMLWriter().createElement(XPSPrintTicket.getString(XPSPrintTicket.KEY_PSK,XPSPrintTicket.PRINTTICKET));

        // Declares the psf, xsi, xsd and psk prefixes and the version on the root. The prefixed
        // element and attribute names built by the setters rely on these declarations.
        for(int i = 0; i < ROOT_ELEMENT_AND_VALUES.length; i++) {
            root.setAttribute(ROOT_ELEMENT_AND_VALUES[i][0], ROOT_ELEMENT_AND_VALUES[i][1]);
        }

        if (getJobCopiesAllDocumentsElement() != null) {
            root.appendChild(getJobCopiesAllDocumentsElement());
        }

        if (getPageOrientationElement() != null) {
            root.appendChild(getPageOrientationElement());
        }

        if (getPageMediaSizeElement() != null) {
            root.appendChild(getPageMediaSizeElement());
        }

        if (getPageOutputColorElement() != null) {
            root.appendChild(getPageOutputColorElement());
        }

        if (getPageScalingElement() != null) {
            root.appendChild(getPageScalingElement());
        }

        if (getJobInputBinElement() != null) {
            root.appendChild(getJobInputBinElement());
        }

        if (getJobDuplexAllDocumentsContiguouslyElement() != null) {
            root.appendChild(getJobDuplexAllDocumentsContiguouslyElement());
        }

        if (getJobCollateAllDocumentsElement() != null) {
            root.appendChild(getJobCollateAllDocumentsElement());
        }

        // Extra elements from addElement come last, in insertion order, and null entries are
        // skipped.
        if (getElementArrayList() != null) {
            for(int i = 0; i < getElementArrayList().size(); i++) {
                Element element = (Element) getElementArrayList().get(i);
                if (element != null) {
                    root.appendChild(element);
                }
            }
        }

        // The root is attached to the document only after all its children are in place and before
        // flushing, so the complete tree is present when the writer is flushed.
        getXMLWriter().getDocument().appendChild(root);

        // Any failure while flushing or closing the writer is rethrown wrapped in
        // XPSPrintTicketException.
        try {
            getXMLWriter().flush();
            getXMLWriter().close();
        } catch (Exception e) {
            throw new XPSPrintTicketException(e);
        }
    }

    @Override
    public String toString() {
        // Returns "XPSJobTicket", the simple class name, not the ticket XML.
        return XPSJobTicket.class.getSimpleName();
    }

    @Override
    public String getPackageEntryPath() {
        // Yields "Metadata/Job_PT.xml", using a forward slash as the separator.
        StringBuffer buffer = new StringBuffer();
        buffer.append(XPSJobTicket.XML_JOB_TICKET_ENTRY_PARENT);
        buffer.append('/');
        buffer.append(XPSJobTicket.XML_JOB_TICKET_ENTRY_NAME);
        return buffer.toString();
    }
}
