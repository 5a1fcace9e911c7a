/*
 * Swing combo box that passes the JComboBox constructors through unchanged and adds an integer
 * component ID kept in one field.
 */
package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class BasicJComboBox extends JComboBox 
{
	
	/***************************************************************************************
	 * コンストラクタ
	 **************************************************************************************/
	public BasicJComboBox() 
	{
		super();
	}

	public BasicJComboBox(Object[] items) 
	{
		super(items);
	}

	public BasicJComboBox(Vector items) 
	{
		super(items);
	}

	public BasicJComboBox(ComboBoxModel aModel) 
	{
		super(aModel);
	}
	
	

	/***************************************************************************************
	 * 自作メソッド
	 **************************************************************************************/
	
	private int fComponentID = -1;
    
    /**
     * The ID stays -1 until this is called. Any int is accepted, duplicates included, and the
     * value does not affect the box's display or selection.
     */
    public void setComponentID(int id)
    {
        fComponentID = id;
    }
    
    public int getComponentID()
    {
        return fComponentID;
    }
}
