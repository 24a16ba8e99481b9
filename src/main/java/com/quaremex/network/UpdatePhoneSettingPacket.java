/*
 * Changes one setting of the phone held in a given hand. Hand, setting and a variable-length int
 * value travel in that order. On the server thread the handler stops when there is no sender or no
 * phone in that hand. Otherwise it applies the value to the stack through PhoneItem and resyncs
 * the inventory so the client sees the change.
 */
package com.quaremex.network;

import com.quaremex.item.PhoneItem;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class UpdatePhoneSettingPacket {
    public enum Setting { BRIGHTNESS, SOUND }
    private final Hand hand;
    private final Setting setting;
    private final int value;

    public UpdatePhoneSettingPacket(Hand hand, Setting setting, int value) {
        this.hand = hand; this.setting = setting; this.value = value;
    }

    static void encode(UpdatePhoneSettingPacket message, PacketBuffer buffer) {
        buffer.func_179249_a(message.hand); buffer.func_179249_a(message.setting); buffer.func_150787_b(message.value);
    }

    static UpdatePhoneSettingPacket decode(PacketBuffer buffer) {
        return new UpdatePhoneSettingPacket(buffer.func_179257_a(Hand.class), buffer.func_179257_a(Setting.class), buffer.func_150792_a());
    }

    static void handle(UpdatePhoneSettingPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender(); if (player == null) return;
            ItemStack phone = PhonePacketUtil.getHeldPhone(player, message.hand); if (phone.func_190926_b()) return;
            switch (message.setting) {
                // Brightness gets the int as received, with no check here.
                case BRIGHTNESS: PhoneItem.setBrightness(phone, message.value); break;
                // Sound uses the int as a flag: 0 turns it off, and any other value, such as 1 or
                // -5, turns it on.
                case SOUND: PhoneItem.setSoundOn(phone, message.value != 0); break;
                default: break;
            }
            PhonePacketUtil.syncInventory(player);
        });
        context.setPacketHandled(true);
    }
}
