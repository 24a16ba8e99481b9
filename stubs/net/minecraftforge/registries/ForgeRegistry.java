// Stand-in for Forge's ForgeRegistry: named entries of one kind.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.util.ResourceLocation;

public final class ForgeRegistry<V extends ForgeRegistryEntry<V>> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public void register(V value) {
        if (entries.putIfAbsent(value.getRegistryName(), value) != null) {
            throw new IllegalStateException("Duplicate registration " + value.getRegistryName());
        }
    }

    /**
     * An unknown name gives null in this stub, unlike Forge, whose defaulted registries such as
     * items return the default entry.
     */
    public V getValue(ResourceLocation name) {
        return entries.get(name);
    }
}
