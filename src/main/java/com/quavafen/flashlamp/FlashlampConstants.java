/*
 * Holds constant values for the flashlamp flavor: build type, flavor and package names, version
 * code and name, boolean switches, two activity class names, and a set of keys and ad slot
 * identifiers. It has only static fields and no methods, so nothing in it runs.
 */
package com.quavafen.flashlamp;

public final class FlashlampConstants {
    /**
     * Unlike the int VERSION_CODE, this is a boxed Integer and not a compile-time constant. It is
     * read at runtime, and arithmetic on it unboxes it.
     */
    public static final Integer SPLASH_TIMEOUT_MS = 3960000;
    public static final String LOCK_SCREEN_ACTIVITY = "com.quavafen.flashlamp.YourLSActivityName";
    public static final String AD_SLOT_ID_R = "YOUR_APP_KEY";
    /**
     * A static final boolean set from a literal is a compile-time constant. javac inlines it, so
     * an if on it can drop the guarded code from callers. FEATURE_FLAG is handled the same way.
     */
    public static final boolean DEV_MODE = false;
    public static final boolean FEATURE_FLAG = false;
    public static final String AD_SLOT_ID_Z2 = "";
    public static final String AD_SLOT_ID_Y = "2";
    public static final String AD_SLOT_ID_Z = "";
    /**
     * Both activity names are plain strings, so the compiler does not check them against any
     * class.
     */
    public static final String XM_STEP_OS_AD_ACTIVITY = "com.quavafen.flashlamp.XmStepOsAdActivity";
    public static final String AD_APP_ID = "YOUR_AD_APP_ID";
    public static final String BUILD_TYPE = "release";
    public static final String AD_SLOT_ID_D = "";
    public static final String AD_SLOT_ID_C = "";
    public static final String AD_SLOT_ID_J = "";
    public static final String APP_KEY_PRIMARY = "YOUR_APP_KEY_PRIMARY";
    public static final String AD_SLOT_ID_W = "";
    public static final String AD_SLOT_ID_C0 = "";
    public static final String AD_SLOT_ID_U2 = "";
    public static final String AD_SLOT_ID_V2 = "";
    public static final String AD_SLOT_ID_W2 = "";
    public static final String AD_SLOT_ID_X2 = "";
    public static final String AD_PLACEMENT_ID = "YOUR_AD_PLACEMENT_ID";
    public static final String AD_SLOT_ID_H = "";
    public static final String AD_SLOT_ID_L = "";
    public static final String AD_SLOT_ID_K = "";
    public static final String FLAVOR_NAME = "flashlamp";
    public static final String AD_PROVIDER_ID = "YOUR_AD_PROVIDER_ID";
    public static final String AD_SLOT_ID_T = "";
    public static final String AD_PROVIDER_SECRET = "";
    public static final String AD_SLOT_ID_Q = "";
    public static final int VERSION_CODE = 2008;
    public static final String AD_SLOT_ID_Y2 = "";
    public static final String AD_SLOT_ID_N = "";
    public static final String VERSION_NAME = "2.0.0.8";
    public static final String APP_KEY_TERTIARY = "YOUR_APP_KEY_TERTIARY";
    public static final String AD_SLOT_ID_V = "";
    public static final String AD_SLOT_ID_B = "";
    public static final String AD_SLOT_ID_I = "";
    public static final String AD_SLOT_ID_A0 = "";
    public static final String AD_SLOT_ID_E = "";
    public static final String AD_SLOT_ID_S = "";
    public static final String CHANNEL_ID = "";
    public static final String APP_KEY_SECONDARY = "YOUR_APP_KEY_SECONDARY";
    public static final String PACKAGE_NAME = "com.quavafen.flashlamp";
    public static final String AD_APP_SECRET = "";
    public static final String AD_SLOT_ID_U = "";
    public static final String AD_SLOT_ID_P = "";
    public static final String DEVICE_UUID_KEY = "YOUR_UUID_KEY";
    public static final String AD_SLOT_ID_A = "YOUR_AD_SLOT_ID";
    public static final String PUSH_APP_ID = "YOUR_PUSH_APP_ID";
    public static final String SIGNING_KEY = "YOUR_SIGNING_KEY";
    public static final String AD_SLOT_ID_O = "";
    public static final String AD_SLOT_ID_D0 = "";
    public static final String AD_SLOT_ID_F = "";
    public static final String AD_SLOT_ID_X = "";
    /**
     * Each String field here is a compile-time constant copied into the classes that read it, so a
     * changed value reaches them only when they are recompiled.
     */
    public static final String AD_SLOT_ID_G = "";
}
