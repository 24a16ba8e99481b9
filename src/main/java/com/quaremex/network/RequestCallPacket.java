/*
 * Carries a client's request to call a phone number, along with the hand holding the phone, to the
 * server. handle queues the request and passes it to CallManager.requestCall only when a sending
 * player is present.
 */
package com.quaremex.network;

import com.quaremex.call.CallManager;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.Hand;
import net.minecraftforge.fml.network.NetworkEvent;

public final class RequestCallPacket {
    private final Hand hand;
    private final String targetNumber;

    public RequestCallPacket(Hand hand, String targetNumber) {
        this.hand = hand;
        this.targetNumber = targetNumber;
    }

    static void encode(RequestCallPacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.hand);
        // The limit of 20 must match decode's, and it is the same limit used for phone numbers in
        // the other packets.
        buffer.func_211400_a(packet.targetNumber, 20);
    }

    static RequestCallPacket decode(PacketBuffer buffer) {
        return new RequestCallPacket(buffer.func_179257_a(Hand.class), buffer.func_150789_c(20));
    }

    static void handle(RequestCallPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player != null) {
                CallManager.requestCall(player, packet.hand, packet.targetNumber);
            }
        });
        context.setPacketHandled(true);
    }
}
