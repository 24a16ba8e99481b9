// Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 hotbar) and the off hand.
package net.minecraft.entity.player;

import java.util.Arrays;

import net.minecraft.item.ItemStack;

public final class PlayerInventory {
    static final int OFF_HAND_SLOT = 36;

    /**
     * No armor slots: Minecraft's inventory has 41, with the off hand at 40.
     */
    private final ItemStack[] slots = new ItemStack[37];
    public int field_70461_c;

    PlayerInventory() {
        Arrays.fill(slots, ItemStack.field_190927_a);
    }

    public int func_70302_i_() {
        return slots.length;
    }

    public ItemStack func_70301_a(int index) {
        return slots[index];
    }

    public void func_70299_a(int index, ItemStack stack) {
        slots[index] = stack;
    }

    public boolean func_70441_a(ItemStack stack) {
        // First empty slot only, with no merging into matching stacks.
        for (int i = 0; i < OFF_HAND_SLOT; i++) {
            if (slots[i].func_190926_b()) {
                slots[i] = stack;
                return true;
            }
        }
        return false;
    }
}
