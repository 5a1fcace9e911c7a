/*
 * Common base for the CFF table classes: a per-instance debug flag, off by default, and needParse,
 * which here always returns true.
 */
package jp.galnovo.documentparser.fonts.opentype.cff.type.table;

import jp.galnovo.documentparser.fonts.BaseType;

public class CFFBaseTable extends BaseType {

    // ----- Field -----
    public boolean _DEBUG_ = false;


    // ----- Method -----
    public boolean needParse(){
        return true;
    }

}
