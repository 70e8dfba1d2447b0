/*
 * Full-screen activity that loads and shows one ad for the id it was started with, then reports an
 * ecpm value to the web page as an AppReturnEcpm message. onCreate reads the extras, sets the tip
 * text and calls loadAd, which builds the AdWorker. Its listener records ecpm and source id on one
 * shared callback bean and one shared payload bean. When the video finishes or the ad closes,
 * reportEcpm fetches a server timestamp, encrypts the payload into signE and posts the result;
 * failures post codes 1 to 3 instead. lastSignE makes a second report of the same play go out with
 * code 4.
 */
package com.quavafen.web.handle.ecpm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.GsonBuilder;
import com.quavafen.base.AppContext;
import com.quavafen.base.R;
import com.quavafen.base.network.CommonServerError;
import com.quavafen.base.network.NetworkResultHelper;
import com.quavafen.base.test.DebugMode;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.web.handle.ecpm.model.EcpmCallbackBean;
import com.quavafen.web.handle.ecpm.model.EcpmNetModel;
import com.quavafen.web.handle.ecpm.model.EncryptBean;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.adcore.core.SceneAdSdk;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.base.utils.log.LogUtils;

import unnamed.DelayUtils;

public class EcpmSplashAdActivity extends AppCompatActivity {

    private static final String TAG = "PLAY_VIDEO_AND_GET_ECPM";
    public String adTips;

    private FrameLayout adContainer;
    private TextView tipsView;

    public String adId;
    /**
     * Created on the first loadAd. The listener reads its ad info for ecpm and source id.
     */
    private AdWorker adWorker;
    private static final int AD_SHOW_DELAY_MS = 1000;
    private static final int AD_FAIL_DELAY_MS = 1500;


    /**
     * signE of the last report posted by this instance; an equal signE on a later report marks it
     * as a repeat.
     */
    private String lastSignE;

    private void initView() {
        adContainer = findViewById(R.id.fl_ad_container);
        tipsView = findViewById(R.id.tv_ad_tips);
        tipsView.setText(adTips);
    }

    /**
     * Signs and posts the result for one play, then closes the activity.
     */
    private void reportEcpm(EcpmCallbackBean callbackBean, EncryptBean encryptBean){

        // Lifts the reported ecpm to the ad's own value when that value is at least as high, and
        // marks the payload successful. For example, a debug value of 5.0 against an ad ecpm of
        // 8.0 becomes 8.0, while 12.0 is kept.
        if (adWorker != null && adWorker.getAdInfo() != null && callbackBean.getEcpm() <= adWorker.getAdInfo().getEcpm()) {
            callbackBean.setEcpm(adWorker.getAdInfo().getEcpm());
            encryptBean.setSourceId(adWorker.getAdInfo().getSourceId());
            encryptBean.setEcpmSuccess(true);
        }

        // The server timestamp is fetched first; signing and posting happen only in its callback.
        EcpmNetModel ecpmNetModel = new EcpmNetModel(Utils.getApp());
        ecpmNetModel.fetchTimestamp(new NetworkResultHelper<Long>() {
            @Override
            public void onSuccess(Long data) {


                try {
                    // The first report's server time is kept, so the repeat of one play signs
                    // the same payload and is caught below.
                    if (encryptBean.getTimestamp() == 0) {
                        encryptBean.setTimestamp(data);
                    }
                    encryptBean.setEcpm(callbackBean.getEcpm());
                    String e_key = AppContext.getInstance().getEncryptKey();
                    String e_iv = AppContext.getInstance().getEncryptIv();

                    // Without both a key and an iv the method returns before posting anything, and
                    // lastSignE stays unchanged.
                    if(TextUtils.isEmpty(e_key) ||TextUtils.isEmpty(e_iv)) {
                        LogUtils.loge(TAG,"加密key或iv为空，请在Starbaba初始化参数传入");
                        return ;
                    }

                    // The server timestamp goes into the signed JSON; both reports of one play
                    // carry the first one.
                    callbackBean.setSignE(com.quavafen.base.utils.EncryptUtils.getInstance().encrypt(new GsonBuilder().disableHtmlEscaping().create().toJson(encryptBean), "utf-8", e_key, e_iv));
                    // Code 0 is set before the duplicate check, which may replace it with 4.
                    callbackBean.setCode(0);

                } catch (Exception e) {
                    e.printStackTrace();
                    callbackBean.setCode(1);
                    callbackBean.setError_message("加密失败");
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                    return;
                }

                // Equal signatures mean the same payload was signed twice. This happens when
                // onVideoFinish and onAdClosed both report one play with unchanged ecpm and source
                // id; the message still goes out, but with code 4.
                if(callbackBean.getSignE().equals(lastSignE)) {
                    LogUtils.loge(TAG,"重复回调");
                    callbackBean.setCode(4);
                }

                SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                // Set only after posting, so the first report of this instance compares against
                // null and keeps code 0.
                lastSignE = callbackBean.getSignE();
            }

            @Override
            public void onFail(CommonServerError error) {

                // A failed timestamp request posts code 1 with no signature and leaves lastSignE
                // unchanged.
                callbackBean.setCode(1);
                callbackBean.setError_message("请求网络接口失败");
                SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
            }
        });

        // Runs right after the request is queued, not in its callback.
        finish();

    }

    private void loadAd() {
        // Every listener callback of this load shares these two beans, so the values set on load
        // or on video finish are what reportEcpm later signs.
        final EcpmCallbackBean callbackBean = new EcpmCallbackBean();
        final EncryptBean encryptBean = new EncryptBean();
        encryptBean.setAdId(adId);

        // The worker is built once per activity. A repeated loadAd would reuse it, and its
        // listener would stay bound to the first call's beans.
        if (adWorker == null) {
            AdWorkerParams params = new AdWorkerParams();
            // The ad renders into adContainer, so initView must run before this.
            params.setBannerContainer(adContainer);
            adWorker = new AdWorker(this, new SceneAdRequest(adId), params, new AdListener() {
                @Override
                public void onAdLoaded() {
                    LogUtils.logd(TAG, "onAdLoaded");
                    if (adWorker != null) {
                        // Shows the ad as soon as it loads, then records its ecpm and source id at
                        // once, so a close before the video ends still reports them.
                        adWorker.show(EcpmSplashAdActivity.this);
                        if (adWorker.getAdInfo() != null) {
                            LogUtils.logd(TAG, "onAdLoaded ecpm=" + adWorker.getAdInfo().getEcpm());

                            // In debug mode, a stored input_ecpm other than the -1 default
                            // replaces the ad's ecpm and leaves isEcpmSuccess false.
                            if (DebugMode.isEnabled() && PreferenceUtils.getFloat("input_ecpm", -1.0F) != -1.0F){
                                float ecpm = PreferenceUtils.getFloat("input_ecpm", -1.0F);
                                LogUtils.logd(TAG, "手输ecpm=" + ecpm);
                                callbackBean.setEcpm(ecpm);
                                encryptBean.setSourceId(adWorker.getAdInfo().getSourceId());
                                ToastUtils.showShort("使用了手输ecpm-"+ecpm);
                            }else {
                                callbackBean.setEcpm(adWorker.getAdInfo().getEcpm());
                                encryptBean.setSourceId(adWorker.getAdInfo().getSourceId());
                                encryptBean.setEcpmSuccess(true);
                            }
                        }
                    }
                }

                @Override
                public void onAdShowFailed() {
                    // Schedules finish after AD_FAIL_DELAY_MS (1500 ms) and posts code 3 at once.
                    DelayUtils.runDelayed(EcpmSplashAdActivity.this::finishAfterShowFail, AD_FAIL_DELAY_MS);
                    callbackBean.setCode(3);
                    callbackBean.setError_message("广告播放失败");
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                }

                @Override
                public void onAdFailed(String errMsg) {
                    // Load failure takes the same delayed finish and posts code 2 with the SDK's
                    // error text.
                    DelayUtils.runDelayed(EcpmSplashAdActivity.this::finishAfterFail, AD_FAIL_DELAY_MS);

                    callbackBean.setCode(2);
                    callbackBean.setError_message(errMsg);
                    SceneAdSdk.notifyWebPageMessage("AppReturnEcpm", new GsonBuilder().disableHtmlEscaping().create().toJson(callbackBean));
                }

                @Override
                public void onAdClosed() {
                    LogUtils.logd(TAG, "onAdClosed ");
                    // Reports whatever was recorded so far. If no ecpm was set it is still 0, so
                    // the check in reportEcpm takes the ad info's value when one exists.
                    reportEcpm(callbackBean,encryptBean);

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onVideoFinish() {
                    // Refreshes ecpm and source id from the ad info at video end, then reports. A
                    // close that follows signs the same values again, which the duplicate check
                    // flags.
                    if (adWorker != null && adWorker.getAdInfo() != null) {

                        LogUtils.logd(TAG, "onVideoFinish ecpm=" + adWorker.getAdInfo().getEcpm());

                        if (DebugMode.isEnabled() && PreferenceUtils.getFloat("input_ecpm", -1.0F) != -1.0F){
                            float ecpm = PreferenceUtils.getFloat("input_ecpm", -1.0F);
                            LogUtils.logd(TAG, "手输ecpm=" + ecpm);
                            callbackBean.setEcpm(ecpm);
                            encryptBean.setSourceId(adWorker.getAdInfo().getSourceId());
                            ToastUtils.showShort("使用了手输ecpm-"+ecpm);
                            // With a debug value the method returns before reporting, so in that
                            // mode only onAdClosed sends a report.
                            return;
                        }else {
                            callbackBean.setEcpm(adWorker.getAdInfo().getEcpm());
                            encryptBean.setSourceId(adWorker.getAdInfo().getSourceId());
                            encryptBean.setEcpmSuccess(true);
                        }


                    }

                    // Also reached when the ad info is missing, in which case it reports the
                    // values onAdLoaded recorded.
                    reportEcpm(callbackBean,encryptBean);
                }

            });
        }

        adWorker.load();
    }


    /**
     * Both finish helpers run through DelayUtils after the failure delay.
     */
    private void finishAfterFail() {
        finish();
    }

    private void finishAfterShowFail() {
        finish();
    }


    /**
     * Both extras are read back in onCreate, and adTips becomes the text of the tips view.
     */
    public static void start(Context context,String adTips,String adId) {
        Intent intent = new Intent(context, EcpmSplashAdActivity.class);
        intent.putExtra("adTips", adTips);
        intent.putExtra("adId", adId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain fl_ad_container and tv_ad_tips, which initView looks up.
        setContentView(R.layout.huyi_activity_ecpm_splash_ad);
        adTips = getIntent().getStringExtra("adTips");
        adId = getIntent().getStringExtra("adId");
        initView();
        // Must follow initView, because the worker params take adContainer.
        loadAd();
    }


}
