package jp.galnovo.documentparser.xaml.util;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Utilityクラスは、プログラム中で使用するユーティリティを
 * 提供するクラスです。
 *
 */
public class Utility {
	
	/**
	 * 数値を小数4位までの桁数でテキスト表示するフォーマットです。
	 */
	static DecimalFormat decimalFormat = null;
	
	/**
	 * メソッドの指定桁分ひたすら指定文字を追加するメソッドです。
	 *@param value 整形する文字列
	 *@param columns 何文字にするのか桁数
	 *@param c フォーマットする文字
	 *@return　整形したした後のテキスト
	 */
	public static String format(String value,int columns,char c){
	
		StringBuffer sb = new StringBuffer();
		
		// Pads on the left. format("7", 3, '0') gives "007". A value longer than columns is
		// returned whole and is never cut. A null value throws NullPointerException.
		for(int i=0;i< columns - value.length();i++) sb.append(c);
		
		sb.append(value);
		
		return sb.toString();
	}
	
	/**
	 * 自然のUnicodeの文字列をXMLのUnicodeへ変換します。
	 * 自然のUnicodeとは、「あいうえお」のような「日本語」のことです。
	 * XMLのUnicodeとは、「&amp;#xAAAA;」ということ
	 * @param str 自然な文字列
	 * @return XMLのUnicode文字列
	 */
	public static String encodeUnicodeString(String str){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i < str.length();i++){
			sb.append("&#x");
			// Every char is written this way, ASCII too, so "A" gives "&#x41;". A surrogate pair
			// becomes two separate references.
			sb.append(Integer.toHexString((int)str.charAt(i)).toUpperCase());
			sb.append(";");
		}
		return sb.toString();
	}
	
	/**
	 * XMLのUnicodeを自然のUnicodeの文字列に変換します。<br>
	 * 自然のUnicodeとは、「あいうえお」のような「日本語」のことです。
	 * XMLのUnicodeとは、「&amp;#xAAAA;」ということ
	 * @param str XMLのUnicode文字列
	 * @return 　自然な文字列
	 */
	public static String decodeUnicodeString(String str){
		// Tokens are split on ';' and "&#x" is stripped. Any other text makes parseInt throw
		// NumberFormatException. An empty string gives an empty result. The char cast keeps only
		// the low 16 bits.
		StringTokenizer st = new StringTokenizer(str,";");
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreElements()){
			sb.append((char)Integer.parseInt(st.nextToken().replaceAll("&#x", ""),16));
		}
		return sb.toString();			
	}
	
	/**
	 * ディレクトリを中身ごと消去するメソッドです。
	 * @param dir　消去対象ディレクトリ
	 * @throws IOException　ファイルの消去に失敗したときに発行されます。
	 */
	public static void rmdir(File dir) throws IOException{
		// dir must be an existing, listable directory. Otherwise listFiles returns null and
		// files.length throws NullPointerException.
		File[] files = dir.listFiles();
		for(int i=0;i < files.length;i++){
			if(files[i].isFile())
				Utility.rm(files[i]);
			else if(files[i].isDirectory()){
				// Contents are removed depth first, because File.delete fails on a directory that
				// is not empty.
				Utility.rmdir(files[i]);				
			}
		}
		// A failure here leaves the contents already deleted. Nothing is restored.
		if(!dir.delete()){
			throw new IOException("It failed in the directory of the \""
					+ dir.getAbsolutePath() + "\"");
		}
	}
	
	/**
	 * ファイルを一つ消去するメソッドです。
	 * @param file 削除対象ファイル
	 * @throws IOException　ファイルの消去に失敗したときに発行されます。
	 */
	public static synchronized void rm(File file) throws IOException{
		// This is static synchronized, so it locks on the Utility class. rmdir itself takes no
		// lock.
		if(!file.delete()){
			throw new IOException("It failed in the deletion of the \""
					+ file.getAbsolutePath() + "\"");
		}
	}
	
	/**
	 * 指定された角度のcos関数を計算します。
	 * @param degree 角度
	 * @return cos関数の結果
	 */
	public static double cos(double degree){
		return Math.cos(Math.toRadians(degree));
	}
		
	/**
	 * 指定された角度のsin関数を計算します。
	 * @param degree 角度
	 * @return sin関数の結果
	 */
	public static double sin(double degree){
		return Math.sin(Math.toRadians(degree));
	}
	
	/**
	 * 指定された角度のtan関数を計算します。
	 * @param degree 角度
	 * @return tan関数の結果
	 */
	public static double tan(double degree){
		return Math.tan(Math.toRadians(degree));
	}
	
	
	/**
	 * 指定した座標を原点を中心に回転角分回転させます。
	 * 入力値の角度は、ラジアンで指定します。
	 * @param x 原点からx軸に沿って数えた数値
	 * @param y 原点からy軸に沿って数えた数値
	 * @param degree 回転角（ラジアン）
	 * @return　回転後の座標
	 */
	public static Point2D.Double rotate(double degree,double x ,double y){
		// Unlike cos, sin and tan, this overload takes radians, and the angle comes first. With y
		// pointing up, (1,0) turned by pi/2 gives about (0,1).
		double cos = Math.cos(degree);
		double sin = Math.sin(degree);
		
		return new Point2D.Double((x * cos) - (y * sin),(x*sin) + (y * cos) );
	}
	
	/**
	 * 指定した点をCenterPointを中心にして、degreeで反時計回りに回転させます。<br>
	 * 
	 * @param centerX 回転の中心座標x座標
	 * @param centerY 回転の中心座標y座標
	 * @param degree 回転させたい角度（ラジアン）
	 * @param x 回転させたい点のx座標
	 * @param y　回転させたい点のy座標
	 * @return 回転した点
	 */
	public static Point2D.Double rotate(double centerX,double centerY,double degree,double x,double y){
		// Moves the point to the centre, rotates it there, then moves it back. For example, centre
		// (1,1), point (2,1) and pi/2 give about (1,2).
		double X = x - centerX;
		double Y = y - centerY;
		double cos = Math.cos(degree);
		double sin = Math.sin(degree);
		double rotatedX = (X * cos) - (Y  * sin);
		double rotatedY = (X  *sin) + (Y * cos);
		return new Point2D.Double(centerX + rotatedX,centerY + rotatedY);
	}
	
	/**
	 * 指定した数値を指数表記を使わない小数点表記に変換します。<br>
	 * 小数部は4位までになります。
	 * @param num 数値
	 * @return　変換後のテキスト
	 */
	public static String toOrdinaryDecimalString(double num){
		
		// Built once on first use and then shared by every call. Locale.US fixes '.' as the
		// separator, and grouping is off, so no commas appear.
		if(decimalFormat == null){
			decimalFormat = (DecimalFormat)NumberFormat.getInstance(Locale.US);
			decimalFormat.setMaximumIntegerDigits(40);
			decimalFormat.setMaximumFractionDigits(4);
			decimalFormat.setGroupingUsed(false);
		}
		
		// At most 4 fraction digits are kept. 1234567.891234 gives "1234567.8912", and 0.00001
		// gives "0".
		return decimalFormat.format(num);
		
	}

}
