package com.midavex.solutions.mobilecompanion;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
