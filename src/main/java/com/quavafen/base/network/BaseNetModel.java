/*
 * Sends GET requests through one shared OkHttp client, unwraps the backend's code, msg and data
 * envelope, and passes the outcome to a NetworkResultHelper on the main thread. addRequestSimple
 * builds the URL and enqueues the call. On OkHttp's background thread it then checks the HTTP
 * status, parses the JSON and converts data with Gson into the type that dataType finds. Every
 * failure, from a bad URL to a parse error, goes through deliverFail, so the listener hears back
 * exactly once.
 */
package com.quavafen.base.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Requests to the backend (NetParams.getHost() + path). Every answer is
 * {"code","msg","data"}: code 0 gives data, read into the listener's type argument, to
 * onSuccess; anything else gives onFail. Both run on the main thread.
 */
public class BaseNetModel {
    public static final int METHOD_GET = 0;

    /**
     * Shared by all instances so that connections and threads are pooled.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * One Gson instance is reused for every response.
     */
    private static final Gson GSON = new Gson();

    /**
     * The context is not kept; requests need none.
     */
    public BaseNetModel(Context context) {
    }

    /**
     * Sends a GET to the host plus path; params, when not null, go into the query.
     */
    protected void addRequestSimple(String path, int method, JSONObject params, NetworkResultHelper listener) {
        // The host plus path must form an absolute http or https URL; otherwise HttpUrl.parse
        // returns null.
        HttpUrl url = HttpUrl.parse(NetParams.getHost() + path);
        if (url == null) {
            deliverFail(listener, new CommonServerError("bad url: " + NetParams.getHost() + path));
            return;
        }
        // Each value is added with optString, so numbers and booleans become text; for example,
        // {"page":2} adds ?page=2.
        if (params != null) {
            HttpUrl.Builder builder = url.newBuilder();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addQueryParameter(key, params.optString(key));
            }
            url = builder.build();
        }
        Request request = new Request.Builder().url(url).get().build();
        // The type is read on the calling thread, before the call is enqueued.
        final Type dataType = dataType(listener);
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFail(listener, new CommonServerError("request failed: " + e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early returns.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        deliverFail(listener, new CommonServerError("http " + response.code()));
                        return;
                    }
                    JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                    // A missing code counts as -1, so an envelope without a code fails.
                    int code = json.has("code") ? json.get("code").getAsInt() : -1;
                    if (code != 0) {
                        // An absent msg, or a JSON null, puts an empty string in the error text.
                        String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                        deliverFail(listener, new CommonServerError("code " + code + ": " + msg));
                        return;
                    }
                    JsonElement data = json.get("data");
                    // Conversion runs on the background thread. Absent data or JSON null data
                    // gives null, and onSuccess still receives that as a success.
                    Object result = data == null ? null : GSON.fromJson(data, dataType);
                    new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
                } catch (Exception e) {
                    // This catches bodies that are not JSON objects, a code that is not a number,
                    // and data that Gson cannot map to the type.
                    deliverFail(listener, new CommonServerError("bad answer: " + e.getMessage(), e));
                }
            }
        });
    }

    private static void deliverFail(NetworkResultHelper listener, CommonServerError error) {
        // Posts to the main looper even when called on the main thread, so onFail never runs
        // inside addRequestSimple itself.
        new Handler(Looper.getMainLooper()).post(() -> listener.onFail(error));
    }

    /**
     * The T of the listener's NetworkResultHelper&lt;T&gt;, read from the generic interfaces of its
     * class (a raw reference still points at a typed anonymous class). Object when none is given.
     */
    private static Type dataType(NetworkResultHelper listener) {
        // Walks up the superclasses so that a class extending a typed implementation is still
        // found. For example, new NetworkResultHelper<UserBean>(){…} yields UserBean.
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == NetworkResultHelper.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        // Lambdas and raw implementations carry no type argument and end up here; Gson then builds
        // maps, lists, strings and doubles.
        return Object.class;
    }
}
