// Stand-in for Minecraft's ItemGroup (creative tab).
package net.minecraft.item;

public class ItemGroup {
    public static final ItemGroup field_78040_i = new ItemGroup();
}
