/*
 * Parser-set data holder for a list of page texts and a skip flag. The flag is false by default,
 * and the list is stored as given and stays null until set.
 */
package unnamed;

import java.util.List;

/**
 * Texts that identify the page a guide step runs on. Built by GuideConfigParser.
 */
public class IdentifyNode {

    private boolean allowSkip;
    private List<String> findTexts;

    public boolean isAllowSkip() {
        return allowSkip;
    }

    public void setAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public List<String> getFindTexts() {
        return findTexts;
    }

    public void setFindTexts(List<String> findTexts) {
        this.findTexts = findTexts;
    }
}
