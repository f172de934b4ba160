package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's CycleButton: a click moves to the next value and calls back. */
public class class_5676<T> extends class_339 {

    private final class_2561 name;
    private final List<T> values;
    private final class_5678<T> onValueChange;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 name, List<T> values, T value,
                       class_5678<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.value = value;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static class_5677<Boolean> method_32613(boolean initial) {
        return new class_5677<>(List.of(true, false), initial);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Always steps forward, while the game's CycleButton steps back with Shift held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        onValueChange.onValueChange(this, value);
    }

    private void updateMessage() {
        // ON and OFF are fixed English here; the game takes them from the options.on and
        // options.off translations.
        method_25355(class_2561.method_43473().method_10852(name)
                .method_27693(": " + (Boolean.TRUE.equals(value) ? "ON" : Boolean.FALSE.equals(value) ? "OFF" : value)));
    }

    /** Stand-in for CycleButton.OnValueChange. */
    public interface class_5678<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    /** Stand-in for CycleButton.Builder. */
    public static class class_5677<T> {

        private final List<T> values;
        private final T initial;

        class_5677(List<T> values, T initial) {
            this.values = values;
            this.initial = initial;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 name,
                                          class_5678<T> onValueChange) {
            return new class_5676<>(x, y, width, height, name, values, initial, onValueChange);
        }
    }
}
