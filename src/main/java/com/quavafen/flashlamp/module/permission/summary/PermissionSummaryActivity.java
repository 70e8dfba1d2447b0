/*
 * Shows a list of permission-setup guides, one for each phone brand plus one for other brands. It
 * logs a page event on creation, inflates the layout through view binding and tints the status
 * bar. The back button finishes the activity. Each guide button opens the common web page route
 * with a help URL.
 */
package com.quavafen.flashlamp.module.permission.summary;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quavafen.base.network.NetParams;
import com.quavafen.base.utils.AppUiUtils;
import com.quavafen.base.utils.StatusBarUtils;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.databinding.ActivityAppPermissionGuideSummaryBinding;
import com.quavafen.flashlamp.module.other.BaseTrackQuitAppEventActivity;

import unnamed.StatLogger;

public class PermissionSummaryActivity extends BaseTrackQuitAppEventActivity {
    @Override
    public CharSequence getPageTitle() {
        return "权限设置教程汇总页";
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged on every onCreate, so recreating the activity, for example on rotation, logs the
        // event again.
        StatLogger.trackEvent("权限设置教程汇总页");
        // The generated binding exposes the layout's views as fields, such as backButton and the
        // five guide buttons used below.
        ActivityAppPermissionGuideSummaryBinding binding = ActivityAppPermissionGuideSummaryBinding.inflate(getLayoutInflater());
        this.setContentView(binding.getRoot());


        // 沉浸式状态栏
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.def_background_color));
        // The placeholder view in the binding is passed to AppUiUtils.fitStatusBar, which pairs
        // with the status bar colour set above.
        AppUiUtils.fitStatusBar(this, binding.fakeStatusBar);

        // Back only finishes this activity, the same as the system back action.
        binding.backButton.setOnClickListener(v -> {
            this.onBackClick(v);
        });

        binding.huaweiGuide.setOnClickListener(v -> {
            // The five guide buttons differ only in the type query value, from 1 to 5, and in the
            // log label. Their title and bar colour are the same.
            String url = NetParams.getWebUrl("huyi_frontend_service/common?funid=167&appid=1&type=1");
            ARouter.getInstance().build("/web/CommonWebViewPage")
                    .withInt("appBarColor", R.color.def_background_color)
                    .withString("title", "应用使用帮助")
                    .withString("pageViewLog", "华为机型教程页面")
                    .withString("html", url)
                    .navigation();
        });

        binding.oppoGuide.setOnClickListener(v -> {
            String url = NetParams.getWebUrl("huyi_frontend_service/common?funid=167&appid=1&type=2");
            ARouter.getInstance().build("/web/CommonWebViewPage")
                    .withInt("appBarColor", R.color.def_background_color)
                    .withString("title", "应用使用帮助")
                    .withString("pageViewLog", "OPPO机型教程页面")
                    .withString("html", url)
                    .navigation();
        });

        binding.vivoGuide.setOnClickListener(v -> {
            String url = NetParams.getWebUrl("huyi_frontend_service/common?funid=167&appid=1&type=3");
            ARouter.getInstance().build("/web/CommonWebViewPage")
                    .withInt("appBarColor", R.color.def_background_color)
                    .withString("title", "应用使用帮助")
                    .withString("pageViewLog", "VIVO机型教程页面")
                    .withString("html", url)
                    .navigation();
        });

        binding.xiaomiGuide.setOnClickListener(v -> {
            String url = NetParams.getWebUrl("huyi_frontend_service/common?funid=167&appid=1&type=4");
            ARouter.getInstance().build("/web/CommonWebViewPage")
                    .withInt("appBarColor", R.color.def_background_color)
                    .withString("title", "应用使用帮助")
                    .withString("pageViewLog", "小米机型教程页面")
                    .withString("html", url)
                    .navigation();
        });

        binding.otherGuide.setOnClickListener(v -> {
            String url = NetParams.getWebUrl("huyi_frontend_service/common?funid=167&appid=1&type=5");
            ARouter.getInstance().build("/web/CommonWebViewPage")
                    .withInt("appBarColor", R.color.def_background_color)
                    .withString("title", "应用使用帮助")
                    .withString("pageViewLog", "其他机型教程页面")
                    .withString("html", url)
                    .navigation();
        });
    }
}
