package net.minecraft;

/** Stand-in for Minecraft's AbstractWidget: a labelled box that takes left clicks while active. */
public abstract class class_339 implements class_364 {

    public boolean field_22763 = true;
    protected int field_22758;
    protected int height;
    private final int x;
    private final int y;
    private class_2561 message;
    class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_55442() {
        return x + field_22758;
    }

    public int method_55443() {
        return y + height;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < method_55442() && mouseY < method_55443();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game's AbstractWidget, this stub has no visible flag to check and plays no
        // click sound before onClick.
        if (!field_22763 || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    /** Widgets draw nothing of their own; {@link #describe()} reads them back. */
    public void render(class_332 graphics, int mouseX, int mouseY) {
    }

    /** Host side: label, bounds, state and tooltip. */
    public String describe() {
        return getClass().getSimpleName() + " \"" + message.getString() + "\" at " + x + "," + y + " "
                + field_22758 + "x" + height + (field_22763 ? "" : " inactive")
                + (tooltip == null ? "" : " tooltip \"" + tooltip.message().getString() + "\"");
    }
}
