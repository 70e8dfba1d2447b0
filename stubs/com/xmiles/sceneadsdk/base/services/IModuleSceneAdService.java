// Stand-in for the xmiles ad SDK (not served by any registry): the SDK info service.
package com.xmiles.sceneadsdk.base.services;

public interface IModuleSceneAdService {

    String getSDKVersionName();
}
