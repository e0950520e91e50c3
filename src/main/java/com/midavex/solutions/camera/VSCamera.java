/*
 * Shows a live Android camera preview, sizes it to a parent layout, drives the capture, flash and
 * zoom controls found in the hosting activity, and saves each captured JPEG through a host
 * listener. The caller must run initialize, which stops any open camera, starts a HandlerThread
 * for CameraHandler, wires the buttons and opens the camera. The surface callbacks then take over:
 * surfaceCreated attaches the holder, surfaceChanged picks preview and picture sizes, resizes the
 * parent layout and starts the preview, and surfaceDestroyed stops the camera. Flash, zoom and
 * capture requests are queued to the handler thread, which applies the shared m_pParameter.
 * MyJpegCallback decodes, stores and records each photo.
 */
package com.midavex.solutions.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.FaceDetectionListener;
import android.hardware.Camera.OnZoomChangeListener;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.location.Location;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midavex.solutions.app.VActivity;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.library.R;
import com.midavex.solutions.record.VRecord;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.view.CameraMask;
import com.midavex.solutions.view.RotateButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the camera's open, preview and release follow the surface's
 * life, and RotateButton.OnButtonListener so the capture and flash buttons all arrive in
 * onButtonClick.
 */
public class VSCamera extends SurfaceView implements SurfaceHolder.Callback,
        RotateButton.OnButtonListener {
    /**
     * The flash choice shown in the UI; hideSelectFlash keeps it in step with m_strFlashMode, the
     * string that is actually passed to Camera.Parameters.
     */
    public enum FlashMode {

        FlashModeAuto, FlashModeOff, FlashModeOn;
    }

    /**
     * Read by adjustSurfaceLayoutSize: FitToParent scales by the smaller factor so the whole
     * preview fits, and NoBlank scales by the larger factor so the area is fully covered.
     */
    public enum LayoutMode {
        FitToParent, NoBlank
    }

    public interface PreviewReadyCallback {
        void onPreviewReady();
    }

    /**
     * Host callbacks. decodeImage turns the JPEG bytes into a Bitmap for a given rotation and
     * width limit. The String overload of onPictureTaken receives the saved file path and image
     * name in single-capture mode. The byte[] overload receives the raw JPEG and device
     * orientation in multi-capture mode. onCancel fires from the view-captured button.
     */
    public interface VSCameraListener {
        Bitmap decodeImage(byte[] data, int rotation, int maxWidth);

        void onAutoFocused();

        void onCancel();

        void onPictureTaken(String strFile, String strFull);

        void onPictureTaken(byte[] data, int rotation);
    }

    /**
     * Runs on the HandlerThread built in initialize, so each message turns into one Camera call
     * that is off the UI thread. Except for the *_ASYNC cases, every handled message ends with
     * mSig.open(), so a caller that closed mSig can block until its request is done.
     */
    private class CameraHandler extends Handler {
        CameraHandler(Looper looper) {
            super(looper);
        }

        private void setFaceDetectionListener(FaceDetectionListener listener) {
            m_pCameraDevice.setFaceDetectionListener(listener);
        }

        /**
         * Wraps the checked IOException in a RuntimeException so that handleMessage's outer catch
         * releases the camera, just as it does for other failures.
         */
        private void setPreviewTexture(Object surfaceTexture) {

            try {
                m_pCameraDevice.setPreviewTexture((SurfaceTexture) surfaceTexture);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        private void startFaceDetection() {
            m_pCameraDevice.startFaceDetection();
        }

        private void stopFaceDetection() {
            m_pCameraDevice.stopFaceDetection();
        }

        /**
         * Same teardown as VSCamera.stop; the null check makes a second call do nothing.
         */
        public void stop() {
            if (m_pCameraDevice != null) {
                m_pCameraDevice.stopPreview();
                m_pCameraDevice.release();
                m_pCameraDevice = null;
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Any RuntimeException from a camera call is caught below, releases the device and is
            // then rethrown.
            try {
                switch (msg.what) {
                    case ADD_CALLBACK_BUFFER:
                        m_pCameraDevice.addCallbackBuffer((byte[]) msg.obj);
                        break;

                    // An autofocus failure is only logged here, so it never reaches the outer
                    // catch that would release the camera.
                    case AUTO_FOCUS:
                        try {
                            m_pCameraDevice.autoFocus(new MyFocusCallback());
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        break;

                    case CANCEL_AUTO_FOCUS:
                        m_pCameraDevice.cancelAutoFocus();
                        break;

                    // Reads m_strFlashMode and the shared m_pParameter when the message is
                    // handled, not when it was sent, so the newest value is the one applied.
                    case SET_FLASH_MODE:
                        try {
                            m_pParameter.setFlashMode(m_strFlashMode);
                            m_pCameraDevice.setParameters(m_pParameter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    // Applies m_nZoomIndex as it stands when the message is handled.
                    case SET_ZOOM:
                        try {
                            m_pParameter.setZoom(m_nZoomIndex);
                            m_pCameraDevice.setParameters(m_pParameter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case RELEASE:
                        m_pCameraDevice.release();
                        m_pCameraDevice = null;
                        break;

                    case RECONNECT:
                        try {
                            m_pCameraDevice.reconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    case UNLOCK:
                        m_pCameraDevice.unlock();
                        break;

                    case LOCK:
                        m_pCameraDevice.lock();
                        break;

                    // The async cases return before mSig.open(), so nobody may block on mSig
                    // waiting for them.
                    case SET_PREVIEW_TEXTURE_ASYNC:
                        setPreviewTexture(msg.obj);
                        return;

                    case START_PREVIEW_ASYNC:
                        m_pCameraDevice.startPreview();
                        return;

                    case STOP_PREVIEW:
                        m_pCameraDevice.stopPreview();
                        break;

                    case SET_PREVIEW_CALLBACK_WITH_BUFFER:
                        m_pCameraDevice.setPreviewCallbackWithBuffer((PreviewCallback) msg.obj);
                        break;

                    case SET_DISPLAY_ORIENTATION:
                        m_pCameraDevice.setDisplayOrientation(msg.arg1);
                        break;

                    case SET_ZOOM_CHANGE_LISTENER:
                        m_pCameraDevice.setZoomChangeListener((OnZoomChangeListener) msg.obj);
                        break;

                    case SET_FACE_DETECTION_LISTENER:
                        setFaceDetectionListener((FaceDetectionListener) msg.obj);
                        break;

                    case START_FACE_DETECTION:
                        startFaceDetection();
                        break;

                    case STOP_FACE_DETECTION:
                        stopFaceDetection();
                        break;

                    case SET_ERROR_CALLBACK:
                        m_pCameraDevice.setErrorCallback((Camera.ErrorCallback) msg.obj);
                        break;

                    case SET_PARAMETERS:
                        m_pCameraDevice.setParameters((Parameters) msg.obj);
                        break;

                    // Replaces the shared m_pParameter, which the UI thread also reads and writes.
                    case GET_PARAMETERS:
                        m_pParameter = m_pCameraDevice.getParameters();
                        break;

                    case SET_PARAMETERS_ASYNC:
                        m_pCameraDevice.setParameters((Parameters) msg.obj);
                        return;

                    // Does nothing, but it still reaches mSig.open(); a blocked caller therefore
                    // wakes once all earlier queued messages have run.
                    case WAIT_FOR_IDLE:
                        break;

                    case SET_PREVIEW_DISPLAY_ASYNC:
                        try {
                            m_pCameraDevice.setPreviewDisplay((SurfaceHolder) msg.obj);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return;

                    case SET_PREVIEW_CALLBACK:
                        m_pCameraDevice.setPreviewCallback((PreviewCallback) msg.obj);
                        break;

                    // An unknown code throws, which goes through the release path below.
                    default:
                        throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
                }
            } catch (RuntimeException e) {
                // RELEASE is excluded because that case has already released the device or failed
                // while doing so; the null check stops a second release.
                if (msg.what != RELEASE && m_pCameraDevice != null) {
                    try {
                        m_pCameraDevice.release();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    m_pCameraDevice = null;
                }
                // The exception is rethrown, so it leaves the looper thread after the camera has
                // been dropped.
                throw e;
            }
            // Wakes any thread blocked in mSig.block() for this synchronous request.
            mSig.open();
        }
    }

    class MyFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean bSuccess, Camera camera) {
            System.out.println("VSCamera.MyFocusCallback.onAutoFocus()");
        }
    }

    /**
     * Handles the JPEG produced by takePicture. It restarts the preview, works out a rotation from
     * the device orientation, has the listener decode the image, writes it as a JPEG file and then
     * either inserts a database record or hands the raw data back.
     */
    class MyJpegCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            System.out.println("VSCamera.MyJpegCallback.onPictureTaken(): " + m_nDeviceOrientation);

            try {
                // Android stops the preview after a capture, so it is restarted first to keep the
                // viewfinder live whether or not the save below succeeds.
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Upper width limit from the application settings, passed on to the listener's
                // decoder.
                int maxWidth = m_pApplication.getInt("CameraMaxWidth");

                int rotation = 0;

                // Maps the rounded device orientation to an image rotation. 0 gives 90, or 270
                // when m_nCameraId is 1; 90 gives 180, 180 gives 270 and 270 gives 0. For example,
                // a device held at 90 produces rotation 180. Any other value leaves 0.
                if (m_nDeviceOrientation == 0) {
                    if (m_nCameraId == 1)
                        rotation = 270;
                    else
                        rotation = 90;
                } else if (m_nDeviceOrientation == 90) {
                    rotation = 180;
                } else if (m_nDeviceOrientation == 180) {
                    rotation = 270;
                } else if (m_nDeviceOrientation == 270) {
                    rotation = 0;
                }

                // A null bitmap skips the whole save, and the listener is not called.
                Bitmap bmp = m_pCameraListener.decodeImage(data, rotation, maxWidth);
                if (bmp != null) {
                    try {
                        // The record is always stored with the captured status and the plate text
                        // "0".
                        VRecord record = new VRecord();
                        record._i_status = VEnum.RecordStatus.StatusFacialRecognitionCaptured.ordinal();
                        record._s_plate = Integer.toString(0);

                        // Save date and time
                        Date date = new Date();
                        // The capture time in milliseconds is also used as the image name below,
                        // so two captures in the same millisecond would share a file name.
                        record._l_time = date.getTime();

                        // Save longitude and latitude
                        Location location = m_pApplication.getLocation();

                        // Without a known location, the longitude and latitude fields are left as
                        // they are.
                        if (location != null) {
                            record._s_longitude = Double.toString(location.getLongitude());
                            record._s_latitude = Double.toString(location.getLatitude());
                        }

                        // Save image to file
                        record._s_img = Long.toString(record._l_time);
                        // The file is the activity's data directory plus "/", then the millisecond
                        // time, then ".jpg".
                        String full = m_pActivity.getDataDirectory() + "/" + record._s_img + ".jpg";
                        // Compressed at quality 100; the bitmap is recycled right after, so it
                        // must not be used past this point.
                        Global.compressImage(bmp, 100, full);
                        bmp.recycle();

                        // In single-capture mode the record is inserted and the listener gets the
                        // file path and image name. In multi-capture mode the file is still
                        // written, but no record is inserted and the listener gets the raw JPEG
                        // with the unconverted device orientation.
                        if (!m_pApplication.getBoolean("MultiCapture")) {
                            // Insert record to database
                            record._id = m_pActivity.getDatabaseHandle().insertRecord(record);
                            m_pCameraListener.onPictureTaken(full, record._s_img);
                        } else {
                            m_pCameraListener.onPictureTaken(data, m_nDeviceOrientation);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tracks the physical device orientation for MyJpegCallback and rotates the mask and capture
     * button to match.
     */
    private class MyOrientationEventListener extends OrientationEventListener {
        /**
         * The last compensation pushed to the views, kept so unchanged readings cause no redundant
         * view updates.
         */
        private int m_nOrientationCompensation;

        public MyOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // If the orientation is OrientationEventListener.ORIENTATION_UNKNOWN,
            // then the device is flat (almost parallel to the ground). We
            // ignore it.
            if (orientation == ORIENTATION_UNKNOWN)
                return;

            // Adjust the rotation according to the device's orientation and the
            // display rotation.
            m_nDeviceOrientation = roundOrientation(orientation);
            // Adds whatever Util.getDisplayRotation reports for the activity, so the views counter
            // both the device tilt and the screen rotation.
            int orientationCompensation = m_nDeviceOrientation + getDisplayRotation(m_pActivity);

            if (m_nOrientationCompensation != orientationCompensation) {
                m_nOrientationCompensation = orientationCompensation;

                m_pCameraMask.setOrientation(m_nOrientationCompensation);
                m_pButtonCapture.setOrientation(m_nOrientationCompensation);
            }
        }
    }

    /**
     * Plays a system sound effect through AudioManager at the moment the shutter fires.
     */
    private final class ShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            AudioManager mAudioManager = (AudioManager) m_pActivity.getSystemService(Context.AUDIO_SERVICE);
            mAudioManager.playSoundEffect(4);
        }
    }

    /**
     * Registered in initializeZoom. When a smooth zoom reports that it has stopped, this resets
     * m_nZoomState so that onZoomValueChanged may start the next one.
     */
    private final class ZoomListener implements Camera.OnZoomChangeListener {
        @Override
        public void onZoomChange(int value, boolean stopped, Camera camera) {
            System.out.println("VSCamera.ZoomListener.onZoomChange()");
            if (stopped) {
                m_nZoomState = ZOOM_STOPPED;
            }
        }
    }

    /**
     * Focus states that updateFocusIndicator maps to CameraMask displays.
     */
    private static final int FOCUS_NOT_STARTED = 0;

    private static final int FOCUSING = 1;
    private static final int FOCUSING_SNAP_ON_FINISH = 2;
    private static final int FOCUS_SUCCESS = 3;
    private static final int FOCUS_FAIL = 4;

    /**
     * Message codes that CameraHandler.handleMessage switches on; the values must stay distinct.
     */
    private static final int RELEASE = 1;
    private static final int RECONNECT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 4;
    private static final int SET_PREVIEW_TEXTURE_ASYNC = 5;
    private static final int START_PREVIEW_ASYNC = 6;
    private static final int STOP_PREVIEW = 7;
    private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
    private static final int ADD_CALLBACK_BUFFER = 9;
    private static final int AUTO_FOCUS = 10;
    private static final int CANCEL_AUTO_FOCUS = 11;
    private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 12;
    private static final int SET_DISPLAY_ORIENTATION = 13;
    private static final int SET_ZOOM_CHANGE_LISTENER = 14;
    private static final int SET_FACE_DETECTION_LISTENER = 15;
    private static final int START_FACE_DETECTION = 16;
    private static final int STOP_FACE_DETECTION = 17;
    private static final int SET_ERROR_CALLBACK = 18;
    private static final int SET_PARAMETERS = 19;
    private static final int GET_PARAMETERS = 20;
    private static final int SET_PARAMETERS_ASYNC = 21;
    private static final int WAIT_FOR_IDLE = 22;
    private static final int SET_PREVIEW_DISPLAY_ASYNC = 23;
    private static final int SET_PREVIEW_CALLBACK = 24;
    private static final int ENABLE_SHUTTER_SOUND = 25;
    private static final int SET_FLASH_MODE = 26;
    private static final int SET_ZOOM = 27;

    /**
     * Raw parameter key and values used only below SDK 8, where the orientation is set through
     * Parameters.set.
     */
    private static final String CAMERA_PARAM_LANDSCAPE = "landscape";

    private static final String CAMERA_PARAM_ORIENTATION = "orientation";

    private static final String CAMERA_PARAM_PORTRAIT = "portrait";

    /**
     * Volume, on ToneGenerator's 0 to 100 scale, for the focus beep generator.
     */
    private static final int FOCUS_BEEP_VOLUME = 50;

    /**
     * Smooth zoom states: STOPPED is idle, START means a zoom is running and STOPPING means a stop
     * was requested and ZoomListener has not yet confirmed it.
     */
    private static final int ZOOM_STOPPED = 0;

    private static final int ZOOM_START = 1;

    private static final int ZOOM_STOPPING = 2;

    private SurfaceHolder mHolder;

    private ToneGenerator mFocusToneGenerator;

    /**
     * Set when adjustSurfaceLayoutSize has just resized the parent, so the next surfaceChanged
     * reuses the chosen sizes instead of picking them again.
     */
    protected boolean mSurfaceConfiguring = false;

    /**
     * The camera id actually opened; openCamera falls back to 0 when the requested id is out of
     * range.
     */
    private int mCameraId;

    /**
     * Nesting count of surfaceChanged, which is more than 1 when doSurfaceChanged retries through
     * a recursive surfaceChanged call.
     */
    private int mSurfaceChangedCallDepth = 0;

    private int mFocusState;

    /**
     * Lets takePicture and synchronous handler messages block the caller until the camera thread
     * has acted.
     */
    private ConditionVariable mSig = new ConditionVariable();

    private LayoutMode mLayoutMode;

    protected Size mPreviewSize;

    protected Size mPictureSize;

    /**
     * Supported sizes read in openCamera; doSurfaceChanged removes preview sizes that fail to
     * start.
     */
    protected List<Size> mPictureSizeList;

    protected List<Size> mPreviewSizeList;

    protected Camera m_pCameraDevice;

    VActivity m_pActivity;

    VSCameraListener m_pCameraListener;

    /**
     * Rounded device orientation in degrees (0, 90, 180 or 270), written by the orientation
     * listener.
     */
    int m_nDeviceOrientation;

    /**
     * Time in milliseconds of the last accepted capture press; 0 means none yet.
     */
    long m_nLastButtonPress;

    String m_strFlashMode;

    /**
     * Zoom ratio in hundredths as returned by getZoomRatios, so 100 is 1.0x.
     */
    int m_nZoomRatio;

    boolean m_bZoomSupported;

    boolean m_bSmoothZoomSupported;

    int m_nZoomState;

    /**
     * Position in m_pListZoomIndex, which is also the seek bar's progress value.
     */
    int m_nZoomIndex;

    int m_nTargetZoomValue;

    /**
     * Camera parameters shared by the UI thread and the handler thread; both change it before
     * calling setParameters.
     */
    Parameters m_pParameter;

    MyOrientationEventListener m_pOrientationEventListener;

    VApplication m_pApplication;

    /**
     * The camera id requested by the constructor; MyJpegCallback uses it to tell the id-1 camera
     * apart.
     */
    public int m_nCameraId;

    CameraHandler m_pCameraHandler;

    RelativeLayout m_pParentLayout;

    ZoomListener m_pZoomListener;

    /**
     * The camera's zoom ratios in ascending order, starting at 100.
     */
    List<Integer> m_pListZoomIndex;

    FlashMode m_pFlashMode;

    // UI

    // Top layout
    RotateButton m_pButtonBack;
    TextView m_pLabelTitle;
    RotateButton m_pButtonMenu;

    // Center layout
    RelativeLayout m_pLayoutCenter;
    RelativeLayout m_pCameraContainer;
    RelativeLayout m_pCameraPreviewContainer;
    CameraMask m_pCameraMask;

    // Bottom layout
    RelativeLayout m_pCameraController;

    // Flash layout
    LinearLayout m_pLayoutFlash;
    RotateButton m_pButtonFlashAuto;
    RotateButton m_pButtonFlashOn;
    RotateButton m_pButtonFlashOff;
    RotateButton m_pButtonFlashSelect;

    // Zoom layout
    LinearLayout m_pLayoutZoom;
    View m_pViewAutoFocus;
    SeekBar m_pSeekBarZoomIndex;
    TextView m_pLabelZoomRatio;

    // Bottom layout
    LinearLayout m_pLayoutBottom;
    ImageView m_pImageLogo;

    // Capture layout
    LinearLayout m_pLayoutTotal;
    TextView m_pLabelTotalCaptured;
    RotateButton m_pButtonCapture;
    LinearLayout m_pLayoutView;
    Button m_pButtonViewCaptured;

    /**
     * Looks up every control by id in the activity's current layout, so that layout must already
     * be set, with views of the types cast here. Flash starts on auto and zoom at 1.0x.
     */
    public VSCamera(VActivity activity, int cameraId, LayoutMode layoutMode) {
        super(activity);
        m_pActivity = activity;
        mLayoutMode = layoutMode;

        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push buffers were required for camera preview before Honeycomb; later platforms ignore
        // the setting.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Deprecated
        // setting.

        m_strFlashMode = Parameters.FLASH_MODE_AUTO;

        m_nZoomRatio = 100;
        m_nCameraId = cameraId;
        m_pFlashMode = FlashMode.FlashModeAuto;

        m_pButtonBack = (RotateButton)m_pActivity.findViewById(R.id.ButtonBack);
        m_pLabelTitle = (TextView)m_pActivity.findViewById(R.id.LabelTitle);
        m_pButtonMenu = (RotateButton)m_pActivity.findViewById(R.id.ButtonMenu);
        m_pLayoutCenter = (RelativeLayout)m_pActivity.findViewById(R.id.LayoutCenter);
        m_pCameraContainer = (RelativeLayout)m_pActivity.findViewById(R.id.CameraContainer);
        m_pCameraPreviewContainer = (RelativeLayout)m_pActivity
                .findViewById(R.id.CameraPreviewContainer);
        m_pCameraMask = (CameraMask)m_pActivity.findViewById(R.id.CameraMask);
        m_pCameraController = (RelativeLayout)m_pActivity.findViewById(R.id.CameraController);
        m_pLayoutFlash = (LinearLayout)m_pActivity.findViewById(R.id.LayoutFlash);
        m_pButtonFlashAuto = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashAuto);
        m_pButtonFlashOn = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashOn);
        m_pButtonFlashOff = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashOff);
        m_pButtonFlashSelect = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashSelect);
        m_pLayoutZoom = (LinearLayout)m_pActivity.findViewById(R.id.LayoutZoom);
        m_pViewAutoFocus = m_pActivity.findViewById(R.id.ViewAutoFocus);
        m_pSeekBarZoomIndex = (SeekBar)m_pActivity.findViewById(R.id.SeekBarZoomIndex);
        m_pLabelZoomRatio = (TextView)m_pActivity.findViewById(R.id.LabelZoomRatio);
        m_pLayoutBottom = (LinearLayout)m_pActivity.findViewById(R.id.LayoutBottom);
        m_pImageLogo = (ImageView)m_pActivity.findViewById(R.id.ImageLogo);
        m_pLayoutTotal = (LinearLayout)m_pActivity.findViewById(R.id.LayoutTotal);
        m_pLabelTotalCaptured = (TextView)m_pActivity.findViewById(R.id.LabelTotalCaptured);
        m_pButtonCapture = (RotateButton)m_pActivity.findViewById(R.id.ButtonCapture);
        m_pLayoutView = (LinearLayout)m_pActivity.findViewById(R.id.LayoutView);
        m_pButtonViewCaptured = (Button)m_pActivity.findViewById(R.id.ButtonViewCaptured);
    }

    /**
     * Scales the chosen preview size to the available area and applies the result to the parent
     * layout's size. Example: in portrait, a 640x480 preview in a 720x1280 area gives factH 2.0
     * and factW 1.5. FitToParent then makes the layout 720 wide by 960 high, and NoBlank makes it
     * 960 wide by 1280 high. Returns true when the size differs from this view's current size,
     * which means another surfaceChanged is coming.
     */
    private boolean adjustSurfaceLayoutSize(Size previewSize, boolean portrait,
            int availableWidth, int availableHeight) {
        float tmpLayoutHeight, tmpLayoutWidth;

        // Camera sizes are in sensor (landscape) terms, so in portrait the width and height are
        // swapped before scaling.
        if (portrait) {
            tmpLayoutHeight = previewSize.width;
            tmpLayoutWidth = previewSize.height;
        } else {
            tmpLayoutHeight = previewSize.height;
            tmpLayoutWidth = previewSize.width;
        }

        float factH = availableHeight / tmpLayoutHeight;
        float factW = availableWidth / tmpLayoutWidth;
        float fact = 0.0f;

        if (mLayoutMode == LayoutMode.FitToParent) {
            // Select smaller factor so the preview fits inside the available area.
            if (factH < factW) {
                fact = factH;
            } else {
                fact = factW;
            }
        } else {
            if (factH < factW) {
                fact = factW;
            } else {
                fact = factH;
            }
        }

        // The parent must be laid out in a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_pParentLayout.getLayoutParams();

        int layoutHeight = (int)(tmpLayoutHeight * fact);
        int layoutWidth = (int)(tmpLayoutWidth * fact);

        boolean layoutChanged;

        // Compared with this view's size, not the parent's, since the view is what the relayout
        // will resize.
        if ((layoutWidth != getWidth()) || (layoutHeight != getHeight())) {
            layoutParams.height = layoutHeight;
            layoutParams.width = layoutWidth;
            m_pParentLayout.setLayoutParams(layoutParams);
            layoutChanged = true;
        } else {
            layoutChanged = false;
        }

        return layoutChanged;
    }

    /**
     * Only queues the request; the handler thread calls autoFocus with MyFocusCallback, and this
     * method does not wait.
     */
    private void autoFocus() {
        Message m = m_pCameraHandler.obtainMessage();
        m.what = AUTO_FOCUS;
        m_pCameraHandler.sendMessage(m);
    }

    /**
     * Sets the display orientation, snaps the zoom ratio to a supported step, applies the chosen
     * sizes through the shared m_pParameter on the calling thread, then queues the flash and zoom
     * updates to the handler thread.
     */
    private void configureCameraParameters(Parameters parameters, boolean portrait) {
        if (Build.VERSION.SDK_INT < 8) {
            if (portrait) {
                parameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
            } else {
                parameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
            }
        } else {
            Display display = m_pActivity.getWindowManager().getDefaultDisplay();
            // Display rotation 0 gives 90 degrees, 90 gives 0, 180 gives 270 and 270 gives 180.
            int angle = 90;

            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    angle = 0;
                    break;
                case Surface.ROTATION_180:
                    angle = 270;
                    break;
                case Surface.ROTATION_270:
                    angle = 180;
                    break;
            }

            // Called directly on the device rather than through the handler, so it runs on the
            // thread that called surfaceChanged.
            m_pCameraDevice.setDisplayOrientation(angle);
        }

        // Set zoom
        getZoomIndex();

        // Set preview size and picture size
        m_pParameter.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        m_pParameter.setPictureSize(mPictureSize.width, mPictureSize.height);

        m_pCameraDevice.setParameters(m_pParameter);

        // These two are queued after the synchronous setParameters, so they act on parameters that
        // already carry the new sizes.
        setCameraParameterFlash();
        setCameraParametersZoom();
    }

    /**
     * Stops the preview and refreshes the parameters. It then picks the preview and picture sizes,
     * the picture target being 1600x1200, and resizes the parent. If the resize changed the layout
     * in the outermost call, it returns and waits for the surfaceChanged the relayout triggers.
     * That call sees mSurfaceConfiguring set, skips the selection, configures the camera and
     * starts the preview.
     */
    private void doSurfaceChanged(int width, int height) {
        m_pCameraDevice.stopPreview();

        m_pParameter = m_pCameraDevice.getParameters();
        boolean portrait = isPortrait();

        if (!mSurfaceConfiguring) {

            // Get preview size and picture size
            Size previewSize = determinePreviewSize(portrait, width, height);
            Size pictureSize = determinePictureSize(1600, 1200);

            mPreviewSize = previewSize;
            mPictureSize = pictureSize;

            mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, portrait, width, height);

            // Depth greater than 1 means this is a retry after a failed start; it must go on to
            // configure instead of waiting for a relayout.
            if (mSurfaceConfiguring && (mSurfaceChangedCallDepth <= 1)) {
                return;
            }
        }

        configureCameraParameters(m_pParameter, portrait);

        // Cleared so that the next genuine surface change chooses the sizes again.
        mSurfaceConfiguring = false;

        try {
            m_pCameraDevice.startPreview();
        } catch (Exception e) {
            // Remove the preview size which cannot be started.
            mPreviewSizeList.remove(mPreviewSize);
            mPreviewSize = null;

            if (mPreviewSizeList.size() > 0) {
                // The holder argument is ignored by surfaceChanged, so null is passed here.
                surfaceChanged(null, 0, width, height);
            } else {
                Toast.makeText(m_pActivity, "Can't start preview", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the supported preview size whose width/height ratio is closest to the requested
     * area, measured in sensor orientation. Example: a portrait 720x1280 view becomes 1280x720,
     * ratio 1.78; given 640x480 (1.33) and 1280x720 (1.78), it returns 1280x720.
     */
    protected Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight) {
        int reqPreviewWidth; // requested width in terms of camera hardware
        int reqPreviewHeight; // requested height in terms of camera hardware

        if (portrait) {
            reqPreviewWidth = reqHeight;
            reqPreviewHeight = reqWidth;
        } else {
            reqPreviewWidth = reqWidth;
            reqPreviewHeight = reqHeight;
        }

        int maxWidthPreviewAcceptable = 1280;
        int maxWidthPictureAcceptable = 3200;
        List<Size> acceptPreviewSizeList = new ArrayList<Size>();
        List<Size> acceptPictureSizeList = new ArrayList<Size>();

        for (Size size : mPreviewSizeList) {
            if (maxWidthPreviewAcceptable >= size.width) {
                float ratio = 4.0f / 3.0f;
                float sRatio = (size.width * 1.0f) / size.height;

                float diff = Math.abs(sRatio - ratio);

                if (diff < 0.0001) {
                    acceptPreviewSizeList.add(size);
                }
            }
        }

        for (Size size : mPictureSizeList) {
            if (maxWidthPictureAcceptable >= size.width) {
                float ratio = 4.0f / 3.0f;
                float sRatio = (size.width * 1.0f) / size.height;

                float diff = Math.abs(sRatio - ratio);

                if (diff < 0.0001) {
                    acceptPictureSizeList.add(size);
                }
            }
        }

        // The strict < below keeps the earliest of equally close sizes.
        float reqRatio = ((float)reqPreviewWidth) / reqPreviewHeight;
        float deltaRatioMin = Float.MAX_VALUE;
        Size retSize = null;

        for (Size size : mPreviewSizeList) {
            float curRatio = ((float)size.width) / size.height;
            float deltaRatio = Math.abs(reqRatio - curRatio);

            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        // This is reached only when the preview list is empty; get(0) then throws, the exception
        // is swallowed and null is returned.
        if (retSize == null) {
            try {
                retSize = mPreviewSizeList.get(0);
            } catch (Exception e) {
            }
        }

        return retSize;
    }

    /**
     * Keeps supported picture sizes up to 3200 wide with a 4:3 ratio (within 0.0001), sorts them
     * by width and returns an exact width x height match. Otherwise it returns the last size whose
     * two neighbours bracket the target width, else the widest filtered size. Example: widths 640,
     * 1280, 2048, 2592 with target 1600 match 1280 and then 2048, so 2048 is returned.
     */
    protected Size determinePictureSize(int width, int height) {
        Size s = null;
        Size retSize = null;

        List<Size> acceptPictureSizeList = new ArrayList<Size>();
        int maxWidthPictureAcceptable = 3200;

        for (Size size : mPictureSizeList) {
            if (maxWidthPictureAcceptable >= size.width) {
                float ratio = 4.0f / 3.0f;
                float sRatio = (size.width * 1.0f) / size.height;

                float diff = Math.abs(sRatio - ratio);

                if (diff < 0.0001) {
                    acceptPictureSizeList.add(size);
                }
            }
        }

        // Sort picture list by width is ascending
        Collections.sort(acceptPictureSizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                // Subtraction is enough here because camera widths are far too small to overflow
                // an int.
                return a.width - b.width;
            }
        });

        for (int i = 0; i < acceptPictureSizeList.size(); i++) {
            s = acceptPictureSizeList.get(i);

            if (s.width == width && s.height == height) {
                retSize = s;
                break;
            } else {
                // The first and last entries are never picked this way, because both neighbours
                // must exist.
                if (i > 0 && i < acceptPictureSizeList.size() - 1) {
                    Size sB = acceptPictureSizeList.get(i - 1);
                    Size sA = acceptPictureSizeList.get(i + 1);

                    if (sB.width < width && sA.width > width) {
                        retSize = s;
                    }
                }
            }
        }

        // s is still null only when no size passed the filter; the fallback is the first supported
        // size, or null if that list is empty too.
        if (s == null) {
            try {
                s = mPictureSizeList.get(0);
            } catch (Exception e) {
            }
        }

        if (retSize == null) {
            retSize = s;
        }

        return retSize;
    }

    private Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Turns m_nZoomRatio into m_nZoomIndex. An exact ratio takes its own index. A ratio between
     * two steps snaps down: with ratios 100, 150, 200, a ratio of 170 becomes index 1 and ratio
     * 150. A ratio below the first step or above the last leaves both values unchanged. Without
     * zoom support the ratio is reset to 100.
     */
    private void getZoomIndex() {
        if (!m_bZoomSupported) {
            m_nZoomRatio = 100;
        } else {
            int index = m_pListZoomIndex.indexOf(m_nZoomRatio);

            if (index == -1) {
                for (int i = 0; i < m_pListZoomIndex.size() - 1; i++) {
                    if (m_pListZoomIndex.get(i) < m_nZoomRatio
                            && m_pListZoomIndex.get(i + 1) > m_nZoomRatio) {
                        m_nZoomIndex = i;
                        m_nZoomRatio = m_pListZoomIndex.get(i);
                        return;
                    }
                }
            } else {
                m_nZoomIndex = index;
            }
        }
    }

    private int getDisplayRotation(Activity activity) {
        return Util.getDisplayRotation(activity);
    }

    /**
     * Collapses the flash picker back to a single button and records the choice in both flash
     * fields. null resets to auto without touching the camera, which is how initialize uses it
     * before the camera opens. A flash button also queues SET_FLASH_MODE.
     */
    private void hideSelectFlash(RotateButton selected) {
        m_pButtonFlashSelect.setVisibility(View.VISIBLE);
        m_pButtonFlashAuto.setVisibility(View.GONE);
        m_pButtonFlashOn.setVisibility(View.GONE);
        m_pButtonFlashOff.setVisibility(View.GONE);

        if (selected == null) {
            m_pFlashMode = FlashMode.FlashModeAuto;
            m_strFlashMode = Parameters.FLASH_MODE_AUTO;
        } else if (selected == m_pButtonFlashAuto) {
            m_pFlashMode = FlashMode.FlashModeAuto;
            m_strFlashMode = Parameters.FLASH_MODE_AUTO;
        } else if (selected == m_pButtonFlashOff) {
            m_pFlashMode = FlashMode.FlashModeOff;
            m_strFlashMode = Parameters.FLASH_MODE_OFF;
        } else if (selected == m_pButtonFlashOn) {
            m_pFlashMode = FlashMode.FlashModeOn;
            m_strFlashMode = Parameters.FLASH_MODE_ON;
        }

        // The collapsed button's icon always reflects m_pFlashMode, even when the button passed in
        // matched no branch above.
        switch (m_pFlashMode) {
            case FlashModeAuto:
                m_pButtonFlashSelect.setBackgroundResource(R.drawable.btn_flash_auto);
                break;
            case FlashModeOff:
                m_pButtonFlashSelect.setBackgroundResource(R.drawable.btn_flash_off);
                break;
            case FlashModeOn:
                m_pButtonFlashSelect.setBackgroundResource(R.drawable.btn_flash_on);
                break;
        }

        if (selected != null) {
            setCameraParameterFlash();
        }
    }

    private void hideSelectZoom() {
    }

    private boolean isPortrait() {
        return (m_pActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Called from openCamera once the zoom data has been read; it does nothing until m_pParameter
     * exists. The seek bar runs from 0 to the number of ratios minus 1, so progress is the zoom
     * index.
     */
    private void initializeZoom() {
        if ((m_pParameter == null)) {
            return;
        }

        if (!m_bZoomSupported) {
            m_pSeekBarZoomIndex.setVisibility(INVISIBLE);
            m_pLabelZoomRatio.setVisibility(INVISIBLE);
        } else {
            try {
                m_pSeekBarZoomIndex.setVisibility(VISIBLE);
                m_pLabelZoomRatio.setVisibility(VISIBLE);

                m_pSeekBarZoomIndex.setMax(m_pListZoomIndex.size() - 1);
                m_pSeekBarZoomIndex.setProgress(m_nZoomIndex);

                m_pSeekBarZoomIndex
                        .setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                            int progress = 0;

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progresValue,
                                    boolean fromUser) {
                                try {
                                    progress = progresValue;
                                    System.out.println(m_pListZoomIndex.get(progress));
                                    m_nZoomIndex = progresValue;
                                    // Dragging only updates the index, ratio and label; the camera
                                    // is changed once the touch ends.
                                    m_nZoomRatio = m_pListZoomIndex.get(progress);

                                    // Shows the ratio as a multiplier, so 150 is displayed as "1.5
                                    // X".
                                    String ratio = String.format("%.1f X", (m_nZoomRatio * 1.0f) / 100.0f);
                                    m_pLabelZoomRatio.setText(ratio);
                                } catch (Exception e) {
                                    Toast.makeText(m_pActivity,
                                            "Cannot zoom in or out in this mode.", Toast.LENGTH_LONG)
                                            .show();
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                System.out.println("VSCamera.initializeZoom().new OnSeekBarChangeListener() {...}.onStartTrackingTouch()");
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                System.out.println("VSCamera.initializeZoom().new OnSeekBarChangeListener() {...}.onStopTrackingTouch()");
                                // Applies the final index through onZoomValueChanged.
                                setCameraParametersZoom();
                            }
                        });

                m_pZoomListener = new ZoomListener();
                // Registered directly on the device rather than through the handler thread.
                m_pCameraDevice.setZoomChangeListener(m_pZoomListener);
            } catch (Exception e) {
                Toast.makeText(m_pActivity, "Cannot zoom in or out in this mode.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * If ToneGenerator cannot be created, the field stays null instead of failing initialization.
     */
    private void initializeFocusTone() {
        try {
            mFocusToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, FOCUS_BEEP_VOLUME);
        } catch (Throwable ex) {
            mFocusToneGenerator = null;
        }
    }

    /**
     * Prepares a camera session: it stops any open camera, stores the host objects and current
     * flash and zoom values, starts the orientation listener and a new camera HandlerThread, wires
     * the controls, and opens the camera. It must run before the surface callbacks, since they
     * need the handler and the views it configures.
     */
    public void initialize(VSCameraListener listener, RelativeLayout layout, String strTitle,
            int nMask, VApplication application) {
        // Release the camera if it is already open
        this.stop();

        // Reset new value
        m_pApplication = application;
        m_pCameraListener = listener;
        m_pParentLayout = layout;

        m_pApplication.reEnableLocation();

        // Store flash mode and zoom ratio
        m_pApplication.putObject("CameraFlash", m_pFlashMode);
        m_pApplication.putString("CameraFlash", m_strFlashMode);

        m_pApplication.putInt("CameraZoom", m_nZoomRatio);

        if (m_pOrientationEventListener != null) {
            m_pOrientationEventListener.disable();
        }
        m_pOrientationEventListener = new MyOrientationEventListener(m_pActivity);

        // Camera thread
        HandlerThread ht = new HandlerThread("Camera Handler Thread");
        ht.start();
        m_pCameraHandler = new CameraHandler(ht.getLooper());

        // Start listening to the orientation change
        m_pOrientationEventListener.enable();

        // Set listener for button
        m_pButtonCapture.setOnButtonListener(this);
        m_pButtonFlashSelect.setOnButtonListener(this);
        m_pButtonFlashAuto.setOnButtonListener(this);
        m_pButtonFlashOff.setOnButtonListener(this);
        m_pButtonFlashOn.setOnButtonListener(this);

        // Resets the flash picker to auto without queuing a camera change, since no camera is open
        // yet.
        hideSelectFlash(null);

        m_pButtonViewCaptured.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_pCameraListener != null) {
                    m_pCameraListener.onCancel();
                }
            }
        });

        // In multi-capture mode, the view button is hidden
        if (m_pApplication.getBoolean("MultiCapture")) {
            m_pButtonViewCaptured.setVisibility(INVISIBLE);
        }

        m_pCameraMask.setMaskMode(nMask);
        m_pViewAutoFocus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoFocus();
            }
        });

        m_pLabelTitle.setText(strTitle);

        // Orientation event
        m_pOrientationEventListener.disable();
        m_pOrientationEventListener = new MyOrientationEventListener(m_pActivity);
        m_pOrientationEventListener.enable();

        // Initialize focus tone
        initializeFocusTone();

        // Open camera; a busy camera leaves it null, as in surfaceCreated
        try {
            openCamera(m_nCameraId);
        } catch (Exception e) {
            // Releases a device that opened but then failed while its parameters were being read.
            if (m_pCameraDevice != null) {
                m_pCameraDevice.release();
            }
            m_pCameraDevice = null;
        }
    }

    /**
     * Rounds to the nearest multiple of 90 and wraps 360 to 0. For example, 44 gives 0, 45 gives
     * 90, 314 gives 270 and 315 gives 0.
     */
    private int roundOrientation(int orientation) {
        int result = ((orientation + 45) / 90 * 90) % 360;
        return result;
    }

    /**
     * Does nothing while a device is held. Otherwise it opens the requested id, or 0 if that id is
     * out of range or the SDK is below 9. It then caches the parameters, zoom data and supported
     * sizes, and sets up the zoom controls. Camera.open throws when the camera is busy, and
     * callers catch this.
     */
    private void openCamera(int cameraId) {
        if (m_pCameraDevice == null) {

            if (Build.VERSION.SDK_INT >= 9) {
                if (Camera.getNumberOfCameras() > cameraId) {
                    mCameraId = cameraId;
                } else {
                    mCameraId = 0;
                }
            } else {
                mCameraId = 0;
            }

            if (Build.VERSION.SDK_INT >= 9) {
                m_pCameraDevice = Camera.open(mCameraId);
            } else {
                m_pCameraDevice = Camera.open();
            }

            // Get and store parameters
            m_pParameter = m_pCameraDevice.getParameters();

            m_pListZoomIndex = m_pParameter.getZoomRatios();
            m_bZoomSupported = m_pParameter.isZoomSupported();
            m_bSmoothZoomSupported = m_pParameter.isSmoothZoomSupported();

            mPreviewSizeList = m_pParameter.getSupportedPreviewSizes();
            mPictureSizeList = m_pParameter.getSupportedPictureSizes();

            initializeZoom();
        }
    }

    /**
     * Applies a zoom index. With smooth zoom, a new target that arrives while a zoom is running
     * only requests a stop, and ZoomListener later marks the zoom stopped. When idle, it starts a
     * smooth zoom capped at the maximum. Without smooth zoom, it queues SET_ZOOM. Any exception is
     * swallowed.
     */
    private void onZoomValueChanged(int nIndex) {
        try {
            m_bSmoothZoomSupported = m_pParameter.isSmoothZoomSupported();

            if (m_bSmoothZoomSupported) {
                final int maxZoomLevel = m_pParameter.getMaxZoom();
                System.out.println("isSmoothZoomSupported() == true");
                System.out.println("MaxZoom = " + maxZoomLevel + ", ratio call from onZoomValueChanged = " + nIndex);

                if (m_nTargetZoomValue != nIndex && m_nZoomState != ZOOM_STOPPED) {
                    m_nTargetZoomValue = nIndex;
                    if (m_nZoomState == ZOOM_START) {
                        m_nZoomState = ZOOM_STOPPING;
                        m_pCameraDevice.stopSmoothZoom();
                    }
                } else if (m_nZoomState == ZOOM_STOPPED && m_nZoomRatio != nIndex) {
                    // Caps the target at the camera's maximum, so index 40 with a maximum of 30
                    // zooms to 30.
                    final int ratio = Math.min(nIndex, maxZoomLevel);
                    System.out.println("Ratio allpy = " + ratio);
                    m_nTargetZoomValue = ratio;
                    m_pCameraDevice.startSmoothZoom(ratio);
                    m_nZoomState = ZOOM_START;
                }
            } else {
                System.out.println("isSmoothZoomSupported() == false");
                m_nZoomRatio = nIndex;
                setCameraParametersZoomAsync();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expands the picker: the three choices are shown and the collapsed button is hidden until
     * hideSelectFlash runs.
     */
    private void showSelectFlash() {
        m_pButtonFlashSelect.setVisibility(GONE);
        m_pButtonFlashAuto.setVisibility(View.VISIBLE);
        m_pButtonFlashOn.setVisibility(View.VISIBLE);
        m_pButtonFlashOff.setVisibility(View.VISIBLE);
    }

    private void showSelectZoom() {
    }

    /**
     * Called directly on the device; with no camera open this does nothing.
     */
    private void setOneShotPreviewCallback(PreviewCallback previewCallback) {
        if (m_pCameraDevice != null) {
            m_pCameraDevice.setOneShotPreviewCallback(previewCallback);
        }
    }

    private void setPreviewCallback(Camera.PreviewCallback cb) {
        if (m_pCameraDevice != null) {
            m_pCameraDevice.setPreviewCallback(cb);
        }
    }

    /**
     * Always zooms by the index, so m_nZoomIndex must already match m_nZoomRatio, as getZoomIndex
     * or the seek bar ensure.
     */
    private void setCameraParametersZoom() {
        onZoomValueChanged(m_nZoomIndex);
    }

    private void setCameraParametersZoomAsync() {
        Message m = m_pCameraHandler.obtainMessage();
        m.what = SET_ZOOM;
        m_pCameraHandler.sendMessage(m);
    }

    /**
     * Updates the shared parameters here; the handler thread sets the same mode again before
     * calling setParameters.
     */
    private void setCameraParameterFlash() {
        m_pParameter.setFlashMode(m_strFlashMode);

        Message m = m_pCameraHandler.obtainMessage();
        m.what = SET_FLASH_MODE;
        m_pCameraHandler.sendMessage(m);
    }

    /**
     * Only stores the values. They reach the camera at the next configureCameraParameters, and the
     * flash icon is not updated.
     */
    public void setFlashMode(FlashMode flashMode, String flashOption) {
        m_pFlashMode = flashMode;
        m_strFlashMode = flashOption;
    }

    /**
     * Only stores the ratio; getZoomIndex snaps it to a supported step at the next configuration.
     */
    public void setZoomRatio(int ratio) {
        m_nZoomRatio = ratio;
    }

    /**
     * Runs synchronously on the calling thread; the null afterwards lets openCamera open the
     * device again.
     */
    public void stop() {
        if (m_pCameraDevice != null) {
            m_pCameraDevice.stopPreview();
            m_pCameraDevice.release();
            m_pCameraDevice = null;
        }
    }

    /**
     * Closes mSig before posting, so an open left by an earlier message cannot let block() pass
     * early. The caller then waits until the camera thread has issued takePicture. mSig is opened
     * even if the call throws, so the wait always ends.
     */
    private void takePicture() {
        mSig.close();
        m_pCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    m_pCameraDevice.takePicture(new ShutterCallback(), null, null,
                            new MyJpegCallback());
                } catch (Exception e) {

                }

                mSig.open();
            }
        });

        mSig.block();
    }

    /**
     * Debounces the capture button to one press per 3000 ms. The first press is always accepted. A
     * press at t+2000 is refused and does not restart the window; a press at t+3500 is accepted.
     * Math.abs means a clock that jumps back by more than 3 s also lets a press through.
     */
    public boolean getButtonPress() {
        boolean takePicture = true;

        if (m_nLastButtonPress == 0) {
            m_nLastButtonPress = System.currentTimeMillis();
        } else {
            if (Math.abs(System.currentTimeMillis() - m_nLastButtonPress) > 3000) {
                m_nLastButtonPress = System.currentTimeMillis();
            } else {
                takePicture = false;
            }
        }

        return takePicture;
    }

    /**
     * FOCUSING and FOCUSING_SNAP_ON_FINISH show the start indicator, FOCUS_FAIL shows failure, and
     * every other state, including FOCUS_NOT_STARTED, shows success.
     */
    private void updateFocusIndicator() {
        if (m_pCameraMask != null) {
            if (mFocusState == FOCUSING || mFocusState == FOCUSING_SNAP_ON_FINISH) {
                m_pCameraMask.showStart();
            } else if (mFocusState == FOCUS_SUCCESS) {
                m_pCameraMask.showSuccess();
            } else if (mFocusState == FOCUS_FAIL) {
                m_pCameraMask.showFail();
            } else {
                m_pCameraMask.showSuccess();
            }
        }
    }

    public void onButtonFocus(RotateButton button, boolean bFocus) {
    }

    /**
     * Buttons are matched by identity, so only the views wired in initialize do anything.
     */
    public void onButtonClick(RotateButton button) {
        if (button == m_pButtonCapture) {
            if (getButtonPress()) {
                takePicture();
            }
        } else if (button == m_pButtonFlashSelect) {
            showSelectFlash();
        } else if (button == m_pButtonFlashAuto) {
            hideSelectFlash(m_pButtonFlashAuto);
        } else if (button == m_pButtonFlashOn) {
            hideSelectFlash(m_pButtonFlashOn);
        } else if (button == m_pButtonFlashOff) {
            hideSelectFlash(m_pButtonFlashOff);
        }
    }

    /**
     * Opens the camera if it is not already open, using mCameraId, so a device stopped by
     * surfaceDestroyed reopens with the id used before. It then attaches this surface's holder. On
     * failure the device is released and stays null, and surfaceChanged then skips configuration.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceDestroyed disables the listener; it is enabled again here.
        if (m_pOrientationEventListener != null) {
            m_pOrientationEventListener.enable();
        }

        try {
            openCamera(mCameraId);

            m_pCameraDevice.setPreviewDisplay(mHolder);
        } catch (Exception e) {
            if (m_pCameraDevice != null) {
                m_pCameraDevice.release();
            }
            m_pCameraDevice = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        System.out.println("VSCamera.surfaceChanged()");

        // The depth counter lets doSurfaceChanged tell a recursive retry from a callback started
        // by a relayout.
        mSurfaceChangedCallDepth++;
        if (m_pCameraDevice != null) {
            doSurfaceChanged(width, height);
        }
        mSurfaceChangedCallDepth--;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        System.out.println("VSCamera.surfaceDestroyed()");

        // Releases the camera synchronously so that surfaceCreated must open it again.
        stop();

        // The orientation listener stops with the surface and surfaceCreated enables it again.
        if (m_pOrientationEventListener != null) {
            m_pOrientationEventListener.disable();
        }
    }
}
