/*
 * Holds the list of timed pull-back entries; nothing here sets it, so the getter returns null
 * until it is filled from outside.
 */
package cn.pelvolix.search.bean;

import java.util.List;

/**
 * The module's lock/scene config, as returned by SongSdk.getLockConfig.
 */
public class SongLockConfig {

    private List<SongTimeTaskConfig> timeTaskConfigs;

    public List<SongTimeTaskConfig> getTimeTaskConfigs() {
        return timeTaskConfigs;
    }
}
