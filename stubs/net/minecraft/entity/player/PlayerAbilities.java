// Stand-in for Minecraft's PlayerAbilities.
package net.minecraft.entity.player;

public final class PlayerAbilities {
    public boolean field_75098_d;
}
