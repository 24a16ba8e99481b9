// Stand-in for Minecraft's ISound.
package net.minecraft.client.audio;

import net.minecraft.util.ResourceLocation;

public interface ISound {
    ResourceLocation func_147650_b();

    boolean func_147657_c();

    enum AttenuationType {
        /**
         * Minecraft also has LINEAR.
         */
        NONE
    }
}
