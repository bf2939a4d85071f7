package com.torvonex.fromstack;

import unnamed.Persisted;

/**
 * One step of the origin trail a {@link FromStack} keeps: the screen or item a user came from,
 * by id, name and type. Serialised as JSON with the stack.
 */
@Persisted
public class From {
    public final String id;
    public final String name;
    public final String type;

    public From(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
