/*
 * Wraps an encoded image so it can be placed on an XPS page, and builds such images from files,
 * streams or byte arrays. The static createImage overloads detect the format from the bytes, then
 * decode once only to learn width and height, trying ImageIO first and a reflection-loaded decoder
 * second. draw relies on the parent chain XPSPage, XPSDocument, XPS, which XPSPage.draw sets up.
 * It emits a Path filled by an ImageBrush into the page canvas and registers a relationship on the
 * page. For entry resources it also writes the image bytes into the package zip.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import javax.imageio.ImageIO;

import jp.galnovo.documentparser.xaml.XPS;
import jp.galnovo.documentparser.xaml.component.ImageComponent;
import jp.galnovo.documentparser.xaml.exception.XAMLException;
import jp.galnovo.documentparser.xaml.image.Image;
import jp.galnovo.documentparser.xaml.image.JpegImage;
import jp.galnovo.documentparser.xaml.image.PngImage;
import jp.galnovo.documentparser.xaml.image.TiffImage;
import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.XPSDocument;
import jp.galnovo.documentparser.xaml.xps.XPSPackageManager;
import jp.galnovo.documentparser.xaml.xps.XPSTransform;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;
import jp.galnovo.documentparser.xaml.xps.exception.XPSUnsupportedImageTypeException;

import org.w3c.dom.Element;

public class XPSImageComponent extends ImageComponent implements XPSComponentInterface {
	/**
	 * When true, draw allocates a new name from the package manager, derives the source path from
	 * it and stores the bytes in the zip; when false, the name and path already set on this
	 * component are used as they are and nothing is written.
	 */
	private boolean fIsEntryResource = true;
	private String fImageSourcePathAttribute = null;
	private String fImageName = "none";
	/**
	 * When true, draw inserts the Path before the canvas's existing children instead of appending
	 * it.
	 */
	private boolean fIsBackGround = false;
	
	private static final int READ_BUFFER_SIZE = 16384;
	
	public XPSImageComponent() {
		super();
	}
	
	public XPSImageComponent(Object owner) {
		super(owner);
	}
	
	public void isBackGround(boolean isBackGround) {
		this.fIsBackGround = isBackGround;
	}
	
	public boolean isBackGround() {
		return this.fIsBackGround;
	}
	
	public void setImageName(String imageName) {
		this.fImageName = imageName;
	}
		
	public String getImageName() {
		return fImageName;
	}

	public void setImageSourcePathAttribute(String attr) {
		this.fImageSourcePathAttribute = attr;
	}
	
	public String getImageSourcePathAttribute() {
		return fImageSourcePathAttribute;
	}
	
	public void isEntryResource(boolean s) {
		this.fIsEntryResource = s;
	}
	
	public boolean isEntryResource() {
		return fIsEntryResource;
	}
	
	/**
	 * The casts need setParent to have linked this component to an XPSPage under an XPSDocument
	 * under an XPS; e is the page canvas that receives the Path.
	 */
	public void draw(Element e, XMLWriter writer) throws XPSException {
		XPSPage xpsPage = (XPSPage)this.getParent();
		XPSDocument xpsDocument = (XPSDocument)xpsPage.getParent();
		XPS xps = (XPS)xpsDocument.getParent();
		XPSPackageManager packageManager = (XPSPackageManager)xps.getPackageManager();
		
		if(isEntryResource() == true) {
			setImageName(packageManager.createImageName());
			
			// The leading slash makes the ImageBrush source an absolute part name, and the suffix
			// comes from the image's detected format.
			setImageSourcePathAttribute('/' + XPSPackageManager.getImageResourceEntryPath(getImageName() + getImage().toSuffix()));
		}
		// The angle is read only after transform() has run on the same object; that transform's
		// string form is also set on the brush below.
		XPSTransform xpsTransform = (XPSTransform)this.getTransform();
		double rotateAngle = 0.0f;
		if(xpsTransform != null) {
			xpsTransform.transform();
			rotateAngle = xpsTransform.getAngle();
		}
		
		Element path = writer.getDocument().createElement("Path");
		path.setAttribute("Data", toDataString(getX(), getY(), getWidth(), getHeight(), rotateAngle));
		
		if(this.getName() != null && this.getName().length() > 0) {
			path.setAttribute("Name", getName());
		}
		Element pathFill = writer.getDocument().createElement("Path.Fill");
		Element imageBrush = writer.getDocument().createElement("ImageBrush");
		imageBrush.setAttribute("ImageSource", getImageSourcePathAttribute());
		imageBrush.setAttribute("TileMode", "None");
		// The Viewbox spans the whole image in pixels, and the Viewport maps it onto the placement
		// rectangle, both in absolute units.
		imageBrush.setAttribute("Viewbox", toViewBoxString(getImage().getWidth(), getImage().getHeight()));
		imageBrush.setAttribute("ViewboxUnits", "Absolute");
		imageBrush.setAttribute("Viewport", toViewportString(getX(), getY(), getWidth(), getHeight()));
		imageBrush.setAttribute("ViewportUnits", "Absolute");
		if(this.getTransform() != null) {
			imageBrush.setAttribute("Transform", this.getTransform().toString());
		}
		pathFill.appendChild(imageBrush);
		
		path.appendChild(pathFill);
		
		// DOM insertBefore with a null reference node appends, so a background image on an empty
		// canvas simply becomes its only child.
		if(isBackGround() == false) {
			e.appendChild(path);
		} else {
			e.insertBefore(path, e.getFirstChild());
		}
		
		// Registered on every call; the page drops it if the name or source path is null or empty,
		// or if the same id, target and type are already recorded.
		xpsPage.addRelationship(this.getImageName(), getImageSourcePathAttribute(), "http://schemas.microsoft.com/xps/2005/06/required-resource");
		
		try {
			// The entry name is built from the same image name and suffix, without the leading
			// slash.
			if(isEntryResource() == true) {
				xps.getZipWriter().add(XPSPackageManager.getImageResourceEntryPath(getImageName()) 
						+ getImage().toSuffix(), new ByteArrayInputStream(getImage().getBytes()));
			}
		} catch(IOException ioe) {
			throw new XPSException(ioe);
		}
	}
	
	/**
	 * The image name and source path are not cleared here, but draw overwrites both while the
	 * entry-resource flag, set true here, stays true.
	 */
	public void initialize() throws XAMLException {
		super.initialize();
		
		setImage(null);
		isEntryResource(true);
		isBackGround(false);
		setTransform(null);
		setName(null);
		setOutline(null);
	}

	/**
	 * For x 10, y 20, width 100, height 50 this returns "10.0,20.0,100.0,50.0".
	 */
	private static String toViewportString(double x, double y, double width, double height) {
		StringBuffer b = new StringBuffer();
		
		b.append(String.valueOf(x));
		b.append(",");
		b.append(String.valueOf(y));
		b.append(",");
		b.append(String.valueOf(width));
		b.append(",");
		b.append(String.valueOf(height));
		
		return b.toString();
	}

	/**
	 * The origin is fixed at 0,0 so the brush samples the whole image; a 640 by 480 image gives
	 * "0,0,640.0,480.0".
	 */
	private static String toViewBoxString(double width, double height) {
		StringBuffer b = new StringBuffer();
		
		b.append("0");
		b.append(",");
		b.append("0");
		b.append(",");
		b.append(String.valueOf(width));
		b.append(",");
		b.append(String.valueOf(height));
		
		return b.toString();
	}
	
	/**
	 * Closed axis-aligned rectangle: x 10, y 20, width 100, height 50 give "M 10.0,20.0 L
	 * 110.0,20.0 110.0,70.0 10.0,70.0 Z".
	 */
	private static String toDataString_old(double x, double y, double width, double height) {
		StringBuffer b = new StringBuffer();
		
		b.append("M");
		b.append(" ");
		b.append(String.valueOf(x));
		b.append(",");
		b.append(String.valueOf(y));
		b.append(" ");
		b.append("L");
		b.append(" ");
		b.append(String.valueOf(x + width));
		b.append(",");
		b.append(String.valueOf(y));
		b.append(" ");
		b.append(String.valueOf(x + width));
		b.append(",");
		b.append(String.valueOf(y + height));
		b.append(" ");
		b.append(String.valueOf(x));
		b.append(",");
		b.append(String.valueOf(y + height));
		b.append(" ");
		b.append("Z");
		
		return b.toString();
	}

	
	/**
	 * Same closed four-corner path, but the upper-left corner is emitted as given and the other
	 * three pass through Utility.rotate with (x, y) as the first pair and the degrees converted to
	 * radians.
	 */
	private static String toDataString(double x, double y, double width, double height, double rotateAngle) {
		StringBuffer b = new StringBuffer();
		
		Point2D.Double dest = null;
		
		double radians = Math.toRadians(rotateAngle);

		//Upper-Left
		double upperLeftX = x;
		double upperLeftY = y;
		
		//Upper Right
		dest = jp.galnovo.documentparser.xaml.util.Utility.rotate(x, y, radians, (x + width), y);
		double upperRightX = dest.getX();
		double upperRightY = dest.getY();
		
		//Lower-Right
		dest = jp.galnovo.documentparser.xaml.util.Utility.rotate(x, y, radians, (x + width), (y + height));
		double lowerRightX = dest.getX();
		double lowerRightY = dest.getY();
		
		//Lower-Left
		dest = jp.galnovo.documentparser.xaml.util.Utility.rotate(x, y, radians, x, (y + height));
		double lowerLeftX = dest.getX();
		double lowerLeftY = dest.getY();
		
		b.append("M");
		b.append(" ");
		b.append(String.valueOf(upperLeftX));
		b.append(",");
		b.append(String.valueOf(upperLeftY));
		b.append(" ");
		b.append("L");
		b.append(" ");
		b.append(String.valueOf(upperRightX));
		b.append(",");
		b.append(String.valueOf(upperRightY));
		b.append(" ");
		b.append(String.valueOf(lowerRightX));
		b.append(",");
		b.append(String.valueOf(lowerRightY));
		b.append(" ");
		b.append(String.valueOf(lowerLeftX));
		b.append(",");
		b.append(String.valueOf(lowerLeftY));
		b.append(" ");
		b.append("Z");
		
		return b.toString();
	}
	
	/**
	 * The opened file stream is closed by the InputStream overload once it has been read.
	 */
	public static Image createImage(String imagePath) throws IOException, XPSUnsupportedImageTypeException {
		return createImage(new FileInputStream(new File(imagePath)));
	}

	/**
	 * The whole stream is read into memory in READ_BUFFER_SIZE chunks and closed before any format
	 * check, so even unsupported data consumes and closes the caller's stream.
	 */
	public static Image createImage(InputStream inputImage) throws IOException, XPSUnsupportedImageTypeException {
		byte[] imageData = null;
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			BufferedInputStream bis = new BufferedInputStream(inputImage);
			
			try {
				byte[] bytes = new byte[ READ_BUFFER_SIZE ];
				int readSize = 0;
				while((readSize = bis.read(bytes)) != -1) {
					os.write(bytes, 0, readSize);
				}
			} finally {
				bis.close();
			}
		} finally {
			os.close();
		}
		
		imageData = os.toByteArray();
		
		Image image = null;
		// The format comes from signature checks on the bytes, in this order; data matching none
		// of them raises XPSUnsupportedImageTypeException.
		if(JpegImage.isJPEG(imageData) == true) {
			image = new JpegImage(imageData);
		} else if(PngImage.isPNG(imageData) == true) {
			image = new PngImage(imageData);
		} else if(TiffImage.isTIFF(imageData) == true) {
			image = new TiffImage(imageData);
		} else {
			throw new XPSUnsupportedImageTypeException();
		}
		
		//Read Image Data, falling back to JAI when ImageIO cannot decode it
		BufferedImage bufImage = ImageIO.read(new ByteArrayInputStream(imageData));
		// ImageIO.read returns null when no installed reader accepts the data; the reflective
		// decoder is then tried, and its failures, including absent classes, become
		// XPSUnsupportedImageTypeException, as does a null result.
		if(bufImage == null) {
			try {
				bufImage = getBufferedImage(new ByteArrayInputStream(imageData));
			} catch(Exception e) {
				throw new XPSUnsupportedImageTypeException(e);
			}
		}
		
		if(bufImage == null) {
			throw new XPSUnsupportedImageTypeException();
		}
		
		// Decoding serves only to measure; the returned image keeps the original encoded bytes,
		// which draw later writes to the package.
		image.setWidth(bufImage.getWidth());
		image.setHeight(bufImage.getHeight());

		bufImage = null;
		
		return image;
	}
	
	/**
	 * Same detection and measurement as the stream overload, without the read loop.
	 */
	public static Image createImage(byte[] buffer) throws IOException, XPSUnsupportedImageTypeException {
		Image image = null;

		if(JpegImage.isJPEG(buffer) == true) {
			image = new JpegImage(buffer);
		} else if(PngImage.isPNG(buffer) == true) {
			image = new PngImage(buffer);
		} else if(TiffImage.isTIFF(buffer) == true) {
			image = new TiffImage(buffer);
		} else {
			throw new XPSUnsupportedImageTypeException();
		}
		
		//Read Image Data, falling back to JAI when ImageIO cannot decode it
		BufferedImage bufImage = ImageIO.read(new ByteArrayInputStream(buffer));
		if(bufImage == null) {
			try {
				bufImage = getBufferedImage(new ByteArrayInputStream(buffer));
			} catch(Exception e) {
				throw new XPSUnsupportedImageTypeException(e);
			}
		}
		
		if(bufImage == null) {
			throw new XPSUnsupportedImageTypeException();
		}
		
		image.setWidth(bufImage.getWidth());
		image.setHeight(bufImage.getHeight());
		
		bufImage = null;
		
		return image;
	}

	/**
	 * Re-encodes through ImageIO into a format name such as "png"; if no reader recognises the
	 * source, read yields null and write rejects it with IllegalArgumentException.
	 */
	public static void convertImage(InputStream srcImage, OutputStream destImage, String format) throws IOException {
		BufferedImage image = ImageIO.read(srcImage);
		ImageIO.write(image, format, destImage);
	}
	
	//Decodes through JAI, loaded by reflection so it stays an optional dependency
	public static BufferedImage getBufferedImage(InputStream is) throws Exception {
		Object im = null;
		Class source = null;
		Class image = null;
		Object planarImage = null;
		Method method = null;
		BufferedImage result = null;
		// Classes and methods are looked up by name at call time, so a missing class or signature
		// raises ClassNotFoundException or NoSuchMethodException to the caller.
		try {
			source = Class.forName("com.sun.media.jai.codec.SeekableStream");
			method = source.getMethod("wrapInputStream", new Class[] {InputStream.class, boolean.class});
			// planarImage holds the seekable stream wrapping is; JAI.create with "stream" decodes
			// it, and getAsBufferedImage converts the result.
			planarImage = method.invoke(null, new Object[] {is, new Boolean(true)});
			image = Class.forName("javax.media.jai.JAI");
			method = image.getMethod("create", new Class[] {String.class, Object.class});
			im = method.invoke(null, new Object[] { "stream", planarImage});
			
			image = Class.forName("javax.media.jai.PlanarImage");
			method = image.getMethod("getAsBufferedImage", null);
			result = (BufferedImage)method.invoke(im, null);
		} finally {
			// The seekable stream is closed only if it was created; an exception thrown by this
			// close replaces any pending one.
			if(source != null && planarImage != null) {
				method = source.getMethod("close", null);
				method.invoke(planarImage, null);
			}
			
			im = null;
			
			source = null;
			
			image = null;
			
			planarImage = null;
			
			method = null;
		}
		return result;
	}
	
	public static BufferedImage getBufferedImage(String fileName) throws Exception {
		Object im = null;
		Class source = null;
		Object planarImage = null;
		Method method = null;
		Class image = null;
		BufferedImage result = null;
		Constructor constructor = null;
		
		try {
			// Here a FileSeekableStream opened on the named file takes the place of the wrapped
			// input stream; the rest matches the stream overload.
			source = Class.forName("com.sun.media.jai.codec.FileSeekableStream");
			constructor = source.getConstructor(new Class[] {File.class});
			planarImage = constructor.newInstance(new Object[] {new File(fileName)});
			image = Class.forName("javax.media.jai.JAI");
			method = image.getMethod("create", new Class[] {String.class, Object.class});
			im = method.invoke(null, new Object[] { "stream", planarImage});
			
			image = Class.forName("javax.media.jai.PlanarImage");
			method = image.getMethod("getAsBufferedImage", null);
			result = (BufferedImage)method.invoke(im, null);
		} finally {
			if(source != null && planarImage != null) {
				method = source.getMethod("close", null);
				method.invoke(planarImage, null);
			}
			
			constructor = null;
			im = null;
			source = null;
			planarImage = null;
			method = null;
			image = null;
		}
		return result;
	}
}
