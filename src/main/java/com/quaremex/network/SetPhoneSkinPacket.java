/*
 * Changes the skin of the phone in a given hand. The hand and the skin index, the index written as
 * a variable-length int, are encoded and decoded in the same order.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class SetPhoneSkinPacket {
    private final Hand hand;
    private final int skinIndex;

    public SetPhoneSkinPacket(Hand hand, int skinIndex) {
        this.hand = hand;
        this.skinIndex = skinIndex;
    }

    static void encode(SetPhoneSkinPacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand);
        buffer.func_150787_b(message.skinIndex);
    }

    static SetPhoneSkinPacket decode(PacketBuffer buffer) {
        return new SetPhoneSkinPacket(buffer.func_179257_a(Hand.class), buffer.func_150792_a());
    }

    static void handle(SetPhoneSkinPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            // The index is checked with PhoneItem.isValidSkin before the phone is looked up, so a
            // value rejected there never reaches setSkin.
            if (player == null || !PhoneItem.isValidSkin(message.skinIndex)) return;
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, message.hand);
            if (phone.func_190926_b()) return;
            PhoneItem.setSkin(phone, message.skinIndex);
            // Resyncs the inventory so the client sees the stack with its new skin.
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
