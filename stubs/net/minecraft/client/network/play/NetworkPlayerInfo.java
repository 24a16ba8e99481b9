// Stand-in for Minecraft's NetworkPlayerInfo: one entry of the client's player list.
package net.minecraft.client.network.play;

import com.mojang.authlib.GameProfile;

public class NetworkPlayerInfo {
    private final GameProfile profile;

    public NetworkPlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile func_178845_a() {
        return profile;
    }
}
