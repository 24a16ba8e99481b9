// Stand-in for Minecraft's ServerPlayNetHandler: a server player's open connection, leading to the local client when there is one.
package net.minecraft.network.play;

import net.minecraft.client.entity.player.ClientPlayerEntity;

public final class ServerPlayNetHandler {
    public final ClientPlayerEntity client;

    public ServerPlayNetHandler(ClientPlayerEntity client) {
        this.client = client;
    }
}
