package jp.galnovo.documentparser.xaml.image;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image with the .hdp suffix; no constructor checks the bytes against that format.
 */
public class HDPhotoImage extends Image {

    public static final String SUFFIX = ".hdp";

    /**
     * @param pLocation
     * @throws IOException
     */
    public HDPhotoImage(String pLocation) throws IOException {
        super(pLocation);
    }

    /**
     * @param pFile
     * @throws IOException
     */
    public HDPhotoImage(File pFile) throws IOException {
        super(pFile);
    }

    /**
     * @param pInputStream
     * @throws IOException
     */
    public HDPhotoImage(InputStream pInputStream) throws IOException {
        super(pInputStream);
    }

    /**
     * @param pImageBytes
     */
    public HDPhotoImage(byte[] pImageBytes) {
        super(pImageBytes);
    }

    /*
     * @see jp.galnovo.documentparser.xaml.image.Image#toSuffix()
     */
    public String toSuffix() {
        return SUFFIX;
    }

    /**
     * Check incoming image bytes as HDPhoto image.
     * 
     * @param pImageBytes byte[] of image data
     * @return currently always false.
     */
    public static boolean isHDPhoto(byte[] pImageBytes) {
        int ii = 0;
        if (pImageBytes.length > 4 && pImageBytes[0] == 0x49 && pImageBytes[1] == 0x49
                && pImageBytes[2] == (byte) 0xBC && (pImageBytes[3] == 0 || pImageBytes[3] == 1)) {
            ii = 1;
        }
        return false;
    }

}
