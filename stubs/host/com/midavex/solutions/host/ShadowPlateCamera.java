// Stand-in for the device camera's picture of a plate: Robolectric's camera takes no picture, so
// taking one while the camera is aimed at a plate hands the JPEG callback that picture under
// images/ (e.g. scan-ABC1234.jpg: the sensor's landscape frame, turned as the app expects from a
// phone held upright, with the plate filling the middle part the app crops for the LPR engine);
// aimed at no plate, the camera sees what ShadowFaceCamera gives it. The rest of the camera stays
// Robolectric's.
package com.midavex.solutions.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;

@Implements(Camera.class)
public class ShadowPlateCamera extends ShadowFaceCamera {

	private static String s_strPicture;

	/** The picture under images/ the camera sees from now on; null for none. */
	public static void aimAtPlate(String strPicture) {
		s_strPicture = strPicture;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
			Camera.PictureCallback jpeg) {
		if (s_strPicture == null) {
			super.takePicture(shutter, raw, postview, jpeg);
			return;
		}
		byte[] frame;
		try {
			frame = LearnData.image(s_strPicture);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		if (frame == null)
			throw new IllegalStateException("no picture images/" + s_strPicture);
		taken(shutter, jpeg, frame);
	}

	@Resetter
	public static void reset() {
		s_strPicture = null;
		ShadowFaceCamera.reset();
	}
}
