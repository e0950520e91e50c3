// Stand-in for the native FRAPI library behind communicate/FRInterface (static initializer
// skipped, natives implemented), and the face rule every face stand-in here uses:
//
//   A picture holds a face when its middle (the centre third, both ways) is on average at least
//   40 grey levels lighter than its edge (the outer eighth all round): a lit face before a darker
//   background, as the seed pictures under faces/ are taken. A plain wall or an empty frame has
//   no such contrast and holds no face.
//
// GetFaceQuality answers with the quality codes the capture screens show: 7 for a good face,
// 1 for no face.
package com.midavex.solutions.host;

import com.midavex.solutions.communicate.FRInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@Implements(FRInterface.class)
public class ShadowFRInterface {

	/** Lowest contrast, in grey levels, between middle and edge that makes a face. */
	static final int FACE_CONTRAST = 40;
	static final int QUALITY_GOOD = 7;
	static final int QUALITY_NO_FACE = 1;

	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Nothing to load: the rule needs no model files from the configuration path. */
	@Implementation
	protected static int InitAPI(String configPath) {
		return 0;
	}

	@Implementation
	protected static int UnInitAPI() {
		return 0;
	}

	/** The quality code of the picture in the file; the rule needs neither x nor y. */
	@Implementation
	protected static int GetFaceQuality(String filename, int x, int y) {
		try {
			BufferedImage image = ImageIO.read(new File(filename));
			if (image != null && holdsFace(image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth()),
					image.getWidth(), image.getHeight()))
				return QUALITY_GOOD;
		} catch (Exception e) {
			// an unreadable file holds no face
		}
		return QUALITY_NO_FACE;
	}

	/** The face rule above, on ARGB pixels row by row. */
	public static boolean holdsFace(int[] argb, int width, int height) {
		return contrast(argb, width, height) >= FACE_CONTRAST;
	}

	/** Mean grey of the middle third less mean grey of the outer eighth. */
	static int contrast(int[] argb, int width, int height) {
		long middle = 0, nMiddle = 0, edge = 0, nEdge = 0;
		int ex = Math.max(1, width / 8), ey = Math.max(1, height / 8);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int g = grey(argb[y * width + x]);
				if (x >= width / 3 && x < 2 * width / 3 && y >= height / 3 && y < 2 * height / 3) {
					middle += g;
					nMiddle++;
				} else if (x < ex || x >= width - ex || y < ey || y >= height - ey) {
					edge += g;
					nEdge++;
				}
			}
		}
		if (nMiddle == 0 || nEdge == 0)
			return 0;
		return (int) (middle / nMiddle - edge / nEdge);
	}

	static int grey(int argb) {
		return (((argb >> 16) & 0xff) * 299 + ((argb >> 8) & 0xff) * 587 + (argb & 0xff) * 114) / 1000;
	}
}
