/*
 * Holds a font location string, the bytes loaded from it, and a long date that
 * FixedFontResourceManager compares to decide whether a cached entry is still current.
 */
package jp.galnovo.documentparser.fonts.resource;

public class FixedFontResource {

    private String fUrl = null;
    private byte[] fResource = null;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private long fDate = 0L;

    public FixedFontResource(String url, byte[] resource) {
        this.fUrl = url;
        this.fResource = resource;
    }

    public FixedFontResource(String url, byte[] resource, long date) {
        this.fUrl = url;
        this.fResource = resource;
        this.fDate = date;
    }

    public String toURL() {
        return this.fUrl;
    }

    public byte[] getBytes() {
        return this.fResource;
    }

    public long getDate() {
        return this.fDate;
    }

}
