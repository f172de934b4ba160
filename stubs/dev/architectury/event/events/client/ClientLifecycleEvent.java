package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.class_310;

/** Stand-in for Architectury API's ClientLifecycleEvent: fired once the client has started. */
public interface ClientLifecycleEvent {

    Event<ClientState> CLIENT_STARTED = new Event<>();

    interface ClientState {
        void stateChanged(class_310 instance);
    }
}
