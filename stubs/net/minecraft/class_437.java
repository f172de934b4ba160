package net.minecraft;

import dev.architectury.event.events.client.ClientGuiEvent;
import dev.architectury.hooks.client.screen.ScreenAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Minecraft's Screen: its widgets, the one that has focus, clicks to the first widget
 * under the mouse, typed characters to the focused one, and Escape to onClose.
 */
public class class_437 implements class_364 {

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> widgets = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    protected void method_25426() {
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_48265(class_364 listener) {
        focused = listener;
    }

    protected void method_41843() {
        widgets.clear();
        focused = null;
        method_25426();
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
        for (class_339 widget : widgets) {
            widget.render(graphics, mouseX, mouseY);
        }
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Host side: sets the screen up at a size, then Architectury's INIT_POST fires. */
    public void init(class_310 minecraft, int width, int height) {
        this.field_22787 = minecraft;
        this.field_22793 = minecraft.font;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
        ScreenAccess access = new ScreenAccess() {
            @Override
            public <T extends class_339> T addRenderableWidget(T widget) {
                return method_37063(widget);
            }
        };
        ClientGuiEvent.INIT_POST.listeners().forEach(listener -> listener.init(this, access));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only widgets added through addRenderableWidget take clicks here; the game's Screen also
        // sends clicks to listeners added with addWidget.
        for (class_339 widget : List.copyOf(widgets)) {
            if (widget.method_25402(mouseX, mouseY, button)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /** Host side: the Escape key. */
    public void escape() {
        // Escape always closes this stub; the game's Screen first asks shouldCloseOnEsc, which a
        // screen can override to stay open.
        method_25419();
    }

    public class_2561 title() {
        return field_22785;
    }

    public List<class_339> widgets() {
        return widgets;
    }
}
