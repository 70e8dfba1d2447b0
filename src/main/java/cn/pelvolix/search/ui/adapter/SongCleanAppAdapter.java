/*
 * Lists installed apps with icon, name and size and lets the user pick apps to clean. Selection
 * lives on each SongInstallAppBean. A row tap calls toggleSelection, which flips one bean and
 * recomputes totals in notifySelectionChanged, while selectAll and deselectAll set every bean and
 * report the totals themselves. These three paths update allSelected and pass the all-selected
 * state and the selected size to the SelectionListener. Check marks and grey sizes appear only in
 * edit mode, which is read when a row binds; setEditMode does not refresh the rows.
 */
package cn.pelvolix.search.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelvolix.search.R;
import cn.pelvolix.search.bean.SongInstallAppBean;
import cn.pelvolix.search.utils.AppIconUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SongCleanAppAdapter extends RecyclerView.Adapter<SongCleanAppAdapter.CleanAppHolder> {

    /**
     * Result of the last selection pass; it starts true even before any app is loaded.
     */
    public boolean allSelected = true;
    public Context context;
    public ArrayList<SongInstallAppBean> appList;
    public boolean editMode;
    public SelectionListener listener;
    public SongCleanAppAdapter(Context context) {
        this.context = context;
        appList = new ArrayList<>();
    }

    public static class CleanAppHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView checkView;

        public SongInstallAppBean appBean;
        /**
         * Row taps go back to this adapter's toggleSelection through this reference.
         */
        public SongCleanAppAdapter adapter;


        public CleanAppHolder(@NonNull View itemView, SongCleanAppAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            iconView = itemView.findViewById(R.id.icon);
            checkView = itemView.findViewById(R.id.check);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // appBean is null until bindData first runs, so taps on a row that has never
                    // been bound do nothing.
                    if (appBean != null) {
                        adapter.toggleSelection(appBean);
                    }
                }
            });
        }

        private void bindData(Context context, SongInstallAppBean appBean) {
            this.appBean = appBean;
            // The icon is looked up by package name, using the application context that
            // onBindViewHolder passes in.
            Glide.with(iconView).load(AppIconUtils.getAppIcon(context, appBean.getPackageInfo().packageName)).into(iconView);
            if (adapter.isEditMode()) {
                checkView.setVisibility(View.VISIBLE);
                if (appBean.isSelectd()) {
                    sizeView.setTextColor(Color.parseColor("#20ACFF"));
                    checkView.setImageResource(R.mipmap.song_ic_clean_app_check);
                } else  {
                    sizeView.setTextColor(Color.parseColor("#B3B3B3"));
                    checkView.setImageResource(R.mipmap.song_ic_clean_app_uncheck);

                }
            } else {
                // Outside edit mode the check is hidden and sizes always use the selected colour.
                checkView.setVisibility(View.GONE);
                sizeView.setTextColor(Color.parseColor("#20ACFF"));
            }
            sizeView.setText(appBean.getSize() + "MB");
            nameView.setText(appBean.getAppName());
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CleanAppHolder holder, int position) {
        // Without a view context there is nothing to bind, so the row keeps its earlier content.
        if (holder.iconView == null || holder.iconView.getContext() == null) {
            return;
        }
        holder.bindData(holder.iconView.getContext().getApplicationContext(), appList.get(position));
    }

    private void notifySelectionChanged() {
        // Sums the sizes of the selected apps and clears the flag when any app is unselected; e.g.
        // sizes 10, 20 and 30 with the middle one unselected give 40 and false. An empty list
        // gives true and 0.
        boolean allSelected = true;
        float size = 0;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isSelectd())  {
                size += appList.get(i).getSize();
            } else {
                allSelected = false;
            }
        }
        this.allSelected = allSelected;
        if (listener != null) {
            listener.onAllSelectedChanged(allSelected);
            listener.onSizeChanged(size);
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public CleanAppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CleanAppHolder(LayoutInflater.from(context).inflate(R.layout.song_item_clean_app_list, parent,false), this);
    }
    /**
     * With refresh false the new apps are appended and duplicates are kept; every row is then
     * rebound.
     */
    public void updateApps(ArrayList<SongInstallAppBean> appBeans, boolean refresh) {
        if (refresh)  {
            appList.clear();
        }
        appList.addAll(appBeans);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
    private boolean isEditMode() {
        return editMode;
    }

    public void selectAll() {
        float size = 0;
        for (int i = 0; i < appList.size(); i++) {
            // Every app's size counts because all of them end up selected; only rows whose state
            // changes are notified.
            size += appList.get(i).getSize();
            if (!appList.get(i).isSelectd()) {
                appList.get(i).setSelectd(true);
                notifyItemChanged(i);
            }
        }
        allSelected = true;
        if (listener != null) {
            listener.onAllSelectedChanged(true);
            listener.onSizeChanged(size);
        }
    }

    public void deselectAll() {
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isSelectd()) {
                appList.get(i).setSelectd(false);
                notifyItemChanged(i);
            }
        }
        allSelected = false;
        if (listener != null) {
            listener.onAllSelectedChanged(false);
            listener.onSizeChanged(0);
        }
    }

    public ArrayList<SongInstallAppBean> getSelectedApps() {
        ArrayList<SongInstallAppBean> selectedApps = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isSelectd()) {
                selectedApps.add(appList.get(i));
            }
        }
        return selectedApps;
    }

    public void toggleSelection(SongInstallAppBean appBean) {
        // indexOf matches by equals; a bean that is not in the list is not flipped, but the
        // listener still gets the recomputed totals.
        int position = appList.indexOf(appBean);
        if (position >= 0) {
            appBean.setSelectd(!appBean.isSelectd());
            notifyItemChanged(position);
        }
        notifySelectionChanged();
    }

    /**
     * Returns the removed app's size so the caller can subtract it, or 0 for an empty list;
     * allSelected and the listener are not updated here.
     */
    public float removeFirstApp() {
        if (appList.size() == 0) {
            return 0;
        }
        SongInstallAppBean app = appList.remove(0);
        notifyItemRemoved(0);
        return app.getSize();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Receives the totals after each selection change: the summed size of the selected apps and
     * whether every app is selected.
     */
    public interface SelectionListener {
        void onSizeChanged(float size);
        void onAllSelectedChanged(boolean isAllSelected);
    }
}
