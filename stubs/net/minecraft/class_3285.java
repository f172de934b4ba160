package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's RepositorySource: hands its packs to the repository. */
public interface class_3285 {

    void method_14453(Consumer<class_3288> consumer);
}
