// Stand-in for Minecraft 1.21.1 (plain): a player on the server: its level, game mode and the payloads sent to it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    /** Every payload sent to this player, oldest first. */
    public final List<CustomPacketPayload> sentPayloads = new ArrayList<>();

    public ServerPlayer(ServerLevel level) {
        super(level);
        level.players().add(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Moves the player into another level. */
    public void setServerLevel(ServerLevel level) {
        serverLevel().players().remove(this);
        setLevel(level);
        level.players().add(this);
    }

    /** Sets the abilities of that game mode (creative: instabuild). */
    public boolean setGameMode(GameType gameMode) {
        gameMode.updatePlayerAbilities(getAbilities());
        return true;
    }
}
