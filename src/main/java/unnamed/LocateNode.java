/*
 * Parser-filled holder of match texts and an index. The index defaults to 0 and is not
 * range-checked here.
 */
package unnamed;

import java.util.List;

/**
 * Texts that locate the node a guide step works on; index picks among the matches. Built by GuideConfigParser.
 */
public class LocateNode {

    private List<String> findTexts;
    private int index;

    public List<String> getFindTexts() {
        return findTexts;
    }

    public void setFindTexts(List<String> findTexts) {
        this.findTexts = findTexts;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
