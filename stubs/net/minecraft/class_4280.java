package net.minecraft;

/** Stand-in for Minecraft's ObjectSelectionList. */
public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_350<E> {

    public class_4280(class_310 minecraft, int width, int height, int y, int itemHeight) {
        super(minecraft, width, height, y, itemHeight);
    }

    /** Host side: the rows read back by their narrations, top first. */
    @Override
    public String describe() {
        StringBuilder out = new StringBuilder(super.describe());
        method_25396().forEach(entry -> out.append(" | ").append(entry.method_37006().getString()));
        return out.toString();
    }

    /** Stand-in for ObjectSelectionList.Entry: an entry with a narration. */
    public abstract static class class_4281<E extends class_4281<E>> extends class_350.class_351<E> {

        public abstract class_2561 method_37006();
    }
}
