/*
 * Keeps a process-wide key/value store for an Android app, backed by string maps, with typed
 * getters and setters that convert to and from strings. Keys registered through addSavedParam are
 * loaded from and written to the "MobileCompanion" SharedPreferences. startup runs one-time setup:
 * it chains a crash handler that writes a log file, records display metrics, builds the working
 * directory tree, starts location updates, calls the subclass hook and then loads settings. Two
 * location listeners forward every callback into one set of handlers. A fix is stored as latitude
 * and longitude keys, and then both listeners are removed. The class also rotates through a pool
 * of API keys, debounces button presses and checks whether the app is signed with the debug
 * certificate.
 */
package com.midavex.solutions.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.security.auth.x500.X500Principal;

/**
 * Subclasses supply addDefault, which registers saved keys and their defaults, plus the
 * customStartup and customLoad hooks.
 */
public abstract class VApplication extends Application {
    public static final String ApplicationTypeFaceSearch = "FACESEARCH_MOBILE";
    public static final String ApplicationTypeGeneral = "LEARN_MC_GENERAL";
    public static final String ApplicationTypeBrazil = "LEARN_MC_BR";
    public static final String ApplicationTypeARap = "LEARN_MC_ARAP";
    /**
     * isDebuggable compares each signing certificate's subject with this name.
     */
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
    public static final String TAG_NAME = "GlobalVariables";
    /**
     * Time of the last accepted button press in milliseconds; 0 means no press has been accepted
     * yet.
     */
    long m_nLastButtonPress;

    LocationManager m_pLocationManager;
    /**
     * Listener registered for the GPS provider; each callback only delegates to the shared handler
     * methods below.
     */
    LocationListener gps = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            statusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            providerEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            providerDisabled(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }

    };

    /**
     * Separate listener for the network provider, so removeUpdates can detach each provider's
     * registration on its own.
     */
    LocationListener network = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            statusChanged(provider, status, extras);
        }

        @Override
        public void onProviderEnabled(String provider) {
            providerEnabled(provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            providerDisabled(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            locationChanged(location);
        }
    };

    /**
     * Pool of API keys; getAPIKey and nextAPIKey index into it and wrap around at its length.
     */
    String[] mKeys = null;
    /**
     * Cached current key; an empty string means getAPIKey has not yet picked one.
     */
    String m_strAPIKey = "";
    int m_nAPIKeyIndex = 0;

    public VApplication(){
        // Pool of API keys, rotated by nextAPIKey()
        String[] Keys = {
                "YOUR_API_KEY_1",

                "YOUR_API_KEY_2",
                "YOUR_API_KEY_3",
                "YOUR_API_KEY_4",
                "YOUR_API_KEY_5",
                "YOUR_API_KEY_6",
                "YOUR_API_KEY_7",
                "YOUR_API_KEY_8",
                "YOUR_API_KEY_9",
                "YOUR_API_KEY_10",

                "YOUR_API_KEY_11",
                "YOUR_API_KEY_12",
                "YOUR_API_KEY_13",
                "YOUR_API_KEY_14",
        };
        // The pool is fixed at construction, so the rotation order is the array order.
        mKeys = Keys;
    }

    /**
     * Compared with the stored "SettingsVersion" in loadSettings; raising it makes the next load
     * reset every registered default.
     */
    int SettingsVersion = 45;
    /**
     * Keys that loadSettings reads and saveSettings writes; addSavedParam keeps it free of
     * duplicates.
     */
    List<String> m_pListSavedSettings = new ArrayList<String>();
    /**
     * Default value per registered key, used when the preferences hold no value or an empty one.
     */
    HashMap<String, String> m_HashGlobalDefault = new HashMap<String, String>();
    List<String> m_arrDefaulSavedParamsString = new ArrayList<String>();
    List<Boolean> m_arrDefaulSavedParamsBoolean = new ArrayList<Boolean>();

    List<String> m_arrCurrentSavedParamsString = new ArrayList<String>();
    List<Boolean> m_arrCurrentSavedParamsBoolean = new ArrayList<Boolean>();

    /**
     * Live values, all stored as strings, which the typed getters parse on every read.
     */
    HashMap<String, String> m_HashGlobalVariables = new HashMap<String, String>();
    /**
     * Arbitrary objects shared across the app; they are kept only in memory and never saved.
     */
    HashMap<String, Object> m_HashGlobalObjects = new HashMap<String, Object>();
    // The default handler found at the first startup, which every later handler hands on to.
    Thread.UncaughtExceptionHandler m_pPreviousHandler;

    /**
     * Registers a key at most once, but overwrites its default on every call; with reset, the
     * default also replaces the current live value.
     */
    public void addSavedParam(String key, String defaultvalue, boolean reset) {
        if (m_pListSavedSettings.contains(key) == false) {
            m_pListSavedSettings.add(key);
        }

        m_HashGlobalDefault.put(key, defaultvalue);

        if (reset == true) {
            putString(key, defaultvalue);
        }
    }

    abstract public void addDefault(boolean reset);

    public void loadSettings() {
        SharedPreferences sharedPrefs = getSharedPreferences("MobileCompanion", 0);

        // Registration order sets the load order, since each key is read and written on its own.
        Iterator<String> itr = m_pListSavedSettings.iterator();
        while (itr.hasNext()) {
            String strKey = itr.next();
            String strDefault = getDefault(strKey);
            // A key missing from preferences falls back to the registered default.
            String strValue = sharedPrefs.getString(strKey, strDefault);
            System.out.println(strKey + " : " + strValue);

            // A stored empty string is treated as missing and replaced by the default too.
            if (strValue.length() == 0) {
                strValue = strDefault;
            }

            putString(strKey, strValue);
        }

        // getInt yields 0 when the key is absent, so a first run (0 < 45) resets defaults, records
        // 45 and saves. The version survives a restart only if "SettingsVersion" is one of the
        // registered keys, because saveSettings writes nothing else.
        if (getInt("SettingsVersion") < SettingsVersion) {
            addDefault(true);
            putInt("SettingsVersion", SettingsVersion);
            saveSettings();
        }
    }

    /**
     * Writes only the registered keys, taking their current live string values; keys set only
     * through put* calls are not saved.
     */
    public void saveSettings() {
        SharedPreferences sharedPrefs = getSharedPreferences("MobileCompanion", 0);
        SharedPreferences.Editor edit = sharedPrefs.edit();

        Iterator<String> itr = m_pListSavedSettings.iterator();
        while (itr.hasNext()) {
            String strKey = itr.next();
            String strValue = getString(strKey);
            edit.putString(strKey, strValue);
        }

        // commit writes synchronously and blocks until the preferences are stored.
        edit.commit();
    }

    public void startup(Activity curActivity) {
        // The previous handler is captured only on the first call. A later call would otherwise
        // capture this class's own wrapper and run the crash logging twice.
        if (m_pPreviousHandler == null) {
            m_pPreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // The wrapper logs the crash first and then passes it to the earlier handler, so the
        // platform's default behaviour still runs.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handleUncaughtException(thread, ex);
                if (m_pPreviousHandler != null) {
                    m_pPreviousHandler.uncaughtException(thread, ex);
                }
            }

        });

        DisplayMetrics metrics = new DisplayMetrics();
        try {
            curActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int nRetry = 0;
            // Wait for the display to report portrait dimensions
            while (metrics.widthPixels >= metrics.heightPixels && nRetry <= 5 && Looper.myLooper() != Looper.getMainLooper()) {
                nRetry++;
                curActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The in-memory "Startup" flag limits this setup to the first call in a process; later
        // calls still re-install the crash handler and re-read metrics.
        if (getBoolean("Startup") == false) {
            putFloat("DeviceDensity", metrics.density);
            putInt("DeviceWidth", metrics.widthPixels);
            putInt("DeviceHeight", metrics.heightPixels);

            putBoolean("Debug", false);
            try {
                // If getExternalFilesDir fails or returns null, the exception is caught and every
                // directory key stays unset, so getString returns "" for them.
                putString("WorkingDirectory", getExternalFilesDir(null).getAbsolutePath().toString());
                putString("CacheDirectory", getString("WorkingDirectory") + "/Cache/");
                putString("DataDirectory", getString("WorkingDirectory") + "/Data/");
                putString("DatabaseDirectory", getString("WorkingDirectory") + "/DataBase/");
                putString("ImageDirectory", getString("WorkingDirectory") + "/Image/");
                putString("TemporaryDirectory", getString("WorkingDirectory") + "/Temp/");
                putString("AddressDirectory", getString("WorkingDirectory") + "/Address/");
                putString("PolylineDirectory", getString("WorkingDirectory") + "/Polyline/");
                putString("FRStateDerectory", getString("WorkingDirectory") + "/FRState/");
                putString("FRAlertDerectory", getString("WorkingDirectory") + "/FRAlert/");
            } catch (Exception E) {
            }

            DfcGlobalFunctions.checkDirectory(getString("CacheDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("DataDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("DatabaseDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("ImageDirectory"));

            // The temporary directory is wiped and recreated on each process start, which also
            // removes the previous LogCrash.txt written there.
            DfcGlobalFunctions.deleteDirectory(getString("TemporaryDirectory"));

            DfcGlobalFunctions.checkDirectory(getString("TemporaryDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("AddressDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("PolylineDirectory"));
            DfcGlobalFunctions.checkDirectory(getString("FRStateDerectory"));
            DfcGlobalFunctions.checkDirectory(getString("FRAlertDerectory"));

            DfcGlobalFunctions.copyResources(this, getString("WorkingDirectory"));
            // Location is started before customStartup, so a subclass can already read any fix
            // that was available immediately.
            reEnableLocation();
            customStartup();

            // Loading comes after customStartup, so registered keys set there are replaced by
            // stored or default values.
            loadSettings();
            // Set last, so a failure earlier in setup leaves the flag false.
            putBoolean("Startup", true);
        }
    }

    /**
     * Builds the exception text plus one indented line per stack frame and writes it to
     * LogCrash.txt in the temporary directory.
     */
    public void handleUncaughtException(Thread thread, Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        String report = e.toString() + "\n\n";
        for ( int i=0; i < arr.length; i++)
            report += "    " + arr[i].toString() + "\n";

        e.printStackTrace();
        DfcGlobalFunctions.writeTextFile(getString("TemporaryDirectory") + "/LogCrash.txt", report);
    }

    abstract public void customStartup();
    abstract public void customLoad();

    /**
     * Debounce: a press is accepted if none was accepted before or more than 400 ms have passed
     * since the last accepted one. For example, presses at t, t+300 and t+500 give true, false,
     * true, because a rejected press leaves the timestamp unchanged. Math.abs also accepts a press
     * after the clock moves backwards by more than 400 ms.
     */
    public boolean getButtonPress() {
        boolean bReturn = true;
        if (m_nLastButtonPress == 0) {
            m_nLastButtonPress = System.currentTimeMillis();
        } else if (Math.abs(System.currentTimeMillis() - m_nLastButtonPress) > 400) {
            m_nLastButtonPress = System.currentTimeMillis();
        } else {
            bReturn = false;
        }

        return bReturn;
    }

    /**
     * Returns null for a key that was never registered.
     */
    public String getDefault(String strKey) {
        return m_HashGlobalDefault.get(strKey);
    }

    public Object getObject(String strKey) {
        return m_HashGlobalObjects.get(strKey);
    }

    /**
     * Missing keys give an empty string, never null.
     */
    public String getString(String strKey) {
        String strValue = "";
        try {
            Object object = m_HashGlobalVariables.get(strKey);
            if (object != null) {
                strValue = object.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strValue;
    }

    /**
     * Resolves a string resource and appends a colon, so "Name" becomes "Name:".
     */
    public String getTitle(int nRessourceID) {
        String strTitle = getString(nRessourceID);
        strTitle = strTitle + ":";

        return strTitle;
    }

    /**
     * Boolean.parseBoolean treats a missing key (null) and any text other than a case-insensitive
     * "true" as false.
     */
    public boolean getBoolean(String strKey) {
        boolean bReturn = false;

        try {
            Object object = m_HashGlobalVariables.get(strKey);
            bReturn = Boolean.parseBoolean((String) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bReturn;
    }

    /**
     * Any exception while converting leaves the result at 0.
     */
    public int getInt(String strKey) {
        int nReturn = 0;

        try {
            Object object = m_HashGlobalVariables.get(strKey);
            nReturn = DfcGlobalFunctions.atoi((String) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nReturn;
    }

    public long getLong(String strKey) {
        long nReturn = 0;

        try {
            Object object = m_HashGlobalVariables.get(strKey);
            // Long.parseLong throws on a missing key or non-numeric text; that is caught and 0 is
            // returned.
            nReturn = Long.parseLong((String) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nReturn;
    }

    /**
     * As with getInt, a failed conversion leaves 0.0f.
     */
    public float getFloat(String strKey) {
        float fReturn = 0.0f;
        try {
            Object object = m_HashGlobalVariables.get(strKey);
            fReturn = DfcGlobalFunctions.atof((String) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fReturn;
    }

    /**
     * As with getInt, a failed conversion leaves 0.
     */
    public double getDouble(String strKey) {
        double dReturn = 0;

        try {
            Object object = m_HashGlobalVariables.get(strKey);
            dReturn = DfcGlobalFunctions.atod((String) object);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dReturn;
    }

    /**
     * Image files share one directory and differ only by suffix: identifier "abc" maps to
     * "abc_thumb.jpg", "abc_full.jpg" or "abc_plate.jpg".
     */
    public String getThumbImagePath(String strIdentify) {
        String pImagePath = getString("ImageDirectory") + "/" + strIdentify + "_thumb.jpg";
        return pImagePath;
    }

    public String getFullImagePath(String strIdentify) {
        String pImagePath = getString("ImageDirectory") + "/" + strIdentify + "_full.jpg";
        return pImagePath;
    }

    public String getPlateImagePath(String strIdentify) {
        String pImagePath = getString("ImageDirectory") + "/" + strIdentify + "_plate.jpg";
        return pImagePath;
    }

    public String getAddressPath(double nLatitude, double nLongitude) {
        // Locale.US keeps a dot as the decimal mark, so 48.8566, 2.3522 gives
        // "48.856600_2.352200.gps" on any device locale.
        String strIdentify = String.format(Locale.US, "%.06f_%.06f", nLatitude, nLongitude);
        return getString("AddressDirectory") + "/" + strIdentify + ".gps";
    }

    /**
     * Stored by reference, not converted to a string; clearObject removes the entry.
     */
    public void putObject(String strKey, Object object) {
        m_HashGlobalObjects.put(strKey, object);
    }

    public void putString(String strKey, String strValue) {
        m_HashGlobalVariables.put(strKey, strValue);
    }

    /**
     * The put* setters all store text through toString, which is the form the matching getters
     * parse back.
     */
    public void putBoolean(String strKey, boolean bValue) {
        m_HashGlobalVariables.put(strKey, Boolean.toString(bValue));
    }

    public void putInt(String strKey, int nValue) {
        m_HashGlobalVariables.put(strKey, Integer.toString(nValue));
    }

    public void putLong(String strKey, long nValue) {
        m_HashGlobalVariables.put(strKey, Long.toString(nValue));
    }

    public void putDouble(String strKey, double nValue) {
        m_HashGlobalVariables.put(strKey, Double.toString(nValue));
    }

    public void putFloat(String strKey, float nValue) {
        m_HashGlobalVariables.put(strKey, Float.toString(nValue));
    }

    public void putDeviceName(String strDeviceName) {
        putString("DeviceName", strDeviceName);
    }

    /**
     * Switches the app-wide locale before resolving the resource, and the new locale stays in
     * effect after the call.
     */
    public String GetString(int nFull_ID, String lan) {
        setPreferLanguage(lan);
        return this.getString(nFull_ID);
    }

    /**
     * Sets the JVM default locale and updates the base context's resources. The Configuration is
     * freshly built, so only its locale comes from this call.
     */
    protected void setPreferLanguage(String lan) {
        try {
            Locale locale = new Locale(lan);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            System.out.println(getClass().toString() + " setting language : " + lan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any signing certificate's subject equals DEBUG_DN. A missing package
     * or an unparsable certificate leaves it false.
     */
    protected boolean isDebuggable(Context ctx) {
        boolean debuggable = false;

        try {
            PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signatures[] = pinfo.signatures;

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < signatures.length; i++) {
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);
                debuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);
                if (debuggable) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e) {
        }
        return debuggable;
    }

    /**
     * The key is picked lazily from the current index and cached until nextAPIKey replaces it.
     */
    public String getAPIKey() {
        if (m_strAPIKey.length() == 0) {
            m_strAPIKey = mKeys[m_nAPIKeyIndex];
        }

        return m_strAPIKey;
    }

    /**
     * Advances with wrap-around: with 14 keys, index 13 goes to 14, which is reset to 0.
     */
    public void nextAPIKey() {
        m_nAPIKeyIndex++;
        if (m_nAPIKeyIndex >= mKeys.length) {
            m_nAPIKeyIndex = 0;
        }

        m_strAPIKey = mKeys[m_nAPIKeyIndex];
    }

    /**
     * Removing first keeps each listener from holding two registrations after a provider is
     * toggled.
     */
    public void reEnableLocation() {
        disableLocation();
        enableLocation();
    }

    /**
     * Requests updates from each enabled provider at most every 20000 ms and 50 m. Any last known
     * fix is then handed to locationChanged at once, and that call removes the updates that were
     * just requested.
     */
    public void enableLocation() {
        m_pLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (m_pLocationManager != null) {
            boolean gpsIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkIsEnabled = m_pLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gpsIsEnabled) {
                m_pLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 50, gps);
            }

            if (networkIsEnabled) {
                m_pLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 50, network);
            }

            Location loc = getLastKnownLocation();
            if (loc != null) {
                locationChanged(loc);
            }
        }
    }

    /**
     * Each removal is wrapped separately, so a failure for one listener, such as a null manager
     * before enableLocation has run, still lets the other be removed.
     */
    public void disableLocation() {
        try {
            m_pLocationManager.removeUpdates(gps);
        } catch (Exception e) {

        }

        try {
            m_pLocationManager.removeUpdates(network);
        } catch (Exception e) {

        }
    }

    /**
     * Prefers GPS, then network, then passive, taking the first provider that has a cached fix;
     * returns null when none do.
     */
    public Location getLastKnownLocation() {
        Location loc = null;

        Location locGPS = m_pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (locGPS == null) {
            Location locNetWork = m_pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (locNetWork == null) {
                Location locPassive = m_pLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (locPassive != null) {
                    loc = locPassive;
                }
            } else {
                loc = locNetWork;
            }
        } else {
            loc = locGPS;
        }

        return loc;
    }

    /**
     * One-shot: records the fix and a signal flag, then removes both listeners, so later fixes
     * arrive only after location is re-enabled.
     */
    public void locationChanged(Location location) {
        System.out.println(location.getProvider() + "has location.");
        putBoolean("DeviceGPSSignal", true);
        putDouble("DeviceLatitude", location.getLatitude());
        putDouble("DeviceLongitude", location.getLongitude());
        disableLocation();
    }

    /**
     * A provider turning off or on restarts location requests, based on which providers are
     * enabled at that moment.
     */
    public void providerDisabled(String provider) {
        System.out.println("RRApplication.providerDisabled() " + provider);
        reEnableLocation();
    }

    public void providerEnabled(String provider) {
        System.out.println("RRApplication.providerEnabled() " + provider);
        reEnableLocation();
    }

    /**
     * Status changes are only logged and do not change the stored location.
     */
    public void statusChanged(String provider, int status, Bundle extras) {
        System.out.println("RRApplication.statusChanged() " + provider + " : " + status);
    }

    /**
     * Uses its own LocationManager lookup and registers the shared listeners every 60 s / 10 m.
     * Network is tried first and GPS only if network has no cached fix. Returns that cached fix or
     * null, and later fixes still reach locationChanged.
     */
    public Location getLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGPSEnabled && !isNetworkEnabled) {
            } else {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 10, network);
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            double latitude = location.getLatitude();
                            double longitude = location.getLongitude();
                        }
                    }
                }

                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60 * 1000, 10, gps);
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Removes a shared object; string values in the other map are unaffected.
     */
    public void clearObject(String strObject) {
        m_HashGlobalObjects.remove(strObject);
    }
}
