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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.BasicFileFilter;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.SystemProperty;

import sun.io.ByteToCharConverter;

/**
 *	Swing の アバウトダイアログ用クラス <BR>
 */
public class AboutDialog extends BasicJDialog
{
    // 親コンテナ
    private Container rootPane = null;

    // レイアウトマネージャ
    private GridBagLayout gridBagLayout = null;

    // 各コンポーネント
    private JPanel  westPane        = null;

	private JPanel	centerPane		= null; // ソフトウェア情報表
	
	private JPanel	tailPane		= null; // ボタン表示領域
	
    private JButton jBtn_Ok         = null;
    private JButton jBtn_Save      = null;
    
    private JLabel  jLbl_version_head   = null;   // Version 見出し
    private JLabel  jLbl_version        = null;   // Ver.x.xx
    private JLabel  jLbl_product_head   = null;   // Product 見出し
    private JLabel  jLbl_product        = null;   // 製品名
    private JLabel  jLbl_copyright      = null;   // Copyright表示
    private JTextArea  jTxtArea_comments    = null;   // 説明コメント
    private JLabel  jLbl_image      = null;   // 画像ラベル

    //システムプロパティ用テーブル
    private JScrollPane            fSysInfoPane       = null;
    private DefaultTableModel      fSysInfoTableModel = null;
    private JTable                 fSysInfoTable      = null;
    
    private String fProduct = null;
    private String fVersion = null;
    private String fCopyright = null;
    private String fComments = null;
    
    /**
     * Same as the six-argument form without an icon, so no image row is added.
     */
    public AboutDialog(Frame parent,String product,String version,String copyrigth,String comments)
    {
        this(parent,product,version,copyrigth,comments,null);
    }
    
    /**************************************************************************************
     * コンストラクタ product:製品名 version:バージョン数文字列 copyright:コピーライト文字列 comment:詳細情報文字列
     * parent:親Frame
     *************************************************************************************/
    public AboutDialog(Frame parent,String product,String version,String copyright,String comments,Icon icon) 
    {
        super(parent);

        // Any failure while building is only printed, so the constructor still returns and the
        // caller may get a partly built dialog.
        try
        {
            // コンテキスト初期化
            init(product, version, copyright, comments,icon);

            // センタリング
            super.setCenterPosition(parent);

            // 終了
            super.setEscClose();
            
            // Sizes the dialog to its contents' preferred sizes; the table pane asks for 350 by
            // 200.
            pack();
            
            // フォーカス
            jBtn_Ok.requestFocus();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**************************************************************************************
     * GUI構築
     *************************************************************************************/
    private void init(String product, String version, String copyright, String comments,Icon icon) throws Throwable 
    {
        // Kept for saveInfomation, which writes these texts even when they are null or empty and
        // therefore not shown.
        fProduct = product;
        fVersion = version;
        fCopyright = copyright;
        fComments = comments;
        
        // タイトル設定
        super.setTitle(product);

        rootPane = super.getContentPane();

        gridBagLayout = new GridBagLayout();
        centerPane = new JPanel(gridBagLayout);

        // GridBagを利用
        GridBagConstraints c = new GridBagConstraints();
        // Starts from known values before the first component is added.
        initGridBagConstraints(c);
        
		//イメージ表示
        if(icon != null)
        {
            // The icon takes row 0 across two columns. Without an icon, the later rows keep their
            // numbers and row 0 stays empty.
            jLbl_image = new JLabel();
            jLbl_image.setIcon(icon);
            c.gridx = 0;
            c.gridy = 0;
            c.gridwidth = 2;
            centerPane.add(jLbl_image, c);
            
            // Resetting after each add stops settings such as gridwidth from carrying over to the
            // next component.
            initGridBagConstraints(c);
        }
        
        
        // プロダクト名

        c.gridx = 0;
        c.gridy = 1;
        jLbl_product_head = new JLabel("Product:");
        jLbl_product_head.setMinimumSize(jLbl_product_head.getPreferredSize());
        centerPane.add(jLbl_product_head, c);
        initGridBagConstraints(c);

        // The heading is always shown; a null or empty value leaves only the heading in its row.
        if (product != null && !product.equals("")) 
        {
            c.gridx = 1;
            c.gridy = 1;
            jLbl_product = new JLabel(product);
            jLbl_product.setMinimumSize(jLbl_product.getPreferredSize());
            centerPane.add(jLbl_product, c);
            initGridBagConstraints(c);
        }
        
        
        
        
        // バージョン
        c.gridx = 0;
        c.gridy = 2;
        jLbl_version_head = new JLabel("Version:");
		jLbl_version_head.setMinimumSize(jLbl_version_head.getPreferredSize());
        centerPane.add(jLbl_version_head, c);
        initGridBagConstraints(c);
        if (version != null && !version.equals("")) {
            c.gridx = 1;
            c.gridy = 2;
            jLbl_version = new JLabel(version);
            jLbl_version.setMinimumSize(jLbl_version.getPreferredSize());
            
            centerPane.add(jLbl_version, c);
            initGridBagConstraints(c);
        }
        
        // コピーライト
        if (copyright != null && !copyright.equals("")) 
        {
            // コンポーネント作成・登録
            c.gridx = 0;
            c.gridy = 3;
            c.gridwidth = GridBagConstraints.REMAINDER;
            jLbl_copyright = new JLabel(copyright);
            jLbl_copyright.setMinimumSize(jLbl_copyright.getPreferredSize());
            centerPane.add(jLbl_copyright, c);            
            initGridBagConstraints(c);
        }

        // コメント
        if (comments != null && !comments.equals("")) 
        {
            c.gridx = 0;
            c.gridy = 4;
            c.gridwidth = GridBagConstraints.REMAINDER;
            jTxtArea_comments = new JTextArea(comments);
            jTxtArea_comments.setMinimumSize(jTxtArea_comments.getPreferredSize());
            jTxtArea_comments.setEditable(false);
            // Copies the background of the version heading, which always exists by this point, so
            // the read-only text area blends in like a label.
            jTxtArea_comments.setBackground(jLbl_version_head.getBackground());
            
            centerPane.add(jTxtArea_comments, c);
            initGridBagConstraints(c);
        }
        
		//システムに関する詳細情報
        fSysInfoPane =  new JScrollPane();
        //セルは編集不可
        fSysInfoTableModel =  new DefaultTableModel(new String[] { "description", "value" },0)
        {
            // Returns false for every row and column, so no cell can be edited.
            public boolean isCellEditable(int row,int column) {
                return false;
            }
        }; 
        fSysInfoTable = new JTable(fSysInfoTableModel)
        {
            //Tabによるフォーカス遷移禁止
            public boolean isFocusTraversable()  {
                // Returning false keeps Tab from moving focus into the table.
                return false;
            }
        };
        // With automatic resizing off, the columns keep their fixed widths of 180 and 200, 380
        // pixels in all, which is wider than the 350-pixel pane, so the table scrolls sideways.
        fSysInfoTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        //カラム幅Fix
        fSysInfoTable.getColumnModel().getColumn(0).setPreferredWidth(180);
        fSysInfoTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        //カラムの並べ替えを不可
        fSysInfoTable.getTableHeader().setReorderingAllowed(false);
        
        
        // Each row from SystemProperty is added as given, so it must hold a description then a
        // value; cells are later cast to String when saving.
        String[][] sysinfo = SystemProperty.getSystemProperties();
        String[] sysval= new String[]{"",""};
        for(int i=0;i<sysinfo.length;i++)
        {
            sysval[0] = sysinfo[i][0];
            sysval[1] = sysinfo[i][1];
            fSysInfoTableModel.addRow(sysinfo[i]);
        }
        // Placing the table in the scroll pane's viewport lets it show its column header there.
        fSysInfoPane.getViewport().add(fSysInfoTable, null);
        fSysInfoPane.setPreferredSize(new Dimension(350,200));
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        centerPane.add(fSysInfoPane, c);
        
        
        // テールパネル
        rootPane.add(centerPane, BorderLayout.CENTER);
        tailPane = new JPanel(new FlowLayout());
        
        jBtn_Save = new JButton("Save Infomation...");
        // The dialog handles clicks itself in actionPerformed and tells the buttons apart by event
        // source.
        jBtn_Save.addActionListener(this);
        jBtn_Save.setMnemonic(KeyEvent.VK_S);
        jBtn_Save.setToolTipText("Save Infomation Data..");
        tailPane.add(jBtn_Save, null);  
        
        
        jBtn_Ok = new JButton("Close");
        jBtn_Ok.addActionListener(this);
        jBtn_Ok.setMnemonic(KeyEvent.VK_C);
        jBtn_Ok.setToolTipText("Close Dialog...");
		tailPane.add(jBtn_Ok, null);  
		
		rootPane.add(tailPane, BorderLayout.SOUTH);
        
        // Fixed size and modal, so showing the dialog blocks input to the parent until it is
        // closed.
        super.setResizable(false);
        super.setModal(true);   // モーダルダイアログ設定        
    }

    
    /**
     * コンポーネントへのアクション<br>
     *
     * @param e イベント
     */
    public void actionPerformed(ActionEvent e) 
    {
        if (e.getSource() == jBtn_Ok) 
        {
            super.cancel();
        } 
        else if(e.getSource() == jBtn_Save)
        {
            // The filter's first extension, "txt", also sets the suffix added to the chosen name.
            BasicFileFilter filter = new BasicFileFilter(new String[]{"txt"}, "Text (*.txt)");
            BasicJFileChooser bfc = new BasicJFileChooser(jBtn_Save.getText(), BasicJFileChooser.FILES_ONLY, filter, new File(System.getProperty("user.home")));
            bfc.addChoosableFileFilter(new BasicFileFilter(new String[]{"txt"}, "Text (*.txt)"));
            // Nothing is written unless the user approves the save dialog.
            if(bfc.showSaveDialog(AboutDialog.this) == BasicJFileChooser.APPROVE_OPTION)
            {    
                try
                {
                    String path = bfc.getSelectedFile().getAbsolutePath();
                    // ext becomes ".txt", so "report" is saved as "report.txt". Because endsWith
                    // is case-sensitive, "report.TXT" becomes "report.TXT.txt".
                    String ext = new StringBuffer(".").append(filter.getExtensions()[0]).toString();
                    if(!path.endsWith(ext)) path += ext;
                    saveInfomation(path);
                }
                catch(IOException ex)
                {
                    // A write failure is shown in an error dialog titled with the button text,
                    // then printed.
                    BasicJDialog.showErrorDialog(AboutDialog.this,ex.getMessage(),jBtn_Save.getText(),null);
                    ex.printStackTrace();
                }
            }
        }
    }
    
    /************************************************************************************
     * テキスト出力
     ***********************************************************************************/
    private void saveInfomation(String path) throws IOException
    {
        // FileWriter overwrites any existing file at the path.
        FileWriter fw = new FileWriter(new File(path));
        try {
        String line = System.getProperty("line.separator");
        
        fw.write(new StringBuffer("File Encoding:").append(ByteToCharConverter.getDefault().getCharacterEncoding()).append(line).toString());
        fw.write(new StringBuffer("Product Name:").append(fProduct).append(line).toString());
        fw.write(new StringBuffer("Product Version:").append(fVersion).append(line).toString());
        fw.write(new StringBuffer("Product Copyright:").append(fCopyright).append(line).toString());
        fw.write(new StringBuffer("Product Description:").append(fComments).append(line).toString());
        
        // Then one line per table row, with cells joined by ":", for example "file.separator:/". A
        // null cell is written as "null", and any other non-String cell makes the cast fail.
        for(int i=0;i<fSysInfoTableModel.getRowCount();i++)
        {
            
            for(int j=0;j<fSysInfoTableModel.getColumnCount();j++)
            {
                String s = (String)fSysInfoTableModel.getValueAt(i,j);
                if(s == null) s = "null";
                fw.write(s);
                if(j < fSysInfoTableModel.getColumnCount()-1)
                    fw.write(":");
            }
            fw.write(line);
        }
        } finally {
            // Closing in finally releases the file even when a write throws, and the exception
            // still reaches actionPerformed.
            fw.close();
        }
    }
    

	/***********************************************************************************************
     * 内部コンポーネントの位置＆サイズ初期化
	 **********************************************************************************************/
	private void initGridBagConstraints(GridBagConstraints c) 
	{
		// Defaults are one cell at 0,0, no weight or fill, anchored bottom-left, 2-pixel insets
		// and no internal padding.
		c.gridx 			= 0;
		c.gridy 			= 0;
		c.gridwidth 		= 1;
        c.gridheight 		= 1;
		c.weightx 			= 0.0;
		c.weighty 			= 0.0;
		c.anchor 			= GridBagConstraints.SOUTHWEST;
		c.fill 				= GridBagConstraints.NONE;
		c.insets 			= new Insets(2, 2, 2, 2);
		c.ipadx 			= 0;
		c.ipady 			= 0;
	}
    
    /**
     * Appends after the existing rows, so the new rows appear in the table and in any saved file.
     */
    public void addRowTableData(Object[][] obj)
    {
        for(int i=0;i<obj.length;i++)
            fSysInfoTableModel.addRow(obj[i]);
    }
    
    /**
     * row must be between 0 and the current row count, or DefaultTableModel throws
     * ArrayIndexOutOfBoundsException.
     */
    public void insertTableData(int row,Object[] obj)
    {
        fSysInfoTableModel.insertRow(row,obj);
    }
}
