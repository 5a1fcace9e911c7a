/*
 * Holds one MIME type and the extensions listed for it, built by MIMEType while parsing a list
 * line and matched by exact extension.
 */
package jp.galnovo.documentparser.pdf.util;

import java.util.ArrayList;

public class MIMETypeInfo {
    private String fMimeType = null;
    private ArrayList fExtentions = null;
    public MIMETypeInfo(String mimetype) {
        fMimeType = mimetype;
    }
    public void add(String ext) {
        if( fExtentions == null ){
            fExtentions = new ArrayList();
        }
        fExtentions.add(ext);
    }
    /**
     * Case-sensitive exact match; false when no extension was added.
     */
    public boolean isType(String ext) {
        boolean retobj = false;
        if( fExtentions == null ){
            return retobj;
        }
        String lExt = null;
        for( int i = 0; i < fExtentions.size(); i++ ){
            lExt = (String)fExtentions.get(i);
            if( lExt.equals(ext) ){
                retobj = true;
                break;
            }
        }
        return retobj;
    }
    /**
     * Copies the extensions in insertion order, or returns null, not an empty array, when none
     * were added.
     */
    public String[] getExtentions() {
        if( fExtentions == null ){
            return null;
        }
        String[] retObj = new String[fExtentions.size()];
        for( int i = 0; i < fExtentions.size(); i++ ){
            retObj[i] = (String)fExtentions.get(i);
        }
        return retObj;
    }
    /**
     * Returns the MIME type itself, which MIMEType hands back as the lookup result.
     */
    public String toString() {
        return fMimeType;
    }
}
