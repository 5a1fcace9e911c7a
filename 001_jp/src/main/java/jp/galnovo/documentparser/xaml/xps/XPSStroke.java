package jp.galnovo.documentparser.xaml.xps;

import jp.galnovo.documentparser.xaml.Stroke;

public class XPSStroke extends Stroke {
	/**
	 * マイタービベル結合
	 */
	public static final String LINE_JOIN_MITER = "Miter";
	/**
	 * 平面ビベル結合
	 */
	public static final String LINE_JOIN_BEVEL = "Bevel";
	/**
	 * 丸みビベル結合
	 */
	public static final String LINE_JOIN_ROUND = "Round";

	public XPSStroke() {
		// New strokes join lines with miters by default.
		setJoinType(LINE_JOIN_MITER);
		setStartCap(new XPSCap(XPSCap.CAP_FLAT));
		setEndCap(new XPSCap(XPSCap.CAP_FLAT));
	}

	/**
	 * Does nothing, so the join type set in the constructor stays.
	 */
	@Override
	public void reset() {
	}
}
