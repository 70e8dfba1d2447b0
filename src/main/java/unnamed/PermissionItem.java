/*
 * Parser-filled description of one permission. It groups the display texts, the ordering and type
 * numbers, the settings-page launch and the ordered action steps. No field is checked or copied,
 * and the lists keep whatever order and contents the parser gave.
 */
package unnamed;

import java.util.List;

/**
 * One permission of the guide config. Built by GuideConfigParser.
 */
public class PermissionItem {

    private String title;
    private int type;
    /**
     * Stored as given; this class does no ordering by it.
     */
    private int priority;
    /**
     * False by default when the config omits it.
     */
    private boolean checkable;
    private int guideAnimationType;
    private List<String> guideTexts;
    private IntentInfo intent;
    /**
     * Returned as the same list instance that was set.
     */
    private List<ActionItem> actions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public int getGuideAnimationType() {
        return guideAnimationType;
    }

    public void setGuideAnimationType(int guideAnimationType) {
        this.guideAnimationType = guideAnimationType;
    }

    public List<String> getGuideTexts() {
        return guideTexts;
    }

    public void setGuideTexts(List<String> guideTexts) {
        this.guideTexts = guideTexts;
    }

    public IntentInfo getIntent() {
        return intent;
    }

    public void setIntent(IntentInfo intent) {
        this.intent = intent;
    }

    public List<ActionItem> getActions() {
        return actions;
    }

    public void setActions(List<ActionItem> actions) {
        this.actions = actions;
    }
}
