/*
 * Adds nothing to ResourceLoader and inherits its loading behaviour under this package.
 */
package jp.galnovo.documentparser.fonts.resource;

import jp.galnovo.documentparser.util.ResourceLoader;

public class Resource extends ResourceLoader {

}
