// Stand-in for Minecraft 1.21.1 (plain): a reload listener with one synchronous step.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override
    default void reload(ResourceManager manager) {
        onResourceManagerReload(manager);
    }
}
