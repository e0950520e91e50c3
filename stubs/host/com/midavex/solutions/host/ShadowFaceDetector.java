// Stand-in for the device's face detection (android.media.FaceDetector, whose native library
// Robolectric lacks, so it finds no face in anything): the natives are implemented with the face
// rule of ShadowFRInterface; a face it finds sits in the middle of the picture. The Java checks
// of FaceDetector (bitmap size, array size) stay as they are.
package com.midavex.solutions.host;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	private int m_nWidth;
	private int m_nHeight;

	/** The library loads: detection is available. */
	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(FaceDetector.class, "sInitialized", true);
	}

	@Implementation
	protected int fft_initialize(int width, int height, int maxFaces) {
		m_nWidth = width;
		m_nHeight = height;
		return 0;
	}

	@Implementation
	protected int fft_detect(Bitmap bitmap) {
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return ShadowFRInterface.holdsFace(argb, bitmap.getWidth(), bitmap.getHeight()) ? 1 : 0;
	}

	@Implementation
	protected void fft_get_face(FaceDetector.Face face, int index) {
		ReflectionHelpers.setField(face, "mConfidence", 0.9f);
		ReflectionHelpers.setField(face, "mMidPointX", m_nWidth / 2f);
		ReflectionHelpers.setField(face, "mMidPointY", m_nHeight / 2f);
		ReflectionHelpers.setField(face, "mEyesDist", m_nWidth / 4f);
	}

	@Implementation
	protected void fft_destroy() {
	}
}
