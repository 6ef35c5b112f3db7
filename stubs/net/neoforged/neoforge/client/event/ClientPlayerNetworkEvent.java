// Stand-in for NeoForge 21.1 (plain): client connection events.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client is leaving the world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
