package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.hooks.client.screen.ScreenAccess;

import net.minecraft.class_437;

/** Stand-in for Architectury API's ClientGuiEvent: fired once a screen's init() has run. */
public interface ClientGuiEvent {

    Event<ScreenInitPost> INIT_POST = new Event<>();

    interface ScreenInitPost {
        void init(class_437 screen, ScreenAccess access);
    }
}
