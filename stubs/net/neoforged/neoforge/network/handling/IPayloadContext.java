// Stand-in for NeoForge 21.1 (plain): what a payload handler knows about the payload's arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sender on the server side, the local player on the client side. */
    Player player();
}
