// Stand-in for Minecraft's World: side, day time, one biome and the weather.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.Biome;

public abstract class World {
    public final boolean field_72995_K;

    protected World(boolean isRemote) {
        this.field_72995_K = isRemote;
    }

    public abstract long func_72820_D();

    public abstract Biome func_226691_t_(BlockPos pos);

    public abstract float func_72867_j(float partialTicks);

    /** Thunder strength, 0 to 1. */
    protected abstract float thunderStrength();

    public boolean func_72896_J() {
        return func_72867_j(1.0F) > 0.2F;
    }

    public boolean func_72911_I() {
        return func_72896_J() && thunderStrength() > 0.9F;
    }
}
