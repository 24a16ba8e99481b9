/*
 * Lets the client lock or unlock the phone held in a given hand. The hand enum and the flag travel
 * in that order. On the server thread the handler stops when there is no sender or that hand holds
 * no phone. Otherwise it writes the flag onto the stack through PhoneItem.setLocked, then calls
 * syncInventory so the client sees the changed stack.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class SetPhoneLockedPacket {
    private final Hand hand;
    private final boolean locked;

    public SetPhoneLockedPacket(Hand hand, boolean locked) { this.hand = hand; this.locked = locked; }

    static void encode(SetPhoneLockedPacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand); buffer.writeBoolean(message.locked);
    }

    static SetPhoneLockedPacket decode(PacketBuffer buffer) {
        return new SetPhoneLockedPacket(buffer.func_179257_a(Hand.class), buffer.readBoolean());
    }

    static void handle(SetPhoneLockedPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender(); if (player == null) return;
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, message.hand); if (phone.func_190926_b()) return;
            PhoneItem.setLocked(phone, message.locked); PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
