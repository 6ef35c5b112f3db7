package fr.quamevo.client.bridge;

import fr.quamevo.bridge.StraightBridge;
import fr.quamevo.bridge.StraightBridgeSavedData;
import fr.quamevo.network.StraightBridgesPayload;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.Nullable;

/**
 * Client copy of the straight bridges, replaced whenever the server sends the list and cleared on logout.
 */
public final class ClientStraightBridges {

    /**
     * Never null: empty until the first list arrives.
     */
    private static List<StraightBridge> bridges = List.of();

    private ClientStraightBridges() {}

    public static List<StraightBridge> all() {
        return bridges;
    }

    /** The bridge whose span contains this rail, if any. */
    @Nullable
    public static StraightBridge at(final BlockPos pos) {
        // Linear scan. If spans overlap, the first bridge in server order wins.
        for (final StraightBridge bridge : bridges) {
            if (bridge.contains(pos)) {
                return bridge;
            }
        }
        return null;
    }

    public static void handle(final StraightBridgesPayload payload, final IPayloadContext context) {
        // The list is replaced as a whole by an immutable copy, so a reader still iterating the
        // old list is not affected.
        bridges = List.copyOf(StraightBridgeSavedData.readList(payload.bridges()));
    }

    public static void onLogout(final ClientPlayerNetworkEvent.LoggingOut event) {
        // Without this, bridges from the previous server would stay visible after joining another.
        bridges = List.of();
    }
}
