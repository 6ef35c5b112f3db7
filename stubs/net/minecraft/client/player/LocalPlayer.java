// Stand-in for Minecraft 1.21.1 (plain): the player on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The server player this client plays; payloads to and from the server go between the two. */
    public final Player server;

    /** @param server the server player whose inventory and abilities it shares (single player) */
    public LocalPlayer(ClientLevel level, Player server) {
        super(level, server);
        this.server = server;
    }

    /** Moves the player into another client level. */
    public void setClientLevel(ClientLevel level) {
        setLevel(level);
    }
}
