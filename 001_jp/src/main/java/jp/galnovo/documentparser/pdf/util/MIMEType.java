/*
 * Maps a file extension to a MIME type using a text list in which each line reads type=ext1,ext2.
 * loadList turns the lines into MIMETypeInfo entries through analysisMimeTypeInfo, and the private
 * static getType returns the type of the first entry whose extensions contain the key. An instance
 * keeps the list read from a file path in fMimeList, while getDefaultType reads MIMETypeList.list
 * through the class loader.
 */
package jp.galnovo.documentparser.pdf.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class MIMEType {
    private static final String DEFAULT_MIME_LIST_FILE = "MIMETypeList.list";
    private static final String SEPARATOR = "=";
    private static final String DELIMI = ",";
    /**
     * Never assigned in this class, so getDefaultType takes its loading branch on each call.
     */
    private static ArrayList DEFAULT_MIME_LIST = null;
    /**
     * Set only by the file-path constructor; the no-argument constructor leaves it null.
     */
    private ArrayList fMimeList = null;

    public MIMEType() {
        super();
    }

    /**
     * Reads the whole list at once; the reader is closed even if parsing throws, and an
     * IOException from opening or reading reaches the caller.
     */
    public MIMEType(String file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(new File(file)));
        try {
            fMimeList = loadList(in);
        } finally {
            in.close();
        }
    }

    public String getType(String type) {
        String retobj = null;
        try {
            retobj = getType(type,fMimeList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retobj;
    }

    /**
     * Parses the bundled list into a temporary list for this one lookup; on an IOException the
     * trace is printed and null returned.
     */
    public static String getDefaultType(String type) {
        String retobj = null;
        if( DEFAULT_MIME_LIST == null ){
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(getDefaultResource()));
                try {
                    retobj = getType(type,loadList(in));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return retobj;
    }

    /**
     * Scans in file order, so when two lines share an extension the earlier line wins; returns
     * null when no entry lists the key.
     */
    private static String getType(String type,ArrayList MIMEList) throws IOException {
        String retobj = null;
        MIMETypeInfo info = null;
        for( int i = 0; i < MIMEList.size(); i++ ){
            info = (MIMETypeInfo)MIMEList.get(i);
            if( info.isType(type) ){
                retobj = info.toString();
                break;
            }
        }
        return retobj;
    }

    private static ArrayList loadList(BufferedReader in) throws IOException {
        if( in == null ){
            return null;
        }
        String line = null;
        MIMETypeInfo info = null;
        ArrayList retObj = new ArrayList();
        while( (line = in.readLine()) != null ){
            line = line.trim();
            // Lines starting with # are comments, and blank lines are skipped.
            if( line.length() == 0 || line.startsWith("#") || line.startsWith("\r") ){
                continue;
            }
            info = analysisMimeTypeInfo(line);
            if( info != null ){
                retObj.add(info);
            }
        }
        return retObj;
    }

    /**
     * Splits on =, so "application/pdf=pdf" gives type application/pdf and extension pdf; tokens
     * after the second are ignored, and a line with no = yields null, which loadList drops.
     */
    private static MIMETypeInfo analysisMimeTypeInfo(String line) {
        MIMETypeInfo info = null;
        StringTokenizer token = new StringTokenizer(line,SEPARATOR);
        if( token.countTokens() < 2 ){
            return info;
        }
        String mime = token.nextToken();
        String rawExts = token.nextToken();
        info = new MIMETypeInfo(mime);
        // StringTokenizer skips empty fields, so "doc,,dot" adds only doc and dot.
        StringTokenizer StorkenExt = new StringTokenizer(rawExts,DELIMI);
        String ext = null;
        while( StorkenExt.hasMoreTokens() ){
            ext = StorkenExt.nextToken();
            if( ext == null ){
                continue;
            }
            if( ext.length() == 0 ){
                continue;
            }
            info.add(ext);
        }
        return info;
    }

    private static InputStream getDefaultResource() {
        return getResource(DEFAULT_MIME_LIST_FILE);
    }

    private static InputStream getResource(String path) {
        // An instance is created only to reach the class loader; with no loader the stream is
        // null.
        ClassLoader loader = new MIMEType().getClass().getClassLoader();
        return getResource(path,loader);
    }

    private static InputStream getResource(String path, ClassLoader loader) {
        if( loader != null ){
            return loader.getResourceAsStream(path);
        }
        return null;
    }
    /**
     * TEST
     */
    public static void main(String[] args) {
        String mime = MIMEType.getDefaultType("doc");
        System.out.println("type="+mime);
        try {
            mime = (new MIMEType("F:\\work\\fit\\dev\\Eclipse\\workspace\\TEST\\src\\MIMETypeList.list")).getType("msdoc");
            System.out.println("type="+mime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
