/*
 * Contract for XPS components that draw themselves under a parent DOM element through an
 * XMLWriter; XPSBox appends its Path element there.
 */
package jp.galnovo.documentparser.xaml.xps.component;

import jp.galnovo.documentparser.xaml.io.XMLWriter;
import jp.galnovo.documentparser.xaml.xps.exception.XPSException;

import org.w3c.dom.Element;

public interface XPSComponentInterface {

	void draw(Element parent, XMLWriter writer) throws XPSException;

}
