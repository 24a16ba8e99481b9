// Stand-in for Forge's ForgeRegistryEntry: the registry name of an item, sound or biome.
package net.minecraftforge.registries;

import net.minecraft.util.ResourceLocation;

public abstract class ForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    /**
     * Forge throws when the name is already set; this stub does not.
     */
    public final V setRegistryName(ResourceLocation name) {
        this.registryName = name;
        @SuppressWarnings("unchecked")
        V self = (V) this;
        return self;
    }

    public final ResourceLocation getRegistryName() {
        return registryName;
    }
}
