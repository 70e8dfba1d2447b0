/*
 * Plays an ad for the id it was started with and reports that ad's ecpm to web pages as an
 * encrypted "AppReturnEcpm" message before finishing. onCreate loads the main ad. It also loads a
 * second reward ad, with a fixed request id, when a server config checked once per process allows
 * it. When the main ad closes, the reward ad is shown with a countdown, or a loading animation
 * waits for it up to a timeout. Countdown end, reward close or failure, timeout, and a main close
 * without the reward ad all end in reportEcpmAndFinish. That method can run more than once and
 * marks repeats. callbackBean carries the reported result and encryptBean the signed payload;
 * every callback shares both.
 */
package com.quavafen.web.handle.ecpm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.GsonBuilder;
import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkResultHelper;
import com.quavafen.base.test.DebugMode;
import com.quavafen.base.utils.CryptoUtils;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.base.utils.VideoTipUtils;
import com.quavafen.web.handle.ecpm.model.EcpmCallbackBean;
import com.quavafen.web.handle.ecpm.model.EcpmNetModel;
import com.quavafen.web.handle.ecpm.model.EncryptBean;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.adcore.core.bean.ErrorInfo;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import unnamed.DelayUtils;
import unnamed.EcpmListener;

/**
 * 播放视频同时获取该广告位ecpm
 *
 */
public class EcpmAdActivity extends AppCompatActivity {
    /**
     * Posted by showRewardAdOrLoading, and cancelled when the reward ad loads or fails.
     */
    private static final int TIMEOUT_MS = 15000;// 超时时间，奖励广告未回调加载结果时通过该时间结束页面
    private static final String LOG_TAG = "PLAY_VIDEO_AND_GET_ECPM";
    private String adId;

    private ViewGroup adContainer;

    private TextView titleView;
    private TextView countdownView;

    private static final int ONE_SECOND_MS = 1000;
    private EcpmListener adCallback;
    private LottieAnimationView lottieView;
    private ImageView imageView;
    /**
     * Decremented on each tick. Starting at 3, the ticks show "3s", "2s", "1s" before the finished
     * state appears.
     */
    private int countdownSeconds = 3;
    private static boolean rewardAdEnabled;
    /**
     * Static, so the config fetch runs once per process and later instances reuse its result. A
     * failed fetch leaves configChecked false, so the next instance asks again.
     */
    private static boolean configChecked;
    private static final int TICK_MS = 1500;
    private AdWorker mainAd;
    private AdWorker rewardAd;

    /**
     * Result codes set in this class: 0 encrypted, 1 encryption or network failure, 2 main ad
     * failed to load, 3 main ad failed to show, 4 same signE as the previous message.
     */
    private EcpmCallbackBean callbackBean = new EcpmCallbackBean();
    //请求ecpm接口后需要对外提供的加密bean
    private EncryptBean encryptBean = new EncryptBean();
    /**
     * signE of the last successful message from this instance; compared to detect repeats.
     */
    private String lastSignE;
    //播放视频
    private boolean adClosed;
    private boolean adLoaded;
    private boolean adFailed;

    //任务
    private int behaviorId = 5;//默认5
    /**
     * Preference key under which the video-finish count persists across launches.
     */
    private String showCountKey = "KEY_REWARDED_AD_SHOW_COUNT";

    /**
     * 倒计时结束后上报ecpm，完毕退出
     */
    private CountDownTimer countDownTimer = new CountDownTimer(ONE_SECOND_MS * 5, TICK_MS) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (countdownView == null || isDestroyed() || isFinishing()) {
                return; // 页面已销毁则不再更新
            }
            if (countdownSeconds > 0) {
                countdownView.setText(String.format("%ds", countdownSeconds));
            } else {
                imageView.setImageResource(R.drawable.huyi_ecpm_splash_loading_2);
                countdownView.setVisibility(View.GONE);
                titleView.setText("奖励计算完成");
            }
            countdownSeconds--;
        }

        @Override
        public void onFinish() {
            if (isDestroyed() || isFinishing() || countdownView == null) {
                return;
            }
            // Countdown end is one of several routes into reportEcpmAndFinish; the reward ad's
            // close is another.
            reportEcpmAndFinish();
        }
    };
    /**
     * Fires when the reward ad neither loads nor fails within 15 s of the loading screen
     * appearing.
     */
    private Runnable timeoutTask = new Runnable() {//超时任务
        @Override
        public void run() {
            reportEcpmAndFinish();
        }
    };

    private void reportEcpmAndFinish() {
        // Keeps the larger value. With a manual 5.0 and a real 12.3, the ecpm becomes 12.3 and
        // ecpmSuccess is set. A manual 20 stays, and ecpmSuccess is not set here.
        if (mainAd != null && mainAd.getAdInfo()!=null
                && callbackBean.getEcpm() <= mainAd.getAdInfo().getEcpm()) {
            callbackBean.setEcpm(mainAd.getAdInfo().getEcpm());
            encryptBean.setSourceId(mainAd.getAdInfo().getSourceId());
            encryptBean.setEcpmSuccess(true);
        }
        // Uses the application context because finish follows immediately, while this request is
        // still in flight.
        EcpmNetModel ecpmNetModel = new EcpmNetModel(Utils.getApp());
        ecpmNetModel.fetchTimestamp(new NetworkResultHelper<Long>() {
            @Override
            public void onSuccess(Long data) {
                try {
                    //时间戳接口返回；同一次播放沿用首次的时间戳，重复回调的signE才相同
                    if (encryptBean.getTimestamp() == 0) {
                        encryptBean.setTimestamp(data);
                    }
                    encryptBean.setEcpm(callbackBean.getEcpm());
                    String aesKey = AppContext.getInstance().getAesKey();
                    String aesIv = AppContext.getInstance().getAesIv();
                    // A missing key or iv returns without sending any message.
                    if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(aesIv)) {

                        LogUtils.loge(LOG_TAG, "加密key或iv为空，请在Starbaba初始化参数传入");
                        return;
                    }
                    //关闭Html转义
                    String enStr = CryptoUtils.getInstance().encrypt(new GsonBuilder().disableHtmlEscaping().create().toJson(encryptBean), "utf-8", aesKey, aesIv);
                    callbackBean.setSignE(enStr);
                    callbackBean.setCode(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackBean.setCode(1);
                    callbackBean.setError_message("加密失败");
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                    return;
                }
                //重复的回调，code置为4
                if (callbackBean.getSignE().equals(lastSignE)) {
                    LogUtils.loge(LOG_TAG, "重复回调");
                    callbackBean.setCode(4);
                }
                SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                // Updated only on the success path; the failure branches leave it untouched.
                lastSignE = callbackBean.getSignE();
            }

            @Override
            public void onFail(CommonServerError error) {
                // A network failure sends code 1 with the signE from any earlier report left as it
                // was.
                callbackBean.setCode(1);
                callbackBean.setError_message("请求网络接口失败");
                SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
            }
        });
        // Runs right after the request starts, so the callbacks above send their message while the
        // Activity is already finishing.
        finish();
    }

    //激励视频配置
    private void loadRewardAdIfEnabled() {
        // Only the first instance asks the server. A true answer disables the reward ad, and the
        // callback skips showing it once the Activity is destroyed.
        if (!configChecked) {
            //配置接口
            EcpmNetModel model = new EcpmNetModel(getApplicationContext());
            model.fetchWaitingOpenScreenAb(new NetworkResultHelper<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    configChecked = true;
                    rewardAdEnabled = !data;
                    if (rewardAdEnabled && !isDestroyed()) {
                        showRewardAd();
                    }
                }

                @Override
                public void onFail(CommonServerError error) {

                }
            });

        } else {
            if (rewardAdEnabled) {
                showRewardAd();
            }
        }
    }

    private void showRewardAd() {
        // 如果广告已经存在,则先摧毁广告
        if (rewardAd != null) {
            //摧毁之前加载的广告
            rewardAd.destroy();
        }
        //实例化广告载体
        AdWorkerParams adWorkerParams = new AdWorkerParams();
        //设置广告容器
        adWorkerParams.setBannerContainer(adContainer);
        //实例化广告请求参数bean
        SceneAdRequest rewardAdRequest = new SceneAdRequest("50009");
        // 参数一：当前的上下文环境
        // 参数二：广告请求参数bean
        // 参数三：广告载体
        rewardAd = new AdWorker(this, rewardAdRequest, adWorkerParams);
        //设置广告事件监听器
        rewardAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                //广告数据加载成功回调
                adLoaded = true;
                DelayUtils.cancel(timeoutTask);
                // If the main ad has already closed, the user is on the loading screen, so the ad
                // is shown now. Otherwise adLoaded lets showRewardAdOrLoading show it later.
                if (adClosed && rewardAd != null) {
                    lottieView.cancelAnimation();
                    findViewById(R.id.group_loading).setVisibility(View.GONE);
                    findViewById(R.id.background).setBackgroundColor(Color.parseColor("#b3000000"));
                    findViewById(R.id.group).setVisibility(View.VISIBLE);
                    rewardAd.show(EcpmAdActivity.this);
                    countDownTimer.start();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                adFailed = true;
                //广告请求失败回调
                if (adClosed) {
                    DelayUtils.cancel(timeoutTask);
                    reportEcpmAndFinish();
                }
            }

            @Override
            public void onAdClosed() {
                //广告关闭回调
                reportEcpmAndFinish();
            }

            @Override
            public void onAdShowFailed(ErrorInfo errorInfo) {
                super.onAdShowFailed(errorInfo);
                reportEcpmAndFinish();
            }
        });

        //开始加载广告
        rewardAd.load();
    }

    private void loadMainAd() {
        // The worker is created once; every call loads again.
        if (mainAd == null) {
            //实例化广告载体
            AdWorkerParams adWorkerParams = new AdWorkerParams();
            //设置广告容器
            adWorkerParams.setBannerContainer(adContainer);
            mainAd = new AdWorker(this, new SceneAdRequest(adId), adWorkerParams, new AdListener() {

                @Override
                public void onAdLoaded() {
                    //广告数据加载成功回调
                    LogUtils.logd(LOG_TAG, "onAdLoaded");
                    if (mainAd != null) {
                        // The ad is shown as soon as it loads. ecpm is recorded only when ad info
                        // is available.
                        mainAd.show(EcpmAdActivity.this);
                        if (mainAd.getAdInfo() != null) {
                            double ecpm = mainAd.getAdInfo().getEcpm();
                            LogUtils.logd(LOG_TAG, "onAdLoaded ecpm=" + ecpm);
                            if (adCallback != null) {
                                adCallback.onLoaded(adId, ecpm);
                            }
                            // In debug mode, a stored "input_ecpm" other than -1 replaces the real
                            // ecpm and leaves ecpmSuccess unset.
                            if (DebugMode.isEnabled() && PreferenceUtils.getFloat("input_ecpm", -1.0F) != -1.0F) {
                                float inputEcpm = PreferenceUtils.getFloat("input_ecpm", -1.0F);
                                LogUtils.logd(LOG_TAG, "手输ecpm=" + inputEcpm);
                                //手输ecpm参与加密
                                callbackBean.setEcpm(inputEcpm);
                                encryptBean.setSourceId(mainAd.getAdInfo().getSourceId());
                                ToastUtils.showShort("使用了手输ecpm-" + inputEcpm);
                            } else {
                                callbackBean.setEcpm(ecpm);
                                encryptBean.setSourceId(mainAd.getAdInfo().getSourceId());
                                encryptBean.setEcpmSuccess(true);
                            }
                        }
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    //广告请求失败回调
                    DelayUtils.postDelayed(() -> finishActivity(), 1500L);
                    callbackBean.setCode(2);
                    callbackBean.setError_message(reason);
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                }

                @Override
                public void onAdShowed() {
                    //广告展示回调
                    if (AppContext.getInstance().isRewardRedPacketEnabled()) {
                        VideoTipUtils.with(EcpmAdActivity.this)
                                .show("看完整视频即可开启红包奖励", R.mipmap.huyi_icon_video_tip_redpacket);
                    }
                }

                @Override
                public void onAdShowFailed() {
                    //广告展示失败回调
                    DelayUtils.postDelayed(() -> finishActivityOnShowFail(), 1500L);
                    callbackBean.setCode(3);
                    callbackBean.setError_message("广告播放失败");
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                }

                private void finishActivityOnShowFail() {
                    EcpmAdActivity.this.finish();
                }

                private void finishActivity() {
                    EcpmAdActivity.this.finish();
                }

                @Override
                public void onAdClicked() {
                    //广告展示被点击回调
                    if (adCallback != null) {
                        adCallback.onClicked(adId);
                    }
                    if(AppContext.getInstance()==null){
                        return;
                    }
                    String ecpmAdId = AppContext.getInstance().getEcpmAdId();
                    // Either of the two AdIds values triggers behavior 1015 with "1"; any other id
                    // triggers nothing.
                    if (ecpmAdId.isEmpty()) {
                        return;
                    }
                    if (ecpmAdId.equals(AdIds.SECONDARY_AD_ID)) {
                        SceneAdSdk.triggerBehavior(1015, String.valueOf(1));
                    } else if (ecpmAdId.equals(AdIds.PRIMARY_AD_ID)) {
                        //点击广告
                        SceneAdSdk.triggerBehavior(1015, String.valueOf(1));
                    }
                }

                @Override
                public void onAdClosed() {
                    //广告关闭回调
                    LogUtils.logd(LOG_TAG, "onAdClosed ");
                    // Set before branching, so the reward listener knows the user has moved on
                    // from the main ad.
                    adClosed = true;
                    if (adCallback != null) {
                        adCallback.onClosed(adId);
                    }
                    // Read at close time; if the config has not arrived yet, the flag is still
                    // false and the report goes out directly.
                    if (rewardAdEnabled) {
                        showRewardAdOrLoading();
                    } else {
                        reportEcpmAndFinish();
                    }
                }

                @Override
                public void onVideoFinish() {
                    //视频播放结束
                    int showCount = PreferenceUtils.getInt(showCountKey, 0) + 1;
                    //看视频广告的行为
                    SceneAdSdk.triggerBehavior(behaviorId, showCount + "");
                    PreferenceUtils.putInt(showCountKey, showCount);
                    if (AppContext.getInstance().isRewardRedPacketEnabled()) {
                        VideoTipUtils.with(EcpmAdActivity.this).dismiss();
                    }
                    if (adCallback != null) {
                        adCallback.onVideoFinished(adId);
                    }
                }
            });
        }

        //开始加载广告
        mainAd.load();
    }

    private void showRewardAdOrLoading() {
        // 奖励广告已加载则直接展示
        if (adLoaded) {
            // Reward ad ready: show the dimmed overlay and the ad, then start the countdown.
            findViewById(R.id.background).setBackgroundColor(Color.parseColor("#b3000000"));
            findViewById(R.id.group).setVisibility(View.VISIBLE);
            rewardAd.show(this);
            countDownTimer.start();
        } else {
            //奖励广告未就绪：加载失败则重新加载，显示loading动画并开始超时计时
            if (adFailed) {
                // A failed reward ad is reloaded once; the timeout below ends the wait whatever
                // the outcome.
                showRewardAd();
            }
            findViewById(R.id.group_loading).setVisibility(View.VISIBLE);
            lottieView.setAnimation("lottie/ecpm/loading.json");
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
            lottieView.setRepeatMode(LottieDrawable.RESTART);
            lottieView.playAnimation();
            DelayUtils.postDelayed(timeoutTask, TIMEOUT_MS);
        }
    }

    /**
     * 启动本页面的方法
     *
     * @param context 上下文
     * @param adId    广告id
     */
    public static void start(Context context, String adId) {
        Intent intent = new Intent(context, EcpmAdActivity.class);
        // No FLAG_ACTIVITY_NEW_TASK is added, so callers without an Activity context must start it
        // differently.
        intent.putExtra("adId", adId);
        context.startActivity(intent);
    }

    private void initView() {
        adContainer = findViewById(R.id.fl_ad_container);
        titleView = findViewById(R.id.tv_title);
        countdownView = findViewById(R.id.tv_countdown);
        lottieView = findViewById(R.id.lottie_view);
        imageView = findViewById(R.id.imageview);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huyi_activity_ecpm_ad);
        Intent intent = getIntent();
        adId = intent.getStringExtra("adId");
        // Putting adId into encryptBean makes it part of the signed payload.
        encryptBean.setAdId(adId);
        // May be null; every use checks it.
        adCallback = AppContext.getInstance().getEcpmListener();
        initView();
        // The main ad loads first, and the reward config and load follow, so the reward ad can
        // load while the main ad plays.
        loadMainAd();
        loadRewardAdIfEnabled();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainAd != null) {
            // Releases both ad workers when the page goes away.
            mainAd.destroy();
        }
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {

    }
}
