// Stand-in for Minecraft's ClientPlayNetHandler: the client's connection to the integrated server, as its player there.
package net.minecraft.client.network.play;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.entity.player.ServerPlayerEntity;

public class ClientPlayNetHandler {
    public final ServerPlayerEntity player;

    public ClientPlayNetHandler(ServerPlayerEntity player) {
        this.player = player;
    }

    public Collection<NetworkPlayerInfo> func_175106_d() {
        List<NetworkPlayerInfo> infos = new ArrayList<>();
        // Unlike Minecraft, which keeps one map filled from packets, this builds a new list on
        // every call.
        for (ServerPlayerEntity online : player.func_184102_h().func_184103_al().func_181057_v()) {
            infos.add(new NetworkPlayerInfo(online.func_146103_bH()));
        }
        return infos;
    }
}
