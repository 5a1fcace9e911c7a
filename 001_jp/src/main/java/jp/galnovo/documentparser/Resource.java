/*
 * Declares an empty public class with no fields or methods.
 */
package jp.galnovo.documentparser;

public class Resource {
}
