/*
 * Top-level holder of a version number and the list of permission items. Both are stored as given,
 * so the list may be null when unset.
 */
package unnamed;

import java.util.List;

/**
 * Root of the guide config. Built by GuideConfigParser.
 */
public class PermissionConfig {

    private int version;
    private List<PermissionItem> permissions;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public List<PermissionItem> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
    }
}
