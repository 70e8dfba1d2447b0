/*
 * Drives the flashlight screen. Two buttons toggle either a steady light or an SOS pattern with a
 * looping alarm sound, and a seek bar sets the SOS speed, which is saved when SOS starts. initView
 * wires the buttons and prepares the sound, and each click handler switches off the other mode
 * before toggling its own. A sticky EventBus event can build a one-time ad; once that ad is ready,
 * the first switch-on shows it, and closing it turns the light on. Whenever the page becomes
 * visible it shows an estimated battery time and, unless ads are off, loads a bottom banner.
 */
package com.quavafen.flashlight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.flashlight.databinding.FragmentFlashlightBinding;
import com.quavafen.flashlamp.widget.FlashSeekbar;
import com.tools.base.widgets.HomeBottomBannerAdStyle;
import com.xmiles.sceneadsdk.adcore.ad.data.result.NativeAd;
import com.xmiles.sceneadsdk.adcore.ad.listener.AdListener;
import com.xmiles.sceneadsdk.adcore.ad.view.style.INativeAdRender;
import com.xmiles.sceneadsdk.adcore.core.AdWorker;
import com.xmiles.sceneadsdk.adcore.core.AdWorkerParams;
import com.xmiles.sceneadsdk.base.common.ad.SceneAdRequest;
import com.xmiles.sceneadsdk.utils.PxUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdPreloadEvent;
import unnamed.ChannelStore;
import unnamed.FlashlightManager;
import unnamed.SosController;
import unnamed.StatisticsUtils;

public class FlashLightFragment extends BaseFragment {
    /**
     * Created in onCreateView; setUserVisibleHint checks it for null because that callback can
     * arrive before any view exists.
     */
    FragmentFlashlightBinding binding;
    /**
     * Current light and SOS states; each click handler turns one off before toggling the other, so
     * taps alone never leave both on.
     */
    boolean flashOn = false, sosOn = false;
    /**
     * Looping alarm for SOS; null until initView creates it and again after onDestroyView releases
     * it, and every use checks for null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Seek bar progress, 0..40 after initView; converted to the SosController argument only when
     * SOS starts.
     */
    private int sosSpeed = 0;
    private AdWorker bannerAd;
    /**
     * One-time ad for the first switch-on, built only by preLoadAd.
     */
    private AdWorker preloadAd;
    /**
     * Preference flag set once that ad has shown; while it is true, preLoadAd builds no new ad
     * worker.
     */
    private static final String FLASH_SWITCH_AD_KEY = "flash_switch_ad";
    /**
     * Guards loadBannerAd against overlapping requests; the banner listener clears it when a load
     * succeeds or fails.
     */
    private boolean bannerLoading = false;
    /**
     * Set when the switch ad is shown and never cleared in this class, so onFlashClick takes the
     * ad path at most once per fragment instance.
     */
    private boolean preloadAdShowing;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentFlashlightBinding.inflate(inflater, container, false);
        // Registering here delivers the last sticky AdPreloadEvent straight to preLoadAd, so an
        // event posted before this screen existed still builds the ad; onDestroyView unregisters
        // to balance it.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stop, then release the native player; nulling it makes later SOS toggles skip the sound.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        SosController.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Covers a page that was already visible before the view existed; the guard in
        // loadBannerAd stops this path and setUserVisibleHint from starting two loads at once.
        if (getUserVisibleHint()) {
            binding.tvOvertime.setText(getRemainingBatteryTime());
            if (!ChannelStore.isAdFree()) {
                loadBannerAd();
            }
        }
    }

    /**
     * Turns the light on or off through FlashlightManager and swaps the switch icon to match; only
     * switching on is counted as feature use.
     */
    private void switchFlash(boolean switchOn) {
        if (!switchOn) {
            flashOn = false;
            FlashlightManager.instance.turnOff();
            binding.tvSwitch.setImageResource(R.mipmap.switch_flashlight_close);
        } else {
            StatisticsUtils.trackFeature("手电筒");
            flashOn = true;
            FlashlightManager.instance.turnOn();
            binding.tvSwitch.setImageResource(R.mipmap.switch_flashlight_open);
        }
    }

    /**
     * Starting saves the chosen speed and locks the seek bar, so the speed stays fixed while the
     * pattern runs; stopping unlocks it.
     */
    private void switchSos(boolean switchOn) {
        if (!switchOn) {
            sosOn = false;
            SosController.stop();
            if (mediaPlayer != null) {
                // Pause rather than stop keeps the player prepared, so a later start can resume
                // the sound without preparing it again.
                mediaPlayer.pause();
            }
            binding.tvSos.setBackgroundResource(R.mipmap.bg_flashlight_sos_close);
            binding.tvSos.setTextColor(0xffa5abbb);
            binding.sbSpeed.setSeekEnabled(true);
        } else {
            StatisticsUtils.trackFeature("SOS");
            sosOn = true;
            // Higher seek values give a smaller argument: progress 0 gives 1.2, the default 20
            // gives 1.0, and the maximum 40 gives 0.8.
            SosController.start(1.2f - sosSpeed / 100f);
            PreferenceUtils.putInt("flashlight_sos_speed", sosSpeed);
            if (mediaPlayer != null) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
            binding.tvSos.setBackgroundResource(R.mipmap.bg_flashlight_sos_open);
            binding.tvSos.setTextColor(0xffffffff);
            binding.sbSpeed.setSeekEnabled(false);
        }
    }

    @SuppressLint("DefaultLocale")
    private String getRemainingBatteryTime() {
        if (getContext() == null) {
            // Returned as the display text when the fragment has no context.
            return "获取失败";
        }
        BatteryManager mBatteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        // capacity is the battery percentage; for example, 47 gives 47 / 20 = 2 hours and (47 %
        // 20) * 3 = 21 minutes, and 100 gives 5 hours 0 minutes.
        int capacity = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // Estimate: three minutes of light per percent of battery capacity
        return String.format("%d小时%d分钟", capacity / 20, (capacity % 20) * 3);
    }

    private void loadBannerAd() {
        // A second call while a request is in flight returns at once; only the listener below
        // resets the flag.
        if (!bannerLoading) {
            bannerLoading = true;
        } else {
            return;
        }
        Activity activity = getActivity();
        AdWorkerParams params = new AdWorkerParams();
        // The render factory wraps each banner in a style whose close button hides the container.
        params.setCusStyleRenderFactory(this::createBannerStyle);
        params.setBannerContainer(binding.adBottomContainer);
        bannerAd = new AdWorker(activity, new SceneAdRequest("20009"), params, new AdListener() {
            @Override
            public void onAdClicked() {
                StatisticsUtils.trackEvent("手电筒TAB", "底部信息流广告", "");
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                bannerLoading = false;
            }

            @Override
            public void onAdLoaded() {
                bannerLoading = false;

                // Shows the banner only when the worker, the captured activity and the binding all
                // exist; old views are removed first so repeated loads do not stack banners.
                if (bannerAd != null && activity != null && binding != null) {
                    binding.adBottomContainer.removeAllViews();
                    binding.adBottomContainer.setVisibility(View.VISIBLE);
                    bannerAd.show(activity);
                }
            }
        });
        bannerAd.load();
    }

    private INativeAdRender createBannerStyle(int style, Context context, ViewGroup container, NativeAd nativeAd) {
        HomeBottomBannerAdStyle bannerAdStyle = new HomeBottomBannerAdStyle(context, container);
        bannerAdStyle.setOnCloseListener(this::hideBannerAd);
        return bannerAdStyle;
    }

    private void onSosClick(View view) {
        StatisticsUtils.trackEvent("手电筒TAB", "SOS按钮", "20");
        // The steady light goes off first so it never runs alongside SOS.
        if (flashOn) {
            switchFlash(false);
        }
        switchSos(!sosOn);
    }

    private void onFlashClick(View view) {
        StatisticsUtils.trackEvent("手电筒TAB", "手电筒按钮", "20");
        if (sosOn) {
            switchSos(false);
        }
        // On a switch-on with a loaded ad, the ad is shown instead of the light, and onAdClosed in
        // preLoadAd then turns the light on; switching off, or having no ready ad, toggles the
        // light directly.
        if (!flashOn && preloadAd != null && !preloadAdShowing && preloadAd.isReady()) {
            preloadAdShowing = true;
            preloadAd.show(getActivity());
        } else {
            switchFlash(!flashOn);
        }
    }

    private void onSosSpeedChanged(FlashSeekbar seekBar, int progress) {
        // Only stored here; the new speed takes effect the next time SOS starts, since the seek
        // bar is locked while SOS runs.
        this.sosSpeed = progress;
    }

    private void hideBannerAd() {
        // Hidden, not removed; onAdLoaded makes the container visible again on the next banner.
        binding.adBottomContainer.setVisibility(View.GONE);
    }

    /**
     * Custom-view toast near the top-start corner, 10dp in and 100dp down, shown when the switch
     * ad appears to signal that the light is coming on.
     */
    private void showStartingToast() {
        Toast toast = new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.START | Gravity.TOP, PxUtils.dip2px(10), PxUtils.dip2px(100));
        TextView tvTips = new TextView(getActivity());
        tvTips.setText("手电筒开启中……");
        tvTips.setBackgroundResource(R.drawable.toast_bg_tips);
        int padding = PxUtils.dip2px(4);
        tvTips.setPadding(padding, padding, padding, padding);
        tvTips.setTextColor(Color.WHITE);
        toast.setView(tvTips);
        toast.show();
    }

    private void initView() {
        // With no activity, nothing is wired up, so the buttons get no listeners and no sound is
        // prepared.
        if (getActivity() == null) {
            return;
        }
        FlashlightManager.instance.init(getActivity().getApplicationContext());
        binding.tvSos.setOnClickListener(this::onSosClick);
        binding.tvSwitch.setOnClickListener(this::onFlashClick);
        // Progress range is 0..40; the saved speed defaults to 20 when none has been stored.
        binding.sbSpeed.setMax(40);
        binding.sbSpeed.setOnProgressChangeListener(this::onSosSpeedChanged);
        binding.sbSpeed.setProgress(PreferenceUtils.getInt("flashlight_sos_speed", 20));
        try {
            if (getContext() != null) {
                // The player is prepared asynchronously from the bundled alarm asset; any failure
                // is swallowed, and the button listeners are already set by then.
                mediaPlayer = new MediaPlayer();
                AssetFileDescriptor afd = getContext().getAssets().openFd("play/alarm.m4a");
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own copy of the descriptor.
                afd.close();

                mediaPlayer.prepareAsync();
            }
        } catch (Throwable ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void preLoadAd(AdPreloadEvent event) {
        // Skipped when ads are off for the channel or the switch ad has already been shown once.
        if (!ChannelStore.isAdFree() && !PreferenceUtils.getBoolean(FLASH_SWITCH_AD_KEY, false)) {
            preloadAd = new AdWorker(getContext(), new SceneAdRequest(event.adId),
                    null, new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailed(String msg) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The light turns on only when the ad closes, completing the tap that showed
                    // the ad.
                    switchFlash(true);
                }

                @Override
                public void onAdShowed() {
                    // Persisting the flag stops future events from building another switch ad.
                    PreferenceUtils.putBoolean(FLASH_SWITCH_AD_KEY, true);
                    showStartingToast();
                }
            });
            preloadAd.load();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists, hence the binding null checks; onViewCreated
        // then does what was skipped here.
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible, the view is counted and the battery estimate is
        // refreshed.
        if (isVisibleToUser) {
            StatisticsUtils.trackPageView("手电筒");
            if (binding != null) {
                binding.tvOvertime.setText(getRemainingBatteryTime());
            }

            if (binding != null && !ChannelStore.isAdFree()) {
                loadBannerAd();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
