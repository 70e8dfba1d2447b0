// Stand-in for the xmiles ad SDK (not served by any registry): the push service; gives the screen
// that opens a pushed web page.
package com.xmiles.sceneadsdk.base.services;

public interface IJPushService {

    Class<?> getDetailActivity();
}
