package dev.architectury.event.events.client;

import dev.architectury.event.Event;

import net.minecraft.class_310;

/** Stand-in for Architectury API's ClientTickEvent: fired at the end of each client tick. */
public interface ClientTickEvent {

    Event<Client> CLIENT_POST = new Event<>();

    interface Client {
        void tick(class_310 instance);
    }
}
