package dev.lorbetra.fabric.mixin;

import java.util.Set;

import net.minecraft.class_3283;
import net.minecraft.class_3285;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the pack repository's source set so it can be read and swapped. */
@Mixin(class_3283.class)
public interface PackRepositoryAccessor {

    @Accessor("sources")
    Set<class_3285> iwabf$getSources();

    @Mutable
    @Accessor("sources")
    void iwabf$setSources(Set<class_3285> sources);
}
