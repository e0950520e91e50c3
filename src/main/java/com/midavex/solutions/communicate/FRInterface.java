package com.midavex.solutions.communicate;

/**
 * Class implements the functions to initialize and unload the resources of biometric algorithm
 */

public class FRInterface {

    static {
        System.loadLibrary("FRAPI");

    }

    public static native int UnInitAPI();

    /**
     * Initializes the native API
     * @param configPath path passed to the native initialization
     */
    public  static native int InitAPI(String configPath);

    public static native int GetFaceQuality(String filename, int x, int y);

}
