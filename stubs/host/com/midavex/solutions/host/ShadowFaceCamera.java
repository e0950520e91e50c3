// Stand-in for the device camera's picture: Robolectric's camera takes no picture, so taking one
// hands the JPEG callback the frame a test aims the camera at (a picture under faces/, e.g.
// camera_jordan_lee_probe.jpg: the sensor's landscape frame, turned as the app expects from a
// phone held upright). As from a real camera opened on the main thread, the callbacks arrive
// there afterwards, not inside takePicture. The rest of the camera stays Robolectric's.
package com.midavex.solutions.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowFaceCamera extends ShadowCamera {

	private static String s_strFrame;

	@RealObject
	private Camera m_pCamera;

	/** The picture under faces/ the camera sees from now on. */
	public static void aim(String strFrame) {
		s_strFrame = strFrame;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
			Camera.PictureCallback jpeg) {
		if (s_strFrame == null)
			throw new IllegalStateException("the camera is aimed at nothing: call ShadowFaceCamera.aim first");
		byte[] frame;
		try {
			frame = FaceData.picture(s_strFrame);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> taken(shutter, jpeg, frame));
	}

	/** Hands the picture taken to the callbacks, as the camera does. */
	protected void taken(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg, byte[] frame) {
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(frame, m_pCamera);
	}

	@Resetter
	public static void reset() {
		s_strFrame = null;
		ShadowCamera.clearCameraInfo();
	}
}
