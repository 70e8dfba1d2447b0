/*
 * Holds one behavior string from the config; it is null until set and is not validated.
 */
package unnamed;

/**
 * What a guide step does with the located node. Built by GuideConfigParser.
 */
public class OperationNode {

    private String behavior;

    public String getBehavior() {
        return behavior;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }
}
