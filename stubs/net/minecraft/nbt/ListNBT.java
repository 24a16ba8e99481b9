// Stand-in for Minecraft's ListNBT: a list of tags of one type (10 = compounds).
package net.minecraft.nbt;

import java.util.ArrayList;

public final class ListNBT extends ArrayList<INBT> implements INBT {
    private static final int COMPOUND = 10;

    public CompoundNBT func_150305_b(int index) {
        INBT value = index >= 0 && index < size() ? get(index) : null;
        return value instanceof CompoundNBT ? (CompoundNBT) value : new CompoundNBT();
    }

    boolean holds(int type) {
        // Only tells compounds from other types; Minecraft checks the exact element type.
        return isEmpty() || (type == COMPOUND) == (get(0) instanceof CompoundNBT);
    }

    @Override
    public ListNBT func_74737_b() {
        ListNBT copy = new ListNBT();
        for (INBT value : this) {
            copy.add(value.func_74737_b());
        }
        return copy;
    }
}
