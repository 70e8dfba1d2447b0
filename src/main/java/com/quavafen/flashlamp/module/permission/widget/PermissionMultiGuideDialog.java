/*
 * Guides the user through the permissions the torch features need. show loads the JSON config from
 * assets and, when it lists items, creates and shows the dialog. onCreate inflates the layout, and
 * bindItems draws one row per item, whose state comes from isGranted and a rule chosen by the
 * item's type. onWindowFocusChanged redraws the rows, so changes made in settings show on return.
 * A row tap builds an Intent from the item's IntentInfo and starts it from the host activity,
 * then, for MainActivity only, posts the guide and back-flash events. loadConfig, isGranted and
 * buildIntent are public and static, so they are usable without a dialog.
 */
package com.quavafen.flashlamp.module.permission.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.quavafen.base.utils.PreferenceUtils;
import com.quavafen.flashlamp.R;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.BackFlashSettingEvent;
import unnamed.BaseAvailabilityChecker;
import unnamed.GuideConfigParser;
import unnamed.IntentInfo;
import unnamed.PermissionChecker;
import unnamed.PermissionConfig;
import unnamed.PermissionGuideEvent;
import unnamed.PermissionItem;

/**
 * Permission guide: lists the items of the guide config (asset CONFIG_ASSET) with their granted
 * state; a tap opens the item's settings page. The states are read again whenever the dialog gets
 * the focus back, e.g. after returning from settings.
 */
public class PermissionMultiGuideDialog extends Dialog {

    /** Guide config, parsed by GuideConfigParser. */
    public static final String CONFIG_ASSET = "guide/permission_config.json";

    /** Item types of the config: overlay window, notification access, phone state. */
    public static final int TYPE_OVERLAY = 1;
    /**
     * These values are matched against each item's type in ruleOf; any other value has no rule.
     */
    public static final int TYPE_NOTIFICATION_LISTENER = 2;
    public static final int TYPE_PHONE_STATE = 3;

    /**
     * Settings pages are started from this activity, not from the dialog's context.
     */
    private final Activity activity;
    private final boolean isMainActivity;
    private final List<PermissionItem> permissionItems;
    /**
     * Stays null until onCreate; onWindowFocusChanged checks it, so a focus change before the
     * layout exists does nothing.
     */
    private LinearLayout itemContainer;

    /**
     * Shows the guide over activity and returns it, or returns null when the activity is finishing
     * or the config gives no item. isMainActivity: the host is MainActivity, the only subscriber
     * of the two events posted on a settings tap; from another host they are not posted, so they
     * cannot act at an unrelated resume of MainActivity.
     */
    public static PermissionMultiGuideDialog show(Activity activity, boolean isMainActivity) {
        // A dialog needs a live activity window, so a null or finishing activity returns before
        // anything is built.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        PermissionConfig config = loadConfig(activity);
        // A config with a null or empty permission list shows no dialog, the same as a missing
        // file.
        if (config == null || config.getPermissions() == null || config.getPermissions().isEmpty()) {
            return null;
        }
        PermissionMultiGuideDialog dialog = new PermissionMultiGuideDialog(activity, isMainActivity, config.getPermissions());
        dialog.show();
        return dialog;
    }

    /**
     * Reads and parses CONFIG_ASSET; null when it is missing or malformed.
     */
    public static PermissionConfig loadConfig(Context context) {
        // try-with-resources closes the asset stream on every path, including a read error.
        try (InputStream inputStream = context.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The file is read in chunks of at most 4096 bytes until read returns -1; a 10000-byte
            // file can arrive as 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            // Decoding to UTF-8 happens only once the whole file is in memory, so multi-byte
            // characters split across chunks still decode correctly.
            return new GuideConfigParser().parseConfigJson(outputStream.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PermissionMultiGuideDialog(Activity activity, boolean isMainActivity, List<PermissionItem> permissionItems) {
        super(activity);
        this.activity = activity;
        this.isMainActivity = isMainActivity;
        this.permissionItems = permissionItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_multi_guide);
        itemContainer = findViewById(R.id.ll_guide_items);
        findViewById(R.id.tv_guide_close).setOnClickListener(v -> dismiss());
        bindItems();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus also arrives when the dialog first appears, so the rows are rebuilt right after
        // onCreate built them, and again after each return from settings.
        if (hasFocus && itemContainer != null) {
            bindItems();
        }
    }

    /**
     * One row per item, in config order: the title and "已开启" or "去开启".
     */
    private void bindItems() {
        // Each pass replaces every row, so no row or listener from an earlier pass is left behind.
        itemContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (PermissionItem item : permissionItems) {
            View row = inflater.inflate(R.layout.item_permission_multi_guide, itemContainer, false);
            TextView titleView = row.findViewById(R.id.tv_guide_item_title);
            TextView stateView = row.findViewById(R.id.tv_guide_item_state);
            titleView.setText(item.getTitle());
            // The state is checked again for every row on every pass; nothing is cached.
            boolean granted = isGranted(getContext(), item);
            stateView.setText(granted ? R.string.guide_state_granted : R.string.guide_state_pending);
            stateView.setTextColor(ContextCompat.getColor(getContext(),
                    granted ? R.color.guide_state_granted : R.color.guide_state_pending));
            // The lambda captures this iteration's item, so each row opens its own settings page.
            row.setOnClickListener(v -> openSettings(item));
            itemContainer.addView(row);
        }
    }

    /**
     * False for an item that is not checkable or whose type has no rule.
     */
    public static boolean isGranted(Context context, PermissionItem item) {
        // An item that is not checkable always shows as pending, and no rule is consulted.
        if (!item.isCheckable()) {
            return false;
        }
        PermissionChecker.Rule rule = ruleOf(item.getType());
        return rule != null && rule.isAvailable(context);
    }

    private static PermissionChecker.Rule ruleOf(int type) {
        switch (type) {
            case TYPE_OVERLAY:
                // An anonymous subclass of BaseAvailabilityChecker with nothing overridden, so its
                // inherited check decides the overlay state.
                return new BaseAvailabilityChecker() {
                };
            case TYPE_NOTIFICATION_LISTENER:
                // Granted when this app's package is among the packages whose notification
                // listener is enabled.
                return context -> NotificationManagerCompat.getEnabledListenerPackages(context)
                        .contains(context.getPackageName());
            case TYPE_PHONE_STATE:
                // Reading the phone state is a runtime permission, so checkSelfPermission decides.
                return context -> ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            default:
                // An unknown type gives null, which isGranted turns into false.
                return null;
        }
    }

    /**
     * Action, then component (package + activity) or package alone, then new_data as the data URI.
     */
    public static Intent buildIntent(IntentInfo info) {
        Intent intent = new Intent();
        // Empty or null fields are skipped, so an entry with only a package gives an Intent aimed
        // at that package with no action.
        if (!TextUtils.isEmpty(info.getAction())) {
            intent.setAction(info.getAction());
        }
        if (!TextUtils.isEmpty(info.getPackage())) {
            if (!TextUtils.isEmpty(info.getActivity())) {
                // An explicit component needs both package and activity; an activity given without
                // a package is ignored.
                intent.setClassName(info.getPackage(), info.getActivity());
            } else {
                intent.setPackage(info.getPackage());
            }
        }
        if (!TextUtils.isEmpty(info.getNewData())) {
            // The text is parsed as given; no scheme or format is checked.
            intent.setData(Uri.parse(info.getNewData()));
        }
        return intent;
    }

    /**
     * Opens the item's settings page. Once it is open, and only from MainActivity, posts
     * PermissionGuideEvent (MainActivity returns home after the next resume) and a pending
     * BackFlashSettingEvent: the video until a first video is done, the interstitial after.
     */
    private void openSettings(PermissionItem item) {
        IntentInfo info = item.getIntent();
        // An item without intent info does nothing on tap.
        if (info == null) {
            return;
        }
        try {
            activity.startActivity(buildIntent(info));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // From any other host, opening the page is the whole action.
        if (!isMainActivity) {
            return;
        }
        EventBus.getDefault().post(new PermissionGuideEvent());
        // When firstVideoDone is true the event carries interstitial true and video false, and the
        // reverse when it is false, so exactly one of the two flags is set.
        boolean firstVideoDone = PreferenceUtils.getBoolean("back_flash_setting_first_video_done");
        BackFlashSettingEvent event = new BackFlashSettingEvent();
        event.setVideo(!firstVideoDone);
        event.setInterstitial(firstVideoDone);
        event.setPending(true);
        EventBus.getDefault().post(event);
    }
}
