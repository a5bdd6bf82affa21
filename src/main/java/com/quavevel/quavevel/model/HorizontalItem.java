package com.quavevel.quavevel.model;

/**
 * One tile of a section: its image, the category it opens and its name.
 */
public class HorizontalItem {

    private final String imageUrl;
    private final String category;
    private final String name;

    public HorizontalItem(String imageUrl, String category, String name) {
        this.imageUrl = imageUrl;
        this.category = category;
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
