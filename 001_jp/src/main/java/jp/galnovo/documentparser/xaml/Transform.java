package jp.galnovo.documentparser.xaml;

/**
 * Transform Abstract class.
 * 
 */
public abstract class Transform {
}
