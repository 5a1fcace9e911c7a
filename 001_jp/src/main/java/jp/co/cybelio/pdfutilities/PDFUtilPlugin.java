/*
 * Provides the abstract base for PDF utility plugins, along with static helpers that edit a parsed
 * PDF in place. A static initializer reads an RC4-encrypted property resource once, when the class
 * loads, into a list shared by every plugin. Each plugin's constructor checks its own simple class
 * name against that list and refuses to build when the entry is not true. Subclasses supply exec,
 * a panel and a version, and report results through the log and return-code fields. The static
 * helpers wrap page content in q/Q streams, build image XObjects, and add JavaScript actions plus
 * a page-covering form field, while main writes the encrypted lists that the initializer reads
 * back.
 */
package jp.co.cybelio.pdfutilities;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import jp.galnovo.documentparser.image.BitmapImage;
import jp.galnovo.documentparser.image.ImageManager;
import jp.galnovo.documentparser.image.JpegImage;
import jp.galnovo.documentparser.image.RGBQuad;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypter;
import jp.galnovo.documentparser.pdf.parser.filter.PDFFilter;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataStream;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.galnovo.documentparser.util.UnicodeCharacter;

/**
 * Base class of the PDF utility plugins, with shared helpers.
 */

public abstract class PDFUtilPlugin
{

  /**
   * RC4 key of the encrypted plugin list resource (placeholder, set the real key).
   */
  public static final byte[] PRODUCT_LIST_ENCRYPT_KEY = { 0, 0, 0 };
  /**
   * The list is parsed with this charset here and encoded with it in main, so the two sides must
   * agree.
   */
  private final static String PLUGINLIST_ENCODING = "MS932";
  /**
   * <code>unicodeCharacter</code> encoding-dependent character table for MS932
   */
  public static UnicodeCharacter unicodeCharacter =
      new UnicodeCharacter("MS932").getEncodingDependence();
  /**
   * Shared by every plugin instance; it is assigned once in the static initializer and returned as
   * is by getPluginList.
   */
  private static PropertyFile fEnablePlugins;
  /**
   * Holds whatever a plugin stores through setReturnCode and stays null until then.
   */
  private Object fMethodReturnCode;
  /**
   * Starts empty so setLog can append without a null check. Messages are joined with no separator,
   * so callers must add their own line breaks.
   */
  private String fExecLog = "";
  static
  {
    // Runs once when the class loads, before any plugin constructor can reach isEnable.
    byte[] PLUGIN_LIST = ResourceLoader
                         .load("jar://jp/co/cybelio/pdfutilities/resource/pluginlist.properties");
    if (PLUGIN_LIST != null)
    {
      // RC4 is a symmetric stream cipher, so the same call and key that main uses to encrypt turn
      // the resource back into plain property text.
      byte[] plugin_list = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY, PLUGIN_LIST);
      fEnablePlugins = new PropertyFile(plugin_list, PLUGINLIST_ENCODING);
    }
    else
    {
      // When the resource is absent, the list is still built, from the null array, so
      // fEnablePlugins is assigned on both paths.
      fEnablePlugins = new PropertyFile(PLUGIN_LIST, PLUGINLIST_ENCODING);
    }
  }

  /**
   * Fails when this plugin is not enabled in the plugin list.
   */
  protected PDFUtilPlugin()
  throws NoSuchMethodException
  {
    // Every subclass constructor must pass through here, so a plugin whose entry is anything but
    // true cannot be instantiated. The message says that this function cannot be used.
    if (isEnable() == false)
    {
      throw new NoSuchMethodException("この機能は使用できません。");
    }
  }

  /**
   * isEnable whether this plugin is enabled in the plugin list
   *
   * @return boolean
   */
  public boolean isEnable()
  {
    // The key is the simple class name from getPluginName, which matches entries such as
    // Merge=true written by main. A missing key yields the default false.
    return fEnablePlugins.getProperty(this.getPluginName(), false);
  }

  /**
   * getPluginList
   *
   * @return PropertyFile
   */
  public static PropertyFile getPluginList()
  {
    return fEnablePlugins;
  }

  public abstract String getPluginVersion();

  public abstract PDFUtilPluginUI getPanel();

  public abstract PDF exec(final PDF pdf, final PropertyFile config) throws Exception;

  public void setLog(final String message)
  {
    fExecLog += message;
  }

  public String getLog()
  {
    return fExecLog;
  }

  public Object getReturnCode()
  {
    return fMethodReturnCode;
  }

  public void setReturnCode(final Object returnCode)
  {
    fMethodReturnCode = returnCode;
  }

  /**
  * Last segment of getPluginPath()
  * @return String
  */
  public String getPluginName()
  {
    // Keeps the text after the last dot, so jp.co.cybelio.pdfutilities.Merge gives Merge. With no
    // dot, lastIndexOf returns -1 and the whole name comes back.
    return getPluginPath().substring(getPluginPath().lastIndexOf(".") + 1);
  }

  /**
   * @return String fully qualified class name of this plugin
   */
  public String getPluginPath()
  {
    return this.getClass().getName();
  }

  public static final String getFormatedDate()
  {
    StringBuffer buf = null;
    try
    {
      // The Z pattern puts a numeric offset such as +0900 at the very end of the formatted text.
      final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssZ");
      buf = new StringBuffer("D:" + simpleDateFormat.format(new Date()));
      // time zone offset as +HH'mm'
      buf.insert(buf.toString().length() - 2, "'");
      buf.append("'");
    }
    catch (IllegalArgumentException e)
    {
      // The fallback drops the time zone and keeps only the D: prefix and the local date and time
      // digits.
      buf = new StringBuffer("D:");
      buf.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }
    return buf.toString();
  }

  /**
   * @param parent PDFUtil
   * @return PDF
   */
  public static final PDF getParserInstance(final PDFUtil parent)
  {
    // Reads the parent's fPDF field directly instead of going through a method.
    return parent.fPDF;
  }

  /**
   * Wraps the page contents between a new 'q' stream and a new 'Q' stream.
   *
   * @param targetPage PDFObject
   * @param pdf PDF
   */
  public static final void fixSvf6StreamBugs2(final PDFObject targetPage, final PDF pdf)
  {
    // Any exception is swallowed with no report. Objects already passed to setObject stay in the
    // document even when the page is not relinked.
    try

    {
      //
      // stream object holding "q"
      //

      final int BUG_INDIRECT_OBJECT_NUMBER = pdf.getNextObjectNumber();
      // The stream body is the two bytes 'q' and CR, which is why /Length evaluates to 2.
      final byte[] BUG_INDIRECT_OBJECT = new byte[2];
      BUG_INDIRECT_OBJECT[0] = 'q';
      BUG_INDIRECT_OBJECT[1] = 0x0D;
      final ByteArrayOutputStream bug_stream = new ByteArrayOutputStream();
      bug_stream.write( (
          "" + BUG_INDIRECT_OBJECT_NUMBER + " 0 obj\r<< /Length " + BUG_INDIRECT_OBJECT.length + " >>\r").getBytes());
      bug_stream.write("stream\r\n".getBytes());
      bug_stream.write(BUG_INDIRECT_OBJECT);
      bug_stream.write("endstream\r".getBytes());
      bug_stream.write("endobj\r".getBytes());
      // The second object number is requested only after this object is registered.
      pdf.setObject(new PDFObject(bug_stream.toByteArray(), pdf,
                                  BUG_INDIRECT_OBJECT_NUMBER, 0));
      //
      // stream object holding "Q"
      //

      final int BUG2_INDIRECT_OBJECT_NUMBER = pdf.getNextObjectNumber();
      final byte[] BUG2_INDIRECT_OBJECT = new byte[2];
      BUG2_INDIRECT_OBJECT[0] = 'Q';
      BUG2_INDIRECT_OBJECT[1] = 0x0D;
      final ByteArrayOutputStream bug2_stream = new ByteArrayOutputStream();
      bug2_stream.write( (
          "" + BUG2_INDIRECT_OBJECT_NUMBER + " 0 obj\r<< /Length " + BUG2_INDIRECT_OBJECT.length + " >>\r").getBytes());
      bug2_stream.write("stream\r\n".getBytes());
      bug2_stream.write(BUG2_INDIRECT_OBJECT);
      bug2_stream.write("endstream\r".getBytes());
      bug2_stream.write("endobj\r".getBytes());
      pdf.setObject(new PDFObject(bug2_stream.toByteArray(), pdf,
                                  BUG2_INDIRECT_OBJECT_NUMBER, 0));
      // The original content streams keep their order, with the q stream in front and the Q stream
      // behind, so graphics state changed by the page content is restored by the closing Q. If
      // /Contents is neither an array nor an indirect reference, both new objects exist but the
      // page is left unchanged.
      PDFData currentContents = targetPage.getParameter("/Contents");
      // An array such as [5 0 R 6 0 R] becomes [q-stream 5 0 R 6 0 R Q-stream].
      if (currentContents.isArray())
      {
        final PDFDataArray newContentsArray = new PDFDataArray();
        newContentsArray.add(new PDFDataIndirect(BUG_INDIRECT_OBJECT_NUMBER, 0));
        for (int i = 0; i < ( (PDFDataArray) currentContents).size(); i++)
        {
          newContentsArray.add( ( (PDFDataArray) currentContents).get(i));
        }
        newContentsArray.add(new PDFDataIndirect(BUG2_INDIRECT_OBJECT_NUMBER, 0));
        targetPage.setParameter("/Contents", newContentsArray);
      }
      else if (currentContents.isIndirect())
      {
        pdf.getObject( (PDFDataIndirect) currentContents);
        final PDFDataArray newContentsArray = new PDFDataArray();
        newContentsArray.add(new PDFDataIndirect(BUG_INDIRECT_OBJECT_NUMBER, 0));
        // A single indirect reference becomes a three-element array with the old reference in the
        // middle.
        newContentsArray.add(currentContents);
        newContentsArray.add(new PDFDataIndirect(BUG2_INDIRECT_OBJECT_NUMBER, 0));
        targetPage.setParameter("/Contents", newContentsArray);
      }
    }
    catch (Exception ex)
    {
    }
  }

  /**
   * Recompresses the page content streams with /FlateDecode, then applies
   * fixSvf6StreamBugs2().
   *
   * @param targetPage PDFObject
   * @param pdf PDF
   */
  public static final void fixSvf6StreamBugs3(final PDFObject targetPage, final PDF pdf)
  {
    try
    {
      PDFDataStream[] streams = null;
      // Array entries are cast to indirect references, so every element of a /Contents array must
      // be one.
      final PDFData currentContents = targetPage.getParameter("/Contents");
      if (currentContents.isArray())
      {
        streams = new PDFDataStream[ ( (PDFDataArray) currentContents).size()];
        for (int i = 0; i < streams.length; i++)
        {
          streams[i] = pdf.getObject(
              ( (PDFDataIndirect) ( (PDFDataArray) currentContents).get(i)).getObjectNumber()).getStream();
        }
      }
      else if (currentContents.isIndirect())
      {
        streams = new PDFDataStream[1];
        streams[0] = pdf.getObject( ( (PDFDataIndirect) currentContents).getObjectNumber()).getStream();
      }
      // text / q / Q counts outside inline images; not used further
      boolean n = false;
      int q = 0;
      int e = 0;
      boolean bi = false;
      // When /Contents is neither an array nor an indirect reference, streams stays null and this
      // loop throws. The exception is printed and the wrapping below still runs.
      for (int k = 0; k < streams.length; k++)
      {
        byte[] c = streams[k].doUnfilter();
        // Cp1252 turns each byte into exactly one char, so operator tokens survive among binary
        // bytes. Tokens are split only on CR, LF and space.
        StringTokenizer token = new StringTokenizer(new String(c, "Cp1252"), "\r\n ");
        while (token.hasMoreTokens())
        {
          String buf = token.nextToken();
          // BI and EI toggle an inline-image flag, so operator-like tokens inside image data are
          // not counted.
          if (buf.equals("BI") && bi == false)
          {
            bi = true;
          }
          else if (buf.equals("EI") && bi == true)
          {
            bi = false;
          }
          if (buf.equals("BT") && bi == false)
          {
            n = true;
          }
          else if (buf.equals("ET") && bi == true)
          {
            n = false;
          }
          else
          if (buf.equals("q") && bi == false)
          {
            q++;
          }
          else if (buf.equals("Q") && bi == false)
          {
            e++;
          }
        }
        // The filter is added first, and the stream's content is then replaced by the output of
        // doFilter.
        streams[k].addFilter("/FlateDecode");
        streams[k].set(streams[k].doFilter());
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // This call sits outside the try, so the q/Q wrapping happens even when reading or
    // recompressing a stream failed.
    fixSvf6StreamBugs2(targetPage, pdf);
  }

  /**
   * Prepends "q" to the first page stream and appends "Q" to the last page stream.
   *
   * @param pageObjects PDFObject[]
   */
  public static final void fixSvf6StreamBugs(final PDFObject[] pageObjects)
  {
    // Only the first and last entries are touched: q goes at the start of the first stream and Q
    // at the end of the last, bracketing the whole sequence as one saved graphics state.
    PDFDataStream stream = pageObjects[0].getStream();
    // The per-stream flag stops a second call from adding another q. Returning here also skips the
    // last stream.
    if (stream.isFixedSVF6Bugs() == true)
    {
      return;
    }
    byte[] bytes = stream.doUnfilter();
    byte[] newBytes = new byte[bytes.length + 2];
    // The original bytes shift right by two, so a 100-byte stream becomes 102 bytes with 'q' and
    // CR in front.
    System.arraycopy(bytes, 0, newBytes, 2, bytes.length);
    newBytes[0] = 'q';
    newBytes[1] = 0x0D;
    stream.set(newBytes);
    stream.setFixedSVF6Bugs(true);

    stream = pageObjects[pageObjects.length - 1].getStream();
    if (stream.isFixedSVF6Bugs() == true)
    {
      return;
    }
    bytes = stream.doUnfilter();
    newBytes = new byte[bytes.length + 2];
    // Here the copy starts at index 0, and the two free slots at the end receive 'Q' and CR.
    System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
    newBytes[newBytes.length - 2] = 'Q';
    newBytes[newBytes.length - 1] = 0x0D;
    stream.set(newBytes);
    stream.setFixedSVF6Bugs(true);

  }

  /**
   * Builds an image XObject under the given object number from an image file and returns it
   * without calling setObject or addObject on pdf. GIF and PNG go through the bitmap path, JPEG
   * data is embedded as is, and any other type returns null.
   */
  public static final PDFObject getImageXObject(final PDF pdf,
                                                final String imagePath,
                                                final String imageName,
                                                final int objectNumner,
                                                final double width,
                                                final double height)
  throws Exception
  {
    PDFObject _return = null;
    ImageManager mgr = new ImageManager(imagePath);
    final int OBJECT_NUMBER = objectNumner;
    // The size is read from the file as loaded, before any conversion, and is used for /Width and
    // /Height in the bitmap branch.
    final int orgWidth = mgr.getImage().getWidth();
    final int orgHeight = mgr.getImage().getHeight();
    if (mgr.isGIF() || mgr.isPNG())
    {
      // GIF and PNG are re-read as bitmap bytes so that the bitmap branch below handles them.
      final byte[] convertToBITMAP = mgr.convertToBITMAP();
      mgr = new ImageManager(convertToBITMAP);
    }

    if (mgr.isBITMAP() == true)
    {
      byte[] maskbytes;
      final BitmapImage image = (BitmapImage) mgr.getImage();
      // Any bit count other than 1 is expanded to 24-bit RGB samples, declared below as 8 bits per
      // component.
      if (image.getBitCount() != 1)
      {
        maskbytes = image.get24bitImageBits(false, false, false);
      }
      else
      {
        // invert the mask unless the first palette entry is white
        boolean collor = false;
        // Only palette entry 0 is checked, and all three channels must be 255 for it to count as
        // white. In a PDF image mask with the default decode, a 0 sample is the one painted, so
        // bit polarity decides which pixels show.
        final RGBQuad color = image.getRGBQuad()[0];
        if (color.getBlue() != 255 ||
            color.getGreen() != 255 ||
            color.getRed() != 255)
        {
          collor = true;
        }
        maskbytes = image.get1bitImageBits(false, false, collor);
      }


      // Samples are Flate-encoded here, and /Length below counts the encoded bytes.
      maskbytes = PDFFilter.getFilter("/FlateDecode").
                  encode(maskbytes);

      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write( ("" + OBJECT_NUMBER + " 0 obj\r<<\r").getBytes());
      stream.write("/Type /XObject\r".getBytes());
      stream.write("/Subtype /Image\r".getBytes());
      stream.write( ("/Name " + imageName + "\r").getBytes());
      stream.write( ("/Width " + orgWidth + "\r").getBytes());
      stream.write( ("/Height " + orgHeight + "\r").getBytes());
      if (image.getBitCount() != 1)
      {
        stream.write("/BitsPerComponent 8\r".getBytes());
        stream.write("/ColorSpace /DeviceRGB\r".getBytes());
      }
      else
      {
        stream.write("/BitsPerComponent 1\r".getBytes());
        // An image mask carries no color space; it paints in the current fill color wherever its
        // samples mark.
        stream.write("/ImageMask true\r".getBytes());
      }

      stream.write("/Filter /FlateDecode\r".getBytes());
      stream.write( ("/Length " + maskbytes.length + "\r").getBytes());
      // The CR written before endstream, after the data, is an end-of-line marker and is not
      // counted in /Length.
      stream.write(">>\rstream\r\n".getBytes());
      stream.write(maskbytes);
      stream.write("\rendstream\rendobj\r".getBytes());
      _return = new PDFObject(stream.toByteArray(), pdf, OBJECT_NUMBER, 0);

    }
    else if (mgr.isJPEG() == true)
    {
      byte[] maskbytes = null;
      final JpegImage image = (JpegImage) mgr.getImage();
      // JPEG bytes go in unchanged and are declared with /DCTDecode, so no re-encoding happens.
      maskbytes = image.getJpegImage();

      final ByteArrayOutputStream stream = new ByteArrayOutputStream();
      stream.write( ("" + OBJECT_NUMBER + " 0 obj\r<<\r").getBytes());
      stream.write("/Type /XObject\r".getBytes());
      stream.write("/Subtype /Image\r".getBytes());
      stream.write( ("/Name " + imageName + "\r").getBytes());
      stream.write( ("/Width " + mgr.getImage().getWidth() + "\r").getBytes());
      stream.write( ("/Height " + mgr.getImage().getHeight() + "\r").getBytes());
      stream.write("/BitsPerComponent 8\r".getBytes());
      // One component is declared gray, and any other component count is declared RGB.
      stream.write( (image.getComponents() == 1 ? "/ColorSpace /DeviceGray\r" : "/ColorSpace /DeviceRGB\r").getBytes());
      stream.write("/Filter /DCTDecode\r".getBytes());
      stream.write( ("/Length " + maskbytes.length + "\r").getBytes());
      stream.write(">>\rstream\r\n".getBytes());
      stream.write(maskbytes);
      stream.write("\rendstream\rendobj\r".getBytes());
      _return = new PDFObject(stream.toByteArray(), pdf, OBJECT_NUMBER, 0);

    }
    // Null when the image is neither a bitmap, after any conversion, nor a JPEG.
    return _return;
  }
  /**
   * Adds a page-open JavaScript action to the first page, will-print and will-save actions to the
   * catalog, a single-page layout, and an AcroForm whose read-only text widget paints a white
   * rectangle over every page.
   */
  public static final void embedRestrictScript(final PDF pdf,
                                               final String script,
                                               final String willPrientScript,
                                               final String willSaveScript)
  {
    final StringBuffer buf = new StringBuffer();
    PDFObject[] pageObjects = null;
    // /Kids must be an array or an indirect reference. For an array, all pages come from
    // getAllPageList; otherwise the single referenced object is the only page.
    final PDFData pagesKids = pdf.getPagesObject().getParameter("/Kids");
    if (pagesKids.isArray())
    {
      final List list = pdf.getAllPageList();
      pageObjects = (PDFObject[]) list.toArray(new PDFObject[list.size()]);
    }
    else if (pagesKids.isIndirect())
    {
      final PDFDataIndirect elem = (PDFDataIndirect) pagesKids;
      pageObjects = new PDFObject[1];
      pageObjects[0] = pdf.getObject(elem);
    }
    final PDFObject currentPage = pageObjects[0];
    final PDFDataDictionary dBaseDict = new PDFDataDictionary();
    final PDFDataDictionary addActDict = new PDFDataDictionary();

    // page open action
    dBaseDict.addParameter("/S", new PDFDataName("/JavaScript"));
    // Script text is stored as UTF-16 encoded strings.
    dBaseDict.addParameter("/JS", new PDFDataString(script, "UTF-16"));
    addActDict.addParameter("/O", dBaseDict);
    // /O in a page's /AA fires when that page is opened, and only the first page receives it.
    currentPage.addParameter("/AA", addActDict);
    final PDFObject rootObject = pdf.getCatalogObject();
    final PDFDataDictionary wpActDict = new PDFDataDictionary();
    final PDFDataDictionary wsActDict = new PDFDataDictionary();
    final PDFDataDictionary scriptNames = new PDFDataDictionary();
    final PDFDataDictionary rootActDict = new PDFDataDictionary();

    // document will-print / will-save actions
    wpActDict.addParameter("/S", new PDFDataName("/JavaScript"));
    wpActDict.addParameter("/JS",
                           new PDFDataString(willPrientScript, "UTF-16"));
    wsActDict.addParameter("/S", new PDFDataName("/JavaScript"));
    wsActDict.addParameter("/JS",
                           new PDFDataString(willSaveScript, "UTF-16"));
    // /WP and /WS in the catalog's /AA are the document will-print and will-save triggers.
    rootActDict.addParameter("/WP", wpActDict);
    rootActDict.addParameter("/WS", wsActDict);
    rootObject.addParameter("/AA", rootActDict);
    rootObject.addParameter("/PageLayout", new PDFDataName("/SinglePage"));
    // All three numbers are read before any object is added, and the +1 and +2 offsets give three
    // consecutive numbers from one base.
    final int acroFormObjectNo = pdf.getNextObjectNumber();
    final int acroTextFieldObjectNo = pdf.getNextObjectNumber() + 1;
    final int acroTextFieldApStreamObjectNo = pdf.getNextObjectNumber() + 2;

    rootObject.addParameter("/AcroForm", new PDFDataIndirect(acroFormObjectNo, 0));
    buf.setLength(0);
    buf.append("" + acroFormObjectNo + " 0 obj\r");
    buf.append("<<\r");
    // The form's only field is the text widget built next.
    buf.append("/Fields [ " + acroTextFieldObjectNo + " 0 R ]\r");
    buf.append(">>\r");
    buf.append("endobj\r");

    pdf.addObject(new PDFObject(buf.toString().getBytes(), pdf, acroFormObjectNo, 0));

    // read-only text field covering the page as a mask
    buf.setLength(0);
    buf.append("" + acroTextFieldObjectNo + " 0 obj\r");
    buf.append("<<\r");
    buf.append("/Type /Annot\r");
    buf.append("/Subtype /Widget\r");
    buf.append("/FT /Tx\r");
    // The rectangle from -10 to 4000 points is larger than common page sizes, so the widget covers
    // the whole page.
    buf.append("/Rect [ -10 -10 4000 4000 ]\r");
    // /P names only the first page, even though the widget is listed on every page.
    buf.append("/P " + pageObjects[0].getObjectNumber() + " 0 R\r");
    buf.append("/T ($Mask$)\r");
    // /F 4 is the Print annotation flag, so the mask also prints. /Ff 1 marks the field read-only.
    buf.append("/F 4\r");
    buf.append("/Ff 1\r");
    buf.append("/AP << /N " + acroTextFieldApStreamObjectNo + " 0 R >>\r");
    buf.append(">>\r");
    buf.append("endobj\r");

    pdf.addObject(new PDFObject(buf.toString().getBytes(), pdf, acroTextFieldObjectNo, 0));

    buf.setLength(0);
    buf.append("" + acroTextFieldApStreamObjectNo + " 0 obj\r");
    // /Length 26 is the byte count of the content line: 1+1+1+1+3+1+3+1+4+1+4+1+2+1+1 = 26. The CR
    // after it is the end-of-line before endstream.
    buf.append("<< /Length 26 /Subtype /Form /BBox [ -10 -10 4000 4000 ] /Resources << /ProcSet [ /PDF ] >> >>\r\n");
    buf.append("stream\r\n");
    // 1 g sets the fill gray to white, then re f fills the rectangle, so the appearance hides the
    // page content beneath it.
    buf.append("1 g -10 -10 4000 4000 re f\r");
    buf.append("endstream\r\n");
    buf.append("endobj\r");

    pdf.addObject(new PDFObject(buf.toString().getBytes(), pdf, acroTextFieldApStreamObjectNo, 0));
    PDFData annots;
    // The same widget object is appended to /Annots on every page.
    for (int i = 0; i < pageObjects.length; i++)
    {
      final PDFObject page = pageObjects[i];
      annots = null;
      annots = page.getParameter("/Annots");
      // A page without /Annots gets a new one-element array.
      if (annots == null)
      {
        final PDFDataArray a = new PDFDataArray();
        a.add(new PDFDataIndirect(acroTextFieldObjectNo, 0));
        page.addParameter("/Annots", a);
      }
      else
      {
        if (annots.isIndirect())
        {
          // An indirect /Annots points to an object whose first datum is taken as the array. Since
          // the page itself is not edited, notifyModified marks that object as changed after the
          // addition.
          final PDFDataArray annotsArray = (PDFDataArray)
                                           pdf.getObject( ( (PDFDataIndirect) annots).getObjectNumber()).
                                           get(0);
          annotsArray.add(new PDFDataIndirect(acroTextFieldObjectNo, 0));
          pdf.getObject( ( (PDFDataIndirect) annots).getObjectNumber()).notifyModified();
        }
        else if (annots.isArray())
        {
          final PDFDataArray annotsArray = (PDFDataArray) annots;
          annotsArray.add(new PDFDataIndirect(acroTextFieldObjectNo, 0));
        }
      }
    }
  }
  /**
   * Writes one RC4-encrypted property list per block, each to a file named from args[0] plus
   * "$pluginlist.properties" and a suffix, so args[0] must be given.
   */
  public static void main(final String[] args)
  {
    final String pluginlist = args[0] + "$pluginlist.properties";
    byte[] _return = null;
    // SVF for PDF Font Converter
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      // Each entry is a key=value line ending in CRLF, and the feature keys match the plugin
      // simple class names checked by isEnable.
      buf.append("ProductName=SVF for PDF Font Converter\r\n");
      buf.append("Decrypt=true \r\n");
      buf.append("Encrypt=true \r\n");
      buf.append("EnableGui=true \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=true \r\n");
      try
      {
        // Encoded as MS932 to match PLUGINLIST_ENCODING used when reading; the platform default
        // applies only if that charset is missing.
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      // Uses the same key as the static initializer so that the written file decrypts there.
      final byte[] plugin_list = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
                                                _return);
      DocumentParserImplements.saveimg(pluginlist + ".pdffontconv",
                                       plugin_list);
      // Also written under the unsuffixed name. The next block writes that name again, so this
      // copy does not last.
      DocumentParserImplements.saveimg(pluginlist + "", plugin_list);

    }
    // SVF for PDF Utility オールイネーブルカテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      buf.append("ProductName=SVF for PDF Utility - All Enable Demo\r\n");
      buf.append("Decrypt=true \r\n"); //復号機能
      buf.append("DrawImage=true \r\n");
      buf.append("DrawString=true \r\n");
      buf.append("EmbedFile=true \r\n");// ファイル添付
      buf.append("Encrypt=true \r\n"); // 暗号化
      buf.append("HyperLink=true \r\n");// ハイパーリンク
      buf.append("Merge=true \r\n");
      buf.append("RestrictByDate=true \r\n");
      buf.append("RestrictByLocation=true \r\n");
      buf.append("Restrict=true \r\n");
      buf.append("Extract=true \r\n");
      buf.append("ImageBuilder=true \r\n");
      buf.append("FontChart=true \r\n");
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=true \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=true \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] plugin_list2 = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
                                                 _return);
      DocumentParserImplements.saveimg(pluginlist + ".all",
                                       plugin_list2);
      // This overwrite leaves the unsuffixed file holding this list, in which every key is true.
      DocumentParserImplements.saveimg(pluginlist + "", plugin_list2);
    }
    // SVF for PDF Utility - TIFF図面カテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      buf.append("ProductName=SVF for PDF Utility - TIFF図面\r\n");
      buf.append("Decrypt=true \r\n"); //復号機能
      buf.append("DrawImage=true \r\n");
      buf.append("DrawString=true \r\n");
      buf.append("EmbedFile=true \r\n");// ファイル添付
      buf.append("Encrypt=true \r\n"); // 暗号化
      buf.append("HyperLink=true \r\n");// ハイパーリンク
      buf.append("Merge=true \r\n");
      buf.append("RestrictByDate=true \r\n");
      buf.append("RestrictByLocation=true \r\n");
      buf.append("Restrict=true \r\n");
      buf.append("Extract=true \r\n");
      buf.append("ImageBuilder=true \r\n");
      // Same entries as the previous block except FontChart, which is absent and so reads as false
      // through isEnable's default.
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=true \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=true \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] TIFFList = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
                                             _return);
      // This and the later blocks write only suffixed files.
      DocumentParserImplements.saveimg(pluginlist + ".util75tiff", TIFFList);
    }

    // SVF for PDF Utilityカテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      buf.append("ProductName=SVF for PDF Utility\r\n");
      buf.append("Decrypt=true \r\n");
      buf.append("DrawImage=true \r\n");
      buf.append("DrawString=true \r\n");
      buf.append("EmbedFile=true \r\n");
      buf.append("Encrypt=true \r\n");
      buf.append("HyperLink=true \r\n");
      buf.append("Merge=true \r\n");
      buf.append("RestrictByDate=true \r\n");
      buf.append("RestrictByLocation=true \r\n");
      buf.append("Restrict=true \r\n");
      buf.append("Extract=true \r\n");
      // Same entries as the previous block, minus ImageBuilder.
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=true \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=true \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] plugin_list3 = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
          _return);
      DocumentParserImplements.saveimg(pluginlist + ".util75", plugin_list3);
    }
    // SVF for Web/PDF Utilityカテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      buf.append("ProductName=SVF for Web/PDF Utility \r\n");
      buf.append("Decrypt=true \r\n");
      buf.append("DrawImage=true \r\n");
      buf.append("DrawString=true \r\n");
      buf.append("EmbedFile=true \r\n");
      buf.append("Encrypt=true \r\n");
      buf.append("HyperLink=true \r\n");
      buf.append("Merge=true \r\n");
      buf.append("RestrictByDate=true \r\n");
      buf.append("RestrictByLocation=true \r\n");
      buf.append("Restrict=true \r\n");
      buf.append("Extract=true \r\n");
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=true \r\n");
      // Differs from the previous block only in its ProductName and in setting EnableComOut to
      // false.
      buf.append("EnableComOut=false \r\n");
      buf.append("EnableCommandLine=true \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }

      final byte[] WebList = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY, _return);

      DocumentParserImplements.saveimg(pluginlist + ".util", WebList);
    }

    // SVF for Web/PDF Security Optionカテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      // Leaves out Decrypt, Encrypt, Merge and Extract, and turns the GUI and command-line flags
      // off.
      buf.append("ProductName=SVF for Web/PDF Security Option \r\n");
      buf.append("DrawImage=true \r\n");
      buf.append("DrawString=true \r\n");
      buf.append("EmbedFile=true \r\n");
      buf.append("HyperLink=true \r\n");
      buf.append("RestrictByDate=true \r\n");
      buf.append("RestrictByLocation=true \r\n");
      buf.append("Restrict=true \r\n");
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=false \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=false \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] SecuOpList = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
          _return);
      DocumentParserImplements.saveimg(pluginlist + ".secuop", SecuOpList);
    }

    // PDF Parser for SVF 7カテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      buf.append("ProductName=PDF Parser for SVF 7 \r\n");
      buf.append("EmbedFile=true \r\n");
      buf.append("HyperLink=true \r\n");
      buf.append("TaskPanel=true \r\n");
      buf.append("EnableGui=false \r\n");
      buf.append("EnableComOut=true \r\n");
      buf.append("EnableCommandLine=false \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] SVF7List = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
                                             _return);
      DocumentParserImplements.saveimg(pluginlist + ".svf7", SVF7List);
    }

    // PDF Parser for SVF 6.xカテゴリ。
    {
      final StringBuffer buf = new StringBuffer();
      buf.setLength(0);
      // Only the three Enable flags are written, all false, so every plugin checked through
      // isEnable is disabled under this list.
      buf.append("ProductName=PDF Parser for SVF 6.x \r\n");
      buf.append("EnableGui=false \r\n");
      buf.append("EnableComOut=false \r\n");
      buf.append("EnableCommandLine=false \r\n");
      try
      {
        _return = buf.toString().getBytes("MS932");
      }
      catch (UnsupportedEncodingException ex)
      {
        _return = buf.toString().getBytes();
      }
      final byte[] SVF6List = PDFCrypter.RC4(PRODUCT_LIST_ENCRYPT_KEY,
                                             _return);
      DocumentParserImplements.saveimg(pluginlist + ".svf6", SVF6List);
    }
  }
}
