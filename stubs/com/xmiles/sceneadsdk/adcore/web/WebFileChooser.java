// Stand-in for the xmiles ad SDK (not served by any registry): only the file-chooser callback the
// app's web view hands its file requests to.
package com.xmiles.sceneadsdk.adcore.web;

import android.net.Uri;
import android.webkit.ValueCallback;

public final class WebFileChooser {

    private WebFileChooser() {
    }

    public interface Callback {
        void chooseFile(ValueCallback<Uri> callback, String acceptType);

        void chooseFiles(ValueCallback<Uri[]> callback);
    }
}
