/*
 * Reads an XML settings document with SAX and applies it directly to an EncryptCalcAppFrame. The
 * root element sets the window title and size, and other elements set a caption, add menus and
 * menu items, and build a list of EncryptRevision entries with their items. load stores the frame
 * before it parses, and that order is required because every startElement branch writes to the
 * frame. Values come only from attributes, and element text is ignored. The product fields and
 * fRevisionList are public and stay readable after parsing.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.resource.Resource;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/*******************************************************************************
 * CalcPdfEncryptPermissionで使用する情報を持つクラス
 *******************************************************************************/
public class XmlEncryptCalcProperties extends DefaultHandler {
    private static final String DEFAULT_PROPERTIES_RESOURCE = "jar://jp/co/cybelio/pdfutilities/demo/EncryptionValueSettingUI/resource/defaultProperties.xml";

    /**
     * Fully qualified class name that XMLReaderFactory instantiates reflectively, so the parser
     * subclass must keep this exact name and a public no-argument constructor.
     */
    private static final String XML_READER_RESOURCE = "jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.XmlEncryptCalcPropertiesSAXParser";

    /**
     * Frame that startElement updates for every element it handles; it must be set before parsing
     * starts.
     */
    private EncryptCalcAppFrame    fParentAppFrame          = null;

    public String                  fProductName             = null;

    public String                  fProductVersion          = null;

    public String                  fCopyright               = null;

    public String                  fComment                 = null;

    /**
     * Created on the first Revision element and left null if the document has none. A later load
     * appends to the same list rather than replacing it.
     */
    public ArrayList               fRevisionList            = null;

    /**
     * プロパティファイルを設定する
     */
    public void load(EncryptCalcAppFrame app) throws Exception {
        fParentAppFrame = app;
        // Parses CalcPdfEncryptPermission.xml from the working directory when that file is
        // readable, and otherwise the bundled default document.
        doParse(loadPropertiesResource());
    }

    /**
     * プロパティファイルを設定する
     */
    public void load(EncryptCalcAppFrame app, InputStream is)
            throws Exception {
        fParentAppFrame = app;
        doParse(is);
    }

    /**
     * 要素解析を行う
     *
     * @param is
     *            入力ストリーム
     * @throws Exception
     */
    public void doParse(InputStream is) throws Exception {
        // XMLリーダを起動
        XMLReader xmlReader = XMLReaderFactory.createXMLReader(XML_READER_RESOURCE);
        // 外部エンティティは解決しない
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // コンテキストハンドラを設定
        xmlReader.setContentHandler(this);
        // XMLデコード
        xmlReader.parse(new InputSource(is));
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(String, String, String,
     *      Attributes)
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attri) throws SAXException {
        if (localName.equals("EncryptCalcApp")) {
            // A missing attribute comes back as null, and String.valueOf turns a null title into
            // "null". For example, title "Calc" with version "1.0" gives the window title "Calc
            // 1.0".
            fProductName = attri.getValue("title");
            fProductVersion = attri.getValue("version");
            fCopyright = attri.getValue("copyright");
            fComment = attri.getValue("comment");

            fParentAppFrame
                    .setTitle(new StringBuffer(String.valueOf(fProductName)).append(" ").append(fProductVersion)
                                    .toString());

            // windowSize must be decimal "width,height", for example "640,480" for 640 by 480. A
            // missing comma or a non-number throws, and the parse ends.
            String[] size = attri.getValue("windowSize").split(",");
            fParentAppFrame
                    .setSize(Integer.valueOf(size[0]).intValue(), Integer
                            .valueOf(size[1]).intValue());

        } else if (localName.equals("App")) {
            fParentAppFrame.fCalcValueCaptionLabel.setText(attri
                    .getValue("calcValueCaption"));

        } else if (localName.equals("MenuBar")) {
            // Menu errors are only printed, so a bad menu entry is skipped and parsing goes on
            // with the next element.
            try {
                fParentAppFrame.addMenu(attri.getValue("name"),
                        getHexToInt(attri.getValue("mnemonic")));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if (localName.equals("MenuBarItem")) {
            try {
                // Each item gets its own listener that carries the methodID from the XML. A click
                // passes that ID to actionMenuBar, and errors there are printed rather than thrown
                // out of the event handler.
                fParentAppFrame.addMenuItem(attri.getValue("name"), null,
                        new MenuBarActionListener(Integer.valueOf(
                                attri.getValue("methodID")).intValue()) {
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    fParentAppFrame
                                            .actionMenuBar(getMethodID());
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }, getHexToInt(attri.getValue("mnemonic")));
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if (localName.equals("Revision")) {
            if (fRevisionList == null) {
                fRevisionList = new ArrayList();
            }
            // number is decimal but defaultValue is hexadecimal, so defaultValue "1F" becomes 31.
            fRevisionList.add(new EncryptRevision(Integer
                    .valueOf(attri.getValue("number")).intValue(), attri
                    .getValue("description"), getHexToInt(attri
                    .getValue("defaultValue")), attri.getValue("operator")));

        } else if (localName.equals("RevisionItem")) {
            EncryptRevision rev = null;
            // An item attaches to the most recently added Revision, so every RevisionItem must
            // come after at least one Revision element. value is hexadecimal, objectPosition and
            // objectSize are comma-separated decimals such as "10,20", and objectId is decimal.
            rev = (EncryptRevision) fRevisionList.get(fRevisionList.size() - 1);
            rev.addItem(attri.getValue("description"), getHexToInt(attri
                    .getValue("value")), attri.getValue("objectType"),
                    getIntValues(attri.getValue("objectPosition"), ","),
                    getIntValues(attri.getValue("objectSize"), ","),
                    Integer.parseInt(attri.getValue("objectId")));

        } else if (localName.equals("RevisionListItem")) {
            EncryptRevision rev = null;
            // Follows the same attachment rule as RevisionItem, with a hexadecimal value and a
            // decimal idx.
            rev = (EncryptRevision) fRevisionList.get(fRevisionList.size() - 1);
            rev.addListItem(attri.getValue("description"), getHexToInt(attri
                    .getValue("value")), Integer.parseInt(attri.getValue("idx")));

        }
    }

    /**
     * 16進数文字列を数値に変換する。変換できない場合は-1を返す。
     */
    private int getHexToInt(String hex) {
        // Returns -1 on failure, including a missing attribute, because Long.valueOf throws
        // NumberFormatException for null. The value is parsed as a long and then truncated, so
        // "FFFFFFFC" gives -4 and "FFFFFFFF" gives -1, the same as failure.
        int rc = -1;
        try {
            // 16進数→10進数変換
            rc = Long.valueOf(hex, 16).intValue();
        } catch (NumberFormatException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * 区切り文字で分割した文字列を数値配列に変換する。
     */
    private int[] getIntValues(String s, String regex) {
        // split takes a regex. "10,20" becomes {10, 20}, but entries are not trimmed, so "10, 20"
        // throws NumberFormatException, and null input throws NullPointerException.
        String[] sbuf = s.split(regex);
        int[] rc = new int[sbuf.length];
        for (int i = 0; i < sbuf.length; i++) {
            rc[i] = Integer.parseInt(sbuf[i]);
        }
        return rc;
    }

    /**
     * プロパティ読み込み。 ファイルそんざいする場合はそちらを読み込む。
     */
    private InputStream loadPropertiesResource() throws Exception {
        InputStream is = null;
        try {
            // A relative path, so it resolves against the working directory of the process.
            File f = new File("CalcPdfEncryptPermission.xml");
            if (f.exists() && f.canRead()) {
                is = new FileInputStream(f);
                // ファイル読み込み
                System.out.println("load current properties.");
            } else {
                is = loadDefaultPropertiesResouce();
                // デフォルト値を使用
                System.out.println("load default properties.");
            }
        } catch (Exception e) {
            is = loadDefaultPropertiesResouce();
            // デフォルト値を使用
            System.out.println("load default properties.");
        }
        return is;
    }

    /**
     * デフォルトのプロパティをリソースから読み込む。
     */
    private InputStream loadDefaultPropertiesResouce() throws Exception {
        return Resource.getResourceStream(DEFAULT_PROPERTIES_RESOURCE);
    }

    /**
     * ActionListener クラス
     * 実際はMenuItemに適用させる
     */
    class MenuBarActionListener implements ActionListener {
        /**
         * Holds -1 until the constructor sets it. The base actionPerformed does nothing, so a
         * subclass must override it and read getMethodID.
         */
        private int fMethodID = -1;

        public MenuBarActionListener(int methodID) {
            super();
            fMethodID = methodID;
        }

        public void actionPerformed(ActionEvent e) {
        }

        public int getMethodID() {
            return fMethodID;
        }
    }
}
