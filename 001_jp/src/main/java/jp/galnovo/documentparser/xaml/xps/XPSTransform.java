package jp.galnovo.documentparser.xaml.xps;

import java.awt.geom.AffineTransform;

import jp.galnovo.documentparser.xaml.Transform;

public class XPSTransform extends Transform {
	/**
	 * X軸方向のスケール係数
	 */
	private double fScaleX = 1.000000000000000;
	/**
	 * Y軸方向のスケール係数
	 */
	private double fScaleY = 1.000000000000000;
	/**
	 * X軸方向のオフセット
	 */
	private double fOffsetX = 0.000000000000000;
	/**
	 * y軸方向のオフセット
	 */
	private double fOffsetY = 0.000000000000000;
	/**
	 * X軸方向の歪み
	 */
	private double fSkewX = 0.000000000000000;
	/**
	 * Y軸方向の歪み
	 */
	private double fSkewY = 0.000000000000000;
	/**
	 * 回転の角度
	 */
	private double fAngle = 0.000000000000000;
	/**
	 * X軸方向の始点
	 */
	private double fStartX = 0.000000000000000;
	/**
	 * Y軸方向の始点
	 */
	private double fStartY = 0.000000000000000;
	/**
	 * X軸方向の開始位置
	 */
	private double fTransformX = 0.000000000000000;
	/**
	 * Y軸方向の開始位置
	 */
	private double fTransformY = 0.000000000000000;
	/**
	 * RenderTransform 属性に設定する文字列
	 */
	private String fTransformDataString = null;
	/**
	 * 通常のコンストラクタ
	 */
	public XPSTransform() {
		super();
		// reset() restores the same identity defaults as the field initializers: scale 1,
		// everything else 0.
		reset();
	}
	/**
	 * パラメータ付きコンストラクタ
	 * @param aXStart X軸方向の開始位置
	 * @param aYStart Y軸方向の開始位置
	 * @param aScaleX 水平方向のスケール
	 * @param aScaleY 垂直方向のスケール
	 * @param aSkewX X軸方向の歪み
	 * @param aSkewY Y軸方向の歪み
	 * @param aAngle 回転の角度
	 * @param aOffsetX 水平方向のオフセット
	 * @param aOffsetY 垂直方向のオフセット
	 */
	public XPSTransform(double aXStart, double aYStart, double aScaleX, double aScaleY, double aSkewX, double aSkewY, double aAngle, double aOffsetX, double aOffsetY) {
		// All nine values are set explicitly here, so reset() is not needed. TransformX/Y stay 0
		// until transform() runs.
		super();
		setStartX(aXStart);
		setStartY(aYStart);
		setScaleX(aScaleX);
		setScaleY(aScaleY);
		setSkewX(aSkewX);
		setSkewY(aSkewY);
		setAngle(aAngle);
		setOffsetX(aOffsetX);
		setOffsetY(aOffsetY);
	}
	/**
	 * RenderTransform の文字列を設定します。
	 * @param aTransformDataString Transform の文字列
	 */
	private void setTransformDataString(String aTransformDataString) {
		fTransformDataString = aTransformDataString;
	}
	/**
	 * RenderTransform の文字列を返します。
	 * @return RenderTransform の文字列
	 */
	private String getTransformDataString() {
		return fTransformDataString;
	}
	/**
	 * X軸方向の開始位置を設定します。
	 * @param aTransformX
	 */
	private void setTransformX(double aTransformX) {
		fTransformX = aTransformX;
	}
	/**
	 * X軸方向のスタート位置を返します。
	 * @return X軸方向のスタート位置
	 */
	public double getTransformX() {
		return fTransformX;
	}
	/**
	 * Y軸方向の開始位置を設定します。
	 * @param aTransformY
	 */
	private void setTransformY(double aTransformY) {
		fTransformY = aTransformY;
	}
	/**
	 * Y軸方向のスタート位置を返します。
	 * @return Y軸方向のスタート位置
	 */
	public double getTransformY() {
		return fTransformY;
	}
	/**
	 * X軸方向の開始位置を設定します。
	 * @param aXStart X軸方向の開始位置
	 */
	public void setStartX(double aXStart) {
		fStartX = aXStart;
	}
	/**
	 * X軸方向の開始位置を返します。
	 * @return X軸方向の開始位置
	 */
	public double getStartX() {
		return fStartX;
	}
	/**
	 * Y軸方向の開始位置を設定します。
	 * @param aYStart Y軸方向の開始位置
	 */
	public void setStartY(double aYStart) {
		fStartY = aYStart;
	}
	/**
	 * Y軸方向の開始位置を返します。
	 * @return Y軸方向の開始位置
	 */
	public double getStartY() {
		return fStartY;
	}
	/**
	 * デフォルトの設定に戻します。
	 */
	public void reset() {
		// TransformX/Y and the RenderTransform string are not cleared. toString() keeps returning
		// the last string built by transform().
		setStartX(0.000000000000000);
		setStartY(0.000000000000000);
		setScaleX(1.000000000000000);
		setScaleY(1.000000000000000);
		setSkewX(0.000000000000000);
		setSkewY(0.000000000000000);
		setAngle(0.000000000000000);
		setOffsetX(0.000000000000000);
		setOffsetY(0.000000000000000);
	}
	/**
	 * X軸方向のスケール係数を設定します。
	 * @param aScaleX
	 */
	public void setScaleX(double aScaleX) {
		fScaleX = aScaleX;
	}
	/**
	 * X軸方向のスケール係数を返します。
	 * @return X軸方向のスケール係数
	 */
	public double getScaleX() {
		return fScaleX;
	}
	/**
	 * Y軸方向のスケール係数を設定します。
	 * @param aScaleY
	 */
	public void setScaleY(double aScaleY) {
		fScaleY = aScaleY;
	}
	/**
	 * Y軸方向のスケール係数を返します。
	 * @return Y軸方向のスケール係数
	 */
	public double getScaleY() {
		return fScaleY;
	}
	/**
	 * X軸方向のオフセットを設定します。
	 * @param aOffsetX
	 */
	public void setOffsetX(double aOffsetX) {
		fOffsetX = aOffsetX;
	}
	/**
	 * X軸方向のオフセットを返します。
	 * @return X軸方向のオフセット
	 */
	public double getOffsetX() {
		return fOffsetX;
	}
	/**
	 * Y軸方向のオフセットを設定します。
	 * @param aOffsetY
	 */
	public void setOffsetY(double aOffsetY) {
		fOffsetY = aOffsetY;
	}
	/**
	 * Y軸方向のオフセットを返します。
	 * @return Y軸方向のオフセット
	 */
	public double getOffsetY() {
		return fOffsetY;
	}
	/**
	 * X軸方向の歪みを設定します。
	 * @param aSkewX
	 */
	public void setSkewX(double aSkewX) {
		fSkewX = aSkewX;
	}
	/**
	 * X軸方向の歪みを返します。
	 * @return X軸方向の歪み
	 */
	public double getSkewX() {
		return fSkewX;
	}
	/**
	 * Y軸方向の歪みを設定します。
	 * @param aSkewY
	 */
	public void setSkewY(double aSkewY) {
		fSkewY = aSkewY;
	}
	/**
	 * Y軸方向の歪みを返します。
	 * @return Y軸方向の歪み
	 */
	public double getSkewY() {
		return fSkewY;
	}
	/**
	 * 回転角を設定します。
	 * @param aAngle
	 */
	public void setAngle(double aAngle) {
		fAngle = aAngle;
	}
	/**
	 * 回転角を返します。
	 * @return 回転角
	 */
	public double getAngle() {
		return fAngle;
	}
	/**
	 * Transform 属性用の文字列にします。
	 */
	public void transform() {
		AffineTransform at = new AffineTransform();
		StringBuffer sb = new StringBuffer();
		// 角度の計算
		// coordinate の調整
		at = new AffineTransform();
		// Scale, then shear, then rotate are concatenated, so points are rotated first, then
		// sheared, then scaled.
		at.scale(getScaleX(), getScaleY());
		at.shear(getSkewX(), getSkewY());
		// 回転の向きを逆にします。 
		at.rotate(0.0 - Math.toRadians(getAngle()));
		// This maps getScaleX/getShearX/getShearY/getScaleY to m00/m01/m10/m11. The translation
		// terms start at 0 and are derived from the start point below.
		double dm00 = at.getScaleX();
		double dm01 = at.getShearX();
		double dm02 = 0;
		double dm10 = at.getShearY();
		double dm11 = at.getScaleY();
		double dm12 = 0;
		// XPS 用の計算
		double xstart = getStartX();
		double ystart = getStartY();
		// This is where the start point lands under the matrix as written to the string (x' =
		// M11·x + M21·y).
		dm02 = (dm00 * xstart + dm10 * ystart + dm02);
		dm12 = (dm01 * xstart + dm11 * ystart + dm12);
		// The offset moves that point back onto itself, so the start point stays fixed. With scale
		// 2,2 and start (10,5): dm02=20, dm12=10, ox=-10, oy=-5, giving
		// "2.0,0.0,0.0,2.0,-10.0,-5.0".
		double ox = xstart - dm02;
		double oy = ystart - dm12;
		// 文字列に整形
		sb.append(String.valueOf(dm00));
		sb.append("," + String.valueOf(dm01));
		sb.append("," + String.valueOf(dm10));
		sb.append("," + String.valueOf(dm11));
		sb.append("," + String.valueOf(ox));
		sb.append("," + String.valueOf(oy));
		// This records the start point that the current string was built for.
		setTransformX(getStartX());
		setTransformY(getStartY());
		setTransformDataString(sb.toString());
	}
	@Override
	public String toString() {
		return getTransformDataString();
	}
}
