/*
 * Holds one link name and the page index it targets; XPSDocumentStructure records one per outline
 * and matches on the page index to place the name.
 */
package jp.galnovo.documentparser.xaml.xps.structure;

/**
 * XPS ターゲットリンク生成情報を管理する
 * ページ番号と リンク名を持つだけの最小限のクラス
 ************************************************************************************************/
public class XPSLinkTarget {
    
    /**
     * ページ番号 (初期値 -1)
     */
    private int fPageNumber = -1;
    
    /**
     * ターゲットリンク名
     */
    private String fName = null;

    
    public XPSLinkTarget(String name, int pageNumber) {
        setName(name);
        setPageNumber(pageNumber);
    }
    
    
    
    private void setName(String name) {
        fName = name;
    }

    /**
     * Protected getters are reachable from XPSDocumentStructure because it is in the same package.
     */
    protected String getName() {
        return fName;
    }
    
    private void setPageNumber(int pageNumber) {
        fPageNumber = pageNumber;
    }
    
    protected int getPageNumber() {
        return fPageNumber;
    }
    
}
