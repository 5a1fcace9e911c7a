/*
 * Writes a one-page XPS document to the file named by the first argument, with text in the font
 * file named by the second. A XAML writer is created over the output stream and cast to XPS. The
 * print ticket and the font are registered before createDocument. Each element is then built,
 * styled and passed to draw. Finally the page, the document and the writer are closed in that
 * order.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import jp.galnovo.documentparser.xaml.Cap;
import jp.galnovo.documentparser.xaml.XAML;
import jp.galnovo.documentparser.xaml.XAMLInterface;
import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.color.RGBColor;
import jp.galnovo.documentparser.xaml.xps.XPSCap;
import jp.galnovo.documentparser.xaml.xps.XPSOutLine;
import jp.galnovo.documentparser.xaml.xps.XPSPageModel;
import jp.galnovo.documentparser.xaml.xps.XPSStroke;
import jp.galnovo.documentparser.xaml.xps.brush.XPSColorBrush;
import jp.galnovo.documentparser.xaml.xps.component.XPSBox;
import jp.galnovo.documentparser.xaml.xps.component.XPSImageComponent;
import jp.galnovo.documentparser.xaml.xps.component.XPSLine;
import jp.galnovo.documentparser.xaml.xps.component.XPSTextComponent;
import jp.galnovo.documentparser.xaml.xps.font.XPSFont;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSJobTicket;
import jp.galnovo.documentparser.xaml.xps.printticket.XPSPrintTicket;

/** Writes an XPS page: a line, a filled box, an image, a line of text, a bookmark and a job ticket. */
public class XpsExample {
    public static void main(String[] args) throws Throwable {
        String out = args[0], fontFile = args[1];
        // The cast on the next line holds because DOC_TYPE_XPS was requested.
        XAML xaml = XAML.createInstance(new FileOutputStream(out), XAMLInterface.DOC_TYPE_XPS,
                "UTF-8", "XpsExample", 9, true, 2, false);
        XPS xps = (XPS) xaml;

        XPSJobTicket ticket = new XPSJobTicket(xps);
        ticket.setJobCopiesAllDocuments(1);
        ticket.setPageOrientation(XPSPrintTicket.PORTRAIT);
        // PrintTicket media sizes are in micrometres, so 210000 by 297000 is A4's 210 by 297 mm.
        ticket.setPageMediaSize("ISOA4", 210000, 297000);
        xps.setPrintTicket(ticket);

        XPSFont font = new XPSFont();
        font.setName("DejaVu Sans");
        font.setURL(fontFile);
        font.setSize(24);
        // The font is registered before the document starts, and the text component later uses
        // this same object.
        xps.getFontManager().addFont(font);

        xaml.createDocument();
        xaml.createPage(new XPSPageModel(793.76, 1122.56));  // A4 at 96 dpi

        XPSStroke red = new XPSStroke();
        red.setBrush(new XPSColorBrush(new RGBColor(255, 0, 0)));
        red.setWidth(4);
        // Round caps extend both ends of the 4-unit line by half its width.
        red.setStartCap(new XPSCap(Cap.CAP_ROUND));
        red.setEndCap(new XPSCap(Cap.CAP_ROUND));
        XPSLine line = new XPSLine();
        line.setX(50); line.setY(50); line.setEndX(700); line.setEndY(50);
        line.setStroke(red);
        xaml.draw(line);

        XPSStroke blue = new XPSStroke();
        blue.setBrush(new XPSColorBrush(new RGBColor(0, 0, 255)));
        XPSBox box = new XPSBox();
        box.setX(50); box.setY(100); box.setEndX(250); box.setEndY(200);
        box.setPaintStroke(blue);
        xaml.draw(box);

        // The 40 by 30 pixel picture is drawn at 160 by 120, four times larger each way, and is
        // encoded as PNG bytes before createImage.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.GREEN);
        g.fillRect(0, 0, 40, 30);
        g.setColor(Color.BLACK);
        g.fillOval(10, 5, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        XPSImageComponent image = new XPSImageComponent();
        image.setImage(XPSImageComponent.createImage(png.toByteArray()));
        image.setX(300); image.setY(100); image.setWidth(160); image.setHeight(120);
        // The image and the text each get an outline entry, which becomes a bookmark for the drawn
        // element.
        image.setOutline(new XPSOutLine(1, "Image"));
        xaml.draw(image);

        XPSStroke black = new XPSStroke();
        black.setBrush(new XPSColorBrush(new RGBColor(0, 0, 0)));
        XPSTextComponent text = new XPSTextComponent();
        text.setFont(font);
        text.setText("Hello, XPS!");
        text.setX(50); text.setY(300);
        text.setStroke(black);
        text.setOutline(new XPSOutLine(1, "Text"));
        xaml.draw(text);

        // Closing runs innermost first: page, then document, then the writer over the output
        // stream.
        xaml.closePage();
        xaml.closeDocument();
        xaml.close();
    }
}
