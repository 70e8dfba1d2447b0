/*
 * Configures process-wide state when any app process starts. Utils.init must come first, because
 * the helpers reach the app through Utils.getApp. The AppContext values are set before the launch
 * task runs, and the launch steps that need the main process are skipped in other processes.
 */
package com.quavafen.flashlamp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.quavafen.base.AppContext;
import com.quavafen.flashlamp.module.main.MainActivity;
import com.quavafen.flashlamp.scenead.SceneAdLaunchTask;

import unnamed.ChannelStore;

/**
 * Starts the app: the app context for the helpers, ARouter, the shared AppContext values, then
 * the SDK launch task (onAppStart in every process; initSdk, initAutoLaunch and onChannelReady in
 * the main process).
 */
public class FlashlampApplication extends Application {
    /**
     * AES key and IV (16 characters each) of the signed eCPM payloads.
     */
    private static final String AES_KEY = "qvfFlashlamp2008";
    /**
     * Passed together with AES_KEY to AppContext.setAesKeyAndIv; the AES cipher needs the IV to be
     * exactly 16 bytes in UTF-8.
     */
    private static final String AES_IV = "flashlampIv20080";

    /**
     * Height of the main screen's bottom tab bar, in dp (dimen main_tab_height).
     */
    private static final int BOTTOM_BAR_HEIGHT_DP = 56;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        // ARouter must be initialised before any route, such as /web/CommonWebViewPage, is opened.
        ARouter.init(this);

        AppContext appContext = AppContext.getInstance();
        appContext.setMainActivityClass(MainActivity.class);
        appContext.setEcpmEnabled(true);
        appContext.setRewardRedPacketEnabled(true);
        appContext.setAesKeyAndIv(AES_KEY, AES_IV);
        // The height is given in dp, not pixels.
        appContext.setBottomHeight(BOTTOM_BAR_HEIGHT_DP);

        boolean isMainProcess = isMainProcess();
        SceneAdLaunchTask launchTask = new SceneAdLaunchTask();
        // onAppStart runs in every process and is told whether this is the main one.
        launchTask.onAppStart(this, isMainProcess);
        // initSdk comes before initAutoLaunch and onChannelReady, and all three run only in the
        // main process.
        if (isMainProcess) {
            launchTask.initSdk(this);
            launchTask.initAutoLaunch(this);
            launchTask.onChannelReady(this, ChannelStore.getChannel());
        }
    }

    /**
     * The main process is the one named after the package. When the name cannot be read, this is
     * taken to be the main process.
     */
    private boolean isMainProcess() {
        String processName = null;
        // Application.getProcessName exists from API 28; older systems search the running
        // processes for this pid instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        processName = info.processName;
                    }
                }
            }
        }
        // A secondary process named "<package>:remote" returns false; a name that could not be
        // found returns true, so the main-process setup still runs.
        return processName == null || processName.equals(getPackageName());
    }
}
