// Stand-in for NeoForge 21.1's loader (plain): reads the mod's toml, applies its mixins, loads it and fires its setup.
package net.neoforged.fml.loading;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import com.simibubi.create.foundation.item.TooltipModifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The start: {@code mvn -q exec:exec} runs main; tests call boot() once per JVM, before any test
 * class loads (see the JUnit session listener), so that mixin targets load after Mixin is ready.
 */
public final class StandInLauncher {
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final Pattern ENTRY = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"(.*)\"");

    /** The client's resource reload listeners, in registration order. */
    public static final List<PreparableReloadListener> RELOAD_LISTENERS = new ArrayList<>();

    private static String modId;

    public static void main(String[] args) {
        boot();
        if (!FMLEnvironment.dist.isClient()) return;
        // The single-player world the jobs run in, with the player logged in.
        StandInWorld.reset();
        StandInActions.login();
        System.out.println("[StandIn] World ready: " + StandInWorld.level().dimension().location()
                + ", player logged in (" + StandInWorld.player().sentPayloads.size() + " payloads sent to it)");
    }

    /** Loads the mod once; later calls do nothing. */
    public static synchronized void boot() {
        // Only the first call loads anything; NeoForge loads every mod it finds, while this loads
        // just the one whose modId comes first in the toml.
        if (modId != null) return;
        try {
            URL toml = StandInLauncher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            Map<String, String> entries = readToml(toml);
            modId = entries.get("mods.modId");
            startMixin(entries.get("mixins.config"));
            loadMod(findModClass(toml));
        } catch (Exception e) {
            throw new IllegalStateException("Stand-in loader failed", e);
        }
    }

    /** Runs every client reload listener, as a resource reload does. */
    public static void reloadResources() {
        // Every listener gets an empty resource manager here, not the loaded packs, so none of
        // them finds any resources.
        RELOAD_LISTENERS.forEach(listener -> listener.reload(ResourceManager.Empty.INSTANCE));
    }

    /** "section.key" to value for each quoted entry. */
    private static Map<String, String> readToml(URL toml) throws IOException {
        Map<String, String> entries = new HashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8))) {
            String section = "";
            for (String line; (line = in.readLine()) != null; ) {
                Matcher m = ENTRY.matcher(line);
                // This is a line-based read, unlike a full TOML parser: only a quoted value on one
                // line counts, a header such as "[[mods]]" becomes the prefix "mods.", and the
                // first of duplicate keys wins, so with several mods the first modId is the one
                // used.
                if (line.trim().startsWith("[")) section = line.replaceAll("[\\[\\]\\s]", "") + ".";
                else if (m.find()) entries.putIfAbsent(section + m.group(1), m.group(2));
            }
        }
        return entries;
    }

    private static void startMixin(String config) throws Exception {
        MixinBootstrap.init();
        MixinExtrasBootstrap.init();
        Mixins.addConfiguration(config);
        // Without these phases the environment never selects the mod's mixins.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        ByteBuddyAgent.install().addTransformer(new MixinTransformer());
    }

    /**
     * Hands each newly loaded class to Mixin; prints what fails, as the JVM would hide it. Mixin's
     * own libraries are left alone: Mixin may need the very class it is handed.
     */
    private static final class MixinTransformer implements ClassFileTransformer {
        private static final Pattern LIBRARIES =
                Pattern.compile("^(org/objectweb|org/spongepowered|com/llamalad7|com/google|net/bytebuddy)/");
        private final ThreadLocal<Boolean> busy = ThreadLocal.withInitial(() -> false);

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            // Redefined classes, and classes loaded on this thread while Mixin is still
            // transforming another class, pass through without transformation; a class that fails
            // is printed and then loads without its mixins.
            if (loader == null || className == null || redefined != null || busy.get()
                    || LIBRARIES.matcher(className).find()) return null;
            String name = className.replace('/', '.');
            busy.set(true);
            try {
                byte[] out = StandInMixinService.transformer.transformClassBytes(name, name, bytes);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                System.err.println("[StandIn] Mixin failed on " + name + ":");
                t.printStackTrace();
                return null;
            } finally {
                busy.set(false);
            }
        }
    }

    /** The class annotated @Mod(modId) among the classes beside the toml. */
    private static String findModClass(URL toml) throws Exception {
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode a : node.visibleAnnotations)
                    if (a.desc.equals(MOD_ANNOTATION) && modId.equals(a.values.get(1)))
                        return node.name.replace('/', '.');
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
    }

    private static void loadMod(String modClass) throws Exception {
        IEventBus modBus = new EventBus();
        ModContainer container = new ModContainer();
        Constructor<?> constructor = Class.forName(modClass).getConstructors()[0];
        Object[] args = new Object[constructor.getParameterCount()];
        for (int i = 0; i < args.length; i++) {
            Class<?> type = constructor.getParameterTypes()[i];
            // Any parameter that is neither the bus nor the container gets the dist here, whereas
            // NeoForge rejects unsupported constructor arguments.
            args[i] = type == IEventBus.class ? modBus : type == ModContainer.class ? container : FMLEnvironment.dist;
        }
        constructor.newInstance(args);

        // As RegisterEvent fires: blocks, items, block entity types, creative tabs.
        modBus.post(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        int storyboards = 0;
        if (FMLEnvironment.dist.isClient()) {
            modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterClientReloadListenersEvent(RELOAD_LISTENERS));
            PonderIndex.registerAll();
            // Create's client hook: each item's TooltipModifier joins its tooltip.
            NeoForge.EVENT_BUS.addListener((ItemTooltipEvent e) -> {
                TooltipModifier modifier = TooltipModifier.REGISTRY.get(e.getItemStack().getItem());
                if (modifier != null) modifier.modify(e);
            });
            storyboards = PonderIndex.getStoryBoards().size();
        }

        int tabEntries = 0;
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            if (!ours(BuiltInRegistries.CREATIVE_MODE_TAB, tab)) continue;
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
            tabEntries += tab.getDisplayItems().size();
        }
        long payloads = PayloadRegistrar.PAYLOADS.keySet().stream()
                .filter(type -> type.id().getNamespace().equals(modId)).count();
        System.out.printf("[StandIn] Loaded %s (%s): %d blocks, %d items, %d block entity types, %d payloads, "
                        + "%d creative tab entries, %d Ponder storyboards%n",
                modId, FMLEnvironment.dist, count(BuiltInRegistries.BLOCK), count(BuiltInRegistries.ITEM),
                count(BuiltInRegistries.BLOCK_ENTITY_TYPE), payloads, tabEntries, storyboards);
    }

    private static <T> boolean ours(Registry<T> registry, T value) {
        return registry.getKey(value).getNamespace().equals(modId);
    }

    private static <T> int count(Registry<T> registry) {
        int n = 0;
        for (T value : registry) if (ours(registry, value)) n++;
        return n;
    }
}
