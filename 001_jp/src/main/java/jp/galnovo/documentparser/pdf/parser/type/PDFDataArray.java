/*
 * Array container; collect wraps nested instances in brackets.
 */
package jp.galnovo.documentparser.pdf.parser.type;

public class PDFDataArray extends PDFDataBaseArray
{
}
