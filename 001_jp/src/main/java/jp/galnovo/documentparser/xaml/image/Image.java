package jp.galnovo.documentparser.xaml.image;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds raw encoded bytes. Width and height are never read from the data; they stay 0 until set.
 */
public abstract class Image {

    private final static int READ_BUFFER_SIZE = 16384;

    private byte[] fImageBytes = null;

    private int fWidth = 0;

    private int fHeight = 0;

    /**
     * @param pLocation URL of the image, or a file path if it is not a valid URL.
     * @throws IOException
     */
    public Image(String pLocation) throws IOException {
        super();
        try {
            // Falls back to a file only when the text is not a valid URL. An I/O failure on a
            // valid URL propagates without trying a file.
            URL url = new URL(pLocation);
            setImageBytes(load(url.openStream()));
        } catch (MalformedURLException exception) {
            setImageBytes(load(new FileInputStream(new File(pLocation))));
        }
    }

    /**
     * @param pFile
     * @throws IOException
     */
    public Image(File pFile) throws IOException {
        this(new FileInputStream(pFile));
    }

    /**
     * @param pInputStream
     * @throws IOException
     */
    public Image(InputStream pInputStream) throws IOException {
        super();
        setImageBytes(load(pInputStream));
    }

    /**
     * @param pImageBytes
     *            byte[] of image data.
     */
    public Image(byte[] pImageBytes) {
        super();
        // Stores the caller's array itself; getBytes returns that same array.
        setImageBytes(pImageBytes);
    }

    public void setWidth(int pWidth) {
        fWidth = pWidth;
    }

    public int getWidth() {
        return fWidth;
    }

    public void setHeight(int pHeight) {
        fHeight = pHeight;
    }

    public int getHeight() {
        return fHeight;
    }

    public abstract String toSuffix();

    /**
     * Load image data from InputStream.
     * 
     * @param pInputStream InputStream which contain image data.
     * @return byte[] of image data.
     * @throws IOException
     */
    private byte[] load(InputStream pInputStream) throws IOException {
        // Reads in 16384-byte chunks until end of stream. An empty stream yields a zero-length
        // array.
        ByteArrayOutputStream boas = new ByteArrayOutputStream();
        try {
            BufferedInputStream bis = new BufferedInputStream(pInputStream);
            try {
                byte[] bytes = new byte[READ_BUFFER_SIZE];
                int read = 0;
                while ((read = bis.read(bytes)) != -1) {
                    boas.write(bytes, 0, read);
                }
            } finally {
                // Closing the buffered wrapper also closes the underlying stream, so every
                // constructor consumes and closes its input, including caller-supplied streams.
                bis.close();
            }
        } finally {
            boas.close();
        }
        return boas.toByteArray();
    }

    protected void setImageBytes(byte[] pImageBytes) {
        fImageBytes = pImageBytes;
    }

    /**
     * Return byte[] of image data.
     * 
     * @return byte[] image data that stored in this instance.
     */
    public byte[] getBytes() {
        return fImageBytes;
    }

    /**
     * Returns an ARGB copy of the image in which every pixel of the given
     * color is made fully transparent.
     * 
     * @param pBufferedImage
     * @param pBlack2RGB
     * @return
     */
    public static BufferedImage setPenetrationColor(BufferedImage pBufferedImage, int pBlack2RGB) {
        int w = pBufferedImage.getWidth();
        int h = pBufferedImage.getHeight();
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int y = 0;
        for (y = 0; y <= (h - 1); y++) {
            int x = 0;
            for (x = 0; x <= (w - 1); x++) {
                int rgb = pBufferedImage.getRGB(x, y);
                // Compares the full ARGB value from getRGB, so the alpha byte must match as well.
                // Opaque black is 0xFF000000, not 0.
                if (rgb == pBlack2RGB) {
                    // Matching pixels become fully transparent black; all other pixels are copied
                    // unchanged.
                    result.setRGB(x, y, 0x00000000);
                } else {
                    result.setRGB(x, y, pBufferedImage.getRGB(x, y));
                }
            }
        }
        return result;
    }

}
