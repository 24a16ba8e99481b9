/*
 * Finds the phone item a server-side packet should act on, and pushes inventory changes back to
 * the player. getHeldPhone prefers the named hand and otherwise scans the whole inventory.
 * findHeldPhone tries the main hand first. findPhone returns the first phone by slot index, or the
 * empty stack when there is none.
 */
package com.quaremex.network;

import com.quaremex.item.ModItems;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;

public final class PhonePacketUtil {
    private PhonePacketUtil() {
    }

    public static ItemStack getHeldPhone(ServerPlayerEntity player, Hand hand) {
        ItemStack held = player.func_184586_b(hand);
        return held.func_77973_b() == ModItems.PHONE.get() ? held : findPhone(player);
    }

    public static ItemStack findHeldPhone(ServerPlayerEntity player) {
        ItemStack mainHand = player.func_184586_b(Hand.MAIN_HAND);
        if (mainHand.func_77973_b() == ModItems.PHONE.get()) {
            return mainHand;
        }
        // This goes through getHeldPhone, so when neither hand holds a phone the inventory is
        // still searched.
        return getHeldPhone(player, Hand.OFF_HAND);
    }

    public static ItemStack findPhone(ServerPlayerEntity player) {
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                return stack;
            }
        }
        // Callers test for this empty stack rather than for null.
        return ItemStack.field_190927_a;
    }

    public static void syncInventory(ServerPlayerEntity player) {
        player.field_71069_bz.func_75142_b();
    }
}
