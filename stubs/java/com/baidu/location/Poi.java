/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): a named place at a location. */
package com.baidu.location;

public final class Poi {
    private final String name;

    Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
