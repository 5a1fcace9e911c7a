/*
 * Top-level container; collect inlines its children without delimiters.
 */
package jp.galnovo.documentparser.pdf.parser.type;

public class PDFDataRoot extends PDFDataBaseArray
{
}
