package cn.pelvolix.search.ui.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.utils.ComponentUtils;
import cn.pelvolix.search.utils.LogUtils2;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

import unnamed.StringBuilderHelper;

/**
 * 基类
 */
public abstract class SongBaseActivity extends FragmentActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so each instance holds exactly one
     * registration for its lifetime.
     */
    public RecentAppReceiver recentAppReceiver = new RecentAppReceiver();
    /**
     * When false, the recent-tasks key no longer closes this screen. It is read through
     * isFinishEnabled.
     */
    public boolean finishEnabled = true;

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();

    /**
     * Caps enlarged system fonts: any fontScale above 1.15 is capped to 1.15, so a setting of 1.3
     * renders at 1.15. Scales at or below 1.15 pass through unchanged.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale > 1.15f) {
            Configuration config = new Configuration();
            // The applied Configuration starts from defaults, so fontScale is the only value set
            // on purpose.
            config.setToDefaults();
            config.fontScale = 1.15f;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 返回键不再返回到上级页面
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutRes = getLayoutId();
        // A layout id of -1 means the subclass builds its own content, so nothing is inflated
        // here.
        if (layoutRes != -1) {
            setContentView(layoutRes);
        }

        LogUtils2.log(StringBuilderHelper.newBuilder("onCreate = ").append(getLocalClassName()).toString());
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(recentAppReceiver, intentFilter);
        initData(savedInstanceState);

        // The test banner is added straight to the decor view, so it overlays any subclass layout,
        // 30 px from the top.
        if (SongSdk.isTestMode()) {
            TextView textView = new TextView(getApplicationContext());
            textView.setBackgroundColor(Color.RED);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(5, 5, 5, 5);
            textView.setText("现在是测试环境：" + getAppName());
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.topMargin = 30;
            layoutParams.gravity = Gravity.LEFT;
            decorView.addView(textView, layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws, so the two must stay together.
        unregisterReceiver(recentAppReceiver);
    }

    public static boolean isFinishEnabled(SongBaseActivity mActivity) {
        return mActivity.finishEnabled;
    }

    /**
     * 最近使用
     */
    public class RecentAppReceiver extends BroadcastReceiver {
        public final String SYSTEM_REASON = "reason";
        public final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_REASON);
            // Broadcasts missing the action or the "reason" extra are ignored. Only the reason
            // "recentapps" closes the screen.
            if (null != action && null != reason) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // 最近任务键
                    if (reason.equals(SYSTEM_RECENT_APPS)) {
                        if (isFinishEnabled(SongBaseActivity.this))
                            finishSafely();
                    }
                }
            }
        }
    }

    /**
     * Sends the task of every tracked activity to the back. A null or empty list and null entries
     * are skipped.
     */
    public void moveAllToBack() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (activityList == null || activityList.size() <= 0) return;
        for (Activity activity : activityList) {
            if (activity == null) continue;
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Does nothing when already finishing or destroyed, so repeated broadcasts finish only once.
     * From API 21 the task is also removed from the recents list.
     */
    public void finishSafely() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    /**
     * Returns the app's display label, or "" when the package info cannot be read.
     */
    public String getAppName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                return packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is always set, so a non-activity Context can start it. A component
     * name from ComponentUtils takes precedence over clazz.
     */
    public static Intent createLaunchIntent(Context context, @NonNull Class<?> clazz) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String componentName = ComponentUtils.getComponentClassName(clazz);
        if (componentName != null) {
            intent.setComponent(new ComponentName(context, componentName));
        } else {
            intent.setClass(context, clazz);
        }
        return intent;
    }

}
