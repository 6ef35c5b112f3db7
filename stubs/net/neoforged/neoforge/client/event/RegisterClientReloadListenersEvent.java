// Stand-in for NeoForge 21.1 (plain): mod-bus event for adding client resource reload listeners.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class RegisterClientReloadListenersEvent extends Event {
    private final List<PreparableReloadListener> listeners;

    /** listeners: the client's list, run on every resource reload. */
    public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
        this.listeners = listeners;
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }
}
