package cn.pelvolix.search.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongTimeTaskConfig;
import cn.pelvolix.search.common.AdScheduler;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.utils.SongHandlerUtils;

import com.blankj.utilcode.util.CleanUtils;

import unnamed.SongStartTask;
import unnamed.SongStartWithCodeTask;

/**
 * Demo screen that opens each ad scene from its button, optionally after a delay typed in seconds.
 * Test mode can only be toggled once the SDK is initialized.
 */
public class SongDemoActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    public EditText startDelayInput;

    public CheckBox testModeCheckBox;
    public TextView noInitTipsView;

    /**
     * 查找可用的 定时拉回 数据
     *
     * @return 可用的 定时拉回 数据，没有则返回空
     */
    private SongTimeTaskConfig findValidTimeTaskConfig() {

        // A missing config or an empty list returns null, so the caller falls back to its built-in
        // pullback extras.
        if (SongSdk.getLockConfig() == null || SongSdk.getLockConfig().getTimeTaskConfigs() == null
                || SongSdk.getLockConfig().getTimeTaskConfigs().size() <= 0) {
            return null;
        }

        List<SongTimeTaskConfig> timeTaskConfigs = SongSdk.getLockConfig().getTimeTaskConfigs();
        SongTimeTaskConfig firstConfig = null;

        for (SongTimeTaskConfig timeTaskConfig : timeTaskConfigs) {
            // Only the first entry with a non-null config, a non-empty image URL and a pullback
            // time containing ":" is used. Later valid entries are ignored.
            if (timeTaskConfig != null && !TextUtils.isEmpty(timeTaskConfig.getImageUrl())
                    && !TextUtils.isEmpty(timeTaskConfig.getTimedPullbackTime()) && timeTaskConfig.getTimedPullbackTime().contains(":")) {
                firstConfig = timeTaskConfig;
                break;
            }
        }

        return firstConfig;
    }

    /**
     * 按输入的延迟秒数启动场景
     *
     * @param intent 场景Intent
     */
    private void startWithDelay(Intent intent) {
        String delayString = startDelayInput.getText().toString();
        // An empty delay or one of 0 or less posts the task at once. Otherwise seconds become
        // milliseconds, so "5" waits 5000 ms.
        if (!TextUtils.isEmpty(delayString) && Integer.parseInt(delayString) > 0) {
            int delayMillis = Integer.parseInt(delayString) * 1000;
            SongHandlerUtils.postDelayed(new SongStartTask(intent), delayMillis);
        } else {
            SongHandlerUtils.post(new SongStartTask(intent));
        }
    }

    /**
     * 按输入的延迟秒数启动指定类型的场景
     *
     * @param intent      场景Intent
     * @param requestCode 场景类型
     */
    private void startWithDelayAndCode(Intent intent, int requestCode) {
        String delayString = startDelayInput.getText().toString();
        // This uses the same delay rule as startWithDelay, but the task also carries the scene
        // request code.
        if (!TextUtils.isEmpty(delayString) && Integer.parseInt(delayString) > 0) {
            int delayMillis = Integer.parseInt(delayString) * 1000;
            SongHandlerUtils.postDelayed(new SongStartWithCodeTask(intent, requestCode), delayMillis);
        } else {
            SongHandlerUtils.post(new SongStartWithCodeTask(intent, requestCode));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the test-mode box writes through to the SDK.
        if (testModeCheckBox == buttonView) {
            SongSdk.setTestMode(isChecked);
        }
    }

    public void onClearAllTimeClick(View view) {
        // Deletes this app's internal shared preferences files, so every stored value is cleared,
        // not just timing records.
        CleanUtils.cleanInternalSp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.song_activity_outside_demo);

        startDelayInput = findViewById(R.id.et_start_delay);
        testModeCheckBox = findViewById(R.id.cb_is_test_mode);
        noInitTipsView = findViewById(R.id.tv_no_initialized_tips);

        if (SongSdk.isInitialized()) {
            noInitTipsView.setVisibility(View.GONE);
            testModeCheckBox.setEnabled(true);
            // The box is checked before the listener is attached, so restoring the current state
            // never calls setTestMode.
            testModeCheckBox.setChecked(SongSdk.isTestMode());
            testModeCheckBox.setOnCheckedChangeListener(this);
        } else {
            noInitTipsView.setVisibility(View.VISIBLE);
            testModeCheckBox.setEnabled(false);
        }
    }

    /**
     * 调用广告场景点击事件
     *
     * @param v 按钮
     */
    public void onOutsideAdClick(View v) {

        //--------- 通过 startWithDelay 启动的场景Intent -----------------
        Intent intent = null;

        //--------- 通过 startWithDelayAndCode 启动的场景Intent及类型 -----------------
        Intent intentType = null;
        // 0 means no coded scene. The final dispatch requires a code above 0.
        int requestCode = 0;

        //是否需要开启场景
        boolean isStartScene = true;

        if (v.getId() == R.id.btn_wifi_accelerate) {
            intent = SongWifiActivity.getStartIntent(this);
        } else if (v.getId() == R.id.btn_junk_clean) {
            intent = SongTrashCleanActivity.getStartIntent(this);
        } else if (v.getId() == R.id.btn_cleaner) {
            intent = SongCleanActivity.createIntent(this);
        } else if (v.getId() == R.id.btn_battery) {
            intent = SongBatteryActivity.createIntent(this);
        } else if (v.getId() == R.id.btn_charge) {
            intent = SongChargeActivity.createIntent(this);
        } else if (v.getId() == R.id.btn_full_screen) {
            // The full-screen splash starts at once, ignoring the delay input. Clearing
            // isStartScene skips the dispatch below.
            AdScheduler.startSysSplash(8);
            isStartScene = false;
        } else if (v.getId() == R.id.btn_battery_new) {
            // Every *_new button and the install and uninstall buttons open the same
            // SongSysActivity. Only requestCode, from 10 to 17, tells the scenes apart.
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_BATTERY;
        } else if (v.getId() == R.id.btn_cleaner_new) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_CLEANER;
        } else if (v.getId() == R.id.btn_mobile_traffic_new) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_MOBILE_TRAFFIC;
        } else if (v.getId() == R.id.btn_junk_clean_new) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_JUNK_CLEAN;
        } else if (v.getId() == R.id.btn_wifi_accelerate_new) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_WIFI;
        } else if (v.getId() == R.id.btn_charge_new) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_CHARGE;
        } else if (v.getId() == R.id.btn_install_app) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_INSTALL_APP;
        } else if (v.getId() == R.id.btn_uninstall_app) {
            intentType = SongSysActivity.createIntent(SongSdk.getApplication());
            requestCode = SongSysActivity.CODE_UNINSTALL_APP;
        } else if (v.getId() == R.id.btn_timetask) {

            // The timed pullback scene starts and returns inside this branch, so the shared
            // dispatch below never runs for it.
            intent = SongTimeTaskActivity.createIntent(this);

            // 设置拉回类型
            intent.putExtra("pullback_type", 1);

            SongTimeTaskConfig mTimeTaskConfig = findValidTimeTaskConfig();

            // Without a valid config from the SDK, fixed sample image and jump values are used, so
            // the scene can still be tried.
            if (mTimeTaskConfig != null) {
                intent.putExtra("pullback_image", mTimeTaskConfig.getImageUrl());
                intent.putExtra("pullback_value", mTimeTaskConfig.getJumpConfig());
            } else {
                intent.putExtra("pullback_image", "http://img.example/test/img_pullback_test.png");
                intent.putExtra("pullback_value", "{type: 'wheel', param:{autoRun: false}}");
            }

            startWithDelay(intent);
            return;
        } else if (v.getId() == R.id.btn_news) {

            // This opens a fixed sample article and returns early, like the timed pullback branch.
            intent = SongNewsActivity.createIntent(this,
                    "https://mmbiz.qpic.cn/sz_mmbiz_png/oylw20gGnRiadDABzXuLMbv2vbGwt1XFfxOpo2fdod0RCdHjZmq47OjNibJxeupX1WV1er5xq1VbEokSibpFEyEUg/640?wx_fmt=png&tp=webp&wxfrom=5&wx_lazy=1&wx_co=1",
                    "最近很火的「猫猫币」「狗狗币」是什么？看完这篇文章你就知道了",
                    "https://mp.weixin.qq.com/s/Rt8ECPtoa3P8QpJLGp1YWw");
            startWithDelay(intent);
            return;
        } else if (v.getId() == R.id.btn_clipboard) {
            intentType = SongShearActivity.createIntent(SongSdk.getApplication());
            requestCode = 19;
        }

        // A plain intent wins over a coded one. An unmatched button id leaves both null and starts
        // nothing.
        if (isStartScene) {
            if (intent != null) {
                startWithDelay(intent);
            } else if (intentType != null && requestCode > 0) {
                startWithDelayAndCode(intentType, requestCode);
            }
        }
    }

}
