/*
 * Holds one outline entry: its level and its description are set once by the constructor, while
 * its name and target can be set later. The constructor stores its name argument as the
 * description, so getName returns null until setName is called. The default level of 1 is always
 * overwritten by the constructor.
 */
package jp.galnovo.documentparser.xaml.xps;

import jp.galnovo.documentparser.xaml.OutLine;

/**
 * XPSOutLineクラスは、アウトラインを作成する情報を持ったクラスです。
 * <br>
 *
 */
public class XPSOutLine extends OutLine {

	private String fName = null;
	
	private int fLevel = 1;
	
	private String fDesc = null;
	
	private String fTarget = null; 
	
	public XPSOutLine(int level,String name){
		setLevel(level);
		setDescription(name);
	}
	
	public void setName(String name){
		fName = name;
	}
	
	public String getName(){
		return fName;
	}
	
	private void setLevel(int level){
		 fLevel = level;
	}
	
	public int getLevel(){
		return fLevel;
	}
	
	private void setDescription(String description){
		 fDesc = description;
	}
	
	public String getDescription(){
		return fDesc;
	}
	
	public void setTarget(String target){
		fTarget = target;
	}
	
	public String getTarget(){
		return fTarget;
	}
	
	
}
