// Stand-in for ihsanbal LoggingInterceptor (not served by any registry): when loggable, hands each
// call on to okhttp's served HttpLoggingInterceptor, writing with android.util.Log under the tag and
// priority of the builder; otherwise just proceeds.
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {

    private final boolean loggable;
    private final HttpLoggingInterceptor delegate;

    private LoggingInterceptor(Builder builder) {
        loggable = builder.loggable;
        final String tag = builder.tag;
        final int priority = builder.priority;
        delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Each line HttpLoggingInterceptor produces goes out as one Log.println call,
                // while the library itself formats requests and responses into its own boxed
                // blocks.
                Log.println(priority, tag, message);
            }
        });
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(builder.level.name()));
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (loggable) {
            return delegate.intercept(chain);
        }
        return chain.proceed(chain.request());
    }

    public static class Builder {

        private String tag = "LoggingI";
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Log.INFO;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** @param priority an android.util.Log priority */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
