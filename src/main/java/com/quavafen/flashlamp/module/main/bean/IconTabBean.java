/*
 * Adds two drawable resource ids to a main tab; MainTabView shows an icon only for this subtype
 * and swaps between the two ids as the item's selection changes.
 */
package com.quavafen.flashlamp.module.main.bean;

/**
 * A tab whose icons are local resources (selected and normal state).
 */
public class IconTabBean extends MainTabBean {
    private int selectedIcon;
    private int normalIcon;

    public int getSelectedIcon() {
        return selectedIcon;
    }

    public void setSelectedIcon(int selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }
}
