// Stand-in for Ponder (plain): a mod's Ponder plugin.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

public interface PonderPlugin {
    String getModId();

    void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper);
}
