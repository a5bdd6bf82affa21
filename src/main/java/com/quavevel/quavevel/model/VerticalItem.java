/*
 * Immutable pair of a section title and its tiles; the list is kept as passed, not copied, so
 * later changes to the caller's list show through getHorizontalItems.
 */
package com.quavevel.quavevel.model;

import java.util.List;

/**
 * A section: its title and the items shown under it.
 */
public class VerticalItem {

    private final String title;
    private final List<HorizontalItem> horizontalItems;

    public VerticalItem(String title, List<HorizontalItem> horizontalItems) {
        this.title = title;
        this.horizontalItems = horizontalItems;
    }

    public String getTitle() {
        return title;
    }

    public List<HorizontalItem> getHorizontalItems() {
        return horizontalItems;
    }
}
