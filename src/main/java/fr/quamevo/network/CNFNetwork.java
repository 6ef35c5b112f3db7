/*
 * Registers the mod's three custom payloads with NeoForge during the payload registration event.
 * Two travel from client to server, each with its own static handle method, and one travels from
 * server to client and is handled by ClientStraightBridges.
 */
package fr.quamevo.network;

import fr.quamevo.client.bridge.ClientStraightBridges;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Enregistrement des paquets du mod. */
public final class CNFNetwork {

    private CNFNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under this one version string.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(ApplyBridgePayload.TYPE, ApplyBridgePayload.STREAM_CODEC, ApplyBridgePayload::handle);
        registrar.playToServer(StraightBridgeActionPayload.TYPE, StraightBridgeActionPayload.STREAM_CODEC,
                StraightBridgeActionPayload::handle);
        registrar.playToClient(StraightBridgesPayload.TYPE, StraightBridgesPayload.STREAM_CODEC,
                ClientStraightBridges::handle);
    }
}
