/*
 * Turns the rotation of an activity's default display into degrees for the camera screens.
 */
package com.midavex.solutions.camera;

import android.app.Activity;
import android.view.Surface;

/** Camera helpers shared by the camera screens. */
public class Util {

    public static int getDisplayRotation(Activity activity) {
        // Starts at 0, so a rotation outside the four Surface constants matches no case and
        // returns 0.
        int degrees = 0;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;

            // Surface.ROTATION_90, the display turned a quarter, gives 90.
            case Surface.ROTATION_90:
                degrees = 90;
                break;

            case Surface.ROTATION_180:
                degrees = 180;
                break;

            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }
}
