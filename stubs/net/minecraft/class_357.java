package net.minecraft;

/** Stand-in for Minecraft's AbstractSliderButton: a click sets the value (0..1) from the mouse x. */
public abstract class class_357 extends class_339 {

    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    /**
     * Only a click moves this stub's value; the game's slider also follows drags and arrow keys.
     */
    @Override
    protected void onClick(double mouseX, double mouseY) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mouseX - (method_46426() + 4)) / (field_22758 - 8)));
        if (old != field_22753) {
            method_25344();
        }
        method_25346();
    }
}
