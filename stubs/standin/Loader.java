// The host's loading, as Forge does it: constructs the @Mod class, registers subscribers, fills registries, posts setup.
package standin;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

public final class Loader {
    /** The package the mod's classes are in. */
    public static final String MOD_PACKAGE = "com.quaremex";

    private static Object mod;

    private Loader() {
    }

    /** Loads the mod once for this JVM, as a Forge client would, and returns the constructed @Mod object. */
    public static synchronized Object load() {
        if (mod != null) {
            return mod;
        }
        List<Class<?>> classes = modClasses();
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                mod = construct(type);
            }
        }
        if (mod == null) {
            throw new IllegalStateException("No @Mod class in " + MOD_PACKAGE);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        // Only the item and sound event registries get a Register event here, while Forge posts
        // one for every registry, blocks included.
        modBus.post(new RegistryEvent.Register(ForgeRegistries.ITEMS));
        modBus.post(new RegistryEvent.Register(ForgeRegistries.SOUND_EVENTS));
        modBus.post(new FMLCommonSetupEvent());
        // Setup ends with the client setup event here, while Forge goes on to post the inter-mod
        // enqueue and process events and a load complete event.
        modBus.post(new FMLClientSetupEvent());
        for (Class<?> type : classes) {
            // Plugins get only registerEvents here, while Simple Voice Chat first calls initialize
            // on each plugin with its API.
            if (type.isAnnotationPresent(ForgeVoicechatPlugin.class)) {
                ((VoicechatPlugin) construct(type)).registerEvents(VoiceChat.REGISTRATION);
            }
        }
        return mod;
    }

    private static Object construct(Class<?> type) {
        try {
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot construct " + type.getName(), exception);
        }
    }

    private static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        String folder = MOD_PACKAGE.replace('.', '/');
        try {
            for (URL url : Collections.list(Loader.class.getClassLoader().getResources(folder))) {
                if ("jar".equals(url.getProtocol())) {
                    Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                    for (JarEntry entry : Collections.list(entries)) {
                        if (entry.getName().startsWith(folder + "/")) {
                            names.add(entry.getName());
                        }
                    }
                } else {
                    Path root = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(file -> names.add(folder + "/" + root.relativize(file).toString().replace(File.separatorChar, '/')));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".class")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Loader.class.getClassLoader()));
                } catch (ClassNotFoundException exception) {
                    throw new IllegalStateException(exception);
                }
            }
        }
        return classes;
    }
}
