/*
 * Entry point that the mod loader builds once. The constructor first fills every content catalog,
 * then binds the deferred registers to the mod bus, then attaches network and common-setup
 * listeners to the mod bus and the straight-bridge hooks to the game bus. On a client only, it
 * hands the mod bus to the client setup. The catalogs must be filled before any register call,
 * since registration relies on the variants they create.
 */
package fr.quamevo;

import com.mojang.logging.LogUtils;

import fr.quamevo.bridge.StraightBridgeService;
import fr.quamevo.client.CNFClient;
import fr.quamevo.network.CNFNetwork;
import fr.quamevo.registry.CNFBlocks;
import fr.quamevo.registry.CNFCreativeTabs;
import fr.quamevo.registry.CNFFurniture;
import fr.quamevo.registry.CNFItems;
import fr.quamevo.registry.CNFLamps;
import fr.quamevo.registry.CNFShops;
import fr.quamevo.registry.CNFStruts;
import fr.quamevo.registry.CNFTables;
import fr.quamevo.registry.CNFWindmills;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

/**
 * Create: New Furnitures mod entrypoint.
 */
@Mod(QuameVo.MOD_ID)
public class QuameVo {

    public static final String MOD_ID = "create_new_furnitures";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The mod bus carries registry and lifecycle events for this mod only. The container argument
     * is not read.
     */
    public QuameVo(IEventBus modBus, ModContainer ignoredContainer) {
        // Set up every catalog variant before the registers are bound.
        CNFFurniture.init();
        CNFTables.init();
        CNFLamps.init();
        CNFShops.init();
        CNFStruts.init();
        CNFWindmills.init();

        // DeferredRegister contents must be bound before any registry event fires.
        CNFBlocks.register(modBus);
        CNFItems.register(modBus);
        CNFShops.register(modBus);
        CNFStruts.register(modBus);
        CNFWindmills.register(modBus);
        CNFCreativeTabs.register(modBus);

        // Each method reference's parameter type chooses which mod-bus event it receives.
        modBus.addListener(CNFNetwork::register);
        modBus.addListener(CNFFurniture::commonSetup);

        // Straight-bridge server-side lifecycle hooks.
        NeoForge.EVENT_BUS.addListener(StraightBridgeService::onLogin);
        NeoForge.EVENT_BUS.addListener(StraightBridgeService::onChangeDimension);
        NeoForge.EVENT_BUS.addListener(StraightBridgeService::onRespawn);
        NeoForge.EVENT_BUS.addListener(StraightBridgeService::onLevelTick);

        // Client-only: renderers, reload listener and client event hooks.
        if (FMLEnvironment.dist.isClient()) {
            CNFClient.init(modBus);
        }
    }

    /**
     * Builds a location in this mod's namespace, for example id("shop") gives
     * create_new_furnitures:shop.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
