/*
 * Sets up the ad platform SDK, a search SDK and a content SDK at each stage of the app's launch
 * sequence by overriding hooks of BaseLaunchTask. createSceneAdParams builds the parameter object
 * from debug flags, version constants, the channel and the review state, and installs callbacks
 * for request headers, notification stats and starting the search SDK. initSdk and onChannelReady
 * both apply the same search settings through configureSearch, and onChannelReady then preloads
 * ads. onAppStart records a start event and initialises the content SDK only in the main process,
 * while initAutoLaunch runs the base behaviour only when a stored preference is on.
 */
package com.quavafen.flashlamp.scenead;

import android.app.Application;
import android.text.TextUtils;

import cn.pelvolix.search.SongSdk;

import com.quavafen.base.network.NetParams;
import com.quavafen.base.test.DebugMode;
import com.quavafen.base.utils.LogUtil;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.flashlamp.FlashlampConstants;
import com.quavafen.flashlamp.R;
import com.quavafen.launch.BaseLaunchTask;
import com.xmiles.content.ContentParams;
import com.xmiles.content.ContentSdk;
import com.xmiles.sceneadsdk.adcore.core.SceneAdParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.adcore.core.r;
import com.xmiles.sceneadsdk.keeplive.d;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import unnamed.ChannelStore;
import unnamed.ClickEvent;
import unnamed.LogTags;
import unnamed.NotifyConfigProvider;
import unnamed.ReviewState;
import unnamed.StatTracker;
import unnamed.ThreadUtils;

public class SceneAdLaunchTask extends BaseLaunchTask {

    /**
     * Sets the same three search SDK values on every call, so calling it from both initSdk and
     * onChannelReady applies identical settings twice.
     */
    private void configureSearch() {
        SongSdk.setLockScreenEnabled(true);
        SongSdk.setSceneEnabled(true);
        SongSdk.setAbGroup("2");
    }

    @Override
    public SceneAdParams createSceneAdParams(Application application) {
        // The flag given to Z is true only when ChannelStore returns a non-empty channel that is
        // not restricted; an empty or null channel yields false.
        return SceneAdParams.builder()
                .F(DebugMode.isDebug())
                .b0(DebugMode.isReleaseServer() ? 0 : 1)
                .A("YOUR_APP_ID_1")
                .q("YOUR_APP_ID_2")
                .I("YOUR_APP_ID_3")
                .J("YOUR_APP_KEY_1")
                .K("YOUR_APP_KEY_2")
                .j("YOUR_SDK_KEY")
                .l("YOUR_APP_ID_4")
                .t("")
                .h0("YOUR_PRODUCT_ID")
                .p(ReviewState.isInReview(application))
                .e(FlashlampConstants.VERSION_NAME)
                .f(FlashlampConstants.VERSION_CODE)
                .c(application.getResources().getString(R.string.app_name))
                .a(ChannelStore.getChannel())
                .N(FlashlampConstants.LOCK_SCREEN_ACTIVITY)
                .Z(!(TextUtils.isEmpty(ChannelStore.getChannel()) ||ChannelStore.isRestrictedChannel()))
                .z0("")
                .O("46")
                .E0("")
                .s0("")
                .k0("现金豆")
                .i0(new r() {
                    @Override
                    public JSONObject getRequestHeader() {
                        // Returns whatever NetParams builds for the application at the moment the
                        // header is requested, not a value captured when the params were built.
                        return NetParams.getRequestPheadJson(application);
                    }
                })
                .d0(NotifyConfigProvider.provide())
                .e0(new d.e() {
                    @Override
                    public void b(String s, String s1) {
                        StatTracker.trackNotificationShow("通知栏展示");
                    }

                    @Override
                    public void c(String type, String scene) {
                        StatTracker.trackNotificationClick("通知栏点击", "首页");

                        // Posted sticky so that a subscriber registered after the click still
                        // receives it; the delayed task removes the same instance after 10 * 1000
                        // ms = 10 seconds so that later subscribers do not see an old click.
                        ClickEvent event = new ClickEvent("首页");
                        EventBus.getDefault().postSticky(event);
                        ThreadUtils.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().removeStickyEvent(event);
                            }
                        }, 10 * 1000);
                    }

                    @Override
                    public void a(String scene) {

                    }
                })
                .n(false)
                .k(BeforeLogoutHint.class)
                .w(true)
                .Y(true)
                .o(DebugMode.isDebug())
                .j0(new SceneAdSdk.e() {
                    @Override
                    public void a() {
                        // 搜索的SDK
                        if (!ChannelStore.isRestrictedChannel()) {
                            SongSdk.init();
                        }
                    }
                })
                .m();
    }

    @Override
    public void initSdk(Application application) {
        super.initSdk(application);
        // 搜索的SDK
        configureSearch();
    }

    @Override
    public void initAutoLaunch(Application application) {
        // When the AUTO_LAUNCH_OPEN preference is false, the base auto-launch is skipped entirely,
        // including the log line.
        if (PreferenceUtils.getBoolean("AUTO_LAUNCH_OPEN")) {
            LogUtil.log(LogTags.TAG, "开启应用回拉");
            super.initAutoLaunch(application);
        }
    }

    @Override
    public void onAppStart(Application application, boolean isMainProcess) {
        super.onAppStart(application, isMainProcess);
        // Start tracking and content SDK init happen once, in the main process.
        if (isMainProcess) {
            StatTracker.trackAppStart("启动APP");
            // 应用启动 开始sdk
            ContentSdk.init(application, ContentParams.newBuilder().debug(DebugMode.isDebug()).build());
        }
    }

    @Override
    public void onChannelReady(Application application, String channelName) {
        super.onChannelReady(application, channelName);

        // 搜索的SDK
        configureSearch();

        // Runs after the search settings are reapplied, once the channel name is known.
        SceneAdSdk.preLoadAd();
    }

}
