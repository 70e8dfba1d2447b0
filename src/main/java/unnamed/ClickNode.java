/*
 * Holds only a class name, which stays null until the parser sets it.
 */
package unnamed;

/**
 * The node a guide step clicks. Built by GuideConfigParser.
 */
public class ClickNode {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
