// Stand-in for the xmiles ad SDK (not served by any registry): the init parameters built by the
// app's SceneAdLaunchTask. The setters keep the SDK's obfuscated names as the app calls them; the
// stand-in keeps only what SceneAdSdk uses and ignores the other values.
package com.xmiles.sceneadsdk.adcore.core;

import android.widget.RemoteViews;

import com.xmiles.sceneadsdk.keeplive.d;

public class SceneAdParams {

    final r requestHeaderProvider;
    final RemoteViews notificationView;
    final d.e notificationCallback;
    final SceneAdSdk.e initListener;
    final String lockScreenActivity;

    private SceneAdParams(Builder builder) {
        requestHeaderProvider = builder.requestHeaderProvider;
        notificationView = builder.notificationView;
        notificationCallback = builder.notificationCallback;
        initListener = builder.initListener;
        lockScreenActivity = builder.lockScreenActivity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private r requestHeaderProvider;
        private RemoteViews notificationView;
        private d.e notificationCallback;
        private SceneAdSdk.e initListener;
        private String lockScreenActivity;

        public Builder F(boolean debug) { return this; }

        public Builder b0(int netMode) { return this; }

        public Builder A(String value) { return this; }

        public Builder q(String value) { return this; }

        public Builder I(String value) { return this; }

        public Builder J(String value) { return this; }

        public Builder K(String value) { return this; }

        public Builder j(String value) { return this; }

        public Builder l(String value) { return this; }

        public Builder t(String value) { return this; }

        public Builder h0(String productId) { return this; }

        public Builder p(boolean inReview) { return this; }

        public Builder e(String versionName) { return this; }

        public Builder f(int versionCode) { return this; }

        public Builder c(String appName) { return this; }

        public Builder a(String channel) { return this; }

        /** The class name of the app's lock-screen activity, started when the screen goes off. */
        public Builder N(String lockScreenActivity) {
            this.lockScreenActivity = lockScreenActivity;
            return this;
        }

        public Builder Z(boolean value) { return this; }

        public Builder z0(String value) { return this; }

        public Builder O(String value) { return this; }

        public Builder E0(String value) { return this; }

        public Builder s0(String value) { return this; }

        public Builder k0(String rewardUnitName) { return this; }

        /** The request header provider (SceneAdSdk.getRequestHeader). */
        public Builder i0(r provider) {
            this.requestHeaderProvider = provider;
            return this;
        }

        /** The view of the resident notification shown at init. */
        public Builder d0(RemoteViews notificationView) {
            this.notificationView = notificationView;
            return this;
        }

        /** Told when the resident notification is shown. */
        public Builder e0(d.e callback) {
            this.notificationCallback = callback;
            return this;
        }

        public Builder n(boolean value) { return this; }

        public Builder k(Class<?> activityClass) { return this; }

        public Builder w(boolean value) { return this; }

        public Builder Y(boolean value) { return this; }

        public Builder o(boolean logEnabled) { return this; }

        /** Called once the init is done. */
        public Builder j0(SceneAdSdk.e listener) {
            this.initListener = listener;
            return this;
        }

        /** Builds the parameters. */
        public SceneAdParams m() {
            return new SceneAdParams(this);
        }
    }
}
