/*
 * Plain holder that SongSdk.getInstalledApps fills for each user app; here only the icon can be
 * read back, while the name and package are only set.
 */
package cn.pelvolix.search.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app: label, package name and icon.
 */
public class SongAppInfo {

    private String appName;
    private String packageName;
    private Drawable appIcon;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }
}
