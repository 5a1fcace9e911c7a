/*
 * Rewrites a parsed PDF as a linearized file, with the first page's objects and hint data at the
 * front and all other objects after them. restructuringPDF turns on object-stream handling when
 * the input has an object stream, then calls doParse. doParse sorts objects with separationObject
 * and renumbers them with renumberObject: later-page objects take numbers from 1, first-page
 * objects take the numbers above those, and indirect references inside both groups are rewritten
 * through the list of before/after pairs. A first pass over both groups only measures byte
 * lengths, which fixes the offsets, the hint tables and the linearization dictionary; a second
 * pass writes the same lists in the same order to the stream. The first-page list, the two
 * shared-object lists and the next-number counter are kept in fields and fill up during one run.
 */
package jp.galnovo.documentparser.pdf.parser.linearized;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFHeader;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.pdf.parser.PDFObject;
import jp.galnovo.documentparser.pdf.parser.PDFTrailer;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFObjectStream;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFObjectStreamObject;
import jp.galnovo.documentparser.pdf.parser.objectstream.PDFXRefObject;
import jp.galnovo.documentparser.pdf.parser.type.PDFData;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataArray;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDecimal;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataDictionary;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataIndirect;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataName;
import jp.galnovo.documentparser.pdf.parser.type.PDFDataString;

/**
 * PDFLinearizerクラスは、パースされたPDFドキュメントの全てのオブジェクトを読み込み、<br>
 * リニアライズされたPDFバイト配列を構築します。
 */
public class PDFLinearizer extends PDFImplements {
  /**
   * Appended to the "% Created by ... Linearized" comment line that is written right after the
   * header.
   */
  private final static String CLASS_VERSION_STRING = "1.0.0";
  /**
   * Read only by getVersion, which turns it into text through String.valueOf.
   */
  private final static double LINEARIZED_VERSION = 1.0d;

  /**
   * Starts false. When true, doParse prints the shared-object lists and passes the flag to the
   * share hint table, and the printConsole overloads write to standard output.
   */
  private boolean fIsDebug = false;

  private PDF fInputPdf = null;

  /**
   * Last object number handed out. getNextObjectNumber increments before it returns, so a value of
   * 40 yields 41 on the next call. The constructor seeds it from the input PDF, and doParse resets
   * it to the highest number of the rebuilt PDF before the object-stream objects are created.
   */
  private int fNextObjectNumber = -1;

  /**
   * Numbers of objects that page 0 reaches and that a later page reaches again, kept without
   * duplicates. renumberShareObjectInfo replaces them in place with their new numbers.
   */
  private ArrayList fFirstPageShareObjectInfo = new ArrayList();
  /**
   * Numbers of objects that are not on page 0 and are met a second time while walking the object
   * trees of later pages.
   */
  private ArrayList fOtherPageShareObjectInfo = new ArrayList();

  // オブジェクトストリーム.
  private boolean fIsObjStm = false;
  /**
   * Set from the input PDF when it carries an object stream. initObjectStream gives it the stream
   * object and the cross-reference stream object.
   */
  private PDFObjectStream fObjStm = null;
  /**
   * Holds the parsed stream object once initObjectStream finds that it contains at least one
   * object.
   */
  private PDFObjectStreamObject fObjStmObj = null;
  /**
   * Byte offset where the cross-reference stream object falls in the first-page section, written
   * to the trailer as /XRefStm. It stays -1 until measured.
   */
  private int fXRefObjOffset = -1;

  /**
   * First-page section in write order: the linearization dictionary, the hint object, the catalog,
   * the optional encrypt dictionary, page-0 objects, outline objects, then the stream objects,
   * with shared objects moved to the end. Entries can later be set to null, and every loop over
   * this list skips nulls.
   */
  private ArrayList fFirstPageObjects = new ArrayList();
  /**
   * Smallest and largest new numbers among the first-page shared objects. Both stay -1 until
   * renumberShareObjectInfo runs.
   */
  private int fFirstPageShareObjectMinimumObjectNumber = -1;
  private int fFirstPageShareObjectMaxObjectNumber = -1;

  /**
   * The same range for the other-page shared objects. The minimum becomes the share hint table's
   * first object number.
   */
  private int fOtherPageShareObjectMinimumObjectNumber = -1;
  private int fOtherPageShareObjectMaxObjectNumber = -1;

  /**
   * コンストラクタです。
   * @param pdf_ PDFオブジェクト
   */
  public PDFLinearizer(PDF pdf_) {
    this.setInput(pdf_);
    this.setNextObjectNumber(pdf_.getNextObjectNumber());
  }

  /**
   * 1ページ目を構成するPDFオブジェクトを返す。
   * @return 1ページ目を構成するPDFオブジェクト
   */
  private ArrayList getFirstPageObjects() { return this.fFirstPageObjects; }

  /**
   * PDF更新部分のXREFテーブルのオフセット(バイトオフセット)を保持します。
   * XREFテーブルが参照ストリームの場合に使用します。
   * @param offset_ PDF更新部分のXREFテーブルのオフセット
   */
  private void setXRefObjectOffset(int offset_) {
   this.fXRefObjOffset = offset_;
  }

  /**
   * PDF更新部分のXREFテーブルのオフセット(バイトオフセット)を返します。
   * XREFテーブルが参照ストリームの場合に使用します。
   * @return PDF更新部分のXREFテーブルのオフセット
   */
  private int getXRefObjectOffset() { return this.fXRefObjOffset; }

  /**
   * オブジェクトストリームのDictionary情報を保持する
   * PDFObectStreamObjectを登録する
   * @param objStmObj_ オブジェクトストリームのDictionary情報を保持するPDFObectStreamObjectのインスタンス
   */
  private void setPDFObjectStreamObject(PDFObjectStreamObject objStmObj_) {
    this.fObjStmObj = objStmObj_;
  }

  /**
   * オブジェクトストリームを保持するPDFObjectStreamのインスタンスを登録する。
   * @param pdfObjectStream_ オブジェクトストリームを保持するPDFObjectStreamのインスタンス
   */
  private void setPDFObjectStream(PDFObjectStream pdfObjectStream_) {
    this.fObjStm = pdfObjectStream_;
  }

  /**
   * オブジェクトストリームを保持するPDFObjectStreamのインスタンスを返す。
   * @return オブジェクトストリームを保持するPDFObjectStreamのインスタンス
   */
  private PDFObjectStream getPDFObjectStream() {
    return this.fObjStm;
  }

  /**
   * 変換対象文書にオブジェクトストリームが含まれるか否かの判定。<br>
   * 戻り値はtrueの場合はオブジェクトストリームが含まれる。<br>
   * falseの場合はオブジェクトストリームが含まれない。
   * @return 変換対象文書にオブジェクトストリームが含まれるか否かの判定
   */
  private boolean isObjectStream() {
    return this.fIsObjStm;
  }

  /**
   * オブジェクトストリームが含まれるか否かの設定。
   * @param b_ オブジェクトストリームが含まれるか否か
   */
  private void isObjectStream(boolean b_) {
    this.fIsObjStm = b_;
  }

  /**
   * Appends the number only if a linear scan does not find it, so the list keeps first-seen order
   * and holds no duplicates.
   */
  private void addFirstPageShareObjectInfo(int number_) {
    boolean isAdd = true;
    for(int i = 0; i < this.fFirstPageShareObjectInfo.size(); i++) {
      if(number_ == ((Integer)this.fFirstPageShareObjectInfo.get(i)).intValue()) {
        isAdd = false;
        break;
      }
    }
    if(isAdd) {
      this.fFirstPageShareObjectInfo.add(new Integer(number_));
    }
  }

  /**
   * Same duplicate check as for the first-page share list.
   */
  private void addOtherPageShareObjectInfo(int number_) {
    boolean isAdd = true;
    for(int i = 0; i < this.fOtherPageShareObjectInfo.size(); i++) {
      if(number_ == ((Integer)this.fOtherPageShareObjectInfo.get(i)).intValue()) {
        isAdd = false;
        break;
      }
    }
    if(isAdd) {
      this.fOtherPageShareObjectInfo.add(new Integer(number_));
    }
  }

  /**
   * Maps every recorded shared number from its old value to its new one through list_, and tracks
   * the minimum and maximum of the new values. A number that has no pair in list_ stays unchanged,
   * because getAfterObjectNumber then returns its input.
   */
  private void renumberShareObjectInfo(ArrayList list_) {
    int after = -1;
    for(int i = 0; i < this.fFirstPageShareObjectInfo.size(); i++) {
      after = this.getAfterObjectNumber(((Integer)this.fFirstPageShareObjectInfo.get(i)).intValue(), list_);
      this.fFirstPageShareObjectInfo.set(i, new Integer(after));
      // The minimum starts at -1, so the first value seeds it; the maximum starts at -1, so any
      // positive number raises it. For example, new numbers 9, 7, 12 give a minimum of 7 and a
      // maximum of 12.
      if(this.getFirstPageShareObjectMinimumObjectNumber() <= 0) {
        this.setFirstPageShareObjectMinimumObjectNumber(after);
      }
      if(this.getFirstPageShareObjectMinimumObjectNumber() > after) {
        this.setFirstPageShareObjectMinimumObjectNumber(after);
      }
      if(this.getFirstPageShareObjectMaxObjectNumber() < after) {
        this.setFirstPageShareObjectMaxObjectNumber(after);
      }
    }
    for(int i = 0; i < this.fOtherPageShareObjectInfo.size(); i++) {
      after = this.getAfterObjectNumber(((Integer)this.fOtherPageShareObjectInfo.get(i)).intValue(), list_);
      this.fOtherPageShareObjectInfo.set(i, new Integer(after));
      if(this.getOtherPageShareObjectMinimumObjectNumber() <= 0) {
        this.setOtherPageShareObjectMinimumObjectNumber(after);
      }
      if(this.getOtherPageShareObjectMinimumObjectNumber() > after) {
        this.setOtherPageShareObjectMinimumObjectNumber(after);
      }
      if(this.getOtherPageShareObjectMaxObjectNumber() < after) {
        this.setOtherPageShareObjectMaxObjectNumber(after);
      }
    }
  }

  private void setFirstPageShareObjectMinimumObjectNumber(int minimum_) {
    this.fFirstPageShareObjectMinimumObjectNumber = minimum_;
  }

  private int getFirstPageShareObjectMinimumObjectNumber() {
    return this.fFirstPageShareObjectMinimumObjectNumber;
  }

  private void setFirstPageShareObjectMaxObjectNumber(int max_) {
    this.fFirstPageShareObjectMaxObjectNumber = max_;
  }

  private int getFirstPageShareObjectMaxObjectNumber() {
    return this.fFirstPageShareObjectMaxObjectNumber;
  }

  private void setOtherPageShareObjectMinimumObjectNumber(int minimum_) {
    this.fOtherPageShareObjectMinimumObjectNumber = minimum_;
  }

  private int getOtherPageShareObjectMinimumObjectNumber() {
    return this.fOtherPageShareObjectMinimumObjectNumber;
  }

  private void setOtherPageShareObjectMaxObjectNumber(int max_) {
    this.fOtherPageShareObjectMaxObjectNumber = max_;
  }

  private int getOtherPageShareObjectMaxObjectNumber() {
    return this.fOtherPageShareObjectMaxObjectNumber;
  }

  /**
   * Returns -1 only for a null list. Both lists are created with the instance and never replaced,
   * so this gives the entry count.
   */
  private int getFirstPageShareObjectEntryCount() {
    if(this.fFirstPageShareObjectInfo == null) {
      return -1;
    } else {
      return this.fFirstPageShareObjectInfo.size();
    }
  }
  private int getOtherPageShareObjectEntryCount() {
    if(this.fOtherPageShareObjectInfo == null) {
      return -1;
    } else {
      return this.fOtherPageShareObjectInfo.size();
    }
  }

  /**
   * Debug dump of both share lists and their number ranges to standard output.
   */
  private void printShareObjectInfo() {
    System.out.print("First Page Share Object Number:");
    for(int i = 0; i < this.fFirstPageShareObjectInfo.size(); i++) {
      Integer num = (Integer)this.fFirstPageShareObjectInfo.get(i);
      System.out.print("[" + num + "]");
    }
    System.out.println();
    System.out.print("Other Page Share Object Number:");
    for(int i = 0; i < this.fOtherPageShareObjectInfo.size(); i++) {
      Integer num = (Integer)this.fOtherPageShareObjectInfo.get(i);
      System.out.print("[" + num + "]");
    }
    System.out.println();
    System.out.println("First Page Share Object Minimum Object Number:[" + this.getFirstPageShareObjectMinimumObjectNumber() + "]");
    System.out.println("First Page Share Object Max Object Number:[" + this.getFirstPageShareObjectMaxObjectNumber() + "]");
    System.out.println("Other Page Share Object Minimum Object Number:[" + this.getOtherPageShareObjectMinimumObjectNumber() + "]");
    System.out.println("Other Page Share Object Max Object Number:[" + this.getOtherPageShareObjectMaxObjectNumber() + "]");
  }

  /**
   * Other Page Share Objectか否かを判定する
   * @return Other Page Share ObjectならばTrue
   */
  private boolean isOtherPageShareObject(int objectNumber_) {
    // Linear scan by number. Callers pass old numbers before renumbering and new numbers after it,
    // matching whatever the list holds at that moment.
    boolean isShareObject = false;
    for(int i = 0; i < this.fOtherPageShareObjectInfo.size(); i++) {
      if(((Integer)this.fOtherPageShareObjectInfo.get(i)).intValue() == objectNumber_) {
        isShareObject = true;
        break;
      }
    }
    return isShareObject;
  }

  /**
   * First Page Share Objectか否かを判定する
   * @return First Page Share ObjectならばTrue
   */
  private boolean isFirstPageShareObject(int objectNumber_) {
    boolean isShareObject = false;
    for(int i = 0; i < this.fFirstPageShareObjectInfo.size(); i++) {
      if(((Integer)this.fFirstPageShareObjectInfo.get(i)).intValue() == objectNumber_) {
        isShareObject = true;
        break;
      }
    }
    return isShareObject;
  }

  /**
   * Smallest final number in the other-page share list, which belongs to the first shared object
   * written, or -1 when the list is empty.
   */
  private int getOtherPageShareObjectToFirstObjectNumber() {
    int result = -1;
    // The minimum only carries a real value after renumberShareObjectInfo has run.
    if(this.fOtherPageShareObjectInfo.size() > 0) {
      result = this.getOtherPageShareObjectMinimumObjectNumber();
    }
    return result;
  }

  private void setNextObjectNumber(int num_) {
    this.fNextObjectNumber = num_;
  }

  /**
   * リニアライズした時に発生するオブジェクトに対する
   * 新しいオブジェクト番号を採番して返す。
   * @return 新しいオブジェクト番号
   */
  private int getNextObjectNumber() {
    // Pre-increment, so the value stored last is never returned a second time.
    this.fNextObjectNumber++;
    return this.fNextObjectNumber;
  }

 /**
  * リニアライズを行う基となるPDFオブジェクトを登録する。
  * @param pdf_ リニアライズを行う基となるPDFオブジェクト
  */
  public void setInput(PDF pdf_) {
    this.fInputPdf = pdf_;
  }

  /**
   * リニアライズ変換を行う基となるPDFを返す。
   * @return PDF
   */
  private PDF getInput() { return this.fInputPdf; }

  /**
   * リニアライズするバージョン情報を返す。
   * @return リニアライズするバージョン
   */
  private String getVersion() { return String.valueOf(LINEARIZED_VERSION); }

  /**
   * PDFオブジェクトを最適化されたPDFバイト配列に構築する。
   * @param out_ PDFバイトデータの出力先の定義
   * @exception java.lang.Exception xrefテーブルの読み込み時のエラー発生時。
   */
   public void restructuringPDF(OutputStream out_) throws Exception {
    // An object stream in the input switches on object-stream mode; initObjectStream may switch it
    // off again later.
    if(this.getInput().getPDFObjectStream() != null) {
      this.isObjectStream(true);
      this.setPDFObjectStream(this.getInput().getPDFObjectStream());
    }
    this.doParse(this.getInput(), out_);
  }

  /**
   * PDFオブジェクトを最適化されたPDFバイト配列に構築する。
   * @param in_ 読み取り対象ののPDFオブジェクト
   * @param out_ PDFバイトデータの出力先の定義
   * @exception java.lang.Exception xrefテーブルの読み込み時のエラー発生時。
   */
  private void doParse(PDF in_, OutputStream out_) throws Exception {
    // リニアライズドオブジェクトを新規生成する
    ArrayList firstPageObjects = this.getFirstPageObjects();
    // The linearization dictionary and the hint object take the next two fresh numbers. Both are
    // renumbered later.
    PDFObject linearizedObj = new PDFLinearizedObject(in_, this.getNextObjectNumber(), 0);
    // first pageに関連するオブジェクトを記録する
    firstPageObjects.add(linearizedObj);

    // リニアライズド オブジェクトハッシュテーブル
    PDFLinearizedMainHintObject hintObj = new PDFLinearizedMainHintObject(in_, this.getNextObjectNumber(), 0);
    // first pageに関連するオブジェクトを記録する
    firstPageObjects.add(hintObj);

    // The catalog's original number and generation are kept so /Root can be built after
    // renumbering.
    PDFObject catalog = in_.getCatalogObject();
    int catalogNumber = catalog.getObjectNumber();
    int catalogGeneration = catalog.getGenerateNumber();
    // first pageに関連するオブジェクトを記録する
    firstPageObjects.add(catalog);

    //　infoオブジェクトを登録する。
    PDFData informationObjectIndirect = (PDFData)in_.getTrailer().getParameter("/Info");
    // A document without /Info gets no /Info in the linearized trailer either.
    PDFObject infoObject = in_.getObject((PDFDataIndirect)informationObjectIndirect);
    // -1 marks a missing info object, which leaves /Info out of the renumbering step further down.
    int infoNumber = -1;
    int infoGeneration = 0;
    if(infoObject != null) {
      PDF.setInfoData(infoObject);
      infoNumber = infoObject.getObjectNumber();
      infoGeneration = infoObject.getGenerateNumber();
    }

    // トレーラを新規生成する
    PDFLinearizedTrailer trailer = new PDFLinearizedTrailer();
    // トレーラへのデータコピー
    trailer.setTrailer(in_.getTrailer());

    // 暗号化オブジェクトがある場合、暗号化用のオブジェクトを生成するする
    PDFLinearizedEncryptObject encryptObj = null;
    // With an encrypter, a new encrypt dictionary object gets a fresh number, and building it also
    // sets /ID on the copied trailer.
    PDFEncrypter encrypter = in_.getEncrypter();
    int encryptObjectNumber = -1;
    if(encrypter != null) {
      // 暗号化オブジェクトの情報を生成する
      encryptObj = PDFLinearizer.getEncryptObject(in_, trailer, this.getNextObjectNumber(), encrypter);
      // first pageに関連するオブジェクトを記録する
      firstPageObjects.add(encryptObj);
      encryptObjectNumber = encryptObj.getObjectNumber();
    }

    // 全ページを取得
    List allPageList = in_.getAllPageList();
    // 最初のページ情報を保持
    int firstPageNumber = ((PDFObject)allPageList.get(0)).getObjectNumber();
    // allPageList must hold at least one page, because the first page's number is read from index
    // 0 just above.
    int totalPageCount = allPageList.size();
    // ページが含むオブジェクトてーぶる
    ArrayList[] pages = new ArrayList[allPageList.size()];
    // オブジェクト区分け
    ArrayList otherPageObjects = this.separationObject(in_, allPageList, firstPageObjects, pages);

    // The outline root and every outline element move from the other group to the first-page group
    // only under three conditions: the catalog has an outline root, that root has a /First child,
    // and /PageMode is /UseOutlines. That mode opens the document with the outlines shown.
    PDFData outlines = catalog.getParameter("/Outlines");
    if(outlines != null && outlines instanceof PDFDataIndirect) {
      PDFObject outlinesObject = in_.getObject(((PDFDataIndirect)outlines).getObjectNumber());
      PDFData first = outlinesObject.getParameter("/First");
      if(first != null && first instanceof PDFDataIndirect) {
        PDFData pageMode = catalog.getParameter("/PageMode");
        if(pageMode != null && pageMode instanceof PDFDataName && "/UseOutlines".equals(((PDFDataName)pageMode).toString()) ) {
          if(!this.existsObject(firstPageObjects, outlinesObject.getObjectNumber())) {
            firstPageObjects.add(outlinesObject);
            // remove matches with equals; an object that is not in the other group is left as it
            // is.
            otherPageObjects.remove(outlinesObject);
            first = outlinesObject.getParameter("/First");
            if(first != null && first instanceof PDFDataIndirect) {
              Vector outlineObjectList = new Vector();
              // Collects into outlineObjectList the outline entries that can be reached from
              // /First.
              PDF.getOutlineElements(outlineObjectList, in_, (PDFDataIndirect)first);
              PDFObject co = null;
              for(int i = 0; i < outlineObjectList.size(); i++) {
                co = (PDFObject)outlineObjectList.get(i);
                // Elements already in the first-page group are skipped, so none of them is added
                // twice.
                if(!this.existsObject(firstPageObjects, co.getObjectNumber())) {
                  firstPageObjects.add(co);
                  otherPageObjects.remove(co);
                }
              }
            }
          }
        }
      }
    }

    // Renumbering changes the objects themselves and returns the old-to-new pairs that every later
    // number lookup uses.
    ArrayList renumObject = this.renumberObject(firstPageObjects, otherPageObjects);
    this.renumberShareObjectInfo(renumObject);
    if(this.isDebug()) {
      this.printShareObjectInfo();
    }

    PDFLinearizedShareObjectHintTable shareObjectHintTable = hintObj.getShareObjectHintTable();
    shareObjectHintTable.isDebug(this.isDebug());
    // The header receives three values: the first other-page shared object number (or -1), the
    // count of first-page shared entries, and the total of both shared lists.
    shareObjectHintTable.setHeaderToFirstObjectNumber(this.getOtherPageShareObjectToFirstObjectNumber());
    shareObjectHintTable.setHeaderToFirstPageShareObjectEntryCount(this.getFirstPageShareObjectEntryCount());
    shareObjectHintTable.setHeaderToShareObjectEntryCount(this.getFirstPageShareObjectEntryCount() + this.getOtherPageShareObjectEntryCount());
    shareObjectHintTable.addEntry(new PDFLinearizedShareObjectHintTableEntry(0, false, null, 0));
    shareObjectHintTable.addEntry(new PDFLinearizedShareObjectHintTableEntry(0, false, null, 0));

    // リニアライズ用のPDFオブジェクトを新規作成する。
    PDF pdf = new PDF();

    // The rebuilt PDF receives every object, so getMaxObjectNumber reflects the new numbering.
    // Null slots in the other group are skipped.
    for(int i = 0; i < firstPageObjects.size(); i++) {
      pdf.addObject((PDFObject)firstPageObjects.get(i));
    }
    for(int i = 0; i < otherPageObjects.size(); i++) {
      PDFObject obj = (PDFObject)otherPageObjects.get(i);
      if(obj != null) {
        pdf.addObject(obj);
      }
    }

    // New numbers drawn from here on start above the highest renumbered object; for example, a
    // maximum of 40 gives the stream objects 41 and 42.
    this.setNextObjectNumber(pdf.getMaxObjectNumber());
    if(this.isObjectStream()) {
      this.initObjectStream(pdf, otherPageObjects, firstPageObjects, encrypter);
    }

    // Moves first-page shared objects to the end of the first-page section and of page 0's list.
    // Only the write order changes; the numbers assigned earlier stay.
    this.changeArrayIndexToFirstPageShareObjects(firstPageObjects, pages[0]);
    PDFLinearizedPageOffsetHintTable pageOffsetHintTable = hintObj.getPageOffsetHintTable();
    pageOffsetHintTable.setPageObjInfo(pages);

    // first page objects renumber reference
    int firstPageAfterNumber = this.getAfterObjectNumber(firstPageNumber, renumObject);

    // The header and the library comment go to a buffer first. The buffer is flushed only in the
    // write pass, after the offsets have been measured.
    ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
    // PDFヘッダ情報をコンストラクタで作って、出力先に書き出す。
    PDFHeader header = in_.getHeader();
    // PDFヘッダからバージョン番号を取得する。
    Double hvDouble = new Double(header.getVersion());
    // PDF1.5指定かどうか。
    if(hvDouble.doubleValue() < 1.5) {
      // Object streams require PDF 1.5, so an older header version is raised to 1.5 only in
      // object-stream mode.
      if(this.isObjectStream()) {
        header.setVersion(1.5);
      }
    }
    // PDFファイルフォーマットのヘッダ情報は２行以上出力されていて、
    // その内容はPDFバージョンとコメント行である。
    // ２行以上のヘッダを出力するヴァージョンもある。
    // ２行のみ出力先ファイルに書き出し、それ以外の行は無視する。
    int lineCount = 0;
    byte[] hbarray = header.getBytes();

    // Keeps at most the first two header lines, each with its terminator; any two adjacent CR or
    // LF bytes count as one break. For "%PDF-1.4\r\n%A\r\n%B\n" the first break ends at index 9
    // and the second at 13, so 14 bytes are kept. With fewer than two breaks the header is written
    // whole.
    for(int c = 0; c < hbarray.length; c++) {
      if(hbarray[c] == '\r' || hbarray[c] == '\n') {
        // 改行判定。
        // 次の文字が改行かどうか、一文字先読みをする。
        if(c + 1 < hbarray.length) {
          if(hbarray[c + 1] == '\r' || hbarray[c + 1] == '\n') {
            c++;
          }
        }
        lineCount++;
        if(lineCount > 1) {
          // 2行以上分が改行コードだった。
          byte[] b = new byte[c+1];
          // ２行分の配列にコピー
          System.arraycopy(hbarray, 0, b, 0, b.length);
          // 出力用配列と差し替える。
          hbarray = b;
          break;
        }
      }
    }
    // dataOffset is the byte offset of the next output byte. Every measured length is added to it,
    // in the same order as the write pass.
    int dataOffset = 0;
    dataOffset += this.write(hbarray, tmpOut);
    // PDFヘッダライブラリ情報コメント行を設定する
    StringBuilder versionBuffer = new StringBuilder("% ");
    versionBuffer.append("Created by ");
    versionBuffer.append(PDF.CREATOR_STRING);
    versionBuffer.append(" Linearized ");
    versionBuffer.append(CLASS_VERSION_STRING);
    // PDFヘッダライブラリ情報コメント行を出力する。
    dataOffset += this.writeLine(versionBuffer.toString().getBytes(), tmpOut);

    // Non-null first-page objects plus every object in the other group. /Size adds one for object
    // 0.
    int totalObjectCount = otherPageObjects.size();
    for(int i = 0; i < firstPageObjects.size(); i++) {
      if(firstPageObjects.get(i) != null) {
        totalObjectCount++;
      }
    }
    int firstXRef = -1;

    // Every first-page entry is registered at offset -1 first, so the table already holds all its
    // entries when its byte size is measured at the linearization dictionary.
    PDFLinearizedXRef pdfLinearizedXRef = new PDFLinearizedXRef();
    // オフセット未確定のエントリを先に登録しておく。
    PDFObject co = null;
    for(int i = 0; i < firstPageObjects.size(); i++) {
      co = (PDFObject)firstPageObjects.get(i);
      if(co != null) {
        pdfLinearizedXRef.add(co.getObjectNumber(), -1, co.getGenerateNumber(), "n");
      }
    }

    trailer.getTrailer().setStartXref(0L);
    // 拡張されている分を含める
    trailer.getTrailer().setParameter("/Size", new PDFDataDecimal(totalObjectCount + 1));
    // /Root and /Info keep the original generation and take the renumbered object number.
    trailer.getTrailer().setParameter("/Root", new PDFDataIndirect(this.getAfterObjectNumber(catalogNumber, renumObject), catalogGeneration));
    if(infoNumber != -1) {
      trailer.getTrailer().setParameter("/Info", new PDFDataIndirect(this.getAfterObjectNumber(infoNumber, renumObject), infoGeneration));
    }
    if(encrypter != null) {
      // The encrypt object is looked up by the fresh number it had before renumbering.
      trailer.getTrailer().setParameter("/Encrypt", new PDFDataIndirect(this.getAfterObjectNumber(encryptObjectNumber, renumObject), 0));
    }

    // hobOffset and hobLength stay -1 until the hint object is measured.
    int hobOffset = -1;
    int hobLength = -1;
    // 1ページ目の共有オブジェクトのバイト長
    int sharedLength = 0;
    // Accumulates the byte size of the other-page cross-reference table.
    int ot = 0;
    int firstPageObjOffset = -1;
    // first page content
    for(int i = 0; i < firstPageObjects.size(); i++) {
      co = (PDFObject)firstPageObjects.get(i);
      if(co != null) {
        co.setParent(pdf);
        // 暗号化処理
        if(!(co instanceof PDFLinearizedEncryptObject)
            && !(co instanceof PDFObjectStreamObject)
            && !(co instanceof PDFXRefObject)
            && !(co instanceof PDFLinearizedMainHintObject)) {
          // The four generated object types are skipped here. The hint object is encrypted through
          // getBytes(encrypter) in the write pass, and the stream object receives the encrypter
          // directly.
          this.encryptObject(co, encrypter);
        }
        pdfLinearizedXRef.set(co.getObjectNumber(), dataOffset, co.getGenerateNumber(), "n");
        if(co instanceof PDFLinearizedObject) {
          dataOffset += ((PDFLinearizedObject)co).length();
          // firstXRef is where the first-page table begins, right after the linearization
          // dictionary. The closing trailer's startxref points there.
          firstXRef = dataOffset;
          // X-REF, TRAILERの書き込みサイズ分をオフセット値に含める
          pdfLinearizedXRef.setStartObjectNumber(co.getObjectNumber());
          // The first-page table and its trailer are written directly after the dictionary, so
          // their sizes are counted here. The table starts at the dictionary's object number.
          dataOffset += pdfLinearizedXRef.getBytes().length + trailer.length();
        } else if(co instanceof PDFLinearizedMainHintObject) {
          hobOffset = dataOffset;
          dataOffset += ((PDFLinearizedMainHintObject)co).length();
          // hobLength is later subtracted from the first-page offset and from the first shared
          // object offset that go into the hint tables.
          hobLength = dataOffset - hobOffset;
        } else {
          if(co instanceof PDFXRefObject) {
            // XREFのオブジェクト番号を保持
            this.setXRefObjectOffset(dataOffset);
          }

          // firstPageAfterNumber is the renumbered page-0 object, and its offset feeds the page
          // offset hint table.
          if(co.getObjectNumber() == firstPageAfterNumber) {
            // 最初のページオブジェクトのオフセットを保持
            firstPageObjOffset = dataOffset;
          }

          int objLength = co.getBytes().length;
          // Adds up the lengths of the first-page shared objects for the share hint header.
          if(this.isFirstPageShareObject(co.getObjectNumber())) {
            sharedLength += objLength;
          }

          dataOffset += objLength;
        }
      }
    }

    // End of the first-page section, later stored in the linearization dictionary.
    int firstEndOffset = dataOffset;

    // リニアライズ文書はオブジェクトストリームの場合、trailerのフォーマットに従って、
    // XRefStmを記述する
    if(this.isObjectStream()) {
      trailer.getTrailer().setParameter("/XRefStm", new PDFDataDecimal(this.getXRefObjectOffset()));
    }

    // other page content
    PDFLinearizedXRef pdfOtherPageXRef = new PDFLinearizedXRef();
    // Entry 0 is the head of the free list, with generation 65535.
    pdfOtherPageXRef.add(0, 0, 65535, "f");
    // 他ページの共有オブジェクトのバイト長
    int otherSharedLength = 0;
    int endFileOffset = 0;
    for(int i = 0; i < otherPageObjects.size(); i++) {
      co = (PDFObject)otherPageObjects.get(i);
      if(co != null) {
        // ハッシュテーブルの最初のオブジェクトNOが現在のオブジェクトNOと同じ
        if(shareObjectHintTable.getHeaderToFirstObjectNumber() == co.getObjectNumber()) {
          // SHAREハッシュテーブルの最初のオブジェクトのオフセットを保持しておく
          int fistShareObjOffset = 0;
          // Records the offset of the first other-page shared object minus the hint stream length,
          // or 0 in object-stream mode.
          if(this.isObjectStream()) {
            fistShareObjOffset = 0;
          } else {
            fistShareObjOffset = dataOffset - hobLength;
          }
          shareObjectHintTable.setHeaderToFirstObjectOffset(fistShareObjOffset);
        }
        if(this.isObjectStream()) {
          if(this.getPDFObjectStream().getPDFObjectStreamObject().existsObject(co.getObjectNumber())) {
            // Objects packed into the object stream get a free entry at offset 0 in this table and
            // are not written on their own.
            pdfOtherPageXRef.add(co.getObjectNumber(), 0, 65535, "f");
          } else {
            co.setParent(pdf);
            // 暗号化処理
            this.encryptObject(co, encrypter);
            pdfOtherPageXRef.add(co.getObjectNumber(), dataOffset, co.getGenerateNumber(), "n");
            int objLength = co.getBytes().length;
            if(this.isOtherPageShareObject(co.getObjectNumber())) {
              otherSharedLength += objLength;
            }
            dataOffset += objLength;
          }
        } else {
          co.setParent(pdf);
          // 暗号化処理
          this.encryptObject(co, encrypter);
          pdfOtherPageXRef.add(co.getObjectNumber(), dataOffset, co.getGenerateNumber(), "n");
          int objLength = co.getBytes().length;
          if(this.isOtherPageShareObject(co.getObjectNumber())) {
            otherSharedLength += objLength;
          }
          dataOffset += objLength;
        }
      }
    }

    // first page end offset
    pageOffsetHintTable.setFirstPageObjOffset(firstPageObjOffset - hobLength);

    // The smaller of the two shared byte totals goes into the header; for example, 300 and 120
    // give 120.
    if(sharedLength > otherSharedLength) {
      shareObjectHintTable.setHeaderToShareObjectGrouptMinimumCount(otherSharedLength);
    } else {
      shareObjectHintTable.setHeaderToShareObjectGrouptMinimumCount(sharedLength);
    }

    pdfOtherPageXRef.setStartObjectNumber(0);
    // main X-REFテーブルの開始オフセット
    int mainXRefOffset = dataOffset;
    ot += pdfOtherPageXRef.getBytes().length;

    // The file length written into the dictionary is the start of the main table, plus the table's
    // size, plus the closing trailer's length with a buffer size of 64.
    endFileOffset = dataOffset + ot;
    PDFLinearizedTrailer otherPageTrailer = new PDFLinearizedTrailer();
    otherPageTrailer.setBufferSize(64);
    otherPageTrailer.setTrailer(in_.getTrailer());

    endFileOffset += otherPageTrailer.length();

    int outputLength = 0;
    outputLength += this.write(tmpOut.toByteArray(), out_);
    for(int i = 0; i < firstPageObjects.size(); i++) {
      co = (PDFObject)firstPageObjects.get(i);
      if(co != null) {
        if(co instanceof PDFLinearizedObject) {
          PDFLinearizedObject lin = (PDFLinearizedObject)co;
          // The final offsets are known only now, so the dictionary's options are set right before
          // it is serialised.
          lin.setOptionFileSize(endFileOffset);
          lin.setOptionFirstPageObjectNumber(firstPageAfterNumber);
          lin.setOptionFirstPageObjectLastOffset(firstEndOffset);
          lin.setOptionPageCount(totalPageCount);
          // The main table's offset plus the offset of its first entry within the table.
          lin.setOptionMainXrefFirstEntryOffset(mainXRefOffset + pdfOtherPageXRef.getFirstEntryOffset());
          lin.setOptionHintStreamOffsetAndLength(hobOffset, hobLength);
          outputLength += this.write(lin.getBytes(), out_);
          outputLength += this.write(pdfLinearizedXRef.getBytes(), out_);
          // /Prev points the first-page trailer at the main table.
          trailer.getTrailer().setParameter("/Prev", new PDFDataDecimal(mainXRefOffset));
          outputLength += this.write(trailer.getBytes(), out_);
        } else if(co instanceof PDFLinearizedMainHintObject) {
          outputLength += this.write(((PDFLinearizedMainHintObject)co).getBytes(encrypter), out_);
        } else {
          if(co instanceof PDFObjectStreamObject) {
            ((PDFObjectStreamObject)co).setEncrypter(encrypter);
          }
          outputLength += this.write(co.getBytes(), out_);
        }
      }
    }

    for(int i = 0; i < otherPageObjects.size(); i++) {
      co = (PDFObject)otherPageObjects.get(i);
      if(co != null) {
        if(this.isObjectStream()) {
          // Uses the same skip as the measuring pass, so the written bytes match the measured
          // offsets.
          if(!this.getPDFObjectStream().getPDFObjectStreamObject().existsObject(co.getObjectNumber())) {
            outputLength += this.write(co.getBytes(), out_);
          }
        } else {
          outputLength += this.write(co.getBytes(), out_);
        }
      }
    }

    // linearized otherpage xref
    outputLength += this.write(pdfOtherPageXRef.getBytes(), out_);
    // linearized otherpage trailer
    otherPageTrailer.getTrailer().setStartXref(firstXRef);
    // These keys belong only to the first-page trailer, so they are removed from the closing
    // trailer.
    otherPageTrailer.getTrailer().deleteParameter("/Root");
    otherPageTrailer.getTrailer().deleteParameter("/Info");
    otherPageTrailer.getTrailer().deleteParameter("/ID");
    otherPageTrailer.getTrailer().deleteParameter("/Prev");
    otherPageTrailer.getTrailer().deleteParameter("/Encrypt");
    otherPageTrailer.getTrailer().deleteParameter("/XRefStm");
    byte[] othertrailerBytes = otherPageTrailer.getTrailer().getBytes();
    // 算出済みのファイルサイズに満たない分を空白文字で埋める。
    if((outputLength + othertrailerBytes.length) < (endFileOffset - 1)) {
      // Pads with spaces ending in CR LF when the written bytes plus the trailer fall at least two
      // bytes short of endFileOffset, so the file reaches the recorded size. For example, 1000
      // bytes written, a 40-byte trailer and an endFileOffset of 1100 give 60 bytes: 58 spaces,
      // then CR LF. A shortfall of 0 or 1 byte gets no padding.
      byte[] expandStrByte = new byte[endFileOffset - (outputLength + othertrailerBytes.length)];
      int indexpos = 0;
      for(indexpos = 0; indexpos < (expandStrByte.length - 2); indexpos++) {
        expandStrByte[indexpos] = (byte)' ';
      }
      expandStrByte[indexpos++] = (byte)'\r';
      expandStrByte[indexpos++] = (byte)'\n';
      outputLength += this.write(expandStrByte, out_);
    }
    outputLength += this.write(othertrailerBytes, out_);
  }

  /**
   * オブジェクトストリーム初期作成処理を行う。
   * （オブジェクトストリームに格納したオブジェクト番号毎に
   * XREFフリーオブジェクト番号を設定し、後にxrefテーブルを作成する。）
   */
  private void initObjectStream(PDF in_, ArrayList otherObjects, ArrayList firstObjects, PDFEncrypter enc_) throws Exception {
    // Both stream objects take fresh numbers above the renumbered ones, and setObjects hands the
    // whole other group to the stream builder.
    this.getPDFObjectStream().setPDFObjectStreamObject(new PDFObjectStreamObject(in_, this.getNextObjectNumber(), 0));
    this.getPDFObjectStream().setPDFXRefObject(new PDFXRefObject(in_, this.getNextObjectNumber(), 0));
    this.getPDFObjectStream().setObjects(otherObjects);
    // ストリームオブジェクトが正しく構成されるか？
    PDFObjectStreamObject tmp = this.getPDFObjectStream().parse();
    // The stream is kept only when it holds at least one object; then it and the cross-reference
    // stream join the first-page section. An empty result turns object-stream mode off, so every
    // other object is written plainly.
    if(tmp.getObjectCount() > 0) {
      this.setPDFObjectStreamObject(tmp);

      this.getPDFObjectStream().getPDFObjectStreamObject().setEncrypter(enc_);
      firstObjects.add(this.getPDFObjectStream().getPDFObjectStreamObject());
      firstObjects.add(this.getPDFObjectStream().getPDFXRefObject());
    } else {
      this.isObjectStream(false);
    }
  }

  /**
   * Linear search by object number that ignores null entries.
   */
  private boolean existsObject(ArrayList table_, int number_) {
    boolean isResult = false;
    PDFObject obj = null;
    for(int i = 0; i < table_.size(); i++) {
      obj = (PDFObject)table_.get(i);
      if(obj != null && obj.getObjectNumber() == number_) {
        isResult = true;
        break;
      }
    }
    return isResult;
  }

  /**
   * Walks each page's tree from getObjectTree. Objects new on page 0 go to firstPageObjects_ and
   * pages_[0], and objects first met on a later page go to the returned list and that page's list.
   * A page-0 object met again later is recorded as first-page shared. An object met twice among
   * later pages is recorded as other-page shared and is afterwards dropped from every page list.
   */
  private ArrayList separationObject(PDF pdf_, List pageList_, ArrayList firstPageObjects_, ArrayList[] pages_) {
    ArrayList otherPageObjects = new ArrayList();

    PDFObject page = null;
    Vector elements = null;
    PDFObject co = null;
    for(int i = 0; i < pageList_.size(); i++) {
      page = (PDFObject)pageList_.get(i);
      elements = pdf_.getObjectTree(page.getObjectNumber());
      pages_[i] = new ArrayList();
      for(int j = 0; j < elements.size(); j++) {
        co = (PDFObject)elements.get(j);
        if(co != null) {
          if(i == 0) {
            if(!this.existsObject(firstPageObjects_, co.getObjectNumber())) {
              firstPageObjects_.add(co);
              pages_[i].add(co);
            }
          } else {
            boolean isFirst = true;
            if(this.existsObject(firstPageObjects_, co.getObjectNumber())) {
              this.addFirstPageShareObjectInfo(co.getObjectNumber());
              isFirst = false;
            }
            if(isFirst) {
              boolean isOther = true;
              if(this.existsObject(otherPageObjects, co.getObjectNumber())) {
                isOther = false;
                this.addOtherPageShareObjectInfo(co.getObjectNumber());
              }
              if(isOther) {
                otherPageObjects.add(co);
                pages_[i].add(co);
              }
            }
          }
        }
      }
    }

    ArrayList notRefObjectList = new ArrayList();
    // Scans every number up to the highest one to collect the objects that no page tree reaches.
    for(int i = 0; i <= pdf_.getMaxObjectNumber(); i++) {
      co = pdf_.getObject(i);
      if(co != null) {
        boolean isAdd = true;
        if(this.existsObject(firstPageObjects_, co.getObjectNumber())) {
          isAdd = false;
        }
        if(isAdd) {
          if(this.existsObject(otherPageObjects, co.getObjectNumber())) {
            isAdd = false;
          }
        }
        if(isAdd) {
          notRefObjectList.add(co);
        }
      }
    }

    // Other-page shared objects are removed from every per-page list, so each page list holds only
    // objects that page alone uses.
    for(int i = 0; i < pages_.length; i++) {
      Iterator ite = pages_[i].iterator();
      PDFObject obj = null;
      while(ite.hasNext()) {
        obj = (PDFObject)ite.next();
        if(this.isOtherPageShareObject(obj.getObjectNumber())) {
          ite.remove();
        }
      }
    }

    ArrayList resultObjects = new ArrayList();
    ArrayList shareObjects = new ArrayList();
    PDFObject tmpObj = null;
    // The returned order is unshared other-page objects, then other-page shared objects, then
    // unreached ones. For example, others [A, S, B] with S shared and unreached [U] give [A, B, S,
    // U].
    for(int i = 0; i < otherPageObjects.size(); i++) {
      tmpObj = (PDFObject)otherPageObjects.get(i);
      if(this.isOtherPageShareObject(tmpObj.getObjectNumber())) {
        shareObjects.add(tmpObj);
        otherPageObjects.set(i, null);
      }
    }

    for(int i = 0; i < otherPageObjects.size(); i++) {
      tmpObj = (PDFObject)otherPageObjects.get(i);
      if(tmpObj != null) {
        resultObjects.add(tmpObj);
      }
    }

    resultObjects.addAll(shareObjects);

    for(int i = 0; i < notRefObjectList.size(); i++) {
      resultObjects.add(notRefObjectList.get(i));
    }

    return resultObjects;
  }

  /**
   * Nulls each first-page shared object in place and appends it at the end, and does the same in
   * pageArray_ when it holds that object. For example, [L, H, C, P, R, F] with R shared becomes
   * [L, H, C, P, null, F, R].
   */
  private void changeArrayIndexToFirstPageShareObjects(ArrayList firsPageArray_, ArrayList pageArray_) {
    PDFObject obj = null;
    ArrayList shareObject = new ArrayList();
    ArrayList pShareObject = new ArrayList();
    for(int i = 0; i < firsPageArray_.size(); i++) {
      obj = (PDFObject)firsPageArray_.get(i);
      if(obj != null && this.isFirstPageShareObject(obj.getObjectNumber())) {
        shareObject.add(obj);
        firsPageArray_.set(i, null);
        if(pageArray_ != null) {// ページ配列から取り出す場合はそちらを優先するべき
          int index = pageArray_.indexOf(obj);
          if(index != -1) {
            pShareObject.add(obj);
            pageArray_.set(index, null);
          }
        }
      }
    }

    for(int i = 0; i < shareObject.size(); i++) {
      firsPageArray_.add(shareObject.get(i));
    }

    for(int i = 0; i < pShareObject.size(); i++) {
      pageArray_.add(pShareObject.get(i));
    }
  }

  /**
   * Numbers the second list 1..n in order and the first list from size+1, skipping nulls. The hint
   * object is held back and numbered last among the first-page objects. For example, three other
   * objects and [L, H, C, P] give 1, 2, 3, then L=4, C=5, P=6, H=7.
   */
  private ArrayList renumberObject(ArrayList firsPageArray, ArrayList shareObjects) {
    ArrayList result = new ArrayList();
    // リナンバリング
    int num = shareObjects.size() + 1;
    PDFObject obj = null;
    PDFObject lastObj = null;
    RenumberObjectInfo renuminfo = null;
    // firstPageオブジェクト
    for(int i = 0; i < firsPageArray.size(); i++) {
      obj = (PDFObject)firsPageArray.get(i);
      if(obj != null) {
        if(obj instanceof PDFLinearizedMainHintObject) {
          lastObj = obj;
        } else {
          renuminfo = new RenumberObjectInfo(obj.getObjectNumber(), num);
          obj.setObjectNumber(num);
          result.add(renuminfo);
          num++;
        }
      }
    }

    if(lastObj != null) {
      renuminfo = new RenumberObjectInfo(lastObj.getObjectNumber(), num);
      lastObj.setObjectNumber(num);
      result.add(renuminfo);
    }

    int otherPageNumber = 1;// sharedObjects用のオブジェクト番号は初期で1を設定する
    for(int i = 0; i < shareObjects.size(); i++) {
      obj = (PDFObject)shareObjects.get(i);
      if(obj != null) {
        renuminfo = new RenumberObjectInfo(obj.getObjectNumber(), otherPageNumber);
        obj.setObjectNumber(otherPageNumber);
        result.add(renuminfo);
        otherPageNumber++;
      }
    }

    // すべての間接参照にリナンバをして、すでにリナンバしたものは
    // 再度行わないようにする。
    PDFObject co = null;
    Vector refList = null;
    // exList holds references that have already been rewritten, so a reference reached twice is
    // not mapped again. If 3 becomes 5 and 5 becomes 1, a second visit would otherwise turn a
    // reference to 3 into 1.
    LinkedList exList = new LinkedList();
    for(int i = 0; i < firsPageArray.size(); i++) {
      co = (PDFObject)firsPageArray.get(i);
      if(co != null) {
        refList = co.absorb();
        if(refList != null) {
          for(int j = 0; j < refList.size(); j++) {
            PDFData val = (PDFData)refList.get(j);
            if(val.isIndirect()) {
              PDFDataIndirect dataIndirect = (PDFDataIndirect)val;
              if(!exList.contains(dataIndirect)) {
                int after = this.getAfterObjectNumber(dataIndirect.getObjectNumber(), result);
                if(after > 0) {
                  dataIndirect.setObjectNumber(after);
                  exList.add(dataIndirect);
                }
              }
            }
          }
        }
      }
    }

    // The same reference rewrite for the other group, sharing exList with the first pass.
    for(int i = 0; i < shareObjects.size(); i++) {
      co = (PDFObject)shareObjects.get(i);
      if(co != null) {
        refList = co.absorb();
        if(refList != null) {
          for(int j = 0; j < refList.size(); j++) {
            PDFData val = (PDFData)refList.get(j);
            if(val.isIndirect()) {
              PDFDataIndirect dataIndirect = (PDFDataIndirect)val;
              if(!exList.contains(dataIndirect)) {
                int after = this.getAfterObjectNumber(dataIndirect.getObjectNumber(), result);
                if(after > 0) {
                  dataIndirect.setObjectNumber(after);
                  exList.add(dataIndirect);
                }
              }
            }
          }
        }
      }
    }

    return result;
  }

  /**
   * Returns the new number for beforNumber_, or beforNumber_ itself when it has no pair, and -1
   * only for a null list. Linear search where the first match wins.
   */
  private int getAfterObjectNumber(int beforNumber_, ArrayList prevArray_) {
    int result = -1;
    int objNumber = -1;

    if(prevArray_ == null) {
      return result;
    }

    objNumber = beforNumber_;
    for(int i = 0; i < prevArray_.size(); i++) {
      RenumberObjectInfo renuminfo = (RenumberObjectInfo)prevArray_.get(i);
      if(renuminfo.getBeforeNumber() == beforNumber_) {
        objNumber = renuminfo.getAfterNumber();
        break;
      }
    }
    return objNumber;
  }

  /**
   * Reverse lookup: returns the old number paired with afterNumber_, or -1 when there is none.
   */
  private int getBeforeObjectNumber(int afterNumber_, ArrayList prevArray_) {
    int result = -1;

    if(prevArray_ == null) {
      return result;
    }

    for(int i = 0; i < prevArray_.size(); i++) {
      RenumberObjectInfo renuminfo = (RenumberObjectInfo)prevArray_.get(i);
      if(renuminfo.getAfterNumber() == afterNumber_) {
        result = renuminfo.getBeforeNumber();
        break;
      }
    }
    return result;
  }

  /**
   * Does nothing without an encrypter, or when neither owner nor user authorization holds.
   */
  private void encryptObject(PDFObject obj_, PDFEncrypter enc_) {
    if(enc_ == null) {
      return;
    }
    if(enc_.ownerAuthorization()
        || enc_.userAuthorization()) {
      obj_.encryptObject(enc_);
    }
  }

  /**
   * 暗号化処理ごとの暗号化オブジェクトを構築する。
   * @param my_ PDFオブジェクト。
   * @param linearizedTrailer_ Trailer情報。
   * @param firstPageObjNumber_ 暗号化オブジェクトのオブジェクト番号。
   * @param enc_ PDFEncrypter。
   * @return 暗号化オブジェクト。
   */
  public static PDFLinearizedEncryptObject getEncryptObject(PDF my_, PDFLinearizedTrailer linearizedTrailer_, int firstPageObjNumber_, PDFEncrypter enc_) {
    // Unwraps the linearized trailer and delegates to the overload below.
    return getEncryptObject(my_, linearizedTrailer_.getTrailer(), firstPageObjNumber_, enc_);
  }
  /**
   * 暗号化処理ごとの暗号化オブジェクトを構築する。
   * @param my_ PDFオブジェクト。
   * @param t_ Trailer情報。
   * @param firstPageObjNumber_ 暗号化オブジェクトのオブジェクト番号。
   * @param enc_ PDFEncrypter。
   * @return 暗号化オブジェクト。
   */
  public static PDFLinearizedEncryptObject getEncryptObject(PDF my_, PDFTrailer t_, int firstPageObjNumber_, PDFEncrypter enc_) {
    // Builds the two-element /ID array: first the document's creation ID, or a newly made one when
    // it has none, then a freshly made ID. Both are rebuilt from their hex values.
    PDFDataArray idarray = new PDFDataArray();
    // オブジェクトオクテッドストリング型にデータを登録。
    PDFDataString docID = my_.getDocCreateID();
    if(docID == null) {
      docID = new PDFDataString(PDFEncrypter.makeFileId(1.7320508));
    }
    PDFDataString inputDataString = new PDFDataString(PDFEncrypter.makeFileId(1.7320508));
    byte[] hexOne = docID.getHexValue();
    byte[] hexTwo = inputDataString.getHexValue();
    PDFDataString docIDStr = new PDFDataString(hexOne);
    PDFDataString inputDataStr = new PDFDataString(hexTwo);
    idarray.add(docIDStr);
    idarray.add(inputDataStr);
    t_.setParameter("/ID", idarray);
    // The first /ID value is handed to the encrypter before makeKeys runs, so the keys are made
    // with the ID written to the trailer.
    enc_.setFileId(docID.get());
    // 暗号化オブジェクトを生成する。
    enc_.makeKeys();

    // The dictionary is filled from the encrypter after key generation: revision, key length,
    // filter, owner and user keys as strings, permissions and version.
    PDFLinearizedEncryptObject obj = new PDFLinearizedEncryptObject(my_, firstPageObjNumber_, 0);
    obj.add(new PDFDataDictionary());
    obj.addParameter("/R", new PDFDataDecimal(enc_.getRevisionNumber()));
    obj.addParameter("/Length", new PDFDataDecimal(enc_.getKeyLength()));
    obj.addParameter("/Filter", new PDFDataName(enc_.getFilter()));
    obj.addParameter("/O", new PDFDataString(enc_.getOwnerKey(), DEFAULT_PDF_ENCODING));
    obj.addParameter("/U", new PDFDataString(enc_.getUserKey(), DEFAULT_PDF_ENCODING));
    obj.addParameter("/P", new PDFDataDecimal(enc_.getPermission()));
    obj.addParameter("/V", new PDFDataDecimal(enc_.getAlgorhythmVersion()));

    return obj;
  }

  /**
   * 指定の文字列を行として指定の出力ストリームに出力する
   * @param line_ 出力対象文字列
   * @param out_ 出力ストリーム
   * @return 出力文字数（バイト数）
   */
  public static int writeLine(String line_, OutputStream out_) throws IOException {
    int len = -1;
    // Encodes the string as Cp1252 before writing; the returned count includes the line
    // terminator.
    len = PDFLinearizer.writeLine(line_.getBytes("Cp1252"), out_);
    return len;
  }

  /**
   * 指定の文字列を指定の出力ストリームに出力する
   * @param line_ 出力対象文字列
   * @param out_ 出力ストリーム
   * @return 出力文字数（バイト数）
   */
  public static int write(String line_, OutputStream out_) throws IOException {
    int len = -1;
    len = PDFLinearizer.write(line_.getBytes("Cp1252"), out_);
    return len;
  }

  /**
   * 指定のバイト配列を指定の出力ストリームに出力する
   * @param line_ 出力文字列を表現するバイト配列
   * @param out_ 出力ストリーム
   * @return 出力文字数（バイト数）
   */
  public static synchronized int write(byte[] line_, OutputStream out_) throws IOException {
    // Static and synchronized, so writes from every instance share one class lock. The array
    // length is returned as the byte count.
    int len = -1;
    out_.write(line_);
    len = line_.length;
    return len;
  }

  /**
   * 指定のバイト配列を行として指定の出力ストリームに出力する
   * @param line_ 出力文字列を表現するバイト配列
   * @param out_ 出力ストリーム
   * @return 出力文字数（バイト数）
   */
  public static int writeLine(byte[] line_, OutputStream out_) throws IOException {
    int len = 0;
    len += PDFLinearizer.write(line_, out_);
    // Appends MRK_CRLF, and the returned count includes its length.
    len += PDFLinearizer.write(MRK_CRLF, out_);
    return len;
  }

  private boolean isDebug() { return fIsDebug; }
  /**
   * Both printConsole overloads print only in debug mode.
   */
  private void printConsole(Throwable e_) { if(isDebug()) this.printConsole(getStackTrace(e_)); }

  private void printConsole(String message_) {
    if(isDebug()) {
      System.out.println("call:" + this.getClass().getName() + ":" + message_);
    }
  }

  /**
   * スタックトレースを文字列に変換して返す。
   */
  public static String getStackTrace(Throwable e_) {
    // Captures the printStackTrace output in a StringWriter and returns it as text.
    StringWriter s = new StringWriter();
    e_.printStackTrace(new PrintWriter(s));
    return s.toString();
  }

  /**
   * Pairs an object's number before and after renumbering. Lists of these pairs drive every
   * old-to-new number lookup.
   */
  class RenumberObjectInfo {
    private int fBeforNumber = -1;
    private int fAfterNumber = -1;

    public RenumberObjectInfo(int beforNumber_, int afterNumber_) {
      this.setBeforeNumber(beforNumber_);
      this.setAfterNumber(afterNumber_);
    }

    public void setBeforeNumber(int b_) {
      this.fBeforNumber = b_;
    }

    public int getBeforeNumber() {
      return this.fBeforNumber;
    }

    public void setAfterNumber(int b_) {
      this.fAfterNumber = b_;
    }

    public int getAfterNumber() {
      return this.fAfterNumber;
    }
  }
}
