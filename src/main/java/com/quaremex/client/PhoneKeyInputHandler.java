/*
 * Opens the phone when the bound key is pressed. At the END phase of each client tick it checks
 * OPEN_PHONE and looks for a phone stack on the player. If it finds one, it marks that stack
 * locked locally and on the server through SetPhoneLockedPacket, then shows PhoneScreen for the
 * hand it found.
 */
package com.quaremex.client;

import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ModNetwork;
import com.quaremex.network.SetPhoneLockedPacket;
import com.quaremex.screen.PhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "quaremex", value = Dist.CLIENT)
public final class PhoneKeyInputHandler {
    private PhoneKeyInputHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so each tick is considered once.
        if (event.phase != TickEvent.Phase.END || !PhoneKeyBindings.OPEN_PHONE.func_151468_f()) {
            return;
        }
        Minecraft minecraft = Minecraft.func_71410_x();
        // Does nothing while any screen is open, or when there is no player or func_147114_u
        // returns null, so pressing the key never stacks phone screens.
        if (minecraft.field_71462_r != null || minecraft.field_71439_g == null || minecraft.func_147114_u() == null) {
            return;
        }
        PhoneAccess access = findPhone(minecraft.field_71439_g);
        if (access == null) {
            return;
        }

        PhoneItem.setLocked(access.stack, true);
        ModNetwork.sendToServer(new SetPhoneLockedPacket(access.hand, true));
        minecraft.func_147108_a(new PhoneScreen(minecraft.field_71439_g, access.hand));
    }

    /**
     * Checks the main hand, then the off hand, then inventory slots from 0. The first stack whose
     * item is ModItems.PHONE wins, and null means no phone was found.
     */
    private static PhoneAccess findPhone(ClientPlayerEntity player) {
        ItemStack mainHand = player.func_184614_ca();
        if (mainHand.func_77973_b() == ModItems.PHONE.get()) {
            return new PhoneAccess(mainHand, Hand.MAIN_HAND);
        }
        ItemStack offHand = player.func_184592_cb();
        if (offHand.func_77973_b() == ModItems.PHONE.get()) {
            return new PhoneAccess(offHand, Hand.OFF_HAND);
        }
        for (int slot = 0; slot < player.field_71071_by.func_70302_i_(); slot++) {
            ItemStack stack = player.field_71071_by.func_70301_a(slot);
            if (stack.func_77973_b() == ModItems.PHONE.get()) {
                return new PhoneAccess(stack, Hand.MAIN_HAND);
            }
        }
        return null;
    }

    private static final class PhoneAccess {
        private final ItemStack stack;
        private final Hand hand;

        private PhoneAccess(ItemStack stack, Hand hand) {
            this.stack = stack;
            this.hand = hand;
        }
    }
}
