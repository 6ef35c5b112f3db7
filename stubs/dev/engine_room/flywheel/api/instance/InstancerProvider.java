// Stand-in for Flywheel 1.0 (plain): one instancer per instance type and model, readable by tests.
package dev.engine_room.flywheel.api.instance;

import dev.engine_room.flywheel.api.model.Model;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class InstancerProvider {
    private final Map<List<Object>, Instancer<?>> instancers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <I extends Instance> Instancer<I> instancer(InstanceType<I> type, Model model) {
        return (Instancer<I>) instancers.computeIfAbsent(List.of(type, model), k -> new Instancer<>(type, model));
    }

    public Collection<Instancer<?>> instancers() {
        return instancers.values();
    }
}
