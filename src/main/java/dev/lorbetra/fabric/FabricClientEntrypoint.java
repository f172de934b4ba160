package dev.lorbetra.fabric;

import dev.lorbetra.LorbeTraClient;

import net.fabricmc.api.ClientModInitializer;

/**
 * Fabric client entrypoint; delegates to the shared
 * {@link LorbeTraClient#init()}.
 */
public final class FabricClientEntrypoint implements ClientModInitializer {

    /**
     * All client setup lives in the shared init(); this entrypoint only hands over to it.
     */
    @Override
    public void onInitializeClient() {
        LorbeTraClient.init();
    }
}
