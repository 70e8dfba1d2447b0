// Stand-in for the xmiles ad SDK (not served by any registry): the day-reward data the app only
// passes through.
package com.xmiles.sceneadsdk.base.beans;

public class AdModuleExcitationBean {
}
