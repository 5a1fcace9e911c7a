package jp.galnovo.documentparser.xaml.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PngImage extends Image {

    public static final String SUFFIX = ".png";

    /**
     * @param pLocation
     * @throws IOException
     */
    public PngImage(String pLocation) throws IOException {
        super(pLocation);
    }

    /**
     * @param pFile
     * @throws IOException
     */
    public PngImage(File pFile) throws IOException {
        super(pFile);
    }

    /**
     * @param pInputStream
     * @throws IOException
     */
    public PngImage(InputStream pInputStream) throws IOException {
        super(pInputStream);
    }

    /**
     * @param pImageBytes
     */
    public PngImage(byte[] pImageBytes) {
        super(pImageBytes);
    }

    /*
     * @see jp.galnovo.documentparser.xaml.image.Image#toSuffix()
     */
    public String toSuffix() {
        return SUFFIX;
    }

    /**
     * Check incoming image bytes as PNG image.
     * 
     * @param pImageBytes byte[] of image data.
     * @return true if input image bytes are PNG image otherwise false.
     */
    public static boolean isPNG(byte[] pImageBytes) {
        // Eight-byte PNG signature. The casts keep values above 0x7F comparable with signed array
        // bytes.
        byte[] pngMagic = {
                (byte) 0x89, (byte) 0x50, (byte) 0x4E, (byte) 0x47, (byte) 0x0D, (byte) 0x0A,
                (byte) 0x1A, (byte) 0x0A
        };
        int i = 0;
        boolean isPNG = false;
        // Requires at least nine bytes, so input of exactly the signature length returns false.
        if (pImageBytes.length > pngMagic.length) {
            isPNG = true;
            for (i = 0; i < pngMagic.length; i++) {
                if (pImageBytes[i] != pngMagic[i]) {
                    isPNG = false;
                    break;
                }
            }
        }
        return isPNG;
    }

}
