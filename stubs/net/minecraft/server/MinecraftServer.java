// Stand-in for Minecraft's MinecraftServer: one overworld and a player list, running tasks on the calling thread.
package net.minecraft.server;

import net.minecraft.server.management.PlayerList;
import net.minecraft.world.server.ServerWorld;

public class MinecraftServer {
    private final ServerWorld overworld;
    private final PlayerList playerList = new PlayerList();

    public MinecraftServer(ServerWorld overworld) {
        this.overworld = overworld;
    }

    public ServerWorld func_241755_D_() {
        return overworld;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public void execute(Runnable task) {
        // This runs the task at once, unlike Minecraft, which queues it for the server thread.
        task.run();
    }
}
