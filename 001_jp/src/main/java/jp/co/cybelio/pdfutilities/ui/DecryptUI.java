/*
 * Panel with one password field for the owner password, loaded from and saved to the profile under
 * the Password key.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JPasswordField;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

public class DecryptUI extends PDFUtilPluginUI{
	public JPasswordField cPassword;
	public DecryptUI(String name,String version){
		super(name,version);
		setName("Decrypt");
		draw3DLabel(this,"パスワード",LABEL_COLOR,getPosition());

		add(new DummyComponent(5),getPosition().nextCol());

		cPassword = new JPasswordField("");
		cPassword.setPreferredSize(new Dimension(350,25));
		cPassword.setToolTipText("オーナー権限のあるパスワードを指定");
		add(cPassword,getPosition().nextCol().expandW());
		add(new DummyComponent(100),getPosition().nextRow().expandH());
	}
	/**
	 * A missing key clears the field to empty.
	 */
	public void buildUiFromProfile(PropertyFile pf){
		cPassword.setText(pf.getProperty("Password",""));
	}
	public String createProfileFromUi(){
		StringBuffer profile = new StringBuffer();
		profile.append("Method=").append(getPluginName()).append("\r\n");
		profile.append("PluginVersion=").append(getPluginVersion()).append("\r\n");
		// getText returns the password as plain text, and it is written into the profile
		// unchanged.
		profile.append("Password=").append(cPassword.getText()).append("\r\n");
		return profile.toString();
	}
	/**
	 * No listeners are registered on this panel, so neither handler has anything to do.
	 */
	public void actionPerformed(ActionEvent e){
	}
	public void stateChanged(ChangeEvent e){
		
	}
	/**
	 * All six flags are true, unlike ConfigPanel, which disables task and apply.
	 */
	public boolean enableInput(){ return true; }
	public boolean enableOutput(){ return true; }
	public boolean enableTask(){ return true; }
	public boolean enableLoad(){ return true; }
	public boolean enableSave(){ return true; }
	public boolean enableApply(){ return true; }
}
