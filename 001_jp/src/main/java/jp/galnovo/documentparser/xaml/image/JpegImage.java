package jp.galnovo.documentparser.xaml.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class JpegImage extends Image {

    public static final String SUFFIX = ".jpg";

    /**
     * @param pLocation
     */
    public JpegImage(String pLocation) throws IOException {
        super(pLocation);
    }

    /**
     * @param pFile
     * @throws IOException
     */
    public JpegImage(File pFile) throws IOException {
        super(pFile);
    }

    /**
     * @param pInputStream
     * @throws IOException
     */
    public JpegImage(InputStream pInputStream) throws IOException {
        super(pInputStream);
    }

    /**
     * @param pImageBytes
     */
    public JpegImage(byte[] pImageBytes) {
        super(pImageBytes);
    }

    /*
     * @see jp.galnovo.documentparser.xaml.image.Image#toSuffix()
     */
    public String toSuffix() {
        return SUFFIX;
    }

    /**
     * Check incoming image bytes as JPEG image.
     * 
     * @param pImageBytes byte[] of image data.
     * @return true if input image bytes are JPEG image otherwise false.
     */
    public static boolean isJPEG(byte[] pImageBytes) {
        // The casts keep the constants as signed bytes. A byte compared against a plain 0xFF would
        // never be equal.
        byte[] jpegMagic = {
                (byte) 0xFF, (byte) 0xD8
        };
        int i = 0;
        boolean isJPEG = false;
        // Requires more than two bytes, so input holding only the signature is rejected. A null
        // argument throws.
        if (pImageBytes.length > jpegMagic.length) {
            isJPEG = true;
            for (i = 0; i < jpegMagic.length; i++) {
                if (pImageBytes[i] != jpegMagic[i]) {
                    isJPEG = false;
                    break;
                }
            }
        }
        return isJPEG;
    }

}
