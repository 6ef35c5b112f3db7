// Stand-in for Create 6 (plain): a map from blocks or items to what Create attaches to them.
package com.simibubi.create.api.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class SimpleRegistry<K, V> {
    private final Map<K, V> map = new IdentityHashMap<>();

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K object, V value) {
        map.put(object, value);
    }

    @Nullable
    public V get(K object) {
        return map.get(object);
    }
}
