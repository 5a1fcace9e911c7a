package jp.galnovo.documentparser.xaml.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TiffImage extends Image {

    public static final String SUFFIX = ".tiff";

    /**
     * @param pLocation
     * @throws IOException
     */
    public TiffImage(String pLocation) throws IOException {
        super(pLocation);
    }

    /**
     * @param pFile
     * @throws IOException
     */
    public TiffImage(File pFile) throws IOException {
        super(pFile);
    }

    /**
     * @param pInputStream
     * @throws IOException
     */
    public TiffImage(InputStream pInputStream) throws IOException {
        super(pInputStream);
    }

    /**
     * @param pImageBytes
     */
    public TiffImage(byte[] pImageBytes) {
        super(pImageBytes);
    }

    /*
     * @see jp.galnovo.documentparser.xaml.image.Image#toSuffix()
     */
    public String toSuffix() {
        return SUFFIX;
    }

    /**
     * Check incoming image bytes as TIFF image.
     * 
     * @param pImageBytes byte[] of image data.
     * @return true if input image bytes are TIFF image otherwise false.
     */
    public static boolean isTIFF(byte[] pImageBytes) {
        boolean isTIFF = false;
        // Requires at least five bytes. An unknown byte-order mark leaves magic at 0, so the check
        // fails.
        if (pImageBytes.length > 4) {
            int magic = 0;
            if ((pImageBytes[0] == (byte) 0x49) && (pImageBytes[1] == (byte) 0x49)) {
                // Intel byte order.
                magic = (pImageBytes[3] & 0xffff) << 8 | (pImageBytes[2] & 0xffff) << 0;
            } else if ((pImageBytes[0] == (byte) 0x4D) && (pImageBytes[1] == (byte) 0x4D)) {
                // Motorola byte order.
                magic = (pImageBytes[2] & 0xffff) << 8 | (pImageBytes[3] & 0xffff) << 0;
            }
            // For example, "II" followed by 0x2A,0x00 gives 0x002A = 42, and "MM" followed by
            // 0x00,0x2A gives the same value.
            if (magic == 42) {
                isTIFF = true;
            }
        }
        return isTIFF;
    }

}
