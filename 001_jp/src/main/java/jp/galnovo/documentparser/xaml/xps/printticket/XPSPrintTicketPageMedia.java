/*
 * Read-only holder for a media name and an integer width and height, which setPageMediaSize writes
 * as the option name and two xsd:integer values.
 */
package jp.galnovo.documentparser.xaml.xps.printticket;

public class XPSPrintTicketPageMedia {

    private String _name = "";
    private int _width = -1;
    private int _height = -1;

    public XPSPrintTicketPageMedia(String name,int width,int height) {
        _name = name;
        _width = width;
        _height = height;
    }

    public String name() {
        return _name;
    }

    public int width() {
        return _width;
    }

    public int height() {
        return _height;
    }

}
