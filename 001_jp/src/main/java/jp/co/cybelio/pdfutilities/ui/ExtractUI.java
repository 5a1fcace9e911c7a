/*
 * Builds a Swing panel for choosing a contiguous page range with two spinners and converts between
 * that range and a Page profile entry. stateChanged keeps From no greater than To, and
 * loadByProfile turns that check off while a profile is being loaded. A stored first page of 0
 * disables both spinners, and createProfileFromUi then writes the same single 0 back.
 */
package jp.co.cybelio.pdfutilities.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import jp.galnovo.documentparser.util.PropertyFile;
import jp.co.cybelio.pdfutilities.PDFUtilPluginUI;

public class ExtractUI extends PDFUtilPluginUI {
	public JSpinner cPageFrom;
	public JSpinner cPageTo;

	/**
	 * Set only during buildUiFromProfile, so stateChanged skips range correction while both
	 * spinners are being written.
	 */
	private boolean loadByProfile = false;
	
	public ExtractUI(String Name, String Verion) {
		super(Name, Verion);
		setName("Extract");
		
		draw3DLabel(this,"抽出ページ", LABEL_COLOR, getPosition());
		// Both spinners accept whole pages from 1 to 8192 and start at 1.
		cPageFrom  = new JSpinner( new SpinnerNumberModel(1,1,8192,1));
		cPageFrom.setPreferredSize( new Dimension( 60,27));
		cPageFrom.addChangeListener( this);
		add(cPageFrom, getPosition().nextCol());
		JLabel lbPF = new JLabel("から");
		lbPF.setBounds( 175, 20, 40, 25);
		add(lbPF, getPosition().nextCol());
		
		cPageTo  = new JSpinner( new SpinnerNumberModel(1,1,8192,1));
		cPageTo.setPreferredSize( new Dimension( 60,27));
		cPageTo.addChangeListener( this);
		add(cPageTo, getPosition().nextCol());
		JLabel lbPT = new JLabel("まで");
		lbPT.setBounds( 270, 20, 40, 25);
		add(lbPT, getPosition().nextCol());
		
		add(new PDFUtilPluginUI.DummyComponent(), getPosition().nextCol().expandW());
		add(new PDFUtilPluginUI.DummyComponent(), getPosition().nextRow().expandH());
	}
	
	public void buildUiFromProfile(PropertyFile pData) {
		int[] pages = pData.getProperty("Page", new int[] {
			0
		});
		// A first entry of 0 is the "no range" form that createProfileFromUi writes while the
		// spinners are disabled; this is also what happens when the Page key is missing, because
		// the default is {0}.
		if( pages[0] == 0){
			cPageFrom.setValue( new Integer(1));
			cPageTo.setValue( new Integer(1));
			cPageFrom.setEnabled( false);
			cPageTo.setEnabled( false);
		} else {
			// suppress the range correction in stateChanged while both values are set
			loadByProfile = true;
			// Only the first and last entries are used, so the list is treated as a contiguous
			// range; for example, "3,4,5" gives From 3 and To 5.
			cPageTo.setValue( new Integer(pages[pages.length-1]));
			cPageFrom.setValue( new Integer(pages[0]));
			cPageFrom.setEnabled( true);
			cPageTo.setEnabled( true);
			loadByProfile = false;
		}
	}

	public String createProfileFromUi() {
		StringBuffer pData = new StringBuffer();

		pData.append( "Method="+getPluginName()+ "\r\n");
		pData.append( "PluginVersion="+getPluginVersion()+ "\r\n");
		int pf = ((Integer) cPageFrom.getValue()).intValue();
		int pt = ((Integer) cPageTo.getValue()).intValue();
		int[] pages = new int[] {
			0
		};
		// The enabled state of From decides the output; the spinners are disabled only after a
		// profile with page 0 was loaded, and then the page list stays {0}.
		if( cPageFrom.isEnabled()){
			// stateChanged keeps pt at or above pf, so the list has at least one entry; for
			// example, pf=2 and pt=4 give {2,3,4}.
			pages = new int[pt-pf+1];
			for( int i=0; i<pages.length;i++){
				pages[i] = i+ pf;
			}
		}
		pData.append( "Page="); 
		// Each page is followed by a comma, so {2,3,4} is written as "Page=2,3,4," including the
		// trailing comma.
		for (int i = 0; i < pages.length; i++) {	
			pData.append( "" + pages[i] + ",");
		}
		pData.append( "\r\n");
		
		return pData.toString();
	}

	public void actionPerformed( ActionEvent ae) {
	}

	public void stateChanged( ChangeEvent e) {
		if( !loadByProfile){
			// A From value above To is pulled down to To; for example, To=5 with From moved to 6
			// resets From to 5. The setValue call fires another change, which then finds the
			// values equal and stops.
			if( e.getSource().equals( cPageFrom)){
				int pf = ((Integer) cPageFrom.getValue()).intValue();
				int pt = ((Integer) cPageTo.getValue()).intValue();
				if( pf > pt)
					cPageFrom.setValue(new Integer(pt));
			} else if( e.getSource().equals( cPageTo)){
				int pf = ((Integer) cPageFrom.getValue()).intValue();
				if( pf > ((Integer) cPageTo.getValue()).intValue())
					cPageTo.setValue(new Integer(pf));
			}
		}
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableInput()
	 */
	public boolean enableInput() {
		return true;
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableOutput()
	 */
	public boolean enableOutput() {
		return true;
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableTask()
	 */
	public boolean enableTask() {
		return true;
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableLoad()
	 */
	public boolean enableLoad() {
		return true;
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableSave()
	 */
	public boolean enableSave() {
		return true;
	}
	/* (非 Javadoc)
	 * @see jp.co.cybelio.pdfutilities.PDFUtilPluginUI#enableApply()
	 */
	public boolean enableApply() {
		return true;
	}
}
