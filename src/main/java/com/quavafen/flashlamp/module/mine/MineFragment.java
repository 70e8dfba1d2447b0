/*
 * Wires the three entries of the mine tab. The permission guide and About start their activities
 * directly. The wallpaper entry first runs the storage permission request, and its result callback
 * hands the activity and a fresh LiveWallpaperCallback to MyLwp. The launcher is a field created
 * with the fragment, because AndroidX requires registerForActivityResult before the fragment is
 * created; the click only launches it.
 */
package com.quavafen.flashlamp.module.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.quavafen.base.ui.BaseFragment;
import com.quavafen.base.wallpaper.MyLwp;
import com.quavafen.base.wallpaper.WallpaperCallback;
import com.quavafen.flashlamp.R;
import com.quavafen.flashlamp.module.permission.summary.PermissionSummaryActivity;

/**
 * "Mine" tab (id 3): entries to the permission tutorials, the live wallpaper and About.
 */
public class MineFragment extends BaseFragment {

    /**
     * The live wallpaper needs READ_EXTERNAL_STORAGE: it is asked for first, and the wallpaper is
     * set either way, so a denial shows MyLwp's own message.
     */
    private final ActivityResultLauncher<String> storagePermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            granted -> MyLwp.setLiveWallpaper((AppCompatActivity) requireActivity(), new LiveWallpaperCallback()));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each click builds a new Intent from requireContext, which holds while the view and its
        // listeners exist.
        view.findViewById(R.id.mine_permission_guide).setOnClickListener(
                v -> startActivity(new Intent(requireContext(), PermissionSummaryActivity.class)));
        view.findViewById(R.id.mine_live_wallpaper).setOnClickListener(
                v -> storagePermission.launch(Manifest.permission.READ_EXTERNAL_STORAGE));
        view.findViewById(R.id.mine_about).setOnClickListener(
                v -> startActivity(new Intent(requireContext(), AboutActivity.class)));
    }

    /**
     * Reports the outcome in a toast; no bitmaps of its own, so the wallpaper shows the current
     * system wallpaper.
     */
    private static class LiveWallpaperCallback implements WallpaperCallback {
        @Override
        public void onSuccess() {
            // Shows a fixed success text in a short toast.
            ToastUtils.showShort("设置壁纸成功");
        }

        @Override
        public void onFail(String reason) {
            // Shows the reason exactly as MyLwp passes it.
            ToastUtils.showShort(reason);
        }

        /**
         * Nothing is done when the preview appears.
         */
        @Override
        public void onPreviewShown() {
        }

        @Override
        public Bitmap getPreviewBitmap(Rect surfaceFrame) {
            return null;
        }

        /**
         * Returning null for every surface frame is what leaves the choice of picture to MyLwp,
         * whatever the frame's size.
         */
        @Override
        public Bitmap getWallpaperBitmap(Rect surfaceFrame) {
            return null;
        }
    }
}
