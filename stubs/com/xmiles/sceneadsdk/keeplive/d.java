// Stand-in for the xmiles ad SDK (not served by any registry): the keep-live part, only its
// notification callback e (obfuscated names, as the app calls them). The stand-in calls b(..) when
// it shows the resident notification.
package com.xmiles.sceneadsdk.keeplive;

public final class d {

    private d() {
    }

    public interface e {
        void a(String scene);

        /** The resident notification was shown. */
        void b(String s, String s1);

        /** The resident notification was clicked. */
        void c(String type, String scene);
    }
}
