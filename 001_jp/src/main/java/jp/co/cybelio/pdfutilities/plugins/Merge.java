package jp.co.cybelio.pdfutilities.plugins;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import jp.galnovo.documentparser.pdf.parser.PDF;
import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtil;
import jp.co.cybelio.pdfutilities.PDFUtilPlugin;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;
import jp.co.cybelio.pdfutilities.ui.MergeUI;

/**
 * <font lang=ja>
 * 複数のPDFファイルを結合して、１つのPDFファイルにします。
 * </font>
 * <font lang=en>
 * This is the plug-in to merge PDFs.
 * </font>
 */
public class Merge extends PDFUtilPlugin {
	/**
	 * These are the values the sorters' compareTo returns. exec swaps them for descending order.
	 * They are instance fields, so every sort reads whatever the last exec call set.
	 */
	public int fSmall = -1;
	public int fLarge = 1;
	public int fSame = 0;

    /**
     * Constructor
     */                    
	public Merge() throws NoSuchMethodException {
		super();
	}
	
	/**
     * <font lang=ja>
	 * プラグインのバージョンを取得します.
     * </font>
     * <font lang=en>
     * Return version string of the plug-in.
     * </font>
     * @return Plug-in version string e.g. 2.10.5 
     */
	public String getPluginVersion() {
		return "1.1.0";		
	}

    /**
     * <font lang=ja>
     * プラグインのGUIパネルを提供します.
     * </font>
     * <font lang=en>
     * Return GUI of the plug-in.
     * </font>
     * @return GUI panel for the plug-in.
     */
    public PDFUtilPluginUI getPanel() {
    	return new MergeUI(getPluginName(),getPluginVersion());
    }
    
    /**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param source PDF object. This can be empty just after create object.
     * @param param Parameter for the PlugIn
     * @return PDF object after operation of PlugIn
     * @throws Exception Occurs the exception during execution PlugIn. 
     */
    public PDF exec(PDF source, PropertyFile param) throws Exception {
        // プロパティから取得して渡す
        int sortKey= 0;
        //　sortKeyの種類
        //  ・0="None", 無指定
        //  ・1="ByTime" lastModifiedでソート
        //  ・2="ByName" ファイル名でソート
        if (param.getProperty("SortMode","None").toLowerCase().equals("byname")) {
        	sortKey = 2;
        } else if (param.getProperty("SortMode","None").toLowerCase().equals("bytime")) {
        	sortKey = 1;
        }
        
        int sortOrder=1;
        // Any unrecognised order leaves ascending (1).
        if(param.getProperty("SortOrder","AscentOrder").toLowerCase().equals("ascentorder")) {
        	sortOrder = 1;
        } else if(param.getProperty("SortOrder","AscentOrder").toLowerCase().equals("descentorder")) {
        	sortOrder = 2;
        } 

        // When Files is absent, a single empty path is passed on.
        return exec(source,param.getProperty("Files",new String[] {""}), sortKey , sortOrder);
    }
    
	/**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param filepaths Input file or directory names.
     * @return Result PDF data.
     */
    public PDF exec(PDF source, String[] filepaths, int sortKey, int sortOrder) throws Exception {
    	
    	// Any value other than 2 sorts ascending.
    	if(sortOrder == 1) {
    		fSmall = -1;
    		fLarge = 1;
    	} else if(sortOrder == 2){
    		fSmall = 1;
    		fLarge = -1;
    	} else {
    		fSmall = -1;
    		fLarge = 1;
    	}	
    	
        Object[] objs = null;

        // ディレクトリは中のPDFを展開、ファイルはそのまま渡す
        Vector vc = new Vector();
        for (int i = 0; i < filepaths.length; i++) {
            // if filepath is directory then file loop
            File file = new File(filepaths[i]);
            // A directory is expanded one level only. Subdirectories are skipped, and only names
            // ending in ".pdf" (any case) are kept. Paths that are not directories are added
            // whatever their extension.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int j = 0; files != null && j < files.length; j++) {
                	if (!files[j].isDirectory() &&
                		files[j].getName().toLowerCase().endsWith(".pdf")) {
                		vc.addElement(files[j]);
                	}
                }
            } else {
                vc.addElement(file);
            }
        }
        objs = vc.toArray();
        
        // Each entry is rewrapped so that Arrays.sort calls the compareTo of the chosen sorter.
        if (sortKey == 2) {
        	for (int i = 0; i < objs.length; i++) {
        		String path = ((File)objs[i]).getAbsolutePath();
        		objs[i] = new FileSortByName(path);	
        	}
        } else if (sortKey == 1) {
        	for (int i = 0; i < objs.length; i++) {
        		String path = ((File)objs[i]).getAbsolutePath();
        		objs[i] = new FileSortByTime(path);	
        	}  
        } else {
        	// Without sorting, files keep the given order. Files from a directory keep the order
        	// File.listFiles returns, which is unspecified.
        	for (int i = 0; i < objs.length; i++) {
        		String path = ((File)objs[i]).getAbsolutePath();
        		objs[i] = new File(path);	
        	}
        } 
        
        if(sortKey != 0) {
        	// Arrays.sort on objects is stable, so ties keep their collected order.
        	Arrays.sort(objs);
        }

        return exec(source, objs);
    }

    /**
     * <font lang=ja>
     * プラグインのmainのメソッド。
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param obj PDF object. This can be empty just after create object.
     * @return PDF object after operation of PlugIn.
     */
    public PDF exec(PDF source, Object obj) throws Exception {
        return exec(source,new Object [] { obj });
    }

    /**
     * <font lang=ja>
     * プラグインのmainのメソッド。 
     * </font>
     * <font lang=en>
     * Main method of the plug-in. 
     * </font>
     * @param objs Array of PDF object. This can be empty just after create object.
     * @return PDF object after operation of PlugIn.
     */
    public PDF exec(PDF source, Object[] objs) throws Exception {
        // Inputs are parsed and merged into source in array order, and source itself is returned.
        // An unsupported type throws only after the earlier inputs have been merged.
        PDF pdf = null;
        
        for (int i = 0;i <objs.length;i++) {
            if (objs[i] instanceof java.lang.String) {
                pdf = new PDF((String)objs[i]);
            } else if (objs[i] instanceof File) {
                pdf = new PDF((File)objs[i]);
            } else if (objs[i] instanceof URL) {
                pdf = new PDF((URL)objs[i]);
            } else if (objs[i] instanceof InputStream) {
                pdf = new PDF((InputStream)objs[i]);
            } else if (objs[i] instanceof byte []) {            
                pdf = new PDF((byte [])objs[i]);
            } else if (objs[i] instanceof PDFUtil) {
                pdf = getParserInstance((PDFUtil)objs[i]);
            } else {
                throw new IOException("Input object type is ignore.");
            }
            source.mergePDF(pdf);
        }

        return source;
    }
    
    public class FileSortByName extends File{

		public FileSortByName(String path) {
			super(path);
		}
		
		/**
		 * Only the file name is compared, not the directory. String.compareTo is case-sensitive.
		 */
		public int compareTo(File aObj) {
			if (this.getName().compareTo(aObj.getName()) < 0) {
				return fSmall;
			} else if (this.getName().compareTo(aObj.getName()) > 0) {
				return fLarge;
			} else {
				return 0;
			}
		}
    }

    public class FileSortByTime extends File{

		public FileSortByTime(String path) {
			super(path);
		}
		
		public int compareTo(File aObj) {
			// A missing file has lastModified 0, so it sorts as the oldest.
			if (this.lastModified() < aObj.lastModified()) {
				return fSmall;
			} else if (this.lastModified() > aObj.lastModified()) {
				return fLarge;
			} else {
				return 0;
			}
		}
    }
}
