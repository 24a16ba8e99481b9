// Stand-in for Minecraft's INBT: a tag that can be deep-copied.
package net.minecraft.nbt;

import java.io.Serializable;

public interface INBT extends Serializable {
    INBT func_74737_b();
}
