/*
 * Applies a ContactResultPacket on the client. On success it mirrors the server's add or remove
 * onto the PHONE stack in the packet's hand through PhoneItem. On failure it hands a red
 * "[Contacts]" message to the player object. In both cases an open PhoneScreen receives
 * onContactResult.
 */
package com.quaremex.client;

import com.quaremex.item.ModItems;
import com.quaremex.item.PhoneItem;
import com.quaremex.network.ContactResultPacket;
import com.quaremex.network.UpdateContactPacket;
import com.quaremex.screen.PhoneScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;

public final class ClientContactState {
    private ClientContactState() {}

    public static void handle(ContactResultPacket packet) {
        Minecraft minecraft = Minecraft.func_71410_x();
        // When field_71439_g is null nothing happens, not even the screen callback.
        if (minecraft.field_71439_g == null) return;
        if (packet.isSuccess()) {
            ItemStack phone = minecraft.field_71439_g.func_184586_b(packet.getHand());
            // The stack is re-checked because the hand may no longer hold a phone; otherwise the
            // stack is left as is.
            if (phone.func_77973_b() == ModItems.PHONE.get()) {
                if (packet.getAction() == UpdateContactPacket.Action.ADD) {
                    PhoneItem.addContact(phone, packet.getContactId(), packet.getContactName(), packet.getPhoneNumber());
                } else {
                    // Any action other than ADD is treated as a removal by id.
                    PhoneItem.removeContact(phone, packet.getContactId());
                }
            }
        } else {
            minecraft.field_71439_g.func_146105_b(new StringTextComponent("[Contacts] " + packet.getMessage())
                    .func_240699_a_(TextFormatting.RED), false);
        }
        if (minecraft.field_71462_r instanceof PhoneScreen) {
            ((PhoneScreen) minecraft.field_71462_r).onContactResult(
                    packet.isSuccess(), packet.getAction(), packet.getMessage());
        }
    }
}
