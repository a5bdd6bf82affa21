/*
 * Immutable value holding a channel's name and logo address, set once in the constructor and read
 * through the two getters.
 */
package com.quavevel.quavevel.model;

/**
 * A channel with its name and logo.
 */
public class Channel {

    private final String name;
    private final String logoUrl;

    public Channel(String name, String logoUrl) {
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
