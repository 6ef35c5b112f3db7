/*
 * Client wiring, run only through init from the mod constructor on a client distribution. init
 * attaches three mod-bus listeners: resource reload, block entity renderers and client setup. It
 * also attaches game-bus hooks for bridge input, bridge section ticking, geometry and drawing,
 * strut placement preview, straight-bridge selection and logout. It adds the Ponder plugin right
 * away rather than on an event. Block entity types are read through the registries' deferred
 * holders, so each use sits in a handler that runs after registration.
 */
package fr.quamevo.client;

import dev.engine_room.flywheel.lib.visualization.SimpleBlockEntityVisualizer;

import fr.quamevo.client.bridge.BridgeClientInput;
import fr.quamevo.client.bridge.BridgeRenderer;
import fr.quamevo.client.bridge.BridgeSections;
import fr.quamevo.client.bridge.ClientStraightBridges;
import fr.quamevo.client.bridge.StraightBridgeSelection;
import fr.quamevo.client.shop.ShopRenderer;
import fr.quamevo.client.strut.StrutPlacementPreview;
import fr.quamevo.client.strut.StrutPonderRenderer;
import fr.quamevo.client.windmill.WindmillRenderer;
import fr.quamevo.client.windmill.WindmillVisual;
import fr.quamevo.ponder.CNFPonderPlugin;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.registry.CNFStruts;
import fr.quamevo.registry.CNFWindmills;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-only setup: renderers, the reload listener, and the bridge and strut client hooks.
 */
public final class CNFClient {

    /**
     * Only static members, so construction is blocked.
     */
    private CNFClient() {}

    public static void init(IEventBus modBus) {
        modBus.addListener(CNFClient::onRegisterReloadListeners);
        modBus.addListener(CNFClient::onRegisterRenderers);
        modBus.addListener(CNFClient::onClientSetup);

        // Bridge and strut client event hooks.
        NeoForge.EVENT_BUS.addListener(BridgeClientInput::onClickInput);
        NeoForge.EVENT_BUS.addListener(BridgeSections::onClientTick);
        NeoForge.EVENT_BUS.addListener(BridgeSections::onAddSectionGeometry);
        NeoForge.EVENT_BUS.addListener(BridgeSections::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(StrutPlacementPreview::onClientTick);
        NeoForge.EVENT_BUS.addListener(StraightBridgeSelection::onClientTick);
        NeoForge.EVENT_BUS.addListener(StraightBridgeSelection::onRenderLevel);
        NeoForge.EVENT_BUS.addListener(ClientStraightBridges::onLogout);

        // Ponder scenes.
        PonderIndex.addPlugin(new CNFPonderPlugin());
    }

    /**
     * Setup handlers may run off the main thread, so both tasks go through enqueueWork, which runs
     * them on the main thread.
     */
    private static void onClientSetup(FMLClientSetupEvent event) {
        // Item hover descriptions; needs the registered items.
        event.enqueueWork(CNFTooltips::register);

        // Windmill visual in the Flywheel scene; the vanilla renderer is skipped.
        event.enqueueWork(() -> SimpleBlockEntityVisualizer.builder(CNFWindmills.WINDMILL_ENTITY.get())
                .factory(WindmillVisual::new)
                .skipVanillaRender(be -> true)
                .apply());
    }

    /**
     * Binds each registered block entity type to the renderer constructor that draws it.
     */
    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(CNFShops.SHOP_ENTITY.get(), ShopRenderer::new);
        event.registerBlockEntityRenderer(CNFWindmills.WINDMILL_ENTITY.get(), WindmillRenderer::new);
        // Strut block entities are drawn by StrutPonderRenderer.
        event.registerBlockEntityRenderer(CNFStruts.STRUT_ENTITY.get(), StrutPonderRenderer::new);
    }

    /**
     * PreparableReloadListener is not a single-method interface, so the cast is needed for the
     * lambda. The lambda calls BridgeRenderer.invalidateAll on every client resource reload.
     */
    private static void onRegisterReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager ->
                BridgeRenderer.invalidateAll());
    }
}
