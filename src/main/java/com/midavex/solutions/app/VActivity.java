/*
 * Base activity that concrete screens extend to share one screen layout, a drawer menu, a map,
 * dialogs and a message handler. onCreate locks portrait, starts the application object, and then
 * calls the subclass hooks in a fixed order: preCreate, prepareMenu, view lookup, and postCreate,
 * followed by previewData when postCreate returns true. The top buttons, the back key and the menu
 * key all go through back() and showMenu(). Each of these first offers the event to a subclass
 * hook and falls back to toggling the drawer or dismissing only when the hook returns false. The
 * application stores the handler under "CurrentActivityHandler", so other code can post messages
 * that reach processLocalMessage.
 */
package com.midavex.solutions.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.midavex.solutions.Interface.onAPIRequestListener;
import com.midavex.solutions.Interface.onMenuClosedListener;
import com.midavex.solutions.adapter.AdapterCursor;
import com.midavex.solutions.communicate.VAPIRequest;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.database.VDatabase;
import com.midavex.solutions.library.R;
import com.midavex.solutions.utilities.Global;
import com.midavex.solutions.view.VView;
import com.midavex.solutions.widget.VSwipeLayout;
import com.midavex.solutions.widget.VZoomableImageView;

import java.util.List;

/**
 * The class implements the cancel, menu-closed, location-change and API-request listener
 * interfaces so that it can pass itself as a listener, as in logout(VActivity.this) and
 * setOnMyLocationChangeListener(this).
 */
@SuppressWarnings("ResourceType")
public abstract class VActivity extends FragmentActivity implements DialogInterface.OnCancelListener, onMenuClosedListener, GoogleMap.OnMyLocationChangeListener, onAPIRequestListener {

    public static boolean YES = true;

    public static boolean NO = false;

    protected VApplication m_pApplication;

    protected ActionBarDrawerToggle m_pDrawerToggle;

    protected VSwipeLayout m_pDrawerLayout;

    protected Button m_pButtonTopMenu;

    protected Button m_pButtonTopBack;

    protected TextView m_pLabelTopTitleTop;

    protected TextView m_pLabelTopTitleBottom;

    protected TextView m_pLabelBottomAppName;

    protected TextView m_pLabelBottomAppVersion;

    protected TextView m_pLabelBottomCompanySlogan;

    protected ViewGroup m_pLayoutParent;

    protected LinearLayout m_pLayoutMenu;

    protected LinearLayout m_pLayoutContent;

    protected VView m_pViewMenu;

    protected VEnum.ActivityName m_pActivityName;

    protected VEnum.ActivityView m_pActivityView;

    protected AdapterCursor m_pAdapter;

    /**
     * onCreate resets this flag to false before preCreate runs, so a subclass must set it to true
     * inside preCreate to get a per-activity data directory.
     */
    protected boolean m_bCreateDirectory;

    protected String m_strActivityName;

    /**
     * This is set only when m_bCreateDirectory was true during onCreate; otherwise it stays null,
     * and both getActivityPath and getDataDirectory then return null.
     */
    protected String m_strActivityDataDirectory;

    /**
     * This and the next two fields are copied from the application settings in onCreate and read 0
     * until then.
     */
    protected int m_nDeviceWidth = 0;

    protected int m_nDeviceHeight = 0;

    protected float m_fDeviceDensity = 0;

    protected ListView m_pListRecord;

    protected VAPIRequest m_pRequest;

    /**
     * onCancel sets this to true when customCancel declines the cancel; nothing in this class sets
     * it back to false.
     */
    protected boolean m_bCancelRequest;

    protected GoogleMap m_pGoogleMap;

    /**
     * The type is kept even while no map exists, so setUpMapIfNeeded applies whatever
     * changeMapType last stored.
     */
    protected int m_nMapType;

    protected List<Marker> m_pArrayMarker;

    protected Marker m_pCurrentMarker;

    protected VDatabase m_pDatabaseHandle;

    protected GoogleMap.InfoWindowAdapter m_pInfoAdapter;

    protected VProgress m_pProgress;

    /**
     * This and MAP_VIEW_ZOOM_LEVEL are defaults that setUpMapIfNeeded replaces with values derived
     * from the map's own zoom range.
     */
    protected float INFO_VIEW_ZOOM_LEVEL = 18.0f;

    protected float MAP_VIEW_ZOOM_LEVEL = 13.0f;

    /**
     * The Handler is built without a Looper argument, so it binds to the thread constructing the
     * activity, and processLocalMessage runs on that thread.
     */
    final Handler m_pLocalMessageProcess = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            processLocalMessage(msg);
        }
    };

    protected View.OnClickListener m_pButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A click is dropped unless the application's getButtonPress returns true; only
            // accepted clicks reach buttonClickListener.
            if (getButtonPress()) buttonClickListener(view);
        }
    };

    protected LayoutInflater pViewInflater = null;

    /**
     * This holds the viewer from the latest showImageView call; it is reset to null first and
     * stays null if the image cannot be decoded.
     */
    VZoomableImageView imageViewer = null;

    @Override
    public void onBackPressed() {
        // The hardware back key goes through back(), so an open menu is closed before the activity
        // is dismissed.
        back();
    }

    /**
     * These callbacks are used by showAlert: the positive method runs for the left button and the
     * negative method for the optional right button.
     */
    public interface VAlertDismissListener {
        void alertPositiveButtonClick();

        void alertNegativeButtonClick();
    }

    protected abstract void customStartup();

    protected abstract void addDefault(boolean bMore);

    @Override
    public void onCancel(DialogInterface dialog) {
        // A true result from customCancel means the subclass handled the cancel; only a false
        // result raises m_bCancelRequest.
        if (customCancel(dialog)) {
            // do not anything
        } else m_bCancelRequest = true;
    }

    protected abstract boolean customCancel(DialogInterface dialog);

    protected abstract void reloadData();

    protected abstract void processLocalMessage(Message msg);

    protected abstract void previewData();

    protected abstract void prepareMenu();

    protected abstract void logout(onAPIRequestListener pListener);

    protected abstract boolean customButtonClickListener(View view);

    protected abstract boolean customDismiss(int nActivityReturn);

    protected abstract void customOnActivityResult(int nRequestCode, int nResultCode, Intent pIntent);

    protected abstract void preCreate(Bundle pSavedInstanceState);

    /**
     * Returning true makes onCreate call previewData as its last step.
     */
    protected abstract boolean postCreate(Bundle pSavedInstanceState);

    /**
     * Returning true stops back() from dismissing the activity.
     */
    protected abstract boolean customBack();

    /**
     * Returning true stops showMenu from toggling the drawer.
     */
    protected abstract boolean customShowMenu();

    protected abstract void showHomePage();

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        m_pApplication = (VApplication) getApplication();
        // startup must run before the getString, getInt and getFloat reads below, which take their
        // values from the application.
        m_pApplication.startup(this);
        m_bCreateDirectory = false;
        m_nMapType = GoogleMap.MAP_TYPE_NORMAL;
        // The findViewById calls below find views only if preCreate set the content view; any view
        // that is absent stays null and is skipped by the null checks.
        preCreate(pSavedInstanceState);
        prepareMenu();
        m_strActivityName = this.getClass().getSimpleName();
        if (m_bCreateDirectory) {
            // The path is the DataDirectory setting, then the class simple name, then a slash; for
            // example, "/sdcard/app/" and MapActivity give "/sdcard/app/MapActivity/", so the
            // setting must already end with a separator.
            m_strActivityDataDirectory = new StringBuilder(String.valueOf(m_pApplication.getString("DataDirectory"))).append(m_strActivityName).append("/").toString();
            Global.checkDirectory(m_strActivityDataDirectory);
            // The path is stored under the class simple name so that other code can look up this
            // activity's directory by name.
            m_pApplication.putString(this.getClass().getSimpleName(), m_strActivityDataDirectory);
        }
        m_nDeviceWidth = m_pApplication.getInt("DeviceWidth");
        m_nDeviceHeight = m_pApplication.getInt("DeviceHeight");
        m_fDeviceDensity = m_pApplication.getFloat("DeviceDensity");
        m_pLayoutParent = (ViewGroup) findViewById(R.id.LayoutParent);
        m_pButtonTopMenu = (Button) findViewById(R.id.ButtonTopMenu);
        m_pButtonTopBack = (Button) findViewById(R.id.ButtonTopBack);
        m_pLabelTopTitleTop = (TextView) findViewById(R.id.LabelTopTitleTop);
        m_pLabelTopTitleBottom = (TextView) findViewById(R.id.LabelTopTitleBottom);
        m_pLabelBottomAppName = (TextView) findViewById(R.id.LabelBottomAppName);
        m_pLabelBottomAppVersion = (TextView) findViewById(R.id.LabelBottomAppVersion);
        m_pLabelBottomCompanySlogan = (TextView) findViewById(R.id.LabelBottomCompanySlogan);
        if (m_pButtonTopMenu != null) m_pButtonTopMenu.setOnClickListener(m_pButtonClickListener);
        if (m_pButtonTopBack != null) m_pButtonTopBack.setOnClickListener(m_pButtonClickListener);
        if (m_pLabelBottomAppVersion != null) m_pLabelBottomAppVersion.setText(m_pApplication.getString("ApplicationVersion"));
        if (m_pLabelBottomAppName != null) m_pLabelBottomAppName.setText(m_pApplication.getString("ApplicationName"));
        // Publishing the handler lets code outside this activity queue messages for
        // processLocalMessage.
        m_pApplication.putObject("CurrentActivityHandler", getLocalHandler());
        if (postCreate(pSavedInstanceState)) previewData();
    }

    @Override
    public void onMyLocationChange(Location pLocation) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bDrawMenu = false;
        // The menu key toggles the menu and is reported as handled; every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            bDrawMenu = true;
        } else bDrawMenu = super.onKeyDown(keyCode, event);
        return bDrawMenu;
    }

    protected void back() {
        // When the menu is open, back only toggles it closed; the activity stays.
        if (isMenuShown()) showMenu();
        else {
            if (customBack()) {
                // do nothing
            } else dismiss(VEnum.SubActivityReturnCode.CodeBack.ordinal());
        }
    }

    protected void buttonClickListener(View pView) {
        // The keyboard is hidden before any button action so it does not stay over a menu or a new
        // screen.
        hideKeyboard();
        if (pView == m_pButtonTopMenu) showMenu();
        else if (pView == m_pButtonTopBack) back();
        else customButtonClickListener(pView);
    }

    /**
     * Any exception is swallowed, for example when no map exists yet; the stored type still
     * applies once setUpMapIfNeeded creates the map.
     */
    protected void changeMapType(int mapType) {
        m_nMapType = mapType;
        try {
            m_pGoogleMap.setMapType(m_nMapType);
        } catch (Exception e) {
        }
    }

    /**
     * customDismiss runs first, then the result code is set, then super.onBackPressed finishes the
     * activity; calling the super method skips this class's onBackPressed, which would go back
     * into back().
     */
    public void dismiss(int nActivityReturn) {
        customDismiss(nActivityReturn);
        setResult(nActivityReturn);
        super.onBackPressed();
    }

    public String getActivityPath() {
        return m_strActivityDataDirectory;
    }

    protected boolean getButtonPress() {
        return m_pApplication.getButtonPress();
    }

    protected Handler getLocalHandler() {
        return m_pLocalMessageProcess;
    }

    protected Message getLocalMessage() {
        return m_pLocalMessageProcess.obtainMessage();
    }

    /**
     * The flag is read from the menu view; any exception, such as a null m_pViewMenu, is treated
     * as a closed menu.
     */
    protected boolean isMenuShown() {
        boolean bShown = false;
        try {
            bShown = ((VView) m_pViewMenu).m_bShow;
        } catch (Exception pError) {
        }
        return bShown;
    }

    /**
     * This does nothing until setUpMapIfNeeded has produced a map.
     */
    protected void moveToLocation(double dbLatitude, double dbLongitude, float fZoomLevel) {
        if (m_pGoogleMap != null) {
            LatLng pPosition = new LatLng(dbLatitude, dbLongitude);
            m_pGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pPosition, fZoomLevel));
        }
    }

    /**
     * Only the first call that obtains a map sets it up; later calls change nothing, even with
     * different listeners. If getMap returns null, the next call tries again.
     */
    protected void setUpMapIfNeeded(GoogleMap.OnMarkerClickListener pMarkerClick, GoogleMap.OnMapLoadedCallback pMapLoaded, GoogleMap.InfoWindowAdapter pInfoAdapter, GoogleMap.OnInfoWindowClickListener pClickListener, GoogleMap.OnMyLocationButtonClickListener pMyLoction) {
        if (m_pGoogleMap == null) {
            m_pGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
            if (m_pGoogleMap != null) {
                m_pGoogleMap.setMapType(m_nMapType);
                m_pGoogleMap.setOnMarkerClickListener(pMarkerClick);
                m_pGoogleMap.setOnMapLoadedCallback(pMapLoaded);
                m_pGoogleMap.setInfoWindowAdapter(pInfoAdapter);
                m_pGoogleMap.setOnInfoWindowClickListener(pClickListener);
                // The my-location layer and its listeners are turned on only when a button
                // listener is supplied.
                if (pMyLoction != null) {
                    m_pGoogleMap.setOnMyLocationChangeListener(this);
                    m_pGoogleMap.setOnMyLocationButtonClickListener(pMyLoction);
                    m_pGoogleMap.setMyLocationEnabled(true);
                }
                float maxZoom = m_pGoogleMap.getMaxZoomLevel();
                float minZoom = m_pGoogleMap.getMinZoomLevel();
                // split the zoom range into eighths
                float fDiff = ((maxZoom - minZoom) / 8);
                // For example, a range of 2 to 21 gives fDiff 2.375, so the info zoom is 18.625
                // and the map zoom is 13.875.
                INFO_VIEW_ZOOM_LEVEL = minZoom + (7 * fDiff);
                MAP_VIEW_ZOOM_LEVEL = minZoom + (5 * fDiff);
            }
        }
    }

    /**
     * Without a subclass override, this toggles the drawer: it opens it when isMenuShown is false
     * and closes it otherwise; failures such as a missing drawer are ignored.
     */
    protected void showMenu() {
        if (customShowMenu()) {
            // do nothing
        } else {
            try {
                if (!isMenuShown()) {
                    m_pDrawerLayout.openDrawer(m_pLayoutMenu);
                } else {
                    m_pDrawerLayout.closeDrawer(m_pLayoutMenu);
                }
            } catch (Exception pError) {
            }
        }
    }

    protected boolean sendLocalMessage(Message pMessage, long delayMillis) {
        // A delay of zero or less sends the message at once; the result is the Handler's report of
        // whether the message was queued.
        if (delayMillis > 0) return m_pLocalMessageProcess.sendMessageDelayed(pMessage, delayMillis);
        else return m_pLocalMessageProcess.sendMessage(pMessage);
    }

    protected void startOtherActivityForResult(Intent pRequest, int nStartActivity) {
        startActivityForResult(pRequest, nStartActivity);
    }

    public void startOtherActivityForResult(String strPackage, String strActivity, int nStartActivity, boolean bAnimation) {
        // The Intent uses the SEND action with an explicit component, so only the named package
        // and class are started.
        Intent pActivityCall = new Intent("android.intent.action.SEND");
        pActivityCall.setComponent(new ComponentName(strPackage, strActivity));
        startActivityForResult(pActivityCall, nStartActivity);
    }

    protected void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null and the catch turns this call
            // into a no-op.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception pError) {
        }
    }

    @Override
    public void onMenuClosed(View pSource, int nActivityReturn) {
        // The method ignores close events from any view other than the menu layout, and it ignores
        // cancel codes.
        if (pSource != m_pLayoutMenu) return;
        else if (nActivityReturn == VEnum.SubActivityReturnCode.CodeCancel.ordinal()) return;
        if (nActivityReturn == VEnum.SubActivityReturnCode.CodeMenuLogout.ordinal()) {
            // Logout asks for confirmation first; only the Yes button calls logout, with this
            // activity as the request listener.
            showAlert(getString(R.string.str_confirm_logout), getString(R.string.str_yes), getString(R.string.str_no), new VAlertDismissListener() {

                @Override
                public void alertPositiveButtonClick() {
                    logout(VActivity.this);
                }

                @Override
                public void alertNegativeButtonClick() {
                }
            });
        } else if (nActivityReturn == VEnum.SubActivityReturnCode.CodeMenuAbout.ordinal()) {
            showHomePage();
        } else dismiss(nActivityReturn);
    }

    /**
     * The left button becomes the positive button; passing null for the right button gives a
     * one-button dialog. Because the dialog cannot be cancelled, the user must press a button to
     * close it.
     */
    protected void showAlert(String pMessage, String pButtonLeft, String pButtonRight, final VAlertDismissListener pListener) {
        try {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
            alertBox.setMessage(pMessage);
            alertBox.setCancelable(false);
            alertBox.setPositiveButton(pButtonLeft, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pListener != null) pListener.alertPositiveButtonClick();
                }
            });
            if (pButtonRight != null) {
                alertBox.setNegativeButton(pButtonRight, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pListener != null) pListener.alertNegativeButtonClick();
                    }
                });
            }
            // The fonts are applied after show() because the dialog's message and button views are
            // looked up only once it is showing.
            AlertDialog alert = alertBox.show();
            View view_message = alert.findViewById(android.R.id.message);
            Global.setTypeFaces(getApplicationContext(), view_message);
            View view_button1 = alert.findViewById(android.R.id.button1);
            Global.setTypeFaces(getApplicationContext(), view_button1);
            View view_button2 = alert.findViewById(android.R.id.button2);
            Global.setTypeFaces(getApplicationContext(), view_button2);
        } catch (Exception vError) {
        }
    }

    protected void showProgress(String pMessage, boolean bCancel, VProgress.VProgressCancelListener pListener, boolean bOutSideCancel) {
        // The progress dialog is created on first use and reused by later calls until hideProgress
        // clears it.
        if (m_pProgress == null) m_pProgress = new VProgress(this);
        m_pProgress.showProgress(pMessage, bCancel, pListener, bOutSideCancel);
    }

    protected void changeProgress(String pMessage, boolean bCancelOnClick, VProgress.VProgressCancelListener pListener, boolean bOutSideCancel) {
        // The cancel-on-click flag and the listener are used only when no dialog exists yet; an
        // existing dialog gets only the new message and the outside-cancel flag.
        if (m_pProgress == null) showProgress(pMessage, bCancelOnClick, pListener, bOutSideCancel);
        else m_pProgress.changeProgress(pMessage, bOutSideCancel);
    }

    protected void hideProgress() {
        try {
            if (m_pProgress != null) m_pProgress.hideProgress();
            // Clearing the field makes the next showProgress build a new dialog.
            m_pProgress = null;
        } catch (Exception pError) {
        }
    }

    /**
     * Both the given view's window and the focused view's window are tried, each in its own try
     * block, so a failure on the first does not skip the second.
     */
    public void hideKeyboard(View pView) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            try {
                inputMethodManager.hideSoftInputFromWindow(pView.getWindowToken(), 0);
            } catch (Exception pError) {
                pError.printStackTrace();
            }
            try {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception pError) {
                pError.printStackTrace();
            }
        } catch (Exception pError) {
        }
    }

    /**
     * The method builds one title and detail row from scroll_item; a null title hides the title
     * view.
     */
    protected View addLine(String strTitle, final String strDetail) {

        if (pViewInflater == null) pViewInflater = LayoutInflater.from(this);

        pViewInflater = LayoutInflater.from(this);
        View row = pViewInflater.inflate(R.layout.scroll_item, null);
        TextView vTitle = (TextView) row.findViewById(R.id.LabelInfoTitleSample);
        TextView vDetail = (TextView) row.findViewById(R.id.LabelInfoDetailSample);

        if (strTitle == null) vTitle.setVisibility(View.GONE);
        else vTitle.setText(strTitle);
        // When the title is "Gallery:" in any case and the detail is not "N/A", the detail is
        // shown as a bold, underlined, yellow link.
        if (strTitle != null && strTitle.compareToIgnoreCase("Gallery:") == 0 && strDetail.compareToIgnoreCase("N/A") != 0) {
            vDetail.setText(strDetail);
            vDetail.setTypeface(null, Typeface.BOLD);
            vDetail.setPaintFlags(vDetail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            vDetail.setTextColor(Color.YELLOW);
            vDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the detail in a browser only if URLUtil accepts it as a URL;
                    // otherwise it shows a short toast.
                    boolean checkDetail = URLUtil.isValidUrl(strDetail);

                    if (checkDetail) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strDetail));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "This URL is not available", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else vDetail.setText(strDetail);
        return row;
    }

    public String getDataDirectory() {
        return m_strActivityDataDirectory;
    }

    public VDatabase getDatabaseHandle() {
        return m_pDatabaseHandle;
    }

    public static String getURLAddress(VApplication pApplication, double dbLatitude, double dbLongitude) {

        // Coordinates are joined using Double's default text form. For example, 40.5 and -73.25
        // give "latlng=40.5,-73.25". Very small values would appear in exponent form, such as
        // 1.0E-4.
        // The geocoding service is at the "GoogleMapsAddress" setting, as the static maps are.
        String strBase = pApplication.getString("GoogleMapsAddress");
        // An empty setting falls back to the public Google Maps host.
        if (strBase.length() == 0)
            strBase = "https://maps.googleapis.com";
        String strURL = strBase + "/maps/api/geocode/json?latlng=" + dbLatitude + "," + dbLongitude + "&sensor=true" + "&key=" + pApplication.getAPIKey();

        return strURL;
    }

    /**
     * The image is decoded against the device width from the settings; when decoding returns null,
     * the method returns without showing anything.
     */
    public void showImageView(String strPath) {

        int nDeviceWidth = m_pApplication.getInt("DeviceWidth");

        imageViewer = null;

        Bitmap bm = Global.decodeImage(strPath,nDeviceWidth, -1);

        if(bm == null){
            return;
        }
        AlertDialog.Builder alertBox;
        try {
            alertBox = new AlertDialog.Builder(this);
            View imageBoxView = (LayoutInflater.from(this)).inflate(R.layout.image_viewer, null);
            alertBox.setView(imageBoxView);
            imageViewer = (VZoomableImageView) imageBoxView.findViewById(R.id.ImageViewer);
            imageViewer.setImageBitmap(bm);
            // The dialog can be closed with the system back key or with the Back button, which has
            // no listener and just dismisses it.
            alertBox.setCancelable(true);
            alertBox.setPositiveButton(getString(R.string.str_back), null);

            AlertDialog alert = alertBox.create();
            alert.show();
        } catch(Exception vError) {

        }
    }

    public int convertDpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 160 dpi is Android's baseline density; for example, 10 dp at 480 dpi gives 30 px, and
        // 10.5 dp at 240 dpi gives 15.75, which the int cast truncates to 15.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

}
