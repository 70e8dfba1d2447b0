/*
 * Plain data holder for one guide step. The parser fills every field through its setter and the
 * step runner reads them back; the class has no logic or validation of its own. Node fields left
 * unset stay null, and the numeric and flag fields default to 0 or false, so readers must treat a
 * missing node as absent rather than empty.
 */
package unnamed;

/**
 * One step of a permission item's guide actions. Built by GuideConfigParser.
 */
public class ActionItem {

    private int id;
    private String describe;
    /**
     * Stored as a plain count with no unit fixed by this class; it is 0 when the config leaves it
     * out.
     */
    private int needWaitTime;
    private boolean needWaitWindow;
    private ScrollNode scrollNode;
    private CheckNode checkNode;
    private IdentifyNode identifyNode;
    private LocateNode locateNode;
    private OperationNode operationNode;
    private ClickNode clickNode;
    /**
     * Negated flag: false, the default, keeps the back action, while true skips it.
     */
    private boolean notNeedPerformBack;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getNeedWaitTime() {
        return needWaitTime;
    }

    public void setNeedWaitTime(int needWaitTime) {
        this.needWaitTime = needWaitTime;
    }

    public boolean isNeedWaitWindow() {
        return needWaitWindow;
    }

    public void setNeedWaitWindow(boolean needWaitWindow) {
        this.needWaitWindow = needWaitWindow;
    }

    public ScrollNode getScrollNode() {
        return scrollNode;
    }

    public void setScrollNode(ScrollNode scrollNode) {
        this.scrollNode = scrollNode;
    }

    public CheckNode getCheckNode() {
        return checkNode;
    }

    public void setCheckNode(CheckNode checkNode) {
        this.checkNode = checkNode;
    }

    public IdentifyNode getIdentifyNode() {
        return identifyNode;
    }

    public void setIdentifyNode(IdentifyNode identifyNode) {
        this.identifyNode = identifyNode;
    }

    public LocateNode getLocateNode() {
        return locateNode;
    }

    public void setLocateNode(LocateNode locateNode) {
        this.locateNode = locateNode;
    }

    public OperationNode getOperationNode() {
        return operationNode;
    }

    public void setOperationNode(OperationNode operationNode) {
        this.operationNode = operationNode;
    }

    public ClickNode getClickNode() {
        return clickNode;
    }

    public void setClickNode(ClickNode clickNode) {
        this.clickNode = clickNode;
    }

    public boolean isNotNeedPerformBack() {
        return notNeedPerformBack;
    }

    public void setNotNeedPerformBack(boolean notNeedPerformBack) {
        this.notNeedPerformBack = notNeedPerformBack;
    }
}
