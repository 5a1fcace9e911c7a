/*
 * Builds the main window of a PDF processing tool. The top area holds the input and output file
 * paths and four action buttons. Below it is a tabbed area with one tab per plugin loaded by
 * reflection, followed by a task list, a settings tab and a log tab. stateChanged enables the top
 * controls from what the selected tab reports. actionPerformed branches on the event source and
 * the selected tab to run profiles through ProfileExecutor or move profiles, task lists and
 * settings between tabs and MS932-encoded files. Plugin tab positions match the indices of
 * fPlugin, cPanel and mPlugin, and several branches rely on that.
 */
package jp.co.cybelio.pdfutilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import jp.galnovo.documentparser.DocumentParserInfo;
import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.pdf.parser.PDFImplements;
import jp.galnovo.documentparser.util.DocumentParserImplements;
import jp.galnovo.documentparser.util.FileNameFilter;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.galnovo.documentparser.util.ResourceLoader;
import jp.co.cybelio.pdfutilities.demo.EncryptionValueSettingUI.component.dialog.AboutDialog;
import jp.co.cybelio.pdfutilities.ui.ConfigPanel;
import jp.co.cybelio.pdfutilities.ui.GBLayouter;
import jp.co.cybelio.pdfutilities.ui.LogPanel;
import jp.co.cybelio.pdfutilities.ui.SplashWindow;
import jp.co.cybelio.pdfutilities.ui.TaskPanel;

public class PDFUtilUI extends JFrame implements ActionListener,ChangeListener {
  /**
   * Filled by a field initializer, so the plugin names are known before the constructor body runs.
   * Each entry is a simple class name that gets resolved under PLUGIN_PATH.
   */
  public String[] available = PDFUtil.getPluginsNames();
  public static final String PLUGIN_PATH = "jp.co.cybelio.pdfutilities.plugins";
  public JTextField cInputFileName;
  public JTextField cOutputFileName;
  public JButton cInputOpenDialog;
  public JButton cOutputOpenDialog;
  public JCheckBox cOutputSameInput;
  public JButton cApply;
  public JButton cAddTask;
  public JButton cSaveProps;
  public JButton cLoadProps;
  public JMenuItem mVersion;
  public JMenuItem mLookAndFeel;
  /**
   * Parallel to fPlugin: item i selects tab i in the plugin-menu branch of actionPerformed.
   */
  public JMenuItem[] mPlugin;
  public JMenuItem mInputFile;
  public JMenuItem mOutputFile;
  public JTabbedPane cTabPane;
  public JPanel cMainPanel;
  /**
   * Holds the panel of each loaded plugin. Entry i is also tab i, because plugin tabs are added
   * before the task, settings and log tabs.
   */
  public PDFUtilPluginUI[] cPanel;
  public PDFUtilPlugin[] fPlugin;
  public TaskPanel cTaskPanel;
  public ConfigPanel cConfigPanel;
  public LogPanel cLogPanel;
  public String[] fLookAndFeel;
  public int fCurrentLookAndFeel;
  
  /**
   * Resource file name appended to the resource folder path when the splash is shown.
   */
  private final String fSplashGif="splash75.gif";
  
  private void __debugUI(){
  }
  
  public PDFUtilUI() throws Exception
  {
    super(PDFUtil.getProductName());
    Dimension size=new Dimension(520,550);
    Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
    setIconImage(this.getToolkit().createImage(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/icon.gif")));
    // Centres the initial 520x550 frame. For example, on a 1920x1080 screen the origin is
    // (960-260, 540-275) = (700, 265). The pack() call at the end resizes the frame to its
    // preferred size but keeps this location.
    setBounds((screen.width/2)-size.width/2,(screen.height/2)-size.height/2,size.width,size.height);
    setResizable(true);
    setDefaultCloseOperation(EXIT_ON_CLOSE);
    UIManager.LookAndFeelInfo[] list=UIManager.getInstalledLookAndFeels();
    fLookAndFeel=new String[list.length];
    for(int i=0;i<list.length;i++)fLookAndFeel[i]=list[i].getClassName();
    // Applies the first installed look and feel. The class names are kept in fLookAndFeel.
    UIManager.setLookAndFeel(fLookAndFeel[0]);
    SwingUtilities.updateComponentTreeUI(this);
    cTaskPanel=new TaskPanel("TaskPanel","1.0.0");
    cConfigPanel=new ConfigPanel("ConfigPanel","1.0.0");

    cLogPanel=new LogPanel("LogPanel","1.0.0");
    
    // The parser version is the first line written to the log tab.
    cLogPanel.cLog.append(" - Parser Version is "+PDF.PRODUCT_VERSION+" "+PDF.PRODUCT_BUILD+"\r\n");
    cMainPanel=new JPanel(true){
      public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int wid=this.getWidth();
        ((Graphics2D)g).setPaint(new GradientPaint((float) 0, (float) 0,new Color(255,238,200) ,wid,wid,new Color(80,55,10)));
        Shape shape = new Rectangle2D.Float(0, 0, wid, wid);
        ((Graphics2D)g).fill(shape);
      }
    };
    GBLayouter layout=new GBLayouter();
    cMainPanel.setLayout(new GridBagLayout());
    cMainPanel.setMinimumSize(new Dimension(1000,1000));
    PDFUtilPluginUI.draw3DLabel(cMainPanel,"入力ファイル",new Color(0,0,0),layout);
    cInputFileName=new JTextField("");
    cInputFileName.setBounds(110,10,350,25);
    cMainPanel.add(cInputFileName,layout.nextCol().expandW());
    cInputOpenDialog=new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cInputOpenDialog.setBounds(470,10,25,25);
    cInputOpenDialog.setBorder(null);
    cInputOpenDialog.setOpaque(false);
    cInputOpenDialog.addActionListener(this);
    cMainPanel.add(cInputOpenDialog,layout.nextCol());
    PDFUtilPluginUI.draw3DLabel(cMainPanel,"出力ファイル",new Color(0,0,0),layout.nextRow());
    cOutputFileName=new JTextField("");
    cOutputFileName.setBounds(110,40,350,25);
    cOutputFileName.setEnabled(false);
    cMainPanel.add(cOutputFileName,layout.nextCol());
    cOutputOpenDialog=new JButton(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/folder.gif")));
    cOutputOpenDialog.setBounds(470,40,25,25);
    cOutputOpenDialog.setBorder(null);
    cOutputOpenDialog.setOpaque(false);
    cOutputOpenDialog.addActionListener(this);
    cOutputOpenDialog.setEnabled(false);
    cMainPanel.add(cOutputOpenDialog,layout.nextCol());
    cOutputSameInput=new JCheckBox("入力と同じ");
    cOutputSameInput.setBounds(400,65,100,25);
    cOutputSameInput.setOpaque(false);
    cOutputSameInput.setIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkoff.gif")));
    cOutputSameInput.setSelectedIcon(new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/chkon.gif")));
    cOutputSameInput.addActionListener(this);
    // Starts checked, matching the output field and button being created disabled. Output
    // therefore mirrors input from the start.
    cOutputSameInput.setSelected(true);
    cMainPanel.add(cOutputSameInput,layout.nextRow().nextCol().align(GridBagConstraints.EAST));
    JPanel panel2=new JPanel();
    panel2.setLayout(new FlowLayout(FlowLayout.RIGHT));
    panel2.setOpaque(false);

    cLoadProps=new JButton("設定を読込");
    cLoadProps.setBounds(20,100,110,25);
    cLoadProps.setOpaque(false);
    cLoadProps.addActionListener(this);
    panel2.add(cLoadProps);

    cAddTask=new JButton("タスクに追加");
    cAddTask.setBounds(140,100,110,25);
    cAddTask.setOpaque(false);
    cAddTask.addActionListener(this);
    panel2.add(cAddTask);
    
    cSaveProps=new JButton("設定を保存");
    cSaveProps.setBounds(260,100,110,25);
    cSaveProps.setOpaque(false);
    cSaveProps.addActionListener(this);
    panel2.add(cSaveProps);

    cApply=new JButton("処理開始");
    cApply.setBounds(380,100,110,25);
    cApply.setOpaque(false);
    cApply.addActionListener(this);
    panel2.add(cApply);
    cMainPanel.add(panel2,layout.nextRow().width());
    cTabPane=new JTabbedPane(JTabbedPane.TOP);
    cTabPane.setMinimumSize(new Dimension(1000,1000));
    
    cTabPane.addChangeListener(this);
    
    Vector init=new Vector();
    for(int i=0;i<available.length;i++){
      try{
        // Each name is instantiated by reflection with its no-argument constructor. A name that
        // fails to load or cast is only printed and skipped, so fPlugin can be shorter than
        // available.
        init.addElement((PDFUtilPlugin)Class.forName(PLUGIN_PATH+"."+available[i]).newInstance());
      }catch(Exception e){
        e.printStackTrace();
      }
    }
    fPlugin=new PDFUtilPlugin[init.size()];
    cPanel=new PDFUtilPluginUI[init.size()];
    // Copies the successful plugins in load order. Each panel goes on the next tab, so plugin i
    // lands on tab index i, and one log line is written per plugin.
    for(int i=0;i<cPanel.length;i++){
      fPlugin[i]=(PDFUtilPlugin)init.get(i);
      cPanel[i]=fPlugin[i].getPanel();
      cTabPane.add(cPanel[i]);
      cLogPanel.cLog.append(" - Plugin : "+fPlugin[i].getPluginName()+"("+fPlugin[i].getPluginVersion()+") is loaded.\r\n"); 
    }
    // These three tabs come after all plugin tabs. Branches that index cPanel with
    // getSelectedIndex() are reached only for plugin tabs, so the index stays in range.
    cTabPane.add(cTaskPanel);
    cTabPane.add(cConfigPanel);
    cTabPane.add(cLogPanel);
    JSplitPane cSplitPane=new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    cSplitPane.add(cMainPanel,JSplitPane.TOP);
    cSplitPane.add(cTabPane,JSplitPane.BOTTOM);
    
    this.getContentPane().add(cSplitPane);
    JMenuBar cMenuBar = new JMenuBar();
    cMenuBar.setDoubleBuffered(true);
    JMenu cMenuFile=new JMenu("ファイル");
    mInputFile=new JMenuItem("入力ファイル");
    mInputFile.addActionListener(this);
    cMenuFile.add(mInputFile);
    mOutputFile=new JMenuItem("出力ファイル");
    mOutputFile.addActionListener(this);
    cMenuFile.add(mOutputFile);
    cMenuBar.add(cMenuFile);
    
    JMenu cMenuPlugins=new JMenu("プラグイン");
    mPlugin=new JMenuItem[this.fPlugin.length];
    // Builds one menu item per loaded plugin in the same order as fPlugin, keeping menu index and
    // tab index equal.
    for(int i=0;i<this.fPlugin.length;i++){
      mPlugin[i]=new JMenuItem(fPlugin[i].getPluginName());
      mPlugin[i].addActionListener(this);
      cMenuPlugins.add(mPlugin[i]);
    }
    cMenuBar.add(cMenuPlugins);
    JMenu cMenuVer=new JMenu("バージョン情報");
    mVersion = new JMenuItem("この製品について...");
    mVersion.addActionListener(this);
    cMenuVer.add(mVersion);
    cMenuBar.add(cMenuVer);
    this.setJMenuBar(cMenuBar);
    
    /////////////////////////////////////////////////////////////////////
    ////    スプラッシュ画面表示
    /////////////////////////////////////////////////////////////////////
    __debugUI();
    
    
    // Settings are read from a fixed file in the working directory using MS932 encoding. The
    // settings save and reload branches use the same file, and the splash checkbox read below
    // comes from it.
    PropertyFile cProfile=new PropertyFile("pdfutilities.properties","MS932");
    this.cConfigPanel.buildUiFromProfile(cProfile);
    if(this.cConfigPanel.cShowSplash.isSelected()){
      Image image = new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/"+this.fSplashGif)).getImage();
      SplashWindow splash = new SplashWindow(image);
      splash.doSplash();
      // Blocks the thread running the constructor for three seconds while the splash is visible.
      // Only after that is the frame packed and returned to main.
      Thread.sleep(3000);
      splash.dispose();
      splash=null;
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    //// スプラッシュ画面終了
    /////////////////////////////////////////////////////////////////////////
    this.pack();
  }
  /**
   * Syncs the top controls with the selected tab. When the tab takes no input, "same as input" is
   * cleared and disabled and the output path becomes editable. Otherwise the output field mirrors
   * the input text while the box is checked. A tab that writes no output disables the output path.
   */
  public void stateChanged(ChangeEvent e) {
    // The cast requires every tab, including the task, settings and log panels, to be a
    // PDFUtilPluginUI. Each button's enabled state is then taken from the tab's own flags.
    PDFUtilPluginUI plugin=(PDFUtilPluginUI)cTabPane.getSelectedComponent();
    this.cApply.setEnabled(plugin.enableApply());
    this.cSaveProps.setEnabled(plugin.enableSave());
    this.cLoadProps.setEnabled(plugin.enableLoad());
    this.cAddTask.setEnabled(plugin.enableTask());
    this.cInputFileName.setEnabled(plugin.enableInput());
    this.cInputOpenDialog.setEnabled(plugin.enableInput());
    if(plugin.enableInput()){
      this.cOutputSameInput.setEnabled(true);
      if(this.cOutputSameInput.isSelected()){
        this.cOutputFileName.setEnabled(false);
        this.cOutputOpenDialog.setEnabled(false);
        this.cOutputFileName.setText(this.cInputFileName.getText());
      }else{
        this.cOutputFileName.setEnabled(true);
        this.cOutputOpenDialog.setEnabled(true);
      }
    }else{
      this.cOutputSameInput.setSelected(false);
      this.cOutputSameInput.setEnabled(false);
      this.cOutputFileName.setEnabled(true);
      this.cOutputOpenDialog.setEnabled(true);
    }
    // Checked last so that a tab with no output overrides the enabling done in both branches
    // above.
    if(!plugin.enableOutput()){
      this.cOutputFileName.setEnabled(false);
      this.cOutputOpenDialog.setEnabled(false);
    }
  }
  /**
   * Dispatches on the event source. For the apply, save, load and add-task buttons it then
   * dispatches on which tab is selected, so the same button does different work per tab.
   */
  public void actionPerformed(ActionEvent event) {
    if(event.getSource().equals(this.cInputOpenDialog)  ||  
       event.getSource().equals(this.mInputFile)){
        JFileChooser fileChooser=new JFileChooser("./");
        fileChooser.setFileFilter(new FileNameFilter("PDFファイル(*.pdf)", new String[] {".pdf"}));
        if(fileChooser.showDialog(this, "入力PDF")==fileChooser.APPROVE_OPTION){
          if(fileChooser.getSelectedFile()!=null){
            this.cInputFileName.setText(fileChooser.getSelectedFile().getAbsolutePath());
            // Picking an input also rewrites the output. When the box is checked the output
            // becomes the same path. Otherwise it defaults to the input path with "~.pdf"
            // appended, so C:\a\in.pdf gives C:\a\in.pdf~.pdf.
            if(this.cOutputSameInput.isSelected()){
              this.cOutputFileName.setText(this.cInputFileName.getText());
            }else{
              this.cOutputFileName.setText(this.cInputFileName.getText()+"~.pdf");
            }
          }
        }
    }else if(event.getSource().equals(this.cOutputOpenDialog) ||
             event.getSource().equals(this.mOutputFile)){
      JFileChooser fileChooser=new JFileChooser("./");
      fileChooser.setFileFilter(new FileNameFilter("PDFファイル(*.pdf)", new String[] {".pdf"}));
      if(fileChooser.showDialog(this, "出力PDF")==fileChooser.APPROVE_OPTION){
        if(fileChooser.getSelectedFile()!=null){
          String path=fileChooser.getSelectedFile().getAbsolutePath();
          // The extension check ignores case, so "out.PDF" is kept as is and "out" becomes
          // "out.pdf".
          if(!path.toLowerCase().endsWith(".pdf")){
            path+=".pdf";
          }
          this.cOutputFileName.setText(path);
        }
      }
    }else if(event.getSource().equals(this.cOutputSameInput)){
      // Unchecking the box only re-enables the output controls and leaves the current output text
      // in place.
      if(this.cOutputSameInput.isSelected()){
        this.cOutputFileName.setEnabled(false);
        this.cOutputOpenDialog.setEnabled(false);
        this.cOutputFileName.setText(this.cInputFileName.getText());
      }else{
        this.cOutputFileName.setEnabled(true);
        this.cOutputOpenDialog.setEnabled(true);
      }
    }else{
      if(event.getSource().equals(this.mVersion)){
        AboutDialog cAboutDialog=new AboutDialog(this, 
                                    PDFUtil.getProductName(), 
                                    ""+PDFUtil.getVersionNumber()+"("+PDFUtil.getBuildNumber()+")",
                                    DocumentParserInfo.PACKAGE_DESCRIPTION, 
                                    "",
                                    new ImageIcon(ResourceLoader.load("jar://jp/co/cybelio/pdfutilities/resource/icon.gif")));
        cAboutDialog.show();
      }else{
        if(event.getSource().equals(this.mLookAndFeel)){
        }else{
          if(event.getSource().equals(this.cApply)){
            // Re-copies the input path right before running, so text typed into the input field
            // after the box was checked is still used as the output.
            if(this.cOutputSameInput.isSelected()){
              this.cOutputFileName.setText(this.cInputFileName.getText());
            }
            // Only enabled fields are validated, so a tab that disables input or output skips the
            // corresponding check. These returns happen before the wait cursor is set.
            if(this.cInputFileName.isEnabled()){
              if(this.cInputFileName.getText().equals("")){
                JOptionPane.showMessageDialog(this,"入力ファイルを設定してください。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                return;
              }
            }
            if(this.cOutputFileName.isEnabled()){
              if(this.cOutputFileName.getText().equals("")){
                JOptionPane.showMessageDialog(this,"出力ファイルを設定してください。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                return;
              }
            }
            String profile="";
            this.setCursor(Cursor.WAIT_CURSOR);
            // Task mode: every listed profile is loaded, checked and queued into one
            // ProfileExecutor, then a single exec call runs against the current input and output
            // paths.
            if(cTabPane.getSelectedComponent().equals(cTaskPanel)){
              cLogPanel.cLog.append("TaskManager 処理開始:\r\n");
              try{
                ProfileExecutor exec=new ProfileExecutor();
                for(int i=0;i<cTaskPanel.cTaskList.getRowCount();i++){
                  // column 2 of the task list holds the profile path
                  profile=(String)
                    ((DefaultTableModel)cTaskPanel.cTaskList.getModel()).getValueAt(i,2); 
                  PropertyFile pf=new PropertyFile(profile,"MS932");
                  String method=pf.getProperty("Method","");
                  String ver=pf.getProperty("PluginVersion","不明");
                  boolean method_found=false;
                  boolean ver_match=false;
                  // Scans all plugins without stopping early. method_found means some plugin has
                  // the profile's Method name, and ver_match means one such plugin also has the
                  // profile's PluginVersion.
                  for(int j=0;j<fPlugin.length;j++){
                    if(fPlugin[j].getPluginName().equals(method)){
                      method_found=true;
                      if(fPlugin[j].getPluginVersion().equals(ver)){
                        ver_match=true;
                      }
                    }
                  }
                  // A profile with no Method is logged and skipped, and so is one naming an
                  // unloaded plugin. Only the last branch queues the profile.
                  if(method.equals("")){
                    cLogPanel.cLog.append(profile+"\r\n");
                    cLogPanel.cLog.append(" - プロファイルではありません。\r\n");
                  }else if(!method_found){
                    cLogPanel.cLog.append(profile+"\r\n");
                    cLogPanel.cLog.append(" - プラグイン"+method+"は使用できません。\r\n");
                  }else{
                    if(!ver_match){
                      cLogPanel.cLog.append(profile+"\r\n");
                      cLogPanel.cLog.append(" - バージョンが一致しません。\r\n");
                      cLogPanel.cLog.append(" - プロファイルバージョン ... "+ver+"\r\n");
                      // With the version-check setting on, a mismatched profile is skipped after
                      // the warning. With it off, the warning is logged and the profile is still
                      // queued.
                      if(cConfigPanel.cVersionCheck.isSelected()){
                        continue;
                      }
                    }
                    // The stream-fix flag is a static field set anew for each queued profile.
                    // After the loop it holds the setting applied for the last queued profile when
                    // exec runs.
                    if(cConfigPanel.cFixStreamBug.isSelected()){
                      PDFImplements.FIX_SVF6_STREAM_BUGS=1;
                    }else{
                      cLogPanel.cLog.append(profile+"\r\n");
                      cLogPanel.cLog.append(" - ストリームフィックスを無効にします。\r\n");
                      PDFImplements.FIX_SVF6_STREAM_BUGS=0;
                    }
                    exec.command(pf);
                  }
                }
                // Runs once after the loop even if no profile was queued. The returned text goes
                // straight to the log.
                String res=exec.exec(this.cInputFileName.getText(),
                                   this.cOutputFileName.getText());
                cLogPanel.cLog.append(res);
                if(cConfigPanel.cBootAcrobat.isSelected() && cTaskPanel.enableViewer()){
                  // Launches the configured viewer executable with the output path as its one
                  // argument. A launch failure only shows a message.
                  String[] cmd={this.cConfigPanel.cAcrobatPath.getText(), cOutputFileName.getText()};
                  try{
                    Runtime.getRuntime().exec(cmd);
                  }catch(Exception e){
                    JOptionPane.showMessageDialog(this,"ビューアは起動できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                  }
                }
              }catch(Exception e){
                // Any exception from reading a profile or running the executor ends the whole task
                // run with this generic message. The end marker is still logged.
                JOptionPane.showMessageDialog(this,"ログをご確認ください。", "エラー",JOptionPane.INFORMATION_MESSAGE);
              }
              cLogPanel.cLog.append("TaskManager 処理終了:");
              
            }else if(cTabPane.getSelectedComponent().equals(cLogPanel)){
              
            }else if(cTabPane.getSelectedComponent().equals(cConfigPanel)){
              
            }else{
            
              try{
                // Plugin mode: reached only for plugin tabs, so the selected index is a valid
                // cPanel index.
                PDFUtilPluginUI page=(PDFUtilPluginUI)cPanel[cTabPane.getSelectedIndex()];
                // The tab's profile text is encoded to MS932 bytes and parsed back into a
                // PropertyFile in memory, so nothing is written to disk before running.
                PropertyFile pf=new PropertyFile(page.createProfileFromUi().getBytes("MS932"),"MS932");
                ProfileExecutor exec=new ProfileExecutor();
                exec.command(pf);
                String res=exec.exec(this.cInputFileName.getText(),
                                   page.enableOutput()?this.cOutputFileName.getText():null);
                cLogPanel.cLog.append(res);
              }catch(Exception e){
                JOptionPane.showMessageDialog(this,"ログをご確認ください。", "エラー",JOptionPane.INFORMATION_MESSAGE);
              }
              // Viewer launch here is outside the try, so it is attempted after the run whether or
              // not the run threw.
              if(cConfigPanel.cBootAcrobat.isSelected() && cPanel[cTabPane.getSelectedIndex()].enableViewer()){
                String[] cmd={this.cConfigPanel.cAcrobatPath.getText(), cOutputFileName.getText()};
                try{
                  Runtime.getRuntime().exec(cmd);
                }catch(Exception e){
                  JOptionPane.showMessageDialog(this,"ビューアは起動できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                }
              }
            }
            // Restores the cursor for both the task and plugin paths. The early validation returns
            // never set the wait cursor.
            this.setCursor(Cursor.DEFAULT_CURSOR);
          }else if(event.getSource().equals(this.cSaveProps)){
            // Save on the task tab writes the task list to a user-chosen .tasklist file. saveimg
            // returning false is reported, and an exception shows nothing.
            if(cTabPane.getSelectedComponent().equals(cTaskPanel)){
              JFileChooser fileChooser=new JFileChooser("./");
              fileChooser.setFileFilter(new FileNameFilter("タスクリスト(*.tasklist)", new String[] {".tasklist"}));
              if(fileChooser.showDialog(this, "タスクリストを保存")==fileChooser.APPROVE_OPTION){
                if(fileChooser.getSelectedFile()!=null){
                  try{
                    String path=fileChooser.getSelectedFile().getAbsolutePath();
                    if(!path.toLowerCase().endsWith(".tasklist")){
                      path+=".tasklist";
                    }
                    if(!DocumentParserImplements.saveimg(path,cTaskPanel.createProfileFromUi().getBytes("MS932"))){
                      JOptionPane.showMessageDialog(this,"タスクリストを保存できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                    }
                  }catch(Exception e){
          
                  }
                }
              }
            }else if(cTabPane.getSelectedComponent().equals(cLogPanel)){
            
            }else if(cTabPane.getSelectedComponent().equals(cConfigPanel)){
          
              try{
                // Settings are written to the same fixed file the constructor reads at startup.
                DocumentParserImplements.saveimg("pdfutilities.properties",
                                  cConfigPanel.createProfileFromUi().getBytes("MS932"));
                JOptionPane.showMessageDialog(this,"設定を保存しました。", "設定を保存しました",JOptionPane.INFORMATION_MESSAGE);
              }catch(Exception e){
                JOptionPane.showMessageDialog(this,"設定を保存できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
              }
            }else{
              JFileChooser fileChooser=new JFileChooser("./");
              fileChooser.setFileFilter(new FileNameFilter("プロファイル(*.profile)", new String[] {".profile"}));
              // On a plugin tab the tab's profile is saved under a .profile name. The extension is
              // added case-insensitively, as for PDF output.
              if(fileChooser.showDialog(this, this.cPanel[cTabPane.getSelectedIndex()].getPluginName()+" のプロファイルを保存")==fileChooser.APPROVE_OPTION){
                if(fileChooser.getSelectedFile()!=null){
                  try{
                    String path=fileChooser.getSelectedFile().getAbsolutePath();
                    if(!path.toLowerCase().endsWith(".profile")){
                      path+=".profile";
                    }
                    if(!DocumentParserImplements.saveimg(path,
                                                this.cPanel[cTabPane.getSelectedIndex()].createProfileFromUi().getBytes("MS932"))){
                      JOptionPane.showMessageDialog(this,"プロファイルを保存できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                    }
                  }catch(Exception e){
          
                  }
                }
              }
            }
          }else if(event.getSource().equals(this.cLoadProps)){
            PropertyFile pf=null;
            if(cTabPane.getSelectedComponent().equals(cTaskPanel)){
              JFileChooser fileChooser=new JFileChooser("./");
              fileChooser.setFileFilter(new FileNameFilter("タスクリスト(*.tasklist)", new String[] {".tasklist"}));
              if(fileChooser.showDialog(this, "タスクリストをロード")==fileChooser.APPROVE_OPTION){
                if(fileChooser.getSelectedFile()!=null){
                  try{
                    String path=fileChooser.getSelectedFile().getAbsolutePath();
                    // Replaces the task list with the contents of the chosen file. A read failure
                    // is silent.
                    cTaskPanel.buildUiFromProfile(new PropertyFile(path,"MS932"));
                  }catch(Exception e){
          
                  }
                }
              }
            }else if(cTabPane.getSelectedComponent().equals(cLogPanel)){
            
            }else if(cTabPane.getSelectedComponent().equals(cConfigPanel)){
              // Rereads the settings file, which discards any unsaved edits on the settings tab.
              this.cConfigPanel.buildUiFromProfile(new PropertyFile("pdfutilities.properties","MS932"));
            }else{
              JFileChooser fileChooser=new JFileChooser("./");
              fileChooser.setFileFilter(new FileNameFilter("プロファイル(*.profile)", new String[] {".profile"}));
              if(fileChooser.showDialog(this, this.cPanel[cTabPane.getSelectedIndex()].getPluginName()+" のプロファイルを読み込み")==fileChooser.APPROVE_OPTION){
                if(fileChooser.getSelectedFile()!=null){
                  try{
                    String path=fileChooser.getSelectedFile().getAbsolutePath();
                    pf=new PropertyFile(path,"MS932");
                    // A profile is applied only if its Method equals the current tab's plugin
                    // name. Otherwise the user gets an error naming the expected plugin.
                    if(!pf.getProperty("Method","").equals(this.cPanel[cTabPane.getSelectedIndex()].getPluginName())){
                      JOptionPane.showMessageDialog(this,"このファイルは "+this.cPanel[cTabPane.getSelectedIndex()].getPluginName()+" のプロファイルではありません。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                    }else{
                      // The PluginVersion match is enforced only when the version-check setting is
                      // on. With it off, any profile for the right plugin is loaded.
                      if(this.cConfigPanel.cVersionCheck.isSelected()){
                        String ver=pf.getProperty("PluginVersion","");
                        if(!ver.equals(this.cPanel[cTabPane.getSelectedIndex()].getPluginVersion())){
                          JOptionPane.showMessageDialog(this,"このプロファイルはバージョンが異なります。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                        }else{
                          this.cPanel[cTabPane.getSelectedIndex()].buildUiFromProfile(pf);
                        }
                      }else{
                        this.cPanel[cTabPane.getSelectedIndex()].buildUiFromProfile(pf);
                      }
                    }
                  }catch(Exception e){
                    JOptionPane.showMessageDialog(this,"プロファイルを読み込めませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
          
                  }
                }
              }
            }
          }else if(event.getSource().equals(this.cAddTask)){
            if(cTabPane.getSelectedComponent().equals(cTaskPanel)){
            
            }else if(cTabPane.getSelectedComponent().equals(cLogPanel)){
            
            }else if(cTabPane.getSelectedComponent().equals(cConfigPanel)){
          
            }else{
              // Add-to-task works only on plugin tabs: it saves the tab's profile to a file and
              // then appends a row pointing at that file.
              String path;
              JFileChooser fileChooser=new JFileChooser("./");
              fileChooser.setFileFilter(new FileNameFilter("プロファイル(*.profile)", new String[] {".profile"}));
              if(fileChooser.showDialog(this, this.cPanel[cTabPane.getSelectedIndex()].getPluginName()+" のプロファイルを保存")==fileChooser.APPROVE_OPTION){
                if(fileChooser.getSelectedFile()!=null){
                  // fname is the short display name and path is the full location. Both get the
                  // .profile suffix the same way so they name the same file.
                  String fname=fileChooser.getSelectedFile().getName();
                  if(!fname.toLowerCase().endsWith(".profile")){
                    fname+=".profile";
                  }
                  path=fileChooser.getSelectedFile().getAbsolutePath();
                  if(!path.toLowerCase().endsWith(".profile")){
                    path+=".profile";
                  }
                  String data=this.cPanel[cTabPane.getSelectedIndex()].
                                createProfileFromUi();
                  try{  
                    // A false result from saveimg aborts before any row is added. An exception
                    // here is ignored, and the row is still added.
                    if(!DocumentParserImplements.saveimg(path,data.getBytes("MS932"))){
                      JOptionPane.showMessageDialog(this,"プロファイルを保存できませんでした。", "エラー",JOptionPane.INFORMATION_MESSAGE);
                      return;
                    }
                  }catch(Exception e){
          
                  }
                  // Method is read back from the saved file rather than from the tab, defaulting
                  // to the unknown label when missing. The row order name, Method, path is what
                  // the task run reads.
                  String Method=new PropertyFile(path,"MS932").getProperty("Method","不明");
                  ((DefaultTableModel)cTaskPanel.
                   cTaskList.getModel()).addRow(new String[] {
                      fname,
                      Method,
                      path});
                }
              }
            }
          }else{
            // Selecting a plugin menu item switches to the tab with the same index. That fires
            // stateChanged, which updates the top controls.
            for(int i=0;i<this.mPlugin.length;i++){
              if(event.getSource().equals(this.mPlugin[i])){
                cTabPane.setSelectedIndex(i);
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * The constructor, including any splash delay, runs on the calling thread. The frame is shown
   * only after it returns.
   */
  public static void main(String[] args) throws Exception {
    
    PDFUtilUI test = new PDFUtilUI();
    test.show();
    
  }
}
