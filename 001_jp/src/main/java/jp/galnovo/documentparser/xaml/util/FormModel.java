/*
 * Provides paper and card sizes as java.awt.Dimension constants, each with a landscape form, width
 * above height, and a portrait form with the two swapped. The A-series, postcard, photo and
 * business-card sizes hold the millimetre figures from their comments as integers. The B-series
 * sizes hold UnitConverter.mmToPoint of those figures cast to int, which drops any fraction, so
 * the two groups may be in different units. The class is abstract and holds only constants.
 */
package jp.galnovo.documentparser.xaml.util;

import java.awt.Dimension;

/******************************************************
 * 
 * 用紙サイズ情報.
 */
public abstract class FormModel {

	/** A1 サイズ定義.(841mm * 594mm) **/
	public static final Dimension A1_LANDSCAPE = new Dimension(841, 594);
	
	/** A2 サイズ定義.(594mm * 420mm) **/
	public static final Dimension A2_LANDSCAPE = new Dimension(594, 420);

	/** A3 サイズ定義.(420mm * 297mm) **/
	public static final Dimension A3_LANDSCAPE = new Dimension(420, 297);

	/** A4 サイズ定義.(297mm * 210mm) **/
	public static final Dimension A4_LANDSCAPE = new Dimension(297, 210);

	/** A5 サイズ定義.(210mm * 148mm) **/
	public static final Dimension A5_LANDSCAPE = new Dimension(210, 148);

	/** A6 サイズ定義.(148mm * 105mm) **/
	public static final Dimension A6_LANDSCAPE = new Dimension(148, 105);
	
	/** A7 サイズ定義.(105mm * 74mm) **/
	public static final Dimension A7_LANDSCAPE = new Dimension(105, 74);
	
	/**
	 * Portrait sizes swap the landscape fields, so A4_PORTRAIT is 210 wide and 297 high. These
	 * lines must stay below the constants they read, since the compiler rejects a forward
	 * reference by simple name in a static initializer.
	 */
	public static final Dimension A1_PORTRAIT = new Dimension(A1_LANDSCAPE.height, A1_LANDSCAPE.width);
	public static final Dimension A2_PORTRAIT = new Dimension(A2_LANDSCAPE.height, A2_LANDSCAPE.width);
	public static final Dimension A3_PORTRAIT = new Dimension(A3_LANDSCAPE.height, A3_LANDSCAPE.width);
	public static final Dimension A4_PORTRAIT = new Dimension(A4_LANDSCAPE.height, A4_LANDSCAPE.width);
	public static final Dimension A5_PORTRAIT = new Dimension(A5_LANDSCAPE.height, A5_LANDSCAPE.width);
	public static final Dimension A6_PORTRAIT = new Dimension(A6_LANDSCAPE.height, A6_LANDSCAPE.width);
	public static final Dimension A7_PORTRAIT = new Dimension(A7_LANDSCAPE.height, A7_LANDSCAPE.width);
	
	/** B1 サイズ定義.(1030mm * 728mm) **/
	public static final Dimension B1_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(1030.0), (int)UnitConverter.mmToPoint(728.0));
	
	/** B2 サイズ定義.(728mm * 515mm) **/
	public static final Dimension B2_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(728.0), (int)UnitConverter.mmToPoint(515.0));
	
	/** B3 サイズ定義.(515mm * 364mm) **/
	public static final Dimension B3_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(515.0), (int)UnitConverter.mmToPoint(364.0));

	/** B4 サイズ定義.(364mm * 257mm) **/
	public static final Dimension B4_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(364.0), (int)UnitConverter.mmToPoint(257.0));

	/** B5 サイズ定義.(257mm * 182mm) **/
	public static final Dimension B5_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(257.0), (int)UnitConverter.mmToPoint(182.0));

	/** B6 サイズ定義.(182mm * 128mm) **/
	public static final Dimension B6_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(182.0), (int)UnitConverter.mmToPoint(128.0));
	
	/** B7 サイズ定義.(128mm * 91mm) **/
	public static final Dimension B7_LANDSCAPE = new Dimension((int)UnitConverter.mmToPoint(128.0), (int)UnitConverter.mmToPoint(91.0));
	
	/**
	 * These swap the already truncated landscape integers, so each B portrait pair matches its
	 * landscape pair exactly and is not converted again.
	 */
	public static final Dimension B1_PORTRAIT = new Dimension(B1_LANDSCAPE.height, B1_LANDSCAPE.width);
	public static final Dimension B2_PORTRAIT = new Dimension(B2_LANDSCAPE.height, B2_LANDSCAPE.width);
	public static final Dimension B3_PORTRAIT = new Dimension(B3_LANDSCAPE.height, B3_LANDSCAPE.width);
	public static final Dimension B4_PORTRAIT = new Dimension(B4_LANDSCAPE.height, B4_LANDSCAPE.width);
	public static final Dimension B5_PORTRAIT = new Dimension(B5_LANDSCAPE.height, B5_LANDSCAPE.width);
	public static final Dimension B6_PORTRAIT = new Dimension(B6_LANDSCAPE.height, B6_LANDSCAPE.width);
	public static final Dimension B7_PORTRAIT = new Dimension(B7_LANDSCAPE.height, B7_LANDSCAPE.width);

	/** 官製葉書 サイズ定義 (148mm * 100mm) **/
	public static final Dimension POSTCARD_LANDSCAPE = new Dimension(148, 100);
	/**
	 * Built the same way, so the postcard portrait is 100 wide and 148 high.
	 */
	public static final Dimension POSTCARD_PORTRAIT = new Dimension(POSTCARD_LANDSCAPE.height, POSTCARD_LANDSCAPE.width);
	
	/** 写真(E判)定義. (117mm * 83mm) **/
	public static final Dimension PHOTOGRAPH_E_LANDSCAPE = new Dimension(117, 83);
	public static final Dimension PHOTOGRAPH_E_PORTRAIT = new Dimension(PHOTOGRAPH_E_LANDSCAPE.height, PHOTOGRAPH_E_LANDSCAPE.width);

	/** 名刺サイズ定義. (91mm * 55mm) **/
	public static final Dimension BUSINESS_CARD_LANDSCAPE = new Dimension( 91,55 );
	/**
	 * Dimension's width and height are public fields, and every user shares the same object, so a
	 * caller must copy a constant, for example with new Dimension(d), before changing it.
	 */
	public static final Dimension BUSINESS_CARD_PORTRAIT = new Dimension(BUSINESS_CARD_LANDSCAPE.height, BUSINESS_CARD_LANDSCAPE.width);
}
