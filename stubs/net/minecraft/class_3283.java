package net.minecraft;

import dev.lorbetra.fabric.mixin.PackRepositoryAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Minecraft's PackRepository. Its sources set is immutable, as the game's is; it
 * implements the mod's accessor over that set, as Mixin weaves it in the game.
 */
public class class_3283 implements PackRepositoryAccessor {

    private Set<class_3285> sources = Set.of();

    @Override
    public Set<class_3285> iwabf$getSources() {
        return sources;
    }

    @Override
    public void iwabf$setSources(Set<class_3285> sources) {
        this.sources = sources;
    }

    /**
     * Host side: asks every source for its packs and opens the ones in use, bottom first. No pack
     * is selected by the player here, so those are the required ones.
     */
    public List<class_3262> openSelected() {
        List<class_3288> packs = new ArrayList<>();
        sources.forEach(source -> source.method_14453(packs::add));
        List<class_3262> opened = new ArrayList<>();
        for (class_3288 pack : packs) {
            if (pack.selection().required()) {
                opened.add(pack.open());
            }
        }
        return opened;
    }
}
