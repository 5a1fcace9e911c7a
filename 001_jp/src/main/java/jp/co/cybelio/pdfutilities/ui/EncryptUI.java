/*
 * Builds a Swing panel for PDF encryption settings: owner and user passwords, a revision choice,
 * and permission controls. It also converts between those controls and key=value profile text. A
 * combo box offers revision 2 (40-bit) and, only when PDFCrypter reports level 128, revision 3
 * (128-bit); actionPerformed shows just the matching permission panel. buildUiFromProfile sets the
 * controls from the bits of the stored Permission value, and createProfileFromUi turns the
 * controls back into a Permission value through PDFEncrypter.getPermission. Every registered
 * control event recomputes that value into the label at the bottom.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.pdf.parser.crypter.PDFCrypter;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.galnovo.documentparser.pdf.parser.crypter.PDFEncrypter;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

/**
 * Plugin UI for the encryption step; the public component fields are read by buildUiFromProfile,
 * createProfileFromUi and actionPerformed, so all of them are created in the constructor before
 * any of those run.
 */
public class EncryptUI extends PDFUtilPluginUI {

	public JTextField			cOwnerPassword;
	public JTextField			cUserPassword;
	/**
	 * Shows the permission number that createProfileFromUi would currently write; actionPerformed
	 * rewrites it after each control event.
	 */
	public JLabel				cPermissionValue;

	/**
	 * Index 0 means revision 2 with the 40-bit panel, and index 1 means revision 3 with the
	 * 128-bit panel; both loading and saving rely on this index-to-revision mapping.
	 */
	public JComboBox		cRevision;

	/**
	 * The 40-bit check boxes are worded as prohibitions ("do not allow ..."), so checked means
	 * denied, and their values are negated before they reach getPermission.
	 */
	public JPanel				c40bitPanel;
	public JCheckBox			c40bitPrint;
	public JCheckBox			c40bitModify;
	public JCheckBox			c40bitCopy;
	public JCheckBox			c40bitForm;

	/**
	 * The 128-bit controls are worded as grants, so their states and combo indexes go to
	 * getPermission as they are.
	 */
	public JPanel				c128bitPanel;
	public JCheckBox			c128bitAccess;
	public JCheckBox			c128bitCopy;
	public JComboBox		c128bitModify;
	public JComboBox		c128bitPrint;

	public EncryptUI(String Name, String Verion) {
		super(Name, Verion);
		setName("Encrypt");
		
		draw3DLabel(this,"パスワード", LABEL_COLOR, getPosition());
		cOwnerPassword  = new JPasswordField("");
		cOwnerPassword.setPreferredSize( new Dimension( 170,25));
		add(cOwnerPassword, getPosition().nextCol().expandW());

		add(new PDFUtilPluginUI.DummyComponent(), getPosition().nextCol());
		
		cUserPassword  = new JPasswordField("");
		cUserPassword.setPreferredSize( new Dimension( 170,25));
		add(cUserPassword, getPosition().nextCol().expandW());
		
		draw3DLabel(this,"暗号化レベル", LABEL_COLOR, getPosition().nextRow());

		String items[];
		
		// A second, 128-bit entry is offered only at level 128, so with any other level the combo
		// holds one item and revision 3 cannot be chosen.
		if(PDFCrypter.getLevelToEncryption() == 128)
			items = new String[]{
					"40bit RC4(Acrobat 3.x,4.x)",
					"128bit RC4(Acrobat 5)"};
		else
			items = new String[]{
					"40bit RC4(Acrobat 3.x,4.x)"};
		
		cRevision = new JComboBox(items);
		cRevision.setBounds( 110, 65, 200, 25);
		cRevision.setOpaque( false);
		cRevision.addActionListener( this);
		add(cRevision, getPosition().nextCol());

		c40bitPanel = new JPanel();
		c40bitPanel.setLayout( new GridLayout(5,1,1,1));
		c40bitPanel.setBounds( 30, 105, 450, 130);
		c40bitPanel.setOpaque( false);
		c40bitPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		c40bitPrint = new JCheckBox("印刷を許可しない");
		c40bitPrint.setBounds( 10, 10, 400, 25);
		c40bitPrint.setOpaque(false);
		c40bitPrint.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c40bitPrint.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c40bitPrint.addActionListener( this);
		c40bitPanel.add(c40bitPrint);
		c40bitModify = new JCheckBox("文書の変更を許可しない");
		c40bitModify.setBounds( 10, 30, 400, 25);
		c40bitModify.setOpaque(false);
		c40bitModify.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c40bitModify.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c40bitModify.addActionListener( this);
		c40bitPanel.add(c40bitModify);
		c40bitCopy = new JCheckBox("内容のコピーを許可しない、アクセシビリティを無効にする");
		c40bitCopy.setBounds( 10, 50, 400, 25);
		c40bitCopy.setOpaque(false);
		c40bitCopy.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c40bitCopy.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c40bitCopy.addActionListener( this);
		c40bitPanel.add(c40bitCopy);
		c40bitForm = new JCheckBox("注釈とフォームフィールドの追加や変更を許可しない");
		c40bitForm.setBounds( 10, 70, 400, 25);
		c40bitForm.setOpaque(false);
		c40bitForm.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c40bitForm.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c40bitForm.addActionListener( this);
		c40bitPanel.add(c40bitForm);
		add(c40bitPanel, getPosition().nextRow().width());

		c128bitPanel = new JPanel();
		c128bitPanel.setLayout( new GridBagLayout());
		c128bitPanel.setOpaque( false);
		c128bitPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
		
		GBLayouter gbl = new GBLayouter();
		JLabel lbl = new JLabel("印刷を許可 :");
		lbl.setBounds(15, 10, 100, 25);
		c128bitPanel.add(lbl, gbl);
		String items2[] = {"許可しない","低解像度(150dpi)","高解像度"};
		c128bitPrint = new JComboBox(items2);
		c128bitPrint.setBounds(100, 10, 300, 25);
		c128bitPrint.setOpaque(false);
		c128bitPrint.addActionListener( this);
		c128bitPanel.add(c128bitPrint, gbl.nextCol());
		c128bitPanel.add(new PDFUtilPluginUI.DummyComponent(), gbl.nextCol().expandW());
		
		JLabel lbl2 = new JLabel("変更を許可 :");
		lbl2.setBounds(15, 40, 100, 25);
		c128bitPanel.add(lbl2, gbl.nextRow());
		String items3[] = {"許可しない",
				"ページの挿入、削除、回転","フォームフィールドの入力と署名",
				"注釈作成、フォームフィールドの入力と署名", "ページの抽出を除くすべての操作"};
		c128bitModify = new JComboBox(items3);
		c128bitModify.setBounds(100, 40, 300, 25);
		c128bitModify.setOpaque(false);
		c128bitModify.addActionListener( this);
		c128bitPanel.add(c128bitModify, gbl.nextCol());
		c128bitPanel.add(new PDFUtilPluginUI.DummyComponent(), gbl.nextCol().expandW());
		
		c128bitCopy = new JCheckBox("テキスト、画像、およびその他の内容のコピーを有効にする");
		c128bitCopy.setBounds( 10, 70, 400, 25);
		c128bitCopy.setOpaque(false);
		c128bitCopy.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c128bitCopy.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c128bitCopy.addActionListener( this);
		c128bitPanel.add(c128bitCopy,gbl.nextRow().width());
		c128bitAccess = new JCheckBox("スクリーンリーダーデバイスのテキストアクセスを有効にする");
		c128bitAccess.setBounds( 10, 90, 400, 25);
		c128bitAccess.setOpaque(false);
		c128bitAccess.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
		c128bitAccess.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		// Copy selection forces this box checked and disabled, so the disabled-selected icon keeps
		// the custom checked image visible in that state.
		c128bitAccess.setDisabledSelectedIcon( new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
		c128bitAccess.addActionListener( this);
		c128bitPanel.add(c128bitAccess, gbl.nextRow().width());
		add(c128bitPanel, getPosition().nextRow().width());

		// The 40-bit panel starts visible to match the combo's initial index 0; only
		// actionPerformed switches panels afterwards.
		c40bitPanel.setVisible(true);
		c128bitPanel.setVisible(false);

		// The value -4 is a fixed starting text that stays until the first action event recomputes
		// it.
		cPermissionValue = new JLabel("現在のパーミッション値 :  -4");
		cPermissionValue.setBounds(30,240,200,25);
		add(cPermissionValue, getPosition().nextRow().width());
		
		add( new PDFUtilPluginUI.DummyComponent(), getPosition().nextRow().expandH());
	}

	/**
	 * Restores the controls from a profile; with no Revision key it uses 2, and with no Permission
	 * key it uses -4, which is the same number the label starts with.
	 */
	public void buildUiFromProfile(PropertyFile pData) {

		cOwnerPassword.setText( pData.getProperty("OwnerPassword",""));
		cUserPassword.setText( pData.getProperty("UserPassword",""));
		int rev = pData.getProperty("Revision",2);
		int per = pData.getProperty("Permission",-4);
		// A set bit means the action is permitted, so the matching "do not allow" box is cleared,
		// and a clear bit checks it.
		if( rev == 2){
			if( DocumentParserImplements.isSetBit( per,2))
				c40bitPrint.setSelected(false);
			else
				c40bitPrint.setSelected(true);
			
			if( DocumentParserImplements.isSetBit( per,3))
				c40bitModify.setSelected(false);
			else
				c40bitModify.setSelected(true);
			
			if( DocumentParserImplements.isSetBit( per,4))
				c40bitCopy.setSelected(false);
			else
				c40bitCopy.setSelected(true);
		
			if( DocumentParserImplements.isSetBit( per,5))
				c40bitForm.setSelected(false);
			else
				c40bitForm.setSelected(true);
			
			// This runs after the boxes are set because JComboBox fires an action event on
			// setSelectedIndex, and actionPerformed then shows the 40-bit panel and computes the
			// label from the boxes just loaded.
			cRevision.setSelectedIndex( 0);
		} else if( rev == 3){

			if( DocumentParserImplements.isSetBit( per,9))
				c128bitAccess.setSelected(true);
			else
				c128bitAccess.setSelected(false);
			
			if( DocumentParserImplements.isSetBit( per,4))
				c128bitCopy.setSelected(true);
			else
				c128bitCopy.setSelected(false);

			// The modify choice is tested from the widest bit combination down, so the first full
			// match wins; for example, bits 5 to 8 set without bit 3 select index 3.
			if( DocumentParserImplements.isSetBit( per,3) &&
					DocumentParserImplements.isSetBit( per,5) &&
					DocumentParserImplements.isSetBit( per,6) &&
					DocumentParserImplements.isSetBit( per,7) &&
					DocumentParserImplements.isSetBit( per,8) )
				c128bitModify.setSelectedIndex( 4);
			else if( DocumentParserImplements.isSetBit( per,5) &&
					DocumentParserImplements.isSetBit( per,6) &&
					DocumentParserImplements.isSetBit( per,7) &&
					DocumentParserImplements.isSetBit( per,8) )
				c128bitModify.setSelectedIndex( 3);
			else if( DocumentParserImplements.isSetBit( per,6) &&
					DocumentParserImplements.isSetBit( per,7) &&
					DocumentParserImplements.isSetBit( per,8) )
				c128bitModify.setSelectedIndex( 2);
			else if( DocumentParserImplements.isSetBit( per,6) &&
					DocumentParserImplements.isSetBit( per,7) &&
					DocumentParserImplements.isSetBit( per,10) )
				c128bitModify.setSelectedIndex( 1);
			else
				c128bitModify.setSelectedIndex( 0);
			
			// Bit 2 together with bit 11 selects index 2 ("high resolution"), bit 2 alone selects
			// index 1, and anything else selects index 0 ("do not allow").
			if( DocumentParserImplements.isSetBit( per,2) &&
					DocumentParserImplements.isSetBit( per,11))
				c128bitPrint.setSelectedIndex( 2);
			else if( DocumentParserImplements.isSetBit( per,2))
				c128bitPrint.setSelectedIndex( 1);
			else
				c128bitPrint.setSelectedIndex( 0);

			// Index 1 exists only at encryption level 128; otherwise the revision selection is
			// left as it is. Selecting index 1 fires actionPerformed, which shows the 128-bit
			// panel and computes the label.
			if( cRevision.getItemCount() > 1)
				cRevision.setSelectedIndex( 1);
		}
	}

	/**
	 * Writes the profile as CRLF-terminated key=value lines, using the same keys that
	 * buildUiFromProfile reads back.
	 */
	public String createProfileFromUi() {
		StringBuffer pData = new StringBuffer();

		pData.append( "Method="+getPluginName()+ "\r\n");
		pData.append( "PluginVersion="+getPluginVersion()+ "\r\n");
		pData.append( "OwnerPassword="+ cOwnerPassword.getText()+ "\r\n");
		pData.append( "UserPassword="+ cUserPassword.getText()+ "\r\n");
		// Only indexes 0 and 1 produce lines; with any other index, such as -1 when nothing is
		// selected, neither Revision nor Permission is written.
		if( cRevision.getSelectedIndex() == 0){
			pData.append( "Revision=2\r\n");
			pData.append( "Permission="+ PDFEncrypter.getPermission(!c40bitPrint.isSelected(), !c40bitModify.isSelected(),
					!c40bitCopy.isSelected(), !c40bitForm.isSelected())+ "\r\n");
		} else if( cRevision.getSelectedIndex() == 1){		
			pData.append( "Revision=3\r\n");
			pData.append( "Permission="+ PDFEncrypter.getPermission(c128bitAccess.isSelected(), c128bitCopy.isSelected(),
					c128bitModify.getSelectedIndex(), c128bitPrint.getSelectedIndex())+ "\r\n");
		}
		return pData.toString();
	}

	/* (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ae) {
		
		// Registered check boxes and combos all call this handler, but only a revision change or a
		// copy change needs extra work before the label refresh below.
		if( ae.getSource().equals( cRevision)){
			if( cRevision.getSelectedIndex() == 0){
				c40bitPanel.setVisible(true);
				c128bitPanel.setVisible(false);
			} else {
				c40bitPanel.setVisible(false);
				c128bitPanel.setVisible(true);
			}
		} else if( ae.getSource().equals( c128bitCopy)){
			// Allowing copy also forces screen-reader access on and locks that box; clearing copy
			// only unlocks it and leaves its checked state unchanged.
			if( c128bitCopy.isSelected()){
				c128bitAccess.setSelected( true);
				c128bitAccess.setEnabled( false);
			} else {
				c128bitAccess.setEnabled( true);
			}
		}
		// The label is recomputed from the panel that matches the current revision, using the same
		// arguments as createProfileFromUi, so it always shows the value a save would write.
		if( cRevision.getSelectedIndex() == 0){
			// 40bit
			cPermissionValue.setText("現在のパーミッション値 :  "
					+ PDFEncrypter.getPermission(!c40bitPrint.isSelected(), !c40bitModify.isSelected(),
							!c40bitCopy.isSelected(), !c40bitForm.isSelected()));
		} else {
			cPermissionValue.setText("現在のパーミッション値 :  "
					+ PDFEncrypter.getPermission(c128bitAccess.isSelected(), c128bitCopy.isSelected(),
							c128bitModify.getSelectedIndex(), c128bitPrint.getSelectedIndex()));
		}
	}
	/* (非 Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {

	}
	/**
	 * All six enable* methods return true, so every common plugin action is offered for this step.
	 */
	public boolean enableInput() {
		return true;
	}
	public boolean enableOutput() {
		return true;
	}
	public boolean enableTask() {
		return true;
	}
	public boolean enableLoad() {
		return true;
	}
	public boolean enableSave() {
		return true;
	}
	public boolean enableApply() {
		return true;
	}

}
