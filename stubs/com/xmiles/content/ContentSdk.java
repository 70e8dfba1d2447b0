// Stand-in for the xmiles content SDK (not served by any registry): init only logs.
package com.xmiles.content;

import android.app.Application;
import android.util.Log;

public final class ContentSdk {

    private ContentSdk() {
    }

    public static void init(Application application, ContentParams params) {
        Log.d("ContentSdk", "init debug=" + (params != null && params.isDebug()));
    }
}
