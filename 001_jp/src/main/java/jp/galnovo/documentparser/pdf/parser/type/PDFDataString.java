/*
 * Holds a PDF string value as plain bytes in fValueString and converts it to and from its written
 * form in fRaw. encode() writes the literal form, wrapped in parentheses with backslash escapes.
 * decode() reads either that literal form or the angle-bracket hex form, and the first raw byte
 * decides which. getHexValue() renders the current value in hex form without touching fRaw. The
 * static escapeBytes() applies the same escape table as encode() to any byte array.
 */
package jp.galnovo.documentparser.pdf.parser.type;

import java.io.ByteArrayOutputStream;

import jp.galnovo.documentparser.util.ErrorParser;

public class PDFDataString extends PDFDataBaseString {

  //////////////////////////////////////////////////////////////////////
  // ctor

  /** from raw stream */
  public PDFDataString(byte[] pRaw) {
    super(pRaw);
  }
  
  /** from String */
  public PDFDataString(String pValue) {
    super(pValue,DEFAULT_PDF_ENCODING);
  }

  /** from String with encoding */
  public PDFDataString(String pValue, String pEncoding) {
    super(pValue,pEncoding);
  }
  
  /** from byte array */
  public PDFDataString(byte[] pValue, String pEncoding) {
    super(pValue,pEncoding);
  }
  
  /** from char array with default encoding */
  public PDFDataString(char[] pValue) {
    super(pValue,DEFAULT_PDF_ENCODING);
  }
  
  /** from char array */
  public PDFDataString(char[] pValue, String pEncoding) {
    super(pValue,pEncoding);
  }

  //////////////////////////////////////////////////////////////////////
  // get hex value
  public byte[] getHexValue() {
    // Builds the hex form from the decoded value fValueString, so it reflects the current value
    // rather than whichever form fRaw was parsed from.
    return encodeToHex(fValueString);
  }

  /** encode to hex */
  private byte[] encodeToHex(byte[] pBytes) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // 0x3C and 0x3E are the ASCII angle brackets that delimit a PDF hex string; ByteToHex
      // supplies the digits for each byte between them.
      out.write(0x3C);
      for(int i=0; i<pBytes.length; ++i) {
        out.write(ByteToHex(pBytes[i]));
      }
      out.write(0x3E);
    } catch (Exception e) {
      setError(new ErrorParser(-1,"in "+this.getClass().getName(),e));
    }
    return out.toByteArray();
  }

  //////////////////////////////////////////////////////////////////////
  // implements PDFData
  
  /** escape characters */
  protected void encode() {
    
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] data = fValueString;
    
    try {
      // Every parenthesis in the value is escaped, so the written literal stays balanced whatever
      // the value holds; for example the value a(b is written as (a\(b).
      out.write(0x28);
      for(int i=0; i<data.length; ++i) {
        
        // CR(0x0D)
        if(data[i]==0x0D) {
          out.write(0x5C);
          out.write(0x72);
        // LF(0x0A)
        } else if(data[i]==0x0A) {
          out.write(0x5C);
          out.write(0x6E);
        // tab(0x09)
        } else if(data[i]==0x09) {
          out.write(0x5C);
          out.write(0x74);
        // form feed(0x0C)
        } else if(data[i]==0x0C) {
          out.write(0x5C);
          out.write(0x66);
        // ( ( 0x28)
        } else if(data[i]==0x28) {
          out.write(0x5C);
          out.write(0x28);
        // ) (  0x29)
        } else if(data[i]==0x29) {
          out.write(0x5C);
          out.write(0x29);
        // backspace(0x08)
        } else if(data[i]==0x08) {
          out.write(0x5C);
          out.write(0x62);
        // \ ( 0x5C)
        } else if(data[i]==0x5C) {
          out.write(0x5C);
          out.write(0x5C);
        } else {
          out.write(data[i]);
        }
      }
      out.write(0x29);
    } catch (Exception e) {
      setError(new ErrorParser(-1,"in "+this.getClass().getName(),e));
    }
    fRaw = out.toByteArray();
  }

  /** unescape characters */
  protected void decode() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] data = fRaw;

    try {
      // hex format
      if(data[0]==0x3C) {
        
        byte[] line = new byte[2];
        int n = 0;
        // The loop runs from index 1 to length-2, so the opening and closing delimiters are never
        // read as content; bytes matched by CHR_IGNORE are skipped and the rest are taken two
        // digits at a time.
        for(int i = 1; i < data.length-1; ++i) {
          if(bMatch(data[i],CHR_IGNORE)) continue;
          line[n++]=data[i];
          if(n==2) {
            out.write(HexToByte(line));
            n = 0;
          }
        }
        // An odd digit count leaves one digit pending; it is padded with 0x30, the ASCII digit
        // zero, so <ABC> decodes to the bytes 0xAB and 0xC0.
        if(n==1) {
          line[1]=0x30;
          out.write(HexToByte(line));
        }
      // normal format
      } else {
        
        // Same bounds as the hex branch, so the enclosing parentheses are excluded.
        for(int i = 1; i < data.length-1; ++i) {
          byte _temp = 0;

          if(data[i]==0x5C){
            // A backslash consumes the next byte as its escape code; an unrecognised code yields
            // that byte alone and drops the backslash.
            ++i;
            // CR(0x0D)
            if(data[i]==0x72) {
              _temp = 0x0D;
            // LF(0x0A)
            } else if(data[i]==0x6E) {
              _temp = 0x0A;
            // tab(0x09)
            } else if(data[i]==0x74) {
              _temp = 0x09;
            // form feed(0x0C)
            } else if(data[i]==0x66) {
              _temp = 0x0C;
            // ( ( 0x28)
            } else if(data[i]==0x28) {
              _temp = 0x28;
            // ) (  0x29)
            } else if(data[i]==0x29) {
              _temp = 0x29;
            // backspace(0x08)
            } else if(data[i]==0x62) {
              _temp = 0x08;
            // \ ( 0x5C)
            } else if(data[i]==0x5C) {
              _temp = 0x5C;
            // octal format
            } else if(bMatch(data[i],CHR_OCTAL)) {
              // n counts the octal digits, at most three, and the scan never reaches into the
              // closing delimiter.
              int n = 1;
              while(n<3 && i+n<data.length-1 && bMatch(data[i+n],CHR_OCTAL)) ++n;
              // Digits are right-aligned in a template of ASCII zeros, so \53 gives tmpOct
              // '0','5','3' and \7 gives '0','0','7' before OctToByte.
              byte[] tmpOct = {0x30,0x30,0x30};
              for(int k=0; k<n; ++k) tmpOct[3-n+k] = data[i+k];
              _temp=OctToByte(tmpOct);
              // move to the last octal digit; the loop steps past it
              i += n-1;
            // line continuation
            } else if(data[i]==0x0D) {
              // A backslash followed by CR, CRLF or LF is a line continuation and writes nothing;
              // the extra ++i swallows the LF of a CRLF pair.
              if(i+1<data.length-1 && data[i+1]==0x0A) ++i;
              continue;
            } else if(data[i]==0x0A) {
              continue;
            } else {
              _temp = data[i];
            }
          } else {
            _temp = data[i];
          }
          out.write((byte)_temp);
        }
      }

    } catch (Exception e) {
      setError(new ErrorParser(-1,"in "+this.getClass().getName(),e));
    }
    // Even after a caught error, the bytes decoded so far become the value.
    fValueString = out.toByteArray();
  }

  /////////////////////////////////////////////////////////////////////////////
  // static method
  
  public static byte[] escapeBytes(byte[] pRaw) {
    // Uses the same escape table as encode() but writes no enclosing parentheses, so the result
    // can be placed inside a literal built elsewhere; an empty input gives an empty array.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    byte[] data = pRaw;
    try {
      for(int i=0; i<data.length; ++i) {
        
        // CR(0x0D)
        if(data[i]==0x0D) {
          out.write(0x5C);
          out.write(0x72);
        // LF(0x0A)
        } else if(data[i]==0x0A) {
          out.write(0x5C);
          out.write(0x6E);
        // tab(0x09)
        } else if(data[i]==0x09) {
          out.write(0x5C);
          out.write(0x74);
        // form feed(0x0C)
        } else if(data[i]==0x0C) {
          out.write(0x5C);
          out.write(0x66);
        // ( ( 0x28)
        } else if(data[i]==0x28) {
          out.write(0x5C);
          out.write(0x28);
        // ) (  0x29)
        } else if(data[i]==0x29) {
          out.write(0x5C);
          out.write(0x29);
        // backspace(0x08)
        } else if(data[i]==0x08) {
          out.write(0x5C);
          out.write(0x62);
        // \ ( 0x5C)
        } else if(data[i]==0x5C) {
          out.write(0x5C);
          out.write(0x5C);
        } else {
          out.write(data[i]);
        }
      }
    } catch (Exception e) {
      setError(new ErrorParser(-1,"in PDFDataString",e));
    }
    return out.toByteArray();
  }
  
} // end of class
