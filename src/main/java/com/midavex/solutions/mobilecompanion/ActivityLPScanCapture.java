/*
 * Captures a photo through VSCamera, writes the raw JPEG bytes into the activity's data directory
 * and records the file, device location and time in LPScanDB. postCreate builds the camera from
 * settings held in m_pApplication and places it in the preview container. The camera calls back
 * onPictureTaken with the bytes, which go to storeImage; storeImage starts location updates first
 * and then reads the coordinates that the listeners and last-known lookup leave in m_pApplication.
 * decodeImage crops a centred region and posts local message 0, which makes processLocalMessage
 * re-lay out the camera surface. Back returns CodeLPScanCaptured once an image has been written,
 * otherwise CodeCancel.
 */
package com.midavex.solutions.mobilecompanion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.midavex.solutions.app.FRActivity;
import com.midavex.solutions.camera.Util;
import com.midavex.solutions.camera.VSCamera;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.FRKey;
import com.midavex.solutions.data.VBundle;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.LPScanDB;
import com.midavex.solutions.datastruct.VLPScanInfo;
import com.midavex.solutions.utilities.CFile;
import com.midavex.solutions.utilities.DfcGlobalFunctions;
import com.midavex.solutions.utilities.Global;

public class ActivityLPScanCapture extends FRActivity implements VSCamera.VSCameraListener
{
    VSCamera                    m_pCameraHandler;
    OrientationEventListener    mOrientationListener;
    /**
     * Latest device orientation, rounded by roundOrientation to 0, 90, 180 or 270; starts as
     * ORIENTATION_UNKNOWN.
     */
    int                         mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Rounded orientation plus the display rotation, updated by MyOrientationEventListener only
     * when it changes.
     */
    int                         mOrientationCompensation = 0;
    int                         mImageOrientation = 0;

    RelativeLayout              m_pCameraContainer;
    RelativeLayout              m_pCameraPreviewContainer;
    Button                      m_pButtonSwitchCamera;

    /**
     * Stays 0 in the shown code; copied into each stored record's NightMode.
     */
    int                         m_nNightMode = 0;
    /**
     * Set by storeImage after a file is written; customBack uses it to choose the result code.
     */
    boolean                     m_bTakePicture = false;

    LocationManager		       m_pLocationManager;

    LPScanDB				   m_pDatabaseHandle;

    @Override
    protected void customPreCreate(Bundle savedInstanceState)
    {
        m_pActivityName = VEnum.ActivityName.ActivityLPScanCapture;
        setContentView(R.layout.vscamera_lpscan_capture);
    }
    @Override
    protected void previewData() {

    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected boolean customDismiss(int resultCode)
    {
        return false;
    }

    @Override
    protected boolean customShowMenu()
    {
        return false;
    }

    @Override
    protected boolean customBack()
    {
        // Both branches dismiss and return true, so back is always consumed here; only the result
        // code differs.
        if(m_bTakePicture)
        {
            dismiss(VEnum.SubActivityReturnCode.CodeLPScanCaptured.ordinal());
            return true;
        }
        else
        {
            dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
            return true;
        }
    }

    @Override
    protected void onDestroy()
    {
        // Listeners are registered by enableLocation on each capture, so they are removed here;
        // the manager is still null if nothing was captured.
        if (m_pLocationManager != null)
        {
            m_pLocationManager.removeUpdates(gpsListener);
            m_pLocationManager.removeUpdates(networkListener);
            m_pLocationManager.removeUpdates(passiveListener);
            m_pLocationManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected boolean postCreate(Bundle savedInstanceState) {
        // The folder is named after ActivityLPScan rather than this class, e.g. DataDirectory +
        // "ActivityLPScan/"; createName appends file names directly, so DataDirectory must end
        // with a separator.
        String	strActivityName	 = ActivityLPScan.class.getSimpleName();
        m_strActivityDataDirectory = m_pApplication.getString("DataDirectory") + strActivityName + "/";
        Global.checkDirectory(m_strActivityDataDirectory);

        // storeImage calls insertRecord on this handle; if the object is missing, the resulting
        // exception is caught there and storeImage returns false.
        m_pDatabaseHandle = (LPScanDB) m_pApplication.getObject("LPScanDatabase");

        //Get orientation event listener
        mOrientationListener = new MyOrientationEventListener(this);

        m_pCameraContainer = (RelativeLayout)findViewById(R.id.CameraContainer);
        m_pCameraPreviewContainer = (RelativeLayout)findViewById(R.id.CameraPreviewContainer);
        m_pButtonSwitchCamera      = (Button)findViewById(R.id.ButtonSwitchCamera);

        m_pButtonSwitchCamera.setOnClickListener(m_pButtonClickListener);

        //Get orientation event listener
        mOrientationListener = new MyOrientationEventListener(this);

        //Reset the multilcapture flag
        m_pApplication.putBoolean("MultiCapture",true);

        // The front/back index, flash mode (read as an object and as a string under the same
        // "CameraFlash" key) and zoom all come from application settings.
        m_pCameraHandler = new VSCamera(this, m_pApplication.getInt(FRKey.CameraFrontBack), VSCamera.LayoutMode.FitToParent);
        m_pCameraHandler.setFlashMode((VSCamera.FlashMode)m_pApplication.getObject("CameraFlash"),m_pApplication.getString("CameraFlash"));
        m_pCameraHandler.setZoomRatio(m_pApplication.getInt("CameraZoom"));
        m_pCameraHandler.initialize(this, m_pCameraContainer, m_pApplication.getString(R.string.str_face_capture), 1, m_pApplication);

        RelativeLayout.LayoutParams layoutParamsPreview = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Clearing first keeps exactly one camera view in the preview container if postCreate runs
        // again.
        m_pCameraPreviewContainer.removeAllViews();
        m_pCameraPreviewContainer.addView(m_pCameraHandler,layoutParamsPreview);
        return false;
    }

    @Override
    protected boolean customCancel(DialogInterface dialog) {
        return false;
    }
    @Override
    protected boolean customButtonClickListener(View v) {
        return false;
    }
    @Override
    protected void customOnActivityResult(int requestCode, int resultCode, Intent intentData) {

    }
    @Override
    protected void processLocalMessage(Message msg) {
        // Message 0 is posted by decodeImage 100 ms ahead; it re-runs surfaceChanged with the
        // container's current size and a null holder.
        if(msg.what == 0) {
            m_pCameraHandler.surfaceChanged(null, 0, m_pCameraContainer.getWidth(), m_pCameraContainer.getHeight());
        }
    }

    @Override
    public void onCancel()
    {
        dismiss(VEnum.SubActivityReturnCode.CodeCancel.ordinal());
    }

    @Override
    public void onPictureTaken(String path, String Id)
    {

    }

    @Override
    public void onPictureTaken(byte[] data, int nDeviceOrientation)
    {
        // The success flag from storeImage is dropped; a failed write only shows as m_bTakePicture
        // staying false.
        storeImage(data, nDeviceOrientation);
    }

    @Override
    public void onAutoFocused()
    {

    }
    @Override
    public Bitmap decodeImage(byte[] data, int nOrientation, int maxWidth) {
        System.out.println("ActivityFaceCature.decodeImage()");

        // The layout refresh is scheduled before decoding, so it fires whether or not the decode
        // succeeds.
        Message msg = getLocalMessage();
        msg.what = 0;
        sendLocalMessage(msg, 100);

        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        // Bounds-only pass; it fills opts with the size but allocates no pixels, and the sizes
        // used below come from the region decoder.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        try {
            BitmapRegionDecoder brdecoder = BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            int nRatioCrop = 50;
            int i = nRatioCrop + 10;

            int nWidthDecoder = brdecoder.getWidth();
            int nHeightDecoder = brdecoder.getHeight();

            // Default crop is 60% of the opposite dimension, e.g. a 4000x3000 image gives 1800
            // wide by 2400 high; any orientation other than 90 or 270 keeps this.
            int nWidthCrop = (nHeightDecoder * 60) / 100;
            int nHeightCrop = (nWidthDecoder * 60) / 100;

            //Adjust crop to iamge orientation
            if(nOrientation == 0)
            {
                nWidthCrop = (nHeightDecoder * 60) / 100;
                nHeightCrop = (nWidthDecoder * 60) / 100;
            }
            else if(nOrientation == 90)
            {
                // For 90 and 270 each side is 60% of the same dimension, so 4000x3000 gives 2400
                // wide by 1800 high.
                nWidthCrop = (nWidthDecoder * 60) / 100;
                nHeightCrop =(nHeightDecoder * 60) / 100;
            }
            else if(nOrientation == 180)
            {
                nWidthCrop = (nHeightDecoder * 60) / 100;
                nHeightCrop = (nWidthDecoder * 60) / 100;
            }
            else if(nOrientation == 270)
            {
                nWidthCrop = (nWidthDecoder * 60) / 100;
                nHeightCrop =(nHeightDecoder * 60) / 100;
            }

            int xCenterpoint = brdecoder.getWidth() / 2;
            int yCenterpoint = brdecoder.getHeight() / 2;

            // The rectangle is centred on the image: for 4000x3000 at orientation 90 the centre is
            // (2000,1500), so left=800, top=600, right=3200, bottom=2400.
            int left = xCenterpoint - nWidthCrop / 2;
            int top = yCenterpoint - nHeightCrop / 2;

            int right = left + nWidthCrop;
            int bottom = top + nHeightCrop;

            // The same options object is reused for the real region decode, now producing pixels
            // in ARGB_8888.
            opts.inJustDecodeBounds = false;
            opts.inPurgeable = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inTempStorage = new byte[16 * 1024];

            Rect rect = new Rect(left, top, right, bottom);
            bmp = brdecoder.decodeRegion(rect, opts);

            // The decoder is released as soon as the region is extracted; only the cropped bitmap
            // is kept.
            brdecoder.recycle();

            int nWidth = bmp.getWidth();
            int nHeight = bmp.getHeight();

            // -1 skips rotation; any other value rotates the crop by that many degrees with
            // filtering.
            if (nOrientation != -1) {
                Matrix mtx = new Matrix();
                mtx.postRotate(nOrientation);
                bmp = Bitmap.createBitmap(bmp, 0, 0, nWidth, nHeight, mtx, true);
            }
        }
        catch (Exception e) {
        }
        // Exceptions above are swallowed, so this is null if decoding fails and the unrotated crop
        // if only rotation fails.
        return bmp;
    }
    /**
     * The name depends only on info.EventID, giving dir + EventID + "_Original.jpg"; two records
     * with the same EventID share a file, and an exception yields an empty path.
     */
    private String createName(VLPScanInfo info)
    {
        String strFilePath = "";
        try {
            strFilePath = m_strActivityDataDirectory + info.EventID + "_Original";
            strFilePath += ".jpg";
        } catch (Exception e) {

        }
        return strFilePath;
    }
    /**
     * Returns false only when an exception is thrown; a file that fails to open leaves the result
     * true with nothing written or recorded.
     */
    private boolean storeImage(byte[] data, int nDeviceOrientation)
    {
        boolean bResult = true;
        try {
            try {
                // Starting location first lets the synchronous last-known lookup fill the
                // coordinates before they are read below; a SecurityException is printed and the
                // capture continues with whatever coordinates were stored before.
                enableLocation();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            VLPScanInfo info = new VLPScanInfo();

            String strFileName = createName(info);

            CFile fJpegData = new CFile();
            // Only after Open succeeds is the flag set, the path published under
            // "LPScanCapturePath" and the record inserted.
            if (fJpegData.Open(strFileName, CFile.ModeWrite) == true) {
                fJpegData.Write(data);
                fJpegData.Close();

                m_bTakePicture = true;
                m_pApplication.putString("LPScanCapturePath",strFileName);

                // One timestamp feeds both the GMT and local fields, so the two always describe
                // the same instant.
                long mNow = System.currentTimeMillis();

                info.OriginalImage = strFileName;
                info.Orientation = nDeviceOrientation;
                info.NightMode = m_nNightMode;
                // Coordinates are stored as text, e.g. 0.0 becomes "0.0" if no fix has been
                // stored.
                info.Longitude = Double.toString(m_pApplication.getDouble("DeviceLongitude"));
                info.Latitude = Double.toString(m_pApplication.getDouble("DeviceLatitude"));
                info.GMTDateTime = DfcGlobalFunctions.getGMTTime(mNow);
                info.DateTime = DfcGlobalFunctions.getLocalTime(mNow);
                info.UserName = m_pApplication.getString("UserName");
                info.TimeZone = DfcGlobalFunctions.getTimeZoneStandard();

                // The record is inserted only after the JPEG is on disk, so its OriginalImage path
                // points at a written file.
                m_pDatabaseHandle.insertRecord(info);
            }
        }
        catch(Exception ex)
        {
            bResult = false;
            ex.printStackTrace();
        }
        return bResult;
    }

    private class MyOrientationEventListener extends OrientationEventListener
    {
        public MyOrientationEventListener(Context context)
        {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation)
        {
            // Unknown readings (device flat) are ignored, keeping the last known orientation.
            if (orientation == ORIENTATION_UNKNOWN)
            {
                return;
            }
            mOrientation = roundOrientation(orientation);
            int orientationCompensation = mOrientation
                    + Util.getDisplayRotation(ActivityLPScanCapture.this);
            if (mOrientationCompensation != orientationCompensation)
            {
                mOrientationCompensation = orientationCompensation;
            }
        }
    }
    /**
     * Rounds to the nearest quarter turn with ties going up: 44 gives 0, 45 gives 90, and 350
     * gives 360, which the modulo turns into 0.
     */
    public static int roundOrientation(int orientation) {
        return ((orientation + 45) / 90 * 90) % 360;
    }

    /**
     * Empty request callbacks; nothing in this activity reacts to API progress.
     */
    public void completed(VAPIRequest request, VBundle response)
    {

    }
    public void step(VAPIRequest request, int step)
    {

    }
    public void receiving(VAPIRequest request, int size)
    {

    }
    /**
     * Every one of the three listeners writes the same two keys, so whichever provider reports
     * last sets the coordinates storeImage reads.
     */
    LocationListener gpsListener = new LocationListener()
    {
        public void onProviderEnabled(String provider) { }
        public void onProviderDisabled(String provider) { }
        public void onLocationChanged(Location location) 
        {

            try
            {
                m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
                m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
            }
            catch (Exception e1)
            {
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };
    LocationListener networkListener = new LocationListener()
    {
        public void onProviderEnabled(String provider) { }
        public void onProviderDisabled(String provider) { }
        public void onLocationChanged(Location location) 
        {

            try
            {
                m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
                m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
            }
            catch (Exception e1)
            {
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };
    LocationListener passiveListener = new LocationListener()
    {
        public void onProviderEnabled(String provider) { }
        public void onProviderDisabled(String provider) { }
        public void onLocationChanged(Location location)
        {

            try
            {
                m_pApplication.putDouble("DeviceLatitude", location.getLatitude());
                m_pApplication.putDouble("DeviceLongitude", location.getLongitude());
            }
            catch (Exception e1)
            {
            }
        }
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };
    /**
     * Besides unregistering, it resets both coordinates to 0.0 so later records do not reuse an
     * old fix.
     */
    void disableLocation()
    {
        System.out.println("ActivityLPScan.disableLocation()");
        if (m_pLocationManager != null)
        {
            m_pLocationManager.removeUpdates(gpsListener);
            m_pLocationManager.removeUpdates(networkListener);
            m_pLocationManager.removeUpdates(passiveListener);
            m_pLocationManager = null;
        }
        m_pApplication.putDouble("DeviceLatitude", 0.0);
        m_pApplication.putDouble("DeviceLongitude", 0.0);
    }

    void enableLocation()
    {
        m_pLocationManager = (LocationManager)m_pApplication.getSystemService(m_pApplication.LOCATION_SERVICE);
        if (m_pLocationManager != null)
        {
            boolean gpsIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean passiveIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            if (gpsIsEnabled)
            {
                // Updates are requested at most every 60000 ms or 5 m of movement, and only for
                // providers enabled at this moment.
                m_pLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 5, gpsListener);
            }
            if (networkIsEnabled)
            {
                m_pLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 5, networkListener);
            }
            if (passiveIsEnabled)
            {
                m_pLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000, 5, passiveListener);
            }

            // The immediate fallback order is GPS, then network, then passive last-known fix; the
            // first non-null one wins.
            Location loc = null;
            Location locGPS = m_pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (locGPS != null)
            {
                loc = locGPS;
            }
            else
            {
                Location locNetWork = m_pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (locNetWork != null)
                {
                    loc = locNetWork;
                }
                else
                {
                    Location locPassive = m_pLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (locPassive != null)
                    {
                        loc = locPassive;
                    }
                }
            }
            try
            {
                // With no last-known fix the stored coordinates stay as they were until a listener
                // reports.
                if (loc != null)
                {
                    m_pApplication.putDouble("DeviceLatitude", loc.getLatitude());
                    m_pApplication.putDouble("DeviceLongitude", loc.getLongitude());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
