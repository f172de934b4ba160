package net.minecraft;

/** Stand-in for Minecraft's KeyMapping: a named key whose presses queue until consumed. */
public class class_304 {

    private final String name;
    private int clickCount;

    public class_304(String name, int key, String category) {
        this.name = name;
    }

    public boolean method_1436() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /** Host side: the bound key is pressed once. */
    public void click() {
        clickCount++;
    }
}
