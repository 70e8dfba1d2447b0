// Stand-in for the xmiles ad SDK (not served by any registry): looks up the SDK's services. Knows
// IJPushService only (its detail screen is CommonWebViewStyle1Activity); other types give null.
package com.xmiles.sceneadsdk.base.services;

import com.xmiles.sceneadsdk.adcore.web.CommonWebViewStyle1Activity;

public final class ServiceLocator {

    private ServiceLocator() {
    }

    public static <T> T get(Class<T> type) {
        if (type == IJPushService.class) {
            return type.cast(new IJPushService() {
                @Override
                public Class<?> getDetailActivity() {
                    return CommonWebViewStyle1Activity.class;
                }
            });
        }
        return null;
    }
}
