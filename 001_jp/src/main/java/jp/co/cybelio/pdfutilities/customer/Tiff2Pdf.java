/*
 * Holds a private helper that formats the current local time as yyyyMMddHHmmss.
 */
package jp.co.cybelio.pdfutilities.customer;

import java.util.Date;

public class Tiff2Pdf {

	/**
	 * 現在日時を yyyyMMddHHmmss 形式の文字列で返す
	 */
	private static String dateNow() {

		Date now = new Date();
		// Date getters count years from 1900 and months from zero, hence the +1900 and +1.
		String y = ""+(now.getYear()+1900);
		String mo = ""+(now.getMonth()+1);
		String d = ""+now.getDate();
		String h = ""+now.getHours();
		String mi = ""+now.getMinutes();
		String s = ""+now.getSeconds();

		// Each field is zero-padded to two digits, e.g. month 3 becomes "03", which keeps the
		// result at 14 characters.
		while(mo.length()<2){
			mo = "0"+mo;
		}
		while(d.length()<2){
			d = "0"+d;
		}
		while(h.length()<2){
			h = "0"+h;
		}
		while(mi.length()<2){
			mi = "0"+mi;
		}
		while(s.length()<2){
			s = "0"+s;
		}
		return y+mo+d+h+mi+s;
	}


}
