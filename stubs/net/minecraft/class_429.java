package net.minecraft;

/** Stand-in for Minecraft's OptionsScreen: its title and a Done button back to where it was opened from. */
public class class_429 extends class_437 {

    private final class_437 parent;

    public class_429(class_437 parent) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_5244.field_24334, button -> field_22787.method_1507(parent))
                .method_46434(field_22789 / 2 - 100, field_22790 - 27, 200, 20).method_46431());
    }
}
