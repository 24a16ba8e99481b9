// Stand-in for Minecraft's ServerPlayerEntity: a player on the server, with its connection and the packets it exchanged.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.network.play.ServerPlayNetHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.server.ServerWorld;

public class ServerPlayerEntity extends PlayerEntity {
    public ServerPlayNetHandler field_71135_a;
    /** Packets the server sent to this player, decoded, oldest first. */
    public final List<Object> packetsReceived = new ArrayList<>();
    /** Packets this player sent to the server, decoded, oldest first. */
    public final List<Object> packetsSent = new ArrayList<>();
    private final MinecraftServer server;

    public ServerPlayerEntity(MinecraftServer server, ServerWorld world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public MinecraftServer func_184102_h() {
        return server;
    }

    public ServerWorld func_71121_q() {
        return (ServerWorld) field_70170_p;
    }

    @Override
    public void func_146105_b(ITextComponent message, boolean actionBar) {
        // Unlike Minecraft, which sends a chat packet, the line goes straight to the local client,
        // or stays here when there is none.
        ClientPlayerEntity client = field_71135_a == null ? null : field_71135_a.client;
        if (client != null) {
            client.func_146105_b(message, actionBar);
        } else {
            super.func_146105_b(message, actionBar);
        }
    }

    @Override
    protected void sendInventory() {
        ClientPlayerEntity client = field_71135_a == null ? null : field_71135_a.client;
        if (client == null) {
            return;
        }
        for (int i = 0; i < field_71071_by.func_70302_i_(); i++) {
            client.field_71071_by.func_70299_a(i, field_71071_by.func_70301_a(i).func_77946_l());
        }
    }
}
