/*
 * Builds a new PDF from one or more TIFF files, turning each image directory (IFD) of each file
 * into its own page whose compressed strip bytes are copied unchanged into image XObjects. exec
 * first writes an empty page-tree object, then calls createPage once per IFD. createPage adds
 * palette, image, content-stream and page objects to dest and appends the page's object number to
 * a shared list. Afterwards exec fills the tree's /Kids and /Count from that list and adds the
 * catalog, document info and trailer. One ByteArrayOutputStream is reused by every createPage call
 * and is reset before each object it assembles.
 */
package jp.co.cybelio.pdfutilities.plugins;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jp.galnovo.documentparser.image.TiffImage;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFHeader;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtil;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.ImageBuilderUI;

/**
 * <font lang=ja>
 * 画像を読み込んで、PDFを作ります.
 * 入力形式はTIFFのみ、圧縮時の符号化方式は無圧縮、G3、G4、LZW、ZIPのみサポートします。
 * </font>
 * <font lang=en>
 * This is the plug-in to create PDF from image.<BR>
 * Input format only support TIFF. Compression encodings thereof only support NONE, G3, G4, LZW and ZIP.
 * </font>
 */
public class ImageBuilder extends PDFUtilPlugin {
    /**
     * Scale factors tried in ascending order for an oversized page; the first one that brings both
     * sides within MAX_UNIT_VALUE becomes the page's /UserUnit.
     */
    private static final int[] USER_UNIT_TABLE = new int[]{2,4,10,100,1000,10000,20000,40000,75000};
    /**
     * Largest page side, in default units, that createPage writes without scaling; anything larger
     * triggers the USER_UNIT_TABLE search.
     */
    private static final int MAX_UNIT_VALUE = 14400;

    /**
     * Constructor
     */                    
	public ImageBuilder() throws NoSuchMethodException {
		super();
	}

    /**
	 * <font lang=ja>
	 * プラグインのバージョンを取得します。
	 * </font>
	 * <font lang=en>
	 * Returns the plug-in version name.
	 * </font>
	 * @return ImageBuilder Version String
	 */
	public String getPluginVersion() {
		return "1.0.1";		
	}

    /**
     * <font lang=ja>
     * プラグインのGUIを提供します。
     * </font>
     * <font lang=en>
     * Return GUI of the plug-in. 
     * </font>
     * @return Panel for GUI
     */
    public PDFUtilPluginUI getPanel() {
    	return new ImageBuilderUI(getPluginName(),getPluginVersion());
    }
    
    /**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param source PDF object. This can be empty just after create object.
     * @param param Parameter for the PlugIn
     * @return PDF object after operation of PlugIn
     * @throws Exception Occurs the exception during execution PlugIn. 
     */
    public PDF exec(PDF source, PropertyFile param) throws Exception {
        // Only a single image path is read from the parameters; a missing ImageURI yields an empty
        // path that is still passed on to TiffImage.
        String uri  = param.getProperty("ImageURI","");
        String[] uris = new String[]{uri};
        return exec(source,uris);
    }

    /**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param path Input file name.
     * @return Result PDF data.
     */
    public PDF exec(PDF source, String path) throws Exception {
        String[] paths = new String[]{path};
        return exec(source,paths);
    }

	/**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param paths Input file names.
     * @return Result PDF data.
     */
    public PDF exec(PDF source, String[] paths) throws Exception {
        // Shared scratch buffer that createPage resets and refills for each stream object, so no
        // per-object buffer is allocated.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PDF dest = new PDF();
        
        dest.setHeader(new PDFHeader(PDFImplements.PDF_HEADER_DEFAULT,dest));
        // Create Page Tree
        int id = dest.getNextObjectNumber();
        StringBuffer ret = new StringBuffer();
        // The page tree starts with an empty /Kids array and /Count 0; both are filled in only
        // after every page exists, because page object numbers are not known until createPage
        // runs.
        ret.append(id).append(" 0 obj\r<</Type /Pages /Count 0 /Kids [ ]>>\r").append("endobj\r");
        dest.setObject(new PDFObject(ret.toString().getBytes(),dest,id,0));
        // Receives each page's object number as an Integer, in creation order, which becomes the
        // page order in /Kids.
        LinkedList list = new LinkedList();
        
        boolean needsUserUnit = false;
        for (int i = 0; i < paths.length; i++) {
        	
	        TiffImage image = new TiffImage(paths[i]);
	        // The whole file's raw bytes; strip offsets from every IFD index into this array.
	        byte[] b    = image.getBytes();
	
	        // A multi-page TIFF yields one PDF page per IFD, in file order.
	        int mc = image.numberOfImages();
	        for (int j = 0; j < mc; j++) {
	        	TiffImage.IFD ifd = image.getIFD(j);
	        	
		        int photometricInt = ifd.getValue(262,0); // PhotometricInterpretation
	        	int compCode = ifd.getCompressionType();
	        	// The compression code is read as a signed 16-bit value, so codes above 32767 come
	        	// back negative. For example, 32946 arrives as -32590, and adding 65536 restores
	        	// 32946.
	        	if (compCode < 0) compCode = 65536 + compCode; 
	        	// Rejects the IFD when either the photometric interpretation or the compression is
	        	// outside the set the PDF filters below can express.
	        	if (  (   photometricInt != 0 
	                   && photometricInt != 1  
	                   && photometricInt != 2  
	                   && photometricInt != 3  
	                  ) || (
	                   compCode != 1
	                && compCode != 3
	                && compCode != 4
	                && compCode != 5
	                && compCode != 8
	                && compCode != 32946
	               )
	           ) {
	        		// Picks which of the two checks failed so the message names the offending tag;
	        		// photometric is reported first when both fail.
	        		if (  photometricInt != 0 
	        	       && photometricInt != 1  
	        	       && photometricInt != 2  
	        	       && photometricInt != 3) {
	        		
	        			throw new Exception("Unsupported Format : cause \"" + paths[i] + "\" - "
	        				+ " PhotometricInterpretation=" + photometricInt + " (it must be 0/1/2/3");
	        			
	        		} else {
	        			throw new Exception("Unsupported Format : cause \"" + paths[i] + "\" - "
	        					+ " CompressionType=" + compCode
	                + " (it must be 1(none)/3(G3)/4(G4)/5(LZW)/8(ZIP)/32946(ZIP))");
	        			
		            }
	        	}
	        	// The returned scale factor is only used to decide whether any page needed
	        	// /UserUnit.
	        	int userUnit = createPage(dest,id,list,b,ifd,photometricInt,compCode, baos);
	        	if(!needsUserUnit && userUnit > 1) {
	        		needsUserUnit = true;
	        	}
	        }
        }
        
        // UserUnit requires PDF 1.6
        if(needsUserUnit){
        	// /UserUnit is a PDF 1.6 feature, so the header version is raised only when at least
        	// one page used a factor above 1.
        	dest.getHeader().setVersion(1.6);
        }
        
        // Update Page Tree
        PDFObject o = dest.getObject(id);
        PDFDataArray a = (PDFDataArray) o.getParameter("/Kids");
        Iterator ite = list.iterator();
        while (ite.hasNext()){
            // Each entry is the Integer pageId that createPage added; these become indirect
            // references with generation 0.
            int n = ((Integer) ite.next()).intValue();
            PDFDataIndirect ipdo = new PDFDataIndirect(n,0);
            a.add(new PDFDataIndirect(ipdo.getObjectNumber(),ipdo.getGenerateNumber()));
        }
        // /Count is taken from the filled /Kids array, so it always matches the number of pages
        // created.
        o.setParameter("/Count",new PDFDataDecimal(a.size()));        
        // Catalog
        int cId = dest.getNextObjectNumber();
        StringBuffer sb = new StringBuffer();
        sb.append(cId).append(" 0 obj\r<<\r").append("/Type /Catalog").append("\r/Pages ");
        sb.append(id).append(" 0 R\r>>\rendobj\r");
        dest.setObject(new PDFObject(sb.toString().getBytes(),dest,cId,0));
        
        // Document Information
        boolean isAddDocumentinfo = true;
        int dId = 0;
        if (isAddDocumentinfo) {
            dId = dest.getNextObjectNumber();
            // Creator and Producer carry the same product, version and build text, encoded as
            // UTF-16.
            PDFDataString creator = new PDFDataString(PDFUtil.getProductName() + " " + PDFUtil.getVersionNumber() + "(" + PDFUtil.getBuildNumber() + ")","UTF-16");
            PDFDataString producer = new PDFDataString(PDFUtil.getProductName() + " " + PDFUtil.getVersionNumber() + "(" + PDFUtil.getBuildNumber() + ")","UTF-16");
            PDFDataString author = new PDFDataString(System.getProperty("user.name"),"UTF-16");
            // The creation date is encoded as Cp1252 rather than UTF-16, unlike the other info
            // strings.
            PDFDataString creationDate = new PDFDataString(PDFUtilPlugin.getFormatedDate(),"Cp1252");
            PDFDataString title = new PDFDataString(PDFUtil.getProductName() + "","UTF-16");
            StringBuffer sb2 = new StringBuffer();
            sb2.append(dId).append(" 0 obj\r<<");
            // Each value is written in its hex-string form, turned into text with Cp1252 so it can
            // be appended to the dictionary.
            sb2.append("\r/Creator ").append(new String(creator.getHexValue(),"Cp1252"));
            sb2.append("\r/Producer ").append(new String(producer.getHexValue(),"Cp1252"));
            sb2.append("\r/Author ").append(new String(author.getHexValue(),"Cp1252"));
            sb2.append("\r/Title ").append(new String(title.getHexValue(),"Cp1252"));
            sb2.append("\r/CreationDate ").append(new String(creationDate.getHexValue(),"Cp1252"));
            sb2.append("\r>>\r").append("endobj\r");
            dest.setObject(new PDFObject(sb2.toString().getBytes(),dest,dId,0));
        }
        
        // Trailer
        StringBuffer sb3 = new StringBuffer();
        // The trailer points /Root at the catalog and, when document info was written, /Info at
        // the info dictionary.
        sb3.append("trailer\r<<\r/Size 0\r/Root ").append(cId).append(" 0 R");
        if (isAddDocumentinfo) {
            sb3.append("/Info ").append(dId).append(" 0 R");
        }
        sb3.append(">>\r");
        sb3.append("startxref\r");
        sb3.append("0\r");
        sb3.append("%%EOF\r");
        dest.setTrailer(new PDFTrailer(sb3.toString().getBytes(),dest));
        
        return dest;
    }

    private int createPage(PDF dest, int id, List list, byte[] b, TiffImage.IFD ifd, int photometricInt, int compCode, ByteArrayOutputStream baos) throws IOException{
        int[] bpps = ifd.getBitPerPixel(); // bits per sample
        int width = ifd.getWidth(); // width pixel
        int height = ifd.getHeight(); // height pixel
        
        // Without a RowsPerStrip value, the single strip is assumed to hold the whole image.
        int rowPerStrip = height;
        int[] so = ifd.getStripOffset(); // Strip offsets
        // RowsPerStrip is consulted only for multi-strip images; a non-positive value leaves the
        // full height in place.
        if(so.length > 1) {
        	int rps = ifd.getValue(278, 0); // RowsPerStrip
        	if (rps > 0) rowPerStrip = rps;
        }
        int[] sa = ifd.getStripByteCount(); // byte count of in each strip
        double xr = ifd.getXResolution(); // resolution for horizontal
        double yr = ifd.getYResolution(); // resolution for vertical

        // A missing, zero-like or infinite resolution falls back to 72 per inch, which makes one
        // pixel equal one default unit.
        if (xr <= 1 || yr <= 1 || Double.isInfinite(xr) || Double.isInfinite(yr)) {
            xr = 72;
            yr = 72;
        } else {
            // ResolutionUnit 3 = centimeter
            if (ifd.getValue(296,0) == 3) {
                        // Centimetre resolutions are converted to per-inch values. For example,
                        // 118.11 dots per cm becomes about 300 dpi.
                        xr *= 2.54;
                        yr *= 2.54;
            }
        }
        // 大きすぎるページはUserUnitで縮める
        double pdfWidth  = width * 72.0 / xr;
        // Page size in points is pixels × 72 / dpi. For example, 2480 pixels at 300 dpi gives
        // 595.2.
        double pdfHeight = height * 72.0 / yr;
        int userUnit = 1;
        if (pdfWidth > MAX_UNIT_VALUE || pdfHeight > MAX_UNIT_VALUE) {
            // Example: a 30000-point side fails at 2 (15000 > 14400) and passes at 4 (7500), so
            // userUnit is 4. If no factor fits, the loop ends on the last table entry anyway.
            for (int i = 0;i < USER_UNIT_TABLE.length;i++) {
                userUnit = USER_UNIT_TABLE[i];
                if ((pdfWidth / userUnit) <= MAX_UNIT_VALUE && (pdfHeight / userUnit) <= MAX_UNIT_VALUE) {
                    break;
                }
            }
            pdfWidth = pdfWidth / userUnit;
            pdfHeight = pdfHeight / userUnit;
        }

        StringBuffer cstr = new StringBuffer("q\r");
        // Multi-strip pages apply a single scale that converts pixel units to page units, so each
        // strip can then be placed in pixel coordinates. For example, 300 dpi with userUnit 1
        // gives 0.24.
        if (so.length > 1 && (xr != 72 || yr != 72 || userUnit != 1)) {
        	cstr.append(72/xr/userUnit).append(" 0 0 ").append(72/yr/userUnit).append(" 0 0 cm\r");
        }
        // define Palette
        int palId = 0;
        if (photometricInt == 3) {
            palId = dest.getNextObjectNumber();
            int[] paletteColor = ifd.getValues(320); // ColorMap
            // The colormap stores all reds, then all greens, then all blues, each 2^bitsPerSample
            // long. For example, 8 bits gives 768 values and 256 entries, and the count is clamped
            // to the data actually present.
            int paletteCount = Math.min(1 << bpps[0], paletteColor.length);
            StringBuffer palettes = new StringBuffer();
            palettes.append(palId).append(" 0 obj\r");
            palettes.append("[/Indexed /DeviceRGB ");
            // The /Indexed high value is always 2^bitsPerSample − 1, even if the colormap held
            // fewer entries.
            palettes.append((1 << bpps[0]) - 1).append(" <");
            int gOffset = paletteColor.length / 3;
            int bOffset = paletteColor.length / 3 * 2;
            for (int k = 0; k< paletteCount; k++) {
                // TIFF colormap entries are 16-bit, so shifting right by 8 keeps the high byte as
                // the 8-bit RGB component.
                palettes.append(lower8bitHex(paletteColor[k] >>> 8));
                palettes.append(lower8bitHex(paletteColor[k+gOffset] >>> 8));
                palettes.append(lower8bitHex(paletteColor[k+bOffset] >>> 8));
            }
            palettes.delete(palettes.length() - 1,palettes.length() - 1);
            palettes.append(">]");
            palettes.append("\rendobj\r");
            dest.setObject(new PDFObject(palettes.toString().getBytes(),dest,palId,0));
        }

        int curHeight = height;
        PDFObject[] imgObj = new PDFObject[so.length];
        String[]    xobjNames = new String[so.length];
        // FillOrder 2 means the lowest-order bit comes first in each byte, so the strip bytes are
        // mirrored before being embedded.
        boolean reverse = ifd.getFillOrder() == 2;

        for (int j = 0; j < so.length; j++) {
            int imdId = dest.getNextObjectNumber();
            StringBuffer imdStr = new StringBuffer();
            imdStr.append(imdId).append(" 0 obj\r");
            imdStr.append("<</Type /XObject /Subtype /Image\r");
            imdStr.append("/Width ").append(width).append(' ');
            // The last strip may be shorter than RowsPerStrip. For example, height 100 with 30
            // rows per strip gives strips of 30, 30, 30 and 10.
            int nowHeight = Math.min(curHeight,rowPerStrip);
            imdStr.append("/Height ").append(nowHeight).append('\r');
            imdStr.append("/BitsPerComponent ").append(bpps[0]).append('\r');
            curHeight -= rowPerStrip;

            if (photometricInt == 0 || photometricInt == 1) {
                    imdStr.append("/ColorSpace /DeviceGray\r");
                    // WhiteIsZero is inverted by Decode
                    imdStr.append("/Decode [").append(photometricInt == 0 ? "1.0 0.0" : "0.0 1.0").append("]\r");
            } else if (photometricInt == 2) {
                    imdStr.append("/ColorSpace /DeviceRGB\r");
            } else if (photometricInt == 3) {
                    imdStr.append("/ColorSpace ").append(palId).append(" 0 R\r");
            }

            // ストリップのデータをそのままコピーする
            if (j >= sa.length || sa[j] < 0 || so[j] < 0 || so[j] > b.length - sa[j]) {
                throw new IOException("Invalid strip data : StripOffset/StripByteCount out of range (strip " + j + ")");
            }
            byte[] bt = new byte[sa[j]];
            System.arraycopy(b,so[j],bt,0,sa[j]);
            if (reverse) reverseBits(bt);
            if (compCode == 3 || compCode == 4) {
                    int k = -1;
                    if (compCode == 3) {
                           // T4Options bit 0: two-dimensional coding
                           k = (ifd.getValue(292,0) & 0x1) == 0 ? 0 : 1;
                    }
                    imdStr.append("/Filter /CCITTFaxDecode /DecodeParms"
                                                    + "<</K ").append(k);
                    imdStr.append(" /Columns ").append(width).append(" /Rows ").append(nowHeight);
                    // BlackIs1 is true only for WhiteIsZero images, matching the inverted gray
                    // mapping above.
                    imdStr.append(" /BlackIs1 ").append(photometricInt == 0 ? "true" : "false").append(">>\r");
            } else if (compCode == 5) {
                    imdStr.append("/Filter /LZWDecode\r");
                    // The TIFF Predictor value is passed straight through; values 1 and 2 mean the
                    // same thing in TIFF and in PDF.
                    int fpi = ifd.getValue(317,1); // Predictor
                    // Gray and palette images carry one sample per pixel; RGB carries three.
                    int colr = (photometricInt == 0 || photometricInt == 1 || photometricInt == 3) ? 1: 3;
                    imdStr.append("/DecodeParms <</Predictor ").append(fpi);
                    imdStr.append(" /Columns ").append(width);
                    imdStr.append(" /Colors ").append(colr).append(" /BitsPerComponent ").append(bpps[0]).append(">>\r");
            } else if (compCode == 8 || compCode == 32946) {
                    imdStr.append("/Filter /FlateDecode\r");
                    int fpi = ifd.getValue(317,1); // Predictor
                    int colr = (photometricInt == 0 || photometricInt == 1 || photometricInt == 3) ? 1: 3;
                    imdStr.append("/DecodeParms <</Predictor ").append(fpi);
                    imdStr.append(" /Columns ").append(width);
                    imdStr.append(" /Colors ").append(colr).append(" /BitsPerComponent ").append(bpps[0]).append(">>\r");
            }
            // /Length counts only the copied strip bytes, not the surrounding newlines.
            imdStr.append("/Length ").append(bt.length);
            imdStr.append(">>\rstream\r\n");
            // The buffer is shared across calls, so it must be reset before each object or earlier
            // bytes would leak into this one.
            baos.reset();
            baos.write(imdStr.toString().getBytes());
            baos.write(bt);
            baos.write("\r\nendstream\rendobj\r".getBytes());
            imgObj[j] = new PDFObject(baos.toByteArray(),dest,imdId,0);
            dest.setObject(imgObj[j]);
            // The name combines the current time, the object number and the strip index; the
            // object number alone already differs for each strip in the document.
            xobjNames[j] = new StringBuffer().append("/im").append(System.currentTimeMillis()).append(imdId).append(j).toString();
            
            
            // The translations accumulate because only the drawing is wrapped in q/Q. For height
            // 100 and 30 rows per strip, the strips land at y 70, 40, 10 and 0, filling the page
            // top-down.
            if(so.length > 1) {
            	int ymax = 0;
            	if(j == 0) ymax = curHeight;
            	else ymax = nowHeight * -1;
            	
            	cstr.append("1 0 0 1 0 ").append(ymax).append(" cm\r");
            	cstr.append("q\r").append(width).append(" 0 0 ").append(nowHeight).append(" 0 0 cm\r");
            	cstr.append(xobjNames[j]).append(" Do\r").append("Q\r");
                
            } else {
            	// A single strip is drawn by scaling the unit image square to the full page size.
            	cstr.append(pdfWidth).append(" 0 0 ").append(pdfHeight).append(" 0 0 cm\r");
                cstr.append(xobjNames[j]).append(" Do\r");
            }
        }
        // Closes the q that opened the content stream, so the multi-strip scale and translations
        // do not leak.
        cstr.append("Q\r");
        byte[] src = cstr.toString().getBytes();
        int cntId = dest.getNextObjectNumber();
        StringBuffer pcStr = new StringBuffer();
        // The stream /Length is src.length, taken after the content is converted to bytes.
        pcStr.append(cntId).append(" 0 obj\r<<\r").append("/Length ").append(src.length).append("\r>>\rstream\r\n");
        baos.reset();
        baos.write(pcStr.toString().getBytes());
        baos.write(src);
        baos.write("endstream\rendobj\r".getBytes());
        dest.setObject(new PDFObject(baos.toByteArray(),dest,cntId,0));
        
        int pageId = dest.getNextObjectNumber();
        StringBuffer str = new StringBuffer();
        str.append(pageId).append(" 0 obj\r<<\r/Type /Page").append("\r/Parent ").append(id).append(" 0 R\r");
        // User Unit for large pages
        if (userUnit > 1) {
            // Written only when the page was shrunk; viewers multiply the MediaBox by this factor
            // to recover the real size.
            str.append("/UserUnit ").append(userUnit).append(' ');
        }
        str.append("/MediaBox [0 0 ").append(pdfWidth).append(' ').append(pdfHeight).append("]\r");
        str.append("/Resources <</XObject <<");
        for (int l =0;l<xobjNames.length;l++) {
            str.append(xobjNames[l]).append(' ').append(imgObj[l].getObjectNumber()).append(" 0 R");
        }
        str.append(">> /ProcSet [/PDF ");
        // The ProcSet follows the colour model: ImageB for gray, ImageI for palette, ImageC for
        // RGB.
        if (photometricInt == 0 || photometricInt == 1) {
            str.append("/ImageB");
        } else if (photometricInt == 3) {
            str.append("/ImageI");
        } else {
            str.append("/ImageC");
        }
        str.append("]>>\r");
        str.append("/Contents ").append(cntId).append(" 0 R\r>>\r").append("endobj\r");
        dest.setObject(new PDFObject(str.toString().getBytes(),dest,pageId,0));
        // exec later turns this list into the page tree's /Kids, in this order.
        list.add(new Integer(pageId));
        
        return userUnit;
    }
    
    /** Bit Reverse */
    public static void reverseBits(byte[] image) {
        // Mirrors every byte in place. For example, 0x01 becomes 0x80 and 0xC0 becomes 0x03.
        for (int i = 0;i < image.length;i++) {
            byte value = 0;
            if ((image[i] & 0x80) != 0)
                value |= 0x01;
            if ((image[i] & 0x40) != 0)
                value |= 0x02;
            if ((image[i] & 0x20) != 0)
                value |= 0x04;
            if ((image[i] & 0x10) != 0)
                value |= 0x08;
            if ((image[i] & 0x08) != 0)
                value |= 0x10;
            if ((image[i] & 0x04) != 0)
                value |= 0x20;
            if ((image[i] & 0x02) != 0)
                value |= 0x40;
            if ((image[i] & 0x01) != 0)
                value |= 0x80;
            image[i] = value;
        }
    }
    /**
     * Always returns exactly two uppercase hex digits of the low 8 bits and ignores higher bits.
     * For example, 0x1F3 gives "F3".
     */
    public static String lower8bitHex(int n) {
        char [] cs = new char[2];
        int [] vs = new int[]{(n & 0xf0) >>> 4,n & 0x0f};
        for (int i = 0;i < vs.length;i++) {
            if (vs[i] < 10) {
                cs[i] = (char)('0' + vs[i]);
            } else {
                cs[i] = (char)('A' + vs[i] - 10);
            }
        }
        return new String(cs);
    }
}
