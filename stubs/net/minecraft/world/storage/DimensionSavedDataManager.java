// Stand-in for Minecraft's DimensionSavedDataManager: loads saved data from its folder and writes the dirty ones back.
package net.minecraft.world.storage;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundNBT;

public class DimensionSavedDataManager {
    private final Map<String, WorldSavedData> loaded = new HashMap<>();
    private final File folder;

    public DimensionSavedDataManager(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends WorldSavedData> T func_215752_a(Supplier<T> factory, String name) {
        WorldSavedData data = loaded.get(name);
        if (data == null) {
            data = factory.get();
            File file = file(name);
            if (file.isFile()) {
                data.func_76184_a(read(file).func_74775_l("data"));
            }
            loaded.put(name, data);
        }
        return (T) data;
    }

    public void func_212775_b() {
        for (WorldSavedData data : loaded.values()) {
            if (data.func_76188_b()) {
                CompoundNBT root = new CompoundNBT();
                root.func_218657_a("data", data.func_189551_b(new CompoundNBT()));
                write(file(data.getName()), root);
                data.saved();
            }
        }
    }

    private File file(String name) {
        return new File(folder, name + ".dat");
    }

    private static CompoundNBT read(File file) {
        // Reads Java object serialization inside GZIP, not Minecraft's compressed NBT format, so
        // files the game wrote can't be read here.
        try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(Files.newInputStream(file.toPath())))) {
            return (CompoundNBT) in.readObject();
        } catch (IOException | ClassNotFoundException exception) {
            // A bad file throws here; Minecraft logs the error and creates the data afresh.
            throw new IllegalStateException("Could not read " + file, exception);
        }
    }

    private static void write(File file, CompoundNBT root) {
        try {
            Files.createDirectories(file.getParentFile().toPath());
            try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(Files.newOutputStream(file.toPath())))) {
                out.writeObject(root);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
