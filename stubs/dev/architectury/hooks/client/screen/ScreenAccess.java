package dev.architectury.hooks.client.screen;

import net.minecraft.class_339;

/** Stand-in for Architectury API's ScreenAccess: adds a widget to a screen from outside. */
public interface ScreenAccess {

    <T extends class_339> T addRenderableWidget(T widget);
}
