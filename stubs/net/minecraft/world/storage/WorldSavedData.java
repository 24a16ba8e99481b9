// Stand-in for Minecraft's WorldSavedData: named data that is saved with the world when marked dirty.
package net.minecraft.world.storage;

import net.minecraft.nbt.CompoundNBT;

public abstract class WorldSavedData {
    private final String name;
    private boolean dirty;

    public WorldSavedData(String name) {
        this.name = name;
    }

    public abstract void func_76184_a(CompoundNBT nbt);

    public abstract CompoundNBT func_189551_b(CompoundNBT compound);

    public void func_76185_a() {
        dirty = true;
    }

    public boolean func_76188_b() {
        return dirty;
    }

    void saved() {
        dirty = false;
    }

    public String getName() {
        return name;
    }
}
