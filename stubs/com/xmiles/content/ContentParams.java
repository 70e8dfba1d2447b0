// Stand-in for the xmiles content SDK (not served by any registry): its init parameters.
package com.xmiles.content;

public class ContentParams {

    private final boolean debug;

    private ContentParams(Builder builder) {
        debug = builder.debug;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    boolean isDebug() {
        return debug;
    }

    public static class Builder {

        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ContentParams build() {
            return new ContentParams(this);
        }
    }
}
