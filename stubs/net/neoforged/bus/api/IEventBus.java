// Stand-in for NeoForge 21.1 (plain): an event bus with listeners typed by their parameter.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The listener gets every posted event of its parameter's type (or a subtype). */
    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> T post(T event);
}
