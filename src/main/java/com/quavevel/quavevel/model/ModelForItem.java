package com.quavevel.quavevel.model;

/**
 * A Firestore "items" document. Firestore fills it through the no-argument constructor and the
 * setters; the id is the document's id, set by the caller.
 */
public class ModelForItem {

    private String id;
    private String name;
    private String imageUrl;
    private String category;
    private String data;

    public ModelForItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
