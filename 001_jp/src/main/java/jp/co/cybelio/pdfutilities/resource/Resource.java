/*
 * Concrete ResourceLoader subclass that adds nothing beyond inherited loading.
 */
package jp.co.cybelio.pdfutilities.resource;

import jp.galnovo.documentparser.util.ResourceLoader;

public class Resource extends ResourceLoader {
	/**
	 * コンストラクタ
	 *
	 */
	public Resource() {
		super();
	}
}
