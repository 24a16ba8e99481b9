/*
 * Carries a text message from client to server: the hand holding the phone, the recipient's UUID
 * and the text. The three fields are written and read in the same order, with the text capped on
 * both sides by SmsManager.MAX_MESSAGE_LENGTH. The handler makes no checks of its own and queues
 * SmsManager.send on the server thread with the sender and all three fields.
 */
package com.quaremex.network;

import com.quaremex.sms.SmsManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class SendSmsPacket {
    private final Hand hand;
    private final UUID targetId;
    private final String message;

    public SendSmsPacket(Hand hand, UUID targetId, String message) {
        this.hand = hand; this.targetId = targetId; this.message = message;
    }

    static void encode(SendSmsPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand); buffer.func_179252_a(packet.targetId);
        buffer.func_211400_a(packet.message, SmsManager.MAX_MESSAGE_LENGTH);
    }

    static SendSmsPacket decode(PacketBuffer buffer) {
        return new SendSmsPacket(buffer.func_179257_a(Hand.class), buffer.func_179253_g(), buffer.func_150789_c(SmsManager.MAX_MESSAGE_LENGTH));
    }

    static void handle(SendSmsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayerEntity sender = context.getSender();
        // The sender is read before queuing; when getSender returns null nothing is queued, yet
        // the packet is still marked handled.
        if (sender != null) context.enqueueWork(() -> SmsManager.send(sender, packet.hand, packet.targetId, packet.message));
        context.setPacketHandled(true);
    }
}
