// Stand-in for Minecraft 1.21.1 (plain): a registry, values by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The id of a registered value, or null (the default id for a defaulted registry). */
    ResourceLocation getKey(T value);

    /** The value under an id, or null (the default value for a defaulted registry). */
    T get(ResourceLocation id);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
