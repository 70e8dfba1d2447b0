/*
 * Template for app start-up. The base gives empty hooks and one fixed action, initSdk, which asks
 * the subclass for the SDK parameters and passes them straight to SceneAdSdk.init. Subclasses
 * override only the hooks they need. Nothing here enforces the call order; the Application that
 * drives the task keeps it.
 */
package com.quavafen.launch;

import android.app.Application;

import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;

/**
 * Start-up task driven by the Application, in this order: onAppStart (every process), then in the
 * main process initSdk, initAutoLaunch and onChannelReady. Subclasses supply the ad SDK parameters
 * and hook into each step.
 */
public abstract class BaseLaunchTask {

    /**
     * The ad SDK parameters; read once, by initSdk.
     */
    public abstract SceneAdParams createSceneAdParams(Application application);

    /**
     * Runs first, in every process of the app.
     */
    public void onAppStart(Application application, boolean isMainProcess) {
    }

    /**
     * Initialises the ad SDK with createSceneAdParams.
     */
    public void initSdk(Application application) {
        // createSceneAdParams is called anew on each initSdk call, so calling initSdk twice builds
        // the parameters twice.
        SceneAdSdk.init(application, createSceneAdParams(application));
    }

    /**
     * Hook for the app pull-back; the base has nothing to switch on.
     */
    public void initAutoLaunch(Application application) {
    }

    /**
     * Runs once the install channel is known.
     */
    public void onChannelReady(Application application, String channelName) {
    }
}
