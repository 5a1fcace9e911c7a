package jp.galnovo.documentparser.pdf.resource;

import jp.galnovo.documentparser.util.ResourceLoader;

/**
 * リソースをロードするためのクラスです
 */
public class Resource extends ResourceLoader{
}
