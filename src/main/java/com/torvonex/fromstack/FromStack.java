package com.torvonex.fromstack;

import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import java.util.Collection;
import java.util.LinkedList;

import unnamed.Persisted;

/**
 * Stack of {@link From}.
 *
 */
@Persisted
public class FromStack extends LinkedList<From> {

    public static final int MAX_SIZE = 50;

    public static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    public FromStack() {}
    public FromStack(Collection<? extends From> c) {
        super(c);
    }

    /**
     * Create a new stack from this stack and add a node on a top of the stack.
     */
    public FromStack newAndPush(From from) {
        // This stack is left unchanged; the push goes onto a copy.
        FromStack s = new FromStack(this);
        s.push(from);
        // Push adds at the head, so removing the last entry drops the oldest: a full stack of 50
        // grows to 51 and is trimmed back to 50.
        if (s.size() > 50) {
            s.removeLast();
        }
        return s;
    }

    @Override
    public String toString() {
        return getGson().toJson(this);
    }
}
