/*
 * Holds strings that describe a settings-page launch, stored as given and null until set. Nothing
 * here builds an Intent; the launcher decides which fields it uses and how.
 */
package unnamed;

/**
 * How to open a permission item's settings page. Built by GuideConfigParser.
 */
public class IntentInfo {

    private String action;
    private String activity;
    private String describe;
    private String packageName;
    /**
     * Kept as a raw string; this class does no parsing of it.
     */
    private String newExtra;
    private String newData;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * The accessors are named getPackage and setPackage while the field is packageName, so callers
     * must use these names.
     */
    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getNewExtra() {
        return newExtra;
    }

    public void setNewExtra(String newExtra) {
        this.newExtra = newExtra;
    }

    public String getNewData() {
        return newData;
    }

    public void setNewData(String newData) {
        this.newData = newData;
    }
}
