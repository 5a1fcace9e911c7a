package jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicFileFilter;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.SystemProperty;

import sun.io.ByteToCharConverter;

public class AboutDialog extends BasicJDialog {
	private Container rootPane = null;
	
	private GridBagLayout gridBagLayout = null;
	
	private JPanel westPane   = null;
	private JPanel centerPane = null;
	private JPanel tailPane   = null;
	
	private JButton jBtn_Ok   = null;
	private JButton jBtn_Save = null;
	private JLabel jLbl_version_head = null;
	private JLabel jLbl_version = null;
	private JLabel jLbl_product_head = null;
	private JLabel jLbl_product = null;
	private JLabel jLbl_copyright = null;
	private JTextArea jTxtArea_comments = null;
	private JLabel jLbl_image = null;
	private JScrollPane fSysInfoPane = null;
	/**
	 * The one model behind the table display, the saved file and the public add and insert
	 * methods.
	 */
	private DefaultTableModel fSysInfoTableModel = null;
	private JTable    fSysInfoTable  = null;
	
	/**
	 * These fields are kept from the constructor so saveInfomation can write them later. A null
	 * value comes out as the text null through string concatenation.
	 */
	private String fProduct   = null;
	private String fVersion   = null;
	private String fCopyright = null;
	private String fComments  = null;
	
	/**
	 * Constructor AboutDialog.
	 * @param aFrame
	 * @param aProduct
	 * @param aVersion
	 * @param aCopyright
	 * @param aComments
	 */
	public AboutDialog(Frame aFrame, String aProduct, String aVersion, String aCopyright, String aComments) {
		// Passing a null icon means no image label is created, so grid row 0 stays empty.
		this(aFrame, aProduct, aVersion, aCopyright, aComments, null);
	}
	
	/**
	 * Constructor AboutDialog.
	 * @param aFrame
	 * @param aProduct
	 * @param aVersion
	 * @param aCopyright
	 * @param aComments
	 * @param aIcon
	 */
	public AboutDialog(Frame aFrame, String aProduct, String aVersion, String aCopyright, String aComments, Icon aIcon) {
		super(aFrame);
		// Anything thrown while building is printed and not rethrown, so the caller still receives
		// the dialog object.
		try {
			init(aProduct, aVersion, aCopyright, aComments, aIcon);
			// This runs after init because centring reads the preferred size of the added
			// components. setEscClose attaches its listener only to components that exist at that
			// moment.
			super.setCenterPosition(aFrame);
			super.setEscClose();
			pack();
			jBtn_Ok.requestFocus();
		} catch(RuntimeException ex) {
			ex.printStackTrace();
		} catch(Throwable ex) {
			ex.printStackTrace();
		}
	}
	
	private void init(String aProduct, String aVersion, String aCopyright, String aComments, Icon aIcon) throws Throwable {
		fProduct   = aProduct;
		fVersion   = aVersion;
		fCopyright = aCopyright;
		fComments  = aComments;
		super.setTitle(fProduct);
		rootPane = super.getContentPane();
		// setLayout
		gridBagLayout = new GridBagLayout();
		centerPane = new JPanel(gridBagLayout);
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		initGridBagConstraints(gridBagConstraints);
		
		if(aIcon != null) {
			jLbl_image = new JLabel();
			jLbl_image.setIcon(aIcon);
			gridBagConstraints.gridx  = 0;
			gridBagConstraints.gridy  = 0;
			centerPane.add(jLbl_image, gridBagConstraints);
		}
		// Product
		gridBagConstraints.gridx  = 0;
		gridBagConstraints.gridy  = 1;	
		jLbl_product_head = new JLabel("Product:");
		jLbl_product_head.setMinimumSize(jLbl_product_head.getPreferredSize());
		centerPane.add(jLbl_product_head, gridBagConstraints);
		
		// The header label is always shown, but the value label is added only for a non-empty
		// product.
		if(aProduct != null && ! aProduct.equals("")) {
			gridBagConstraints.gridx  = 1;
			gridBagConstraints.gridy  = 1;	
			jLbl_product = new JLabel(aProduct);
			jLbl_product.setMinimumSize(jLbl_product.getPreferredSize());
			centerPane.add(jLbl_product, gridBagConstraints);
		}
		// Version
		gridBagConstraints.gridx  = 0;
		gridBagConstraints.gridy  = 2;
		jLbl_version_head = new JLabel("Version:");
		jLbl_version_head.setMinimumSize(jLbl_version_head.getPreferredSize());
		centerPane.add(jLbl_version_head, gridBagConstraints);
		
		if(aVersion != null && ! aVersion.equals("")) {
			gridBagConstraints.gridx  = 1;
			gridBagConstraints.gridy  = 2;
			jLbl_version = new JLabel(aVersion);
			jLbl_version.setMinimumSize(jLbl_version.getPreferredSize());
			centerPane.add(jLbl_version, gridBagConstraints);
		}
		// Copyright
		if(aCopyright != null && ! aCopyright.equals("")) {
			gridBagConstraints.gridx      = 0;
			gridBagConstraints.gridy      = 3;
			gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;
			jLbl_copyright = new JLabel(aCopyright);
			jLbl_copyright.setMinimumSize(jLbl_copyright.getPreferredSize());
			centerPane.add(jLbl_copyright, gridBagConstraints);
		}
		// Comments
		if(aComments != null && ! aComments.equals("")) {
			gridBagConstraints.gridx      = 0;
			gridBagConstraints.gridy      = 4;
			gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;
			jTxtArea_comments = new JTextArea(aComments);
			jTxtArea_comments.setMinimumSize(jTxtArea_comments.getPreferredSize());
			jTxtArea_comments.setEditable(false);
            // Giving the read-only text area the label's background makes it look like label text.
            jTxtArea_comments.setBackground(jLbl_version_head.getBackground());
			centerPane.add(jTxtArea_comments, gridBagConstraints);
		}
		
		// System information
		fSysInfoPane = new JScrollPane();
		// Cells cannot be edited because isCellEditable returns false for every cell.
		fSysInfoTableModel = new DefaultTableModel(
				new String[]{"description", "value"}, 0) {
					public boolean isCellEditable(int aRow, int aColumn) {
			   			return false;
		   			}
		   		};

		// The table is kept out of focus traversal, so Tab moves between the two buttons.
		fSysInfoTable = new JTable(fSysInfoTableModel) {
			public boolean isFocusTraversable() {
				return false;
			}
		};
		// With auto-resize off, the table is 180 + 200 = 380 pixels wide, which is more than the
		// 350-pixel pane, so a horizontal scrollbar appears.
		fSysInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		fSysInfoTable.getColumnModel().getColumn(0).setPreferredWidth(180);
		fSysInfoTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		fSysInfoTable.getTableHeader().setReorderingAllowed(false);
		// Each entry is a description and value pair, and the entry array itself is passed to
		// addRow.
		String[][] _sysInfo = SystemProperty.getSystemProperties();
		String[] _rowData = new String[]{"", ""};
		for(int i = 0; i<_sysInfo.length; i++) {
			_rowData[0] = _sysInfo[i][0]; _rowData[1] = _sysInfo[i][1];
			fSysInfoTableModel.addRow(_sysInfo[i]);
		}
		fSysInfoPane.getViewport().add(fSysInfoTable, null);
		fSysInfoPane.setPreferredSize(new Dimension(350,200));

		gridBagConstraints.gridx      = 0;
		gridBagConstraints.gridy      = 5;
		gridBagConstraints.gridwidth  = GridBagConstraints.REMAINDER;
		centerPane.add(fSysInfoPane, gridBagConstraints);
		// 配置
		rootPane.add(centerPane,   BorderLayout.CENTER);
		
		tailPane  = new JPanel(new FlowLayout());
		// 情報保存
		jBtn_Save  = new JButton("Save Infomation...");
		jBtn_Save.addActionListener(this);
		jBtn_Save.setMnemonic(KeyEvent.VK_S);
		tailPane.add(jBtn_Save, null);

		jBtn_Ok    = new JButton("Close");	
		jBtn_Ok.addActionListener(this);
		jBtn_Ok.setMnemonic(KeyEvent.VK_C);
		tailPane.add(jBtn_Ok, null);
		// 配置
		rootPane.add(tailPane,    BorderLayout.SOUTH);
		super.setResizable(false);
		// The dialog is made modal before it is shown, so showing it blocks the caller until it
		// closes.
		super.setModal(true);
	}
	
	/**
	 * <p>
	 * Override Method
	 * </p>
	 * @param ae
	 */
	public void actionPerformed(ActionEvent ae) {
		if(ae.getSource() == jBtn_Ok) {
			// Close goes through cancel, which disposes the dialog, the same path as closing the
			// window.
			super.cancel();
		} else if(ae.getSource() == jBtn_Save) {
			BasicFileFilter filter = 
					new BasicFileFilter(new String[]{"txt"}, "Text (*.txt)");
			BasicJFileChooser fileChooser = 
					new BasicJFileChooser(
							jBtn_Save.getText()
							, JFileChooser.FILES_ONLY
							, filter
							, new File(System.getProperty("user.home")));
			fileChooser.addChoosableFileFilter(
					new BasicFileFilter(
						new String[]{"txt"}
						, "Text (*.txt)") );
							
			if(fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION){
				try {
					String _filePath = fileChooser.getSelectedFile().getAbsolutePath();
					// The suffix comes from the filter's first extension, and the check is
					// case-sensitive. For example, "info" becomes "info.txt", and "info.TXT"
					// becomes "info.TXT.txt".
					String ext = "." + filter.getExtensions()[0];
					if(!_filePath.endsWith(ext)) {
						_filePath = _filePath + ext;
					}
					this.saveInfomation(_filePath);
				} catch (IOException ioe) {
					// The IO error's message is shown, with the Save button text as the title.
					BasicJDialog.showErrorMessageDialog(this, ioe.getMessage(), jBtn_Save.getText(), null);
					ioe.printStackTrace();
				}
			}
		}
	}
	
	private void saveInfomation(String aFilePath) throws IOException {
		// FileWriter writes in the platform default encoding. The first line written is the name
		// of the default converter's encoding.
		FileWriter writer = new FileWriter(new File(aFilePath));
		try {
		String lineSeparator = System.getProperty("line.separator");
		writer.write("File Encoding:"   + ByteToCharConverter.getDefault().getCharacterEncoding() + lineSeparator);
		writer.write("Product Name:"    + fProduct   + lineSeparator);
		writer.write("Product Version:" + fVersion   + lineSeparator);
		writer.write("Product Copyright:" + fCopyright + lineSeparator);
		writer.write("Product Description:" + fComments  + lineSeparator);
		
		// Each row becomes one line of its cells joined by a colon, so a row {"a","b"} is written
		// as "a:b". A null cell is written as "null", and cells must be Strings because of the
		// cast.
		for(int i = 0; i<fSysInfoTableModel.getRowCount(); i++) {
			for(int i2 = 0; i2<fSysInfoTableModel.getColumnCount(); i2++) {
				String s = (String)fSysInfoTableModel.getValueAt(i, i2);
				if(s == null) {
					s = "null";
				}
				
				writer.write(s);
				if(i2 < fSysInfoTableModel.getColumnCount() - 1) {
					writer.write(":");
				}
			}
			writer.write(lineSeparator);
		}
		
		} finally {
			// The file is closed even when a write fails.
			writer.close();
		}
	}
	
	/**
	 * Resets every constraint field: cell (0,0), span 1, no weights, anchored south-west, no fill,
	 * 2-pixel insets and no padding.
	 */
	private void initGridBagConstraints(GridBagConstraints aGridBagConstraints) {
		aGridBagConstraints.gridx  = 0;
		aGridBagConstraints.gridy  = 0;	
		aGridBagConstraints.gridwidth  = 1;
		aGridBagConstraints.gridheight = 1;
		aGridBagConstraints.weightx = 0.0D;
		aGridBagConstraints.weighty = 0.0D;
		aGridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		aGridBagConstraints.fill   = GridBagConstraints.NONE;
		aGridBagConstraints.insets = new Insets(2, 2, 2, 2);
		aGridBagConstraints.ipadx  = 0;
		aGridBagConstraints.ipady  = 0;		
	}
	
	/**
	 * <p>
	 * TABLEに新規で値を追加する
	 * </p>
	 * @param aRowObject
	 */
	public void addRowTableData(Object[][] aRowObject) {
		// Each inner array becomes one appended row, which will also be saved.
		for(int i = 0; i<aRowObject.length; i++) {
			fSysInfoTableModel.addRow(aRowObject[i]);
		}
	}
	
	/**
	 * 
	 * @param aRow
	 * @param aColumn
	 */
	public void insertTableData(int aRow, Object[] aColumn) {
		// aRow must be between 0 and the current row count, because the row is inserted at that
		// index.
		fSysInfoTableModel.insertRow(aRow, aColumn);
	}
}
