// Stand-in for Minecraft 1.21.1 (plain): a registry over an insertion-ordered map, with an optional default.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    public void register(ResourceLocation id, T value) {
        // Only duplicate ids are refused here. The game also throws when the same value is added
        // twice, and refuses any registration once the registry is frozen. Here a value registered
        // again under a new id stays under both ids for get, and getKey gives the newer id.
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.location());
        byId.put(id, value);
        ids.put(value, id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        ResourceLocation id = ids.get(value);
        return id != null ? id : defaultId;
    }

    @Override
    public T get(ResourceLocation id) {
        T value = id == null ? null : byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
