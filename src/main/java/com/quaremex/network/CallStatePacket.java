/*
 * Pushes the current call state from the server to a client: a status, the other party's id, name
 * and number, and a free-text message. Each string has a limit (64, 20 and 256 characters), and
 * encode and decode must use the same limits in the same field order. handle queues the work and
 * forwards the packet to ClientCallState only on the client side, where the getters expose the
 * fields.
 */
package com.quaremex.network;

import com.quaremex.call.CallStatus;
import com.quaremex.client.ClientCallState;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;

public final class CallStatePacket {
    private final CallStatus status;
    private final UUID otherPlayerId;
    private final String otherPlayerName;
    private final String otherPhoneNumber;
    private final String message;

    public CallStatePacket(CallStatus status, UUID otherPlayerId, String otherPlayerName, String otherPhoneNumber, String message) {
        this.status = status;
        this.otherPlayerId = otherPlayerId;
        this.otherPlayerName = otherPlayerName;
        this.otherPhoneNumber = otherPhoneNumber;
        this.message = message;
    }

    static void encode(CallStatePacket packet, PacketBuffer buffer) {
        buffer.func_179249_a(packet.status);
        buffer.func_179252_a(packet.otherPlayerId);
        // Each limit written here is repeated in decode, so the two must be changed together or
        // every later field is read out of step.
        buffer.func_211400_a(packet.otherPlayerName, 64);
        buffer.func_211400_a(packet.otherPhoneNumber, 20);
        buffer.func_211400_a(packet.message, 256);
    }

    static CallStatePacket decode(PacketBuffer buffer) {
        return new CallStatePacket(
            buffer.func_179257_a(CallStatus.class),
            buffer.func_179253_g(),
            buffer.func_150789_c(64),
            buffer.func_150789_c(20),
            buffer.func_150789_c(256));
    }

    static void handle(CallStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor keeps the client-only ClientCallState from being touched on a dedicated
        // server. The nested supplier delays the reference until the client side is confirmed.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientCallState.handle(packet)));
        context.setPacketHandled(true);
    }

    public CallStatus getStatus() {
        return status;
    }

    public UUID getOtherPlayerId() {
        return otherPlayerId;
    }

    public String getOtherPlayerName() {
        return otherPlayerName;
    }

    public String getOtherPhoneNumber() {
        return otherPhoneNumber;
    }

    public String getMessage() {
        return message;
    }
}
