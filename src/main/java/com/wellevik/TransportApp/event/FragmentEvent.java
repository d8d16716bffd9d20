/*
 * Event that asks for a fragment, carrying the id of the component that triggered it and the
 * fragment type to show. With the one-argument constructor the type stays null and the id 0.
 */
package com.wellevik.TransportApp.event;

import com.wellevik.TransportApp.Activity.Main;

import java.util.EventObject;

public class FragmentEvent extends EventObject {
    private Main.FRAGMENT_TYPE fragment_type;
    private int triggerComponentId;
    /**
     * Delegates to the one-argument constructor for the source, then sets both fields.
     */
    public FragmentEvent(Object source, int triggerId, Main.FRAGMENT_TYPE type) {
        this(source);
        triggerComponentId = triggerId;
        fragment_type = type;
    }

    public FragmentEvent(Object source) {
        super(source);
    }

    public Main.FRAGMENT_TYPE getFragment_type() {
        return fragment_type;
    }

    public int getTriggerComponentId() {
        return triggerComponentId;
    }
}
