/*
 * Swing check box that passes every JCheckBox constructor through unchanged and adds an integer
 * component ID that callers can set and read back.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class BasicJCheckBox extends JCheckBox 
{
	
	public BasicJCheckBox() 
	{
		super();
	}

	public BasicJCheckBox(String text) 
	{
		super(text);
	}

	public BasicJCheckBox(String text, boolean selected) 
	{
		super(text, selected);
	}

	public BasicJCheckBox(Action a) 
	{
		super(a);
	}

	public BasicJCheckBox(Icon icon) 
	{
		super(icon);
	}

	public BasicJCheckBox(Icon icon, boolean selected) 
	{
		super(icon, selected);
	}

	public BasicJCheckBox(String text, Icon icon) 
	{
		super(text, icon);
	}

	public BasicJCheckBox(String text, Icon icon, boolean selected) 
	{
		super(text, icon, selected);
	}

	
	
	/**
	 * -1 means no ID has been assigned. Nothing checks for duplicates, so uniqueness is up to the
	 * caller.
	 */
	private int fComponentID = -1;
    
    public void setComponentID(int id)
    {
        fComponentID = id;
    }
    
    public int getComponentID()
    {
        return fComponentID;
    }
}
