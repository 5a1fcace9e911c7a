package jp.galnovo.documentparser.image;

import java.io.File;

/**
 * CCITTFax圧縮に関する情報
 */
public class CCITTFaxCompressionSpec
{
  public static final int GROUP_4 = -1;
  
  public static final int GROUP_3_1D = 0;

  public static final int GROUP_3_2D = 1;

  private int cols;
  
  private int rows;  
  
  private int k;
  
  private boolean byteAlign;

  private boolean doRTC;
  
  private boolean doEOL;

  private boolean blackIs1;

  private int damagedRowsBeforeError;
  
  private boolean uncompressedMode;
  
  private boolean exitUncAtRowEnd;

  private int reportRow;

  private File checkFile;
  
  /**
   * コンストラクタ
   */
  public CCITTFaxCompressionSpec()
  {
  }
  
  /**
   * 1ライン内の水平画素数を指定します。
   * @param cols 1ライン内の水平画素数
   */
  public void setCols(int cols)
  {
    this.cols = cols;
  }
  
  /**
   * スキャンライン数（垂直画素数）を指定します。
   * @param rows スキャンライン数
   */
  public void setRows(int rows)
  {
    this.rows = rows;
  }  
  
  /**
   * 圧縮タイプを指定します。
   * <ul>
   * <li>T.6（グループ 4 符号化）の場合　# GROUP_4 を設定します。</li>
   * <li>T.4（グループ 3 逐次法 による 1 次元符号化）の場合 # GROUP_3_1D を設定します。</li>
   * <li>T.4（グループ 3 逐次法 による 1&2 次元混合符号化）の場合 2D 符号化を行う間隔を設定します。</li>
   * </ul>
   * @param k 圧縮種別　又は　2D 符号化を行う間隔
   */
  public void setGroup(int k)
  {
    this.k = k;
  }
  
  /**
   * 圧縮データはバイト境界に揃えてあるかを設定します。デフォルト＝false
   * "byte-aligned" means "to begin on a byte boundary."
   * @param byteAlign
   */
  public void setByteAlign(boolean byteAlign)
  { 
    this.byteAlign = byteAlign;
  }

  /**
   * RTCを出力するかを設定します。デフォルト＝false
   * @param doRTC
   */
  public void setInsertRTC(boolean doRTC)
  {
    this.doRTC = doRTC; 
  }
  
  /**
   * EOLを出力するかを設定します。デフォルト＝false
   * EOL 付加の指定（# TRUE の時、EOL を付加します。デフォルトは # FALSE）
   * @param doEOL
   */
  public void setInsertEOL(boolean doEOL)
  {
    this.doEOL = doEOL; 
  }
  
  /**
   * 黒画素を 1 としてコード化しているか <br>
   * 終端情報を除去･挿入を行う場合、あるいは逐次法 MH適用の連結符号を適用する場合必要<br>
   * デフォルトは false<br>
   * T.4逐次法 MR, MMR の時、このフラグは無視される<br>
   * T.6,T.82,T.85の時、このフラグは無視される<br>
   * @param blackIs1
   */
  public void setBlackIs1(boolean blackIs1)
  {
    this.blackIs1 = blackIs1; 
  }
  
  /**
   * Uncompressedモード（非圧縮モード）データが含まれているかを設定します。デフォルト＝false
   * T4の時、このフラグは無視される。
   * @param uncompressedMode
   */
  public void setUncompressedMode(boolean uncompressedMode)
  {
    this.uncompressedMode = uncompressedMode; 
  }
  
  /**
   * デコード時にエラーが発生するまでのスキャンライン数を設定します。
   * @param damagedRowsBeforeError
   */
  public void setDamagedRowsBeforeError(int damagedRowsBeforeError)
  {
    this.damagedRowsBeforeError = damagedRowsBeforeError; 
  }

  /**
   * デコード時にデコード限界長まで到達した後（又はEOFB/RTCを検出した後）に、<br>
   * Uncompressedモード（非圧縮モード）の終了符号を期待するかを設定します。デフォルト＝false
   * T4の時、このフラグは無視される。
   * @param exitUncAtRowEnd
   */
  public void setExitUncAtRowEnd(boolean exitUncAtRowEnd)
  {
    this.exitUncAtRowEnd = exitUncAtRowEnd; 
  }

  /**
   * 指定したラインまで入力データを表示します。
   * 本情報はデコーダ動作を検証する場合に使用できます。
   * @param reportRow
   */
  public void setReportRow(int reportRow)
  {
    this.reportRow = reportRow; 
  }
  
  /**
   * チェックするファイルを指定し、そのファイルが存在しないか読めない場合はfalseを返します。<br>
   * @param file チェックするファイル
   */
  public boolean setCheckFile(File file)
  {
    if (file.exists() && file.canRead()) {
      this.checkFile = file;
      return true;  
    }
    
    return false;
  }
  
  /**
   * 1ライン内の水平画素（ピクセル）数を取得します。<br>
   * @return 1ライン内の水平画素数
   */
  public int cols()
  {
    return cols;
  }
  
  /**
   * 垂直画素数（スキャンライン数）を取得します。<br>
   * @return 垂直画素数
   */
  public int rows()
  {
    return rows;
  }
  
  /**
   * 符号化セットを取得します。<br>
   * $(W=<num>,H=<num>,K=<num>,BA=<bool>,[RTC=<bool>]<br>
   * [EOL=<bool>],[Next=<file-spec>],[BlackIs1=<bool>],[UncompressedMode=<bool>]<br>
   * [EBAATUER=<num>],[EARTUER=<num>],[RR=<num>],[CK=<file-spec>])<br>
   * K=0   :T.4逐次法 1次元符号化（MH）<br>
   * K=>0  :T.4逐次法 1&2次元混合符号化（K画素間隔の2D符号化）（MR）<br>
   * K=<0  :T.6グループ4符号化（MMR）<br>
   * -1    :Instruction K not specified<br>
   * @return 圧縮種別
   */
  public int group()
  {
    return k;
  }
  
  /**
   * 圧縮データはバイト境界に揃えてあるかを取得します。<br>
   * @return true: after every line, ignore fill bits through the next byte boundary.
   */
  public boolean byteAlign()
  {
    return byteAlign;
  }
  
  /**
   * RTCを出力するかを取得します。<br>
   * @return 
   */
  public boolean insertRTC()
  {
    return doRTC;
  }
  
  /**
   * EOLを出力するかを取得します。<br>
   * @return 
   */
  public boolean insertEOL()
  {
    return doEOL;
  }
  
  /**
   * 黒画素を1としてコード化しているかを取得します。<br>
   * @return true: 黒画素を1としてコード化
   */
  public boolean blackIs1()
  {
    return blackIs1;
  }

  /**
   * Uncompressedモード（非圧縮モード）データが含まれているかを取得します。<br>
   * @return 
   */
  public boolean uncompressedMode()
  {
    return uncompressedMode;
  }
  
  /**
   * デコード時にエラーが発生するまでのスキャンライン数を取得します。<br>
   *    EBAATUER=<c>: 全EOLのINT補完率補正用スキャンライン数(SR=50%Base)<br>
   *    EBAATUER=>0: エラーの指定したライン数以前の行は正しい<br>
   *    EBAATUER=<0 : エラーの指定したライン数以降の行は正しい<br>
   *    EBAATUER=0 : Errors, if any, occur only on this line but not<br>
   *      all the decoders completely agree on its content. The<br>
   *    correct content of all lines and errors on those lines<br>
   *      are not predictable.<br>
   *    EBAATUER not specified : Data is error free or line content is not<br>
   *      predictable<br>
   * @return 
   */
  public int damagedRowsBeforeError()
  {
    return damagedRowsBeforeError;
  }
  
  /**
   * デコード時にデコード限界長まで到達した後（又はEOFB/RTCを検出した後）に、<br>
   * Uncompressedモード（非圧縮モード）の終了符号を期待するかを取得します。<br>
   * T4の時、対応せず。
   * @return 
   */
  public boolean exitUncAtRowEnd()
  {
    return exitUncAtRowEnd;
  }
  
  /**
   * 指定したラインまで入力データを表示します。本情報はデコーダ動作を検証する場合に使用できます。<br>
   * T4の時、対応せず。
   * @return 
   */
  public int reportRow()
  {
    return reportRow;
  }

  /**
   * チェックするファイルを取得します。<br>
   * @return チェックするファイル
   */
  public File checkFile()
  {
    return checkFile;
  }
}
