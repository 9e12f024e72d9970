/* Stand-in for the RongCloud IMLib class io.rong.imlib.model.Discussion: a discussion's id and name. */
package io.rong.imlib.model;

/**
 * This stub holds only an id and a name; the RongCloud SDK's Discussion also carries its creator
 * and member list.
 */
public class Discussion {
    private final String id;
    private final String name;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
