/*
 * Plain holder for one tab's id, type, title, URL and sort index. url and index have getters only,
 * so code that fills a tab through setters cannot change them and leaves them null and 0.
 */
package com.quavafen.flashlamp.module.main.bean;

/**
 * One tab of the main screen, as the backend's tab list gives it. type 1 is a native tab picked by
 * id, types 2 and 4 are web tabs showing url; index orders the tabs.
 */
public class MainTabBean {
    private int id;
    private int type;
    private String title;
    private String url;
    private int index;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }
}
