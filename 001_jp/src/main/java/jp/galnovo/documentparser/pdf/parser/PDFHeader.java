/*
 * Holds the PDF header element: the constructor hands the raw bytes to the PDFElement base, then
 * scans them line by line for the first line starting with "%PDF-" and parses the rest of that
 * line as a double version. setVersion rewrites the raw bytes and updates fVersion only if that
 * rewrite throws no IOException. Prefix and suffix are empty.
 */
package jp.galnovo.documentparser.pdf.parser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import jp.galnovo.documentparser.util.ErrorParser;

/**
 * ヘッダー情報を格納するクラス
 */
public class PDFHeader
  extends PDFElement
{
  /**
   * バージョン記載を表す文字列
   */
  private static final String VERSION_HEADER = "%PDF-";
  
  /**
   * バージョン情報(例：1.3ならば1.3とそのままの値)
   */
  private double fVersion;
  
  /**
   * コンストラクタ
   * @param raw ヘッダのbyte列
   */
  public PDFHeader(byte[] raw, PDF parent)
  {
    // The base constructor may already parse fRaw before the version scan runs.
    super(raw, parent);
    try
    {
      // ヘッダー情報の解析
      analysysHeader(raw);
    }
    catch (Exception e)
    {
      // Any failure, such as a NumberFormatException from a non-numeric version, is recorded here
      // and fVersion keeps its default of 0.0.
      ErrorParser error = new ErrorParser(-1, "header analysys error!!", e);
      setError(error);
      e.printStackTrace();
    }
  }


  protected byte[] getBytesPrefix()
  {
    return new byte[]{};
  }

  public PDFHeader getClone()
  {
    // The clone is rebuilt from the current serialized bytes, so it re-reads the version from
    // them.
    return new PDFHeader(getBytes(), fParent);
  }

  protected byte[] getBytesSurfix()
  {
    return new byte[]{};
  }
  

  public byte[] getBytes()
  {
    return super.getBytes();
  }


  /**
   * get version
   * @return version
   */
  public String getVersion()
  {
    return String.valueOf(fVersion);
  }



  /**
   * ファイルのバージョン変更
   * @param version バージョン
   */
  public void setVersion(double version)
  {
    try
    {
      replaceVersion(version);
      fVersion = version;
    }
    catch (IOException e)
    {
      ErrorParser error = new ErrorParser(-1, "replace version error!!", e);
      setError(error);
      e.printStackTrace();
    }
  }


  
  // ヘッダー情報の解析
  private void analysysHeader(byte[] raw) throws IOException
  {
    if (raw == null)
    {
      return;
    }

    BufferedReader in = new BufferedReader(
        new InputStreamReader(
          new ByteArrayInputStream(raw), "ASCII"));
    
    String line;
    while ((line = in.readLine()) != null)
    {
      if (line.startsWith(VERSION_HEADER))
      {
        int indext = line.indexOf(VERSION_HEADER);
        String verstr = line.substring(indext + VERSION_HEADER.length());
        fVersion = Double.parseDouble(verstr);
        break;
      }
    }
  }

  // バージョン情報置換
  private void replaceVersion(double version) throws IOException
  {
    byte[] temp = fRaw;
    // The bytes are rewritten only when they begin exactly with "%PDF-"; otherwise fRaw is kept
    // while the caller still sets fVersion.
    if (
        (temp != null)
        && (temp.length > 4)
        && (temp[0] == '%')
        && (temp[1] == 'P')
        && (temp[2] == 'D')
        && (temp[3] == 'F')
        && (temp[4] == '-')
      )
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(temp, 0, 5);
      out.write(String.valueOf(version).getBytes("ASCII"));
      // For "%PDF-1.3\r\n..." and version 1.5, the output is "%PDF-1.5" and then everything from
      // the "\r" onward.
      int cur = out.size();
      for (int i = 5;i < temp.length; i++)
      {
        if ((temp[i] == '\r') || (temp[i] == '\n'))
        {
          out.write(temp, i, temp.length - i);
          break;
        }
      }
      // An unchanged size means no CR or LF followed the version, so a CR ends the header line.
      if (out.size() == cur)
      {
        // 後続がなければ0D出力
        out.write(0x0D);
      }
      
      fRaw = out.toByteArray();
    }
  }
}
