/*
 * Read-only values of one timed entry: the image to show, the time of day to show it and the jump
 * config to run on a tap. There are no setters.
 */
package cn.pelvolix.search.bean;

/**
 * One timed pull-back entry of the lock config.
 */
public class SongTimeTaskConfig {

    private String imageUrl;
    /**
     * Time of day, "HH:mm".
     */
    private String timedPullbackTime;
    /**
     * Launch-protocol JSON such as {type: 'wheel', param:{autoRun: false}}.
     */
    private String jumpConfig;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTimedPullbackTime() {
        return timedPullbackTime;
    }

    public String getJumpConfig() {
        return jumpConfig;
    }
}
