/*
 * Packs blue, green, red and a reserved byte into one int, with blue in the top byte and reserved
 * in the lowest. The getters shift and mask each colour back out as 0 to 255.
 */
package jp.galnovo.documentparser.image;

public class RGBQuad {

	private int fRgb;

	public RGBQuad() {
		this((byte) 0, (byte) 0, (byte) 0);
	}

	public RGBQuad(byte blue, byte green, byte red) {
		this(blue, green, red, (byte) 0);
	}

	public RGBQuad(byte blue, byte green, byte red, byte reserved) {
		this.fRgb = ((blue & 0xff) << 24)
				| ((green & 0xff) << 16)
				| ((red & 0xff) << 8)
				| (reserved & 0xff);
	}

    public int getBlue() {
		return (this.fRgb >> 24) & 0xff;
	}

	public int getGreen() {
		return (this.fRgb >> 16) & 0xff;
	}

	public int getRed() {
		return (this.fRgb >> 8) & 0xff;
	}

}
