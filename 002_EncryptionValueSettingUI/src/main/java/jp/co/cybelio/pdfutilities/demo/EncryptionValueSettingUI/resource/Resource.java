/*
 * Adds no members, so all its behaviour comes from ResourceLoader.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.resource;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.ResourceLoader;

public class Resource extends ResourceLoader {
}
