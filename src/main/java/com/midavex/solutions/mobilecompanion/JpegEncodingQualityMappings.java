/*
 * Translates a JPEG quality name into an encoding quality: "normal", "fine" and "superfine" map to
 * the low, medium and high camera profile levels, which CameraProfile then turns into the encoder
 * value.
 */
package com.midavex.solutions.mobilecompanion;

import android.media.CameraProfile;

import java.util.HashMap;

class JpegEncodingQualityMappings {
	private static final int DEFAULT_QUALITY = 100;
	
	/*
     * Maps JPEG quality names to CameraProfile quality levels
     */
    private static HashMap<String,Integer> mHashMap = new HashMap<String,Integer>();

    static {
    	mHashMap.put("normal",CameraProfile.QUALITY_LOW);
    	mHashMap.put("fine",CameraProfile.QUALITY_MEDIUM);
    	mHashMap.put("superfine",CameraProfile.QUALITY_HIGH);
    }
    
    public static int getQualityNumber(String jpegQuality) {
    	
    	Integer quality = mHashMap.get(jpegQuality);
    	// Any other name, null included, returns 100 without consulting CameraProfile.
    	return (quality == null) ? DEFAULT_QUALITY : CameraProfile.getJpegEncodingQualityParameter(quality.intValue());            
    }
}
