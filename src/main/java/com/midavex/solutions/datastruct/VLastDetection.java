/*
 * Plain holder for one earlier detection: event id, source code, local and GMT time strings with a
 * GMT id, and coordinates, all zero or empty by default.
 */
package com.midavex.solutions.datastruct;

public class VLastDetection {
    public String strEventID;
    public int nDRNSource;
    public String strDateTime;
    public String strGMTDateTime;
    public int strGMTDateTimeID;
    public double fLat;
    public double fLong;
    
    public VLastDetection() {
        strEventID      = "";
        nDRNSource      = 0;
        strDateTime     = "";
        strGMTDateTime  = "";
        strGMTDateTimeID  = 0;
        fLat            = 0.0f;
        fLong           = 0.0f;
    }
}
