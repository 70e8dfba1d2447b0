/*
 * An eager singleton holding app-wide settings: the main activity class, the eCPM and reward
 * red-packet switches, the AES key and IV, the eCPM ad id, a JS object for web pages and the
 * bottom bar height. The fields are plain, with no volatile and no locking, so whatever thread
 * sets them is only sure to be seen by other threads after some other synchronization.
 */
package com.quavafen.base;

import android.app.Activity;

import unnamed.EcpmListener;

/**
 * App-wide configuration, filled by the Application at start-up and read by the shared modules.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    /**
     * Null until it is set.
     */
    private Class<? extends Activity> mainActivityClass;
    private boolean ecpmEnabled;
    /**
     * This field and aesIv stay null until setAesKeyAndIv is called.
     */
    private String aesKey;
    private String aesIv;
    private EcpmListener ecpmListener;
    private boolean rewardRedPacketEnabled;
    private String ecpmAdId = "";
    private Object jsObject;
    private int bottomHeight;

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mainActivityClass;
    }

    public void setMainActivityClass(Class<? extends Activity> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public boolean isEcpmEnabled() {
        return ecpmEnabled;
    }

    public void setEcpmEnabled(boolean ecpmEnabled) {
        this.ecpmEnabled = ecpmEnabled;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    /**
     * The same key as getAesKey.
     */
    public String getEncryptKey() {
        return aesKey;
    }

    /**
     * The same IV as getAesIv.
     */
    public String getEncryptIv() {
        return aesIv;
    }

    /**
     * One AES key/IV pair (16 characters each) for the signed eCPM payloads.
     */
    public void setAesKeyAndIv(String aesKey, String aesIv) {
        // Both values are stored as given; the 16-character length is not checked here.
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    /**
     * May be null.
     */
    public EcpmListener getEcpmListener() {
        return ecpmListener;
    }


    public boolean isRewardRedPacketEnabled() {
        return rewardRedPacketEnabled;
    }

    public void setRewardRedPacketEnabled(boolean rewardRedPacketEnabled) {
        this.rewardRedPacketEnabled = rewardRedPacketEnabled;
    }

    /**
     * "" when unset, never null.
     */
    public String getEcpmAdId() {
        return ecpmAdId;
    }


    /**
     * Extra JS object added to every web page; may be null.
     */
    public Object getJsObject() {
        return jsObject;
    }


    /**
     * Height of the main screen's bottom bar, in dp.
     */
    public int getBottomHeight() {
        return bottomHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }
}
