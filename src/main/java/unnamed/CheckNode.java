/*
 * Data holder for the node a guide step inspects to decide whether the step can be skipped. The
 * parser fills it and the runner reads it, with no checks here.
 */
package unnamed;

/**
 * The node whose state tells whether a guide step is already done. Built by GuideConfigParser.
 */
public class CheckNode {

    private String className;
    private boolean correctStatus;
    private String correctText;
    /**
     * Int fields default to 0 when the config omits them, so a 0 cannot be told apart from an
     * unset value.
     */
    private int parentDeep;
    private int childIndex;
    /**
     * Null until setCheckNodeIdName is called.
     */
    private String checkNodeIdName;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isCorrectStatus() {
        return correctStatus;
    }

    public void setCorrectStatus(boolean correctStatus) {
        this.correctStatus = correctStatus;
    }

    public String getCorrectText() {
        return correctText;
    }

    public void setCorrectText(String correctText) {
        this.correctText = correctText;
    }

    public int getParentDeep() {
        return parentDeep;
    }

    public void setParentDeep(int parentDeep) {
        this.parentDeep = parentDeep;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public String getCheckNodeIdName() {
        return checkNodeIdName;
    }

    public void setCheckNodeIdName(String checkNodeIdName) {
        this.checkNodeIdName = checkNodeIdName;
    }
}
