/*
 * Declares an empty abstract base with no state or methods.
 */
package jp.galnovo.documentparser.xaml;

public abstract class OutLine {
}
