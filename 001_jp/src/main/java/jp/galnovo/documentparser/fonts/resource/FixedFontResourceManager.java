package jp.galnovo.documentparser.fonts.resource;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import jp.galnovo.documentparser.util.ResourceLoader;

public class FixedFontResourceManager {

    /**
     * Created lazily by addResource and null until the first successful load; the lookups treat
     * null the same as an empty list.
     */
    private static ArrayList fResourceList = null;

    public synchronized static byte[] getResource(String url) throws IOException {

            FixedFontResource fixedResource = null;
            //最初の確認
            fixedResource = getFixedResource(url);
            // A miss whose load also yields nothing ends in IOException, so a caller gets the
            // cached or freshly loaded bytes or an exception.
            if (fixedResource == null) {
                fixedResource = getFixedFontResourceObject(url);
                if (fixedResource == null) {
                    throw new IOException("font resource not found: " + url);
                }
                //必要なのでおいたれた
                addResource(fixedResource);
            }

            return fixedResource.getBytes();
        }

    public synchronized static byte[] getResource(String url,long date) throws IOException {

        FixedFontResource fixedResource = null;
        //最初の確認
        fixedResource = getFixedResource(url,date);
        // Entries stored by the undated overload carry date 0, so asking here for the same url
        // with date 5 finds the url, sees 0 != 5, and reloads the bytes into that slot rather than
        // appending.
        if (fixedResource == null) {
            fixedResource = getFixedFontResourceObject(url,date);
            if (fixedResource == null) {
                throw new IOException("font resource not found: " + url);
            }
            //必要なのでおいたれた
            addResource(fixedResource,date);
        }

        return fixedResource.getBytes();
        }

    private synchronized static FixedFontResource getFixedResource(String url) {
        FixedFontResource fontResourceObject = null;

        if (fResourceList == null) {
            return fontResourceObject;
        }

        if (fResourceList.size() == 0) {
            return fontResourceObject;
        }

        // Linear scan that returns the first entry whose location equals url, whatever its date;
        // the variable is reset after each non-match so a full miss returns null.
        for (int i = 0; i < fResourceList.size(); i++) {
            fontResourceObject = (FixedFontResource) fResourceList.get(i);
            if (fontResourceObject.toURL().equals(url)) {
                break;
            }
            fontResourceObject = null;
        }

        return fontResourceObject;
    }

    private synchronized static FixedFontResource getFixedResource(String url, long date) throws IOException {
            FixedFontResource fontResourceObject = null;

            if (fResourceList == null) {
                return fontResourceObject;
            }

            if (fResourceList.size() == 0) {
                return fontResourceObject;
            }

            // Stops at the first entry with the same location. If the date also matches, that
            // entry is returned as is; otherwise the bytes are read again, tagged with the new
            // date and written over that slot instead of adding a second entry.
            for (int i = 0; i < fResourceList.size(); i++) {
                fontResourceObject = (FixedFontResource) fResourceList.get(i);
                if (fontResourceObject.toURL().equals(url) && fontResourceObject.getDate()==date) {
                    break;
                }
                //最新日付じゃないと元のリストを作り直す
                else if (fontResourceObject.toURL().equals(url)) {

                    //新しく上書き
                    fontResourceObject = getFixedFontResourceObject(url,date);
                    // A reload that yields nothing aborts with IOException before set, so the old
                    // entry stays in the list.
                    if (fontResourceObject == null) {
                        throw new IOException("font resource not found: " + url);
                    }
                    fResourceList.set(i,fontResourceObject);				//置き換える

                    break;
                }
                fontResourceObject = null;
            }

            return fontResourceObject;
        }

    private synchronized static FixedFontResource getFixedFontResourceObject(String url) throws IOException {

            byte[] resource = null;
            // The prefixes are compared case-sensitively, so "HTTP:..." falls through to the
            // file-path branch.
            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                URL u = new URL(url);
                InputStream in = u.openStream();
                resource = getResourceBytes(in);
            } else if (url.startsWith("jar://")) {
                resource = ResourceLoader.load(url);
            } else {
                InputStream in = new FileInputStream(url);
                resource = getResourceBytes(in);
            }

            // Null or zero-length bytes count as not found, which getResource turns into
            // IOException, so an empty resource is not cached.
            if (resource == null) {
                return null;
            }

            if (resource.length == 0) {
                return null;
            }

            FixedFontResource fontResourceObject = new FixedFontResource(url, resource);

            return fontResourceObject;
        }

    /**
     * Loads exactly as the undated overload does, but stamps the entry with date so later dated
     * lookups can compare it.
     */
    private synchronized static FixedFontResource getFixedFontResourceObject(String url, long date) throws IOException {

            byte[] resource = null;
            if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                URL u = new URL(url);
                InputStream in = u.openStream();
                resource = getResourceBytes(in);
            } else if (url.startsWith("jar://")) {
                resource = ResourceLoader.load(url);
            } else {
                InputStream in = new FileInputStream(url);
                resource = getResourceBytes(in);
            }

            if (resource == null) {
                return null;
            }

            if (resource.length == 0) {
                return null;
            }

            FixedFontResource fontResourceObject = new FixedFontResource(url, resource,date);

            return fontResourceObject;
        }

    private synchronized static void addResource(FixedFontResource resourceObject) {
        if (fResourceList == null) {
            fResourceList = new ArrayList();
        }

        fResourceList.add(resourceObject);
    }

    private synchronized static void addResource(FixedFontResource fixedResource, long date) {

        if(fResourceList == null) {
                fResourceList = new ArrayList();
            }

            	fResourceList.add(fixedResource);

    }


    /**
     * Copies the whole stream into memory in 16384-byte reads until read returns -1. It closes the
     * input, ignoring close errors, even when a read throws, so the stream passed in by the caller
     * is closed here.
     */
    private synchronized static byte[] getResourceBytes(InputStream inStream) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = new BufferedInputStream(inStream);
            try {
                int read;
                byte[] buf = new byte[16384];
                while((read = in.read(buf)) != -1)
                    out.write(buf, 0, read);
            }
            finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        // Called after out is closed, which ByteArrayOutputStream permits, so the collected bytes
        // are still returned.
        return out.toByteArray();
    }
}
