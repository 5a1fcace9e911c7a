package jp.galnovo.documentparser.emf.parser;

/**
 * EMF Parse class.
 *
*/
public class EMF {
}
