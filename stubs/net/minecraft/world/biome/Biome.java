// Stand-in for Minecraft's Biome: a registry name and a base temperature.
package net.minecraft.world.biome;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Biome extends ForgeRegistryEntry<Biome> {
    private final float temperature;

    public Biome(ResourceLocation name, float temperature) {
        this.temperature = temperature;
        setRegistryName(name);
    }

    /**
     * Height ignored, unlike Minecraft.
     */
    public float func_225486_c(BlockPos pos) {
        return temperature;
    }
}
