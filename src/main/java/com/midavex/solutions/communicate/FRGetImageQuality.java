/*
 * Rates whether an image file shows a face, writing 7 to ResponseResult when Android's
 * FaceDetector finds at least one face and 1 otherwise. The image is first measured, then decoded
 * at 320 pixels wide in RGB_565, and that bitmap is passed to the detector.
 */
package com.midavex.solutions.communicate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.FaceDetector;

import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.utilities.Global;

public class FRGetImageQuality extends VAPIRequest {
    public FRGetImageQuality(VApplication app, onAPIRequestListener apiRequestListener) {
        super(app, apiRequestListener);
    }

    @Override
    protected boolean request(VBundle bundle) {
        String requestData = bundle.getString("RequestData");

        // quality when no face is found or the image cannot be read
        int result = 1;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(requestData, options);

            options.inJustDecodeBounds = false;

            int nImageWidth = 320;
            // Keeps the aspect ratio: a 1280x960 image gives 960 * 320 / 1280 = 240.
            int nImageHeight = options.outHeight * nImageWidth / options.outWidth;

            int nRatio = Global.getRatio(options.outWidth, nImageWidth);
            boolean blnResizeTwice = false;
            // With a ratio of 1 or more, the decoder subsamples and the bitmap is then scaled to
            // exactly 320 by nImageHeight. Otherwise the density pair scales the decode by about
            // 320 / outWidth.
            if (nRatio >= 1) {
                blnResizeTwice = true;
                options.inSampleSize = nRatio;
            } else {
                int iUocChungLonNhat = Global.TimUocChungLonNhat(options.outWidth, nImageWidth);
                options.inDensity = options.outWidth / iUocChungLonNhat;
                options.inTargetDensity = nImageWidth / iUocChungLonNhat;
            }
            // FaceDetector only accepts RGB_565 bitmaps.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inTempStorage = new byte[16 * 1024];
            Bitmap bitmapTemp = BitmapFactory.decodeFile(requestData, options);

            if (bitmapTemp != null && blnResizeTwice) {
                bitmapTemp = Bitmap.createScaledBitmap(bitmapTemp, nImageWidth, nImageHeight, true);
            }

            // Any exception from here on, such as one from a bitmap whose size differs from the
            // detector's, is swallowed and leaves the result at 1.
            FaceDetector fd = new FaceDetector(nImageWidth, nImageHeight, 10);
            FaceDetector.Face[] faces = new FaceDetector.Face[10];
            int numOfFace = fd.findFaces(bitmapTemp, faces);

            if (numOfFace > 0) {
                //Face has been detected, set an integer to 7
                result = 7;
            }
        } catch (Exception ex) {
        }
        bundle.putInt("ResponseResult", result);


        // Always false; the rating is returned only through ResponseResult.
        return false;
    }
}
