/*
 * Builds signed requests to the SDK's API host, sends them with OkHttp and delivers parsed models
 * to callbacks. request joins getHost and the path, then setParameter merges the caller's
 * parameters with the device header map, a timestamp and a sign, and puts them in the query for
 * GET or in a JSON body for POST. One static client, built on first use unless initOkHttpClient
 * was called beforehand, sends every call asynchronously. Bodies are parsed with Gson into cls and
 * passed to success; errors reach failed as an HttpException carrying the HTTP status, or 0 for
 * network errors.
 */
package cn.pelvolix.search.http;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import cn.pelvolix.search.SongSdk;
import cn.pelvolix.search.utils.DeviceIdUtils;
import cn.pelvolix.search.utils.SignUtils;
import cn.pelvolix.search.utils.SongHandlerUtils;
import cn.pelvolix.search.utils.ThreadUtils;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.xmiles.sceneadsdk.encode.AESUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import unnamed.SongConsumer;
import unnamed.SongResult;

public class SongRequestUtil {

    public enum Method {
        GET, POST,
    }

    /**
     * Shared by every request. initOkHttpClient replaces it outright, so a logging client has to
     * be built before the requests that should log.
     */
    public static OkHttpClient sOkHttpClient;

    /**
     * System property that gives the SDK host (e.g. a local test server), read before the fixed
     * hosts.
     */
    public static final String HOST_PROPERTY = "song.server.host";

    /**
     * An empty property counts as unset; only then does test mode choose between the two fixed
     * hosts.
     */
    public static String getHost() {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.isEmpty()) {
            return host;
        }
        return SongSdk.isTestMode() ? "http://test-api.example" : "https://api.example";
    }

    /**
     * Rebuilds the request without changes and passes it down the chain. It is added before the
     * logging interceptor, so it runs first.
     */
    public static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        request = builder.build();

        return chain.proceed(request);
    }

    public static OkHttpClient getOkHttpClient() {
        if (null == sOkHttpClient) {
            initOkHttpClient(false);
        }
        return sOkHttpClient;
    }

    /**
     * A new map is built on each call, so device values are read again for every request. If
     * encrypting the device id throws, the stack trace is printed and signatureD is left out; the
     * request still goes ahead.
     */
    public static Map<String, Object> getPHeader() {
        Map<String, Object> maps = new HashMap<>();
        maps.put("pversion", "1");
        maps.put("phoneid", "");
        maps.put("cversion", DeviceIdUtils.getVersionCode(Utils.getApp()));
        maps.put("cversionname", DeviceIdUtils.getVersionName(Utils.getApp()));
        maps.put("channel", SongSdk.getChannel());
        maps.put("lang", DeviceIdUtils.getLanguage());
        maps.put("dpi", DeviceIdUtils.getDpi(Utils.getApp()));
        maps.put("sys", DeviceIdUtils.getOsVersion());
        maps.put("phone", DeviceIdUtils.getPhoneModel());
        maps.put("platform", "android");
        maps.put("ab_user_type", SongSdk.getAbGroup());
        maps.put("brand", DeviceIdUtils.getBrand());
        maps.put("prdid", SongSdk.getProductId());
        try {
            maps.put("signatureD", AESUtils.encrypt(DeviceIdUtils.getDeviceId(SongSdk.getApplication())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maps;
    }

    public static JSONObject getPHeaderJson() {
        return new JSONObject(getPHeader());
    }

    /**
     * Passes an empty map to the consumer inside ThreadUtils.runSafely and returns that same map.
     * setParameter adds its keys afterwards, so a caller key named phead, timestamp or sign is
     * overwritten.
     */
    public static Map<String, Object> getParameterMap(@Nullable SongConsumer<Map<String, Object>> consumer) {
        Map<String, Object> params = new HashMap<>();
        if (null == consumer) {
            return params;
        }
        ThreadUtils.runSafely(() -> consumer.accept(params));
        return params;
    }

    /**
     * This is plain concatenation, so the path must carry its own leading slash.
     */
    public static String getUrl(String path) {
        return getHost() + path;
    }

    public static Request.Builder setParameter(String url, Method method, @Nullable SongConsumer<Map<String, Object>> consumer) {
        Request.Builder builder = new Request.Builder();

        // One timestamp value feeds both the timestamp parameter and the signed string, so the two
        // always match.
        long timeStamp = System.currentTimeMillis();

        Map<String, Object> params = getParameterMap(consumer);

        params.put("phead", getPHeader());
        params.put("timestamp", String.valueOf(timeStamp));
        String sign = SignUtils.sign("SIGN_SALT_PLACEHOLDER" + timeStamp);
        params.put("sign", sign);

        // Each value becomes a query pair through String.valueOf, so phead is sent in Map string
        // form, not as JSON. If the URL does not parse, it is used without the parameters.
        if (method == Method.GET) {

            if (!params.isEmpty()) {
                HttpUrl httpUrl = HttpUrl.parse(url);
                if (httpUrl != null) {
                    HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();

                    for (Map.Entry<String, Object> entryParam : params.entrySet()) {
                        httpUrlBuilder.addQueryParameter(entryParam.getKey(), String.valueOf(entryParam.getValue()));
                    }

                    url = httpUrlBuilder.build().url().toString();
                }
            }

            builder.get();
        }

        // The same map becomes the JSON body, with phead written as a nested object.
        if (method == Method.POST) {

            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    new JSONObject(params).toString()));
        }

        builder.url(url);
        return builder;
    }

    /**
     * With isPrintLog, the logger gets its own tag and always logs; otherwise it logs only in test
     * mode. Both use BASIC level at INFO priority. Only the connect timeout is set, to 10 seconds.
     */
    public static void initOkHttpClient(boolean isPrintLog) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(SongRequestUtil::intercept);
        LoggingInterceptor.Builder logBuilder;
        boolean loggable;
        if (isPrintLog) {
            logBuilder = new LoggingInterceptor.Builder().tag("XmossSdk_HttpLog");
            loggable = true;
        } else {
            logBuilder = new LoggingInterceptor.Builder();
            loggable = SongSdk.isTestMode();
        }
        builder.addInterceptor(logBuilder
                .loggable(loggable)
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .build());
        builder.connectTimeout(10, TimeUnit.SECONDS);
        sOkHttpClient = builder.build();
    }

    public static <T extends SongBaseModel> void get(String path, @Nullable Class<T> cls, @Nullable SongConsumer<Map<String, Object>> maps,
                                                     @Nullable SongConsumer<SongResult<T>> success,
                                                     @Nullable SongConsumer<SongResult<HttpException>> failed) {
        request(path, Method.GET, cls, maps, success, failed);
    }

    public static <T extends SongBaseModel> void post(String path, @Nullable Class<T> cls, @Nullable SongConsumer<Map<String, Object>> maps,
                                                      @Nullable SongConsumer<SongResult<T>> success,
                                                      @Nullable SongConsumer<SongResult<HttpException>> failed) {
        request(path, Method.POST, cls, maps, success, failed);
    }

    /**
     * Network errors report code 0. If success or cls is null, a response never reaches failed
     * either; it is only closed.
     */
    public static <T extends SongBaseModel> void request(String path, Method method, @Nullable Class<T> cls, @Nullable SongConsumer<Map<String, Object>> maps,
                                                         @Nullable SongConsumer<SongResult<T>> success,
                                                         @Nullable SongConsumer<SongResult<HttpException>> failed) {
        Request request = setParameter(getUrl(path), method, maps).build();
        // enqueue returns at once, and both callbacks below run on OkHttp's dispatcher thread, not
        // the caller's.
        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (failed != null) {
                    failed.accept(SongResult.of(new HttpException(0, e.getLocalizedMessage())));
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // The body is read only when a success consumer and a target class exist;
                // otherwise closing the response here frees its connection.
                if (success == null || cls == null || response == null) {
                    if (response != null) {
                        response.close();
                    }
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    // A missing or empty body goes to failed straight from this callback thread,
                    // with the HTTP status, e.g. 204.
                    String json = body == null ? "" : body.string();
                    if (TextUtils.isEmpty(json)) {
                        if (failed != null) {
                            failed.accept(SongResult.of(new HttpException(response.code(), "服务器返回数据为空")));
                        }
                    } else {
                        // Parsing and success run later inside SongHandlerUtils.post. A Gson error
                        // there reaches failed from that thread, with the status captured from
                        // this response.
                        SongHandlerUtils.post(() -> ThreadUtils.runSafely(() -> {

                            try {
                                success.accept(SongResult.of(new Gson().fromJson(json, cls)));
                            } catch (Exception e) {
                                if (failed != null) {
                                    failed.accept(SongResult.of(new HttpException(response.code(), e.getLocalizedMessage())));
                                }
                            }
                        }));
                    }
                } catch (Exception e) {
                    // Reached when reading the body throws; the status is still known because the
                    // headers have arrived.
                    if (failed != null) {
                        failed.accept(SongResult.of(new HttpException(response.code(), e.getLocalizedMessage())));
                    }
                }
            }
        });
    }

}
