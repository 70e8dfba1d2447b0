// Stand-in for the xmiles ad SDK (not served by any registry): looks up the SDK's services. Knows
// IModuleSceneAdService only; other types give null.
package com.xmiles.sceneadsdk.base.services;

public final class SceneAdServices {

    /** The version the stand-in reports as the SDK's. */
    static final String SDK_VERSION_NAME = "stand-in-1.0";

    private SceneAdServices() {
    }

    public static <T> T getService(Class<T> type) {
        if (type == IModuleSceneAdService.class) {
            return type.cast(new IModuleSceneAdService() {
                @Override
                public String getSDKVersionName() {
                    return SDK_VERSION_NAME;
                }
            });
        }
        return null;
    }
}
