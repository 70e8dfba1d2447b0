/*
 * Shows a row of app icons from a list of SongAppInfo, and each item binds only the icon. The list
 * passed to the constructor is kept as is, so addApps appends into that same list object and then
 * rebinds every item. A null list counts as empty, and the first addApps replaces it with a new
 * list.
 */
package cn.pelvolix.search.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongAppInfo;

import java.util.ArrayList;
import java.util.List;

public class SongWifiStep3AppListAdapter extends RecyclerView.Adapter<SongWifiStep3AppListAdapter.AppListHolder> {

    public List<SongAppInfo> appList;
    public Context context;

    public class AppListHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public AppListHolder(@NonNull View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_icon);
        }
    }

    public SongWifiStep3AppListAdapter(Context context, List<SongAppInfo> appInfoList) {
        this.context = context;
        appList = appInfoList;
    }

    @NonNull
    @Override
    public AppListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppListHolder(LayoutInflater.from(context)
                .inflate(R.layout.song_item_wifi_step3_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppListHolder holder, int position) {
        // Items without an icon are skipped, so a recycled view keeps whatever drawable it showed
        // before.
        if (holder.iconView == null || appList == null || position >= appList.size() || appList.get(position).getAppIcon() == null) {
            return;
        }

        holder.iconView.setImageDrawable(appList.get(position).getAppIcon());
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    public void addApps(List<SongAppInfo> appInfoList) {
        if (appList == null) {
            appList = new ArrayList<>();
        }
        appList.addAll(appInfoList);
        notifyDataSetChanged();
    }
}
