// Stand-in for Forge's PacketDistributor: sends a packet to one player.
package net.minecraftforge.fml.network;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;

public final class PacketDistributor<T> {
    /**
     * PLAYER is the only target here; Forge also has targets such as ALL and SERVER.
     */
    public static final PacketDistributor<ServerPlayerEntity> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget((ServerPlayerEntity) target.get());
    }

    public static final class PacketTarget {
        public final ServerPlayerEntity player;

        private PacketTarget(ServerPlayerEntity player) {
            this.player = player;
        }
    }
}
