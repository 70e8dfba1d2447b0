/*
 * Builds the backend addresses and the common header sent with requests. getHost reads a system
 * property first and falls back to the server_host string resource, and getWebUrl appends a path
 * to that host. getRequestPheadJson collects device, app and system fields into one JSON object.
 * The resource lookup goes through Utils.getApp, so Utils.init must have run before getHost or
 * getWebUrl is called.
 */
package com.quavafen.base.network;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.quavafen.base.R;
import com.quavafen.base.test.DeviceIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChannelStore;

/**
 * Backend host and the common request header.
 */
public final class NetParams {
    /**
     * System property that overrides the server_host resource (e.g. a local test backend).
     */
    public static final String HOST_PROPERTY = "flashlamp.server.host";

    private NetParams() {
    }

    /**
     * The backend host, ending with "/".
     */
    public static String getHost() {
        // A property set to an empty string counts as unset, so the resource value is used.
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            host = Utils.getApp().getString(R.string.server_host);
        }
        return host;
    }

    /**
     * A page of the backend's web front end: the host followed by pathAndQuery.
     */
    public static String getWebUrl(String pathAndQuery) {
        // No separator is added: host "H/" and pathAndQuery "a?b=1" give "H/a?b=1", while a
        // leading "/" would give "H//a?b=1".
        return getHost() + pathAndQuery;
    }

    /**
     * The common request header: device, app version and channel.
     */
    public static JSONObject getRequestPheadJson(Context context) {
        JSONObject phead = new JSONObject();
        // A JSONException is only printed and leaves the fields put so far, so callers always get
        // a non-null object.
        try {
            phead.put("deviceId", DeviceIdUtils.getDeviceId(context));
            phead.put("versionName", AppUtils.getAppVersionName());
            phead.put("versionCode", AppUtils.getAppVersionCode());
            phead.put("channel", ChannelStore.getChannel());
            phead.put("platform", "android");
            phead.put("sysVersion", Build.VERSION.RELEASE);
            phead.put("phoneModel", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phead;
    }
}
