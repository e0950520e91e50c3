/*
 * Holds one record's id, status, time, plate text, coordinates kept as strings, and an image base
 * name, and moves records between storage forms. Static helpers read Cursor columns and fall back
 * to a default on any exception, or let Gson build an object of a given class from a cursor's text
 * form or from a file. readInfo and writeInfo use a per-record JSON file named after _s_img.
 * readInfo reads into a fresh object and then copies its public fields onto this one through copy.
 * Image and address paths are built by appending fixed suffixes to configured directories.
 */
package com.midavex.solutions.record;

import android.database.Cursor;

import com.google.gson.Gson;
import com.midavex.solutions.app.VApplication;
import com.midavex.solutions.data.VEnum;
import com.midavex.solutions.data.VList;
import com.midavex.solutions.utilities.Global;

import java.lang.reflect.Field;

import org.w3c.dom.Node;

public class VRecord {
    public long 		_id;
    public Integer _i_status;
    public Long _l_time;
    public String _s_plate, _s_longitude,_s_latitude, _s_img;
    public VRecord(){
        this._id=0;
        // Status is stored as the enum ordinal, so its stored meaning depends on the order in
        // which the enum constants are declared.
        this._i_status=VEnum.RecordStatus.StatusNormal.ordinal();
        this._l_time=0L;
        this._s_plate="";
        this._s_longitude="";
        this._s_latitude="";
        this._s_img="";
    }
    /**
     * Any exception from the column lookup or the read is swallowed and leaves the default, so a
     * missing column gives "" instead of an error.
     */
    public static String getFieldString(Cursor cursor, final String name) {
        String field = "";
        try {
            int column = cursor.getColumnIndex(name);
            field = cursor.getString(column);
        } catch (Exception ignored) {
        }
        return field;
    }

    /**
     * Same pattern as getFieldString, with 0 as the fallback value.
     */
    public static int getFieldInt(Cursor cursor, final String name) {
        int field = 0;
        try {
            int column = cursor.getColumnIndex(name);
            field = cursor.getInt(column);
        } catch (Exception ignored) {
        }
        return field;
    }

    public static long getFieldLong(Cursor cursor, final String name) {
        long field = 0;
        try {
            int column = cursor.getColumnIndex(name);
            field = cursor.getLong(column);
        } catch (Exception ignored) {
        }
        return field;
    }

    public static double getFieldDouble(Cursor cursor, final String name) {
        double field = 0;
        try {
            int column = cursor.getColumnIndex(name);
            field = cursor.getDouble(column);
        } catch (Exception ignored) {
        }
        return field;
    }
    /**
     * Gson parses the text produced by Global.cursorToString into an instance of cls, so the
     * caller must cast the returned Object.
     */
    public static Object fromCursor(Cursor cus, Class<?> cls){
        Gson gson=new Gson();
        Object record = gson.fromJson(Global.cursorToString(cus), cls);
        return record;
    }
    public static Object fromJson(String filepath, Class<?> cls){
        Gson gson=new Gson();
        String str=Global.readTextFile(filepath);
        Object record = gson.fromJson(str, cls);
        return record;
    }
    public double getLatitude() {
        return Global.atod(_s_latitude);
    }
    public double getLongitude() {
        return Global.atod(_s_longitude);
    }
    String getAddressPath(final VApplication ma) {
        // Formats each coordinate to six decimals: latitude 1.5 and longitude 2.25 give
        // "1.500000,2.250000". String.format here uses the default locale, so the decimal
        // separator follows that locale.
        String gps= String.format("%.06f,%.06f",getLatitude(),getLongitude());
        String AddressPath = ma.getString("AddressDirectory") + gps + ".gps";
        return AddressPath;
    }

    public void readInfo(final String act_path){
        String file=act_path + "/" + _s_img + ".json";
        Gson gson=new Gson();
        String str=Global.readTextFile(file);
        // Passing getClass() lets a subclass's own fields be read from the JSON as well.
        VRecord scan = gson.fromJson(str, getClass());
        copy(scan);
    }
    public void writeInfo(final String act_path){
        String file=act_path+"/"+_s_img+".json";
        Gson gson=new Gson();
        // Serialises with the runtime class, so subclass fields are written too.
        String str=gson.toJson(this, getClass());
        Global.writeTextFile(file,str);
    }
    public void copy(VRecord scan){
        if(scan==null)
            return;
        // getFields returns the public fields of this object's runtime class, inherited ones
        // included. Reading one from scan fails when scan lacks that field's declaring class; the
        // exception is printed and the loop moves on to the next field.
        Field[] fs=getClass().getFields();
        for(Field f:fs){
            try {
                Object v=f.get(scan);
                f.set(this, v);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public void validate() {
    }
    public String getFullImage(final VApplication ma) {
        // No separator is inserted, so the configured directory must end with one: _s_img "abc"
        // gives directory + "abc_full.jpg".
        String img=ma.getString("ImageDirectory") + _s_img + "_full.jpg";
        return img;
    }
    public String getPlateImage(final VApplication ma) {
        String plate=ma.getString("ImageDirectory") + _s_img + "_plate.jpg";
        return plate;
    }
    public String getThumbImage(final VApplication ma) {
        String vs=ma.getString("ImageDirectory") + _s_img + "_thumb.jpg";
        return vs;
    }
    public boolean isHaveFullImage() {
        return false;
    }
    public String createDownloadImageData() {
        return "";
    }
    public static String getKey(Node node) {
        String strKey = "";
        // A null node, or a null name, ends in the catch block and gives "".
        try { strKey = node.getNodeName();  strKey = strKey.trim(); } catch (Exception e) { }
        return strKey;
    }

    public static String getValue(Node node) {
        String strValue = "";
        try { strValue = node.getTextContent();  strValue = strValue.trim();}  catch (Exception e) {}
        return strValue;
    }
    public void add(VList.ListString keys, VList.ListString vals, String key, String val) {
        // Null or empty keys are skipped together with their value, which keeps keys and vals
        // paired index by index. The value itself may be null or empty.
        if (key != null && key.length() > 0) {
            keys.add(key);
            vals.add(val);
        }
    }
}
