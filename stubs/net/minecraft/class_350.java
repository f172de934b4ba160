package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Stand-in for Minecraft's AbstractSelectionList: entries stacked from its top, itemHeight each,
 * getRowWidth wide and centred; a click goes to the entry under the mouse and selects it.
 */
public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {

    protected final class_310 minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;
    private E focused;
    private double scrollAmount;

    public class_350(class_310 minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    public int method_25322() {
        return 220;
    }

    protected int method_25329() {
        return field_22758 / 2 + 124;
    }

    protected void method_57715(class_332 graphics) {
    }

    protected void method_25339() {
        children.clear();
    }

    protected int method_25321(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public void method_25307(double amount) {
        // The game also counts a 4-pixel top margin and any header height before clamping; this
        // stub clamps between 0 and rows times itemHeight minus height.
        scrollAmount = Math.max(0, Math.min(amount, children.size() * itemHeight - height));
    }

    public E method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        selected = entry;
    }

    protected boolean method_25332(int index) {
        return Objects.equals(selected, children.get(index));
    }

    public List<E> method_25396() {
        return children;
    }

    public class_364 method_25399() {
        return focused;
    }

    public E method_25336() {
        return focused;
    }

    private int rowLeft() {
        return method_46426() + field_22758 / 2 - method_25322() / 2;
    }

    private int rowTop(int index) {
        // In the game, rows start 4 pixels below the list's top plus any header height; here row 0
        // starts at the top edge.
        return method_46427() + index * itemHeight - (int) scrollAmount;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY) {
        method_57715(graphics);
        for (int i = 0; i < children.size(); i++) {
            int top = rowTop(i);
            if (top + itemHeight > method_46427() && top < method_55443()) {
                boolean hovering = mouseX >= rowLeft() && mouseX < rowLeft() + method_25322()
                        && mouseY >= top && mouseY < top + itemHeight;
                children.get(i).method_25343(graphics, i, top, rowLeft(), method_25322(), itemHeight,
                        mouseX, mouseY, hovering, 0f);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int index = (int) Math.floor((mouseY - rowTop(0)) / itemHeight);
        // The game's list turns away every button but the left one before this point; here the
        // button goes to the entry, which decides.
        if (!isMouseOver(mouseX, mouseY) || mouseX < rowLeft() || mouseX >= rowLeft() + method_25322()
                || index < 0 || index >= children.size()) {
            return false;
        }
        E entry = children.get(index);
        if (!entry.method_25402(mouseX, mouseY, button)) {
            return false;
        }
        focused = entry;
        method_25313(entry);
        return true;
    }

    @Override
    public String describe() {
        return super.describe() + " rows " + children.size();
    }

    /** Stand-in for AbstractSelectionList.Entry. */
    public abstract static class class_351<E extends class_351<E>> implements class_364 {

        public abstract void method_25343(class_332 graphics, int index, int top, int left, int width,
                                          int height, int mouseX, int mouseY, boolean hovering, float partialTick);
    }
}
