package jp.galnovo.documentparser.xaml.util;

import java.math.BigDecimal;

/**
 * UnitConverterクラスは、XPSとPDFのインターフェースの単位を変換するクラスです。<br>
 *
 */
public class UnitConverter {
	/**
	 * コンストラクタは入力をしても意味がないのですべてstaticメソッドで実装してあります。
	 */
	public UnitConverter(){
	}
	
	/**
	 * ポイントをドットに変換します。
	 * 計算方法：ポイント(Point) * ドットパーインチ（DPI）÷ 72 <br>
	 * @param point　ドットに変換したいポイント
	 * @param dpi 変換の基準となるdpi
	 * @return　入力に応じたドット数を返します。
	 */
	public static double pointToDot(double point , double dpi){
		
		// There are 72 points to an inch. For example, 36 pt at 96 dpi gives 36 * 96 / 72 = 48
		// dots.
		return (point * dpi) / 72.0d;
	}
	
	/**
	 * ドットをポイントに変換します。
	 * 計算方法：　ドット ÷ ドットパーインチ（DPI） × 72 <br>
	 * @param dot　ポイントに変換したいドット
	 * @param　dpi　変換に使用するdpi
	 * @return　入力に応じたポイント数を返します。
	 */
	public static double dotToPoint(int dot , double dpi){
		// The int is widened to double and goes through the same formula.
		return UnitConverter.dotToPoint((double)dot, dpi);
	}
	/**
	 * ドットをポイントに変換します。
	 * 計算方法：　ドット ÷ ドットパーインチ（DPI） × 72 <br>
	 * @param dot　ポイントに変換したいドット
	 * @param　dpi　変換に使用するdpi
	 * @return　入力に応じたポイント数を返します。
	 */
	public static double dotToPoint(double dot , double dpi ){
	
		// This is double division, so a dpi of 0 throws nothing. It gives Infinity, or NaN when
		// dot is also 0. For example, 48 dots at 96 dpi gives 36 pt.
		return (dot * 72.0d) / dpi;
	}
	
	
	/**
	 * センチメートルをポイントに変換します。
	 * 計算方法：　センチメートル(CM) ÷　2.54　×　72　<br>
	 * @param cm　変換したいセンチメートル<br>
	 * @return 入力に応じたポイント数を返します。
	 */
	public static double cmToPoint(double cm){
		// There are 2.54 cm to an inch. So 2.54 cm gives 72 pt, and 1 cm gives about 28.35 pt.
		return (cm / 2.54d) * 72d;
	}
	
	/**
	 * ミリメートルをポイントに変換します<br>
	 * 計算方法：ミリメートル(MM) ÷ 10　÷　2.54　×　72
	 * @param mm 変換したいミリメートル<br>
	 * @return 入力に応じたポイント数を返します。
	 */
	public static double mmToPoint(double mm){
		// For example, 210 mm becomes 21 cm, which gives about 595.28 pt.
		return UnitConverter.cmToPoint(mm / 10d);
	}
	
	/** 
	 * 四捨五入をします。<br>
	 *@param data 四捨五入したい数値<br>
	 *@param keta 四捨五入する桁<br>
	 *@return 四捨五入した数値<br>
	 */
	public static double round(double data,int keta){
		// BigDecimal.valueOf(double) uses the shortest decimal form of the value. A negative keta rounds left of the
		// point, so round(1234, -2) gives 1200. NaN or Infinity throws NumberFormatException. For
		// example, 1.25 with keta 1 gives 1.3.
		return (BigDecimal.valueOf(data)).setScale(keta, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	/** 
	 * 切り上げをします。<br>
	 *@param data 切り上げしたい数値<br>
	 *@param keta 切り上げる桁<br>
	 *@return 切り上げした数値<br>
	 */
	public static double roundUp(double data,int keta){
		// This rounds away from zero, so -1.25 with keta 1 gives -1.3.
		return (BigDecimal.valueOf(data)).setScale(keta, BigDecimal.ROUND_UP).doubleValue();
	}
	/** 
	 * 切り捨てをします。<br>
	 *@param data 切り捨てしたい数値<br>
	 *@param keta 切り捨てる桁<br>
	 *@return 切り捨てした数値<br>
	 */
	public static double roundDown(double data,int keta){
		// This rounds toward zero, so -1.25 with keta 1 gives -1.2.
		return (BigDecimal.valueOf(data)).setScale(keta, BigDecimal.ROUND_DOWN).doubleValue();
	}
	
	
	/**
	 * バイトをビットに変更します。
	 * @param byteValue　バイト値
	 * @return ビット値
	 */
	public static double byteToBit(double byteValue){
		return byteValue * 8;
	}
	
	/**
	 * 指定されたRGB値がグレーになるグレースケール値を計算をします。<br>
	 * 計算方法は次の通りです。
	 * 赤色の値 * 0.30 + 緑色の値 * 0.59 + 青色の値 * 0.11 <br>
	 * 入力条件： RedColor , GreenColor , BlueColorはすべて0～1までの値 <br>
	 * 出力条件： 0～1までの値 <br>
	 * 　
	 * @return RGB_to_Gray
	 */
	public static double RGB_to_Gray(double r,double g,double b)
	{
		// The weights add up to 1, so inputs in 0..1 give about 0..1. Inputs outside that range
		// are not clamped.
		return (r * 0.30d + g * 0.59d + b * 0.11d);
	}
	

	
	/**
	 * ポイントをインチに変換します。<br>
	 * 1インチ＝72ポイント
	 * 
	 * @param point　ポイント
	 * @return インチ
	 */
	public static double pointToInch(double point)
	{
		// 72.0f is exact in float, so widening it to double loses nothing. For example, 144 pt
		// gives 2 inches.
		return point / 72.0f;
	}
	/**
	 * インチをポイントに変換します。<br>
	 * 1インチ＝72ポイント
	 * @param inch インチ
	 * @return ポイント
	 */
	public static double inchToPoint(double inch)
	{
		return inch * 72.0f;
	}
	
	/**
	 * ポイントをピクセルに変換します。<br>
	 * 計算方法：(ポイント数 ÷ 72 ) × ドットパーインチ（DPI）
	 * @param point ピクセルに変換したいポイント数
	 * @param dpi 変換に使用するdpi
	 * @return　変換したピクセル数
	 */
	public static double pointToPixel(double point,double dpi)
	{
		// This matches pointToDot up to rounding. For example, 72 pt at 300 dpi gives 300 px.
		return ((double)point/72.0f) * dpi;
	}
	
	/**
	 * ピクセルをポイントに変更します。<br>
	 * 計算方法： (ピクセル数 ÷ ドットパーインチ（DPI）) × 72 
	 * @param pixel ポイントに変換したいピクセル数
	 * @param dpi　変換に使用するdpi
	 * @return　変換したポイントを返します。
	 */
	public static double PixelToPoint(double pixel ,double dpi)
	{
		return ((double)pixel/(double)dpi)*72.0f;
	}
	
	
	/**
	 * ミリメートルをピクセルに変換します。 <br>
	 * @param mm ピクセルへ変換したいミリメートル <br>
	 * @param dpi ドットパーインチ
	 * 
	 * @return 変換したピクセルを返します。
	 * 
	 */
	public static double mmToPixcel(double mm , double dpi)
	{
		// This goes through points. For example, 25.4 mm at 96 dpi gives 72 pt, which gives 96 px.
		double point = UnitConverter.mmToPoint(mm);
		return UnitConverter.pointToPixel(point, dpi);
	}

}
