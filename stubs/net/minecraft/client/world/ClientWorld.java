// Stand-in for Minecraft's ClientWorld: the client's view of the integrated server's world.
package net.minecraft.client.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.server.ServerWorld;

public class ClientWorld extends World {
    private final ServerWorld server;

    public ClientWorld(ServerWorld server) {
        super(true);
        this.server = server;
    }

    @Override
    public long func_72820_D() {
        return server.func_72820_D();
    }

    @Override
    public Biome func_226691_t_(BlockPos pos) {
        return server.func_226691_t_(pos);
    }

    @Override
    public float func_72867_j(float partialTicks) {
        return server.func_72867_j(partialTicks);
    }

    @Override
    protected float thunderStrength() {
        // Thunder is fully on or off here; Minecraft fades thunder strength in and out over ticks.
        return server.func_72911_I() ? 1.0F : 0.0F;
    }
}
