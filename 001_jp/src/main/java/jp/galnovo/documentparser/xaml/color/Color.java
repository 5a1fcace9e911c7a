/*
 * Abstract colour base; every concrete subclass must implement toString itself.
 */
package jp.galnovo.documentparser.xaml.color;

public abstract class Color
{

	/**
     * uRXgN^
     */
	public Color()
	{
		super();
	}

	abstract public String toString();
}
