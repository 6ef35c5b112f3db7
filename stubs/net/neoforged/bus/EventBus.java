// Stand-in for NeoForge 21.1 (plain): the event bus, dispatching to listeners in order.
package net.neoforged.bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;

/**
 * A listener's event type is the parameter type of its lambda or method reference. It is found on
 * the first post of each event class: the lambda casts the event to that type before calling its
 * target, so a ClassCastException thrown by that cast (top frame the lambda itself, or this bus
 * when the JVM hides the lambda's frame) means the listener does not take this event.
 */
public class EventBus implements IEventBus {
    private record Listener(Consumer<Event> consumer, Map<Class<?>, Boolean> takes) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener((Consumer<Event>) listener, new HashMap<>()));
    }

    @Override
    public <T extends Event> T post(T event) {
        for (Listener listener : List.copyOf(listeners)) {
            if (event instanceof ICancellableEvent c && c.isCanceled()) break;
            Boolean takes = listener.takes().get(event.getClass());
            if (takes == Boolean.FALSE) continue;
            try {
                listener.consumer().accept(event);
                listener.takes().put(event.getClass(), true);
            } catch (ClassCastException e) {
                if (takes != null || !isParameterCast(e)) throw e;
                listener.takes().put(event.getClass(), false);
            }
        }
        return event;
    }

    private static boolean isParameterCast(ClassCastException e) {
        StackTraceElement[] trace = e.getStackTrace();
        if (trace.length == 0) return false;
        String top = trace[0].getClassName();
        return top.contains("$$Lambda") || top.equals(EventBus.class.getName());
    }
}
