package jp.galnovo.documentparser.image.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Converts a PNG to a BMP and reads both back.
 */
class RasterImageTest {

	@Test
	void convertsPngToBmpWithTheSamePixels(@TempDir File dir) throws Exception {
		// Two rows of an odd width, each pixel its own colour.
		BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 6; i++) {
			png.setRGB(i % 3, i / 3, 0x102030 * (i + 1));
		}
		File in = new File(dir, "in.png"), out = new File(dir, "out.bmp");
		ImageIO.write(png, "png", in);
		assertTrue(new RasterImage().convert(in.getPath(), out.getPath()));
		BufferedImage bmp = ImageIO.read(out);
		for (int i = 0; i < 6; i++) {
			assertEquals(png.getRGB(i % 3, i / 3), bmp.getRGB(i % 3, i / 3));
		}
	}
}
