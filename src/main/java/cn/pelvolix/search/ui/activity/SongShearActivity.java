package cn.pelvolix.search.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.common.AdScheduler;
import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.ui.base.SongBaseActivity;
import cn.pelvolix.search.utils.StatReporter;
import cn.pelvolix.search.utils.ClipboardUtils;

/**
 * Dialog that shows the current clipboard text, with close, later and delete actions.
 */
public class SongShearActivity extends SongBaseActivity implements View.OnClickListener {

    private void showClipboardContent(TextView contentView) {
        String content = ClipboardUtils.getClipboardText(getApplicationContext()).toString();
        // Empty clipboard text is replaced by a placeholder message.
        contentView.setText(TextUtils.isEmpty(content) ? "剪贴板内容为空" : content);
    }

    public static Intent createIntent(Context context) {
        return createLaunchIntent(context, SongShearActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.song_activity_shear;
    }

    @Override
    public void onClick(View v) {
        // Every report shares one event label. Unmatched ids return without reporting.
        String event = "复制粘贴";
        String trigger = "";
        if (v.getId() == R.id.iv_dialog_close) {
            finishSafely();
            trigger = "关闭";
        } else if (v.getId() == R.id.tv_dialog_close) {
            AdScheduler.startSysSplash(19);
            finishSafely();
            trigger = "稍后查看";
        } else if (v.getId() == R.id.shear_delete) {
            // Delete only opens SongShearSplashActivity. The clipboard is not changed in this
            // class.
            Intent intent = new Intent(SongShearActivity.this, SongShearSplashActivity.class);
            startActivity(intent);
            finishSafely();
            trigger = "立即删除";
        } else {
            return;
        }
        StatReporter.reportPageClick(event, trigger, "");
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        SongSdk.dispatchIntCallback(19);

        TextView contentView = findViewById(R.id.shear_content);
        // The clipboard is read 1000 ms after setup, on the main thread, through the view's queue.
        contentView.postDelayed(() -> showClipboardContent(contentView), 1000);

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_close).setOnClickListener(this);
        findViewById(R.id.shear_delete).setOnClickListener(this);
        StatReporter.reportSceneShow(30);
    }
}
