/*
 * Runs the About screen: it shows the app version, opens the user agreement and privacy policy in
 * a routed web page, and reveals a device-info panel once the app name has been tapped enough
 * times. ButterKnife binds the layout views and sends five view ids to the single onClick handler,
 * which switches on the clicked id. The tapCountdown field carries state between taps on the app
 * name. Tapping the revealed panel copies its text to the clipboard. The window title is not set
 * here; the base class sets it from getPageTitle in onStart.
 */
package com.quavafen.flashlamp.module.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.test.DeviceIdUtils;
import com.quavafen.base.utils.AppUiUtils;
import com.quavafen.base.utils.StatusBarUtils;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.other.BaseTrackQuitAppEventActivity;
import com.xmiles.sceneadsdk.base.services.IModuleSceneAdService;
import com.xmiles.sceneadsdk.base.services.SceneAdServices;

import unnamed.AppInfoUtils;
import unnamed.ChannelStore;
import unnamed.WebUrls;

public class AboutActivity extends BaseTrackQuitAppEventActivity {
    @BindView(R.id.about_app_version)
    TextView appVersionText;

    @BindView(R.id.about_proto)
    ViewGroup protoView;

    @BindView(R.id.about_privacy)
    ViewGroup privacyView;

    @BindView(R.id.app_info)
    TextView appInfo;

    @BindView(R.id.fake_status_bar)
    View fakeStatusBar;

    // Taps on the app name left before the device info is shown
    private int tapCountdown = 8;

    /**
     * Each of these ids reaches this handler through its own debouncing listener set up in
     * AboutActivity_ViewBinding.
     */
    @OnClick({R.id.about_app_name, R.id.about_back, R.id.about_privacy, R.id.about_proto, R.id.app_info})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_back:
                finish();
                break;
            case R.id.about_proto:
                // The web page route gets a display title, a label for its page-view log and a
                // full URL built by NetParams from a relative path.
                ARouter.getInstance().build("/web/CommonWebViewPage")
                        .withString("title", "用户协议")
                        .withString("pageViewLog", "用户协议")
                        .withString("html", NetParams.getWebUrl(WebUrls.USER_AGREEMENT_PATH))
                        .navigation();
                break;
            case R.id.about_privacy:
                ARouter.getInstance().build("/web/CommonWebViewPage")
                        .withString("title", "隐私政策")
                        .withString("pageViewLog", "隐私政策")
                        .withString("html", NetParams.getWebUrl(WebUrls.PRIVACY_POLICY_PATH))
                        .navigation();
                break;
            // The countdown starts at 8 and each tap lowers it first, so the toast shows after
            // taps five to seven (3, 2, 1) and the eighth tap shows the info. The count stays at 0,
            // so every later tap rebuilds the text.
            case R.id.about_app_name:
                if (tapCountdown > 0)
                    tapCountdown--;
                if (tapCountdown == 0) {
                    appInfo.setVisibility(View.VISIBLE);
                    // The ad service is looked up on every tap once the countdown has reached 0,
                    // and its SDK version name is the last field in the text.
                    IModuleSceneAdService iModuleSceneAdService = SceneAdServices.getService(IModuleSceneAdService.class);

                    appInfo.setText(String.format("渠道：%s===%s 活动渠道：%s 设备:%s sdk版本:%s ",
                            AppInfoUtils.getChannel(this),
                            AppInfoUtils.getChannelName(this),
                            ChannelStore.getActivityChannel(),
                            DeviceIdUtils.getDeviceId(this),
                            iModuleSceneAdService.getSDKVersionName()));
                } else {
                    if (tapCountdown <= 3)
                        ToastUtils.showShort(String.format("还有%s展示设备信息", tapCountdown));
                }
                break;
            case R.id.app_info:
                // Goes through copyText, so a null view or empty text copies nothing and shows no
                // toast.
                this.copyText(this.appInfo);
                break;
        }
    }

    private void copyText(TextView textView) {
        if (textView != null && !TextUtils.isEmpty(textView.getText())) {
            AppUiUtils.copyToClipboard(this, textView.getText().toString());
            ToastUtils.showShort("复制成功");
        }
    }

    @Override
    public CharSequence getPageTitle() {
        return "关于我们";
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        // Binding must follow setContentView because the views are found in the window's decor
        // view; setupViews comes after it because it uses the bound fields.
        ButterKnife.bind(this);

        setupViews();
    }

    public void setupViews() {
        // Colours the status bar with the page background and passes the placeholder view to
        // AppUiUtils.fitStatusBar.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.def_background_color));
        AppUiUtils.fitStatusBar(this, fakeStatusBar);
        // For a version name of 2.1.0 this shows "Version 2.1.0".
        appVersionText.setText(String.format("Version %s", AppUtils.getAppVersionName()));
    }

}
