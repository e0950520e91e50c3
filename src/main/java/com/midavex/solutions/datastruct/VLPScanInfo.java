/*
 * Describes one captured plate scan: image paths, plate text, time strings, coordinates held as
 * text, and status values. Accessors split DateTime into date and time, derive the car and plate
 * image paths from OriginalImage, write compressed bitmaps there, and return stored images as
 * Base64. The address is cached as a JSON file named after the rounded coordinates, and both
 * getAddress methods read it with Gson. The overload that takes the application also queues a
 * download on a shared address thread when the file is missing or unusable.
 */
package com.midavex.solutions.datastruct;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.google.gson.Gson;
import com.midavex.solutions.R;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.thread.DfcThreadDownloadAddress;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Locale;

public class VLPScanInfo {
    public long     _id;
    
    public String OriginalImage         = "";   public int Orientation              = 0;
    /**
     * Each new instance gets its own EventID from createGUID.
     */
    public int NightMode                = 0;    public String EventID               = DfcGlobalFunctions.createGUID();
    public String Plate                 = "";   public String GMTDateTime           = "";
    public String DateTime              = "";   public String TimeZone              = "";
    public String PlateImage            = "";   public String CarImage              = "";
    public String UserName              = "";   public String Longitude             = "";
    public String Latitude              = "";   public int CharHeight               = 0;
    /**
     * Stored as the ordinal of the CapturedStatus enum, so reordering that enum changes the
     * meaning of stored values.
     */
    public int Status                   = VEnum.CapturedStatus.StatusJustCaptured.ordinal();
                                                public int UploadStatus             = 0;
    public String AddressPath           = "";
    public String Province              = "";
    
    public CharSequence getAddress() {
        String strAddress = "N/A";
        
        // Coordinates are compared after formatting to six decimals, so a latitude of 0.0000004
        // counts as zero. Locale.US keeps the decimal separator a dot on any device.
        if (String.format(Locale.US, "%.06f,%.06f", getLatitude(), getLongitude()).compareTo("0.000000,0.000000") == 0)
            return strAddress;
        
        // There are three outcomes. N/A comes from no position or an OK reply with no results, the
        // first formatted_address comes from an OK reply, and Getting address... comes from a
        // missing file, unparsable content or any other status. This overload never starts a
        // download.
        if (!DfcGlobalFunctions.checkExist(AddressPath)) {
            return "Getting address...";
        } else {
            GeoAddress geo = null;
            
            Gson gson = new Gson();
            
            try {
                geo = gson.fromJson(DfcGlobalFunctions.readTextFile(AddressPath), GeoAddress.class);
            } catch (Exception e) {
                geo = null;
            }
            
            if (geo == null)
                strAddress = "Getting address...";
            else {
                if (geo.status != null && geo.status.compareTo("OK") == 0)
                    strAddress = (geo.results.size() == 0) ? "N/A" : geo.results.get(0).formatted_address;
                else
                    strAddress = "Getting address...";
            }
            
            return strAddress;
        }
    }
    
    public String getDate() {
        String strDate = "";
        
        try {
            // DateTime is split at spaces and the first token is formatted; any failure, including
            // a null DateTime, is caught and gives an empty string.
            strDate = DfcGlobalFunctions.ChangeDate(DateTime.split(" ")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return strDate;
    }
    
    public String getTime() {
        String strTime = "";
        
        try {
            // With no space in DateTime the split yields one element, so index 1 throws, is
            // caught, and an empty string is returned.
            strTime = DfcGlobalFunctions.ChangeTime(DateTime.split(" ")[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return strTime;
    }
    
    /**
     * Copies only the recognition results; this object's id, paths, times and coordinates stay as
     * they were.
     */
    public void copy(VLPScanInfo objCapturedInfo) {
        Plate       = objCapturedInfo.Plate;
        CharHeight  = objCapturedInfo.CharHeight;
        Status      = objCapturedInfo.Status;
        Province    = objCapturedInfo.Province;
    }
    
    public void setCarImage(Bitmap image) {
        // The path is OriginalImage with Original replaced by Car; if OriginalImage lacks that
        // word, the path equals OriginalImage itself.
        CarImage = OriginalImage.replace("Original", "Car");
        DfcGlobalFunctions.compressImage(image, 80, CarImage);
    }
    
    public void setPlateImage(Bitmap image) {
        PlateImage = OriginalImage.replace("Original", "Plate");
        DfcGlobalFunctions.compressImage(image, 80, PlateImage);
    }
    
    public String getPlateImage() {
        String strPlateImage = "";
        byte[] pBuffer = DfcGlobalFunctions.readBinaryFile(PlateImage);
        // Base64.DEFAULT inserts line breaks into long output.
        strPlateImage = Base64.encodeToString(pBuffer, Base64.DEFAULT);
        return strPlateImage;
    }
    
    public String getCarImage() {
        String strCarImage = "";
        byte[] pBuffer = DfcGlobalFunctions.readBinaryFile(CarImage);
        strCarImage = Base64.encodeToString(pBuffer, Base64.DEFAULT);
        return strCarImage;
    }
    
    public double getLatitude() {
        return DfcGlobalFunctions.atod(Latitude);
    }
    
    public double getLongitude() {
        return DfcGlobalFunctions.atod(Longitude);
    }
    
    public String getAddress(VApplication pApp, Handler pHandle, boolean bHightRequest) {
        String strAddress = "N/A";
        // setDirectory runs first so that AddressPath matches the current coordinates before the
        // file is checked.
        setDirectory(pApp);
        strAddress = pApp.getString(R.string.label_getting_address);
        String strLatLong = String.format(Locale.US, "%.06f,%.06f", getLatitude(), getLongitude());

        if (strLatLong.compareTo("0.000000,0.000000") == 0)
            strAddress = "N/A";
        else {
            if (!DfcGlobalFunctions.checkExist(AddressPath)) {
                strAddress = pApp.getString(R.string.label_getting_address);
            } else {
                GeoAddress geo = null;

                Gson gson = new Gson();

                try {
                    geo = gson.fromJson(DfcGlobalFunctions.readTextFile(AddressPath), GeoAddress.class);
                } catch (Exception e) {
                    geo = null;
                    e.printStackTrace();
                }

                if (geo == null)
                    strAddress = pApp.getString(R.string.label_getting_address);
                else {
                    // A usable cached reply returns here at once and skips the download step
                    // below.
                    if (geo.status != null && geo.status.compareTo("OK") == 0)
                        return (geo.results.size() == 0) ? "N/A" : geo.results.get(0).formatted_address;
                    else
                        strAddress = pApp.getString(R.string.label_getting_address);
                }
            }

            // No cached address yet: queue a download request on the shared address thread
            if (strAddress.compareToIgnoreCase(pApp.getString(R.string.label_getting_address)) == 0) {
                if (pApp != null) {
                    DfcThreadDownloadAddress m_pThreadDownloadAddress;
                    // The download thread is created and started once, then kept in the
                    // application under Thread_DownloadAddress so later calls reuse it.
                    m_pThreadDownloadAddress = (DfcThreadDownloadAddress) pApp.getObject("Thread_DownloadAddress");
                    if (m_pThreadDownloadAddress == null) {
                        m_pThreadDownloadAddress = new DfcThreadDownloadAddress(null, null);
                        m_pThreadDownloadAddress.Start();
                        pApp.putObject("Thread_DownloadAddress", m_pThreadDownloadAddress);
                    }

                    // The request carries the six-decimal coordinate string and AddressPath as its
                    // target file; bHightRequest is passed to the thread's add unchanged.
                    m_pThreadDownloadAddress.add(new VDownloadParams(strLatLong, "", AddressPath, pHandle, VEnum.MessageType.Download_Address.ordinal()), bHightRequest);
                }

                strAddress = pApp.getString(R.string.label_getting_address);
            }
        }

        return strAddress;
    }
    
    public void setDirectory(VApplication pApp) {
        String strLatitude = String.format(Locale.US, "%.06f_%.06f", getLatitude(), getLongitude());
        // Latitude 10.5 and longitude 106.25 give 10.500000_106.250000.dat in AddressDirectory, so
        // scans that round to the same six decimals share one address file.
        AddressPath = (pApp.getString("AddressDirectory") + strLatitude + ".dat");
    }
}
