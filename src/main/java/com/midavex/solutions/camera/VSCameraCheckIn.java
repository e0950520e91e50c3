package com.midavex.solutions.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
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
 * Acts as both the preview surface and the listener for its own lifecycle: SurfaceHolder.Callback
 * events open, size and stop the camera, and RotateButton clicks on the capture and flash buttons
 * arrive in onButtonClick.
 */
public class VSCameraCheckIn extends SurfaceView implements SurfaceHolder.Callback, RotateButton.OnButtonListener {

  public enum FlashMode {
    FlashModeAuto,
    FlashModeOff,
    FlashModeOn
  }

  /**
   * Chooses how adjustSurfaceLayoutSize scales the preview: FitToParent takes the smaller of the
   * width and height factors and NoBlank the larger, so the preview either fits inside the
   * available area or covers it.
   */
  public enum LayoutMode {
    FitToParent, // Scale to the size that no side is larger than the parent
    NoBlank      // Scale to the size that no side is less than the parent
  };

  /**
   * Zoom value most recently passed to startSmoothZoom, or recorded while a smooth zoom was being
   * stopped; onZoomValueChanged compares new requests against it.
   */
  int   m_nTargetZoomValue;
  /**
   * Legacy parameter key and values, set only on platform versions below API 8, where
   * setDisplayOrientation is unavailable.
   */
  private static final String CAMERA_PARAM_ORIENTATION = "orientation";
  private static final String CAMERA_PARAM_LANDSCAPE   = "landscape";
  private static final String CAMERA_PARAM_PORTRAIT    = "portrait";
  /**
   * Smooth zoom state: onZoomValueChanged moves STOPPED to START when it calls startSmoothZoom and
   * START to STOPPING when it calls stopSmoothZoom; ZoomListener returns it to STOPPED when the
   * camera reports that the zoom finished.
   */
  private static final int ZOOM_STOPPED  = 0;
  private static final int ZOOM_START    = 1;
  private static final int ZOOM_STOPPING = 2;
  /**
   * Camera id actually opened by openCamera; it falls back to 0 when the requested id is not below
   * the camera count, and surfaceCreated reopens the camera with this value.
   */
  private int mCameraId;
  /**
   * Filled by openCamera from the camera's supported sizes; doSurfaceChanged removes a preview
   * size whose startPreview failed, so this list can shrink during a session.
   */
  protected List<Size> mPreviewSizeList;	// Get from Camera Parameter
  protected List<Size> mPictureSizeList;	// Get from Camera Parameter
  VApplication m_pApplication;
  /**
   * Message codes handled by CameraHandler.handleMessage; a code missing from its switch throws,
   * which the handler treats as a camera failure and releases the camera.
   */
  private static final int SET_ZOOM = 27;
  private static final int SET_FLASH_MODE               = 26;
  private static final int ENABLE_SHUTTER_SOUND         = 25;
  private static final int SET_PREVIEW_CALLBACK         = 24;
  private static final int SET_PREVIEW_DISPLAY_ASYNC    = 23;
  private static final int WAIT_FOR_IDLE                = 22;
  private static final int SET_PARAMETERS_ASYNC = 21;
  private static final int GET_PARAMETERS               = 20;
  private static final int SET_PARAMETERS               = 19;
  private static final int SET_ERROR_CALLBACK           = 18;
  private static final int STOP_FACE_DETECTION          = 17;
  private static final int START_FACE_DETECTION         = 16;
  private static final int SET_FACE_DETECTION_LISTENER  = 15;
  private static final int SET_ZOOM_CHANGE_LISTENER     = 14;
  private static final int SET_DISPLAY_ORIENTATION      = 13;
  private static final int SET_AUTO_FOCUS_MOVE_CALLBACK = 12;
  private static final int CANCEL_AUTO_FOCUS            = 11;
  private static final int AUTO_FOCUS                   = 10;
  private static final int ADD_CALLBACK_BUFFER          = 9;
  private static final int SET_PREVIEW_CALLBACK_WITH_BUFFER = 8;
  private static final int STOP_PREVIEW = 7;
  private static final int START_PREVIEW_ASYNC = 6;
  private static final int SET_PREVIEW_TEXTURE_ASYNC    = 5;
  private static final int LOCK                         = 4;
  private static final int UNLOCK                       = 3;
  private static final int RECONNECT                    = 2;
  private static final int RELEASE                      = 1;

  private static final int FOCUS_NOT_STARTED            = 0;
  private static final int FOCUSING                     = 1;
  private static final int FOCUSING_SNAP_ON_FINISH      = 2;
  private static final int FOCUS_SUCCESS                = 3;
  private static final int FOCUS_FAIL                   = 4;
  /**
   * Volume for the focus ToneGenerator on the system stream, on ToneGenerator's 0 to 100 scale.
   */
  private static final int FOCUS_BEEP_VOLUME            = 50;
  private int                 mFocusState;
  private ToneGenerator       mFocusToneGenerator;


  /**
   * Time in milliseconds of the last accepted capture press; 0 means there has been no press yet,
   * and getButtonPress uses it to ignore presses within three seconds.
   */
  long        m_nLastButtonPress;
  /**
   * Requested camera id; besides choosing the device, MyJpegCallback treats id 1 differently when
   * the device is held at orientation 0.
   */
  public int  m_nCameraId;
  VActivity   m_pActivity;
  private LayoutMode mLayoutMode;
  /**
   * Flash mode string handed to Parameters.setFlashMode; hideSelectFlash keeps it in step with
   * m_pFlashMode, while setFlashMode sets both exactly as given.
   */
  String              m_strFlashMode;
  /**
   * Zoom ratio in hundredths as listed by getZoomRatios, so 100 is 1.0x and 150 is 1.5x;
   * m_nZoomIndex is its position in m_pListZoomIndex, which is the value setZoom takes.
   */
  int                 m_nZoomRatio;
  int                 m_nZoomIndex;
  int                 m_nZoomState;
  /**
   * Device orientation rounded to 0, 90, 180 or 270 by the orientation listener; the JPEG callback
   * reads it to choose the image rotation.
   */
  int                 m_nDeviceOrientation;
  boolean             m_bSmoothZoomSupported, m_bZoomSupported;
  ZoomListener        m_pZoomListener;
  FlashMode           m_pFlashMode;
  /**
   * Zoom ratios from getZoomRatios; a position in this list is the zoom value the camera accepts,
   * and its last index becomes the seek bar maximum.
   */
  List<Integer> m_pListZoomIndex;
  /**
   * Shared Parameters snapshot, edited on the UI thread and applied with setParameters on the
   * handler thread by the flash and zoom messages; whatever it holds when a message is handled is
   * what the camera receives.
   */
  Parameters    m_pParameter;
  VSCameraListener    m_pCameraListener;
  RotateButton        m_pButtonBack;
  TextView            m_pLabelTitle;
  RotateButton        m_pButtonMenu;
  RelativeLayout      m_pLayoutCenter;
  RelativeLayout      m_pCameraContainer;
  RelativeLayout      m_pCameraPreviewContainer;
  CameraMask          m_pCameraMask;
  RelativeLayout      m_pCameraController;
  LinearLayout        m_pLayoutFlash;
  RotateButton        m_pButtonFlashAuto;
  RotateButton        m_pButtonFlashOn;
  RotateButton        m_pButtonFlashOff;
  RotateButton        m_pButtonFlashSelect;
  LinearLayout        m_pLayoutZoom;
  View                m_pViewAutoFocus;
  SeekBar             m_pSeekBarZoomIndex;
  TextView            m_pLabelZoomRatio;
  LinearLayout        m_pLayoutBottom;
  ImageView           m_pImageLogo;
  LinearLayout        m_pLayoutTotal;
  TextView            m_pLabelTotalCaptured;
  RotateButton        m_pButtonCapture;
  LinearLayout        m_pLayoutView;
  /**
   * Created in initialize on a new HandlerThread; autoFocus, flash changes, non-smooth zoom and
   * takePicture all go through it, so they run one at a time in posting order.
   */
  CameraHandler       m_pCameraHandler;
  /**
   * Layout whose LayoutParams adjustSurfaceLayoutSize rewrites to fit the preview; its parameters
   * must be RelativeLayout.LayoutParams, or the cast there throws.
   */
  RelativeLayout      m_pParentLayout;
  protected Camera    m_pCameraDevice;
  /**
   * Registers this view for surface callbacks and looks up every control by id in the activity, so
   * the activity's content view must already contain them; no camera is opened until initialize or
   * surfaceCreated runs.
   */
  public VSCameraCheckIn(VActivity pActivity, int nCameraId, LayoutMode mode) {
    super(pActivity);
    m_pActivity         = pActivity;
    mLayoutMode         = mode;
    mHolder             = getHolder();
    mHolder.addCallback(this);
    // Push buffers were required for camera preview surfaces on old platform versions; newer
    // versions ignore this setting.
    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    // Defaults are automatic flash and 1.0x zoom, and initialize publishes these values to the
    // application store.
    m_strFlashMode      = "auto";
    m_nZoomRatio        = 100;

    m_nCameraId         = nCameraId;
    m_pFlashMode        = FlashMode.FlashModeAuto;

    m_pButtonBack             = (RotateButton)m_pActivity.findViewById(R.id.ButtonBack);
    m_pLabelTitle             = (TextView)m_pActivity.findViewById(R.id.LabelTitle);
    m_pButtonMenu             = (RotateButton)m_pActivity.findViewById(R.id.ButtonMenu);
    m_pLayoutCenter           = (RelativeLayout)m_pActivity.findViewById(R.id.LayoutCenter);
    m_pCameraContainer        = (RelativeLayout)m_pActivity.findViewById(R.id.CameraContainer);
    m_pCameraPreviewContainer = (RelativeLayout)m_pActivity.findViewById(R.id.CameraPreviewContainer);
    m_pCameraMask             = (CameraMask)m_pActivity.findViewById(R.id.CameraMask);
    m_pCameraController       = (RelativeLayout)m_pActivity.findViewById(R.id.CameraController);
    m_pLayoutFlash            = (LinearLayout)m_pActivity.findViewById(R.id.LayoutFlash);
    m_pButtonFlashAuto        = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashAuto);
    m_pButtonFlashOn          = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashOn);
    m_pButtonFlashOff         = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashOff);
    m_pButtonFlashSelect      = (RotateButton)m_pActivity.findViewById(R.id.ButtonFlashSelect);
    m_pLayoutZoom             = (LinearLayout)m_pActivity.findViewById(R.id.LayoutZoom);
    m_pViewAutoFocus          = m_pActivity.findViewById(R.id.ViewAutoFocus);
    m_pSeekBarZoomIndex       = (SeekBar)m_pActivity.findViewById(R.id.SeekBarZoomIndex);
    m_pLabelZoomRatio         = (TextView)m_pActivity.findViewById(R.id.LabelZoomRatio);
    m_pLayoutBottom           = (LinearLayout)m_pActivity.findViewById(R.id.LayoutBottom);
    m_pImageLogo              = (ImageView)m_pActivity.findViewById(R.id.ImageLogo);
    m_pLayoutTotal            = (LinearLayout)m_pActivity.findViewById(R.id.LayoutTotal);
    m_pLabelTotalCaptured     = (TextView)m_pActivity.findViewById(R.id.LabelTotalCaptured);
    m_pButtonCapture          = (RotateButton)m_pActivity.findViewById(R.id.ButtonCapture);
    m_pLayoutView             = (LinearLayout)m_pActivity.findViewById(R.id.LayoutView);
  }

  /**
   * Releases any open camera, then rebuilds the listeners, the handler thread and the button
   * wiring before opening the camera, so it can be called again to restart the view with a new
   * listener, title or mask mode. A failure to open leaves m_pCameraDevice null for surfaceCreated
   * to retry.
   */
  public void initialize(VSCameraListener pListener, RelativeLayout pLayout, String strTitle, int nMode, VApplication pApplication) {
    stop();
    m_pApplication = pApplication;
    m_pCameraListener = pListener;
    m_pParentLayout   = pLayout;

    m_pApplication.reEnableLocation();

    m_pApplication.putObject("CameraFlash", m_pFlashMode);
    m_pApplication.putString("CameraFlash", m_strFlashMode);
    m_pApplication.putInt("CameraZoom",     m_nZoomRatio);

    // The previous listener is disabled before it is replaced, so only one listener delivers
    // orientation events.
    if (m_pOrientationEventListener != null) {
      m_pOrientationEventListener.disable();
    }
    m_pOrientationEventListener = new MyOrientationEventListener(m_pActivity);

    // Each call starts its own thread, and requests sent through m_pCameraHandler run on that
    // thread's looper.
    HandlerThread ht = new HandlerThread("Camera Handler Thread");
    ht.start();
    m_pCameraHandler = new CameraHandler(ht.getLooper());

    m_pOrientationEventListener.enable();

    m_pButtonCapture.setOnButtonListener(this);
    m_pButtonFlashSelect.setOnButtonListener(this);
    m_pButtonFlashAuto.setOnButtonListener(this);
    m_pButtonFlashOff.setOnButtonListener(this);
    m_pButtonFlashOn.setOnButtonListener(this);

    // Passing null collapses the flash menu and resets to auto without touching camera parameters,
    // which matters here because the camera has not been opened yet.
    hideSelectFlash(null);

    m_pCameraMask.setMaskMode(nMode);

    // Tapping the focus area only posts a request; the focus itself runs on the handler thread.
    m_pViewAutoFocus.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        autoFocus();
      }
    });

    m_pLabelTitle.setText(strTitle);

    // The listener made above is disabled and replaced once more, leaving a single enabled
    // listener.
    m_pOrientationEventListener.disable();
    m_pOrientationEventListener = new MyOrientationEventListener(m_pActivity);
    m_pOrientationEventListener.enable();

    // On failure the tone generator stays null instead of aborting initialization.
    initializeFocusTone();
    try {
      openCamera(m_nCameraId);
    } catch (Exception e) {
      if (m_pCameraDevice != null)
        m_pCameraDevice.release();
      m_pCameraDevice = null;
    }
  }

  /**
   * Reopens the camera if stop released it, using the id resolved by the last openCamera;
   * openCamera does nothing while a camera is still held, so in that case only the preview display
   * is attached.
   */
  @Override
  public void surfaceCreated(SurfaceHolder arg0) {
    // surfaceDestroyed disables the listener; it is enabled again here.
    if (m_pOrientationEventListener != null)
      m_pOrientationEventListener.enable();
    try {
      openCamera(mCameraId);
      m_pCameraDevice.setPreviewDisplay(mHolder);
    } catch (Exception exception) {
      // If the camera cannot be opened or the preview display attached, the camera is released
      // so a later openCamera starts fresh.
      if (m_pCameraDevice != null)
        m_pCameraDevice.release();
      m_pCameraDevice = null;
    }
  }

  /**
   * Counts nesting: doSurfaceChanged can call surfaceChanged again to retry with another preview
   * size, and a depth above 1 tells it that it is inside such a retry. Nothing happens until a
   * camera is open.
   */
  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    System.out.println("VSCamera.surfaceChanged()");
    mSurfaceChangedCallDepth++;
    if (m_pCameraDevice != null)
      doSurfaceChanged(w, h);
    mSurfaceChangedCallDepth--;
  }

  /**
   * Releases the camera whenever the surface goes away, so each new surface passes through
   * surfaceCreated and surfaceChanged again.
   */
  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    System.out.println("VSCamera.surfaceDestroyed()");
    stop();
    // The orientation listener stops with the surface and surfaceCreated enables it again.
    if (m_pOrientationEventListener != null)
      m_pOrientationEventListener.disable();
  }

  @Override
  public void onButtonFocus(RotateButton pButton, boolean bEnabled) {}

  /**
   * Capture presses pass through the three-second debounce; the flash select button opens the
   * menu, and each flash mode button picks its mode and closes the menu.
   */
  @Override
  public void onButtonClick(RotateButton pButton) {
    if(pButton == m_pButtonCapture) {
      if(getButtonPress()) {
        takePicture();
      }
    }
    else if(pButton == m_pButtonFlashSelect)
      showSelectFlash();
    else if(pButton == m_pButtonFlashAuto)
      hideSelectFlash(m_pButtonFlashAuto);
    else if(pButton == m_pButtonFlashOn)
      hideSelectFlash(m_pButtonFlashOn);
    else if(pButton == m_pButtonFlashOff)
      hideSelectFlash(m_pButtonFlashOff);
  }

  /**
   * Accepts the first press ever and then any press more than 3000 ms after the last accepted one;
   * rejected presses do not move the timestamp. With presses at 0, 2000 and 3500 ms, the first and
   * last are accepted. Because the difference is absolute, a press after the clock moves back by
   * more than three seconds is also accepted.
   */
  public boolean getButtonPress() {
    boolean bReturn = true;
    if(m_nLastButtonPress == 0)
      m_nLastButtonPress = System.currentTimeMillis();
    else {
      if(Math.abs(System.currentTimeMillis() - m_nLastButtonPress) > 3000) {
        bReturn = true;
        m_nLastButtonPress = System.currentTimeMillis();
      }
      else
        bReturn = false;
    }
    return bReturn;
  }

  /**
   * Swaps preview width and height in portrait to match the screen, scales by the factor
   * LayoutMode selects and writes the result to the parent layout. For a 1280x960 preview in a
   * 1080x1920 portrait area, factH is 1920/1280 = 1.5 and factW is 1080/960 = 1.125; FitToParent
   * takes 1.125, giving 1080x1440. Returns true only when that size differs from this view's
   * current size.
   */
  private boolean adjustSurfaceLayoutSize(Size pPreviewSize, boolean bIsPortrait, int nAvailableWidth, int nAvailableHeight) {
    float tmpLayoutHeight, tmpLayoutWidth;
    if (bIsPortrait) {
      tmpLayoutHeight = pPreviewSize.width;
      tmpLayoutWidth  = pPreviewSize.height;
    } else {
      tmpLayoutHeight = pPreviewSize.height;
      tmpLayoutWidth  = pPreviewSize.width;
    }
    float factH = nAvailableHeight / tmpLayoutHeight;
    float factW = nAvailableWidth  / tmpLayoutWidth;
    float fact;
    if (mLayoutMode == LayoutMode.FitToParent) {
      // Select smaller factor, because the surface cannot be set to the size larger than display metrics.
      if (factH < factW) {
        fact = factH;
      } else {
        fact = factW;
      }
    } else {
      // NoBlank takes the larger factor, so the surface covers the area and may extend past it on
      // one side.
      if (factH < factW) {
        fact = factW;
      } else {
        fact = factH;
      }
    }

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)m_pParentLayout.getLayoutParams();

    // The casts truncate, so a scaled side can come out one pixel short of the available size.
    int layoutHeight = (int) (tmpLayoutHeight * fact);
    int layoutWidth  = (int) (tmpLayoutWidth  * fact);
    boolean layoutChanged;
    // When the size already matches, nothing is written and doSurfaceChanged goes on to configure
    // the camera in the same call.
    if ((layoutWidth != getWidth()) || (layoutHeight != getHeight())) {
      layoutParams.height = layoutHeight;
      layoutParams.width  = layoutWidth;

      m_pParentLayout.setLayoutParams(layoutParams); // this will trigger another surfaceChanged invocation.
      layoutChanged = true;
    } else {
      layoutChanged = false;
    }
    return layoutChanged;
  }

  /**
   * Posts AUTO_FOCUS so the focus call runs on the handler thread; m_pCameraHandler must already
   * exist, which initialize ensures.
   */
  private void autoFocus() {
    Message msg  = m_pCameraHandler.obtainMessage();
    msg.what     = AUTO_FOCUS;
    m_pCameraHandler.sendMessage(msg);
  }

  // Applies orientation, preview/picture sizes, flash and zoom to the camera.
  private void configureCameraParameters(Parameters pParameters, boolean bPortrait) {
    // Below API 8 only the legacy orientation parameter is available for rotating the preview.
    if(Build.VERSION.SDK_INT < 8) {
      if(bPortrait)
        pParameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_PORTRAIT);
      else
        pParameters.set(CAMERA_PARAM_ORIENTATION, CAMERA_PARAM_LANDSCAPE);
    }
    else {
      // The angle is (90 minus the display rotation) mod 360 for every camera id: rotation 0 gives
      // 90, 90 gives 0, 180 gives 270 and 270 gives 180.
      Display pDisplay = m_pActivity.getWindowManager().getDefaultDisplay();
      int nAngle;
      switch (pDisplay.getRotation()) {
        case Surface.ROTATION_0: nAngle = 90; break;
        case Surface.ROTATION_90: nAngle = 0; break;
        case Surface.ROTATION_180: nAngle = 270; break;
        case Surface.ROTATION_270: nAngle = 180; break;
        default:nAngle = 90;break;
      }
      m_pCameraDevice.setDisplayOrientation(nAngle);
    }
    // Snaps m_nZoomRatio to a supported ratio and sets m_nZoomIndex before zoom is applied below.
    getZoomIndex();
    m_pParameter.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
    m_pParameter.setPictureSize(mPictureSize.width, mPictureSize.height);
    // Sizes are applied synchronously on the calling thread; the flash mode is then queued to the
    // handler thread, and zoom goes through onZoomValueChanged.
    m_pCameraDevice.setParameters(m_pParameter);
    setCameraParameterFlash();
    setCameraParametersZoom();
  }

  /**
   * Sizes chosen by the latest doSurfaceChanged pass and applied by configureCameraParameters; a
   * preview size that failed to start is removed and set to null before the retry.
   */
  protected Camera.Size mPreviewSize;
  protected Camera.Size mPictureSize;
  /**
   * True between a resize of the parent layout and the next surfaceChanged, which then skips size
   * selection and goes straight to configuring the camera.
   */
  protected boolean mSurfaceConfiguring = false;
  private int mSurfaceChangedCallDepth = 0;
  /**
   * takePicture closes this and blocks until the handler thread opens it; handleMessage also opens
   * it after every message whose case ends with break.
   */
  private ConditionVariable mSig = new ConditionVariable();
  /**
   * Stops the preview and re-reads parameters, then on a fresh pass picks a preview size for the
   * surface and a picture size near 1600x1200 and resizes the parent. If the resize changed the
   * layout it returns early, and the resulting surfaceChanged call configures the camera and
   * starts the preview.
   */
  private void doSurfaceChanged(int width, int height) {
    m_pCameraDevice.stopPreview();
    m_pParameter = m_pCameraDevice.getParameters();
    boolean bIsPortraitMode = isPortrait();

    if (!mSurfaceConfiguring) {
      Camera.Size previewSize = determinePreviewSize(bIsPortraitMode, width, height);
      Camera.Size pictureSize = determinePictureSize(1600, 1200);
      mPreviewSize = previewSize;
      mPictureSize = pictureSize;

      mSurfaceConfiguring = adjustSurfaceLayoutSize(previewSize, bIsPortraitMode, width, height);
      // Depth 1 is a normal callback, which can wait for the layout-triggered callback; a deeper
      // call comes from the retry below and configures immediately.
      if (mSurfaceConfiguring && (mSurfaceChangedCallDepth <= 1)) {
        return;
      }
    }
    configureCameraParameters(m_pParameter, bIsPortraitMode);
    mSurfaceConfiguring = false;

    // If startPreview fails, the chosen size is dropped from the list and surfaceChanged is
    // re-entered with the same dimensions, so determinePreviewSize falls back to the next closest
    // ratio; once the list is empty a toast is shown instead.
    try{
      m_pCameraDevice.startPreview();
    }catch (Exception e){
      //may be maximum preview size is out of range
      mPreviewSizeList.remove(mPreviewSize);
      mPreviewSize = null;

      if(mPreviewSizeList.size() > 0){
        this.surfaceChanged(null, 0, width, height);
      }else{
        Toast.makeText(m_pActivity, "Can't start preview", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Returns the supported preview size whose width/height ratio is closest to the requested one in
   * camera terms; ties go to the earlier entry in mPreviewSizeList.
   */
  protected Size determinePreviewSize(boolean portrait, int reqWidth, int reqHeight) {
    // Meaning of width and height is switched for preview when portrait,
    // while it is the same as user's view for surface and metrics.
    // That is, width must always be larger than height for setPreviewSize.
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
    List<Size> acceptPreviewSizeList= new ArrayList<Size>();
    List<Size> acceptPictureSizeList = new ArrayList<Size>();
    for(Camera.Size size : mPreviewSizeList){
      if(maxWidthPreviewAcceptable >= size.width){
        final double delta = 1.0E-4;
        float ratio = 4f/3f;
        float sRatio = size.width *1.0f/size.height;
        float diff = Math.abs(sRatio - ratio);

        if(diff < delta){
          acceptPreviewSizeList.add(size);
        }
      }
    }

    for(Camera.Size size : mPictureSizeList){
      if(maxWidthPictureAcceptable >= size.width){
        final double delta = 1.0E-4;
        float ratio = 4f/3f;
        float sRatio = size.width *1.0f/size.height;
        float diff = Math.abs(sRatio - ratio);

        if(diff < delta){
          acceptPictureSizeList.add(size);
        }
      }
    }

    //
    // Adjust surface size with the closest aspect-ratio
    //
    float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
    float curRatio, deltaRatio;
    float deltaRatioMin = Float.MAX_VALUE;
    Camera.Size retSize = null;
    // Example: a 1080x1440 portrait surface becomes 1440x1080, ratio 1.333; 1920x1080 (1.778)
    // differs by 0.444 and 1280x960 (1.333) by 0, so 1280x960 wins.
    for (Camera.Size size : mPreviewSizeList) {
      curRatio = ((float) size.width) / size.height;
      deltaRatio = Math.abs(reqRatio - curRatio);
      if (deltaRatio < deltaRatioMin) {
        deltaRatioMin = deltaRatio;
        retSize = size;
      }
    }

    //over passing
    if(retSize == null){
      try{
        retSize = mPreviewSizeList.get(0);
      }
      catch(Exception e){
      }
    }
    return retSize;
  }

  /**
   * Keeps picture sizes no wider than 3200 whose ratio is within 0.0001 of 4:3, sorts them by
   * width and prefers an exact match for the request. Otherwise each inner size whose neighbours
   * straddle the requested width replaces the result, so the last such size wins; failing that the
   * largest accepted size is used, then the first supported size, then null.
   */
  protected Size determinePictureSize(int nWidth, int nHeight){
    Size retSize = null;

    List<Size> acceptPictureSizeList = new ArrayList<Size>();

    int maxWidthPictureAcceptable = 3200;

    for(Camera.Size size : mPictureSizeList){
      if(maxWidthPictureAcceptable >= size.width){

        final double delta = 1.0E-4;
        float ratio = 4f/3f;
        float sRatio = size.width *1.0f/size.height;
        float diff = Math.abs(sRatio - ratio);
        if(diff < delta){
          acceptPictureSizeList.add(size);
        }
      }
    }

    Collections
        .sort(acceptPictureSizeList, new Comparator<Camera.Size>() {

          @Override
          public int compare(Size lhs, Size rhs) {
            return lhs.width-rhs.width;
          }
        });

    Size size = null;
    // Example for 1600x1200 with accepted widths 640, 1024, 2048 and 2592: index 1 qualifies (640
    // < 1600 < 2048), then index 2 (1024 < 1600 < 2592), so the 2048-wide size is returned. Lists
    // of one or two sizes never pass the neighbour test.
    for(int i = 0; i < acceptPictureSizeList.size(); i++){
      size = acceptPictureSizeList.get(i);
      //first check size
      if(size.width == nWidth && size.height == nHeight){
        retSize = size;
        break;
      }

      if(i > 0 && i < acceptPictureSizeList.size()-1){
        Size sizeB = acceptPictureSizeList.get(i-1);
        Size sizeA = acceptPictureSizeList.get(i+1);
        if(sizeB.width < nWidth && sizeA.width > nWidth){
          retSize = size;
        }
      }
    }

    //over passing
    if(size == null){
      try{
        size = mPictureSizeList.get(0);
      }
      catch(Exception e){
      }
    }
    if(retSize == null){
      retSize = size;
    }
    return retSize;
  }

  private Size getPreviewSize() {
    return mPreviewSize;
  }

  /**
   * Snaps m_nZoomRatio to a supported ratio. An exact entry gives its index; otherwise the ratio
   * drops to the entry just below it, so with ratios 100, 120, 150 and 200 a request of 130
   * becomes index 1 and ratio 120. A ratio outside the list's range leaves both fields unchanged,
   * and without zoom support the ratio resets to 100.
   */
  private void getZoomIndex(){
    if (m_bZoomSupported) {
      int nIndex = m_pListZoomIndex.indexOf(m_nZoomRatio);
      if(nIndex == -1) {
        for(int nCount = 0; nCount < m_pListZoomIndex.size() - 1; nCount++) {
          if(m_pListZoomIndex.get(nCount) < m_nZoomRatio && m_pListZoomIndex.get(nCount + 1) > m_nZoomRatio) {
            m_nZoomIndex = nCount;
            m_nZoomRatio = m_pListZoomIndex.get(nCount);
            break;
          }
        }
      }
      else
        m_nZoomIndex = nIndex;
    }
    else
      m_nZoomRatio = 100;
  }

  /**
   * Converts the display's Surface rotation constant to degrees, giving 0 for ROTATION_0 and for
   * any unmatched value.
   */
  private int getDisplayRotation(Activity pActivity) {
    int nRotation = 0;
    Display pDisplay  = pActivity.getWindowManager().getDefaultDisplay();
    int nRotationDegree = pDisplay.getRotation();
    switch (nRotationDegree) {
      case Surface.ROTATION_0:
        break;
      case Surface.ROTATION_90:
        nRotation = 90;
        break;
      case Surface.ROTATION_180:
        nRotation = 180;
        break;
      case Surface.ROTATION_270:
        nRotation = 270;
        break;
    }
    return nRotation;
  }

  private SurfaceHolder mHolder;

  /**
   * Closes the flash menu, records the chosen mode and shows its icon on the select button. Null
   * resets to auto without touching the camera; a button pushes the mode into m_pParameter and
   * queues SET_FLASH_MODE, which needs the open camera's parameters and the handler.
   */
  private void hideSelectFlash(RotateButton pSelect) {
    m_pButtonFlashSelect.setVisibility(View.VISIBLE);

    m_pButtonFlashAuto.setVisibility(View.GONE);
    m_pButtonFlashOn.setVisibility(View.GONE);
    m_pButtonFlashOff.setVisibility(View.GONE);

    if(pSelect == null) {
      m_pFlashMode   = FlashMode.FlashModeAuto;
      m_strFlashMode = "auto";
    }
    else if(pSelect == m_pButtonFlashAuto) {
      m_pFlashMode   = FlashMode.FlashModeAuto;
      m_strFlashMode = "auto";
    }
    else if(pSelect == m_pButtonFlashOff) {
      m_pFlashMode = FlashMode.FlashModeOff;
      m_strFlashMode = "off";
    }
    else if(pSelect == m_pButtonFlashOn) {
      m_pFlashMode = FlashMode.FlashModeOn;
      m_strFlashMode = "on";
    }
    switch(m_pFlashMode) {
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
    if(pSelect != null)
      setCameraParameterFlash();
  }

  private void hideSelectZoom() {
  }
  /**
   * Reads the configuration orientation rather than the sensor, so it reflects how the activity is
   * laid out.
   */
  private boolean isPortrait() {
    return (m_pActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  /**
   * Runs from openCamera once m_pListZoomIndex and m_bZoomSupported are loaded; without zoom
   * support the controls are hidden, and with it seek bar positions map one to one onto list
   * indexes.
   */
  private void initializeZoom() {
    if(m_pParameter != null) {
      if (!m_bZoomSupported) {
        m_pSeekBarZoomIndex.setVisibility(View.INVISIBLE);
        m_pLabelZoomRatio.setVisibility(View.INVISIBLE);
      }
      else {
        try {
          m_pSeekBarZoomIndex.setVisibility(View.VISIBLE);
          m_pLabelZoomRatio.setVisibility(View.VISIBLE);
          m_pSeekBarZoomIndex.setMax(m_pListZoomIndex.size()-1);
          m_pSeekBarZoomIndex.setProgress(m_nZoomIndex);
          m_pSeekBarZoomIndex.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int progress = 0;
            // Dragging only updates the index, the ratio and the label, so a ratio of 150 reads
            // 1.5 X; an index outside the list throws and shows a toast instead.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean arg2) {
              try {
                progress = progresValue;
                System.out.println(m_pListZoomIndex.get(progress));
                m_nZoomIndex = progresValue;
                m_nZoomRatio = m_pListZoomIndex.get(progress);
                String strRatio = String.format("%.1f X", (m_nZoomRatio * 1.0f / 100));

                m_pLabelZoomRatio.setText(strRatio);
              } catch (Exception e) {
                Toast.makeText(m_pActivity, "Cannot zoom in or out in this mode.", Toast.LENGTH_LONG).show();
              }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
              System.out.println("VSCamera.initializeZoom().new OnSeekBarChangeListener() {...}.onStartTrackingTouch()");
            }

            // The camera zooms once, when the user lets go of the seek bar.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              System.out.println("VSCamera.initializeZoom().new OnSeekBarChangeListener() {...}.onStopTrackingTouch()");
              setCameraParametersZoom();
            }
          });
          // The listener is set directly on the calling thread and reports smooth zoom completion
          // back into m_nZoomState.
          m_pZoomListener = new ZoomListener();
          m_pCameraDevice.setZoomChangeListener(m_pZoomListener);
        }
        catch(Exception e){
          Toast.makeText(m_pActivity, "Cannot zoom in or out in this mode.", Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  private void initializeFocusTone() {
    try {
      mFocusToneGenerator = new ToneGenerator(
          AudioManager.STREAM_SYSTEM, FOCUS_BEEP_VOLUME);
    } catch (Throwable ex) {
      mFocusToneGenerator = null;
    }
  }

  /**
   * Does nothing while a camera is held. Otherwise it falls back to camera 0 when the id is out of
   * range or the platform predates Gingerbread, opens the device and caches zoom support, zoom
   * ratios and supported sizes before initializeZoom uses them. Camera.open throws when the device
   * cannot be opened, and the callers catch that.
   */
  private void openCamera(int cameraId){
    if (m_pCameraDevice != null){/*we have camera*/}
    else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        if(Camera.getNumberOfCameras() > cameraId)
          mCameraId = cameraId;
        else
          mCameraId = 0;
      }
      else
        mCameraId = 0;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        m_pCameraDevice = Camera.open(mCameraId);
      } else {
        m_pCameraDevice = Camera.open();
      }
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
   * The argument is the zoom index that setCameraParametersZoom passes. With smooth zoom, a
   * running zoom toward a different value records the new target and is stopped, and a stopped
   * zoom starts toward the value, clamped to getMaxZoom, when it differs from m_nZoomRatio.
   * Without smooth zoom the value is stored and SET_ZOOM applies m_nZoomIndex on the handler
   * thread. Any exception is ignored.
   */
  private void onZoomValueChanged(int nRatio) {
    try{
      m_bSmoothZoomSupported = m_pParameter.isSmoothZoomSupported();

      if(m_bSmoothZoomSupported) {
        int nMaxZoom = m_pParameter.getMaxZoom();

        System.out.println("isSmoothZoomSupported() == true");
        System.out.println("MaxZoom = " + nMaxZoom + ", ratio call from onZoomValueChanged = " + nRatio);

        if(m_nTargetZoomValue != nRatio && m_nZoomState != ZOOM_STOPPED) {
          m_nTargetZoomValue = nRatio;
          if(m_nZoomState == ZOOM_START) {
            m_nZoomState = ZOOM_STOPPING;
            m_pCameraDevice.stopSmoothZoom();
          }
        }
        else if(m_nZoomState == ZOOM_STOPPED && m_nZoomRatio != nRatio) {
          if (nRatio > nMaxZoom) {
            nRatio = nMaxZoom;
          }
          System.out.println("Ratio allpy = " + nRatio);
          m_nTargetZoomValue = nRatio;
          m_pCameraDevice.startSmoothZoom(nRatio);
          m_nZoomState = ZOOM_START;
        }
      }
      else {
        System.out.println("isSmoothZoomSupported() == false");
        m_nZoomRatio = nRatio;
        setCameraParametersZoomAsync();
      }
    } catch (Exception e) {
    }
  }

  private void showSelectZoom() {
  }
  private void showSelectFlash() {
    m_pButtonFlashSelect.setVisibility(View.GONE);

    m_pButtonFlashAuto.setVisibility(View.VISIBLE);
    m_pButtonFlashOn.setVisibility(View.VISIBLE);
    m_pButtonFlashOff.setVisibility(View.VISIBLE);
  }

  /**
   * Sets both forms of the mode as given without updating the button icon; the camera receives the
   * mode at the next configuration pass.
   */
  public void setFlashMode(FlashMode pMode, String strMode) {
    m_pFlashMode   = pMode;
    m_strFlashMode = strMode;
  }
  /**
   * Takes effect at the next configuration pass, where getZoomIndex snaps it to a supported ratio.
   */
  public void setZoomRatio(int nZoom) {
    m_nZoomRatio = nZoom;
  }

  /**
   * Focus results are only logged; no listener is told.
   */
  class MyFocusCallback implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean finished, Camera ccam) {
      System.out.println("VSCamera.MyFocusCallback.onAutoFocus()");
    }
  }

  MyOrientationEventListener m_pOrientationEventListener;
  /**
   * Rounds to the nearest multiple of 90 with halves going up and wraps 360 to 0: 44 gives 0, 45
   * gives 90 and 350 gives 0.
   */
  private int roundOrientation(int orientation) {
    return ((orientation + 45) / 90 * 90) % 360;
  }

  /**
   * Sends the rounded device orientation plus the display rotation, a value from 0 to 540 in steps
   * of 90, to the mask and the capture button, but only when it changes. The stored value starts
   * at 0, so an initial reading of 0 triggers no update.
   */
  private class MyOrientationEventListener extends OrientationEventListener {
    private int m_nOrientationCompensation;
    public MyOrientationEventListener(Context pContext) {
      super(pContext);
    }
    @Override
    public void onOrientationChanged(int orientation) {
      // ORIENTATION_UNKNOWN arrives while the device lies flat and leaves the last orientation in
      // place.
      if (orientation == ORIENTATION_UNKNOWN) return;

      m_nDeviceOrientation = roundOrientation(orientation);
      int orientationCompensation = m_nDeviceOrientation + getDisplayRotation(m_pActivity);
      if(m_nOrientationCompensation !=  orientationCompensation) {
        m_nOrientationCompensation = orientationCompensation;
        m_pCameraMask.setOrientation(m_nOrientationCompensation);
        m_pButtonCapture.setOrientation(m_nOrientationCompensation);
      }
    }
  }

  /**
   * This wrapper and the next do nothing when no camera is open.
   */
  private void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
    if(m_pCameraDevice != null)
      m_pCameraDevice.setOneShotPreviewCallback(callback);
  }

  private void setPreviewCallback(Camera.PreviewCallback callback) {
    if(m_pCameraDevice != null)
      m_pCameraDevice.setPreviewCallback(callback);
  }

  /**
   * Sets the mode on m_pParameter now and queues SET_FLASH_MODE, where the handler thread sets it
   * again and applies the whole parameter set; m_pParameter and m_pCameraHandler must both exist.
   */
  private void setCameraParameterFlash() {
    m_pParameter.setFlashMode(m_strFlashMode);
    Message msg = m_pCameraHandler.obtainMessage();
    msg.what = SET_FLASH_MODE;
    m_pCameraHandler.sendMessage(msg);
  }

  private void setCameraParametersZoom() {
    onZoomValueChanged(m_nZoomIndex);
  }

  /**
   * Queues SET_ZOOM, which applies m_nZoomIndex together with the rest of m_pParameter on the
   * handler thread.
   */
  private void setCameraParametersZoomAsync() {
    Message msg = m_pCameraHandler.obtainMessage();
    msg.what = SET_ZOOM;
    m_pCameraHandler.sendMessage(msg);
  }

  /**
   * Stops the preview and releases the camera; with no camera held it does nothing, so
   * surfaceDestroyed and initialize can both call it.
   */
  public void stop() {
    if(m_pCameraDevice != null) {
      m_pCameraDevice.stopPreview();
      m_pCameraDevice.release();
      m_pCameraDevice = null;
    }
  }

  /**
   * Closes mSig, posts the capture to the handler thread and blocks the calling thread until the
   * posted task opens it again, so the capture request has been issued when this returns. A failed
   * takePicture is swallowed and still opens mSig, so the caller is not left waiting.
   */
  private void takePicture() {
    mSig.close();
    m_pCameraHandler.post(new Runnable() {
      public void run() {
        try {
          m_pCameraDevice.takePicture(new ShutterCallback(), null, null, new MyJpegCallback());
        } catch (Exception e) {
        }
        mSig.open();
      }
    });
    mSig.block();
  }

  /**
   * Marks the smooth zoom as stopped when the camera reports completion, which lets
   * onZoomValueChanged start the next one.
   */
  private final class ZoomListener implements Camera.OnZoomChangeListener {

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {
      System.out.println("VSCamera.ZoomListener.onZoomChange()");
      if (stopped) {
        m_nZoomState = ZOOM_STOPPED;
      }
    }
  }

  /**
   * Runs camera operations on the handler thread against the outer m_pCameraDevice; the codes sent
   * by this class are AUTO_FOCUS, SET_FLASH_MODE and SET_ZOOM, and takePicture posts a Runnable,
   * which bypasses handleMessage.
   */
  private class CameraHandler extends Handler{

    CameraHandler(Looper looper){
      super(looper);
    }

    private void startFaceDetection() {
      m_pCameraDevice.startFaceDetection();
    }

    private void stopFaceDetection() {
      m_pCameraDevice.stopFaceDetection();
    }

    private void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
      m_pCameraDevice.setFaceDetectionListener(listener);
    }

    /**
     * Wraps the IOException in a RuntimeException so that handleMessage's catch releases the
     * camera.
     */
    private void setPreviewTexture(Object surfaceTexture) {
      try {
        m_pCameraDevice.setPreviewTexture((SurfaceTexture) surfaceTexture);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    public void stop() {
      if(m_pCameraDevice != null) {
        m_pCameraDevice.stopPreview();
        m_pCameraDevice.release();
        m_pCameraDevice = null;
      }
    }

    /**
     * Cases that return skip the final mSig.open, while those that break open it. A
     * RuntimeException from any case except RELEASE releases and clears the camera, and mSig still
     * opens; cases with their own try blocks only print their errors and keep the camera.
     */
    @Override
    public void handleMessage(final Message msg) {
      try {
        switch (msg.what) {
          case RELEASE: {
            m_pCameraDevice.release();
            m_pCameraDevice = null;
            break;
          }
          case RECONNECT: {
            try {
              m_pCameraDevice.reconnect();
            } catch (IOException ex) {
              ex.printStackTrace();
            }
            break;
          }
          case UNLOCK: {
            m_pCameraDevice.unlock();
            break;
          }
          case LOCK: {
            m_pCameraDevice.lock();
            break;
          }
          case SET_PREVIEW_TEXTURE_ASYNC: {
            setPreviewTexture(msg.obj);
            return;
          }
          case START_PREVIEW_ASYNC: {
            m_pCameraDevice.startPreview();
            return;//no need to notify;
          }
          case STOP_PREVIEW: {
            m_pCameraDevice.stopPreview();
            break;
          }
          case SET_PREVIEW_CALLBACK_WITH_BUFFER: {
            m_pCameraDevice.setPreviewCallbackWithBuffer((Camera.PreviewCallback) msg.obj);
            break;
          }
          case ADD_CALLBACK_BUFFER: {
            m_pCameraDevice.addCallbackBuffer((byte[])msg.obj);
            break;
          }
          case AUTO_FOCUS: {
            // A focus tapped before the preview runs fails here without releasing the camera.
            try {
              m_pCameraDevice.autoFocus(new MyFocusCallback());
            } catch (RuntimeException e) {
              e.printStackTrace();
            }
            break;
          }
          case CANCEL_AUTO_FOCUS: {
            m_pCameraDevice.cancelAutoFocus();
            break;
          }
          case SET_DISPLAY_ORIENTATION: {
            m_pCameraDevice.setDisplayOrientation(msg.arg1);
            break;
          }
          case SET_ZOOM_CHANGE_LISTENER: {
            m_pCameraDevice.setZoomChangeListener((Camera.OnZoomChangeListener)msg.obj);
            break;
          }
          case SET_FACE_DETECTION_LISTENER: {
            setFaceDetectionListener((Camera.FaceDetectionListener)msg.obj);
            break;
          }
          case START_FACE_DETECTION: {
            startFaceDetection();
            break;
          }
          case STOP_FACE_DETECTION: {
            stopFaceDetection();
            break;
          }
          case SET_ERROR_CALLBACK: {
            m_pCameraDevice.setErrorCallback((Camera.ErrorCallback)msg.obj);
            break;
          }
          case SET_PARAMETERS: {
            m_pCameraDevice.setParameters((Camera.Parameters) msg.obj);
            break;
          }
          case GET_PARAMETERS: {
            m_pParameter = m_pCameraDevice.getParameters();
            break;
          }
          case SET_PARAMETERS_ASYNC: {
            m_pCameraDevice.setParameters((Camera.Parameters)msg.obj);
            return;                 // no need to notify
          }
          case SET_PREVIEW_CALLBACK:{
            m_pCameraDevice.setPreviewCallback((Camera.PreviewCallback)msg.obj);
            break;
          }
          case SET_PREVIEW_DISPLAY_ASYNC:{
            try{
              m_pCameraDevice.setPreviewDisplay((SurfaceHolder)msg.obj);
            }catch(IOException ioe){
              ioe.printStackTrace();
            }
            return;
          }
          case WAIT_FOR_IDLE:{
            break;
          }
          // Reapplies the flash string to the shared m_pParameter before pushing it, so the value
          // current when the message is handled wins over the one current when it was posted.
          case SET_FLASH_MODE: {
            try {
              m_pParameter.setFlashMode(m_strFlashMode);
              m_pCameraDevice.setParameters(m_pParameter);
            }
            catch(Exception e) {
              e.printStackTrace();
            }
            break;
          }
          // Applies the current m_nZoomIndex; because the whole shared parameter set is sent, any
          // other pending edits to m_pParameter go with it.
          case SET_ZOOM: {
            try {
              m_pParameter.setZoom(m_nZoomIndex);
              m_pCameraDevice.setParameters(m_pParameter);
            }
            catch(Exception e) {
              e.printStackTrace();
            }
            break;
          }
          // An unknown code throws here and lands in the catch below, which releases the camera.
          default:
            throw new RuntimeException("Invalid CameraProxy message=" + msg.what);
        }
      } catch (final RuntimeException e) {
        //handle failure
        if (msg.what != RELEASE && m_pCameraDevice!= null) {
          try {
            m_pCameraDevice.release();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          m_pCameraDevice = null;
        }
        e.printStackTrace();
      }
      mSig.open();
    }
  }

  /**
   * Plays an AudioManager sound effect as the capture cue when the shutter fires.
   */
  private final class ShutterCallback implements Camera.ShutterCallback {
    @Override
    public void onShutter() {
      AudioManager mgr = (AudioManager) m_pActivity.getSystemService(Context.AUDIO_SERVICE);
      mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);
    }
  }

  /**
   * Maps the device orientation to an image rotation: 0 gives 90, or 270 for camera id 1; 90 gives
   * 180, 180 gives 270 and 270 gives 0. The listener decodes with that rotation and the stored
   * CameraMaxWidth, and a null bitmap ends processing with nothing saved or reported.
   */
  class MyJpegCallback implements Camera.PictureCallback {
    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
      System.out.println("VSCamera.MyJpegCallback.onPictureTaken(): " + m_nDeviceOrientation);
      try {
        int nWidthMax = m_pApplication.getInt("CameraMaxWidth");
        int nRotation = 0;
        if(m_nDeviceOrientation == 0)
          if(m_nCameraId == 1)
            nRotation = 270;
          else
            nRotation = 90;
        else if(m_nDeviceOrientation == 90)
          nRotation = 180;
        else if(m_nDeviceOrientation == 180)
          nRotation = 270;
        else if(m_nDeviceOrientation == 270)
          nRotation = 0;
        Bitmap bmpTake = m_pCameraListener.decodeImage(data, nRotation, nWidthMax);

        if(bmpTake != null) {
          // The record uses the capture time in milliseconds both as its timestamp and, as a
          // string, as the image file name, together with the last stored device coordinates.
          VRecord pRecord = new VRecord();
          try {
            pRecord._i_status    = VEnum.RecordStatus.StatusFacialRecognitionCaptured.ordinal();
            pRecord._s_plate     = Integer.toString(0);

            Date pDate      = new Date();
            pRecord._l_time        = pDate.getTime();
            pRecord._s_longitude   = Double.toString(m_pApplication.getDouble("DeviceLongitude"));
            pRecord._s_latitude    = Double.toString(m_pApplication.getDouble("DeviceLatitude"));
            pRecord._s_img         = Long.toString(pRecord._l_time);

            // Save original image
            {
              // In debug mode the unrotated JPEG bytes are also written, named with the
              // orientation, so a capture at time T held at 90 becomes TORG_90.jpg.
              if(m_pApplication.getBoolean("Debug")) {
                String strPathORG = new StringBuilder().append(m_pActivity.getDataDirectory()).append("/").
                    append(pRecord._s_img).append("ORG_")
                    .append(m_nDeviceOrientation).append(".jpg").toString();
                Global.writeBinaryFile(strPathORG, data);
              }

              String strPath = new StringBuilder().append(m_pActivity.getDataDirectory()).append("/").
                  append(pRecord._s_img).append(".jpg").toString();
              // Saves the decoded bitmap at quality 100. In multi-capture mode no record is
              // inserted, and the bitmap is recycled before the listener receives only the file
              // path and name.
              Global.compressImage(bmpTake, 100, strPath);
              if(!m_pApplication.getBoolean("MultiCapture"))
                pRecord._id = m_pActivity.getDatabaseHandle().insertRecord(pRecord);
              bmpTake.recycle();
              m_pCameraListener.onPictureTaken(strPath, pRecord._s_img);
            }
          }
          catch(Exception e) {
            // Failures while saving are printed, and the listener is not called.
            e.printStackTrace();
          }
        }
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  public interface PreviewReadyCallback {
    void onPreviewReady();
  }

  /**
   * Callbacks to the hosting screen: decodeImage gets the raw JPEG bytes, a rotation in degrees
   * and a maximum width, and may return null to skip saving; onPictureTaken gets the saved file
   * path and the base name.
   */
  public interface VSCameraListener {
    void onAutoFocused();
    Bitmap decodeImage(final byte[] pDataImage, final int nRotation, final int nWidthMax);
    void onPictureTaken(final String strPath, final String strImage);

    void onCancel();
  }
}
