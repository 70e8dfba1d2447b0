// Stand-in for the xmiles ad SDK (not served by any registry): the entrance and activity a web page
// was opened from (StatisticsUtils.appendAdPath).
package com.xmiles.sceneadsdk.base.common.ad;

public class SceneAdPath {

    private final String activityEntrance;
    private final String activityId;

    public SceneAdPath(String activityEntrance, String activityId) {
        this.activityEntrance = activityEntrance;
        this.activityId = activityId;
    }

    @Override
    public String toString() {
        return "SceneAdPath{" + activityEntrance + ", " + activityId + "}";
    }
}
