/*
 * Plain mutable holder of a single class name; it is null until setClassName runs, and nothing is
 * validated.
 */
package unnamed;

/**
 * The scrollable node a guide step scrolls to find its target. Built by GuideConfigParser.
 */
public class ScrollNode {

    private String className;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
