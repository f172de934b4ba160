package dev.architectury.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Architectury API's Event: the listeners registered for one event, in order. */
public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: the game stand-in fires the event by calling each listener. */
    public List<T> listeners() {
        return listeners;
    }
}
