// Stand-in for Minecraft's ServerWorld: the overworld's day time, biome, weather and saved data.
package net.minecraft.world.server;

import java.io.File;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.storage.DimensionSavedDataManager;

public class ServerWorld extends World {
    private final DimensionSavedDataManager savedData;
    private long dayTime;
    private Biome biome;
    private float rainStrength;
    private float thunderStrength;

    public ServerWorld(File dataFolder, Biome biome) {
        super(false);
        this.savedData = new DimensionSavedDataManager(dataFolder);
        this.biome = biome;
    }

    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }

    @Override
    public long func_72820_D() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Pos ignored; one biome everywhere.
     */
    @Override
    public Biome func_226691_t_(BlockPos pos) {
        return biome;
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    /**
     * partialTicks ignored; Minecraft blends previous and current strength.
     */
    @Override
    public float func_72867_j(float partialTicks) {
        return rainStrength;
    }

    @Override
    protected float thunderStrength() {
        return thunderStrength;
    }

    /** Sets the weather: rain and thunder strength, each 0 to 1. */
    public void setWeather(float rainStrength, float thunderStrength) {
        this.rainStrength = rainStrength;
        this.thunderStrength = thunderStrength;
    }
}
