/*
 * Handles a client's request for a fresh copy of its phone data. The empty message is queued onto
 * the server thread. It is dropped when there is no sending player or findPhone returns an empty
 * stack. Otherwise it is answered with a PhoneDataSyncPacket built from the server-wide
 * PhoneServerData for the player's UUID, sent to that player alone.
 */
package com.quaremex.network;

import com.quaremex.data.PhoneServerData;

import java.util.function.Supplier;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.PacketDistributor;

/**
 * Carries no payload beyond the standard packet header.
 *
 * <p>Asks the server to send the player's phone data again, provided the player carries a phone.</p>
 */
public final class RequestPhoneDataPacket {
    /**
     * Nothing is written, so decode reads nothing and every request is alike on the wire.
     */
    static void encode(RequestPhoneDataPacket message, PacketBuffer buffer) { }
    static RequestPhoneDataPacket decode(PacketBuffer buffer) { return new RequestPhoneDataPacket(); }

    static void handle(RequestPhoneDataPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayerEntity player = context.getSender();
            if (player == null || PhonePacketUtil.findPhone(player).func_190926_b()) {
                return;
            }

            PhoneServerData phoneData = PhoneServerData.get(player.func_184102_h());
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    PhoneDataSyncPacket.forPlayer(player.func_110124_au(), phoneData));
        });
        context.setPacketHandled(true);
    }
}
