/*
 * Builds the whitelist screen. launcherApps queries the package manager once for launcher
 * activities and maps each package to its label. AppAdapter lists those package names and draws
 * each row from that map. Every switch reads and writes NotifyWhitelist directly, so the stored
 * set is the only state and the fragment keeps none. The list is built once per view creation, so
 * apps installed later show up only when the view is created again.
 */
package com.quavafen.flashlamp.module.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.base.ui.BaseFragment;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.widget.SwitchButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Home tab (id 0, "首页"): the notification-flash whitelist. Each installed app with a launcher
 * entry (not this app) is a row with its label and a switch that adds it to or removes it from
 * NotifyWhitelist.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = view.findViewById(R.id.home_app_list);
        // The map is built on the main thread while the view is created, and its order is the
        // order in which the package manager returned the activities.
        list.setAdapter(new AppAdapter(requireContext(), launcherApps(requireContext())));
    }

    /**
     * Package name to label of the apps with a launcher entry, other than this app.
     */
    private static Map<String, CharSequence> launcherApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, CharSequence> apps = new LinkedHashMap<>();
        // An app with several launcher activities appears once: the first activity seen supplies
        // the label and containsKey skips the rest. LinkedHashMap keeps the query order, so
        // activities of packages a, b, a give the rows a then b.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (!packageName.equals(context.getPackageName()) && !apps.containsKey(packageName)) {
                apps.put(packageName, info.activityInfo.applicationInfo.loadLabel(pm));
            }
        }
        return apps;
    }

    private static class AppAdapter extends ArrayAdapter<String> {
        private final Map<String, CharSequence> labels;

        AppAdapter(Context context, Map<String, CharSequence> labels) {
            // The adapter's items are the package names, copied from the key set in the map's
            // order; labels stay in the map and getView looks them up by package.
            super(context, R.layout.item_notify_app, new ArrayList<>(labels.keySet()));
            this.labels = labels;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are recycled, so a convertView arrives with the switch state and listener of an
            // earlier package, which is why the listener is cleared before the checked state is
            // set.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_notify_app, parent, false);
            String packageName = getItem(position);
            ((TextView) row.findViewById(R.id.notify_app_name)).setText(labels.get(packageName));
            SwitchButton switchButton = row.findViewById(R.id.notify_app_switch);
            // setChecked tells the listener, so the row's state is shown before it listens.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(NotifyWhitelist.getPackages().contains(packageName));
            // Each toggle reads the stored set, changes it and writes it back, so the switch and
            // the preference agree without a copy held here.
            switchButton.setOnCheckedChangeListener(checked -> NotifyWhitelist.setEnabled(packageName, checked));
            return row;
        }
    }
}
