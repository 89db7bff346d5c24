/*
 * Holds the fixed description of one home-screen tab; every field is set once by the constructor
 * and only read back through getters, so changing a tab means building a new TabMode.
 */
package com.yy.model;

import android.support.v4.app.Fragment;

/** One tab of the home screen: id, icon, title, text colours, its page and whether it starts selected. */
public class TabMode {

    private final int tabId;
    private final int drawableId;
    private final String tabName;
    private final int textColorId;
    private final Fragment fragment;
    /**
     * Only the state given at construction; being final, it does not follow later tab switches.
     */
    private final boolean selected;

    public TabMode(int tabId, int drawableId, String tabName, int textColorId, Fragment fragment, boolean selected) {
        this.tabId = tabId;
        this.drawableId = drawableId;
        this.tabName = tabName;
        this.textColorId = textColorId;
        this.fragment = fragment;
        this.selected = selected;
    }

    public int getTabId() {
        return tabId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getTabName() {
        return tabName;
    }

    public int getTextColorId() {
        return textColorId;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public boolean isSelected() {
        return selected;
    }
}
