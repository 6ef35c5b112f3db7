// Stand-in for Minecraft 1.21.1 (plain): the player on the client.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    /** The server player this client plays; payloads to and from the server go between the two. */
    public final Player server;

    public LocalPlayer(ClientLevel level, Player server) {
        super(level);
        this.server = server;
    }

    /** Moves the player into another client level. */
    public void setClientLevel(ClientLevel level) {
        setLevel(level);
    }
}
