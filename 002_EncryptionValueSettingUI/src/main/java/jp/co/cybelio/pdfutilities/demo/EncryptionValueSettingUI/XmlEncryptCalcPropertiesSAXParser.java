/*
 * Xerces SAX parser that only turns on allow-java-encodings, so the XML declaration may name a
 * Java encoding. XmlEncryptCalcProperties creates it by class name.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/*******************************************************************************
 * プロパティファイルをSAX解析するParserクラス
 ******************************************************************************/
public class XmlEncryptCalcPropertiesSAXParser extends SAXParser {
    /**
     * コンストラクタ
     */
    public XmlEncryptCalcPropertiesSAXParser()
            throws SAXNotRecognizedException, SAXNotSupportedException {
        super();
        super.setFeature("http://apache.org/xml/features/allow-java-encodings",
                true);
    }
}
